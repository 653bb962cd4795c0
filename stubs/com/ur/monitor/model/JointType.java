/* Stand-in for Universal Robots' com.ur.monitor.model library: the six joints of the arm, from the base out. */
package com.ur.monitor.model;

public enum JointType {
    BASE, SHOULDER, ELBOW, WRIST1, WRIST2, WRIST3
}
