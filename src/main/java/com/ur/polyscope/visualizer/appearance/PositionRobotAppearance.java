/*
 * Gray appearance variant with a light gray background, a brighter ambient light and a non-black
 * directional light. The fields are overwritten after super(), so later addLights calls in the
 * parent pick up these colors.
 */
package com.ur.polyscope.visualizer.appearance;

import javax.vecmath.Color3f;

public class PositionRobotAppearance extends GrayRobotAppearance {

    public PositionRobotAppearance() {
        super();

        backgroundColor = new Color3f(0.94f,0.94f,0.94f);
        ambientLightColor = new Color3f(0.9f, 0.9f, 1.0f);
        directionalLightColor = new Color3f(0.8f, 0.8f, 0.8f);

    }
}
