/* Stand-in for Universal Robots' com.ur.monitor.model library: which robot is connected. */
package com.ur.monitor.model;

import com.ur.view.constants.dev.RobotType;

public interface RobotIdentification {
    RobotType robotType();
}
