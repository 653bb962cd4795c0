package com.ur.polyscope.visualizer;

import com.ur.polyscope.visualizer.example.Host;
import com.ur.polyscope.visualizer.example.Main;
import com.ur.view.constants.dev.RobotType;

import java.awt.event.MouseEvent;
import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import javax.media.j3d.BoundingSphere;
import javax.media.j3d.BranchGroup;
import javax.media.j3d.Canvas3D;
import javax.media.j3d.PickBounds;
import javax.media.j3d.PickInfo;
import javax.media.j3d.Transform3D;
import javax.vecmath.Point3d;

/** Test helper: looks into the live 3D scene the way Java3D allows, by picking. */
public class Scene {

    /** Shows a UR5 with position data as the example does, and waits for its first frames. */
    public static Main showUr5() throws Exception {
        Host host = new Host(RobotType.UR5);
        host.updateRobotState(true);
        Main main = new Main(host, false);
        frames();
        return main;
    }

    /** Hands the canvas a mouse event at (x, y): a move with no button, anything else with the first. */
    public static void mouse(Canvas3D canvas, int id, int x, int y) {
        canvas.dispatchEvent(new MouseEvent(canvas, id, 0, 0, x, y, x, y, 1, false,
                id == MouseEvent.MOUSE_MOVED ? MouseEvent.NOBUTTON : MouseEvent.BUTTON1));
    }

    /** Whether any shown shape of the scene lies within radius of the point, once the last changes took effect. */
    public static boolean hits(Object owner, Point3d point, double radius) throws InterruptedException {
        frames();
        // The owner must have a field named scene holding a BranchGroup. pickAny returns null when
        // no shape lies within the sphere.
        BranchGroup scene = field(owner, "scene");
        return scene.pickAny(PickInfo.PICK_BOUNDS, PickInfo.NODE, new PickBounds(new BoundingSphere(point, radius))) != null;
    }

    /** The eye of the canvas in the virtual world. */
    public static Point3d eye(Canvas3D canvas) {
        Point3d eye = new Point3d();
        // The eye is read on the image plate and then carried into the virtual world.
        canvas.getCenterEyeInImagePlate(eye);
        Transform3D imagePlateToVworld = new Transform3D();
        canvas.getImagePlateToVworld(imagePlateToVworld);
        imagePlateToVworld.transform(eye);
        return eye;
    }

    public static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        // Polls up to 100 times, 50 ms apart, about 5 s in all. The check after the loop gives the
        // last sleep its chance.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
        }
        if (!condition.getAsBoolean()) {
            throw new AssertionError("condition not met within 5 s");
        }
    }

    /** Gives the renderer time for a few frames. */
    public static void frames() throws InterruptedException {
        // A fixed wait, not tied to the renderer's actual frame count.
        Thread.sleep(600);
    }

    @SuppressWarnings("unchecked")
    public static <T> T field(Object owner, String name) {
        try {
            // Only fields declared by the owner's own runtime class are found, not those of its
            // superclasses. Any reflection failure fails the test.
            Field field = owner.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return (T) field.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
