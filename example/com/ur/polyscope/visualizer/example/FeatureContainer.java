/* Does the host's part: PolyScope's installation holds the features; this plain container holds the camera. */
package com.ur.polyscope.visualizer.example;

import com.ur.polyscope.visualizer.geom.GeomFeature;
import com.ur.polyscope.visualizer.geom.ViewableGeomFeature;
import com.ur.polyscope.visualizer.viewfacade.ISetupFeatureContainerNode;
import com.ur.polyscope.visualizer.viewfacade.ISetupTreeContainer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

/**
 * Acts as both the feature tree and the feature lookup handed to the visualizer: its children are
 * the features, and the tree model built at construction has this node as its root until
 * setTreeModel replaces it. Lookups walk the children in order. The camera is expected at child
 * index 0, so getCameraView and getBaseViewFeature throw if they are called before any child has
 * been added. No tool view and no joggable features are offered.
 */
public class FeatureContainer extends DefaultMutableTreeNode implements ISetupFeatureContainerNode, ISetupTreeContainer {

    private DefaultTreeModel treeModel = new DefaultTreeModel(this);

    @Override
    public ViewableGeomFeature getToolViewFeature() {
        return null;
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends GeomFeature> T getFeatureByName(String name) {
        // The first child whose name matches wins, so a duplicate name further on is never
        // returned; a null name throws here.
        for (GeomFeature each : getAllGeomNodes()) {
            if (name.equals(each.getName())) {
                return (T) each;
            }
        }
        return null;
    }

    @Override
    public void setTreeModel(DefaultTreeModel treeModel) {
        this.treeModel = treeModel;
    }

    @Override
    public DefaultTreeModel getTreeModel() {
        return treeModel;
    }

    @Override
    public GeomFeature[] getJoggableGeomNodes() {
        return new GeomFeature[0];
    }

    @Override
    public Collection<GeomFeature> getAllGeomNodes() {
        List<GeomFeature> features = new ArrayList<GeomFeature>();
        for (int i = 0; i < getChildCount(); i++) {
            // Builds a fresh list on each call; a child that is not a GeomFeature makes this cast
            // throw.
            features.add((GeomFeature) getChildAt(i));
        }
        return features;
    }

    /** The first feature is the camera. */
    @Override
    public ViewableGeomFeature getCameraView() {
        return (ViewableGeomFeature) getChildAt(0);
    }

    @Override
    public ViewableGeomFeature getBaseViewFeature() {
        return getCameraView();
    }

    @Override
    public DefaultTreeModel getSetupTreeModel() {
        return treeModel;
    }

    @Override
    public ISetupFeatureContainerNode getFeatureContainerNode() {
        return this;
    }
}
