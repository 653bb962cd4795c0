/*
 * Opens a canvas for a given robot type and position-data state through Host and Main, sets joint
 * angles, and uses hit tests to check where the arm, the shadow arm and the TCP are drawn. The
 * tests cover an arm drawn only once position data exists, a type learned later replacing the arm,
 * and the g3 warning for an unknown type. They also cover links following the joint angles, and
 * the shadow arm and TCP reacting to undefined or NaN input.
 */
package com.ur.polyscope.visualizer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ur.monitor.model.JointPositionVector;
import com.ur.monitor.model.Pose6d;
import com.ur.polyscope.visualizer.example.Host;
import com.ur.polyscope.visualizer.example.Main;
import com.ur.view.constants.dev.RobotType;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import javax.media.j3d.Transform3D;
import javax.vecmath.Point3d;
import javax.vecmath.Vector3d;

import org.junit.After;
import org.junit.Test;

public class RobotCanvas3DTest {

    /**
     * STRETCHED sets every joint to zero; TURNED is the same pose with the base turned by π.
     */
    private static final double[] STRETCHED = {0, 0, 0, 0, 0, 0};
    private static final double[] TURNED = {Math.PI, 0, 0, 0, 0, 0};
    private Main main;

    @After
    public void closeWindow() {
        // The generation property set by one test is cleared so it cannot reach later ones; main
        // is null if show failed before assigning it.
        System.clearProperty("polyscope.generation");
        if (main != null) {
            main.frame.dispose();
        }
    }

    private Main show(RobotType robotType, boolean hasReceivedPositionData) throws Exception {
        Host host = new Host(robotType);
        host.updateRobotState(hasReceivedPositionData);
        main = new Main(host, false);
        return main;
    }

    private Point3d flange(double[] angles) {
        // The point where the host's tool pose puts the flange for these angles, used as the spot
        // the arm must reach.
        return new Point3d(main.host.toolPose(angles).getPos());
    }

    @Test
    public void drawsTheArmOfTheIdentifiedTypeOnceItHasPositionData() throws Exception {
        show(RobotType.UR10, false);
        main.setJointAngles(STRETCHED, null);
        Point3d beyondUr5 = new Point3d(-1.15, -0.15, 0.1);
        // Without position data, nothing is expected at beyondUr5, a point the test expects only
        // the drawn UR10 arm to reach.
        assertFalse(Scene.hits(main.canvas, beyondUr5, 0.2));

        main.host.updateRobotState(true);
        main.setJointAngles(STRETCHED, null);
        assertTrue(Scene.hits(main.canvas, beyondUr5, 0.2));

        main.host.updateRobotState(false);
        // Losing position data must remove the arm again.
        assertFalse(Scene.hits(main.canvas, beyondUr5, 0.2));
    }

    @Test
    public void aTypeLearnedLaterReplacesTheArmDrawnWhileItWasUnknown() throws Exception {
        show(RobotType.UNDEFINED, true);
        Point3d stretchedUr5 = new Point3d(-0.6, -0.1, 0.1);
        // With no known type, an arm is still expected at the stretched UR5 spot.
        assertTrue(Scene.hits(main.canvas, stretchedUr5, 0.1));

        main.host.robotType = RobotType.UR10;
        main.host.updateRobotState(true);
        // The TCP marker is hidden so that a hit at the flange comes from the arm itself.
        main.canvas.setShowTcp(false);
        main.setJointAngles(TURNED, null);
        assertFalse(Scene.hits(main.canvas, stretchedUr5, 0.1));
        assertTrue(Scene.hits(main.canvas, flange(TURNED), 0.03));
    }

    @Test
    public void theG3BuildReportsTheLinkErrorForAnUnknownTypeAndStillTakesTheJointAngles() throws Exception {
        System.setProperty("polyscope.generation", "g3");
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // Output is captured, and the finally block restores stdout even if show throws.
        System.setOut(new PrintStream(printed, true));
        try {
            show(RobotType.UNDEFINED, true);
        } finally {
            System.setOut(out);
        }
        assertEquals("WARNING Configuration: Error in setting the parameters of link 0.", printed.toString().trim());
        int before = main.indicators[0].getValue();
        main.setJointAngles(TURNED, null);
        // The first indicator must change after the base turns by π, showing the joint angles are
        // still taken despite the warning.
        assertTrue(main.indicators[0].getValue() != before);
    }

    @Test
    public void theLinksFollowTheDhParametersOfTheJointAngles() throws Exception {
        show(RobotType.UR5, true);
        main.canvas.setShowTcp(false);
        double[] angles = {0.4, -1.2, 1.1, -0.8, -1.57, 0.3};
        main.setJointAngles(angles, null);
        assertTrue(Scene.hits(main.canvas, flange(angles), 0.02));
        // The flange of the turned pose must be empty, so the hit above comes from these angles.
        assertFalse(Scene.hits(main.canvas, flange(TURNED), 0.02));
    }

    @Test
    public void theShadowArmHidesForAnUndefinedVectorAndTheTcpFallsBackForANaNPose() throws Exception {
        show(RobotType.UR5, true);
        main.canvas.setShowTcp(false);
        // The second argument places the shadow arm at the turned pose.
        main.setJointAngles(STRETCHED, TURNED);
        assertTrue(Scene.hits(main.canvas, flange(TURNED), 0.02));
        // An empty JointPositionVector is expected to hide the shadow arm.
        main.canvas.setShadowRobotJointAngleVector(new JointPositionVector());
        assertFalse(Scene.hits(main.canvas, flange(TURNED), 0.02));

        main.canvas.setShowTcp(true);
        Point3d away = new Point3d(2, 2, 2);
        Transform3D tcp = new Transform3D();
        tcp.setTranslation(new Vector3d(away));
        main.canvas.updateTCP(Pose6d.getPose6dEquivalentOfTransform3D(tcp));
        assertTrue(Scene.hits(main.canvas, away, 0.02));
        tcp.setTranslation(new Vector3d(Double.NaN, 2, 2));
        main.canvas.updateTCP(Pose6d.getPose6dEquivalentOfTransform3D(tcp));
        // A NaN coordinate must not leave the TCP drawn at (2, 2, 2).
        assertFalse(Scene.hits(main.canvas, away, 0.02));
    }
}
