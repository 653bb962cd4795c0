package com.ur.polyscope.visualizer.geom;

import com.ur.lang.StringUtils;
import com.ur.monitor.model.Pose6d;
import com.ur.polyscope.viewfacade.NamedEntity;
import com.ur.polyscope.viewfacade.aspects.NameChange;
import com.ur.polyscope.viewfacade.aspects.interception.NameChangeAspect;
import com.ur.polyscope.viewfacade.installation.InstallationStateListener;
import com.ur.polyscope.visualizer.viewfacade.ISetupFeatureContainerNode;
import com.ur.polyscope.visualizer.viewfacade.ISetupTreeContainer;
import com.ur.util.event.EventNotificationService;
import com.ur.util.event.NotificationStrategy;
import com.ur.util.logging.Log;

import java.util.Collections;
import java.util.HashSet;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.locks.ReentrantLock;

import javax.inject.Inject;
import javax.inject.Provider;
import javax.media.j3d.Transform3D;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.vecmath.Matrix3d;
import javax.vecmath.Vector3d;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public abstract class GeomFeature extends DefaultMutableTreeNode implements NamedEntity {

    /**
     * Used by sameAs: for example, origins 0.005 apart count as the same location, while origins
     * 0.02 apart do not.
     */
    protected final static double MAXIMUM_DISTANCE_OF_FEATURE_COORDINATE_TO_BE_CONSIDERED_EQUAL = 0.01;
    private static final boolean LOCK_MUST_BE_FAIR = true;
    protected String name;
    /**
     * Transient, so this is null after deserialization; access it through
     * getGeomFeatureChangedListeners.
     */
    private transient Set<GeomFeatureChangedListener> subscriberList = Collections.synchronizedSet(new HashSet<GeomFeatureChangedListener>());
    private transient boolean ignoreChanges;
    private UUID id;
    private Transform3D transform;

    /**
     * Whether the geom feature is variable or not.
     */
    private boolean isVariable = false;

    private boolean persistedIsVariable = false;

    /**
     * Whether to show the transform axes when things are visualized in the 3D view.
     */
    private boolean showAxes = false;
    private Provider<ISetupTreeContainer> setupTreeContainerProvider;
    private String forceModeScriptCode;
    private boolean hiddenSubFeature;
    /**
     * Transient and null after deserialization; always obtain it through getLock().
     */
    private transient ReentrantLock transformLock;

    // Join point of setName, used by the woven name change aspect
    private static JoinPoint.StaticPart ajc$tjp_0;

    static {
        ajc$preClinit();
    }

    @Inject
    public GeomFeature() {
        this.id = UUID.randomUUID();
        this.transform = new Transform3D();
        // A fair lock grants access to waiting threads in arrival order.
        transformLock = new ReentrantLock(LOCK_MUST_BE_FAIR);
    }

    @Inject
    public void setSetupTreeContainerProvider(Provider<ISetupTreeContainer> setupTreeContainerProvider) {
        this.setupTreeContainerProvider = setupTreeContainerProvider;
    }

    public void setHiddenSubFeature(boolean hiddenSubFeature) {
        this.hiddenSubFeature = hiddenSubFeature;
    }

    public boolean isHiddenSubFeature() {
        return hiddenSubFeature;
    }

    public boolean hasHiddenSubFeatureChildren() {
        return false;
    }

    /**
     * Gets the id.
     */
    public UUID getId() {
        return id;
    }

    /**
     * Sets the id.
     *
     * @param id The id to set.
     */
    public void setId(UUID id) {
        this.id = id;
    }

    public abstract void recalculateTransform();

    /**
     * Sets a copy of the given transform as the transform of the geom feature.
     */
    public void setNewTransform(Transform3D newTransform) {
        // Stores a copy, so later changes to the caller's object do not alter this feature.
        getLock().lock();
        try {
            this.transform = new Transform3D(newTransform);
        } finally {
            getLock().unlock();
        }
    }

    /**
     * Recreates the lock when the transient field is missing.
     */
    private ReentrantLock getLock() {
        if (transformLock == null)
            transformLock = new ReentrantLock(LOCK_MUST_BE_FAIR);

        return transformLock;
    }

    public void setTransformAccordingToRobotState(Pose6d toolPose) {

    }

    public void copyValuesFromEntity(GeomFeature entityToCopyValuesFrom) {

    }

    @NameChange
    public void setName(String newName) {
        // setName goes through NameChangeAspect's around advice; the name changes only if the
        // aspect invokes the closure, which calls setName_aroundBody0.
        JoinPoint point = Factory.makeJP(ajc$tjp_0, this, this, newName);
        NameChangeAspect aspect = NameChangeAspect.aspectOf();
        Object[] state = new Object[]{this, newName, point};
        aspect.aroundAnnotatedMethod(new GeomFeature$AjcClosure1(state).linkClosureAndJoinPoint(69648));
    }

    static final void setName_aroundBody0(GeomFeature feature, String newName, JoinPoint point) {
        // Null, empty or whitespace-only names are ignored: the old name stays and no change is
        // announced.
        if (StringUtils.isNullOrOnlyWhitespace(newName)) {
            return;
        }
        feature.name = newName;
        // The name is assigned before notifying, so installation listeners and the tree refresh
        // see the new name.
        feature.environmentChange();

        // The following will update the view to show the new name in the JTree
        feature.featureViewNeedsToBeUpdated();
    }

    public String getName() {
        return name;
    }

    /**
     * The tree shows this text. When no name has been set, the class name is shown instead.
     */
    public String toString() {
        if (name != null) {
            return name;
        } else {
            return this.getClass().getName();
        }
    }

    /**
     * Makes all child features update their position references.
     */
    public void makeNewPositionReferences() {
        // Recurses depth-first. Children that are not GeomFeatures are logged and skipped, not
        // removed; a null child is logged as "null".
        for (int i = 0; i < getChildCount(); i++) {
            Object object = this.getChildAt(i);
            if (object instanceof GeomFeature) {
                GeomFeature geomFeature = (GeomFeature) object;
                geomFeature.makeNewPositionReferences();
            } else {
                Log.error("There was a '" + (object == null ? null : object.getClass().getName()) + "' child in the " + this.getClass().getName());
            }
        }
    }

    /**
     * Expresses a tool pose given in base coordinates in this feature's frame by applying the
     * inverse of the feature transform.
     */
    public Pose6d calculateToolPoseInFeatureCoordinates(Pose6d toolPoseInBaseCoordinates) {
        Transform3D t3dRotated = toolPoseInBaseCoordinates.getTransform3D();
        Pose6d rotatedToolPose = Pose6d.getPose6dEquivalentOfTransform3D(t3dRotated);
        Transform3D t3d = new Transform3D(getTransform());
        rotatedToolPose = rotatedToolPose.getInverseTransformed(t3d);

        return rotatedToolPose;
    }

    /**
     * Returns the pose in the feature frame as the pose of the specified pose in
     * the base of the robot
     *
     * @param poseInFeatureFrame The pose in the specified pose frame
     * @return The equivalent pose, as seen from the robots base
     */
    public Pose6d transformPoseInFeatureFrameToPoseInBaseFrame(Pose6d poseInFeatureFrame) {
        Pose6d poseInBaseFrame = poseInFeatureFrame.getTransformed(getTransform());
        Transform3D t3d = poseInBaseFrame.getTransform3D();

        return Pose6d.getPose6dEquivalentOfTransform3D(t3d);
    }

    public String getScriptCode() {
        Transform3D t3d = new Transform3D(getTransform());

        return Pose6d.getPose6dEquivalentOfTransform3D(t3d).toString();
    }

    public String getForceModeScriptCode() {
        return getScriptCode();
    }

    /**
     * Add a new subscriber, add to list.
     */
    public void addGeomFeatureChangedListener(GeomFeatureChangedListener subscriber) {
        // A new listener is notified at once, so it starts from the current transform. A repeated
        // add does not duplicate the entry, but the listener is notified again.
        getGeomFeatureChangedListeners().add(subscriber);
        subscriber.transformHasChanged(this);

        // Exceeding 10 listeners only logs a warning; nothing is rejected.
        if (subscriberList.size() > 10) {
            Log.info("GeomFeature.addSubscriber() Warning: There is now " + subscriberList.size() + " subscribers ");
            Log.info("Suspect memory leak (forgetting to unsubscribe)");
        }
    }

    public void removeGeomFeatureChangedListener(GeomFeatureChangedListener subscriber) {

        getGeomFeatureChangedListeners().remove(subscriber);
    }

    /**
     * Publish that the move has happened to the subscribers.
     */
    protected void publishTransformChanges() {
        Set<GeomFeatureChangedListener> listeners = getGeomFeatureChangedListeners();
        if (!listeners.isEmpty()) {
            // Iterating a synchronized set requires holding its monitor. Other threads' add and
            // remove calls wait until the loop ends. A listener must not add or remove listeners
            // on this feature from inside its callback, or the iteration fails.
            synchronized (listeners) {
                for (GeomFeatureChangedListener gf : listeners) {
                    gf.transformHasChanged(this);
                }
            }
        }

        // ignoreChanges suppresses only the global broadcast; directly subscribed listeners above
        // are still notified.
        if (!isIgnoreChanges()) {
            EventNotificationService.notify(GeomFeatureChangedListener.class, new NotificationStrategy<GeomFeatureChangedListener>() {
                @Override
                public void notify(GeomFeatureChangedListener listener) {
                    listener.transformHasChanged(GeomFeature.this);
                }
            });
        }
    }

    public void removeAllSubscribers() {
        getGeomFeatureChangedListeners().clear();
    }

    /**
     * Gets the subscriber list.
     * The list is transient and may be missing after deserialization, so it is
     * created lazily here using double checked locking.
     *
     * @return A thread safe Set of GeomFeatureChangedListeners
     */
    private Set<GeomFeatureChangedListener> getGeomFeatureChangedListeners() {
        if (subscriberList == null) {
            synchronized (this) {
                if (subscriberList == null)
                    subscriberList = Collections.synchronizedSet(new HashSet<GeomFeatureChangedListener>());
            }
        }
        return subscriberList;
    }

    public Transform3D getTransform() {
        // Callers get a copy, so changing the result never alters the feature. A missing transform
        // is replaced by the identity transform.
        final Transform3D transformToReturn = new Transform3D();

        getLock().lock();

        try {
            if (transform == null)
                transform = new Transform3D();

            transformToReturn.set(transform);
        } finally {
            getLock().unlock();
        }

        return transformToReturn;
    }

    public boolean isUndefined() {
        return true;
    }

    /**
     * Return true if the class of the object is a class or extends the Class specified
     * by the parameter.
     *
     * @param c the class specifying the class to determine if this class is
     * @return True if of specified class
     */
    public boolean isInstanceOf(Class<?> c) {
        // This is the reverse of instanceof: it is true when c is this class or one of its
        // supertypes or interfaces.
        return c.isAssignableFrom(this.getClass());
    }

    public boolean isJoggableEnabled() {
        return false;
    }

    public void setJoggableEnabled(boolean joggable) {
    }

    public boolean getShowAxes() {
        return showAxes;
    }

    public void setShowAxes(boolean showAxes) {
        // Installation listeners are notified only on an actual change.
        if (this.showAxes != showAxes) {
            this.showAxes = showAxes;
            notifyInstallationHasChanged();
        }
    }

    protected void notifyInstallationHasChanged() {
        EventNotificationService.notify(InstallationStateListener.class, new NotificationStrategy<InstallationStateListener>() {
            @Override
            public void notify(InstallationStateListener listener) {
                listener.installationModified();
            }
        });
    }

    public Vector3d getTransformPosition() {
        Vector3d position = new Vector3d();
        Transform3D transformLocal = getTransform();
        transformLocal.get(position);
        return position;
    }

    public Matrix3d getTransformRotation() {
        Matrix3d rotMat = new Matrix3d();
        Transform3D transformLocal = getTransform();
        transformLocal.get(rotMat);
        return rotMat;
    }

    public boolean persistedIsVariable() {
        return persistedIsVariable;
    }

    public void setPersistedIsVariable(boolean persistedIsVariable) {
        this.persistedIsVariable = persistedIsVariable;
    }

    public boolean isVariable() {
        return isVariable;
    }

    /**
     * Set the <code>isVariable</code> value of this geom feature, and triggers a change on the associated
     * <code>GeomFeatureObserver</code>, if there are any.
     *
     * @param isVariable <b>true</b>, if this geom feature is variable.
     * @param checkOtherFeatures whether matching features with the same name are updated and observers notified
     */
    public void setIsVariable(boolean isVariable, boolean checkOtherFeatures) {
        // Do nothing if no real changes.
        if (this.isVariable == isVariable)
            return;

        this.isVariable = isVariable;

        // The value is stored and installation listeners are notified before matching features are
        // updated.
        environmentChange();

        if (!checkOtherFeatures) {
            return;
        }

        // Requires the injected setup tree provider; only reached when checkOtherFeatures is true.
        for (GeomFeature feature : setupTreeContainerProvider.get().getFeatureContainerNode().getAllGeomNodes()) {
            if (this != feature) {
                // If it is another feature, then compare the name and location to see if they
                // are same as this feature.
                if (Objects.equals(getName(), feature.getName()) && sameAs(feature)) {
                    // Passing false stops matched features from searching further and from
                    // notifying observers, so GeomFeatureObserver.typeChanged fires only once, for
                    // this feature.
                    feature.setIsVariable(isVariable, false);
                }
            }
        }

        // Notify the observers
        EventNotificationService.notify(GeomFeatureObserver.class, new NotificationStrategy<GeomFeatureObserver>() {
            @Override
            public void notify(GeomFeatureObserver listener) {
                listener.typeChanged(GeomFeature.this);
            }
        });
    }

    /** Whether the feature has the same location: their origins lie within the distance that counts as equal. */
    private boolean sameAs(GeomFeature feature) {
        // getTransformPosition returns a new vector, so subtracting in place leaves the stored
        // transform untouched.
        Vector3d difference = getTransformPosition();
        difference.sub(feature.getTransformPosition());
        return difference.length() <= MAXIMUM_DISTANCE_OF_FEATURE_COORDINATE_TO_BE_CONSIDERED_EQUAL;
    }

    public void environmentChange() {
        notifyInstallationHasChanged();
    }

    protected void featureViewNeedsToBeUpdated() {
        // Does nothing until the provider is injected, or when it yields no container.
        if (setupTreeContainerProvider == null)
            return;

        ISetupTreeContainer container = setupTreeContainerProvider.get();

        if (container != null) {
            container.getSetupTreeModel().nodeChanged(this);
        }
    }

    /**
     * True only when the direct parent is the feature container node.
     */
    public boolean isFirstLevelFeature() {
        boolean isFirstLevelFeature = false;
        if (getParent() != null) {
            if (getParent() instanceof ISetupFeatureContainerNode) {
                isFirstLevelFeature = true;
            }
        }
        return isFirstLevelFeature;
    }

    private boolean isIgnoreChanges() {
        return ignoreChanges;
    }

    public void setIgnoreChanges(boolean ignoreChangesState) {
        this.ignoreChanges = ignoreChangesState;
    }

    public Pose6d getTcpOffset() {
        return null;
    }

    private static void ajc$preClinit() {
        Factory factory = new Factory("GeomFeature.java", GeomFeature.class);
        ajc$tjp_0 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "setName", "com.ur.polyscope.visualizer.geom.GeomFeature",
                        "java.lang.String", "newName", "", "void"), 106);
    }
}
