/*
 * Builds a foot as a flat cylinder of joint house radius hanging below the joint, then copies the
 * link's transform onto itself. Both constructors call setHeight before createGeometry because the
 * cylinder is sized from cylinderHeight; reversing them would build it with height 0.
 */
package com.ur.polyscope.visualizer.robot;

import com.sun.j3d.utils.geometry.Cylinder;
import com.ur.view.constants.dev.JointSize;

import javax.inject.Inject;
import javax.media.j3d.Node;
import javax.media.j3d.Transform3D;
import javax.media.j3d.TransformGroup;
import javax.vecmath.Vector3d;

public class JointHouseFootUR5UR10G3 extends JointHouseFoot {
    /**
     * Added to the middle height-triplet value when no offset is given; for SIZE3 this places the
     * cylinder centre 0.068797 + 0.018 = 0.086797 below the origin.
     */
    private static final double DEFAULT_FOOT_Y_OFFSET = 0.018;
    protected double footBaseCylYOffset;
    protected float cylinderHeight;
    private JointSize size;

    @Inject
    public JointHouseFootUR5UR10G3(JointSize size, RobotAppearance robotAppearance, Link link) {
        this.size = size;
        setHeight(size);
        createGeometry(size, robotAppearance, link, DEFAULT_FOOT_Y_OFFSET);
    }

    public JointHouseFootUR5UR10G3(JointSize size, RobotAppearance robotAppearance, Link link, double footYOffset) {
        this.size = size;
        setHeight(size);
        createGeometry(size, robotAppearance, link, footYOffset);
    }

    @Override
    public void createGeometry(JointSize size, RobotAppearance robotAppearance, Link link, double footYOffset) {
        footBaseCylYOffset = Link.getHeightTriplet(size)[1] + footYOffset;

        // Add base
        Cylinder cylinder = new Cylinder(JointHouse.getRadius(size), cylinderHeight, robotAppearance.metalAppearance);
        Transform3D houseTransform = new Transform3D();
        houseTransform.setTranslation(new Vector3d(0, -footBaseCylYOffset, 0));
        addNode(cylinder, houseTransform);

        // The link's transform is copied once here, so later changes to the link do not move the
        // foot.
        setLinkTransform(link);
    }

    @Override
    public void setHeight(JointSize size) {
        cylinderHeight = 0.15f * JointHouse.getHeight(size);
    }

    @Override
    public void setLinkTransform(Link link) {
        Transform3D linkTransform = new Transform3D();
        link.getTransform(linkTransform);
        this.setTransform(linkTransform);
    }

    @Override
    public void addNode(Node node, Transform3D transform) {
        // Each node gets its own TransformGroup so its translation applies to that node alone.
        TransformGroup tg = new TransformGroup(transform);
        tg.addChild(node);
        addChild(tg);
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
