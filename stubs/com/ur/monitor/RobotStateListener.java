/* Stand-in for Universal Robots' com.ur.monitor library: told of each new robot state. */
package com.ur.monitor;

public interface RobotStateListener {
    void updateRobotState(RobotState robotState);
}
