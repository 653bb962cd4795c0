package com.ur.polyscope.visualizer.geom;

import com.ur.polyscope.visualizer.MaterialDB;
import com.ur.polyscope.visualizer.ProgramVisualization;
import com.ur.polyscope.visualizer.RobotCanvas3D;
import com.ur.util.logging.Log;

import java.util.concurrent.locks.ReentrantLock;

import javax.inject.Inject;
import javax.media.j3d.Appearance;
import javax.media.j3d.ColoringAttributes;
import javax.media.j3d.LineAttributes;
import javax.media.j3d.Material;
import javax.media.j3d.Transform3D;
import javax.media.j3d.TransparencyAttributes;
import javax.vecmath.Color3f;
import javax.vecmath.Vector3d;

/**
 * This class holds that part of the GeomFeature, which is related to
 * visualization of the features (Points, vectors, etc).
 */
public abstract class ViewableGeomFeature extends GeomFeature {
    private static final boolean LOCK_MUST_BE_FAIR = true;
    transient protected ProgramVisualization programVisualization = null;
    // The canvas that is told to update its camera when the view of this feature changes
    transient private RobotCanvas3D robotCanvas3dViewSubscriber = null;
    /**
     * There is a difference between the camera transform and the transform. The transform represents the position
     * of the feature (for instance point or plane feature). The camera transform represents the desired position of
     * the view in relation to the feature.
     */
    transient private Transform3D cameraTransform;
    transient private ReentrantLock cameraTransformLock;
    /**
     * This value is true, if the reset method has been called at least once. This is because when the
     * camera transform is requested, the reset method must have been called at least once (if not it will
     * be called automatically).
     */
    transient private boolean hasBeenReset = false;

    @Inject
    protected ViewableGeomFeature() {
        super();
        cameraTransform = new Transform3D();
        cameraTransformLock = new ReentrantLock(LOCK_MUST_BE_FAIR);
    }

    public abstract void moveView(double x, double y, double z);

    /**
     * Returns the offset for the point in 6D
     * x,y,z is spatial vector
     * rx,ry,rz is rotation vector
     */
    public abstract double[] getView();

    protected void setNewCameraTransform(Transform3D newCameraTransform) {
        getLock().lock();
        try {
            this.cameraTransform = new Transform3D(newCameraTransform);
        } finally {
            getLock().unlock();
        }
    }

    /**
     * Separate from GeomFeature's private lock, so the camera transform and the feature transform
     * never share a lock.
     */
    private ReentrantLock getLock() {
        if (cameraTransformLock == null)
            cameraTransformLock = new ReentrantLock(LOCK_MUST_BE_FAIR);

        return cameraTransformLock;
    }

    public Transform3D getCameraTransform() {
        return getCameraTransform(new Transform3D());
    }

    /**
     * Copies the camera transform into the given transform and returns it.
     */
    public Transform3D getCameraTransform(Transform3D resultCameraTransform) {
        // First make sure that the view has been reset at
        // least once, otherwise the camera view cannot be returned.
        if (!hasBeenReset) {
            hasBeenReset = true;
            resetView();
        }

        // The field is read once, and the lock is taken only when the value is missing.
        // recalculateViewTransform must then assign cameraTransform, or the copy below receives
        // null. The lock is reentrant, so setNewCameraTransform can be called from there.
        Transform3D oldCameraTransform = cameraTransform;

        if (oldCameraTransform == null) {
            getLock().lock();

            try {
                if (cameraTransform == null)
                    recalculateViewTransform();

                oldCameraTransform = cameraTransform;
            } finally {
                getLock().unlock();
            }
        }

        // Copies into the caller's object; the stored camera transform is never handed out.
        resultCameraTransform.set(oldCameraTransform);

        return resultCameraTransform;
    }

    // Resets the camera view of this feature
    public abstract void resetView();


    /**
     * Set the camera transform according to the variables controlling the camera.
     * After this call you probably want to call publishViewChanges() to force visible update
     */
    public abstract void recalculateViewTransform();

    protected void publishViewChanges() {
        // Copied to a local, so clearing the subscriber concurrently cannot null it between the
        // check and the queued update.
        final RobotCanvas3D rc3dFinal = robotCanvas3dViewSubscriber;
        if (rc3dFinal == null) {
            return;
        }

        // The camera update is queued on the canvas instead of running on the calling thread.
        rc3dFinal.addQueue(new Runnable() {
            public void run() {
                rc3dFinal.updateCamera(ViewableGeomFeature.this);
            }
        });
    }

    /**
     * Add/replace the current subscriber with this. Note that since a view is displayed in one single robotCanvas3d window -
     * this only makes sense for one single entity
     */
    public void setViewSubscriber(RobotCanvas3D viewSubscriber) {
        // Only one canvas is kept. The same canvas again is a no-op; a different canvas replaces
        // the old one after a warning.
        if (robotCanvas3dViewSubscriber == viewSubscriber) {
            return;
        }

        if (robotCanvas3dViewSubscriber != null) {
            Log.error("Warning: ViewableGeomFeature " + this.getClass().getName() + " tries to get more than one subscribers ");
            Log.error("Suspect memory leak (forgetting to unsubscribe)");
        }
        robotCanvas3dViewSubscriber = viewSubscriber;
        publishViewChanges();
    }

    public void setProgramVisualization(ProgramVisualization programVisualisation) {
        Log.error("ViewableGeomFeature.setProgramVisualization() Error: Method not implemented in class = " + this.getClass());
    }

    public void removeThisReferenceToBeUpdated() {
        robotCanvas3dViewSubscriber = null;
    }

    public void removeAllSubscribers() {
        super.removeAllSubscribers();
        robotCanvas3dViewSubscriber = null;
    }

    public void applyShowAxesChoice(ProgramVisualization programVisualization) {
        if (getShowAxes() && !isUndefined()) {
            // The transform is recalculated first, so the axes are drawn at the current position.
            recalculateTransform();
            programVisualization.showTransformCoordinateSystemForFeature(this);
            addGeomFeatureChangedListener(programVisualization);
        } else {
            // When axes are off or the feature is undefined, all coordinate systems are hidden,
            // not just this feature's. showTransformAxes below only ever shows axes.
            programVisualization.setCoordinateSystemsVisibleState(false);
            removeGeomFeatureChangedListener(programVisualization);
        }
    }

    public void showTransformAxes(ProgramVisualization programVisualization) {
        if (getShowAxes() && !isUndefined()) {
            recalculateTransform();
            programVisualization.showTransformCoordinateSystemForFeature(this);
            addGeomFeatureChangedListener(programVisualization);
        }
    }

    protected Appearance getGeomFeatureAppearance() {
        Appearance app = new Appearance();
        LineAttributes lineAttributes = new LineAttributes();
        lineAttributes.setLineWidth(2);
        app.setLineAttributes(lineAttributes);
        Material material = MaterialDB.get(MaterialDB.MaterialID.GREEN_PLASTIC);
        app.setMaterial(material);

        Color3f diffuseColor = new Color3f();
        material.getDiffuseColor(diffuseColor);
        app.setColoringAttributes(new ColoringAttributes(diffuseColor, ColoringAttributes.FASTEST));

        // Blended transparency of 0.4 lets geometry behind the feature show through.
        app.setTransparencyAttributes(new TransparencyAttributes(TransparencyAttributes.BLENDED, 0.4f));

        return app;
    }

    /**
     * Appends this objects code representation, to the script buffer, as it is needed
     * for a speedj movement.
     * @param program The program to append to
     * @param speedLinear The linear speed
     * @param speedAngular The angular speed
     */
    public abstract void appendSpeedJogScriptCode(StringBuffer program, Vector3d speedLinear, Vector3d speedAngular);

    public void setOnline(boolean online) {

    }
}
