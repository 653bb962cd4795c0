/*
 * Program tree node that exposes its neighbouring position nodes, its children by index, and a
 * breadth-first walk of its subtree.
 */
package com.ur.polyscope.visualizer.viewfacade;

import java.util.Enumeration;
import java.util.Set;

import javax.swing.tree.TreeNode;

public interface VisualizerProgramNode {
  Set<? extends VisualizerPositionNode> getNextPositionNodes();

  Set<? extends VisualizerPositionNode> getPreviousPositionNodes();

  int getChildCount();

  TreeNode getChildAt(int i);

  /**
   * Returns a raw Enumeration, so its elements are untyped and each must be cast by the caller.
   */
  Enumeration breadthFirstEnumeration();

  Set<? extends VisualizerPositionNode> getThisOrPreviousPositionNodes();
}
