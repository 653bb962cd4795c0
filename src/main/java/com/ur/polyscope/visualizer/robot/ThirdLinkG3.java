/*
 * Builds a link from two joint houses and a connecting cylinder along X, placed at z =
 * nextLinkDH.d minus the third height-triplet entry for size B. The constructor runs three helpers
 * in order and passes them the same scratch matrices and vector. Each helper sets these fully
 * before building a Transform3D from them. Transform3D takes the values when it is built, so later
 * changes do not move earlier parts. Size B picks the part at the far end, x = -dh.a, and the
 * origin always gets a house of size B.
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

class ThirdLinkG3 extends ThirdLink {

    private final DH nextLinkDH;

    ThirdLinkG3(TransformGroup parent, DH dh, DH nextLinkDH, RobotAppearance robotAppearance, VisualizationType visualizationType, JointSize sizeToUseHereA, JointSize sizeToUseHereB) {
        super(parent, dh, visualizationType);
        // Assigned before the helpers run because all three read nextLinkDH.
        this.nextLinkDH = nextLinkDH;


        Matrix3d rotx = new Matrix3d();
        Matrix3d rotz = new Matrix3d();
        Vector3d pos = new Vector3d();

        addJointHouseA(robotAppearance, visualizationType, sizeToUseHereA, sizeToUseHereB, rotx, rotz, pos);
        addJointCylinder(robotAppearance, sizeToUseHereB, rotz, pos);
        addJointHouseB(robotAppearance, visualizationType, sizeToUseHereB, rotx, rotz, pos);

    }

    /**
     * SIZE0 and SIZE1 give a sphere plus a covering cylinder, SIZE2 gives a SIZE3 joint house, and
     * any other size adds nothing here. A null size makes the switch throw NullPointerException.
     */
    private void addJointHouseA(RobotAppearance robotAppearance, VisualizationType visualizationType, JointSize sizeToUseHereA, JointSize sizeToUseHereB, Matrix3d rotx, Matrix3d rotz, Vector3d pos) {
        //Joint_2A
        switch(sizeToUseHereB) {
            case SIZE0:
            case SIZE1:
                float radius_diff = JointHouse.getRadius(sizeToUseHereA)-JointHouse.getRadius(sizeToUseHereB);
                float radius = JointHouse.getRadius(sizeToUseHereA);
                Sphere ball = new Sphere(radius, robotAppearance.metalAppearance);
                rotx.setIdentity();
                // radius_diff lifts the sphere by the difference of the two radii. With radii 0.05
                // and 0.04, its centre sits 0.01 above the z of the other parts.
                pos.set(-dh.a,0.0,nextLinkDH.d - getHeightTriplet(sizeToUseHereB)[2] + radius_diff);
                addChild(ball, new Transform3D(rotx,pos,1.0));

                double zpos1 = nextLinkDH.d - getHeightTriplet(sizeToUseHereB)[2] + radius_diff;
                double zpos2 = getHeightTriplet(JointSize.SIZE3)[2] - getHeightTriplet(JointSize.SIZE3)[0];

                //Link_2B
                Cylinder cylToCoverSphere = new Cylinder(JointHouse.getRadius(sizeToUseHereA), (float)(zpos2-zpos1), robotAppearance.metalAppearance);
                rotx.rotX(0.5*Math.PI);
                // The cover is zpos2 - zpos1 long and centred halfway between them, so it spans
                // exactly that range. With zpos1 = 0.10 and zpos2 = 0.16, it is 0.06 long and
                // centred at 0.13.
                pos.set(-dh.a, 0.0, zpos1 + 0.5*(zpos2-zpos1));
                addChild(cylToCoverSphere, new Transform3D(rotx, pos, 1.0));

                break;
            case SIZE2:
                JointHouse jointHouseDummy = new JointHouse(JointSize.SIZE3, robotAppearance, visualizationType);
                rotx.rotX(-0.5*Math.PI);
                rotz.rotZ(0.5*Math.PI);
                rotz.mul(rotx);
                double zOffset = nextLinkDH.d - getHeightTriplet(sizeToUseHereB)[2];
                pos.set(-dh.a,0.0, zOffset);
                jointHouseDummy.setTransform( new Transform3D(rotz,pos,1.0));
                addChild(jointHouseDummy);
                break;
        }
    }

    private void addJointCylinder(RobotAppearance robotAppearance, JointSize sizeToUseHereB, Matrix3d rotz, Vector3d pos) {
        //Link_2A
        float cylinderRadius = JointHouse.getRadius(sizeToUseHereB);
        float height = (float)(-dh.a -JointHouse.getSideHeight(sizeToUseHereB));
        Cylinder cyl = new Cylinder(cylinderRadius, height, robotAppearance.metalAppearance);
        rotz.rotZ(0.5*Math.PI);
        // With dh.a = -0.4 and a side height of 0.04, the cylinder is 0.36 long and centred at x =
        // 0.22. It runs from the side of the house at the origin to x = 0.4.
        pos.set(JointHouse.getSideHeight(sizeToUseHereB)+height/2.0f, 0.0, nextLinkDH.d - getHeightTriplet(sizeToUseHereB)[2]);
        addChild(cyl, new Transform3D(rotz, pos,1.0));
    }

    private void addJointHouseB(RobotAppearance robotAppearance, VisualizationType visualizationType, JointSize sizeToUseHereB, Matrix3d rotx, Matrix3d rotz, Vector3d pos) {
        //Joint_2B
        JointHouse jointHouse = new JointHouse(sizeToUseHereB, robotAppearance, visualizationType);
        rotx.rotX(-0.5*Math.PI);
        rotz.rotZ(-0.5*Math.PI);
        rotz.mul(rotx);
        pos.set(0.0,0.0, nextLinkDH.d - getHeightTriplet(sizeToUseHereB)[2]);
        jointHouse.setTransform( new Transform3D(rotz,pos,1.0));
        addChild(jointHouse);
    }
}
