/*
 * Builds a new ThirdLinkG5 on each call, using forA as the lower-arm size and forB as the wrist
 * size, which picks that link's offsets. It holds no state between calls.
 */
package com.ur.polyscope.visualizer.robot;

import com.ur.polyscope.visualizer.VisualizationType;
import com.ur.polyscope.visualizer.robot.DHParameters.DH;
import com.ur.view.constants.dev.JointSize;

import javax.media.j3d.TransformGroup;

public class ThirdLinkProviderG5 implements ThirdLinkProvider  {

    @Override
    public ThirdLink constructLink( final TransformGroup parent, final DH dh, final DH nextLinkDH,  final RobotAppearance robotAppearance, final VisualizationType visualizationType, final JointSize forA, final JointSize forB) {
        return new ThirdLinkG5(parent, dh, nextLinkDH, robotAppearance, visualizationType, forA, forB);
    }
}
