/*
 * Keeps a fixed table of material colours by enum constant and turns one into a Java 3D Material
 * on request. Each constant holds ambient, diffuse and specular colours and a shininess, and get
 * passes them on together with a black emissive colour.
 */
package com.ur.polyscope.visualizer;

import javax.media.j3d.Material;
import javax.vecmath.Color3f;

/** The materials of the 3D scene, with the classic OpenGL material values. */
public class MaterialDB {

    public enum MaterialID {
        CHROME(new Color3f(0.25f, 0.25f, 0.25f), new Color3f(0.4f, 0.4f, 0.4f), new Color3f(0.774597f, 0.774597f, 0.774597f), 76.8f),
        BLUE_PLASTIC(new Color3f(0.0f, 0.0f, 0.0f), new Color3f(0.1f, 0.1f, 0.5f), new Color3f(0.6f, 0.6f, 0.7f), 32.0f),
        GREEN_PLASTIC(new Color3f(0.0f, 0.0f, 0.0f), new Color3f(0.1f, 0.35f, 0.1f), new Color3f(0.45f, 0.55f, 0.45f), 32.0f),
        GREEN_RUBBER(new Color3f(0.0f, 0.05f, 0.0f), new Color3f(0.4f, 0.5f, 0.4f), new Color3f(0.04f, 0.7f, 0.04f), 10.0f),
        RED_PLASTIC(new Color3f(0.0f, 0.0f, 0.0f), new Color3f(0.5f, 0.0f, 0.0f), new Color3f(0.7f, 0.6f, 0.6f), 32.0f),
        BLACK_RUBBER(new Color3f(0.02f, 0.02f, 0.02f), new Color3f(0.01f, 0.01f, 0.01f), new Color3f(0.4f, 0.4f, 0.4f), 10.0f);

        private final Color3f ambient;
        private final Color3f diffuse;
        private final Color3f specular;
        private final float shininess;

        MaterialID(Color3f ambient, Color3f diffuse, Color3f specular, float shininess) {
            this.ambient = ambient;
            this.diffuse = diffuse;
            this.specular = specular;
            this.shininess = shininess;
        }
    }

    /** @return a new material, which the caller may change */
    public static Material get(MaterialID id) {
        // Java 3D's constructor takes ambient, emissive, diffuse, specular and shininess in that
        // order, so the black second argument is the emissive colour. A new Material is built on
        // each call, so changing one leaves the others untouched.
        return new Material(id.ambient, new Color3f(0.0f, 0.0f, 0.0f), id.diffuse, id.specular, id.shininess);
    }
}
