/*
 * Fills the inherited appearances with materials from MaterialDB and sets the canvas background
 * color, then adds one ambient and three directional lights to a given group. The background comes
 * from the look-and-feel key "Robot.Canvas" when that is set, otherwise a light gray of
 * 238,238,238. The shadow appearance gets the black rubber material and is made mostly
 * transparent.
 */
package com.ur.polyscope.visualizer.appearance;

import com.ur.polyscope.visualizer.MaterialDB;
import com.ur.polyscope.visualizer.robot.RobotAppearance;

import java.awt.Color;

import javax.media.j3d.AmbientLight;
import javax.media.j3d.BoundingSphere;
import javax.media.j3d.DirectionalLight;
import javax.media.j3d.TransformGroup;
import javax.media.j3d.TransparencyAttributes;
import javax.swing.UIManager;
import javax.vecmath.Color3f;
import javax.vecmath.Point3d;
import javax.vecmath.Vector3f;

public class MetalRobotAppearance extends RobotAppearance {

    public MetalRobotAppearance() {
        super();
        // UIManager is queried twice; when the key is unset the fallback is used, so Color3f is
        // never built from a null color.
        backgroundColor = (UIManager.getColor("Robot.Canvas")==null) ? new Color3f(new Color(238,238,238)): new Color3f(UIManager.getColor("Robot.Canvas"));
        metalAppearance.setMaterial(MaterialDB.get(MaterialDB.MaterialID.CHROME));
        bluePlasticAppearance.setMaterial(MaterialDB.get(MaterialDB.MaterialID.BLUE_PLASTIC));
        // The TCP marker shares the blue plastic material of the robot covers.
        blueTCPAppearance.setMaterial(MaterialDB.get(MaterialDB.MaterialID.BLUE_PLASTIC));
        floorAppearance.setMaterial(MaterialDB.get(MaterialDB.MaterialID.GREEN_PLASTIC));
        shadowAppearance.setMaterial(MaterialDB.get(MaterialDB.MaterialID.BLACK_RUBBER));
        // In Java3D, 0.0 is opaque and 1.0 fully clear, so 0.7 lets most of what lies behind the
        // shadow show through.
        shadowAppearance.setTransparencyAttributes(new TransparencyAttributes(TransparencyAttributes.FASTEST, 0.7f));
    }

    /**
     * Every light's influence is limited to a sphere of radius 1000 around the origin; geometry
     * outside it is not lit by these lights.
     */
    @Override
    public void addLights(TransformGroup tg) {
        // Create a bounds for the lights.
        BoundingSphere lightBounds = new BoundingSphere(new Point3d(), 1000.0);

        // Create an ambient light with something yellow in it.
        Color3f ambientColor = new Color3f(1f, 0.8f, 0.7f);
        AmbientLight ambientLightNode = new AmbientLight(ambientColor);
        ambientLightNode.setInfluencingBounds(lightBounds);
        tg.addChild(ambientLightNode);

        // Set up the directional lights
        Color3f light1Color = new Color3f(1.0f, 1.0f, 0.7f); // brightish yellow light
        // light1 and light2 point in exactly opposite directions, so surfaces facing either way
        // along that axis get the same bright light.
        Vector3f light1Direction  = new Vector3f(1.0f, 1.0f, 5.0f); //  backward
        Color3f light2Color = new Color3f(1.0f, 1.0f, 0.7f); // brightish yellow light
        Vector3f light2Direction  = new Vector3f(-1.0f, -1.0f, -5.0f); // forward
        Color3f light3Color = new Color3f(0.6f, 0.6f, 0.4f); // dimmer yellow light
        // light3 is dimmer and comes from a third direction, adding shading on surfaces the
        // opposed pair hits at grazing angles.
        Vector3f light3Direction = new Vector3f(-1.0f, 1.0f, -1.0f);

        DirectionalLight light1 = new DirectionalLight(light1Color, light1Direction);
        light1.setInfluencingBounds(lightBounds);
        tg.addChild(light1);
        DirectionalLight light2 = new DirectionalLight(light2Color, light2Direction);
        light2.setInfluencingBounds(lightBounds);
        tg.addChild(light2);
        DirectionalLight light3 = new DirectionalLight(light3Color, light3Direction);
        light3.setInfluencingBounds(lightBounds);
        tg.addChild(light3);
    }
    

}
