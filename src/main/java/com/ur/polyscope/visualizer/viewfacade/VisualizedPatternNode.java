/*
 * Pattern node reporting whether it is undefined and returning its positions as a set of vectors.
 */
package com.ur.polyscope.visualizer.viewfacade;

import java.util.Set;

import javax.vecmath.Vector3d;

public interface VisualizedPatternNode {
  boolean isUndefined();

  Set<Vector3d> getPositionsAsVector3dArray();
}
