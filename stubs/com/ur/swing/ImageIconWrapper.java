/* Stand-in for Universal Robots' com.ur.swing library: an icon of a loaded image, described by its resource path. */
package com.ur.swing;

import java.awt.image.BufferedImage;

import javax.swing.ImageIcon;

public class ImageIconWrapper extends ImageIcon {
    public ImageIconWrapper(String description, BufferedImage image) {
        super(image, description);
    }
}
