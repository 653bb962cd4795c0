/*
 * Swing tree node holding geometric features; it exposes its root and a settable tree model, looks
 * up features by name, lists joggable or all features, and gives the tool, base and camera view
 * features.
 */
package com.ur.polyscope.visualizer.viewfacade;

import com.ur.polyscope.visualizer.geom.GeomFeature;
import com.ur.polyscope.visualizer.geom.ViewableGeomFeature;

import java.util.Collection;

import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;

public interface ISetupFeatureContainerNode extends TreeNode {
  ViewableGeomFeature getToolViewFeature();

  <T extends GeomFeature> T getFeatureByName(String name);

  TreeNode getRoot();

  void setTreeModel(DefaultTreeModel treeModel);

  GeomFeature[] getJoggableGeomNodes();

  Collection<GeomFeature> getAllGeomNodes();

  ViewableGeomFeature getCameraView();

  DefaultTreeModel getTreeModel();

  ViewableGeomFeature getBaseViewFeature();
}
