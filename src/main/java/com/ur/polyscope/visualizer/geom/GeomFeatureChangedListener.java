package com.ur.polyscope.visualizer.geom;

import java.util.EventListener;

/**
 * Also called once, right after subscribing, with the feature's current state.
 */
public interface GeomFeatureChangedListener extends EventListener {

    /**
     * Called when a significant change occurs. Either the geomFeature.transform has changed through calling of method recalculateTransform()
     * or some geomFeature variable has changed which affects the transform
     * @param geomFeature the geom subject instantiator class
     */
    void transformHasChanged(GeomFeature geomFeature);
}
