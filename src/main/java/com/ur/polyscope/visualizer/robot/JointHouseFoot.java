/*
 * Abstract TransformGroup for the foot under a robot's base joint: subclasses build its geometry
 * and report the joint size, vertical offset and cable offset that FirstLink uses to place the
 * housing and power cable.
 */
package com.ur.polyscope.visualizer.robot;

import com.ur.view.constants.dev.JointSize;

import javax.media.j3d.Node;
import javax.media.j3d.Transform3D;
import javax.media.j3d.TransformGroup;

abstract class JointHouseFoot extends TransformGroup {

    abstract void setHeight(JointSize size);

    abstract void createGeometry(JointSize size, RobotAppearance robotAppearance, Link baseLink, double jointHouseHeight);

    abstract void setLinkTransform(Link baseLink);

    abstract void addNode(Node node, Transform3D transform);

    abstract double getFootBaseYOffset();

    abstract JointSize getJointSize();

    abstract float getXoffsetFootCable(JointSize jointSize);
    
}
