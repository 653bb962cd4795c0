/*
 * Sets the holder's behavior to a fixed value on mouse press and resets it to NONE on release, so
 * the action lasts only while the button is held.
 */
package com.ur.polyscope.visualizer.camera;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

public class ZoomMouseListener extends MouseAdapter{
	private final ViewBehavior behavior;
	private final ViewBehaviorHolder robotModel;
	
	public ZoomMouseListener(ViewBehaviorHolder robotModel, ViewBehavior behavior) {
		this.robotModel=robotModel;
		this.behavior=behavior;
	}
	
	public void mousePressed(MouseEvent evt) {
		robotModel.setViewBehavior(behavior);				
	}
	
	public void mouseReleased(MouseEvent evt) {
		robotModel.setViewBehavior(ViewBehavior.NONE);				
	}
}
