/*
 * Builds the geometry of one joint housing as a TransformGroup. It adds a main cylinder, a side
 * cylinder at right angles and, in real mode, a blue cap, each wrapped in its own TransformGroup.
 * The sizes all come from the joint size: radius from a fixed table, and heights from
 * Link.getHeightTriplet plus a fixed cap height. The static getters give other classes the same
 * dimensions.
 */
package com.ur.polyscope.visualizer.robot;

import com.sun.j3d.utils.geometry.Cylinder;
import com.ur.polyscope.visualizer.VisualizationType;
import com.ur.util.logging.Log;
import com.ur.view.constants.dev.JointSize;

import javax.media.j3d.Node;
import javax.media.j3d.Transform3D;
import javax.media.j3d.TransformGroup;
import javax.vecmath.Matrix3d;
import javax.vecmath.Vector3d;

class JointHouse extends TransformGroup {

    /**
     * Housing radius for each JointSize, read by getRadius.
     */
    private static final float joint_size0_radius = 0.03f;
    private static final float joint_size1_radius = 0.0375f;
    private static final float joint_size2_radius = 0.045f;
    private static final float joint_size3_radius = 0.058f;
    private static final float joint_size4_radius = 0.075f;

    /**
     * One cap height shared by every joint size.
     */
    private static final float CAP_HEIGHT = 0.010f;

    //================================================================================
    // Constructor
    //================================================================================
    
    JointHouse(JointSize size, RobotAppearance robotAppearance, VisualizationType visualizationType){

        // Any exception during construction is logged and swallowed, leaving the group with
        // whatever nodes were added before the failure.
        try {

            // the cylinder
            Cylinder house =
                    new Cylinder(getRadius(size), getHouseHeight(size), robotAppearance.metalAppearance);
            Transform3D houseTransform = new Transform3D();
            houseTransform.setTranslation(new Vector3d(0, getHouseOffset(size), 0));
            addNode(house, houseTransform);

            // The side cylinder is h2 - h0 tall. Rotating PI/2 about x lays it along +z, and its
            // centre at half its height puts it between z = 0 and z = h2 - h0.
            Cylinder side = new Cylinder(getRadius(size), getSideHeight(size), robotAppearance.metalAppearance);
            Matrix3d sideRot = new Matrix3d();
            sideRot.rotX(Math.PI/2);
            Vector3d sidePos = new Vector3d(0,0,getSideHeight(size)/2);
            Transform3D sideTransform = new Transform3D(sideRot,sidePos,1);
            addNode(side, sideTransform);

            if(visualizationType.isReal()) {
                // the cap
                Cylinder cap = new Cylinder(getRadius(size), getCapHeight(size), robotAppearance.bluePlasticAppearance);
                Transform3D capTransform = new Transform3D();
                capTransform.setTranslation(new Vector3d(0, getCapOffset(size), 0));
                addNode(cap, capTransform);
            }

        } catch (Exception e) {
            Log.error("Could not create joint house", e);
        }
    }

    /**
     * Each node gets its own TransformGroup so the transforms stay independent of each other.
     */
    protected void addNode(Node node, Transform3D transform) {
        TransformGroup tg = new TransformGroup(transform);
        tg.addChild(node);
        this.addChild(tg);
    }
    
    /**
     * Height of the main cylinder without the cap; FirstLink also reads it to place the power
     * cable.
     */
    public static float getHouseHeight(JointSize size) {
        return (float) (Link.getHeightTriplet(size)[0] + Link.getHeightTriplet(size)[1] - getCapHeight(size));
    }

    private double getHouseOffset(JointSize size) {
        return getHouseHeight(size)/2 - Link.getHeightTriplet(size)[0];
    }

    public static float getSideHeight(JointSize size){
        return (float) (Link.getHeightTriplet(size)[2]-Link.getHeightTriplet(size)[0]);
    }

    private static float getCapOffset(JointSize size) {
        return (float) (Link.getHeightTriplet(size)[1] - getCapHeight(size)/2);
    }

    /**
     * Full height h0 + h1, cap included. getOffset is the centre of that span measured from the
     * origin, mirroring getHouseOffset.
     */
    public static float getHeight(JointSize size){
        return (float) (Link.getHeightTriplet(size)[0]+Link.getHeightTriplet(size)[1]);
    }

    public static float getOffset(JointSize size){
        return (float) (getHeight(size)/2 - Link.getHeightTriplet(size)[0]);
    }
    
    /**
     * Each of the five listed sizes has a radius; any other constant throws IllegalStateException.
     */
    public static float getRadius(JointSize jointSize) {
        switch(jointSize) {
            case SIZE0:
                return joint_size0_radius;
            case SIZE1:
                return joint_size1_radius;
            case SIZE2:
                return joint_size2_radius;
            case SIZE3:
                return joint_size3_radius;
            case SIZE4:
                return joint_size4_radius;
            default:
                throw new IllegalStateException("Unexpected enum value");
        }
        
    }

    /**
     * Every listed size gets the same cap height; unlisted constants throw.
     */
    public static float getCapHeight(final JointSize jointSize) {
        switch(jointSize) {
            case SIZE0:
            case SIZE1:
            case SIZE2:
            case SIZE3:
            case SIZE4:
                return CAP_HEIGHT;
            default:
                throw new IllegalStateException("Unexpected enum value");
        }
    }

}
