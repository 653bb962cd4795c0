/*
 * Turns mouse or finger drags on a RobotCanvas3D into view moves. It registers itself on the
 * canvas, records the point on press, and on each drag moves the view by the pixel delta scaled to
 * the canvas size, then stores the new point. Events already consumed by another handler are
 * ignored.
 */
package com.ur.polyscope.visualizer.camera;

import com.ur.polyscope.visualizer.RobotCanvas3D;

import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

public class URCanvas3DFingerDragViewShifter extends MouseAdapter{

	private final RobotCanvas3D robotCanvas3d;
	private Point oldDragPoint=null;
	
	public URCanvas3DFingerDragViewShifter(RobotCanvas3D robotCanvas3d) {
		this.robotCanvas3d=robotCanvas3d;
		robotCanvas3d.addMouseListener(this);
		robotCanvas3d.addMouseMotionListener(this);
	}
	
	@Override
	public void mouseDragged(MouseEvent e) {
		if (e.isConsumed()) {
			return;  //skip event
		}
		// A drag that arrives without a recorded press starts from its own point, so its first
		// delta is zero.
		if(oldDragPoint==null) oldDragPoint=e.getLocationOnScreen();
		int deltaX = oldDragPoint.x - e.getLocationOnScreen().x;
		int deltaY = oldDragPoint.y - e.getLocationOnScreen().y;
		// A full-width drag gives 3.14 on the second axis and a full-height drag gives 1.0 on the
		// third; dragging 100 px right on an 800 px canvas gives -100*3.14/800 = -0.3925.
		robotCanvas3d.getViewableGeomFeature().moveView(0,+deltaX*3.14/robotCanvas3d.getWidth(),-deltaY*1.0/robotCanvas3d.getHeight());
		oldDragPoint=e.getLocationOnScreen();
	}
	
	@Override
	public void mousePressed(MouseEvent e) {
		if (e.isConsumed()) {
			return;  //skip event
		}
		oldDragPoint=e.getLocationOnScreen();
	}

}
