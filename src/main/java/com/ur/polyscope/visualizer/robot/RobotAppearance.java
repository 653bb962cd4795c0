/*
 * Holds the shared materials and colours for the robot scene and attaches a headlight to the
 * viewer; subclasses supply the remaining scene lights through addLights.
 */
package com.ur.polyscope.visualizer.robot;

import com.sun.j3d.utils.universe.PlatformGeometry;
import com.sun.j3d.utils.universe.ViewingPlatform;

import javax.media.j3d.Appearance;
import javax.media.j3d.BoundingSphere;
import javax.media.j3d.DirectionalLight;
import javax.media.j3d.TransformGroup;
import javax.swing.UIManager;
import javax.vecmath.Color3f;
import javax.vecmath.Point3d;
import javax.vecmath.Vector3f;

public abstract class RobotAppearance implements Cloneable {

    // bounds of the universe, used by light
    private static final BoundingSphere BOUNDS = new BoundingSphere(new Point3d(0.0, 0.0, 0.0), 5000.0);
    /**
     * Appearances are public fields starting as default Appearance objects and are handed straight
     * to geometry such as the foot cylinders, so changing one affects every shape built with it.
     */
    public Appearance metalAppearance = new Appearance();
    public Appearance bluePlasticAppearance = new Appearance();
    public Appearance blueTCPAppearance = new Appearance();
    public Appearance floorAppearance = new Appearance();
    public Appearance shadowAppearance = new Appearance();
    //@todo: move in to GUI resources
    public Color3f backgroundColor = UIManager.getColor("Robot.Canvas") == null ? new Color3f(0.8f, 0.8f, 0.8f) : new Color3f(UIManager.getColor("Robot.Canvas"));
    public Color3f headLightColor = new Color3f(0.6f, 0.6f, 0.6f);

    //@todo: move in to GUI
    public void addHeadLight(ViewingPlatform viewingPlatform) {
        // The light lives in the platform geometry, so it moves with the viewer, and points along
        // -z, the direction the default view looks.
        PlatformGeometry pg = new PlatformGeometry();
        DirectionalLight headlight = new DirectionalLight();
        headlight.setColor(headLightColor);
        headlight.setDirection(new Vector3f(0.0f, 0.0f, -1.0f));
        headlight.setInfluencingBounds(BOUNDS);
        // Lets the light be switched on or off after the scene is live.
        headlight.setCapability(DirectionalLight.ALLOW_STATE_WRITE);
        pg.addChild(headlight);
        viewingPlatform.setPlatformGeometry(pg);
    }
    
    public abstract void addLights(TransformGroup lightsGroup);
}
