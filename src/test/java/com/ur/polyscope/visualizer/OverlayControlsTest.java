/*
 * Places overlay controls (a button, a toggle button, a slider and a label) on a UR5 canvas and
 * drives them with synthetic mouse events sent through the canvas. It checks the listener calls,
 * the toggle state and the slider values that result. One window serves the whole class, so
 * components added by earlier tests stay on the canvas, and each test puts its control at its own
 * spot so the others are not hit.
 */
package com.ur.polyscope.visualizer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ur.polyscope.visualizer.example.Main;

import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class OverlayControlsTest {

    private static Main main;
    private final List<String> heard = new ArrayList<String>();
    private final BufferedImage image = new BufferedImage(10, 10, BufferedImage.TYPE_INT_ARGB);

    @BeforeClass
    public static void show() throws Exception {
        main = Scene.showUr5();
    }

    @AfterClass
    public static void closeWindow() {
        main.frame.dispose();
    }

    private void mouse(int id, int x, int y) {
        Scene.mouse(main.canvas, id, x, y);
    }

    /** Adds the component between two frames, as the canvas renders its components each frame. */
    private void add(J3DComponent component) {
        main.canvas.stopRenderer();
        main.canvas.add(component);
        main.canvas.startRenderer();
    }

    private MouseAdapter recorder() {
        // Each listener method logs one word, so the order of the callbacks can be compared as a
        // list.
        return new MouseAdapter() {
            public void mousePressed(MouseEvent e) { heard.add("pressed"); }
            public void mouseReleased(MouseEvent e) { heard.add("released"); }
            public void mouseClicked(MouseEvent e) { heard.add("clicked"); }
            public void mouseEntered(MouseEvent e) { heard.add("entered"); }
            public void mouseExited(MouseEvent e) { heard.add("exited"); }
        };
    }

    @Test
    public void theCanvasForwardsMouseEventsToAButton() {
        J3DButton button = new J3DButton("OK", image, 40, 40);
        button.setLocation(200, 200);
        button.addMouseListener(recorder());
        add(button);

        mouse(MouseEvent.MOUSE_MOVED, 210, 210);
        mouse(MouseEvent.MOUSE_PRESSED, 210, 210);
        mouse(MouseEvent.MOUSE_RELEASED, 210, 210);
        mouse(MouseEvent.MOUSE_CLICKED, 210, 210);
        // The second press is left open; moving out to (300, 300), outside the 200 to 240 square,
        // is expected to produce a released before the exited.
        mouse(MouseEvent.MOUSE_PRESSED, 210, 210);
        mouse(MouseEvent.MOUSE_MOVED, 300, 300);
        assertEquals(List.of("entered", "pressed", "released", "clicked", "pressed", "released", "exited"), heard);

        heard.clear();
        button.setEnabled(false);
        // A disabled button is expected to hear nothing, not even the press.
        mouse(MouseEvent.MOUSE_PRESSED, 210, 210);
        assertEquals(List.of(), heard);
    }

    @Test
    public void aToggleButtonTogglesOnAClickInside() {
        J3DToggleButton toggle = new J3DToggleButton(null, image, 40, 40);
        toggle.setLocation(300, 200);
        add(toggle);
        mouse(MouseEvent.MOUSE_CLICKED, 310, 210);
        assertTrue(toggle.isToggled());
        // The point (10, 590) lies outside the toggle's square, 300 to 340 by 200 to 240, so this
        // click must leave the state unchanged.
        mouse(MouseEvent.MOUSE_CLICKED, 10, 590);
        assertTrue(toggle.isToggled());
        mouse(MouseEvent.MOUSE_CLICKED, 310, 210);
        assertFalse(toggle.isToggled());
    }

    @Test
    public void aSliderReportsThePressedValueAndClampsASetOne() {
        J3DSlider slider = new J3DSlider();
        slider.setBounds(400, 100, 30, 200);
        List<Double> values = new ArrayList<Double>();
        slider.addValueChangeListener(values::add);
        add(slider);
        // The slider runs from y 100 to 300, so the press at 150 reads (150 − 100) / 200 = 0.25
        // and the drag to 250 reads 0.75; the drag at 200 after the release must report nothing.
        mouse(MouseEvent.MOUSE_PRESSED, 410, 150);
        mouse(MouseEvent.MOUSE_DRAGGED, 410, 250);
        mouse(MouseEvent.MOUSE_RELEASED, 410, 250);
        mouse(MouseEvent.MOUSE_DRAGGED, 410, 200);
        assertEquals(List.of(0.25, 0.75), values);

        // setValue is expected to clamp its argument into 0 to 1.
        slider.setValue(1.7);
        assertEquals(1.0, slider.getValue(), 0);
        slider.setValue(-0.2);
        assertEquals(0.0, slider.getValue(), 0);
    }

    @Test
    public void aLabelWrapsItsTextToItsWidth() {
        J3DLabel label = new J3DLabel("one two three four five six seven eight nine ten");
        label.setVisible(true);
        label.setBounds(80, 10);
        label.render(main.canvas.getGraphics2D());
        int fontSize = main.canvas.getGraphics2D().getFont().getSize();
        // Takes one font-size line plus 2 pixels off the height and counts 14 pixels for each
        // further line; a height of 80 with a 12-pixel font gives (80 − 12 − 2) / 14 = 4.
        int lines = (label.getBounds().height - fontSize - 2) / 14;
        assertTrue("lines " + lines, lines >= 4);
    }

    @Test(expected = UnsupportedEventType.class)
    public void aKeyEventIsNotSupported() {
        // The slider must reject a key event passed to dispatchEvent by throwing
        // UnsupportedEventType.
        new J3DSlider().dispatchEvent(new KeyEvent(main.canvas, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_A, 'a'));
    }
}
