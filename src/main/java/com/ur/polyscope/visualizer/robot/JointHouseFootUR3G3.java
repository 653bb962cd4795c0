/*
 * Builds the UR3 foot: the superclass constructor first adds its base cylinder and copies the link
 * transform, then a cone frustum and a wider base cylinder are added beneath it. Any failure while
 * adding these extra shapes is logged, and the foot keeps whatever shapes were added before the
 * failure.
 */
package com.ur.polyscope.visualizer.robot;

import com.sun.j3d.utils.geometry.Cone;
import com.sun.j3d.utils.geometry.Cylinder;
import com.ur.util.logging.Log;
import com.ur.view.constants.dev.JointSize;

import javax.media.j3d.Transform3D;
import javax.vecmath.Vector3d;

public class JointHouseFootUR3G3 extends JointHouseFootUR5UR10G3 {

    private JointSize size;

    public JointHouseFootUR3G3(JointSize size, RobotAppearance robotAppearance, Link link) {
        // The cap height is passed as the superclass foot offset; the superclass constructor also
        // sets cylinderHeight before this body runs.
        super(size, robotAppearance, link, JointHouse.getCapHeight(size));
        this.size = size;

        try {
            float houseFootRadiusRatio = 1.5f;
            float outerRadiusSmall = JointHouse.getRadius(size);
            float outerRadiusLarge = outerRadiusSmall * houseFootRadiusRatio;
            float coneHeight = JointHouse.getHeight(size) * houseFootRadiusRatio;
            // With house height h and cylinderHeight 0.15h, the cone centre sits at -0.5h + 0.15h
            // = -0.35h, and the wide base goes 1.15h below, replacing the offset the superclass
            // computed.
            double coneYOffset = -JointHouse.getHeight(size) / 2.0f + cylinderHeight;
            footBaseCylYOffset = JointHouse.getHeight(size) + cylinderHeight;

            // Add frustum structure from house foot to base
            Cone cone = new Cone(outerRadiusLarge, coneHeight, robotAppearance.metalAppearance);
            Transform3D coneTransform = new Transform3D();
            coneTransform.setTranslation(new Vector3d(0, coneYOffset, 0));
            addNode(cone, coneTransform);
            // Add base
            Cylinder cylinder = new Cylinder(outerRadiusLarge, cylinderHeight, robotAppearance.metalAppearance);
            Transform3D houseTransform = new Transform3D();
            houseTransform.setTranslation(new Vector3d(0, -footBaseCylYOffset, 0));
            addNode(cylinder, houseTransform);
        } catch (Exception ex) {
            Log.error("Could not create joint house foot", ex);
        }
    }

    @Override
    public double getFootBaseYOffset() {
        return this.footBaseCylYOffset;
    }

    @Override
    public JointSize getJointSize() {
        return this.size;
    }

    @Override
    public float getXoffsetFootCable(JointSize size) {
        return 0f;
    }
}
