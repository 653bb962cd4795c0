/*
 * Greedy word wrap: words split on single spaces are added to the current line until the measured
 * width would pass maxWidth - 10, then a new line starts. Lines are trimmed, and a final blank
 * line is dropped.
 */
package com.ur.polyscope.visualizer;

import java.awt.Font;
import java.awt.font.FontRenderContext;
import java.util.ArrayList;
import java.util.List;

class J3DTextUtils {

    public static List<String> splitIntoLines(final String text, final Font font, final FontRenderContext context, final int maxWidth) {
        final List<String> result = new ArrayList<String>(2);
        String l_line = "";
        final String[] words = text.split(" ");
        for (int i = 0; i < words.length; i++) {
            // A word is always placed on an empty line, so one word wider than the limit still
            // gets its own line.
            if (!l_line.isEmpty() && font.getStringBounds(l_line + " " + words[i], context).getWidth() > maxWidth - 10) {
                result.add(l_line.trim());
                l_line = words[i];
            }
            else {
                // The leading space this adds to the first word is removed by trim when the line
                // is stored.
                l_line = l_line + " " + words[i];
            }
        }
        // keep the last, still open line
        if (!l_line.trim().isEmpty()) {
            result.add(l_line.trim());
        }
        return result;
    }

}
