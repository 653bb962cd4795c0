/*
 * Builds the first link. In real visualization mode it asks the foot provider for a base foot,
 * gives the link a JointHouse sized from that foot, and adds the foot and a small power-cable
 * cylinder to the parent group beside this link. In other modes only the Link base setup runs.
 */
package com.ur.polyscope.visualizer.robot;

import com.sun.j3d.utils.geometry.Cylinder;
import com.ur.polyscope.visualizer.VisualizationType;
import com.ur.view.constants.dev.JointSize;

import javax.media.j3d.Transform3D;
import javax.media.j3d.TransformGroup;
import javax.vecmath.Matrix3d;
import javax.vecmath.Vector3d;

class FirstLink extends Link {

    /**
     * Radius and length of the power-cable cylinder.
     */
    private final float POWER_CABLE_CYL_RADIUS = 0.009f;
    private final float POWER_CABLE_CYL_LENGTH = 0.04f;

    //================================================================================
    // Constructor
    //================================================================================
    FirstLink(final TransformGroup parent, final DHParameters.DH dh, final RobotAppearance robotAppearance,
              final VisualizationType visualizationType, final JointSize jointSize, final JointHouseFootProvider footProvider) {
        super(parent, dh);

        // Non-real modes get no housing, foot or cable geometry from this constructor.
        if (visualizationType.isReal()) {
            // The foot decides the size actually used: both the housing and the cable take it from
            // baseFoot.getJointSize(), not from the jointSize argument.
            final JointHouseFoot baseFoot = footProvider.getFoot(jointSize, robotAppearance, this);

            // the cylinder of the joint
            addChild(new JointHouse(baseFoot.getJointSize(), robotAppearance, visualizationType));

            // The foot and, below, the cable are added to the parent group, not as children of
            // this link.
            parent.addChild(baseFoot);

            // adding power cable
            addPowerCable(parent, baseFoot.getJointSize(), -baseFoot.getFootBaseYOffset(), robotAppearance, baseFoot.getXoffsetFootCable(baseFoot.getJointSize()));
        }
    }

    /**
     * Places a cylinder whose position is fixed when the link is built: it copies T, then offsets
     * in the link frame by y = footBaseYOffset (the caller passes the negated foot offset) and z =
     * housing radius minus housing height minus the cable offset. The PI/2 turn about x lays the
     * cylinder's y axis along z.
     */
    private void addPowerCable(final TransformGroup parent, final JointSize jointSize, final double footBaseYOffset,
                               final RobotAppearance robotAppearance, final float offsetCable) {
        final Transform3D linkTransform = new Transform3D();
        // set copies T's values, so later changes to T do not move the cable.
        linkTransform.set(T);

        final Transform3D cableTransform = new Transform3D();
        final Vector3d pos = new Vector3d(0, footBaseYOffset, JointHouse.getRadius(jointSize) - JointHouse.getHouseHeight(jointSize) - offsetCable);
        final Matrix3d rotation = new Matrix3d();
        rotation.rotX(Math.PI/2);
        cableTransform.set(rotation, pos, 1);

        // Right-multiplying applies the cable offset inside the link's frame before the link
        // transform.
        linkTransform.mul(cableTransform);

        final TransformGroup transformGroup = new TransformGroup(linkTransform);
        transformGroup.addChild(new Cylinder(POWER_CABLE_CYL_RADIUS, POWER_CABLE_CYL_LENGTH, robotAppearance.metalAppearance));
        parent.addChild(transformGroup);
    }

}
