/*
 * Drives the UR5 scene through its view feature and synthetic mouse events, and checks the camera.
 * Changing the view distance moves the rendered eye, and a horizontal drag turns the azimuth.
 * Switching to another feature moves the eye gradually over the transition time. Presses on the
 * zoom strip at the canvas's right edge either set the distance or ramp it. Each test opens its
 * own window in show and disposes of it in closeWindow, so every test starts from a fresh view.
 */
package com.ur.polyscope.visualizer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ur.polyscope.visualizer.camera.ViewBehavior;
import com.ur.polyscope.visualizer.example.CameraFeature;
import com.ur.polyscope.visualizer.example.Main;
import com.ur.polyscope.visualizer.geom.ViewableGeomFeature;
import com.ur.polyscope.visualizer.viewfacade.IToolView;

import java.awt.event.MouseEvent;

import javax.media.j3d.Transform3D;
import javax.vecmath.Point3d;
import javax.vecmath.Vector3d;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class CameraTest {

    private Main main;
    private ViewableGeomFeature camera;

    /**
     * A camera feature that also implements IToolView; for it the zoom slider is expected to map
     * onto a distance of 1 to 3 instead of 0.3 to 5.
     */
    public static class ToolCamera extends CameraFeature implements IToolView {
    }

    @Before
    public void show() throws Exception {
        main = Scene.showUr5();
        camera = main.canvas.getViewableGeomFeature();
    }

    @After
    public void closeWindow() {
        main.frame.dispose();
    }

    private double eyeDistanceTo(Point3d target) {
        return Scene.eye(main.canvas).distance(target);
    }

    private void mouse(int id, int x, int y) {
        Scene.mouse(main.canvas, id, x, y);
    }

    @Test
    public void movingTheViewMovesTheCameraAndADragTurnsIt() throws Exception {
        Point3d origin = new Point3d();
        double before = eyeDistanceTo(origin);
        camera.moveView(1, 0, 0);
        // The eye is polled, not read at once, and must end exactly 1 further from the origin, so
        // the step must stay clear of any distance limit.
        Scene.waitUntil(() -> Math.abs(eyeDistanceTo(origin) - before - 1) < 1e-3);

        double azimuth = camera.getView()[1];
        mouse(MouseEvent.MOUSE_PRESSED, 100, 300);
        // Dragging left by half the canvas width is expected to add about a quarter turn, 3.14 /
        // 2, to the azimuth.
        mouse(MouseEvent.MOUSE_DRAGGED, 100 - main.canvas.getWidth() / 2, 300);
        assertEquals(azimuth + 3.14 / 2, camera.getView()[1], 0.01);
        Point3d eye = Scene.eye(main.canvas);
        Scene.waitUntil(() -> Scene.eye(main.canvas).distance(eye) > 0.5);
    }

    @Test
    public void switchingFeaturesInterpolatesForTheTransitionTime() throws Exception {
        Point3d from = Scene.eye(main.canvas);
        CameraFeature other = main.host.injector.getInstance(CameraFeature.class);
        Transform3D elsewhere = new Transform3D();
        elsewhere.setTranslation(new Vector3d(3, 0, 0));
        // The second feature stands 3 along x from the origin, and resetView gives it the default
        // view, so its eye keeps the same offset from its own target and the whole jump is 3 long,
        // the figure the progress below divides by.
        other.setNewTransform(elsewhere);
        other.resetView();
        main.canvas.setTransitionTime(2);
        main.canvas.setTransitionTime(0.005f);
        // A linear move over 100 seconds would be only about 1 % along after the one-second sleep,
        // so the 0.2 to 0.8 check holds only if the canvas limits the time it keeps.
        main.canvas.setTransitionTime(100);
        main.canvas.setTransitionEnabled(true);
        main.canvas.setViewableGeomFeature(other);

        Thread.sleep(1000);
        double progress = Scene.eye(main.canvas).distance(from) / 3;
        assertTrue("progress " + progress, progress > 0.2 && progress < 0.8);
        Scene.waitUntil(() -> Math.abs(Scene.eye(main.canvas).distance(from) - 3) < 1e-3);
    }

    @Test
    public void theZoomSliderSetsTheDistanceAndTheButtonsZoomWhilePressed() throws Exception {
        int height = main.canvas.getHeight();
        // The zoom strip is 52 pixels wide at the right edge and x is 5 pixels into it; with a
        // height of 600, startY is 274, heightRange 171, sliderTop 103 and quarter 188, a quarter
        // of the way down a slider 2 × heightRange tall, so value is 85 / 342, about 0.25.
        int x = main.canvas.getWidth() - 52 + 5;
        int startY = (height - 52) / 2;
        int heightRange = (int) (height / 3.5);
        int sliderTop = startY - heightRange;
        int quarter = sliderTop + heightRange / 2;
        double value = (quarter - sliderTop) / (2.0 * heightRange);

        mouse(MouseEvent.MOUSE_PRESSED, x, quarter);
        // The fraction from the slider's top maps linearly onto 0.3 to 5, so 0.3 + 0.25 × 4.7
        // gives about 1.47.
        assertEquals(0.3 + value * 4.7, camera.getView()[0], 1e-9);

        ToolCamera toolCamera = main.host.injector.getInstance(ToolCamera.class);
        main.canvas.setViewableGeomFeature(toolCamera);
        mouse(MouseEvent.MOUSE_PRESSED, x, quarter);
        assertEquals(1 + value * 2, toolCamera.getView()[0], 1e-9);

        // Five pixels below the slider's bottom, which is at sliderTop + 2 × heightRange = startY
        // + heightRange.
        int zoomOutY = startY + heightRange + 5;
        mouse(MouseEvent.MOUSE_PRESSED, x, zoomOutY);
        assertEquals(ViewBehavior.ZOOMING_OUT, main.viewBehaviorHolder.getViewBehavior());
        // Frames pass while the button is still held, so the zoom-out can act before the release
        // stops it.
        Scene.frames();
        mouse(MouseEvent.MOUSE_RELEASED, x, zoomOutY);
        assertEquals(ViewBehavior.NONE, main.viewBehaviorHolder.getViewBehavior());
        assertTrue(toolCamera.getView()[0] > 1 + value * 2 + 0.05);

        // 27 pixels above sliderTop, where the zoom-in button is expected.
        mouse(MouseEvent.MOUSE_PRESSED, x, startY - heightRange - 32 + 5);
        assertEquals(ViewBehavior.ZOOMING_IN, main.viewBehaviorHolder.getViewBehavior());
    }
}
