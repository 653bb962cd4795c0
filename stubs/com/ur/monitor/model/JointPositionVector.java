/* Stand-in for Universal Robots' com.ur.monitor.model library: the angles of the joints, in radians. */
package com.ur.monitor.model;

public class JointPositionVector {
    private final double[] angles;

    /** No angles make an undefined vector. */
    public JointPositionVector(double... angles) {
        this.angles = angles.clone();
    }

    public boolean isUndefined() {
        return angles.length == 0;
    }

    /** Hands the angle of joint i to link i, where that link exists. */
    public void transform(LinkTransform[] links) {
        for (int i = 0; i < angles.length && i < links.length; i++) {
            if (links[i] != null) {
                links[i].acceptCoordinateTransformation(angles[i]);
            }
        }
    }

    public interface LinkTransform {
        void acceptCoordinateTransformation(double theta);
    }
}
