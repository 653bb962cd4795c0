/*
 * Builds a cylinder that runs along the Link's Z axis from the origin down to z = -height, plus a
 * small connector cylinder on its side. rotX turns the Cylinder's default Y axis onto Z.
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

class SixthLink extends Link {

    /**
     * Connector radius and length are written as thousandths, 0.0065 and 0.021, in the same unit
     * as the other lengths.
     */
    private final float IO_CONNECTOR_CYL_RADIUS = 6.5f/1000.0f;
    private final float IO_CONNECTOR_CYL_LENGTH = 21.0f/1000.0f;

    SixthLink(TransformGroup parent, DH dh, RobotAppearance robotAppearance, VisualizationType visualizationType, JointSize jointSize) {
        super(parent, dh);

        Cylinder cyl;
        float height = (float)(dh.d - getHeightTriplet(jointSize)[0]);
        cyl = new Cylinder(JointHouse.getRadius(jointSize), height, robotAppearance.metalAppearance);
        Vector3d pos = new Vector3d(0,0,-height/2.0f);
        Matrix3d rot = new Matrix3d();
        rot.rotX(0.5*Math.PI);
        Transform3D t3d = new Transform3D();
        t3d.set(rot, pos, 1);
        addChild(cyl, t3d);

        Cylinder toolIOCyl = new Cylinder(IO_CONNECTOR_CYL_RADIUS, IO_CONNECTOR_CYL_LENGTH, robotAppearance.metalAppearance);
        t3d = new Transform3D();
        // No rotation is set, so the connector keeps the Cylinder's Y axis and points outward. Its
        // centre lies on the main cylinder's surface at mid-height, so half its length, 0.0105,
        // sticks out.
        t3d.setTranslation(new Vector3d(0, -JointHouse.getRadius(jointSize), -height/2.0f));
        addChild(toolIOCyl, t3d);
    }

}
