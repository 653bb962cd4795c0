/*
 * Chooses and builds the base foot; FirstLink passes itself as baseLink.
 */
package com.ur.polyscope.visualizer.robot;

import com.ur.view.constants.dev.JointSize;

public interface JointHouseFootProvider {

    JointHouseFoot getFoot(JointSize size, RobotAppearance robotAppearance, Link baseLink);

}
