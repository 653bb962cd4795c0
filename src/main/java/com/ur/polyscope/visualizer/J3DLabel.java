/*
 * Draws a text label with optional background and border on a Java 3D 2D overlay and ignores
 * input. On first render with text, it word-wraps the text to the label width with J3DTextUtils.
 * It then draws one line per font-size step and resizes its own height to fit the lines. Any font
 * override applies only during render; the graphics font is put back afterwards.
 */
package com.ur.polyscope.visualizer;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.font.FontRenderContext;
import java.util.Collections;
import java.util.List;

import javax.media.j3d.J3DGraphics2D;

public class J3DLabel implements J3DComponent {

    private String name;

    private Color borderColor;

    private final String text;

    /**
     * Wrapped lines cached after the first render; they are not recomputed when the width changes
     * later.
     */
    private List<String> textAsLines;

    private final Rectangle bounds = new Rectangle();

    private Color background = Color.WHITE;

    private boolean isVisible;

    private boolean isPressed;

    private boolean isEnabled;

    private Font font;

    /**
     * isVisible starts false, so a new label draws nothing until setVisible(true).
     */
    public J3DLabel(final String text) {
        super();
        this.isEnabled = true;
        this.text = text;
        textAsLines = Collections.emptyList();
    }

    public void dispatchEvent(final AWTEvent event) {
        // labels do not handle events
    }

    public void setEnabled(final boolean isEnabled) {
        this.isEnabled = isEnabled;
    }

    public boolean isEnabled() {
        return isEnabled;
    }

    public boolean isVisible() {
        return isVisible;
    }

    public void setVisible(final boolean isVisible) {
        this.isVisible = isVisible;
    }

    public boolean getVisible() {
        return isVisible;
    }

    public boolean getPressed() {
        return isPressed;
    }

    public void setPressed(final boolean isPressed) {
        this.isPressed = isPressed;
    }

    public void setBackground(final Color background) {
        this.background = background;
    }

    public void setBorderColor(final Color borderColor) {
        this.borderColor = borderColor;
    }

    public void setLocation(final int x, final int y) {
        bounds.x = x;
        bounds.y = y;
    }

    public Color getBackground() {
        return background;
    }

    public void setFont(Font font) {
        this.font = font;
    }

    public Rectangle getBounds() {
        return bounds;
    }

    public void setBounds(final int width, final int height) {
        bounds.width = width;
        bounds.height = height;
    }

    public void setName(final String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /**
     * The override font is set before the visibility check, so the old font must be restored on
     * both exits.
     */
    public void render(final J3DGraphics2D g2d) {
        final Font oldFont = g2d.getFont();
        if (font != null) {
            g2d.setFont(font);
        }

        if (!isVisible()) {
            g2d.setFont(oldFont);
            return;
        }

        if (background != null) {
            g2d.setColor(background);
            g2d.fillRect(bounds.x, bounds.y, bounds.width, bounds.height);
        }

        if (borderColor != null) {
            g2d.setColor(borderColor);
            g2d.drawRect(bounds.x, bounds.y, bounds.width, bounds.height);
        }

        if (text != null) {
            final Font font = g2d.getFont();
            final FontRenderContext l_context = g2d.getFontRenderContext();

            g2d.setColor(isEnabled() ? Color.BLACK : Color.GRAY);

            // If wrapping yields no lines, for example for blank text, the list stays empty and
            // wrapping is retried on each render.
            if(textAsLines.isEmpty()){
                textAsLines = J3DTextUtils.splitIntoLines(text, font, l_context, bounds.width);
            }

            int newHeight = 0;
            final int fontSize = g2d.getFont().getSize();
            for (int i = 0; i < textAsLines.size(); i++) {
                // Line i has its baseline at y + (i + 1) * fontSize + 2, indented 10 px. With size
                // 12 that is y + 14, then y + 26.
                g2d.drawString(textAsLines.get(i), bounds.x + 10, bounds.y + i * fontSize + fontSize + 2);
                newHeight = newHeight + fontSize;
            }

            // Height becomes lines * fontSize + fontSize + 2, for example 2 * 12 + 12 + 2 = 38.
            // The background fill above used the previous height, so the new size shows from the
            // next render on.
            bounds.setSize((int) bounds.getWidth(), newHeight + fontSize + 2);

        }

        g2d.setFont(oldFont);

    }

}
