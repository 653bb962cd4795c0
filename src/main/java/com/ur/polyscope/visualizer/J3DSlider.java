/*
 * Vertical slider drawn on a Java 3D 2D overlay. Mouse presses, clicks and drags inside its bounds
 * are turned into a 0-to-1 position measured from the top and sent to the value listeners. The
 * slider never writes its own value from mouse input; value changes only through setValue, and
 * render places the knob from it. Optional tick marks divide the height into sixths.
 */
package com.ur.polyscope.visualizer;

import com.ur.lang.PrimitiveUtils;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.MouseEvent;
import java.util.HashSet;
import java.util.Set;

import javax.media.j3d.J3DGraphics2D;
import javax.swing.UIManager;

public class J3DSlider implements J3DComponent {

	private final Set<ValueChangeListener> valueChangeListeners;
	
    private Color background;
    
    /**
     * Replaced by a new Rectangle on each setBounds call rather than changed in place.
     */
    private Rectangle bounds;

    private double value;
    
    private boolean showTicks;
    
    private boolean isPressed;
    
	public J3DSlider() {
		super();
		
		valueChangeListeners = new HashSet<ValueChangeListener>();
		
		background = Color.WHITE;
		bounds = new Rectangle();
	}
	
	public void addValueChangeListener(final ValueChangeListener valueChangeListener) {
		if(!valueChangeListeners.contains(valueChangeListener)) {
			valueChangeListeners.add(valueChangeListener);
		}
	}
	
	/*
	 * Listen to mouse events and notify listeners
	 */
	public void dispatchEvent(final AWTEvent event) {

		if (event instanceof MouseEvent) {
			final MouseEvent l_event = (MouseEvent) event;
			
			// Any event outside the bounds ends a drag, so dragging only reports positions inside
			// the slider.
			if (!bounds.contains(l_event.getX(), l_event.getY()) && isPressed) {
				isPressed = false;
	        }
			
			// Drag events usually report no button, so they skip this switch and are handled
			// below.
			if (bounds.contains(l_event.getX(), l_event.getY()) && l_event.getButton() == MouseEvent.BUTTON1) {
				switch (l_event.getID()) {
					case MouseEvent.MOUSE_CLICKED:
						isPressed = false;
						notifyValueChange(l_event);
						break;
					case MouseEvent.MOUSE_PRESSED:
						isPressed = true;
						notifyValueChange(l_event);
						break;
					case MouseEvent.MOUSE_RELEASED:
						isPressed = false;
						break;
				}
			}

			if (isPressed && l_event.getID() == MouseEvent.MOUSE_DRAGGED) {	
				notifyValueChange(l_event);
			}
			
		} else {
			throw new UnsupportedEventType(event.getClass(), event.toString());
		}
	}

    private void notifyValueChange(final MouseEvent mouseEvent) {
        // Position is (eventY - top) / height. With top 100, height 200 and event y 150 it is
        // 0.25. Points inside the bounds give 0 up to just under 1; the result is not clamped.
        final double yValue = -(bounds.getY()-mouseEvent.getY());
        final double newValue = yValue/bounds.getHeight();
        
        for (final ValueChangeListener each : valueChangeListeners) {
            each.valueChanged(newValue);
        }
        // Consumed so the same event is marked as handled for later receivers.
        mouseEvent.consume();
    }

	/*
	 * Setter and getters
	 */
	public void setValue(double value) {
		// Clamped into [0, 1], so the knob stays within its travel.
		this.value = PrimitiveUtils.between(value,0.0,1.0);
	}

	public double getValue() {
		return value;
	}
    
    /**
     * Names are not stored; this always returns null, and setName does nothing.
     */
    public String getName() {
        return null;
    }
    
    public void setName(String name) {
    }
	
	public void setBackground(Color background) {
		this.background = background;
	}
	
	public void setBounds(final int x, final int y, final int width, final int height) {
		bounds = new Rectangle(x, y, width, height);
	}
	
	public void setShowTicks(boolean showTicks) {
	    this.showTicks = showTicks;
	}

	public void render(final J3DGraphics2D g2d) {								
		if (background != null) {
			// Same colour at alpha 160, so the 3D scene shows through the slider.
			g2d.setColor(new Color(background.getRed(),background.getGreen(),background.getBlue(),160));
			g2d.fillRect(bounds.x, bounds.y + 1, bounds.width + 1, bounds.height - 1);
		}
		
		// draw a graphics slider with a knob...
		g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		// Shifts the origin to the slider corner so the marks below use local coordinates; it is
		// undone at the end.
		g2d.translate(bounds.x, bounds.y);
		g2d.setColor(Color.GRAY);
		
	    // Ticks use integer sixths of the height; with height 200 they are at 33, 66, 100, 132 and
	    // 165, and the middle one is always drawn.
	    if(showTicks) {
            g2d.fillRect(10, 0, 12, 2);
            g2d.fillRect(8, bounds.height/6 *1, 16, 2);
            g2d.fillRect(10, bounds.height/6 *2, 12, 2);
        }
        g2d.fillRect(8, bounds.height/2, 16, 2);
	    if(showTicks) {
            g2d.fillRect(10, bounds.height/6 * 4, 12, 2);
            g2d.fillRect(8, bounds.height/6 * 5, 16, 2);
            g2d.fillRect(10, bounds.height - 2, 12, 2);
	    }
        
        g2d.fillRect(15, 2, 2, bounds.height -4);
       
        g2d.setColor(UIManager.getColor("Slider.track.fill"));
        // The knob top is (height - 9) * value, so with height 200 it moves from 0 to 191.
        g2d.fillOval(8, (int)((bounds.height - 9) * value), 16, 16);
        
        g2d.translate(-bounds.x, -bounds.y);
	}

}
