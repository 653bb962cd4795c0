/* Stand-in for Universal Robots' com.ur.swing.g3 library: the colours of the look and feel. */
package com.ur.swing.g3;

import java.awt.Color;

public class UniversalRobotsLookAndFeel {
    public static final Color UNIVERSAL_ROBOTS_DARK_BLUE = new Color(0, 40, 90);
}
