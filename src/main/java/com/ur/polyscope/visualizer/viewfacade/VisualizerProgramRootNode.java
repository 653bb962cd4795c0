/*
 * Root of the program tree that also reports the current program node.
 */
package com.ur.polyscope.visualizer.viewfacade;

public interface VisualizerProgramRootNode extends VisualizerProgramNode {
  VisualizerProgramNode getCurrentNode();
}
