/*
 * Gives access to the viewed geometry feature and holds the current ViewBehavior set by button
 * listeners.
 */
package com.ur.polyscope.visualizer.camera;

import com.ur.polyscope.visualizer.geom.ViewableGeomFeature;

public interface ViewBehaviorHolder{
	ViewableGeomFeature getJoggableGeomFeature();
	ViewBehavior getViewBehavior();
	void setViewBehavior(ViewBehavior behavior);
}
