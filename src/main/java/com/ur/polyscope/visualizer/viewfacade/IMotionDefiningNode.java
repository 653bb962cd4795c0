/*
 * Exposes the set of visualizer motions that a node defines.
 */
package com.ur.polyscope.visualizer.viewfacade;

import java.util.Set;

public interface IMotionDefiningNode {

	Set<? extends VisualizerMotion> getMotions();
	
}
