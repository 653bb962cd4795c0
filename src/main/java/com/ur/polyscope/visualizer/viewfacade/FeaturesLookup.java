/*
 * Declares lookups for geometric features: the feature container node, features filtered by a
 * predicate, and a single feature by UUID.
 */
package com.ur.polyscope.visualizer.viewfacade;

import com.ur.polyscope.visualizer.geom.GeomFeature;
import com.ur.util.Predicate;

import java.util.UUID;

public interface FeaturesLookup {

  /**
   * Implements every lookup by returning null, so a subclass can override only the lookups it
   * needs and the rest yield null.
   */
  class Template implements FeaturesLookup {
    @Override
    public ISetupFeatureContainerNode getFeatureContainer() {
      return null;
    }

    @Override
    public Iterable<GeomFeature> getFeaturesBy(Predicate<GeomFeature> predicate) {
      return null;
    }

    @Override
    public GeomFeature getFeatureByUUID(UUID uuid) {
      return null;
    }
  }

  ISetupFeatureContainerNode getFeatureContainer();

  Iterable<GeomFeature> getFeaturesBy(Predicate<GeomFeature> p);

  GeomFeature getFeatureByUUID(UUID uuid);
}
