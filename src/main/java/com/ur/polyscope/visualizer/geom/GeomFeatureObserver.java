package com.ur.polyscope.visualizer.geom;

import com.ur.polyscope.viewfacade.NamedEntityObserver;

/**
 * Used by the setup tree model to notify the tree to refresh it self, when
 * variance in one of type of features change.
 *
 */
public interface GeomFeatureObserver extends NamedEntityObserver<GeomFeature>{

    /**
     * When the temporal variance of a geom feature in features changes, this method
     * will be invoked.
     *
     * @param geomFeature the feature changed.
     */
    void typeChanged(GeomFeature geomFeature);

    /**
     * When geom features have been added in a batch, this method will be
     * invoked.
     *
     * @param features the features.
     */
    void added(Iterable<GeomFeature> features);

    /**
     * When geom features have been removed in a batch, this method will be
     * invoked.
     *
     * @param features the features.
     */
    void removed(Iterable<GeomFeature> features);
}
