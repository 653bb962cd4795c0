/*
 * Builds the same foot type for every robot, passing joint size, appearance and link through
 * unchanged.
 */
package com.ur.polyscope.visualizer.robot;

import com.ur.view.constants.dev.JointSize;

public class JointHouseFootProviderG5 implements JointHouseFootProvider {
    @Override
    public JointHouseFoot getFoot(JointSize jointSize, RobotAppearance robotAppearance, Link link) {
        return new JointHouseFootG5(jointSize, robotAppearance, link);
    }
}
