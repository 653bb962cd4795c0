/*
 * Supplies Swing icons from the g3 icon folder: each public accessor asks ImageLoader for its PNG
 * under /images/icons/g3/, and a static block requests both icons once when the class is first
 * initialized.
 */
package com.ur.polyscope.visualizer.resources;

import com.ur.lang.resources.Key;
import com.ur.polyscope.visualizer.internal.ImageLoader;

import java.net.URL;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public class G3ImageResource {

    static {
        //preloading images
        tryGetImage("gtk-add.png");
        tryGetImage("gtk-remove.png");
    }

    private static Icon tryGetImage(String fileName) {
        return ImageLoader.getIconImage("/images/icons/g3/", fileName);
    }

    @Key("gtk-add.png")
    public static Icon gtkAdd() {
        return tryGetImage("gtk-add.png");
    }
    
    @Key("gtk-remove.png")
    public static Icon gtkRemove() {
        return tryGetImage("gtk-remove.png");
    }

    /**
     * Needs an ImageIcon whose description holds a classpath path: any other Icon fails the cast,
     * and getResource returns null when no resource matches.
     */
    public static URL asResource(Icon iconFromImageResource) {
        return G3ImageResource.class.getResource(((ImageIcon) iconFromImageResource).getDescription());
    }

}
