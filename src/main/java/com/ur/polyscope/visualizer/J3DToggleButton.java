/*
 * Toggle variant of J3DButton: each left click inside the bounds flips isToggled and is passed to
 * the inherited listeners. Leaving the bounds while pressed sends a synthetic release. Rendering
 * fills the full bounds, darker when toggled. It draws the image at its natural size, centred,
 * with a thick border in this class's own colour and no caption. The enabled flag is not checked
 * here.
 */
package com.ur.polyscope.visualizer;

import com.ur.swing.g3.UniversalRobotsLookAndFeel;

import java.awt.AWTEvent;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Image;
import java.awt.Stroke;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.media.j3d.J3DGraphics2D;

public class J3DToggleButton extends J3DButton {

    private boolean isToggled;

    /**
     * Shadows the base class field, so setBorderColor on the base does not change the border drawn
     * here.
     */
    private Color borderColor;

    /**
     * Uses the protected constructor so the bounds are exactly width by height; textHeight 0 lets
     * the image centre in the whole box.
     */
    public J3DToggleButton(final String text, final Image image, final int width, final int height) {
        super(text, image);
        this.borderColor = UniversalRobotsLookAndFeel.UNIVERSAL_ROBOTS_DARK_BLUE;
        this.setBounds(width, height);
        this.setTextHeight(0);
        isToggled = false;
    }

    public void dispatchEvent(final AWTEvent event) {
        if (event instanceof MouseEvent) {
            final MouseEvent l_event = (MouseEvent) event;

            // The synthetic release is placed at the bounds' top-left corner, as the base class
            // does for clicks.
            if (getVisible() && !getBounds().contains(l_event.getX(), l_event.getY()) && getPressed()) {
                setPressed(false);
                final MouseEvent l_newReleaseEvent = new MouseEvent(l_event.getComponent(),
                        MouseEvent.MOUSE_RELEASED, l_event.getWhen(),
                        l_event.getModifiers(), getBounds().x, getBounds().y, getBounds().x, getBounds().y, l_event.getClickCount(), false, l_event.getButton());
                for (final MouseListener each : mouseListeners) {
                    each.mouseReleased(l_newReleaseEvent);
                }
            }

            // Only clicks act here; presses and releases inside the bounds are not forwarded to
            // listeners.
            if (getVisible() && getBounds().contains(l_event.getX(), l_event.getY()) && l_event.getButton() == MouseEvent.BUTTON1) {

                switch (l_event.getID()) {
                    case MouseEvent.MOUSE_CLICKED:
                        setPressed(false);
                        if (isToggled) {
                            setToggled(false);
                        }
                        else {
                            setToggled(true);
                        }

                        for (final MouseListener each : mouseListeners) {
                            each.mouseClicked(l_event);
                        }
                        break;
                }
            }

        }
        else {
            throw new UnsupportedEventType(event.getClass(), event.toString());
        }
    }

    public boolean isToggled() {
        return isToggled;
    }

    public void setToggled(final boolean isToggled) {
        this.isToggled = isToggled;
    }

    /**
     * Centring offsets are half the spare space, or 0 if the image is larger. For example, bounds
     * 80 wide with a 48 px image give an offset of 16.
     */
    public void render(final J3DGraphics2D g2d) {

        final Stroke initStroke = g2d.getStroke();
        g2d.setColor(isToggled ? getBackground().darker() : getBackground());
        g2d.fillRect(getBounds().x, getBounds().y, getBounds().width, getBounds().height);

        // The 3 px stroke is for the border; the stroke found on entry is restored at the end.
        g2d.setStroke(new BasicStroke(3f));
        g2d.setColor(Color.BLACK);
        int widthSpacing = getBounds().width - getImage().getWidth(null);
        if (widthSpacing < 0) {
            widthSpacing = 0;
        }
        else {
            widthSpacing = widthSpacing / 2;
        }

        int hightSpacing = getBounds().height - (getImage().getHeight(null) + getTextHeight());
        if (hightSpacing < 0) {
            hightSpacing = 0;
        }
        else {
            hightSpacing = hightSpacing / 2;
        }

        g2d.drawImage(getImage(), getBounds().x + widthSpacing, getBounds().y + hightSpacing, getImage().getWidth(null), getImage().getHeight(null), null, null);

        g2d.setColor(borderColor);
        g2d.drawRect(getBounds().x, getBounds().y, getBounds().width, getBounds().height);

        g2d.setStroke(initStroke);
    }


}
