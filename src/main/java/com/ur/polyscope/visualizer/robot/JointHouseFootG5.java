/*
 * Builds a base foot from a cone and a cylinder below the joint housing. Both radii are 1.5 times
 * the housing radius, and the vertical positions come from the housing's full height and the
 * inherited cylinderHeight. setHeight picks that cylinder height as a size-dependent fraction of
 * the housing height. getXoffsetFootCable gives FirstLink a cable offset per size.
 */
package com.ur.polyscope.visualizer.robot;

import com.sun.j3d.utils.geometry.Cone;
import com.sun.j3d.utils.geometry.Cylinder;
import com.ur.util.logging.Log;
import com.ur.view.constants.dev.JointSize;

import javax.media.j3d.Transform3D;
import javax.vecmath.Vector3d;

class JointHouseFootG5 extends JointHouseFootUR5UR10G3 {

    private JointSize size;

    //================================================================================
    // Constructor
    //================================================================================
    JointHouseFootG5(JointSize size, RobotAppearance robotAppearance, Link baseLink) {
        // While the superclass constructor runs, size is still null, so getJointSize returns null
        // until the assignment below.
        super(size, robotAppearance, baseLink, JointHouse.getCapHeight(size));

        this.size = size;

        try {

            // Example for SIZE2: radius 0.045 gives an outer radius of 0.0675, and the cone is 1.5
            // times the housing's full height.
            float houseFootRadiusRatio = 1.5f;
            float outerRadiusSmall = JointHouse.getRadius(size);
            float outerRadiusLarge = houseFootRadiusRatio * outerRadiusSmall;
            float coneHeight = houseFootRadiusRatio * JointHouse.getHeight(size);
            // Both offsets read the inherited cylinderHeight, so they depend on the value it holds
            // after the superclass constructor. The cone is centred at -H/2 + c and the base
            // cylinder at -(H + c), where H is the housing height and c is cylinderHeight.
            double coneYOffset = ((-JointHouse.getHeight(size) / 2f) + cylinderHeight);
            footBaseCylYOffset = JointHouse.getHeight(size) + cylinderHeight;

            // Support cone
            Cone cone =
                    new Cone(outerRadiusLarge, coneHeight,
                            robotAppearance.metalAppearance);
            Transform3D coneTransform = new Transform3D();
            coneTransform.setTranslation(new Vector3d(0, coneYOffset, 0));
            addNode(cone, coneTransform);

            // Support cylinder
            Cylinder cylinder = new Cylinder(outerRadiusLarge, cylinderHeight, robotAppearance.metalAppearance);
            Transform3D houseTransform = new Transform3D();
            houseTransform.setTranslation(new Vector3d(0, -footBaseCylYOffset, 0));

            addNode(cylinder, houseTransform);

        } catch (Exception e) {
            Log.error("Could not create joint house foot", e);
        }
    }
 
    @Override
    public double getFootBaseYOffset() {
        return footBaseCylYOffset;
    }

    @Override
    public JointSize getJointSize() {
        return size;
    }

    @Override
    public void setHeight(JointSize size){
        // The cylinder is 15% of the housing height for every size except SIZE3 (13%) and SIZE4
        // (11%).
        cylinderHeight = 0.15f*JointHouse.getHeight(size);
        if(size == JointSize.SIZE2){
            cylinderHeight = 0.15f*JointHouse.getHeight(size);
        } else if(size == JointSize.SIZE3){
            cylinderHeight = 0.13f*JointHouse.getHeight(size);
        } else if(size == JointSize.SIZE4){
            cylinderHeight = 0.11f*JointHouse.getHeight(size);
        }
    }
    
    @Override
    public float getXoffsetFootCable(JointSize size){
        if(size == JointSize.SIZE2) {
            return 0.0f;
        } else if(size == JointSize.SIZE3){
            return 0.02f;
        } else if(size == JointSize.SIZE4) {
            return 0.04f;
        }
        return 0.0f;
    }
    
}
