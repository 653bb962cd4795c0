/*
 * Position node in a motion graph: it links to previous and next position nodes, outgoing motions
 * and blends, and reports its type, its stop, circle and process-move flags, and its blend radius.
 * Joint and tool positions each come in a plain and an actual form.
 */
package com.ur.polyscope.visualizer.viewfacade;

import com.ur.monitor.model.JointPositionVector;

import java.util.Set;

import javax.vecmath.Point3d;

public interface VisualizerPositionNode {
    JointPositionVector getActualJointPositionVector();

    boolean isStopPoint();

    double getBlendRadius();

    boolean isUndefined();

    boolean isCircleDefiningNode();

    Set<? extends VisualizerPositionNode> getNextPositionNodes();

    Set<? extends VisualizerPositionNode> getPreviousPositionNodes();

    PositionNodeType getType();

    JointPositionVector getJointPositionVector();

    Point3d getActualToolPosition();

    Point3d getToolPosition();

    Set<? extends VisualizerBlend> getBlends();

    Set<? extends VisualizerMotion> getNextMotions();

    boolean isProcessMoveNode();
}
