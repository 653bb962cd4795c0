package com.ur.polyscope.visualizer.robot;

import com.sun.j3d.utils.geometry.Primitive;
import com.ur.monitor.model.JointPositionVector;
import com.ur.view.constants.dev.JointSize;

import java.util.Arrays;

import javax.media.j3d.Transform3D;
import javax.media.j3d.TransformGroup;

public abstract class Link extends TransformGroup implements JointPositionVector.LinkTransform {
    /*
     * Height Triplet:
     * [0] == distance from joint axis to the edge of the CAD object
     * [1] == distance from the upper edge of the CAD object to the lower edge of the CAD object
     * [2] ==  distance from the upper edge of the CAD object to the floor
     */
    private static final double[] JOINT_SIZE_0_HEIGHT = new double[]{0.04735, 0.03900, 0.08544};
    private static final double[] JOINT_SIZE_1_HEIGHT = new double[]{0.04825, 0.056985, 0.09475};
    private static final double[] JOINT_SIZE_2_HEIGHT = new double[]{0.060402, 0.057218, 0.11570};
    private static final double[] JOINT_SIZE_3_HEIGHT = new double[]{0.066559, 0.068797, 0.134409};
    private static final double[] JOINT_SIZE_4_HEIGHT = new double[]{0.0887, 0.087202, 0.176};
    protected final DHParameters.DH dh;
    /**
     * NaN never equals anything, so the first call from the constructor is never skipped as
     * unchanged.
     */
    protected double theta = Double.NaN;
    protected Transform3D T = new Transform3D();

    public Link(TransformGroup parent, DHParameters.DH dh) {
        this.dh = dh;
        // Needed so setTransform still works after the group is live.
        setCapability(TransformGroup.ALLOW_TRANSFORM_WRITE);
        // Sets the pose for theta 0 before the link is attached to its parent.
        acceptCoordinateTransformation(0); // compute transform
        parent.addChild(this);
    }

    public void acceptCoordinateTransformation(double theta) {
        // A NaN angle is ignored and the last pose is kept.
        if (Double.isNaN(theta)) {
            return;
        }
        // Exact equality skips recomputing an unchanged angle.
        if (this.theta == theta) {
            return;
        }

        this.theta = theta;
        // T is reused for every update instead of allocating a new one.
        dh.applyCoordinateTransformation(T, this.theta);
        setTransform(T);
    }

    public void addChild(Primitive prim, Transform3D t3d) {
        TransformGroup tg = new TransformGroup(t3d);
        tg.addChild(prim);
        addChild(tg);
    }

    /**
     * Returns a copy so callers cannot change the shared tables. For SIZE2, element 1 is 0.057218.
     * A null size throws from the switch.
     */
    static double[] getHeightTriplet(JointSize jointSize) {
        switch (jointSize) {
            case SIZE4:
                return Arrays.copyOf(JOINT_SIZE_4_HEIGHT, JOINT_SIZE_4_HEIGHT.length);  // 176mm --4 -- UR10
            case SIZE3:
                return Arrays.copyOf(JOINT_SIZE_3_HEIGHT, JOINT_SIZE_3_HEIGHT.length);  // 134mm --3 -- UR5
            case SIZE2:
                return Arrays.copyOf(JOINT_SIZE_2_HEIGHT, JOINT_SIZE_2_HEIGHT.length);  // 115mm --2 -- UR3
            case SIZE1:
                return Arrays.copyOf(JOINT_SIZE_1_HEIGHT, JOINT_SIZE_1_HEIGHT.length);  // 95mm --1
            case SIZE0:
                return Arrays.copyOf(JOINT_SIZE_0_HEIGHT, JOINT_SIZE_0_HEIGHT.length);  // 85mm --0
            default: {
                throw new RuntimeException("Link: illegal joint size: " + jointSize);
            }
        }
    }
}
