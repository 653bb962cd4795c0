/*
 * Draws zoom-in and zoom-out buttons with a vertical slider between them near the right edge of a
 * Java3D canvas, and passes each AWT event to all three. The buttons set the holder's ViewBehavior
 * while pressed. The slider moves the camera through AdjustZoomChangeListener. Each render
 * recomputes the slider value from the current view distance, so the slider follows zooming done
 * by other means.
 */
package com.ur.polyscope.visualizer.camera;

import com.ur.polyscope.visualizer.J3DButton;
import com.ur.polyscope.visualizer.J3DComponent;
import com.ur.polyscope.visualizer.J3DSlider;
import com.ur.polyscope.visualizer.geom.ViewableGeomFeature;
import com.ur.polyscope.visualizer.resources.G5ImageResource;
import com.ur.polyscope.visualizer.viewfacade.IToolView;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;

import javax.media.j3d.J3DGraphics2D;
import javax.swing.Icon;
import javax.swing.ImageIcon;

public class ZoomRenderer implements J3DComponent {

    /**
     * Read once at class load; when the property is unset it is treated as "g5".
     */
    private static final boolean isG5 = System.getProperty("polyscope.generation", "g5").equals("g5");
	private final Component component;
	private final ViewBehaviorHolder viewBehaviorHolder;
	
	private final J3DButton zoomIn;
	private final J3DButton zoomOut;
	private final J3DSlider slider;
	private final int ICON_SIZE=32;
	

	public ZoomRenderer(Component component, ViewBehaviorHolder viewBehaviorHolder) {
		this.component = component;
		this.viewBehaviorHolder=viewBehaviorHolder;

		// The icon is cast to ImageIcon to get its Image; any other Icon type would throw
		// ClassCastException here.
		zoomIn = new J3DButton(null, ((ImageIcon)getZoomInIcon()).getImage(), ICON_SIZE, ICON_SIZE);
		zoomIn.setBackground(Color.WHITE);
		zoomIn.setBorderColor(Color.BLACK);
		zoomIn.addMouseListener(new ZoomMouseListener(viewBehaviorHolder,ViewBehavior.ZOOMING_IN));
		zoomOut = new J3DButton(null, ((ImageIcon)getZoomOutIcon()).getImage(), ICON_SIZE, ICON_SIZE);
		zoomOut.setBackground(Color.WHITE);
		zoomOut.setBorderColor(Color.BLACK);
		zoomOut.addMouseListener(new ZoomMouseListener(viewBehaviorHolder,ViewBehavior.ZOOMING_OUT));
		
		slider = new J3DSlider();
		slider.setBackground(Color.WHITE);
		slider.setShowTicks(false);
		slider.addValueChangeListener(new AdjustZoomChangeListener(viewBehaviorHolder));
	}

	private Icon getZoomInIcon() {
		if (isG5) {
            return G5ImageResource.gtkAdd();
        } else {
            return G5ImageResource.gtkAdd();
        }
	}
	
	private Icon getZoomOutIcon() {
		if (isG5) {
            return G5ImageResource.gtkRemove();
        } else {
            return G5ImageResource.gtkRemove();
        }
	}

	/**
	 * The same event goes to the zoom-in button, then the zoom-out button, then the slider.
	 */
	public void dispatchEvent(AWTEvent e) {
		zoomIn.dispatchEvent(e);
		zoomOut.dispatchEvent(e);
		slider.dispatchEvent(e);
	}

	public String getName() {
		return null;
	}

	public void setName(String name) {
	}

	public void render(J3DGraphics2D g2d) {
		Dimension dimensions = component.getSize();
		// For an 800x600 canvas, startX = 748, startY = 274 and heightRange = 171, giving zoomIn
		// at y 71, zoomOut at y 445, and the slider from y 103 with height 342.
		int startX	= (int) (dimensions.getWidth()  - (ICON_SIZE+20));
		int startY  = (int) ((dimensions.getHeight() - (ICON_SIZE+20))/2);
		int heightRange = (int) (dimensions.getHeight()/3.5);
		int totalHeight =  heightRange * 2;

		zoomIn.setLocation(startX, startY - (heightRange + ICON_SIZE));
		zoomIn.render(g2d);

		zoomOut.setLocation(startX, startY + heightRange);
		zoomOut.render(g2d);
		
		ViewableGeomFeature joggableGeomFeature = viewBehaviorHolder.getJoggableGeomFeature();
		// Without a feature the slider is neither updated nor drawn, but both buttons still are.
		if(joggableGeomFeature!=null) {
		    double view0 = joggableGeomFeature.getView()[0];
		    // This inverts AdjustZoomChangeListener: tool distances 1..3 and other distances
		    // 0.3..5.0 both map back to 0..1, so view0 = 2.65 on a non-tool view gives 0.5.
		    double distanceFromCamera=  joggableGeomFeature instanceof IToolView ? (view0 - 1f) / 2f : (view0 - 0.3) / 4.7;
		    slider.setValue(distanceFromCamera);
		    slider.setBounds(startX, startY-heightRange,ICON_SIZE,totalHeight);
		    slider.render(g2d);
		}
	}

	/**
	 * Returns the slider's last value, set either by the most recent render or by user input.
	 */
	double getDistanceFromCamera(){
		return slider.getValue();
	}
}
