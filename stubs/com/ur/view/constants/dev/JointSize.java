/* Stand-in for Universal Robots' com.ur.view.constants.dev library: the sizes of the joint housings, smallest first. */
package com.ur.view.constants.dev;

public enum JointSize {
    SIZE0, SIZE1, SIZE2, SIZE3, SIZE4
}
