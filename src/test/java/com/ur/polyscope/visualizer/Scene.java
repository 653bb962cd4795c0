package com.ur.polyscope.visualizer;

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

    /** Whether any shown shape of the scene lies within radius of the point, once the last changes took effect. */
    public static boolean hits(Object owner, Point3d point, double radius) throws InterruptedException {
        frames();
        BranchGroup scene = field(owner, "scene");
        return scene.pickAny(PickInfo.PICK_BOUNDS, PickInfo.NODE, new PickBounds(new BoundingSphere(point, radius))) != null;
    }

    /** The eye of the canvas in the virtual world. */
    public static Point3d eye(Canvas3D canvas) {
        Point3d eye = new Point3d();
        canvas.getCenterEyeInImagePlate(eye);
        Transform3D imagePlateToVworld = new Transform3D();
        canvas.getImagePlateToVworld(imagePlateToVworld);
        imagePlateToVworld.transform(eye);
        return eye;
    }

    public static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
        }
        if (!condition.getAsBoolean()) {
            throw new AssertionError("condition not met within 5 s");
        }
    }

    /** Gives the renderer time for a few frames. */
    public static void frames() throws InterruptedException {
        Thread.sleep(600);
    }

    @SuppressWarnings("unchecked")
    public static <T> T field(Object owner, String name) {
        try {
            Field field = owner.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return (T) field.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
