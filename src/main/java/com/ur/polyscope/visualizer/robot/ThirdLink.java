package com.ur.polyscope.visualizer.robot;

import com.ur.polyscope.visualizer.VisualizationType;
import com.ur.polyscope.visualizer.robot.DHParameters.DH;

import javax.media.j3d.TransformGroup;

/**
 * Represents the third link of a Universal Robot. The third link differs between G3 and G5 robots.
 */
abstract class ThirdLink extends Link {

    /**
     * Adds no geometry itself. Each subclass builds its shapes in its own constructor.
     */
    ThirdLink(TransformGroup parent, DH dh, VisualizationType visualizationType) {
        super(parent, dh);

    }


}
