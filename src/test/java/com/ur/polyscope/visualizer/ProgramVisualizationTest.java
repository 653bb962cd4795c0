/*
 * Builds small program trees from fake nodes and checks what ProgramVisualization draws for them:
 * which waypoints get points, which appearance each motion and blend path gets, and how the
 * current node limits the motions drawn. It also covers how the visibility setters attach and
 * detach branch groups, how coordinate systems follow a feature, the geometry of an arrow, and
 * whether a click maps back to its waypoint. Each test sets plain fields on the fakes before
 * calling updateProgramVisualization or updatePathVisualisation, then reads the visualization's
 * BranchGroup fields by name.
 */
package com.ur.polyscope.visualizer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.ur.monitor.model.JointPositionVector;
import com.ur.polyscope.visualizer.example.CameraFeature;
import com.ur.polyscope.visualizer.example.Main;
import com.ur.polyscope.visualizer.viewfacade.IMotionDefiningNode;
import com.ur.polyscope.visualizer.viewfacade.PositionNodeType;
import com.ur.polyscope.visualizer.viewfacade.VisualizedPatternNode;
import com.ur.polyscope.visualizer.viewfacade.VisualizerBlend;
import com.ur.polyscope.visualizer.viewfacade.VisualizerMotion;
import com.ur.polyscope.visualizer.viewfacade.VisualizerPositionNode;
import com.ur.polyscope.visualizer.viewfacade.VisualizerProgramNode;
import com.ur.polyscope.visualizer.viewfacade.VisualizerProgramRootNode;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.media.j3d.Appearance;
import javax.media.j3d.BranchGroup;
import javax.media.j3d.Group;
import javax.media.j3d.Node;
import javax.media.j3d.Shape3D;
import javax.media.j3d.Transform3D;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.vecmath.Point3d;
import javax.vecmath.Vector3d;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class ProgramVisualizationTest {

    private static Main main;
    private ProgramVisualization visualization;
    private final Root root = new Root();

    @BeforeClass
    public static void show() throws Exception {
        main = Scene.showUr5();
    }

    @AfterClass
    public static void closeWindow() {
        main.frame.dispose();
    }

    @Before
    public void newVisualization() {
        visualization = new ProgramVisualization(main.canvas);
    }

    /** A program node that is a position node too. */
    static class Position extends DefaultMutableTreeNode implements VisualizerProgramNode, VisualizerPositionNode {
        /**
         * Setting this to null makes isUndefined true; the same point serves as both the tool
         * position and the actual tool position.
         */
        Point3d position;
        PositionNodeType type = PositionNodeType.FIXED;
        boolean processMove;
        boolean circleDefining;
        /**
         * Filled by the Move constructor, which links the two positions both ways and records the
         * motion on its start.
         */
        final Set<Position> next = new HashSet<Position>();
        final Set<Position> previous = new HashSet<Position>();
        final Set<VisualizerMotion> motions = new HashSet<VisualizerMotion>();
        final Set<VisualizerBlend> blends = new HashSet<VisualizerBlend>();

        Position(double x) {
            position = new Point3d(x, 0.1, 0.2);
        }

        public JointPositionVector getActualJointPositionVector() { return null; }
        public JointPositionVector getJointPositionVector() { return null; }
        public boolean isStopPoint() { return true; }
        public double getBlendRadius() { return 0; }
        public boolean isUndefined() { return position == null; }
        public boolean isCircleDefiningNode() { return circleDefining; }
        public Set<Position> getNextPositionNodes() { return next; }
        public Set<Position> getPreviousPositionNodes() { return previous; }
        /**
         * Returns this node alone, so the fakes give the visualization no earlier positions to
         * walk back to.
         */
        public Set<Position> getThisOrPreviousPositionNodes() { return Set.of(this); }
        public PositionNodeType getType() { return type; }
        public Point3d getActualToolPosition() { return position; }
        public Point3d getToolPosition() { return position; }
        public Set<VisualizerBlend> getBlends() { return blends; }
        public Set<VisualizerMotion> getNextMotions() { return motions; }
        public boolean isProcessMoveNode() { return processMove; }
    }

    static class Move implements VisualizerMotion {
        final Position from;
        final Position to;
        Point3d[] path;
        boolean kinematicCheck = true;

        /**
         * Registering on both positions makes the motion reachable through getNextMotions of its
         * start; without a path, the motion reports itself as undefined.
         */
        Move(Position from, Position to, boolean withPath) {
            this.from = from;
            this.to = to;
            from.next.add(to);
            to.previous.add(from);
            from.motions.add(this);
            path = withPath ? new Point3d[] {from.position, to.position} : null;
        }

        public VisualizerPositionNode getToPositionNode() { return to; }
        public VisualizerPositionNode getFromPositionNode() { return from; }
        public boolean isUndefined() { return path == null; }
        public Point3d[] p3d() { return path; }
        public boolean kinematicCheck() { return kinematicCheck; }
    }

    static class Blend implements VisualizerBlend {
        final VisualizerMotion from;
        final VisualizerMotion to;
        final Point3d[] path;

        Blend(VisualizerMotion from, VisualizerMotion to, boolean withPath) {
            this.from = from;
            this.to = to;
            // Without a path, the blend gets an empty array rather than null.
            path = withPath ? new Point3d[] {new Point3d(), new Point3d(0, 0, 1)} : new Point3d[0];
        }

        public VisualizerMotion toMotion() { return to; }
        public VisualizerMotion fromMotion() { return from; }
        public Point3d[] getPathData() { return path; }
    }

    static class Root extends DefaultMutableTreeNode implements VisualizerProgramRootNode {
        /**
         * Stays the root itself in every test here, so getCurrentNode names the root.
         */
        VisualizerProgramNode current = this;

        public VisualizerProgramNode getCurrentNode() { return current; }
        public Set<Position> getNextPositionNodes() { return Set.of(); }
        public Set<Position> getPreviousPositionNodes() { return Set.of(); }
        public Set<Position> getThisOrPreviousPositionNodes() { return Set.of(); }
    }

    /**
     * Pattern positions lie at x = 0, 1, …, count − 1; the vectors all differ, so the set holds
     * exactly count of them.
     */
    static class Pattern extends Root implements VisualizedPatternNode {
        final Set<Vector3d> positions = new HashSet<Vector3d>();

        Pattern(int count) {
            for (int i = 0; i < count; i++) {
                positions.add(new Vector3d(i, 0, 0));
            }
        }

        public boolean isUndefined() { return false; }
        public Set<Vector3d> getPositionsAsVector3dArray() { return positions; }
    }

    /**
     * A position at x = 0 whose getMotions returns its own motions set, so a test can choose which
     * motions it defines.
     */
    static class MotionDefining extends Position implements IMotionDefiningNode {
        MotionDefining() {
            super(0);
        }

        public Set<VisualizerMotion> getMotions() { return motions; }
    }

    private Position add(double x) {
        Position position = new Position(x);
        root.add(position);
        return position;
    }

    /**
     * Looks up one of the visualization's branch groups by the name of its field.
     */
    private BranchGroup group(String name) {
        return Scene.field(visualization, name);
    }

    /** The appearances of the paths drawn, by the name of the field that holds them. */
    private List<String> pathAppearances() {
        List<String> names = new ArrayList<String>();
        BranchGroup paths = group("pathsBranchGroup");
        for (int i = 0; i < paths.numChildren(); i++) {
            // Each path is a Group whose first child is the Shape3D that carries the appearance.
            Appearance appearance = ((Shape3D) ((Group) paths.getChild(i)).getChild(0)).getAppearance();
            for (String each : List.of("pathAppearance", "processPathAppearance", "singularityPathAppearance", "undefinedPathAppearance", "blendAppreance")) {
                // Compared by identity, so a path counts only if it holds the very Appearance
                // object kept in that field.
                if (appearance == Scene.field(visualization, each)) {
                    names.add(each);
                }
            }
        }
        // Sorted so the expected lists need not follow the order in which paths were added.
        names.sort(null);
        return names;
    }

    @Test
    public void pointsAreDrawnForDefinedFixedPositionsOnly() {
        add(0.1);
        add(0.1);
        add(0.2);
        add(0.3).type = PositionNodeType.VARIABLE;
        add(0.4).type = PositionNodeType.RELATIVE;
        add(0.5).position = null;
        visualization.updateProgramVisualization(root);
        // Three defined fixed nodes are added, two of them at the same point (0.1, 0.1, 0.2). Two
        // points and two map entries are expected, so the variable, relative and undefined nodes
        // get none and the shared point is drawn once.
        assertEquals(2, group("pointsBranchGroup").numChildren());
        assertEquals(2, visualization.shapeToProgramNodeMap.size());
    }

    @Test
    public void eachMotionIsDrawnByItsBranch() {
        // Nine motions follow: a plain one; one into a process-move node; one that fails the
        // kinematic check; one with no path; one into a circle-defining node whose start has a
        // blend with a path; a pair through a circle-defining node reached after a blend; one into
        // a circle-defining node whose start's blend has no path; and one from a variable node.
        new Move(add(0), add(0.1), true);
        new Move(add(0.2), add(0.3), true).to.processMove = true;
        new Move(add(0.4), add(0.5), true).kinematicCheck = false;
        new Move(add(0.6), add(0.7), false);
        Move toCircle = new Move(add(0.8), add(0.9), false);
        toCircle.to.circleDefining = true;
        toCircle.from.blends.add(new Blend(null, null, true));
        Position before = add(1.0);
        before.blends.add(new Blend(null, null, true));
        Move fromCircle = new Move(before, add(1.1), false);
        fromCircle.to.circleDefining = true;
        new Move(fromCircle.to, add(1.2), false);
        Move toCircleWithoutBlendPath = new Move(add(1.3), add(1.4), false);
        toCircleWithoutBlendPath.to.circleDefining = true;
        toCircleWithoutBlendPath.from.blends.add(new Blend(null, null, false));
        new Move(add(1.5), add(1.6), false).from.type = PositionNodeType.VARIABLE;
        visualization.updateProgramVisualization(root);
        // Only five paths are expected for the nine motions, two of them undefined, so several of
        // the circle and variable cases draw nothing.
        assertEquals(List.of("pathAppearance", "processPathAppearance", "singularityPathAppearance",
                "undefinedPathAppearance", "undefinedPathAppearance"), pathAppearances());
    }

    @Test
    public void aBlendIsDrawnWhenBothItsMotionsAre() {
        Move first = new Move(add(0), add(0.1), true);
        Move second = new Move(first.to, add(0.2), true);
        // Its positions are not in the root's tree.
        Move elsewhere = new Move(new Position(1), new Position(2), true);
        first.to.blends.add(new Blend(first, second, true));
        first.to.blends.add(new Blend(first, elsewhere, true));
        visualization.updateProgramVisualization(root);
        // Of the two blends, only the one joining first and second, both of which are drawn, is
        // expected; the blend towards elsewhere is not.
        assertEquals(List.of("blendAppreance", "pathAppearance", "pathAppearance"), pathAppearances());
    }

    @Test
    public void patternPointsAreDrawnUnderTwoHundredOnly() {
        root.add(new Pattern(199));
        visualization.updateProgramVisualization(root);
        // At 199 positions, just under the limit, every position gets a point; at 200, none are
        // drawn.
        assertEquals(199, group("pointsBranchGroup").numChildren());
        root.removeAllChildren();
        root.add(new Pattern(200));
        visualization.updateProgramVisualization(root);
        assertEquals(0, group("pointsBranchGroup").numChildren());
    }

    @Test
    public void theCurrentNodeChoosesTheMotionsDrawn() {
        List<Move> chain = new ArrayList<Move>();
        Position last = add(0);
        for (int i = 1; i < 30; i++) {
            // Java evaluates arguments left to right, so from gets the previous last before the
            // assignment moves last on; 29 moves chain 30 positions.
            chain.add(new Move(last, last = add(i / 30.0), true));
        }
        visualization.updatePathVisualisation(root);
        // With the root as the node, all 29 motions are drawn.
        assertEquals(29, group("pathsBranchGroup").numChildren());

        MotionDefining motionDefining = new MotionDefining();
        motionDefining.motions.addAll(chain.subList(3, 5));
        visualization.updatePathVisualisation(motionDefining);
        // A motion-defining node limits the drawing to its own two motions.
        assertEquals(2, group("pathsBranchGroup").numChildren());

        visualization.updatePathVisualisation(chain.get(0).from);
        // From the first position, only 10 of the 29 motions are expected.
        assertEquals(10, group("pathsBranchGroup").numChildren());
    }

    @Test
    public void drawPointsShowsASphereAPoint() throws Exception {
        // drawPoints is expected to attach the points group by itself and to put a hittable shape
        // at each point.
        visualization.drawPoints(new Point3d[] {new Point3d(), new Point3d(1, 0, 0), new Point3d(0, 1, 0)});
        assertTrue(group("pointsBranchGroup").isLive());
        assertTrue(Scene.hits(visualization, new Point3d(1, 0, 0), 0.001));
    }

    @Test
    public void theVisibilitySettersAttachAndClearRemovesAll() throws Exception {
        add(0.2);
        new Move(add(0), add(0.1), true);
        visualization.updateProgramVisualization(root);
        visualization.setPathsVisibleState(true);
        visualization.setPointsVisibleState(true);
        visualization.setObstaclesVisibleState(true);
        visualization.setGeomFeaturesVisibleState(true);
        for (String each : List.of("paths", "points", "obstacles", "geom")) {
            assertTrue(each, group(each + "BranchGroup").isLive());
        }
        // Setting false detaches the group again.
        visualization.setObstaclesVisibleState(false);
        assertFalse(group("obstaclesBranchGroup").isLive());

        CameraFeature feature = axes(new Vector3d(2, 0, 1));
        visualization.clearVisualization();
        // A transform update after clearing must not bring the feature's axes back, as the check
        // on coordinateSystems below requires.
        feature.recalculateTransform();
        for (String each : List.of("paths", "points", "geom", "coordinateSystems")) {
            assertFalse(each, group(each + "BranchGroup").isLive());
            assertEquals(each, 0, group(each + "BranchGroup").numChildren());
        }
        assertEquals(0, visualization.shapeToProgramNodeMap.size());
    }

    /**
     * Makes a fresh CameraFeature at the given spot and shows its axes through this visualization;
     * callers later move or hide the returned feature.
     */
    private CameraFeature axes(Vector3d at) {
        CameraFeature feature = main.host.injector.getInstance(CameraFeature.class);
        Transform3D transform = new Transform3D();
        transform.setTranslation(at);
        feature.setNewTransform(transform);
        feature.setShowAxes(true);
        feature.applyShowAxesChoice(visualization);
        return feature;
    }

    @Test
    public void coordinateSystemsFollowTheirFeatureUntilHidden() throws Exception {
        CameraFeature feature = axes(new Vector3d(2, 0, 1));
        // 0.05 along x from the feature's origin, which lies on its x axis.
        assertTrue(Scene.hits(visualization, new Point3d(2.05, 0, 1), 0.01));
        Transform3D moved = new Transform3D();
        moved.setTranslation(new Vector3d(-2, 0, 1));
        feature.setNewTransform(moved);
        // recalculateTransform publishes the new transform, which the axes are expected to follow.
        feature.recalculateTransform();
        assertFalse(Scene.hits(visualization, new Point3d(2.05, 0, 1), 0.01));
        assertTrue(Scene.hits(visualization, new Point3d(-1.95, 0, 1), 0.01));
        feature.setShowAxes(false);
        // Hiding the axes needs the choice applied to the visualization again.
        feature.applyShowAxesChoice(visualization);
        assertFalse(Scene.hits(visualization, new Point3d(-1.95, 0, 1), 0.01));
    }

    @Test
    public void anArrowHasItsLineAndFourHeadStrokes() {
        Point3d[] points = new Point3d[10];
        for (int i = 0; i < points.length; i++) {
            points[i] = new Point3d();
        }
        // The arrow goes from (1, 0, 0) to (1.1, 0, 0). The head strokes end 0.8 of the way along,
        // at x 1.08, and 0.015 off along y and z, so the side vectors' lengths of 2 and 3 do not
        // scale the head.
        Graphics3DUtils.getArrowFromPointToPoint(new Vector3d(1, 0, 0), new Vector3d(1.1, 0, 0), new Vector3d(0, 2, 0), new Vector3d(0, 0, 3), 0.8, 0.015)
                .getCoordinates(0, points);
        Point3d end = new Point3d(1.1, 0, 0);
        assertTrue(points[0].epsilonEquals(new Point3d(1, 0, 0), 1e-6));
        Point3d[] strokeEnds = {new Point3d(1.08, 0.015, 0), new Point3d(1.08, -0.015, 0), new Point3d(1.08, 0, 0.015), new Point3d(1.08, 0, -0.015)};
        for (int i = 0; i < 5; i++) {
            // Coordinates come in pairs: points 0 and 1 form the line to the end, and each pair 2i
            // and 2i + 1, for i from 1 to 4, runs from the end to one stroke end, ten points in
            // all.
            assertTrue(points[2 * i + 1 - (i == 0 ? 0 : 1)].epsilonEquals(end, 1e-6));
            if (i > 0) {
                assertTrue(points[2 * i + 1].epsilonEquals(strokeEnds[i - 1], 1e-6));
            }
        }
    }

    @Test
    public void aClickOnAWaypointPicksItsNode() throws Exception {
        Position waypoint = add(0);
        waypoint.position = new Point3d(0.6, 0.6, 0.6);
        visualization.updateProgramVisualization(root);
        visualization.setPointsVisibleState(true);
        // Frames run after the points are attached, so they are rendered before the projection and
        // the pick.
        Scene.frames();
        Transform3D toImagePlate = new Transform3D();
        main.canvas.getVworldToImagePlate(toImagePlate);
        Point3d onImagePlate = new Point3d(waypoint.position);
        // The waypoint goes from virtual world to image plate to pixel, so the click lands on its
        // point.
        toImagePlate.transform(onImagePlate);
        javax.vecmath.Point2d pixel = new javax.vecmath.Point2d();
        main.canvas.getPixelLocationFromImagePlate(onImagePlate, pixel);
        java.awt.event.MouseEvent click = new java.awt.event.MouseEvent(main.canvas, java.awt.event.MouseEvent.MOUSE_CLICKED,
                0, 0, (int) pixel.x, (int) pixel.y, 1, false, java.awt.event.MouseEvent.BUTTON1);
        Node picked = main.canvas.pickClosest(click).getNode();
        // The picked shape must map back to the very same node object.
        assertSame(waypoint, visualization.shapeToProgramNodeMap.get(picked));
    }
}
