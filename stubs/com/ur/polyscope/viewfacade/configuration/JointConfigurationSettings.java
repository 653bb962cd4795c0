/* Stand-in for Universal Robots' com.ur.polyscope.viewfacade.configuration library: the joint limits, in radians. */
package com.ur.polyscope.viewfacade.configuration;

import com.ur.monitor.model.JointType;

public interface JointConfigurationSettings {
    double getMinimumJointLimit(JointType jointType);

    double getMaximumJointLimit(JointType jointType);
}
