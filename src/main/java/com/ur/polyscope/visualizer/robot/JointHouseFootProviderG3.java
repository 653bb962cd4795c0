/*
 * Returns the joint house foot that matches the connected robot's type, looking the type up
 * through an injected provider each time a foot is requested; UR3 gets its own shape while UR5 and
 * UR10 share one.
 */
package com.ur.polyscope.visualizer.robot;

import com.ur.monitor.model.RobotIdentification;
import com.ur.view.constants.dev.JointSize;
import com.ur.view.constants.dev.RobotType;

import javax.inject.Inject;
import javax.inject.Provider;

public class JointHouseFootProviderG3 implements JointHouseFootProvider {

    private Provider<RobotIdentification> robotIdentificationProvider;

    // TODO: Question: is provider getting a new instance, or is the instance cached?
    @Inject
    public JointHouseFootProviderG3(Provider<RobotIdentification> robotIdentificationProvider) {
        this.robotIdentificationProvider = robotIdentificationProvider;
    }

    @Override
    public JointHouseFoot getFoot(JointSize jointSize, RobotAppearance robotAppearance, Link link) {
        // The robot identification is fetched on every call, so the choice follows whatever the
        // provider returns at that moment.
        RobotType robotType = robotIdentificationProvider.get().robotType();
        switch (robotType) {
            case UR3:
                return new JointHouseFootUR3G3(jointSize, robotAppearance, link);
            case UR5:
            case UR10:
                return new JointHouseFootUR5UR10G3(jointSize, robotAppearance, link);
            default:
                throw new IllegalStateException("Unsupported robot type: " + robotType);
        }
    }
}
