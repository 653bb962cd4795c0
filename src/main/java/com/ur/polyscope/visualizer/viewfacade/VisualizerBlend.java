/*
 * Links a from-motion to a to-motion and supplies the blend's path points.
 */
package com.ur.polyscope.visualizer.viewfacade;

import javax.vecmath.Point3d;

public interface VisualizerBlend {
	
  VisualizerMotion toMotion();

  VisualizerMotion fromMotion();

  Point3d[] getPathData();
}
