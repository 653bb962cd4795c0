/*
 * Builds a link from two joint houses joined by a metal cylinder, all placed in the Link's frame.
 * The first house sits at x = -dh.a and the second at the origin. The cylinder fills the gap
 * between the sides of the two houses. All three parts share one z, the third height-triplet entry
 * for size A, and the matrices and vector are scratch objects reset for each part.
 */
package com.ur.polyscope.visualizer.robot;

import com.sun.j3d.utils.geometry.Cylinder;
import com.ur.polyscope.visualizer.VisualizationType;
import com.ur.polyscope.visualizer.robot.DHParameters.DH;
import com.ur.view.constants.dev.JointSize;

import javax.media.j3d.Transform3D;
import javax.media.j3d.TransformGroup;
import javax.vecmath.Matrix3d;
import javax.vecmath.Vector3d;

class SecondLink extends Link {

    SecondLink(TransformGroup parent, DH dh, RobotAppearance robotAppearance, VisualizationType visualizationType, JointSize sizeToUseHereA, JointSize sizeToUseHereB) {
         super(parent, dh);

        Matrix3d rotx = new Matrix3d();
        Matrix3d rotz = new Matrix3d();
        Vector3d pos = new Vector3d();

        //Joint_1
        JointHouse jointHouse1 = new JointHouse(sizeToUseHereA, robotAppearance, visualizationType);
        rotx.rotX(0.5*Math.PI);
        rotz.rotZ(-0.5*Math.PI);
        // mul makes rotz equal rotz times rotx, so the house is turned about X first and then
        // about Z.
        rotz.mul(rotx);
        pos.set(-dh.a, 0.0, getHeightTriplet(sizeToUseHereA)[2]);
        jointHouse1.setTransform( new Transform3D(rotz,pos,1.0));
        addChild(jointHouse1);

        //Link_1
        float houseSideSizeDifference = JointHouse.getSideHeight(sizeToUseHereA) - JointHouse.getSideHeight(sizeToUseHereB);
        float radius = JointHouse.getRadius(sizeToUseHereB);
        float height = (float)(-dh.a-JointHouse.getSideHeight(sizeToUseHereA)-JointHouse.getSideHeight(sizeToUseHereB));
        Cylinder cyl = new Cylinder(radius, height, robotAppearance.metalAppearance);
        rotz.rotZ(0.5*Math.PI);
        // With dh.a = -0.4 and side heights of 0.05 for A and 0.04 for B, the cylinder is 0.31
        // long and centred at x = 0.195. It therefore spans 0.04 to 0.35 and touches the side of
        // each house.
        pos.set(-(dh.a/2.0)-houseSideSizeDifference/2.0f, 0.0, getHeightTriplet(sizeToUseHereA)[2]);
        addChild(cyl, new Transform3D(rotz,pos,1.0));

        //Joint_2
        JointHouse jointHouse2 = new JointHouse(sizeToUseHereB, robotAppearance, visualizationType);
        rotx.rotX(0.5*Math.PI);
        rotz.rotZ(0.5*Math.PI);
        rotz.mul(rotx);
        pos.set(0.0,0.0, getHeightTriplet(sizeToUseHereA)[2]);
        jointHouse2.setTransform(new Transform3D(rotz, pos, 1.0));
        addChild(jointHouse2);

    }
}
