package com.ur.polyscope.visualizer;

import com.sun.j3d.utils.pickfast.PickCanvas;
import com.sun.j3d.utils.universe.SimpleUniverse;
import com.ur.monitor.RobotState;
import com.ur.monitor.RobotStateListener;
import com.ur.monitor.model.JointPositionVector;
import com.ur.monitor.model.Pose6d;
import com.ur.monitor.model.RobotIdentification;
import com.ur.polyscope.visualizer.geom.ViewableGeomFeature;
import com.ur.polyscope.visualizer.robot.Robot3D;
import com.ur.polyscope.visualizer.robot.RobotAppearance;
import com.ur.polyscope.visualizer.robot.RobotFactory;
import com.ur.polyscope.visualizer.viewfacade.ConfigurationState;
import com.ur.polyscope.visualizer.viewfacade.FeaturesLookup;
import com.ur.polyscope.visualizer.viewfacade.ISetupFeatureContainerNode;
import com.ur.util.Waiting;
import com.ur.util.event.EventNotificationService;
import com.ur.util.logging.Log;
import com.ur.view.constants.dev.RobotType;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import javax.inject.Provider;
import javax.media.j3d.Background;
import javax.media.j3d.BadTransformException;
import javax.media.j3d.Behavior;
import javax.media.j3d.BoundingSphere;
import javax.media.j3d.BranchGroup;
import javax.media.j3d.Canvas3D;
import javax.media.j3d.PickInfo;
import javax.media.j3d.Transform3D;
import javax.media.j3d.TransformGroup;
import javax.media.j3d.WakeupOnElapsedFrames;
import javax.vecmath.Point3d;
import javax.vecmath.Quat4d;
import javax.vecmath.Vector3d;

/** This class sets up the 3D scene and connects the commonly used functions to the scenegraph. 
*/
public final class RobotCanvas3D extends Canvas3D implements RobotStateListener {
    /**
     * Visibility follows the position data before the early returns, so the robot hides or shows
     * even while configuration data is still missing.
     */
    @Override public void updateRobotState(RobotState robotState) {
        setRobotVisible(robotState.hasReceivedPositionData);
        if (configurationState.configurationDataNotReceivedFromController()) return;
        if (!robotState.hasReceivedPositionData) return;
        RobotType robotType = robotIdentificationProvider.get().robotType();
        // The robot is redrawn only when the type changes to a defined one, so UNDEFINED never
        // replaces a drawn robot.
        if (robotType!=currentlyDrawn && RobotType.UNDEFINED != robotType) {
            initializeRobotGraphics(robotType);
        }
    }

	private Provider<RobotIdentification> robotIdentificationProvider;
	private ConfigurationState configurationState;

    /** The RobotCanvas3D and these provide an interface between robot-specific code. 
     * Thread safety largely depends on the preSetVisible, it being set true or false 
     * before changing a presentation and then checked before adding anything to the robot canvas queue.*/
    private ViewableGeomFeature viewableGeomFeature;
	/**
	 * Set when the robot is redrawn with no feature attached; the next setViewableGeomFeature
	 * applies the reset once and clears it.
	 */
	private boolean viewFeatureNeedsToBeReset=false;
    /**
     * Written and read under visibleMutex in addQueue; while false, queued actions are dropped,
     * not deferred.
     */
    private boolean preSetVisible = false;
	private FeaturesLookup featuresLookup;

    /** an object used as a signalling lock between setting the visibility of the panel and adding queued actions. */
    private final Object visibleMutex = new Object();

    /**
     * In milliseconds, so at most 20 frames per second.
     */
    private static final long MINIMUM_FRAME_CYCLE_TIME = 50L; // min time update scene (to save on CPU time)

    /** For posting relevant information on top of the rendered robot */
    private final Set<J3DComponent> components = new HashSet<J3DComponent>();

    /** Specialization of a view for URRobot using Java 3D */
    private final RobotAppearance robotAppearance;

    private BranchGroup scene;

    private UpdateBehaviorQueue updateBehaviorQueue;
    private final Robot3D robot;
    private final TCPVisualization tcp;
    private UpdateTransitionBehavior updateTransitionBehavior;

    private final TCPVisualization shadowTcp;
    private final RobotAppearance shadowRobotAppearance;
    private final Robot3D shadowRobot;

    /**
     * Radius of the bounds for the background and both behaviors; they are active only while the
     * view platform is within these bounds of the origin.
     */
    private static final double BOUND_SIZE = 400.0;
    private PickCanvas pickCanvas;
    private boolean robotVisible = true;
    private RobotType currentlyDrawn = RobotType.UNDEFINED;
    private boolean robotAttached = true;
    private boolean showTcp = true;
    private boolean shadowRobotAttached = false;
    private boolean showShadowTcp = false;
	/**
	 * In milliseconds; 800 gives a 0.8 s camera transition.
	 */
	private int transition_time = 800;
 

    	/** Creates Java 3D scene graph
    	 *
        * @param featuresLookup lookup of the feature container providing the camera view
        * @param robotFactory builds the robot representations used in the Java 3D scene
        * @param robotIdentificationProvider provides the type of the connected robot
        * @param configurationState state of the configuration data from the controller
        * @param robotAppearance appearance of the robot and the scene
    	 */
    public RobotCanvas3D(FeaturesLookup featuresLookup,RobotFactory robotFactory, Provider<RobotIdentification> robotIdentificationProvider, ConfigurationState configurationState, RobotAppearance robotAppearance) {
        // Canvas3D needs a graphics configuration at construction, so the preferred one is taken
        // here.
        super(SimpleUniverse.getPreferredConfiguration());
		this.featuresLookup = featuresLookup;
        this.robotIdentificationProvider = robotIdentificationProvider;
		this.configurationState = configurationState;
        this.robotAppearance = robotAppearance;
        robot = robotFactory.build(robotAppearance,VisualizationType.REAL);
        tcp = new TCPVisualization();
        try {
            // The shadow appearance is a fresh instance of the same class, so that class needs an
            // accessible no-arg constructor or construction fails with a RuntimeException. Its
            // metal material is swapped for its shadow material.
            shadowRobotAppearance = robotAppearance.getClass().newInstance();
            shadowRobotAppearance.metalAppearance = shadowRobotAppearance.shadowAppearance;
        } catch (Exception e) {
            throw new RuntimeException("Could not create shadow robot appearance",e);
        }
        shadowRobot = robotFactory.build(shadowRobotAppearance, VisualizationType.SHADOW);
        shadowTcp = new TCPVisualization();
        // init must run after the robots and TCPs exist, because createSceneGraph adds them to the
        // scene.
        init();
        bindComponentListeners();
        // Registered last, so state updates cannot arrive before the scene graph exists.
        EventNotificationService.register(this, RobotStateListener.class, this);
    }
    
	/**
	 * The scene is live and compiled; only a BranchGroup can be added to it, which
	 * ALLOW_CHILDREN_EXTEND permits.
	 */
	public void addNodeToScene(javax.media.j3d.Node node) {
		scene.addChild(node);
	}

    private void bindComponentListeners(){
        this.addMouseListener(new ComponentsEventForwardingMouseListener());
        this.addMouseMotionListener(new ComponentsEventForwardingMouseListener());
    }


    
	public void init() {

        // Calls the superclass directly: the override would reach updateBehaviorQueue, which
        // createSceneGraph has not created yet.
        super.setVisible(false);
        setDoubleBufferEnable(true);

        // Create a simple scene graph, using a convenience utility class from Java3D
        SimpleUniverse simpleU = new SimpleUniverse(this);
        simpleU.getViewer().getView().setMinimumFrameCycleTime(MINIMUM_FRAME_CYCLE_TIME);

        // This is the place to add schene graph components
        scene = createSceneGraph(simpleU);
        
        // Attach the scene graph to the universe
        simpleU.addBranchGraph(scene);
        
        robotAppearance.addHeadLight(simpleU.getViewingPlatform());
	}
    
    public ViewableGeomFeature getViewableGeomFeature() {
        return viewableGeomFeature;
    }

    public void setViewableGeomFeature(ViewableGeomFeature vgf) {
        // Draws the robot on first use once position data exists.
        if (!robot.getHasBeenDrawn() && RobotState.getLatestRobotState().hasReceivedPositionData) {
            RobotType typeToDraw = robotIdentificationProvider.get().robotType();
            // Draw a UR5 while the robot type is not yet known
            if (typeToDraw == RobotType.UNDEFINED) {
                typeToDraw = RobotType.UR5;
            }
            initializeRobotGraphics(typeToDraw);
        }
        setRobotVisible(RobotState.getLatestRobotState().hasReceivedPositionData);
        // The previous feature is released from updates before being replaced. Any pending reset
        // is applied once to the new feature. vgf must not be null here.
        if (vgf != viewableGeomFeature) {
            if (viewableGeomFeature != null) {
                viewableGeomFeature.removeThisReferenceToBeUpdated();
            }
            viewableGeomFeature = vgf;
            if (viewFeatureNeedsToBeReset) {
                viewableGeomFeature.resetView();
                viewFeatureNeedsToBeReset = false;
            }
            viewableGeomFeature.recalculateTransform();
        }
        // Subscribes even when the feature is unchanged.
        viewableGeomFeature.setViewSubscriber(this);
    }

    /**
     * Method to enable the transition time
     * @param enabled
     */
    public void setTransitionEnabled(boolean enabled) {
        updateTransitionBehavior.setTransitionEnabled(enabled);
    }

    /**
     * Method to show or hide the shadow TCP
     * @param showShadowTcp
     */
    public void setShowShadowTcp(boolean showShadowTcp) {
        // The TCP shows only if requested and the robot is visible; the flag is kept so
        // setRobotVisible can reapply it.
        shadowTcp.setVisible(showShadowTcp && robotVisible);
        this.showShadowTcp = showShadowTcp;
    }

	public void setShowTcp(boolean showTcp) {
        tcp.setVisible(showTcp && robotVisible);
        this.showTcp = showTcp;
    }

    /**
     * Releases the given feature and the current one, but the field keeps its value. A later set
     * with the same feature therefore skips resetView and recalculateTransform.
     */
    public void unsetViewableGeomFeature(ViewableGeomFeature vgf) {
        if (viewableGeomFeature!=vgf){
            Log.trace("Unsetting ViewableGeomFeature that is not the current feature selected.");
            if (vgf!=null) vgf.removeThisReferenceToBeUpdated();
        } 
        if (viewableGeomFeature!=null){
            viewableGeomFeature.removeThisReferenceToBeUpdated();
        }
     }
    

	/**
	 * sets the transition time.
	 * @param time_in_seconds (in seconds) below 0.01 or above 100 will be ignored.
	 */
	public void setTransitionTime(float time_in_seconds) {
		// Both bounds are exclusive and out-of-range values keep the previous time. For example,
		// 1.5 s gives 1500 ms; the int cast truncates fractions of a millisecond.
		if((time_in_seconds>0.01)&&(time_in_seconds<100.0)){
			transition_time = (int)(time_in_seconds*1000.0f);
		}		
	}
    
    private BranchGroup createSceneGraph(SimpleUniverse simpleUniverse) {
        // Create the root of the branch graph
        BranchGroup bg = new BranchGroup();
        
        // Allow children to be changed
        bg.setCapability(BranchGroup.ALLOW_CHILDREN_WRITE);
        
        // Allow children to be added
        bg.setCapability(BranchGroup.ALLOW_CHILDREN_EXTEND);
        
        // Bounds of the background and the behaviors
        BoundingSphere boundsLocal = new BoundingSphere(new Point3d(0.0,0.0,0.0), BOUND_SIZE);
        
        Background background = new Background(robotAppearance.backgroundColor);
        background.setApplicationBounds(boundsLocal);
        bg.addChild(background);
        
        // create lights
        TransformGroup transformgroup = new TransformGroup();
        robotAppearance.addLights(transformgroup);
        bg.addChild(transformgroup);

        bg.addChild(robot);
        bg.addChild(tcp.get3DVisualization(robotAppearance, VisualizationType.REAL));
        
        bg.addChild(shadowRobot);
        bg.addChild(shadowTcp.get3DVisualization(shadowRobotAppearance, VisualizationType.SHADOW));

        // Create the update behaviors, one for queued scene actions and one for camera transitions
        updateBehaviorQueue = new UpdateBehaviorQueue();
        updateBehaviorQueue.setSchedulingBounds(boundsLocal);

        updateTransitionBehavior = new UpdateTransitionBehavior(simpleUniverse.getViewingPlatform().getViewPlatformTransform());
        updateTransitionBehavior.setSchedulingBounds(boundsLocal);

        bg.addChild(updateBehaviorQueue);
        bg.addChild(updateTransitionBehavior);

        pickCanvas = new PickCanvas(this, bg); //Associates the pickCanvas with the canvas
        // Returns geometry-level picks; the tolerance is in pixels around the mouse location.
        pickCanvas.setMode(PickInfo.PICK_GEOMETRY);
        pickCanvas.setTolerance(2.0f);
        
        // Let Java 3D perform optimizations on this scene graph.
        bg.compile();
        

        return bg;
    }


    public void setJointAngleVector(JointPositionVector jointPositionVector){
        robot.setJointPositions(jointPositionVector);
    }

    /**Shadow robot functions for practice/debugging */
    public void setShadowRobotJointAngleVector(JointPositionVector jointPositionVector){
        // A null or undefined vector hides the shadow robot instead of moving it.
        if (jointPositionVector==null || jointPositionVector.isUndefined()){
            setShadowRobotAttached(false);
        } else {
            setShadowRobotAttached(true);
            shadowRobot.setJointPositions(jointPositionVector);
        }
    }

    public void setShadowRobotAttached(boolean attach) {
        // The shadow robot shows only when attached and the robot is visible. The flag is kept for
        // setRobotVisible.
        shadowRobot.setVisible(attach && robotVisible);
        this.shadowRobotAttached = attach;
    }
    
    public void setRobotAttached(boolean attach) {
        robot.setVisible(attach && robotVisible);
        this.robotAttached = attach;
    }
    
    public void updateCamera(ViewableGeomFeature view){
        // Only stores the target; the transition behavior picks it up on its next frame.
        updateTransitionBehavior.setTargetTransform(view);
    }
    
    
    /** Handles changes of the TCP position */
    public void updateTCP(Pose6d tcpInBaseCoordinates) {
        tcp.setTCPPosition(tcpInBaseCoordinates);
    }


    /** Handles changes of the TCP position */
    public void updateTCP(Transform3D tcpInBaseCoordinates) {
        tcp.setTCPPosition(tcpInBaseCoordinates);
    }

    /** Handles changes of the shadowTCP position*/
    public void updateShadowTCP(Pose6d toolPose) {
        // Every update turns the shadow TCP on.
        setShowShadowTcp(true);
        shadowTcp.setTCPPosition(toolPose);
    }

    
    private void initializeRobotGraphics(RobotType typeToDraw){
           // The real and shadow robots are always drawn with the same type. The view is reset now
           // if a feature exists, otherwise on the next setViewableGeomFeature.
           robot.drawRobot(typeToDraw);
        shadowRobot.drawRobot(typeToDraw);
           currentlyDrawn = typeToDraw;
        viewFeatureNeedsToBeReset = true;
        if (viewableGeomFeature != null) {
            viewableGeomFeature.resetView();
            viewFeatureNeedsToBeReset = false;
        }
    }    
    
    /**
     * Master switch: each part also needs its own attach or show flag to appear.
     */
    private void setRobotVisible(boolean robotVisible) {
        this.robotVisible = robotVisible;
        robot.setVisible(robotVisible && robotAttached);
        tcp.setVisible(robotVisible && showTcp);
        shadowRobot.setVisible(robotVisible && shadowRobotAttached);
        shadowTcp.setVisible(robotVisible && showShadowTcp);
    }

    /** @param runnable The action that needs to perform in the Java 3D scene */
    public void addQueue(Runnable runnable){ 
        // The check and the add share the lock with setVisible, so once a hide has set the flag no
        // later action enters the queue.
        synchronized (visibleMutex) {
            if (updateBehaviorQueue!=null&&preSetVisible) {
                updateBehaviorQueue.addQueue(runnable);
            }
        }
    }
    
    /** @param runnable The action that needs to perform ALWAYS in the Java 3D scene */
    public void alwaysRun(Runnable runnable){ 
        // Not gated by visibility; the action runs every frame until clearAlwaysRun.
        updateBehaviorQueue.addAlwaysRun(runnable);
    }
    
    /** Resets the list of Runnables set to always run */
    public void clearAlwaysRun() {
        updateBehaviorQueue.clearAlwaysRun();
    }
    
    public boolean hasRunnablesQueued() {
        return !updateBehaviorQueue.isEmpty();
    }
	
	@Override
	public void setVisible(boolean b) {
		// Routes through the camera view of the feature container, so the feature is set together
		// with the visibility.
		setVisible(getFeatureContainer().getCameraView(), b);
	}
	
	private ISetupFeatureContainerNode getFeatureContainer() {
		return featuresLookup.getFeatureContainer();
	}

	/**
	 * Shows the canvas with the given feature as view, or hides it after giving
	 * queued actions a short pause to run.
	 */
	public void setVisible(ViewableGeomFeature vgf, boolean visible){
        synchronized (visibleMutex) {
            this.preSetVisible = visible;
        }
        // Showing makes the canvas visible before the feature is set.
        if (preSetVisible) {
            super.setVisible(true);
            if (vgf != null) setViewableGeomFeature(vgf);
        } else {
            // One 100 ms pause lets the behavior drain pending actions. It does not guarantee the
            // queue is empty afterwards.
            if (!updateBehaviorQueue.isEmpty()) { 
                Waiting.pause(100, TimeUnit.MILLISECONDS);
            } 
            unsetViewableGeomFeature(vgf);
            super.setVisible(false);
        }
	}
	
	@Override
	public void postRender() {
	    super.postRender();
	    // The 2D overlays are drawn after each 3D frame in HashSet order, which is unspecified.
	    // flush(false) does not wait for the drawing to complete.
	    for (final PostRenderer postRenderer : components) {
            postRenderer.render(this.getGraphics2D());
        }
	    this.getGraphics2D().flush(false);
	}	
    /** Registers a {@link J3DComponent} with the {@link RobotCanvas3D} for 2D post drawing and mouse events
    @param component {@link J3DComponent} to be registered
    */
   public void add(J3DComponent component) {
       // A component equal to one already registered is ignored.
       components.add(component);
   }
   
   public Iterable<J3DComponent> getComponents() {
       return components;
   }

    public PickInfo pickClosest(MouseEvent mouseEvent) {
        pickCanvas.setShapeLocation(mouseEvent);
        return pickCanvas.pickClosest();
    }
	
/**
 * Runs the always-run actions and the queued actions on each frame
 * in the Java 3D scene.
 */
private final class UpdateBehaviorQueue extends Behavior { 
    
    /**
     * Wakes on every frame, so actions run at most one frame after being queued.
     */
    private final WakeupOnElapsedFrames CRITERIA = new WakeupOnElapsedFrames(1); // integer indicates the count of the checkInterval
    /**
     * Holds 50 actions; add throws when it is full, and that action is logged and dropped.
     */
    private final ArrayBlockingQueue<Runnable> queue = new ArrayBlockingQueue<Runnable>(50);
    /**
     * Copy-on-write lets other threads add or clear while processStimulus iterates.
     */
    private final List<Runnable> alwaysRun = new CopyOnWriteArrayList<Runnable>();
    
    public UpdateBehaviorQueue() { }
    @Override
    public void processStimulus(Enumeration criteria) {
        if (!containsWakeupCriteria(criteria, WakeupOnElapsedFrames.class)) return;
        try{
            // Always-run actions come first, then the queue is drained. take cannot block because
            // only this behavior removes elements. Actions added during the drain run in the same
            // frame.
            for (Runnable each : alwaysRun) each.run();
            while (!queue.isEmpty()) {
                Runnable runner = queue.take();
                runner.run();
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        } finally {
            // Re-armed in finally, so a throwing action does not stop later frames.
            wakeupOn (CRITERIA);
        }
    }
    
    private boolean containsWakeupCriteria(Enumeration<?> criteria, Class<?> type) {
        while (criteria.hasMoreElements()) {
            if (type.isInstance(criteria.nextElement())){
                return true;
            }
        }
        return false;
    }

    @Override
	public void initialize() {
		wakeupOn(new WakeupOnElapsedFrames(1));
	}
	
	/**
	 * Thread protected runnable addition. 
	 * @param runnable A method that will be executed next run in the Java 3D world. 
	 */
    public void addQueue(Runnable runnable){
        try {
            // Without a running renderer no frame would drain the queue, so the action runs at
            // once on the caller's thread.
            if (RobotCanvas3D.this.isRendererRunning()) {
                queue.add(runnable);
            } else {
                runnable.run();
            }
        } catch (IllegalStateException e){
            Log.error("queue is full");
        }
    }
    
    void addAlwaysRun(Runnable runnable){
        alwaysRun.add(runnable);
    }
    
    void clearAlwaysRun() {
        alwaysRun.clear();
    }
    
    public boolean isEmpty() {
        return queue.isEmpty();
    }

}

private final class ComponentsEventForwardingMouseListener implements MouseListener, MouseMotionListener {
    
	@Override
    public void mouseReleased(MouseEvent e) {
        handleEvents(e);
    }
    @Override
    public void mousePressed(MouseEvent e) {
        handleEvents(e);
    }
    @Override
    public void mouseExited(MouseEvent e) {
        handleEvents(e);
    }
    @Override
    public void mouseEntered(MouseEvent e) {
        handleEvents(e);
    }
    @Override
    public void mouseClicked(MouseEvent e) {
        handleEvents(e);
    }
    @Override
    public void mouseDragged(MouseEvent e) {
        handleEvents(e);
    }
    @Override
    public void mouseMoved(MouseEvent e) {
        handleEvents(e);
    }
    private void handleEvents(MouseEvent e) {
        for (J3DComponent each : components) {
            each.dispatchEvent(e);
        }
    }
}

    
    /**
     * Moves the camera to the view of the target feature, interpolating
     * between the previous and the new feature while a transition is enabled.
     */
    public class UpdateTransitionBehavior extends Behavior{

        private final WakeupOnElapsedFrames CRITERIA = new WakeupOnElapsedFrames(1); // integer indicates the count of the checkInterval
        private final TransformGroup tg;
        private final Transform3D pannedTransform = new Transform3D();
        private final Transform3D fromfeatureTrans = new Transform3D();
        private final Transform3D fromFeatureTransInv =  new Transform3D();
        private final Transform3D fromCameraTrans = new Transform3D();
        private final Transform3D toFeatureTrans = new Transform3D();
        private final Transform3D toFeatureTransInv =  new Transform3D();
        private final Transform3D toFeatureCameraTrans = new Transform3D();
        private ViewableGeomFeature geomFeature;
        private ViewableGeomFeature prevGeomFeature;
        private ViewableGeomFeature currentGeomFeature;
        private float elapsedTransitionTime;
        private boolean transitionEnabled = true;
        private long currentTime;
                
        /** Constructs the behavior with its transform assigned to
         *  the transform group of the view platform.
         * @param robotTrans  The TransformGroup of the view platform 
         */
        UpdateTransitionBehavior(TransformGroup robotTrans) {
            tg = robotTrans;
            // Integer division, e.g. 800/50 = 16. This is only a starting value; it is reset to 0
            // when a transition begins.
            elapsedTransitionTime = transition_time/50;

        }

        @Override
        public void initialize() {
            wakeupOn(new WakeupOnElapsedFrames(1));
        }

        @Override
        /** 
         * The basic idea is to calculate geom views and smoothly interpolate between them.
         * @param criteria
         */
        public void processStimulus(Enumeration criteria) {
            if (containsWakeupCriteria(criteria, WakeupOnElapsedFrames.class)) { 
                // Re-armed first, so the next frame is scheduled whatever happens below.
                wakeupOn (CRITERIA);
                
                // The first target is jumped to directly, without interpolation.
                if (currentGeomFeature == null) {
                    currentGeomFeature = geomFeature;
                    if (isFeatureNotNull(currentGeomFeature)) {
                        setPannedTransform(currentGeomFeature);
                    } 
                }
                
                // setup transition - create transforms
                if (geomFeature != null && currentGeomFeature != geomFeature) {
                    prevGeomFeature = currentGeomFeature;
                    currentGeomFeature = geomFeature;
                    elapsedTransitionTime = 0.0f;
                    currentTime = System.currentTimeMillis();
                    fromfeatureTrans.set(prevGeomFeature.getTransform());
                    fromFeatureTransInv.set(prevGeomFeature.getTransform());
                    fromFeatureTransInv.invert();
                    fromCameraTrans.mul(fromFeatureTransInv,prevGeomFeature.getCameraTransform());
                    toFeatureTrans.set(currentGeomFeature.getTransform());

                    toFeatureTransInv.set(currentGeomFeature.getTransform());
                    toFeatureTransInv.invert();
                    toFeatureCameraTrans.mul(toFeatureTransInv, currentGeomFeature.getCameraTransform());                
                    // Shares the monitor with setTargetTransform. A target set during the setup
                    // stays pending for the next frame.
                    synchronized (this) {
                        // A newer target set meanwhile stays for the next frame
                        if (geomFeature == currentGeomFeature) {
                            geomFeature = null;
                        }
                    }
                }
                // Each frame starts from the target camera; while a transition runs, the
                // interpolated transform overwrites it.
                if (isFeatureNotNull(currentGeomFeature)) {
                    setPannedTransform(currentGeomFeature);
                }    
                if(transitionEnabled && prevGeomFeature != null){
    
                    // When the time runs out, transitions are switched off, so later target
                    // changes jump until setTransitionEnabled(true).
                    if(elapsedTransitionTime>transition_time){
                        elapsedTransitionTime=0;
                        transitionEnabled=false;
                    } else {
                        try{

                            // alpha = elapsed / transition_time, e.g. 400 / 800 = 0.5. The
                            // interpolated feature transform is composed with the interpolated
                            // relative camera.
                            Transform3D transBaseFeatureInt = interpolateFromToAlpha(fromfeatureTrans, toFeatureTrans, elapsedTransitionTime/transition_time);
                            Transform3D cameraTransInterpolated = interpolateFromToAlpha(fromCameraTrans, toFeatureCameraTrans, elapsedTransitionTime/transition_time);
                            transBaseFeatureInt.mul(cameraTransInterpolated);
                            pannedTransform.set(transBaseFeatureInt);
                        } catch (BadTransformException bte){
                            Log.error("Caught BadTransformException: ",bte);
                            pannedTransform.set(new Transform3D());
                        } catch (Exception e) {
                            Log.error("Trying to pan", e);
                            pannedTransform.set(new Transform3D());
                        } finally {
                            tg.setTransform(pannedTransform);
                        }
                        // Advances by the wall-clock milliseconds since the last frame, so speed
                        // does not depend on frame rate.
                        elapsedTransitionTime=elapsedTransitionTime+(System.currentTimeMillis()-currentTime);
                        currentTime=System.currentTimeMillis();
                    }
                }
            }
        }


        private boolean containsWakeupCriteria(Enumeration<?> criteria, Class<?> type) {
            while (criteria.hasMoreElements()) {
                if (type.isInstance(criteria.nextElement())){
                    return true;
                }
            }
        return false;
        }
        
        private boolean isFeatureNotNull(ViewableGeomFeature feature) {
            if (feature != null) {
                return true;
            }
            return false;
        }
        
        /**
         * Falls back to the identity transform if the feature cannot supply a camera.
         */
        private void setPannedTransform(ViewableGeomFeature feature) {
            try {
                feature.getCameraTransform(pannedTransform);
                tg.setTransform(pannedTransform);
            } catch (Exception e) {
                Log.error("Failed to set transform",e);
                pannedTransform.set(new Transform3D());
                tg.setTransform(pannedTransform);
            }
        }
        
        void setTransitionEnabled(boolean enabled) {
            this.transitionEnabled = enabled;
        }
            
        synchronized void setTargetTransform(ViewableGeomFeature geomFeature){
            this.geomFeature=geomFeature;
        }

        /**
         * Rotation uses quaternion interpolation and translation is linear; the scale is forced to
         * 1. For example, from (0,0,0) to (2,0,0) at alpha 0.25 gives (0.5,0,0).
         */
        private Transform3D interpolateFromToAlpha(Transform3D t_from, Transform3D t_to, double alpha){
            Quat4d q_from = new Quat4d();
            Vector3d v_from = new Vector3d();
            t_from.get(v_from);
            t_from.get(q_from);
            Quat4d q_to = new Quat4d();
            Vector3d v_to = new Vector3d();
            t_to.get(v_to);
            t_to.get(q_to);

            // Do the quaternion interpolation
            Quat4d q_from_to = new Quat4d();
            q_from_to.interpolate(q_from, q_to, alpha);

            Vector3d v_from_to = new Vector3d();
            v_from_to.sub(v_to, v_from);
            v_from_to.scale(alpha);
            v_from_to.add(v_from);

            // Return the corresponding transform
            Transform3D result = new Transform3D();
            result.set(q_from_to, v_from_to, 1.0);
            return result;
        }
    }

}
