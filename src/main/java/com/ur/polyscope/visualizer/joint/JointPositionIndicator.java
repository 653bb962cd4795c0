package com.ur.polyscope.visualizer.joint;

import com.ur.lang.PrimitiveUtils;
import com.ur.monitor.model.JointType;
import com.ur.polyscope.viewfacade.configuration.JointConfigurationSettings;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.RenderingHints;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JProgressBar;
import javax.swing.border.LineBorder;

/**
 * Progress bar from 0 to 1000 showing a joint angle in radians. In fixed range the joint limits,
 * or ±2π without configuration, map onto the bar; otherwise a 4π window centred on the current
 * value does.
 */
public class JointPositionIndicator extends JProgressBar
{
    private static final LineBorder BORDER = new LineBorder(Color.DARK_GRAY, 1);
    private static final Color TARGET_POSITION_COLOR = new Color(0, 150, 0);
    private static final Color RANGE_LIMIT_COLOR = new Color(255, 0, 0);
    private static final Color BACKGROUND_COLOR = new Color(240, 240, 240);

    // 2 * pi, in radians
    private static final double VISIBLE_JOINT_RANGE = 2 * Math.PI;

    /**
     * In bar units (0..1000); actualTargetPosition keeps the radian value so it can be
     * re-converted when the window moves.
     */
    private int targetPosition = 50;
    private boolean showTargetPosition = true;

    /**
     * Range-limit positions in bar units, separate from JProgressBar's own getMinimum/getMaximum.
     * A value equal to the bar's end means that limit is not drawn.
     */
    private int minimum;
    private int maximum;
    private boolean showMovementRangeLimit = false;

    private final JointType selectedJointType;

    private double actualValue;
    private double actualTargetPosition;
    private double actualMinimum;
    private double actualMaximum;
    private JointConfigurationSettings configurationService;
    private boolean isFixedRange = true;
    private Ruler ruler;

    public enum Arrow
    {
        /**
         * UP has its base on the bottom edge, DOWN on the top; both tips sit at half height.
         */
        UP()
        {
            @Override
            public int getBase(JointPositionIndicator context)
            {
                return context.getHeight();
            }
        },
        DOWN()
        {
            @Override
            public int getBase(JointPositionIndicator context)
            {
                return 0;
            }
        };

        /**
         * get the base of an arrow based on the context provided
         * @param context context in which the arrow is being rendered in
         * @return the starting base of arrow
         */
        public abstract int getBase(JointPositionIndicator context);
    }

    public JointPositionIndicator()
    {
        this(JointType.BASE);
    }

    public JointPositionIndicator(JointType selectedJointType)
    {
        this.selectedJointType = selectedJointType;
        setBorder(BORDER);
        setLayout(new BorderLayout());
        setBackground(BACKGROUND_COLOR);
        setMinimum(0);
        // Conversions and painting assume the minimum stays 0, since they scale by getMaximum
        // only.
        setMaximum(1000);
        ruler = new Ruler();
    }

    public void setConfigurationLookupService(JointConfigurationSettings configurationSettings)
    {
        this.configurationService = configurationSettings;
    }

    /**
     * if this indicator is not fixed range based, re-compute the current position to
     * draw the indicator lines accordingly
     *
     * @param actualValue updated value of the actual real world joint position
     */
    public void setValue(double actualValue)
    {
        double oldActualValue = this.actualValue;
        // Must be stored before any conversion: in variable range the window is centred on
        // this.actualValue.
        this.actualValue = actualValue;

        if (!isFixedRange())
        {
            // Used only to detect a change; the ruler receives the new value itself.
            double xOffset = oldActualValue - actualValue;
            ruler.adjustRuler(actualValue);

            if (xOffset != 0)
            {
                // Unlike setMovementRangeLimit, these re-conversions are not bounded to 0..1000.
                targetPosition = convertValueToProgressBar(actualTargetPosition);
                minimum = convertValueToProgressBar(actualMinimum);
                maximum = convertValueToProgressBar(actualMaximum);
                repaint();
            }
        }

        // In variable range this is always the centre, 500, since the window is centred on
        // actualValue.
        super.setValue(convertValueToProgressBar(actualValue));
    }

    /**
     * Sets target position, only valid range is displayed
     *
     * @param targetPosition target position of joint in radians
     */
    public void setTargetPosition(double targetPosition)
    {
        actualTargetPosition = targetPosition;
        this.targetPosition = PrimitiveUtils.between(convertValueToProgressBar(targetPosition), getMinimum(), getMaximum());
        this.showTargetPosition = true;
        repaint();
    }

    /**
     * Show/Hide target position indicator
     *
     * @param showTargetPosition  true - show target position
     *                            false - hide target position
     */
    public void setShowTargetPosition(boolean showTargetPosition)
    {
        this.showTargetPosition = showTargetPosition;
    }

    /**
     * Set whether the range of this indicator should be kept known and remain fixed,
     * or if the range should be dynamically measured and displayed relative to the current value.
     *
     * @param fixedRangeState state of the ruler type
     */
    public void setFixedRange(boolean fixedRangeState)
    {
        if (isFixedRange != fixedRangeState)
        {
            isFixedRange = fixedRangeState;
            // A fresh ruler discards wraps applied under the previous mode.
            ruler = new Ruler();
        }
    }

    public boolean isFixedRange()
    {
        return isFixedRange;
    }


    /**
     * Set movement range limit bounds for joint position indicator, only valid ranges of min and max are displayed
     * min - movement lower limit of axis in radians
     * max - movement upper limit of axis in radians
     */
    public void setMovementRangeLimit(double min, double max)
    {
        actualMinimum = min;
        actualMaximum = max;
        // Skip when the bar positions are unchanged and the limits already show; a hidden limit
        // falls through so it is shown again.
        if (convertValueToProgressBar(min) == minimum && convertValueToProgressBar(max) == maximum && showMovementRangeLimit)
        {
            // The following cases can occur:
            // 1. The values are the same
            //  1.1 The showMovementRangeLimit is unchanged so do nothing
            //  1.2 The showMovementRangeLimit is changed, so we should call setShowMovementRangeLimit to update status
            // 2. The values are different, so we should update even if showMovementRangeLimit flag is unchanged
            // Thus, we take union of the above 2 cases and we get total 2 cases:
            // Case 1: The values are the same, and the showMovementRangeLimit is changed:
            //  Then we need to give a return here, as the following code for setting same values should be skipped
            // Case 2: Otherwise
            //  We should do the update with the following steps
            return;
        }

        minimum = Math.max(getMinimum(), convertValueToProgressBar(min));
        // Example: a lower limit converting to 1200 gives max(0, 1200) = 1200, beyond the bar, so
        // it resets to 0 and is not drawn.
        if (minimum > getMaximum())
        {
            // Invalid value, this limit is not painted
            minimum = getMinimum();
        }

        maximum = Math.min(getMaximum(), convertValueToProgressBar(max));
        if (maximum < getMinimum())
        {
            // Invalid value, this limit is not painted
            maximum = getMaximum();
        }

        showMovementRangeLimit = true;
        repaint();
    }

    /**
     * Show/Hide movement range limit
     *
     * @param showMovementRangeLimit  true - show movement range limit
     *                            false - hide movement range limit
     */
    public void setShowMovementRangeLimit(boolean showMovementRangeLimit)
    {
        this.showMovementRangeLimit = showMovementRangeLimit;
    }

    public void paint(Graphics g)
    {
        g.setColor(getBackground());
        g.fillRect(0, 0, getWidth(), getHeight());

        paintRulerMarks(g);
        paintIndicators(g);

        g.setColor(Color.BLACK);
        if (isFixedRange())
        {
            renderArrowIndicator(g, (int) (getPercentComplete() * getWidth()), Arrow.UP);
        }
        else
        {
            //Render an arrow in the center of the axis indicator for all variable range instances.
            renderArrowIndicator(g, getWidth() / 2, Arrow.UP);
        }
        paintBorder(g);
    }

    private void paintRulerMarks(Graphics g)
    {
        g.setColor(Color.LIGHT_GRAY);
        for (Tick each : ruler)
        {
            // Tick positions are radians; converting to bar units and scaling by width/1000 gives
            // the pixel column.
            int xValue = (int) ((double) convertValueToProgressBar(each.getPosition()) / getMaximum() * getWidth());
            g.drawRect(xValue, 1, 1, each.getLength());
        }
    }

    private void paintIndicators(Graphics g)
    {
        // update target position indicator if it is allowed to show
        if (showTargetPosition)
        {
            g.setColor(TARGET_POSITION_COLOR);
            // Multiplied before dividing so integer division keeps precision, e.g. 500 * 300 /
            // 1000 = 150 pixels.
            renderArrowIndicator(g, Math.round(targetPosition * getWidth() / getMaximum()), Arrow.DOWN);
        }

        // update range limit if it is allowed to show
        if (showMovementRangeLimit)
        {
            g.setColor(RANGE_LIMIT_COLOR);
            // paint the left range limit
            if (minimum != getMinimum())
            {
                drawIndicator(g, minimum);
                drawLineFrom(g, 0, minimum);
            }

            // paint the right range limit
            if (maximum != getMaximum())
            {
                drawIndicator(g, maximum);
                drawLineFrom(g, maximum, getMaximum());
            }
        }
    }

    protected void renderArrowIndicator(Graphics g, int mark, Arrow direction)
    {
        // Antialiasing is switched on only for the fill and then reset to the default, not to any
        // earlier hint.
        Polygon p = new Polygon();
        // Shifts the tip one pixel right; the triangle spans six pixels.
        mark++;
        p.addPoint(mark - 3, direction.getBase(this));
        p.addPoint(mark, (int) (getHeight() * 0.5));
        p.addPoint(mark + 3, direction.getBase(this));
        ((Graphics2D) g).setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.fillPolygon(p);
        ((Graphics2D) g).setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_DEFAULT);
    }

    protected void drawIndicator(Graphics g, int indicator)
    {
        // A 2-pixel bar spanning the height inside the 1-pixel border.
        int xPos = getWidth() * indicator / getMaximum();
        g.fillRect(xPos - 1, 1, 2, getHeight() - 2);
    }

    private void drawLineFrom(Graphics g, int start, int end)
    {
        int startX = getWidth() * start / getMaximum();
        int endX = getWidth() * end / getMaximum();
        // A 4-pixel band centred vertically between the two bar positions.
        g.fillRect(startX, getHeight()/2 - 2, endX - startX, 4);
    }

    private int convertValueToProgressBar(double givenValue)
    {
        if(isFixedRange())
        {
            // Example without configuration: limits ±2π, so π gives ratio 0.75 and bar value 750.
            double ratio = (givenValue - minimumJointPosition()) / (maximumJointPosition() - minimumJointPosition());
            return (int) Math.round(ratio * (getMaximum() - getMinimum()));
        }
        else
        {
            // if it is varying range
            // we get the absolute range 2.pi (taking into account wrapping too)
            // we display the max visible joint position (as the current actual value + the max visible range of 2.pi)
            // we display the min visible joint position (as the current actual value + the min visible range of -2.pi)
            double maximumVisibleJointPosition =  this.actualValue + VISIBLE_JOINT_RANGE;
            double minimumVisibleJointPosition =  this.actualValue + (-VISIBLE_JOINT_RANGE);
            double ratio = (givenValue - minimumVisibleJointPosition) / (maximumVisibleJointPosition - minimumVisibleJointPosition);
            return (int) Math.round(ratio * (getMaximum() - getMinimum()));
        }
    }

    private double maximumJointPosition()
    {
        // Without configuration the full ±2π is assumed.
        if (configurationService == null)
        {
            return VISIBLE_JOINT_RANGE;
        }
        return configurationService.getMaximumJointLimit(selectedJointType);
    }

    private double minimumJointPosition()
    {
        if (configurationService == null)
        {
            return -VISIBLE_JOINT_RANGE;
        }
        return configurationService.getMinimumJointLimit(selectedJointType);
    }

    private static class Ruler implements Iterable<Tick>
    {
        List<Tick> ticks;

        public Ruler()
        {
            // Ticks in radians every quarter turn from -2π to 2π: length 10 at the ends and zero,
            // 5 at halves, 3 at quarters.
            ticks = new ArrayList<Tick>();
            double doublePi = 2 * Math.PI;
            ticks.add(new Tick(-doublePi, 10));
            ticks.add(new Tick(-doublePi / 4 * 3, 3));
            ticks.add(new Tick(-doublePi / 2, 5));
            ticks.add(new Tick(-doublePi / 4, 3));
            ticks.add(new Tick(0, 10));
            ticks.add(new Tick(doublePi / 4, 3));
            ticks.add(new Tick(doublePi / 2, 5));
            ticks.add(new Tick(doublePi / 4 * 3, 3));
            ticks.add(new Tick(doublePi, 10));
        }

        /**
         * adjusts all of the tick positions in a ruler based on the given offset
         *
         * @param xOffset the factor to offset each of the tick positions by
         */
        public void adjustRuler(double xOffset)
        {
            for (Tick each : ticks)
            {
                each.movePosition(xOffset);
            }
        }

        @Override
        public Iterator<Tick> iterator()
        {
            return ticks.iterator();
        }
    }

    private static class Tick
    {
        private double position;
        private int length;

        public Tick(double position, int length)
        {
            this.position = position;
            this.length = length;
        }

        public void movePosition(double moveBy)
        {
            // Only wraps by 4π when position minus moveBy reaches ±2π; a tick is never shifted by
            // moveBy itself. Example: π with moveBy -1.5π gives 2.5π, so it becomes -3π.
            if (position - moveBy >= VISIBLE_JOINT_RANGE)
            {
                position -= (VISIBLE_JOINT_RANGE * 2);
            }
            else if (position - moveBy <= -VISIBLE_JOINT_RANGE)
            {
                position += (VISIBLE_JOINT_RANGE * 2);
            }
        }

        public double getPosition()
        {
            return position;
        }

        public int getLength()
        {
            return length;
        }
    }
}
