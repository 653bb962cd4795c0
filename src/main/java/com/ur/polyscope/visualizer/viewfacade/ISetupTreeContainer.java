/*
 * Gives access to a setup tree model and its feature container node.
 */
package com.ur.polyscope.visualizer.viewfacade;

import javax.swing.tree.DefaultTreeModel;

public interface ISetupTreeContainer {
    DefaultTreeModel getSetupTreeModel();

    ISetupFeatureContainerNode getFeatureContainerNode();

}
