/*
 * Tells whether a robot is drawn as the real robot or as its shadow; exactly one of isShadow and
 * isReal is true.
 */
package com.ur.polyscope.visualizer;

public enum VisualizationType {
    REAL, SHADOW;

    public boolean isShadow () {
        return this == VisualizationType.SHADOW;
    }

    public boolean isReal() {
        return this == VisualizationType.REAL;
    }

}
