/*
 * Builds the fourth link: Link handles the DH transform, and a JointHouse of the given size is
 * attached with a fixed orientation that differs from the fifth link's by a half turn about z.
 */
package com.ur.polyscope.visualizer.robot;

import com.ur.polyscope.visualizer.VisualizationType;
import com.ur.view.constants.dev.JointSize;

import javax.media.j3d.Transform3D;
import javax.media.j3d.TransformGroup;
import javax.vecmath.Matrix3d;
import javax.vecmath.Vector3d;

class FourthLink extends Link {

    //================================================================================
    // Constructor
    //================================================================================
    FourthLink(TransformGroup parent, DHParameters.DH dh, RobotAppearance robotAppearance, VisualizationType visualizationType, JointSize jointSize) {
        super(parent, dh);

        // putting the housing in the correct location
        Matrix3d rotx = new Matrix3d(); // rotation on x
        Matrix3d rotz = new Matrix3d(); // rotation on z;
        Vector3d pos = new Vector3d();  // the position of the housing
        JointHouse jointHouse = new JointHouse(jointSize, robotAppearance, visualizationType);
        rotx.rotX(-Math.PI/2);
        rotz.rotZ(Math.PI);
        // rotz.mul(rotx) gives Rz(PI) times Rx(-PI/2), so x turns first. The housing's y axis ends
        // on link -z, as in FifthLink, but its z axis ends on link -y, so the side cylinder points
        // the other way.
        rotz.mul(rotx);
        jointHouse.setTransform(new Transform3D(rotz, pos, 1));
        addChild(jointHouse);

    }
    
}
