/*
 * Does the host's part: PolyScope puts the robot canvas in its windows, with its controls, and feeds it.
 * Usage: Main [--position] TYPE J1..J6 [S1..S6] [PROGRAM]
 *   --position the gray PositionRobotAppearance instead of the metal one
 *   TYPE      UR3, UR5 or UR10 (anything else stays UNDEFINED); the build is g5 unless -Dpolyscope.generation=g3
 *   J1..J6    the joint angles of the arm, in radians
 *   S1..S6    the joint angles of the shadow arm, when given
 *   PROGRAM   a file with one waypoint a line, "x y z" in metres or "undefined"
 */
package com.ur.polyscope.visualizer.example;

import com.ur.monitor.model.JointPositionVector;
import com.ur.monitor.model.JointType;
import com.ur.polyscope.viewfacade.configuration.JointConfigurationSettings;
import com.ur.polyscope.visualizer.J3DLabel;
import com.ur.polyscope.visualizer.J3DPanel;
import com.ur.polyscope.visualizer.J3DToggleButton;
import com.ur.polyscope.visualizer.ProgramVisualization;
import com.ur.polyscope.visualizer.RobotCanvas3D;
import com.ur.polyscope.visualizer.RobotCanvas3DFactory;
import com.ur.polyscope.visualizer.appearance.PositionRobotAppearance;
import com.ur.polyscope.visualizer.camera.URCanvas3DFingerDragViewShifter;
import com.ur.polyscope.visualizer.camera.ViewBehavior;
import com.ur.polyscope.visualizer.camera.ViewBehaviorHolder;
import com.ur.polyscope.visualizer.camera.ZoomRenderer;
import com.ur.polyscope.visualizer.geom.ViewableGeomFeature;
import com.ur.polyscope.visualizer.joint.JointPositionIndicator;
import com.ur.view.constants.dev.RobotType;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.nio.file.Paths;
import java.util.Arrays;

import javax.media.j3d.PickInfo;
import javax.swing.JFrame;
import javax.swing.JPanel;

/**
 * Parses the command line, builds a Host and opens a window with the robot canvas, its zoom and
 * drag controls, a label, a TCP toggle and one indicator for each joint type. main runs these
 * steps in order: it builds the host, publishes a robot state with position data, builds the
 * window, feeds the joint angles and then draws the program if one was read. viewBehaviorHolder is
 * shared by the per-frame zoom task and the ZoomRenderer. programVisualization is set only by
 * showProgram and read by the click listener that showProgram adds.
 */
public class Main {

    /**
     * The camera distance changes by this much each frame while zooming, so covering a distance of
     * 1 takes 50 frames.
     */
    private static final double ZOOM_STEP = 0.02;

    public final Host host;
    public final RobotCanvas3D canvas;
    public final JFrame frame = new JFrame("PolyScope robot visualizer");
    public final JointPositionIndicator[] indicators = new JointPositionIndicator[JointType.values().length];
    public final ViewBehaviorHolder viewBehaviorHolder;
    public ProgramVisualization programVisualization;

    /** Shows the canvas of the host's robot, with the controls that PolyScope puts on it. */
    public Main(final Host host, boolean positionAppearance) {
        this.host = host;
        RobotCanvas3DFactory factory = host.injector.getInstance(RobotCanvas3DFactory.class);
        // The gray PositionRobotAppearance is used only with --position; otherwise the factory
        // builds its default appearance.
        canvas = positionAppearance ? factory.build(new PositionRobotAppearance()) : factory.build();
        canvas.setPreferredSize(new Dimension(800, 600));

        viewBehaviorHolder = new ViewBehaviorHolder() {
            // It starts as NONE, so nothing zooms until a zoom behaviour is set. It is volatile so
            // the per-frame task sees a value set from another thread.
            private volatile ViewBehavior viewBehavior = ViewBehavior.NONE;

            public ViewableGeomFeature getJoggableGeomFeature() {
                return canvas.getViewableGeomFeature();
            }

            public ViewBehavior getViewBehavior() {
                return viewBehavior;
            }

            public void setViewBehavior(ViewBehavior behavior) {
                viewBehavior = behavior;
            }
        };
        // while a zoom button is held, the camera moves a step each frame
        canvas.alwaysRun(() -> {
            ViewBehavior behavior = viewBehaviorHolder.getViewBehavior();
            if (behavior == ViewBehavior.ZOOMING_IN || behavior == ViewBehavior.ZOOMING_OUT) {
                // Zooming in passes a negative distance, which brings the camera closer; zooming
                // out passes a positive one.
                viewBehaviorHolder.getJoggableGeomFeature().moveView(behavior == ViewBehavior.ZOOMING_IN ? -ZOOM_STEP : ZOOM_STEP, 0, 0);
            }
        });
        canvas.add(new ZoomRenderer(canvas, viewBehaviorHolder));
        new URCanvas3DFingerDragViewShifter(canvas);

        J3DLabel robotName = new J3DLabel(host.robotType.toString());
        robotName.setLocation(10, 10);
        robotName.setBounds(120, 20);
        robotName.setVisible(true);
        final J3DToggleButton showTcp = new J3DToggleButton(null, tcpImage(), 40, 40);
        showTcp.setLocation(10, 50);
        // The TCP is shown from the start, and each click sets the TCP display to the button's
        // toggled state.
        showTcp.setToggled(true);
        showTcp.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                canvas.setShowTcp(showTcp.isToggled());
            }
        });
        J3DPanel panel = new J3DPanel();
        panel.add(robotName);
        panel.add(showTcp);
        canvas.add(panel);

        // Gives every joint type limits of −2π to 2π, the same as the movement range set on each
        // indicator below.
        JointConfigurationSettings limits = new JointConfigurationSettings() {
            public double getMinimumJointLimit(JointType jointType) {
                return -2 * Math.PI;
            }

            public double getMaximumJointLimit(JointType jointType) {
                return 2 * Math.PI;
            }
        };
        JPanel indicatorPanel = new JPanel(new GridLayout(indicators.length, 1, 0, 4));
        for (int i = 0; i < indicators.length; i++) {
            // Indicator i belongs to the i-th JointType, so setJointAngles reads angles[i] in the
            // order of that enum.
            indicators[i] = new JointPositionIndicator(JointType.values()[i]);
            indicators[i].setConfigurationLookupService(limits);
            indicators[i].setMovementRangeLimit(-2 * Math.PI, 2 * Math.PI);
            indicators[i].setPreferredSize(new Dimension(800, 20));
            indicatorPanel.add(indicators[i]);
        }

        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        frame.getContentPane().add(canvas, BorderLayout.CENTER);
        frame.getContentPane().add(indicatorPanel, BorderLayout.SOUTH);
        canvas.setVisible(true);
        frame.pack();
        frame.setVisible(true);
    }

    private static BufferedImage tcpImage() {
        BufferedImage image = new BufferedImage(24, 24, BufferedImage.TYPE_INT_ARGB);
        java.awt.Graphics2D g = image.createGraphics();
        g.setColor(Color.BLUE);
        g.fillOval(4, 4, 16, 16);
        g.dispose();
        return image;
    }

    /** Feeds the joint angles, and the shadow arm's when given, as PolyScope's monitor does. */
    public void setJointAngles(double[] angles, double[] shadowAngles) {
        // angles, and shadowAngles when given, are indexed up to the indicator count, so each
        // needs at least that many entries.
        canvas.setJointAngleVector(new JointPositionVector(angles));
        // Without a shadow arm, an empty vector is passed instead of null.
        canvas.setShadowRobotJointAngleVector(shadowAngles == null ? new JointPositionVector() : new JointPositionVector(shadowAngles));
        canvas.updateTCP(host.toolPose(angles));
        for (int i = 0; i < indicators.length; i++) {
            indicators[i].setValue(angles[i]);
            if (shadowAngles == null) {
                // Without a shadow arm the target marker is hidden; with one, the marker is placed
                // at the shadow joint's angle.
                indicators[i].setShowTargetPosition(false);
            } else {
                indicators[i].setTargetPosition(shadowAngles[i]);
            }
        }
    }

    /** Draws the program's waypoints, paths, the base obstacle and the camera's axes; a click on a waypoint names it. */
    public void showProgram(Program program) {
        // Each call builds a new visualization, replaces the field and adds one more click
        // listener.
        programVisualization = new ProgramVisualization(canvas);
        programVisualization.updateProgramVisualization(program);
        programVisualization.setPointsVisibleState(true);
        programVisualization.setPathsVisibleState(true);
        programVisualization.setObstaclesVisibleState(true);
        ViewableGeomFeature camera = host.features.getCameraView();
        camera.setShowAxes(true);
        // Turns axes on first, then applies that choice to the new visualization.
        camera.applyShowAxesChoice(programVisualization);
        canvas.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                PickInfo picked = canvas.pickClosest(e);
                // A click that hits nothing, or hits a shape that maps to no program node, prints
                // nothing.
                if (picked != null && programVisualization.shapeToProgramNodeMap.containsKey(picked.getNode())) {
                    System.out.println("Picked " + programVisualization.shapeToProgramNodeMap.get(picked.getNode()));
                }
            }
        });
    }

    public static void main(String[] args) throws Exception {
        boolean positionAppearance = args.length > 0 && args[0].equals("--position");
        if (positionAppearance) {
            args = Arrays.copyOfRange(args, 1, args.length);
        }
        // Starts at 1 to skip TYPE, counts the numeric arguments that follow it, then subtracts
        // one to get their count. For "UR5 0 0 0 0 0 0 p.txt" the loop stops at index 7, leaving
        // 6. With no arguments at all the count is 0 and the usage is printed.
        int numbers = 1;
        while (numbers < args.length && isNumber(args[numbers])) {
            numbers++;
        }
        numbers--;
        // Only 6 or 12 numbers are accepted, with at most one further argument for the program. In
        // the example above, 8 arguments against a limit of 6 + 2 pass.
        if ((numbers != 6 && numbers != 12) || args.length > numbers + 2) {
            System.err.println("Usage: Main [--position] TYPE J1..J6 [S1..S6] [PROGRAM]  (TYPE: UR3, UR5 or UR10; angles in radians;"
                    + " PROGRAM: one waypoint a line, 'x y z' in metres or 'undefined')");
            System.exit(2);
        }
        RobotType robotType = RobotType.UNDEFINED;
        for (RobotType each : RobotType.values()) {
            // Matches enum names exactly and case-sensitively; an unmatched TYPE stays UNDEFINED.
            if (each.name().equals(args[0])) {
                robotType = each;
            }
        }
        double[] angles = parse(Arrays.copyOfRange(args, 1, 7));
        // With 12 numbers, the shadow angles are arguments 7 to 12.
        double[] shadowAngles = numbers == 12 ? parse(Arrays.copyOfRange(args, 7, 13)) : null;
        Program program = null;
        try {
            // The program path is the argument right after the numbers, and is read only when such
            // an argument exists.
            program = args.length > numbers + 1 ? Program.read(Paths.get(args[numbers + 1])) : null;
        } catch (IOException | IllegalArgumentException e) {
            System.err.println("Cannot read the program: " + e);
            System.exit(2);
        }

        Host host = new Host(robotType);
        host.updateRobotState(true);
        Main main = new Main(host, positionAppearance);
        main.setJointAngles(angles, shadowAngles);
        if (program != null) {
            main.showProgram(program);
        }
    }

    /**
     * Anything Double.parseDouble accepts counts as a number, including "NaN" and "Infinity".
     */
    private static boolean isNumber(String text) {
        try {
            Double.parseDouble(text);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    private static double[] parse(String[] texts) {
        double[] values = new double[texts.length];
        for (int i = 0; i < texts.length; i++) {
            values[i] = Double.parseDouble(texts[i]);
        }
        return values;
    }
}
