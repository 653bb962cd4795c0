package com.ur.polyscope.visualizer.appearance;

import com.ur.polyscope.visualizer.robot.RobotAppearance;

import javax.media.j3d.AmbientLight;
import javax.media.j3d.BoundingSphere;
import javax.media.j3d.DirectionalLight;
import javax.media.j3d.Material;
import javax.media.j3d.TransformGroup;
import javax.media.j3d.TransparencyAttributes;
import javax.vecmath.Color3f;
import javax.vecmath.Point3d;
import javax.vecmath.Vector3f;

public class GrayRobotAppearance extends RobotAppearance {
    /**
     * These fields are not final and are read inside addLights, not in the constructor. A subclass
     * constructor can therefore replace them before the lights are built.
     */
    Color3f ambientLightColor = new Color3f(0.8f, 0.8f, 1.0f);
    /**
     * Black adds no light, so only the ambient light shows unless a subclass overrides this.
     */
    Color3f directionalLightColor = new Color3f(0.0f, 0.0f, 0.0f);

    GrayRobotAppearance() {
        // material defines behavior porperties of the model changes the way it 
        //interacts with light.
        // ambient, diffuse have to match the color of object when they are desired
        // defines appearance of object in ambient light
    	// color of object when reflecting ambient light
        Color3f ambientColor = new Color3f(0.4f, 0.4f, 0.4f);
        // object'scolor, assuming object would give off light
        Color3f emissiveColor= new Color3f(0.0f, 0.0f, 0.0f);
        // bright diffuse lighting tends to bleach out the color of an object
        // need one of the color components to exceed 0.5 in order for diffuse
        // color to be clearly seen.
        // color of object when reflecting directional light
        Color3f diffuseColor= new Color3f(0.6f, 0.6f, 0.6f);
        // specular colorresponsible for making shiny spots on object
        Color3f specularColor= new Color3f(0.2f, 0.2f, 0.2f);

        // sets how shiny the material is
        float shininess= 0.3f;
        // The metal, blue plastic, blue TCP and floor appearances all share this one Material
        // object. Changing it changes all four.
        Material metalMaterial= new Material(ambientColor, emissiveColor, diffuseColor,specularColor, shininess);

        // Define new colors for shadow
        // color of object when reflecting ambient light
        ambientColor = new Color3f(0.4f, 0.4f, 0.4f);
        // object'scolor, assuming object would give off light
        emissiveColor= new Color3f(0.0f, 0.0f, 0.0f);
        // bright diffuse lighting tends to bleach out the color of an object
        // need one of the color components to exceed 0.5 in order for diffuse
        // color to be clearly seen.
        // color of object when reflecting directional light
        diffuseColor= new Color3f(0.6f, 0.6f, 0.6f);
        // specular colorresponsible for making shiny spots on object
        specularColor= new Color3f(0.2f, 0.2f, 0.2f);
        shininess= 0.3f;
        // Same values as metalMaterial, but a separate object, so the shadow can be changed
        // without affecting the other four appearances.
        Material shadowMaterial= new Material(ambientColor, emissiveColor, diffuseColor,specularColor, shininess);

       // colorcomponents are values between 0.0 and 1.0
        metalAppearance.setMaterial(metalMaterial);
        bluePlasticAppearance.setMaterial(metalMaterial);
        blueTCPAppearance.setMaterial(metalMaterial);
        floorAppearance.setMaterial(metalMaterial);
        shadowAppearance.setMaterial(shadowMaterial);
        // Transparency 0.85 leaves the shadow only 15% opaque.
        shadowAppearance.setTransparencyAttributes(new TransparencyAttributes(TransparencyAttributes.FASTEST, 0.85f));
    }

    @Override
    public void addLights(TransformGroup tg) {

        // lights
        BoundingSphere bounds = new BoundingSphere( new Point3d(0.0,0.0,0.0), 5000.0);
        AmbientLight aLgt = new AmbientLight(ambientLightColor);
        aLgt.setInfluencingBounds(bounds);
        tg.addChild(aLgt);

        // Set up the directional lights
        Vector3f lDir1  = new Vector3f(0.5f, -0.9f, -0.8f); // right, down, forward
        DirectionalLight lgt1 = new DirectionalLight(directionalLightColor, lDir1);
        lgt1.setInfluencingBounds(bounds);
        tg.addChild(lgt1);
    }

}
