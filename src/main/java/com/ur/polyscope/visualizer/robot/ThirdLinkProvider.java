/*
 * Lets callers build a ThirdLink without knowing its concrete class. What forA and forB mean
 * depends on the implementation.
 */
package com.ur.polyscope.visualizer.robot;

import com.ur.polyscope.visualizer.VisualizationType;
import com.ur.polyscope.visualizer.robot.DHParameters.DH;
import com.ur.view.constants.dev.JointSize;

import javax.media.j3d.TransformGroup;

public interface ThirdLinkProvider {

    ThirdLink constructLink(TransformGroup parent, DH dh, DH nextLinkDH, RobotAppearance robotAppearance, VisualizationType visualizationType, JointSize forA, JointSize forB);
}
