/*
 * Paints the elbow's position indicator into a 400 × 20 image, with joint limits of ±2π from an
 * inline settings object, and checks pixel columns for colours. Green marks the target, black the
 * value, red the movement-range limits and light grey the ruler ticks. Each position maps to x =
 * (angle − low) / (high − low) · 400.
 */
package com.ur.polyscope.visualizer.joint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ur.monitor.model.JointType;
import com.ur.polyscope.viewfacade.configuration.JointConfigurationSettings;

import java.awt.Color;
import java.awt.image.BufferedImage;

import org.junit.Before;
import org.junit.Test;

public class JointPositionIndicatorTest {

    private static final int WIDTH = 400;
    private static final Color GREEN = new Color(0, 150, 0);
    private static final Color RED = new Color(255, 0, 0);
    private final JointPositionIndicator indicator = new JointPositionIndicator(JointType.ELBOW);

    @Before
    public void limitsOfTwoPi() {
        indicator.setConfigurationLookupService(new JointConfigurationSettings() {
            public double getMinimumJointLimit(JointType jointType) {
                return -2 * Math.PI;
            }

            public double getMaximumJointLimit(JointType jointType) {
                return 2 * Math.PI;
            }
        });
        indicator.setSize(WIDTH, 20);
    }

    private BufferedImage paint() {
        BufferedImage image = new BufferedImage(WIDTH, 20, BufferedImage.TYPE_INT_RGB);
        indicator.paint(image.getGraphics());
        return image;
    }

    /**
     * Scans the whole column for an exact RGB match, so a blended edge pixel does not count.
     */
    private static boolean columnHas(BufferedImage image, int x, Color color) {
        for (int y = 0; y < image.getHeight(); y++) {
            if (image.getRGB(x, y) == color.getRGB()) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void showsValueAndTargetInTheFixedRange() {
        indicator.setValue(Math.PI);
        indicator.setTargetPosition(-Math.PI);
        // π lies three quarters of the way from −2π to 2π, which gives 0.75 · 1000 = 750.
        assertEquals(750, indicator.getValue());
        BufferedImage image = paint();
        // The target −π maps to (−π + 2π) / 4π · 400 = 100, and the value π maps to 300; each
        // check reads the column one past that pixel.
        assertTrue(columnHas(image, WIDTH / 4 + 1, GREEN));
        assertTrue(columnHas(image, WIDTH * 3 / 4 + 1, Color.BLACK));

        indicator.setTargetPosition(2 * Math.PI);
        BufferedImage atMaximum = paint();
        // 9 rad is past the 2π limit, yet the top row must match the image drawn at 2π, so the
        // target is clamped to the range.
        indicator.setTargetPosition(9);
        BufferedImage beyond = paint();
        for (int x = 0; x < WIDTH; x++) {
            assertEquals(atMaximum.getRGB(x, 0), beyond.getRGB(x, 0));
        }
    }

    @Test
    public void showsRangeLimitsInsideTheRangeOnly() {
        indicator.setMovementRangeLimit(-Math.PI, Math.PI);
        BufferedImage image = paint();
        // Limits of ±π map to columns 100 and 300; the centre column 200 must stay free of red.
        assertTrue(columnHas(image, WIDTH / 4, RED));
        assertTrue(columnHas(image, WIDTH * 3 / 4, RED));
        assertFalse(columnHas(image, WIDTH / 2, RED));

        // Limits of ±3π lie outside the ±2π range, so no limit line is drawn at all.
        indicator.setMovementRangeLimit(-3 * Math.PI, 3 * Math.PI);
        image = paint();
        for (int x = 0; x < WIDTH; x++) {
            assertFalse(columnHas(image, x, RED));
        }
    }

    @Test
    public void aVariableRangeMovesItsRulerWithTheValue() {
        // With a variable range the ruler is centred on the value: it runs from 1 − 2π to 1 + 2π,
        // so zero falls at (2π − 1) / 4π · 400 ≈ 119, the value 1.0 at 200, and the target 1 + π
        // at 300.
        indicator.setFixedRange(false);
        indicator.setValue(1.0);
        indicator.setTargetPosition(1.0 + Math.PI);
        BufferedImage image = paint();
        int zeroTick = (int) ((2 * Math.PI - 1.0) / (4 * Math.PI) * WIDTH);
        assertTrue(columnHas(image, zeroTick, Color.LIGHT_GRAY));
        assertTrue(columnHas(image, WIDTH / 2 + 1, Color.BLACK));
        assertTrue(columnHas(image, WIDTH * 3 / 4 + 1, GREEN));
    }
}
