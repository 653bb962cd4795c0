/*
 * Draws an image button with an optional caption onto a Java 3D 2D overlay and turns raw AWT mouse
 * events into listener callbacks. dispatchEvent tests each mouse event against bounds. It tracks
 * press and hover state and sends press, release, click, enter and exit calls to every registered
 * listener. render then uses the same bounds and pressed state to paint the image, a darker fill
 * while pressed, a grey copy when disabled, a border and the centred caption.
 */
package com.ur.polyscope.visualizer;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Font;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.HashSet;
import java.util.Set;

import javax.media.j3d.J3DGraphics2D;
import javax.swing.GrayFilter;

public class J3DButton implements J3DComponent {

    private String name;

    private Color borderColor;

    /**
     * Extra pixel rows below the image for the caption; the public constructor adds them to the
     * requested height.
     */
    private final static int TEXT_HEIGHT = 18;

    private final Image image;

    private final String text;

    /**
     * Public so subclasses can notify the same listeners directly.
     */
    public final Set<MouseListener> mouseListeners;

    private final Rectangle bounds = new Rectangle();

    private Color background = Color.WHITE;

    private boolean isVisible;

    private boolean isPressed;

    private boolean isEntered;

    private int textHeight;

    private boolean isEnabled;

    private Image disabledImage;

    /**
     * Bounds start at (0,0) until setLocation is called; a height of 80 gives bounds 98 tall.
     */
    public J3DButton(final String text, final Image image, final int width, final int height) {
        super();
        this.textHeight = TEXT_HEIGHT;
        this.isEnabled = true;
        this.text = text;
        this.image = image;
        bounds.width = width;
        bounds.height = height + TEXT_HEIGHT;
        isVisible = true;
        this.mouseListeners = new HashSet<MouseListener>();
    }

    /**
     * Leaves bounds at zero size, so a subclass has to call setBounds itself.
     */
    protected J3DButton(final String text, final Image image) {
        super();
        this.textHeight = TEXT_HEIGHT;
        this.isEnabled = true;
        this.text = text;
        this.image = image;
        isVisible = true;
        this.mouseListeners = new HashSet<MouseListener>();
    }

    /**
     * A disabled button drops every event, including non-mouse ones, before the type check below.
     */
    public void dispatchEvent(final AWTEvent event) {

        if(!isEnabled()){
            return;
        }

        if (event instanceof MouseEvent) {
            final MouseEvent l_event = (MouseEvent) event;

            // Only left-button events inside the bounds reach the switch; moves carry no button
            // and fall through to the hover checks.
            if (bounds.contains(l_event.getX(), l_event.getY()) && l_event.getButton() == MouseEvent.BUTTON1) {
                switch (l_event.getID()) {
                    case MouseEvent.MOUSE_CLICKED:
                        // The release inside the button has already delivered the click.
                        isPressed = false;
                        break;
                    case MouseEvent.MOUSE_PRESSED:
                        isPressed = true;
                        for (final MouseListener each : mouseListeners) {
                            each.mousePressed(l_event);
                        }
                        break;
                    case MouseEvent.MOUSE_RELEASED:
                        isPressed = false;
                        for (final MouseListener each : mouseListeners) {
                            each.mouseReleased(l_event);
                        }
                        // A release inside the button also delivers a fresh click event at the button's location.
                        final MouseEvent l_newClickedEvent = new MouseEvent(l_event.getComponent(),
                                MouseEvent.MOUSE_CLICKED, l_event.getWhen(),
                                l_event.getModifiers(), bounds.x, bounds.y, bounds.x, bounds.y, l_event.getClickCount(), false, l_event.getButton());
                        for (final MouseListener each : mouseListeners) {
                            each.mouseClicked(l_newClickedEvent);
                        }
                        break;
                }
            }
            else if (bounds.contains(l_event.getX(), l_event.getY()) && !isEntered) {
                isEntered = true;
                for (final MouseListener each : mouseListeners) {
                    each.mouseEntered(l_event);
                }
                return;
            }
            else if (isEntered && !bounds.contains(l_event.getX(), l_event.getY())) {
                isEntered = false;
                if (isPressed) {
                    isPressed = false;
                    for (final MouseListener each : mouseListeners) {
                        each.mouseReleased(l_event);
                    }
                }

                for (final MouseListener each : mouseListeners) {
                    each.mouseExited(l_event);
                }
                return;
            }
        }
        else {
            // Only mouse events are accepted; other AWT events raise UnsupportedEventType.
            throw new UnsupportedEventType(event.getClass(), event.toString());
        }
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

    /**
     * Visibility is only stored here; neither render nor dispatchEvent in this class reads it.
     */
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

    public int getTextHeight() {
        return textHeight;
    }

    public void setTextHeight(final int textHeight) {
        this.textHeight = textHeight;
    }

    public Image getImage() {
        return image;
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
     * The image area is bounds height minus the current textHeight. With height 98 and textHeight
     * 18, the image is 80 tall and the caption baseline sits on the bottom edge at y + 98.
     */
    public void render(final J3DGraphics2D g2d) {
        if (isPressed) {
            g2d.setColor(background.darker());
            g2d.fillRect(bounds.x, bounds.y, bounds.width, bounds.height - getTextHeight());
        }

        if (isEnabled()) {
            g2d.drawImage(image, bounds.x, bounds.y, bounds.width, bounds.height - getTextHeight(),
                    null, null);
        }
        else {
            // The grey copy is built on first disabled render and then reused; image is final, so
            // the cache cannot go stale.
            if (disabledImage == null) {
                disabledImage = GrayFilter.createDisabledImage(image);
            }
            g2d.drawImage(disabledImage, bounds.x, bounds.y, bounds.width, bounds.height - getTextHeight(),
                    null, null);
        }

        if (borderColor != null) {
            g2d.setColor(borderColor);
            g2d.drawRect(bounds.x, bounds.y, bounds.width, bounds.height - getTextHeight());
        }

        if (text != null) {
            g2d.setColor(isEnabled() ? Color.BLACK : Color.GRAY);
            g2d.setFont(g2d.getFont().deriveFont(Font.BOLD));
            drawText(g2d, text, bounds.x + bounds.width / 2, bounds.y + bounds.height);
        }
    }

    /**
     * Centres the string on centerX by moving left half its measured width in the current font;
     * startY is the baseline.
     */
    private void drawText(final J3DGraphics2D g2d, final String text, final int centerX, final int startY) {
        final int width = (int) g2d.getFont().getStringBounds(text, g2d.getFontRenderContext()).
                getWidth();
        g2d.drawString(text, centerX - width / 2, startY);
    }


    public void addMouseListener(MouseListener mouseListener) {
        this.mouseListeners.add(mouseListener);
    }
}
