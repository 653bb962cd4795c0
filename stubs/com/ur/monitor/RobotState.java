/* Stand-in for Universal Robots' com.ur.monitor library: the latest state received from the robot. */
package com.ur.monitor;

public class RobotState {
    private static volatile RobotState latestRobotState = new RobotState();

    public boolean hasReceivedPositionData;

    public static RobotState getLatestRobotState() {
        return latestRobotState;
    }

    public static void setLatestRobotState(RobotState robotState) {
        latestRobotState = robotState;
    }
}
