/* Stand-in for Universal Robots' com.ur.view.constants.dev library: the robot types. */
package com.ur.view.constants.dev;

public enum RobotType {
    UNDEFINED, UR3, UR5, UR10
}
