/*
 * Tests a camera feature, built by the host's injector and added to the host's feature list, for
 * its name, its pose conversions between base and feature frame, the script text of its pose, the
 * spread of the variable flag to same-named features nearby, and the notifications its changes
 * send. Listeners registered once in the static block record what they hear into one shared list,
 * which each test clears just before the step it checks, so the assertions can compare the order
 * and count of notifications.
 */
package com.ur.polyscope.visualizer.geom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.ur.monitor.model.Pose6d;
import com.ur.polyscope.viewfacade.installation.InstallationStateListener;
import com.ur.polyscope.visualizer.example.CameraFeature;
import com.ur.polyscope.visualizer.example.Host;
import com.ur.util.event.EventNotificationService;
import com.ur.view.constants.dev.RobotType;

import java.util.ArrayList;
import java.util.List;

import javax.media.j3d.Transform3D;
import javax.vecmath.AxisAngle4d;
import javax.vecmath.Vector3d;

import org.junit.Before;
import org.junit.Test;

public class GeomFeatureTest {

    /**
     * Static because the listeners that fill it are registered in a static block and stay
     * registered for the whole run.
     */
    private static final List<String> heard = new ArrayList<String>();
    private Host host;

    static {
        // Registered once per class load: the stub service adds every registration to a static
        // list and never removes one, so registering per test would record each notification
        // several times. The expected strings below rely on a feature printing as its name.
        EventNotificationService.register(GeomFeatureTest.class, InstallationStateListener.class, () -> heard.add("installation"));
        EventNotificationService.register(GeomFeatureTest.class, GeomFeatureChangedListener.class, feature -> heard.add("changed " + feature));
        EventNotificationService.register(GeomFeatureTest.class, GeomFeatureObserver.class, new GeomFeatureObserver() {
            public void typeChanged(GeomFeature feature) {
                heard.add("type " + feature);
            }

            // Additions and removals are left unrecorded, so adding features in a test puts no
            // "added" entries into the list.
            public void added(Iterable<GeomFeature> features) {
            }

            public void removed(Iterable<GeomFeature> features) {
            }
        });
    }

    @Before
    public void startHost() throws Exception {
        host = new Host(RobotType.UR5);
        // Clears anything recorded by earlier tests or while the host was built.
        heard.clear();
    }

    /**
     * Every feature made here is turned 0.5 rad about z and placed at (x, 0.2, 0.1); the
     * script-code test reads these numbers back, and x places features apart in the variable test.
     */
    private CameraFeature feature(String name, double x) {
        CameraFeature feature = host.injector.getInstance(CameraFeature.class);
        feature.setName(name);
        Transform3D transform = new Transform3D();
        transform.set(new AxisAngle4d(0, 0, 1, 0.5));
        transform.setTranslation(new Vector3d(x, 0.2, 0.1));
        feature.setNewTransform(transform);
        host.features.add(feature);
        return feature;
    }

    @Test
    public void setNameGoesThroughTheAspectAndIgnoresABlankName() {
        CameraFeature feature = feature("Plane", 0);
        assertEquals("Plane", feature.getName());
        // A name of only whitespace must leave the earlier name in place.
        feature.setName("  ");
        assertEquals("Plane", feature.getName());
    }

    @Test
    public void posesInFeatureAndBaseFrameUndoEachOther() {
        CameraFeature feature = feature("Plane", 0.3);
        Transform3D tool = new Transform3D();
        tool.set(new AxisAngle4d(1, 0, 0, 1.2));
        tool.setTranslation(new Vector3d(0.4, -0.1, 0.5));
        Pose6d toolPose = Pose6d.getPose6dEquivalentOfTransform3D(tool);
        Pose6d inFeature = feature.calculateToolPoseInFeatureCoordinates(toolPose);
        // Guards against a conversion that returns its input unchanged: with an offset of 0.3 m
        // and a 0.5 rad turn, the pose in the feature frame must differ from the base pose.
        assertNotEquals(toolPose.toString(), inFeature.toString());
        Pose6d back = feature.transformPoseInFeatureFrameToPoseInBaseFrame(inFeature);
        assertTrue(back.getPos().epsilonEquals(toolPose.getPos(), 1e-9));
        assertTrue(back.getRot().epsilonEquals(toolPose.getRot(), 1e-9));
    }

    @Test
    public void theScriptCodeIsThePoseOfTheFeature() {
        String code = feature("Plane", 0.3).getScriptCode();
        assertTrue(code, code.startsWith("p[") && code.endsWith("]"));
        // Drops the "p[" and "]" and splits on ", ", as Pose6d writes a pose; the expected
        // rotation vector (0, 0, 0.5) is the z axis scaled by the 0.5 rad angle.
        String[] values = code.substring(2, code.length() - 1).split(", ");
        double[] expected = {0.3, 0.2, 0.1, 0, 0, 0.5};
        for (int i = 0; i < expected.length; i++) {
            assertEquals(expected[i], Double.parseDouble(values[i]), 1e-9);
        }
    }

    @Test
    public void setIsVariableReachesTheSameNamedFeaturesAtTheSamePlace() {
        CameraFeature feature = feature("Plane", 0);
        // The twin lies 5 mm from the first feature and counts as the same place; the feature at
        // 0.5 m does not, so the place threshold falls somewhere between these two distances.
        CameraFeature twin = feature("Plane", 0.005);
        CameraFeature elsewhere = feature("Plane", 0.5);
        CameraFeature otherName = feature("Point", 0);
        // Clears the notifications sent while the four features were added, so only the effect of
        // setIsVariable is checked.
        heard.clear();
        feature.setIsVariable(true, true);
        assertTrue(twin.isVariable());
        assertFalse(elsewhere.isVariable());
        assertFalse(otherName.isVariable());
        assertTrue(heard.contains("type Plane"));
    }

    @Test
    public void setShowAxesTellsTheInstallationOfAChange() {
        CameraFeature feature = feature("Plane", 0);
        heard.clear();
        feature.setShowAxes(true);
        // A second call with the same value must not notify again, so exactly one "installation"
        // entry is expected.
        feature.setShowAxes(true);
        assertEquals(List.of("installation"), heard);
    }

    @Test
    public void transformChangesReachTheSubscribersAndUnlessIgnoredTheListeners() {
        CameraFeature feature = feature("Plane", 0);
        feature.addGeomFeatureChangedListener(changed -> heard.add("subscriber " + changed));
        heard.clear();
        feature.recalculateTransform();
        // The feature's own subscriber is notified before the registered listener; once changes
        // are ignored, only the subscriber hears.
        assertEquals(List.of("subscriber Plane", "changed Plane"), heard);
        heard.clear();
        feature.setIgnoreChanges(true);
        feature.recalculateTransform();
        assertEquals(List.of("subscriber Plane"), heard);
    }

    @Test
    public void theViewIsResetOnceBeforeTheCameraTransformIsFirstRead() {
        CameraFeature feature = host.injector.getInstance(CameraFeature.class);
        assertNotEquals(new Transform3D(), feature.getCameraTransform());
        feature.moveView(1, 0, 0);
        Transform3D moved = feature.getCameraTransform();
        // Two reads after the move give equal transforms, so the reset on first read does not
        // happen again.
        assertEquals(moved, feature.getCameraTransform());
        assertEquals(3.2, feature.getView()[0], 1e-9);
    }
}
