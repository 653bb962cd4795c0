/*
 * Motion between two position nodes, with its points, an undefined flag and a kinematic check
 * result.
 */
package com.ur.polyscope.visualizer.viewfacade;

import javax.vecmath.Point3d;

public interface VisualizerMotion {

  VisualizerPositionNode getToPositionNode();
  VisualizerPositionNode getFromPositionNode();

  boolean isUndefined();

  Point3d[] p3d();

  boolean kinematicCheck();

}
