/*
 * Builds a small sphere that marks the tool center point once, wrapped in a
 * SetVisibilityDecorator, then moves it and shows or hides it. get3DVisualization must run first:
 * until it has, setVisible and both setTCPPosition overloads do nothing. Later calls return the
 * same node after calling detach on the decorator, and ignore the appearance and type passed in.
 * The Pose6d overload screens out NaN values before handing a Transform3D to the other overload.
 */
package com.ur.polyscope.visualizer;

import com.sun.j3d.utils.geometry.Sphere;
import com.ur.monitor.model.Pose6d;
import com.ur.polyscope.visualizer.robot.RobotAppearance;

import javax.media.j3d.Appearance;
import javax.media.j3d.Node;
import javax.media.j3d.Transform3D;
import javax.media.j3d.TransformGroup;
import javax.vecmath.Vector3d;

class TCPVisualization {
	private SetVisibilityDecorator visibilityDecorator;
	private TransformGroup toolCenterPointGroup;
	
	Node get3DVisualization(RobotAppearance robotAppearance, VisualizationType visualizationType) {
		if (isInitialized()) {
			visibilityDecorator.detach();
			return visibilityDecorator.getJ3DNode();
		}
		toolCenterPointGroup = new TransformGroup();
		// Without write capability, setTransform would fail once the group is part of a live
		// Java3D scene graph, so the marker could not follow the TCP.
		toolCenterPointGroup.setCapability(TransformGroup.ALLOW_TRANSFORM_WRITE);

		// Add a sphere with 1cm radius at the TCP
		float radius = 0.01f;
		Appearance appearance;
		// Shadow robots draw the marker with the metal appearance; real robots use the blue TCP
		// appearance.
		if (visualizationType.isShadow()) {
			appearance = robotAppearance.metalAppearance;
		} else {
			appearance = robotAppearance.blueTCPAppearance;
		}
		toolCenterPointGroup.addChild(new Sphere(radius, appearance));
		visibilityDecorator = new SetVisibilityDecorator(toolCenterPointGroup);
		return visibilityDecorator.getJ3DNode();
	}
	
	void setVisible(boolean visible) {
		if (!isInitialized()) {
			return;    // no-op until initialized
		}
		visibilityDecorator.setVisible(visible);
	}

	void setTCPPosition(Pose6d tcpInBaseCoordinates) {
		Vector3d p = tcpInBaseCoordinates.getPos();
		Vector3d o = tcpInBaseCoordinates.getRot();

		// Fall back to the default pose when any component is NaN
		if (Double.isNaN(p.x) || Double.isNaN(p.y) || Double.isNaN(p.z) ||
				Double.isNaN(o.x) || Double.isNaN(o.y) || Double.isNaN(o.z)) {
			// The whole pose is replaced, so a single NaN component discards the other five values
			// as well.
			tcpInBaseCoordinates = new Pose6d();
		}
		setTCPPosition(tcpInBaseCoordinates.getTransform3D());
	}
	
	void setTCPPosition(Transform3D tcpInBaseCoordinates) {
		// Calls made before get3DVisualization are dropped, not stored, so the marker starts at
		// its default transform until the next update.
		if (isInitialized()) {
			toolCenterPointGroup.setTransform(tcpInBaseCoordinates);
		}
	}

	private boolean isInitialized() {
		if (visibilityDecorator != null) {
			return true;
		} else {
			return false;
		}
	}
}
