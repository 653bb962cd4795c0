/*
 * Builds a link from five parts: a sphere at x = -dh.a, a short cylinder covering it, a cylinder
 * along X back to the origin, a joint house at the origin, and a hand-protection cylinder along Z.
 * The wrist size chooses two offsets, and every part except the sphere and its cover sits at z =
 * lowerArmZoffset. The constructor computes the offsets and radius difference first. It then runs
 * three helpers that share one set of scratch matrices and vector, and each helper sets them fully
 * before use.
 */
package com.ur.polyscope.visualizer.robot;

import com.sun.j3d.utils.geometry.Cylinder;
import com.sun.j3d.utils.geometry.Sphere;
import com.ur.polyscope.visualizer.VisualizationType;
import com.ur.polyscope.visualizer.robot.DHParameters.DH;
import com.ur.view.constants.dev.JointSize;

import javax.media.j3d.Transform3D;
import javax.media.j3d.TransformGroup;
import javax.vecmath.Matrix3d;
import javax.vecmath.Vector3d;

class ThirdLinkG5 extends ThirdLink {

    ThirdLinkG5(TransformGroup parent, DH dh, DH nextLinkDH, RobotAppearance robotAppearance, VisualizationType visualizationType, JointSize lowerArmSize, JointSize wrist1Size) {
        super(parent, dh, visualizationType);

        //This is the distance from joint_2b to the wrist
        double lowerArmZoffset=0;
        //This is the distance from the wrist to joint_3a
        double handProtectionDist=0;
        // Sizes other than SIZE0, SIZE1 and SIZE2 leave both offsets at zero, and a null size
        // throws NullPointerException.
        switch(wrist1Size) {
            case SIZE0:
                lowerArmZoffset = 27e-3;
                handProtectionDist = 14e-3;
                break;
            case SIZE1:
                lowerArmZoffset = 7e-3;
                handProtectionDist = 26e-3;
                break;
            case SIZE2:
                lowerArmZoffset = 48e-3;
                handProtectionDist = 13e-3;
                break;
        }

        Matrix3d rotx = new Matrix3d();
        Matrix3d rotz = new Matrix3d();
        Vector3d pos = new Vector3d();

        float radius_diff = JointHouse.getRadius(lowerArmSize)-JointHouse.getRadius(wrist1Size);

        addJointHouseBase(robotAppearance, lowerArmSize, rotx, pos, lowerArmZoffset, radius_diff);
        addJointCylinder(robotAppearance, lowerArmSize, wrist1Size, rotx, rotz, pos, lowerArmZoffset, radius_diff);
        addJointHouseWrist1(robotAppearance, visualizationType, wrist1Size, handProtectionDist, rotx, rotz, pos, lowerArmZoffset);

    }

    private void addJointHouseWrist1(RobotAppearance robotAppearance, VisualizationType visualizationType, JointSize wrist1Size, double handProtectionDist, Matrix3d rotx, Matrix3d rotz, Vector3d pos, double lowerArmZoffset) {
        //Joint_3B
        JointHouse jointHouse = new JointHouse(wrist1Size, robotAppearance, visualizationType);
        rotx.rotX(-0.5*Math.PI);
        rotz.rotZ(-0.5*Math.PI);
        rotz.mul(rotx);
        pos.set(0.0,0.0, lowerArmZoffset);
        jointHouse.setTransform( new Transform3D(rotz,pos,1.0));
        addChild(jointHouse);

        //Hand protection
        Cylinder handProtection = new Cylinder(JointHouse.getRadius(wrist1Size), (float)(1.5*handProtectionDist), robotAppearance.metalAppearance);
        rotx.rotX(0.5*Math.PI);
        // The guard starts at lowerArmZoffset plus the first height-triplet entry and extends 1.5
        // times handProtectionDist along +Z. For SIZE0 it is 0.021 long, with its centre 0.0105
        // past its start.
        pos.set(0.0, 0.0, lowerArmZoffset + (1.5*handProtectionDist)/2.0 + getHeightTriplet(wrist1Size)[0]);
        addChild(handProtection, new Transform3D(rotx, pos, 1.0));
    }

    private void addJointCylinder(RobotAppearance robotAppearance, JointSize lowerArmSize, JointSize wrist1Size, Matrix3d rotx, Matrix3d rotz, Vector3d pos, double lowerArmZoffset, float radius_diff) {
        //Link_3A
        Cylinder cylToCoverSphere = new Cylinder(JointHouse.getRadius(lowerArmSize), JointHouse.getRadius(lowerArmSize), robotAppearance.metalAppearance);
        rotx.rotX(0.5*Math.PI);
        // The cover is one radius long and centred half a radius above the sphere centre, so it
        // starts there and runs one radius along +Z. With radius 0.05, offset 0.027 and
        // radius_diff 0.01, it spans z 0.037 to 0.087.
        pos.set(-dh.a, 0.0, lowerArmZoffset + (JointHouse.getRadius(lowerArmSize))/2.0 + radius_diff);
        addChild(cylToCoverSphere, new Transform3D(rotx, pos, 1.0));

        //Link_3B
        Cylinder lowerArm = new Cylinder(JointHouse.getRadius(wrist1Size), (float)(-dh.a), robotAppearance.metalAppearance);
        rotz.rotZ(0.5*Math.PI);
        // Centred at half of -dh.a, the lower-arm cylinder spans from the origin to the sphere's
        // x. For dh.a = -0.4 that range is 0 to 0.4.
        pos.set( (float)(-dh.a) / 2.0, 0.0, lowerArmZoffset);
        addChild(lowerArm, new Transform3D(rotz, pos, 1.0));
    }

    private void addJointHouseBase(RobotAppearance robotAppearance, JointSize lowerArmSize, Matrix3d rotx, Vector3d pos, double lowerArmZoffset, double radius_diff) {
        //Joint_3A
        float radius = JointHouse.getRadius(lowerArmSize);
        Sphere ball = new Sphere(radius, robotAppearance.metalAppearance);
        rotx.setIdentity();

        pos.set(-dh.a,0.0,lowerArmZoffset + radius_diff);
        addChild(ball, new Transform3D(rotx,pos,1.0));
    }
}
