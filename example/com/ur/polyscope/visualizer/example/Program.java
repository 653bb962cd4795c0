/*
 * Does the host's part: PolyScope's program tree, read from a small text file with one waypoint a line,
 * "x y z" in metres in the base frame, or "undefined" for a waypoint not taught yet. Each waypoint is a
 * fixed position node with a straight motion to the next one.
 */
package com.ur.polyscope.visualizer.example;

import com.ur.monitor.model.JointPositionVector;
import com.ur.polyscope.visualizer.viewfacade.PositionNodeType;
import com.ur.polyscope.visualizer.viewfacade.VisualizerBlend;
import com.ur.polyscope.visualizer.viewfacade.VisualizerMotion;
import com.ur.polyscope.visualizer.viewfacade.VisualizerPositionNode;
import com.ur.polyscope.visualizer.viewfacade.VisualizerProgramNode;
import com.ur.polyscope.visualizer.viewfacade.VisualizerProgramRootNode;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.vecmath.Point3d;

/**
 * Reads a waypoint file into a tree whose children are Waypoint nodes, numbered from 1 in file
 * order. Blank lines are skipped. Each waypoint is linked to its neighbours, so getNextMotions
 * yields a straight Motion to the next one. The root reports itself as the current node and has no
 * position nodes of its own. An "undefined" line gives a waypoint with a null position, and any
 * motion touching it reports undefined and yields no points. A malformed line stops reading with
 * an IllegalArgumentException that names the file and line.
 */
public class Program extends DefaultMutableTreeNode implements VisualizerProgramRootNode {

    public static Program read(Path file) throws IOException {
        Program program = new Program();
        Waypoint previous = null;
        List<String> lines = Files.readAllLines(file);
        for (int i = 0; i < lines.size(); i++) {
            // Trimming keeps leading and trailing spaces from adding empty split fields. Skipped
            // blank lines still count towards the line numbers in error messages.
            String line = lines.get(i).trim();
            if (line.isEmpty()) {
                continue;
            }
            Waypoint waypoint = new Waypoint(program.getChildCount() + 1, parsePosition(file, i + 1, line));
            if (previous != null) {
                previous.next = waypoint;
                waypoint.previous = previous;
            }
            program.add(waypoint);
            previous = waypoint;
        }
        return program;
    }

    private static Point3d parsePosition(Path file, int lineNumber, String line) {
        if (line.equals("undefined")) {
            return null;
        }
        // Splits on runs of whitespace, so "0.1  0.2\t0.3" gives three fields; two or four fields
        // fall through to the exception.
        String[] xyz = line.split("\\s+");
        try {
            if (xyz.length == 3) {
                return new Point3d(Double.parseDouble(xyz[0]), Double.parseDouble(xyz[1]), Double.parseDouble(xyz[2]));
            }
        } catch (NumberFormatException e) {
            // reported below
        }
        // Reached both for a wrong field count and for a field that is not a number.
        throw new IllegalArgumentException(file + ":" + lineNumber + ": expected 'x y z' or 'undefined', got '" + line + "'");
    }

    /** The whole program is shown. */
    @Override
    public VisualizerProgramNode getCurrentNode() {
        return this;
    }

    @Override
    public Set<? extends VisualizerPositionNode> getNextPositionNodes() {
        return Collections.emptySet();
    }

    @Override
    public Set<? extends VisualizerPositionNode> getPreviousPositionNodes() {
        return Collections.emptySet();
    }

    @Override
    public Set<? extends VisualizerPositionNode> getThisOrPreviousPositionNodes() {
        return Collections.emptySet();
    }

    public static class Waypoint extends DefaultMutableTreeNode implements VisualizerProgramNode, VisualizerPositionNode {

        public final int number;
        private final Point3d position;
        private Waypoint previous;
        private Waypoint next;

        Waypoint(int number, Point3d position) {
            this.number = number;
            this.position = position;
        }

        @Override
        public String toString() {
            // An undefined waypoint prints, for example, "waypoint 2 (undefined)"; a defined one
            // appends its point.
            return "waypoint " + number + (position == null ? " (undefined)" : " at " + position);
        }

        @Override
        public JointPositionVector getActualJointPositionVector() {
            return null;
        }

        @Override
        public JointPositionVector getJointPositionVector() {
            return null;
        }

        @Override
        public boolean isStopPoint() {
            // Every waypoint is a stop point with a zero blend radius and no blends, so paths are
            // straight segments between waypoints.
            return true;
        }

        @Override
        public double getBlendRadius() {
            return 0;
        }

        @Override
        public boolean isUndefined() {
            return position == null;
        }

        @Override
        public boolean isCircleDefiningNode() {
            return false;
        }

        @Override
        public Set<? extends VisualizerPositionNode> getNextPositionNodes() {
            return next == null ? Collections.<Waypoint>emptySet() : Collections.singleton(next);
        }

        @Override
        public Set<? extends VisualizerPositionNode> getPreviousPositionNodes() {
            return previous == null ? Collections.<Waypoint>emptySet() : Collections.singleton(previous);
        }

        @Override
        public Set<? extends VisualizerPositionNode> getThisOrPreviousPositionNodes() {
            // A single-element set holding this waypoint.
            return Collections.singleton(this);
        }

        @Override
        public PositionNodeType getType() {
            return PositionNodeType.FIXED;
        }

        @Override
        public Point3d getActualToolPosition() {
            return position;
        }

        @Override
        public Point3d getToolPosition() {
            return position;
        }

        @Override
        public Set<? extends VisualizerBlend> getBlends() {
            return Collections.emptySet();
        }

        @Override
        public Set<? extends VisualizerMotion> getNextMotions() {
            // Builds a new Motion on each call; the last waypoint has no motions.
            return next == null ? Collections.<Motion>emptySet() : Collections.singleton(new Motion(this, next));
        }

        @Override
        public boolean isProcessMoveNode() {
            return false;
        }
    }

    /** A straight move between two waypoints. */
    public static class Motion implements VisualizerMotion {
        private final Waypoint from;
        private final Waypoint to;

        Motion(Waypoint from, Waypoint to) {
            this.from = from;
            this.to = to;
        }

        @Override
        public VisualizerPositionNode getToPositionNode() {
            return to;
        }

        @Override
        public VisualizerPositionNode getFromPositionNode() {
            return from;
        }

        @Override
        public boolean isUndefined() {
            return from.isUndefined() || to.isUndefined();
        }

        @Override
        public Point3d[] p3d() {
            // Returns null instead of an array when either end is undefined; otherwise it returns
            // the two end points, from first and to second.
            return isUndefined() ? null : new Point3d[] {from.position, to.position};
        }

        @Override
        public boolean kinematicCheck() {
            return true;
        }
    }
}
