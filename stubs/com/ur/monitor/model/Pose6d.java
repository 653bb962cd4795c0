/* Stand-in for Universal Robots' com.ur.monitor.model library: a pose, position and rotation vector, in metres and radians. */
package com.ur.monitor.model;

import javax.media.j3d.Transform3D;
import javax.vecmath.AxisAngle4d;
import javax.vecmath.Quat4d;
import javax.vecmath.Vector3d;

public class Pose6d {
    private final Vector3d pos = new Vector3d();
    private final Vector3d rot = new Vector3d();

    public Vector3d getPos() {
        return new Vector3d(pos);
    }

    public Vector3d getRot() {
        return new Vector3d(rot);
    }

    public Transform3D getTransform3D() {
        Transform3D transform = new Transform3D();
        double angle = rot.length();
        if (angle > 0) {
            transform.set(new AxisAngle4d(rot.x / angle, rot.y / angle, rot.z / angle, angle));
        }
        transform.setTranslation(pos);
        return transform;
    }

    public static Pose6d getPose6dEquivalentOfTransform3D(Transform3D transform) {
        Pose6d pose = new Pose6d();
        transform.get(pose.pos);
        Quat4d rotation = new Quat4d();
        transform.get(rotation);
        AxisAngle4d axisAngle = new AxisAngle4d();
        axisAngle.set(rotation);
        pose.rot.set(axisAngle.x, axisAngle.y, axisAngle.z);
        if (pose.rot.length() > 0) {
            pose.rot.scale(axisAngle.angle / pose.rot.length());
        }
        return pose;
    }

    /** @return this pose, given in the frame of transform, in the frame transform is given in */
    public Pose6d getTransformed(Transform3D transform) {
        Transform3D result = new Transform3D(transform);
        result.mul(getTransform3D());
        return getPose6dEquivalentOfTransform3D(result);
    }

    /** @return this pose in the frame of transform */
    public Pose6d getInverseTransformed(Transform3D transform) {
        Transform3D result = new Transform3D(transform);
        result.invert();
        result.mul(getTransform3D());
        return getPose6dEquivalentOfTransform3D(result);
    }

    /** The pose as URScript writes it. */
    @Override
    public String toString() {
        return "p[" + pos.x + ", " + pos.y + ", " + pos.z + ", " + rot.x + ", " + rot.y + ", " + rot.z + "]";
    }
}
