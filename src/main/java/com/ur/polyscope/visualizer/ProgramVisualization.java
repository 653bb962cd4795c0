package com.ur.polyscope.visualizer;

import com.sun.j3d.utils.geometry.Cylinder;
import com.sun.j3d.utils.geometry.Sphere;
import com.ur.polyscope.visualizer.geom.GeomFeature;
import com.ur.polyscope.visualizer.geom.GeomFeatureChangedListener;
import com.ur.polyscope.visualizer.viewfacade.IMotionDefiningNode;
import com.ur.polyscope.visualizer.viewfacade.PositionNodeType;
import com.ur.polyscope.visualizer.viewfacade.VisualizedMainProgram;
import com.ur.polyscope.visualizer.viewfacade.VisualizedPatternNode;
import com.ur.polyscope.visualizer.viewfacade.VisualizerBlend;
import com.ur.polyscope.visualizer.viewfacade.VisualizerMotion;
import com.ur.polyscope.visualizer.viewfacade.VisualizerPositionNode;
import com.ur.polyscope.visualizer.viewfacade.VisualizerProgramNode;
import com.ur.polyscope.visualizer.viewfacade.VisualizerProgramRootNode;
import com.ur.util.ArrayUtils;
import com.ur.util.logging.Log;

import java.awt.Color;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import javax.media.j3d.Appearance;
import javax.media.j3d.BranchGroup;
import javax.media.j3d.ColoringAttributes;
import javax.media.j3d.LineArray;
import javax.media.j3d.LineAttributes;
import javax.media.j3d.LineStripArray;
import javax.media.j3d.Shape3D;
import javax.media.j3d.Transform3D;
import javax.media.j3d.TransformGroup;
import javax.media.j3d.TransparencyAttributes;
import javax.vecmath.Color3f;
import javax.vecmath.Matrix3d;
import javax.vecmath.Matrix4d;
import javax.vecmath.Point3d;
import javax.vecmath.Vector3d;

/**
 * ProgramVisualization add the visualizations for all the objects defined
 * in the visualized loaded program and decides which parts of the geometric
 * description that should be added to the sceneGraph in RobotCanvas.
 *
 */
public class ProgramVisualization implements GeomFeatureChangedListener {

    /**
     * Maximum number of motions to add. This limits the number of motion nodes to add
     * in order to prevent swamping the visualizer with all the potential motion
     * nodes.
     */
    private final static int MAX_MOTIONS_TO_ADD = 5000;

    /**
     * Used by position and pattern spheres; drawPoints uses the Sphere default instead.
     */
    private final static int SPHERE_DIVISIONS = 4;

    private final Appearance pathAppearance = new Appearance();
    private final Appearance processPathAppearance = new Appearance();
    private final Appearance undefinedPathAppearance = new Appearance();
    private final Appearance pointsAppearance = new Appearance();
    private final Appearance specialPointsAppearance = new Appearance();
    private final Appearance obstacleAppearance = new Appearance();
    private final Appearance blendAppreance = new Appearance();
    private final Appearance singularityPathAppearance = new Appearance();
    /**
     * Maps each position sphere's shape back to its node, so a picked shape can be resolved. Only
     * drawn position nodes have entries; skipped ones cannot be resolved.
     */
    public HashMap<Shape3D, VisualizerPositionNode> shapeToProgramNodeMap;

    private final BranchGroup scene;
    private final BranchGroup pathsBranchGroup;
    private final BranchGroup pointsBranchGroup;
    private final BranchGroup obstaclesBranchGroup;
    private final BranchGroup geomBranchGroup;
    private final BranchGroup coordinateSystemsBranchGroup;

    private boolean isGeomFeaturesAttached = false;
    private boolean isPathsAttached = false;
    private boolean isCoordinateSystemsAttached = false;
    private boolean isPointsAttached = false;
    boolean isObstaclesAttached = false;

    private final HashMap<GeomFeature,TransformGroup> coordinateSystemsMap = new HashMap<GeomFeature, TransformGroup>();

    /**
     * Only used for PositionNodes
     */
    private final HashMap<Point3d, VisualizerPositionNode> pointNodesToDraw;

    /**
     * Instantiates a new program visualization.
     *
     * @param robotCanvas3D the parent canvas.
     */
    public ProgramVisualization(RobotCanvas3D robotCanvas3D)
    {
        this.scene = new BranchGroup();
        // The scene goes live at the end of this constructor; without these capabilities the
        // branch groups could not be added or removed afterwards.
        this.scene.setCapability(BranchGroup.ALLOW_CHILDREN_WRITE);
        this.scene.setCapability(BranchGroup.ALLOW_CHILDREN_EXTEND);

        this.pathsBranchGroup = createBranchGroup("PathsGroup");
        this.pointsBranchGroup = createBranchGroup("PointsGroup");

        this.geomBranchGroup = createBranchGroup("GeomGroup");

        this.coordinateSystemsBranchGroup = createBranchGroup("CoordinatesGroup");

        // obstaclesBranchgroup also contains a transformgroup that contains a cylinder to denote the base of the robot.
        this.obstaclesBranchGroup = createObstaclesBranchGroup();

        obstacleAppearance.setMaterial(MaterialDB.get(MaterialDB.MaterialID.GREEN_PLASTIC));
        obstacleAppearance.setTransparencyAttributes(new TransparencyAttributes(TransparencyAttributes.BLENDED, 0.4f));
        obstacleAppearance.setLineAttributes(new LineAttributes(2.0f, LineAttributes.PATTERN_SOLID, true));
        pointsAppearance.setMaterial(MaterialDB.get(MaterialDB.MaterialID.GREEN_RUBBER));
        specialPointsAppearance.setMaterial(MaterialDB.get(MaterialDB.MaterialID.RED_PLASTIC));
        pathAppearance.setColoringAttributes(new ColoringAttributes(0.0f,0.0f,0.0f,ColoringAttributes.FASTEST));
        pathAppearance.setLineAttributes(new LineAttributes(2.0f, LineAttributes.PATTERN_SOLID, true));
        processPathAppearance.setColoringAttributes(new ColoringAttributes(0.0f, 0.0f, 1.0f, ColoringAttributes.FASTEST));
        processPathAppearance.setLineAttributes(new LineAttributes(2.0f, LineAttributes.PATTERN_SOLID, true));
        singularityPathAppearance.setColoringAttributes(new ColoringAttributes(0.0f, 0.2f, 0.2f, ColoringAttributes.FASTEST));
        singularityPathAppearance.setLineAttributes(new LineAttributes(2.0f, LineAttributes.PATTERN_DASH, true));
        blendAppreance.setColoringAttributes(new ColoringAttributes(0.0f, 0.5f, 0.0f, ColoringAttributes.FASTEST));

        blendAppreance.setLineAttributes(new LineAttributes(2.0f, LineAttributes.PATTERN_SOLID, true));
        undefinedPathAppearance.setColoringAttributes(new ColoringAttributes(0.2f, 0.2f, 0.2f, ColoringAttributes.FASTEST));
        LineAttributes undefinedPathSysLa = new LineAttributes(2.0f, LineAttributes.PATTERN_DOT, false);
        // The mask takes effect only because the pattern is switched to PATTERN_USER_DEFINED next.
        // Unlike the other paths, this line is not antialiased.
        undefinedPathSysLa.setPatternMask(0xaaaa);
        undefinedPathSysLa.setLinePattern(LineAttributes.PATTERN_USER_DEFINED);
        undefinedPathAppearance.setLineAttributes(undefinedPathSysLa);

        this.shapeToProgramNodeMap = new HashMap<Shape3D, VisualizerPositionNode>();
        // Keys compare by coordinate value, so position nodes at the same actual tool position
        // share one entry and the last one put wins.
        this.pointNodesToDraw = new HashMap<Point3d, VisualizerPositionNode>();

        // None of the child groups is attached here; each shows only after its visibility setter
        // is called with true.
        robotCanvas3D.addNodeToScene(this.scene);
    }

    /**
     * Updates the program visualization.
     *
     * @param rootNode the root node of the program to visualize.
     */
    public void updateProgramVisualization(VisualizerProgramRootNode rootNode)
    {
        // find points for main program
        if(rootNode == null) {
            // A null root leaves the current points and paths unchanged.
            return;
        }

        // Pattern spheres are added to pointsBranchGroup while addPointsGraphics walks the tree,
        // so the group must be cleared before that call, not after it.
        this.pointsBranchGroup.removeAllChildren();
        this.shapeToProgramNodeMap.clear();
        this.pointNodesToDraw.clear();
        addPointsGraphics(rootNode);
        for (VisualizerPositionNode node : this.pointNodesToDraw.values()) {
            addPositionNodeGraphics(node);
        }

        // find paths for the current node
        updatePathVisualisation(rootNode.getCurrentNode());
    }

    /**
     * Shared with the base cylinder, so changes show on it too.
     */
    public Appearance getObstaclesAppearance()
    {
        return obstacleAppearance;
    }


    /**
     * Clears all the visualizations.
     */
    public void clearVisualization()
    {
        // de-register all GeomFeature
        for(GeomFeature feature : this.coordinateSystemsMap.keySet()) {
        	feature.removeGeomFeatureChangedListener(this);
        }
        // These calls must stay after the listener loop: hiding coordinate systems clears
        // coordinateSystemsMap, so reversing the order would leave every feature still notifying
        // this object.
        setPointsVisibleState(false);
        setPathsVisibleState(false);
        setGeomFeaturesVisibleState(false);
        setCoordinateSystemsVisibleState(false);

        this.pointsBranchGroup.removeAllChildren();
        this.pathsBranchGroup.removeAllChildren();
        this.geomBranchGroup.removeAllChildren();
        this.coordinateSystemsBranchGroup.removeAllChildren();
        this.shapeToProgramNodeMap.clear();
        this.coordinateSystemsMap.clear();
    }

    /**
     * Updates all the visualized paths.
     *
     * @param node the node to update visualization for.
     */
    public synchronized void updatePathVisualisation(VisualizerProgramNode node)
    {
        // Remove the paths from the visualization.
        this.pathsBranchGroup.removeAllChildren();

        // Add paths relative to the specified node.
        Set<VisualizerMotion> motionsToAdd = new HashSet<VisualizerMotion>(); // We use a set to avoid duplicates
        Set<VisualizerBlend> blendsToAdd = new HashSet<VisualizerBlend>(); // We use a set to avoid duplicates
        if (node!=null) {
            // If the node is the root or the main program then we
            // add paths for all nodes in the program.
            if(node instanceof VisualizerProgramRootNode || node instanceof VisualizedMainProgram) {
                // do a breadth-first search of all nodes in the program.
                Enumeration<?> en = node.breadthFirstEnumeration();
                // The cap is tested once per node, so a node with many motions can push the count
                // past MAX_MOTIONS_TO_ADD; 4999 plus a node with 3 motions gives 5002.
                while(en.hasMoreElements() && motionsToAdd.size() < MAX_MOTIONS_TO_ADD) {
                    VisualizerProgramNode pn = (VisualizerProgramNode) en.nextElement();
                    if(pn instanceof VisualizerPositionNode) {
                        motionsToAdd.addAll(((VisualizerPositionNode)pn).getNextMotions());
                        blendsToAdd.addAll(((VisualizerPositionNode)pn).getBlends());
                    }
                }
            }
            else if (node instanceof IMotionDefiningNode) {
                IMotionDefiningNode mdf = (IMotionDefiningNode) node;
                Set<? extends VisualizerMotion> ms = mdf.getMotions();
                for (VisualizerMotion m : ms) {
                    motionsToAdd.add(m);
                    // Only blends that lead into one of this node's motions are kept, taken from
                    // each motion's start node.
                    for(VisualizerBlend b : m.getFromPositionNode().getBlends()) {
                        if(b.toMotion() == m) {
                            blendsToAdd.add(b);
                        }
                    }
                }
            }
            else {

                // construct set of nodes VisualizerMotion should be defined from.
                Set<VisualizerPositionNode> nodesToVisit = new HashSet<VisualizerPositionNode>();
                nodesToVisit.addAll(node.getThisOrPreviousPositionNodes());

                Set<VisualizerPositionNode> nodesAllreadyVisited = new HashSet<VisualizerPositionNode>();

                // Collect motion nodes for nodes until there are no more
                while(nodesToVisit.size() > 0 && motionsToAdd.size() < 10) {

                    // create a new set to hold the nodes to visit on the
                    // next interation.
                    Set<VisualizerPositionNode> nodesToAdd = new HashSet<VisualizerPositionNode>();

                    // Visit each node in the current set of nodes to visit
                    // and collec motions and contine motion hierachy from
                    // the next position nodes.
                    for(VisualizerPositionNode p : nodesToVisit) {
                        nodesToAdd.addAll(p.getNextPositionNodes());
                        motionsToAdd.addAll(p.getNextMotions());
                        blendsToAdd.addAll(p.getBlends());
                    }
                    nodesAllreadyVisited.addAll(nodesToVisit);
                    nodesToVisit = nodesToAdd;
                    // This must follow the addAll above; otherwise the nodes of the wave just
                    // visited could be queued again.
                    nodesToVisit.removeAll(nodesAllreadyVisited);
                }
            }
        }
        // Now we have list of the motions to visualize.

        // Add the motion paths.
        for (VisualizerMotion m : motionsToAdd) {
            addMotionGraphics(m);
        }

        int unusedBlends = 0;
        int blendsWithoutMotions = 0;
        // Add the blends.
        for(VisualizerBlend b : blendsToAdd) {
            if(b == null) {
                continue;
            }

            if(ArrayUtils.isNullOrEmpty(b.getPathData())) { // if we are unable to plan with blend
                unusedBlends++;
            }

            // A blend is drawn only when both its motions are drawn. unusedBlends is counted
            // separately, so one blend can count in both totals.
            if(motionsToAdd.contains(b.fromMotion()) && motionsToAdd.contains(b.toMotion())) {
                addBlendGraphics(b);
            } else {
                blendsWithoutMotions++;
            }
        }

        Log.debug("\n\tMotions to add count: " + motionsToAdd.size() +
                "\n\tBlends to add count: " + blendsToAdd.size() +
                "\n\tTotal unused blends: " + unusedBlends +
                "\n\tTotal blends with motions not in the motionsToAdd: " + blendsWithoutMotions);

        Log.debug(String.format("\n\tDraw Motion paths: %s\n" +
                "\tDraw undefined paths: %s\n" +
                "\tDraw blends: %s\n" +
                "\tDraw undefined blends: %s",
                path_defined, path_undefined, blend_defined, blend_undefined));

        // The counters are raised by addMotionGraphics and addBlendGraphics during this call and
        // reset after logging, so each log line covers one update only.
        blend_undefined = 0;
        blend_defined = 0;
        path_undefined = 0;
        path_defined = 0;
    }

    /**
     * Adds the graphics for a position move-node.
     *
     * @param node the node to add graphics for.
     */
    private void addPositionNodeGraphics(VisualizerPositionNode node) {

        // Undefined, variable and relative nodes get no sphere and no map entry, so they cannot be
        // picked.
        if(node.isUndefined()) {
            return;
        }

        if(node.getType() == PositionNodeType.VARIABLE) {
            return;
        }

        if(node.getType() == PositionNodeType.RELATIVE) {
            return;
        }

        // create a rotation matrix
        Matrix3d m3d = new Matrix3d();
        m3d.setIdentity();
        // create position
        Point3d p3d = node.getActualToolPosition();
        Vector3d v3d = new Vector3d(p3d.x, p3d.y, p3d.z);

        // create a transform
        Transform3D t3d = new Transform3D(m3d, v3d, 1.0f);

        // create TG
        TransformGroup tg = new TransformGroup(t3d);

        // create a sphere
        Sphere sphere = new Sphere(0.01f, Sphere.GENERATE_NORMALS, SPHERE_DIVISIONS, pointsAppearance);
        tg.addChild(sphere);
        // Keys on the sphere's Shape3D, the object a pick returns, not on the Sphere group.
        this.shapeToProgramNodeMap.put(sphere.getShape(), node);
        BranchGroup bg = new BranchGroup();
        bg.setCapability(BranchGroup.ALLOW_DETACH);
        bg.addChild(tg);
        this.pointsBranchGroup.addChild(bg);
    }

    private void addPatternNodeGraphics(VisualizedPatternNode node)
    {

        if(node.isUndefined()) {
            return;
        }

        Set<Vector3d> v3dset = node.getPositionsAsVector3dArray();

        // Patterns with many positions are not drawn.
        if(v3dset.size() < 200) {
            for(Vector3d v3d : v3dset) {

                Matrix3d m3d = new Matrix3d();
                m3d.setIdentity();

                // create a transform
                Transform3D t3d = new Transform3D(m3d, v3d, 1.0f);

                // create TG
                TransformGroup tg = new TransformGroup(t3d);
                // Pattern spheres are half the radius of position spheres (0.005 against 0.01) and
                // use the special-points appearance.
                Sphere sphere = new Sphere(0.005f, Sphere.GENERATE_NORMALS, SPHERE_DIVISIONS, specialPointsAppearance);
                tg.addChild(sphere);
                BranchGroup bg = new BranchGroup();
                bg.setCapability(BranchGroup.ALLOW_DETACH);
                bg.addChild(tg);
                this.pointsBranchGroup.addChild(bg);
            }
        }
}


    /**
     * Per-update counts, read and reset at the end of updatePathVisualisation.
     */
    int path_defined = 0;
    int path_undefined = 0;
    int blend_defined = 0;
    int blend_undefined = 0;

    /**
     * Adds the visualization for a motion node.
     *
     * @param m the motion to visualize
     */
    private void addMotionGraphics(VisualizerMotion m) {

        // Motions with planned points are solid: blue for a process move, black otherwise, and
        // dashed when the kinematic check fails. Motions without points get at most a dotted
        // straight line.
        if(m.p3d() != null) {
            if (m.kinematicCheck()) {
                if (m.getToPositionNode().isProcessMoveNode())
                    this.addLineStripArray(m.p3d(), processPathAppearance);
                else
                    this.addLineStripArray(m.p3d(), pathAppearance);
            } else {
                this.addLineStripArray(m.p3d(), singularityPathAppearance);
            }
            path_defined++;
        }
        else {
            VisualizerPositionNode fromPos = m.getFromPositionNode();
            VisualizerPositionNode toPos = m.getToPositionNode();

            if (!fromPos.isUndefined() && !toPos.isUndefined()) {
                PositionNodeType fromType = fromPos.getType();
                PositionNodeType toType = toPos.getType();
                // Dotted lines are drawn only between two defined FIXED nodes, with no other node
                // type.
                if (fromType == PositionNodeType.FIXED && toType == PositionNodeType.FIXED) {
                    // Potential blend:
                    boolean drawUndefinedPath = true;
                    // Around a circle-defining node, one planned blend is enough to suppress the
                    // dotted line: from this node's blends, or from those of any node before it.
                    if (toPos.isCircleDefiningNode()) {
                        for(VisualizerBlend b : fromPos.getBlends()) {
                            if(!ArrayUtils.isNullOrEmpty(b.getPathData())) {
                                drawUndefinedPath = false;
                                break;
                            }
                        }
                    } else if (fromPos.isCircleDefiningNode()) {
                        Set<? extends VisualizerPositionNode> previousNodes = fromPos.getPreviousPositionNodes();
                        for(VisualizerPositionNode eachNode : previousNodes) {
                            boolean done = false;
                            for(VisualizerBlend eachBlend : eachNode.getBlends()) {
                                if(!ArrayUtils.isNullOrEmpty(eachBlend.getPathData())) {
                                    drawUndefinedPath = false;
                                    done = true;
                                    break;
                                }
                            }
                            if(done) {
                                break;
                            }
                        }
                    }

                    // Only draw if we have no data for the blend.
                    if(drawUndefinedPath) {
                        path_undefined++;

                        Point3d[] points = new Point3d[2];
                        // Dotted lines use getToolPosition, while the spheres use
                        // getActualToolPosition.
                        points[0] = new Point3d(fromPos.getToolPosition());
                        points[1] = new Point3d(toPos.getToolPosition());
                        this.addLineStripArray(points, this.undefinedPathAppearance);
                    }
                }
            }
        }
    }



    /**
     * Adds the visualization for a blend
     *
     * @param b blend to visualize
     */
    private void addBlendGraphics(VisualizerBlend b) {

        if(b != null) {

            // A planned blend is drawn solid. Otherwise a dotted gap is drawn either at the end of
            // the incoming motion or at the start of the outgoing one, never both. If the incoming
            // motion is defined but has no points, nothing is drawn.
            if (!ArrayUtils.isNullOrEmpty(b.getPathData())) {
                this.addLineStripArray(b.getPathData(), this.blendAppreance);
                blend_defined++;
            }
            else if(!b.fromMotion().isUndefined()) {

                if (b.fromMotion().p3d() != null && b.fromMotion().p3d().length > 0) {
                    Point3d[] points = new Point3d[2];
                    // Joins the last planned point of the incoming motion to its target's tool
                    // position.
                    points[0] = new Point3d(b.fromMotion().p3d()[b.fromMotion().p3d().length-1]);
                    points[1] = new Point3d(b.fromMotion().getToPositionNode().getToolPosition());

                    this.addLineStripArray(points, this.undefinedPathAppearance);
                    blend_undefined++;
                }
            }
            else if(!b.toMotion().isUndefined()) {

                if (b.toMotion().p3d() != null && b.toMotion().p3d().length > 0) {
                    Point3d[] points = new Point3d[2];
                    points[0] = new Point3d(b.toMotion().getFromPositionNode().getToolPosition());
                    // Joins the outgoing motion's source tool position to its first planned point.
                    points[1] = new Point3d(b.toMotion().p3d()[0]);

                    this.addLineStripArray(points, this.undefinedPathAppearance);
                    blend_undefined++;

                }
            }
        }
    }


    public void addLineStripArrayToBranchGroup(Point3d[] p3d, Appearance appearance, BranchGroup branchGroupToAddTo)
    {
        int pointCount = p3d.length;
        // Fewer than two points cannot form a segment, so nothing is added. The array itself must
        // not be null.
        if (pointCount < 2) {
            return;
        }
        int []cpLength = new int[1];
        cpLength[0] = pointCount;
        // The geometry gets no coordinate-write capability, so all coordinates must be set before
        // the branch is attached to a group that may be live.
        LineStripArray line = new LineStripArray(pointCount,LineStripArray.COORDINATES, cpLength);
        Shape3D shape = new Shape3D(line, appearance);
        for(int i=0; i<p3d.length; i++) {
            line.setCoordinate(i, p3d[i]);
        }
        BranchGroup bg = new BranchGroup();
        bg.setCapability(BranchGroup.ALLOW_DETACH);
        bg.addChild(shape);
        branchGroupToAddTo.addChild(bg);
    }

    /**
     * Add a line strip to the program visualization.
     *
     * @param p3d the array of points.
     * @param appearance the appearance to use.
     */
    public void addLineStripArray(Point3d []p3d, Appearance appearance)
    {
        addLineStripArrayToBranchGroup(p3d, appearance, pathsBranchGroup);
    }

    /**
     * Add points to the program visualization
     *
     * @param node the node to add points for.
     */
    public void addPointsGraphics(VisualizerProgramNode node)
    {
        if(node instanceof VisualizerPositionNode) {
            // Only one VisualizerPositionNode can exist as one
            // point in 3D space, so the pointNodesToDraw set is
            // used to ensure that redundant objects are not drawn.
            pointNodesToDraw.put(((VisualizerPositionNode) node).getActualToolPosition(), (VisualizerPositionNode)node);
        }
        else if(node instanceof VisualizedPatternNode) {
            addPatternNodeGraphics((VisualizedPatternNode) node);
        }
        else {
            // Add all the position-nodes for the robot model to the graphics
            // for each child.
            for(int i = 0; i < node.getChildCount(); i++) {
                // Only container nodes are descended into; children of position and pattern nodes
                // are never visited.
                addPointsGraphics((VisualizerProgramNode) node.getChildAt(i));
            }
        }
    }

    private BranchGroup createBranchGroup(String name) {
        BranchGroup bg = new BranchGroup();
        bg.setName(name);
        // Detach plus children write and extend let these groups be removed from, and refilled in,
        // the live scene.
        bg.setCapability(BranchGroup.ALLOW_DETACH);
        bg.setCapability(BranchGroup.ALLOW_CHILDREN_WRITE);
        bg.setCapability(BranchGroup.ALLOW_CHILDREN_EXTEND);
        return bg;
    }

    /**
     * Sets the visibility state of the motion paths.
     * @param newPathsVisibleState specifies whether or not paths should be added to the scene
     */
    public void setPathsVisibleState(boolean newPathsVisibleState) {
        isPathsAttached = updateSceneGraph(newPathsVisibleState, isPathsAttached, pathsBranchGroup);
    }

    /**
     * Sets the visibility state of position points.
     * @param newPointsVisibleState specifies whether or not points should be added to the scene
     */
    public void setPointsVisibleState(boolean newPointsVisibleState) {
        isPointsAttached = updateSceneGraph(newPointsVisibleState, isPointsAttached, pointsBranchGroup);
    }

    /**
     * Sets the visibility state of obstacles.
     * @param newObstaclesVisibleState specifies whether or not obstacles should be added to the scene
     */
    public void setObstaclesVisibleState(boolean newObstaclesVisibleState) {
        isObstaclesAttached = updateSceneGraph(newObstaclesVisibleState, isObstaclesAttached, obstaclesBranchGroup);
    }

    /**
     * Sets the visibility state of geometric features,
     * such as planes and cylinders.
     * @param newGeomFeaturesVisibleState specifies whether or not features should be added to the scene
     */
    public void setGeomFeaturesVisibleState(boolean newGeomFeaturesVisibleState) {
        isGeomFeaturesAttached = updateSceneGraph(newGeomFeaturesVisibleState, isGeomFeaturesAttached, geomBranchGroup);
    }

    /**
     * Updates the specified branch group to the specified visibility state
     * @param isRequestingToAttach true to attach the branch group, false to detach it
     * @param isAttached true if the branch group is currently attached, false if it is not currently attached
     * @param branchToModify the branch group to attach or detach
     * @return the new is-attached state
     */
    private boolean updateSceneGraph(boolean isRequestingToAttach, boolean isAttached, BranchGroup branchToModify) {
        // Acting only on a change avoids adding a group that is already attached, which Java 3D
        // rejects. The requested state is returned even when the add or remove failed and was
        // logged.
        if(isRequestingToAttach != isAttached) {
            if(isRequestingToAttach) {
                try {
                    this.scene.addChild(branchToModify);
                } catch(Exception e) {
                    Log.error("Caught Exception when trying to modify branchgroup: " + branchToModify.getName(), e);
                }
            } else {
                try {
                    this.scene.removeChild(branchToModify);
                } catch(Exception e) {
                    Log.error("Caught Exception when trying to modify branchgroup: " + branchToModify.getName(), e);
                }
            }
        }
        return isRequestingToAttach;
    }

    /**
     * Holds the robot base disc, radius 0.4 and height 0.05. It has only detach capability, so its
     * children cannot change once it is live.
     */
    private BranchGroup createObstaclesBranchGroup()
    {
        BranchGroup bg = new BranchGroup();
        bg.setCapability(BranchGroup.ALLOW_DETACH);

        double radius = 0.400;
        double height = 0.05;

        //Compute transform to move cylinder so it touches xy-plane
        Matrix4d m = new Matrix4d(1.0,0.0,0.0,0.0,
                                  0.0,0.0,1.0,0.0,
                                  0.0,-1.0,0.0,-height/2.0,
                                  0.0,0.0,0.0,1.0);
        // 32 radial divisions and one along the height.
        Cylinder cyl = new Cylinder((float)radius, (float)height, Cylinder.GENERATE_NORMALS + Cylinder.GENERATE_TEXTURE_COORDS, 32, 1, obstacleAppearance);
        TransformGroup tg = new TransformGroup(new Transform3D(m));
        tg.addChild(cyl);
        bg.addChild(tg);
        return bg;
    }

    /**
     * Content added here is removed by clearVisualization.
     */
    public BranchGroup getGeomBranchGroup() {
        return this.geomBranchGroup;
    }

    private TransformGroup showTransformAsCoordinateSystem(Transform3D worldTcoordinatesystem)
    {
        Vector3d origo = new Vector3d(); //origo is at zero point (0,0,0)
        Vector3d xAxis = new Vector3d(1,0,0);
        // Each axis is 0.1 long. The arrowhead starts at 80% of that length and is 0.015 wide on
        // each side.
        xAxis.scale(0.1);
        Vector3d yAxis = new Vector3d(0,1,0);
        yAxis.scale(0.1);
        Vector3d zAxis = new Vector3d(0,0,1);
        zAxis.scale(0.1);
        Vector3d pointForEndOfXAxis = new Vector3d();
        pointForEndOfXAxis.add(origo, xAxis);
        Vector3d pointForEndOfYAxis = new Vector3d();
        pointForEndOfYAxis.add(origo, yAxis);
        Vector3d pointForEndOfZAxis = new Vector3d();
        pointForEndOfZAxis.add(origo, zAxis);

        // create a TransformGroup
        TransformGroup tg = new TransformGroup();
        tg.setCapability(TransformGroup.ALLOW_TRANSFORM_WRITE);

        // create an appearance and add it to the shape
        LineArray xLine = Graphics3DUtils.getArrowFromPointToPoint(origo, pointForEndOfXAxis, yAxis, zAxis, 0.80, 0.015);
        Appearance xAppearance = new Appearance();
        xAppearance.setColoringAttributes(new ColoringAttributes(new Color3f(Color.RED), ColoringAttributes.FASTEST));
        xAppearance.setLineAttributes(new LineAttributes(3.0f, LineAttributes.PATTERN_SOLID, false));
        Shape3D xShape = new Shape3D(xLine, xAppearance);
        tg.addChild(xShape);
        LineArray yLine = Graphics3DUtils.getArrowFromPointToPoint(origo, pointForEndOfYAxis, xAxis, zAxis, 0.80, 0.015);
        Appearance yAppearance = new Appearance();
        yAppearance.setColoringAttributes(new ColoringAttributes(new Color3f(Color.GREEN), ColoringAttributes.FASTEST));
        yAppearance.setLineAttributes(new LineAttributes(3.0f, LineAttributes.PATTERN_SOLID, false));
        Shape3D yShape = new Shape3D(yLine, yAppearance);
        tg.addChild(yShape);
        LineArray zLine = Graphics3DUtils.getArrowFromPointToPoint(origo, pointForEndOfZAxis, xAxis, yAxis, 0.80, 0.015);
        Appearance zAppearance = new Appearance();
        zAppearance.setColoringAttributes(new ColoringAttributes(new Color3f(Color.BLUE), ColoringAttributes.FASTEST));
        zAppearance.setLineAttributes(new LineAttributes(3.0f, LineAttributes.PATTERN_SOLID, false));
        Shape3D zShape = new Shape3D(zLine, zAppearance);
        tg.addChild(zShape);
        tg.setTransform(worldTcoordinatesystem);

        BranchGroup bg = new BranchGroup();
        bg.setCapability(BranchGroup.ALLOW_DETACH);
        bg.addChild(tg);
        this.coordinateSystemsBranchGroup.addChild(bg);
        // Each new coordinate system makes sure the group is attached.
        setCoordinateSystemsVisibleState(true);
        return tg;
    }

    public void showTransformCoordinateSystemForFeature(GeomFeature feature) {
        if(this.coordinateSystemsMap.containsKey(feature)) {
            TransformGroup tg = this.coordinateSystemsMap.get(feature);
            if(tg != null) {
                Transform3D featuret3d = feature.getTransform();
                // Existing axes are moved in place; this needs the ALLOW_TRANSFORM_WRITE set when
                // they were created.
                tg.setTransform(featuret3d);
            } else {
                Log.error("feature is in map, but transformgroup is null");
            }
        } else {
            // Create a new coordinate system for this tranformaton
            TransformGroup tg = showTransformAsCoordinateSystem(new Transform3D(feature.getTransform()));
            this.coordinateSystemsMap.put(feature, tg);
        }
    }
    
    /**
     * Returns five segments: the shaft, then four barbs from the end back to the 80% point, offset
     * by plus and minus 0.015 along each normalized axis.
     */
    private LineArray getArrowFromPointToPoint(Vector3d start, Vector3d end, Vector3d axis1In, Vector3d axis2In)
	{
        Vector3d axis1 = new Vector3d(axis1In);
        axis1.normalize();
		axis1.scale(0.015);
        Vector3d axis2 = new Vector3d(axis2In);
        axis2.normalize();
		axis2.scale(0.015);

		Vector3d pointAlongLineCloseToEnd = new Vector3d();
		pointAlongLineCloseToEnd.sub(end, start);
		pointAlongLineCloseToEnd.scale(0.80);
		pointAlongLineCloseToEnd.add(start);
        
        Point3d []zPointArray = new Point3d[10];
        zPointArray[0] = new Point3d(start);
        zPointArray[1] = new Point3d(end);

        Vector3d tempPoint1 = new Vector3d();
        tempPoint1.add(pointAlongLineCloseToEnd, axis1);
		zPointArray[2] = new Point3d(end);
		zPointArray[3] = new Point3d(tempPoint1);

		Vector3d tempPoint2 = new Vector3d();
		tempPoint2.scale(-1,axis1);
        tempPoint2.add(pointAlongLineCloseToEnd);
        zPointArray[4] = new Point3d(end);
		zPointArray[5] = new Point3d(tempPoint2);
        
        Vector3d tempPoint3 = new Vector3d();
        tempPoint3.add(pointAlongLineCloseToEnd, axis2);
        zPointArray[6] = new Point3d(end);
        zPointArray[7] = new Point3d(tempPoint3);
        
        Vector3d tempPoint4 = new Vector3d();
        tempPoint4.scale(-1,axis2);
        tempPoint4.add(pointAlongLineCloseToEnd);
        zPointArray[8] = new Point3d(end);
        zPointArray[9] = new Point3d(tempPoint4);
		LineArray arrow = new LineArray(10,LineStripArray.COORDINATES);
		arrow.setCoordinates(0, zPointArray);
		return arrow;
    }
    
    
    /**
     * Draw the points with spheres.
     * @param points the points to mark
     */
    public void drawPoints(Point3d[] points) {
        // Replaces everything in the points group, position spheres included.
        this.pointsBranchGroup.removeAllChildren();
        BranchGroup bg = new BranchGroup();
        bg.setCapability(BranchGroup.ALLOW_DETACH);
        
        for (int i = 0; i < points.length; ++i) {
        	// create a rotation matrix
            Matrix3d m3d = new Matrix3d();
            m3d.setIdentity();
            // create a transform
            Transform3D t3d = new Transform3D(m3d, new Vector3d(points[i]), 1.0f);
            
        	// create TG
            TransformGroup tg = new TransformGroup(t3d);
            // Uses the Sphere default divisions, not SPHERE_DIVISIONS.
            Sphere sphere = new Sphere(0.005f, this.specialPointsAppearance);
            tg.addChild(sphere);
            bg.addChild(tg);
        }
        this.pointsBranchGroup.addChild(bg);
        
        setPointsVisibleState(true);
    }
	
	/**
	 * Unlike updateSceneGraph, hiding also removes every axis and clears coordinateSystemsMap, so
	 * showing again starts with no coordinate systems.
	 */
	public void setCoordinateSystemsVisibleState(boolean newCoordinateSystemsVisibleState)
	{
		if(newCoordinateSystemsVisibleState)
		{
			if(!isCoordinateSystemsAttached)
			{
				try
				{
					this.scene.addChild(this.coordinateSystemsBranchGroup);
				}
				catch(Exception e)
				{
					Log.error("Caught Exception when trying to add coordinate systems branchgroup: ", e);
				}
			}
		}
		else
		{
			if (isCoordinateSystemsAttached)
			{
				try
				{
					this.coordinateSystemsBranchGroup.removeAllChildren();
					// detach() relies on the ALLOW_DETACH capability set in createBranchGroup.
					this.coordinateSystemsBranchGroup.detach();
					this.coordinateSystemsMap.clear();
				}
				catch(Exception e)
				{
					Log.error("Caught Exception when trying to remove coordinate systems branchgroup: ", e);
				}
			}
		}
		isCoordinateSystemsAttached = newCoordinateSystemsVisibleState;
	}

	@Override
	public void transformHasChanged(GeomFeature geomFeature) {
		// Axes are created on the first change of a feature that shows axes and is defined; later
		// changes move the existing axes.
		if(geomFeature.getShowAxes() && !geomFeature.isUndefined()) {
			showTransformCoordinateSystemForFeature(geomFeature);
        }
	}
}
