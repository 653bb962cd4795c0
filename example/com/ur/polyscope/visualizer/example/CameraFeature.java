/*
 * Does the host's part: PolyScope's camera feature. Its view is distance, azimuth and elevation of the
 * camera, which looks at the origin of the feature.
 */
package com.ur.polyscope.visualizer.example;

import com.ur.lang.PrimitiveUtils;
import com.ur.polyscope.visualizer.geom.ViewableGeomFeature;

import javax.inject.Inject;
import javax.media.j3d.Transform3D;
import javax.vecmath.Point3d;
import javax.vecmath.Vector3d;

public class CameraFeature extends ViewableGeomFeature {

    private static final double[] DEFAULT_VIEW = {2.2, -2.2, 0.45};
    private final double[] view = DEFAULT_VIEW.clone();

    @Inject
    public CameraFeature() {
        setName("Camera");
    }

    @Override
    public void recalculateTransform() {
        publishTransformChanges();
    }

    /** Moves the camera by the given distance (within the zoom range of 0.3 to 5), azimuth and elevation. */
    @Override
    public void moveView(double distance, double azimuth, double elevation) {
        view[0] = PrimitiveUtils.between(view[0] + distance, 0.3, 5);
        view[1] += azimuth;
        view[2] = PrimitiveUtils.between(view[2] + elevation, -1.5, 1.5);
        recalculateViewTransform();
        publishViewChanges();
    }

    @Override
    public double[] getView() {
        return view.clone();
    }

    @Override
    public void resetView() {
        System.arraycopy(DEFAULT_VIEW, 0, view, 0, view.length);
        recalculateViewTransform();
        publishViewChanges();
    }

    @Override
    public void recalculateViewTransform() {
        Point3d target = new Point3d(getTransformPosition());
        Point3d eye = new Point3d(Math.cos(view[2]) * Math.cos(view[1]), Math.cos(view[2]) * Math.sin(view[1]), Math.sin(view[2]));
        eye.scaleAdd(view[0], target);
        Transform3D camera = new Transform3D();
        camera.lookAt(eye, target, new Vector3d(0, 0, 1));
        camera.invert();
        setNewCameraTransform(camera);
    }

    @Override
    public boolean isUndefined() {
        return false;
    }

    /** The camera is not jogged. */
    @Override
    public void appendSpeedJogScriptCode(StringBuffer program, Vector3d speedLinear, Vector3d speedAngular) {
    }
}
