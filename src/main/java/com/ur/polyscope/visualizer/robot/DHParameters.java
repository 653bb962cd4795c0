/*
 * Holds the Denavit Hartenberg link length a, offset d, twist alpha and angle offset theta for
 * each robot joint, both as raw arrays and as one DH object per joint. Callers fetch a DH with
 * joint(i) and call applyCoordinateTransformation with the current joint angle to fill a
 * Transform3D with that link's rotation and translation. Raw arrays are handed out only as clones.
 * Two comparison helpers separate the fixed geometry (a, d, alpha) from the theta offsets.
 */
package com.ur.polyscope.visualizer.robot;

import com.ur.monitor.model.JointType;

import java.util.Arrays;

import javax.media.j3d.Transform3D;
import javax.vecmath.Matrix3d;
import javax.vecmath.Vector3d;

/**
 * Denavit Hartenberg parameters for each joint of the robot.
 */
public class DHParameters {

    /**
     * Preset geometry for three arm sizes, with theta left at the four-argument constructor's six
     * zeros; the alpha rows are identical across all three presets.
     */
    public static final DHParameters UR3_DEFAULTS =
            new DHParameters(
                    new double[] { 0, -0.23445, -0.21334, 0, 0, 0 },
                    new double[] { 0.1519, 0, 0, 0.10924, 0.08536, 0.08236 },
                    new double[] { Math.PI / 2, 0, 0, Math.PI / 2, -Math.PI / 2, 0 });

    public static final DHParameters UR5_DEFAULTS =
            new DHParameters(
                    new double[] { 0, -0.42500, -0.39243, 0, 0, 0     },
                    new double[] { 0.089200, 0, 0, 0.109000, 0.093000, 0.082000 },
                    new double[] { Math.PI / 2, 0, 0, Math.PI / 2, -Math.PI / 2, 0 });

    public static final DHParameters UR10_DEFAULTS =
            new DHParameters(
                    new double[] {0.0, -0.6120, -0.5723, 0.0, 0.0, 0.0},
                    new double[] {0.127300, 0.0, 0.0, 0.163941, 0.115700, 0.0922},
                    new double[] { Math.PI / 2, 0, 0, Math.PI / 2, -Math.PI / 2, 0 });

    /**
     * One DH per JointType constant, built from index i of each array, so every array passed in
     * must have at least that many entries.
     */
    private final DH[] parameters;
    private final double[] a;
    private final double[] d;
    private final double[] alpha;
    private final double[] theta;

    /**
     * Theta defaults to six zeros; if JointType has more than six constants, construction throws
     * ArrayIndexOutOfBoundsException.
     */
    public DHParameters(final double[] DHa, final double[] DHd, final double[] DHalpha) {
        this(DHa, DHd, DHalpha, new double[] { 0, 0, 0, 0, 0, 0 });
    }

    public DHParameters(
            final double[] DHa,
            final double[] DHd,
            final double[] DHalpha,
            final double[] DHtheta) {
        // The arrays are kept by reference, so a caller that changes them afterwards changes what
        // the getters, equals and hashCode see, but not the DH objects already built below.
        a = DHa;
        d = DHd;
        alpha = DHalpha;
        theta = DHtheta;

        parameters = new DH[JointType.values().length];

        for (int i = 0; i < parameters.length; i++)
            parameters[i] = new DH(DHa[i], DHd[i], DHalpha[i], DHtheta[i]);
    }

    /**
     * Returns the shared DH instance, not a copy; its rotation and translation buffers are
     * rewritten by every applyCoordinateTransformation call.
     */
    public DH joint(int i) {
        return parameters[i];
    }

    public double[] a() {
        return a.clone();
    }

    public double[] d() {
        return d.clone();
    }

    public double[] alpha() {
        return alpha.clone();
    }

    public double[] theta() {
        return theta.clone();
    }

    /**
     * Compares only the fixed geometry and ignores theta; Arrays.equals compares doubles bitwise,
     * so NaN matches NaN and 0.0 does not match -0.0.
     */
    public boolean a_d_alpha_Match(DHParameters dhParameters) {
        if (Arrays.equals(a, dhParameters.a) && Arrays.equals(d, dhParameters.d) && Arrays.equals(alpha, dhParameters.alpha)) {
            return true;
        } else {
            return false;
        }
    }
    
    public boolean thetaMatch(DHParameters dhParameters) {
        return Arrays.equals(theta, dhParameters.theta);
    }

    @Override
    public String toString() {
        return "delta theta: "   + Arrays.toString(theta) + "\n" +
               "a: "             + Arrays.toString(a)     + "\n" +
               "d: "             + Arrays.toString(d)     + "\n" +
               "alpha: "         + Arrays.toString(alpha) + "\n";
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        DHParameters that = (DHParameters) o;

        boolean paramsEq  = Arrays.equals(parameters, that.parameters);
        boolean aEq       = Arrays.equals(a, that.a);
        boolean dEq       = Arrays.equals(d, that.d);
        boolean alphaEq   = Arrays.equals(alpha, that.alpha);
        boolean thetaEq   = Arrays.equals(theta, that.theta);

        return paramsEq && aEq && dEq && alphaEq && thetaEq;
    }

    @Override
    public int hashCode() {
        int result;
        // Built from the same five arrays that equals compares, so equal objects get equal hash
        // codes.
        result = Arrays.hashCode(parameters);
        result = 31 * result + Arrays.hashCode(a);
        result = 31 * result + Arrays.hashCode(d);
        result = 31 * result + Arrays.hashCode(alpha);
        result = 31 * result + Arrays.hashCode(theta);
        return result;
    }

    /**
     * One joint's parameters plus cos and sin of alpha, computed once, and a rotation matrix and
     * vector reused across calls; because those buffers are mutable fields, calls on one instance
     * must not overlap.
     */
    public static class DH {

        public final double a, d, alpha, theta;
        public final double cos_alpha, sin_alpha;
        private final Matrix3d R = new Matrix3d();
        private final Vector3d p = new Vector3d();

        /**
         * Creates a set of Denavit Hartenberg parameters.
         *
         * @param a     the link length
         * @param d     the link offset
         * @param alpha (radians) the joint twist
         * @param theta (radians) the joint angle
         */
        private DH(final double a, final double d, final double alpha, final double theta) {
            this.a = a;
            this.d = d;
            this.alpha = alpha;
            this.theta = theta;
            cos_alpha = Math.cos(alpha);
            sin_alpha = Math.sin(alpha);
        }

        /**
         * Writes the Denavit Hartenberg coordinate transformation between subsequent links into T.
         *
         * @param T     coordinate transformation between subsequent links
         * @param theta (radians) value for the joint
         */
        public void applyCoordinateTransformation(final Transform3D T, final double theta) {
            double cos_theta = Math.cos(theta);
            double sin_theta = Math.sin(theta);

            updateR(cos_theta, sin_theta);
            updateP(cos_theta, sin_theta);

            T.setRotation(R);
            T.setTranslation(p);
        }

        /**
         * Fills R with Rz(theta) times Rx(alpha), the standard DH rotation, using the cached alpha
         * terms so only theta's sine and cosine are new per call.
         */
        private void updateR(double cos_theta, double sin_theta) {
            R.m00 = cos_theta;
            R.m01 = -sin_theta * cos_alpha;
            R.m02 = sin_theta * sin_alpha;
            R.m10 = sin_theta;
            R.m11 = cos_theta * cos_alpha;
            R.m12 = -cos_theta * sin_alpha;
            R.m20 = 0;
            R.m21 = sin_alpha;
            R.m22 = cos_alpha;
        }

        /**
         * Translation is Rz(theta) applied to (a, 0, 0), plus d along z.
         */
        private void updateP(double cos_theta, double sin_theta) {
            p.x = a * cos_theta;
            p.y = a * sin_theta;
            p.z = d;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            final DH dh = (DH) o;

            // Double.compare treats NaN as equal to itself and separates 0.0 from -0.0, which
            // keeps this consistent with the Double-based hashCode; the cached trig values and
            // buffers are left out because they follow from these four.
            if (Double.compare(dh.a, a) != 0) return false;
            if (Double.compare(dh.d, d) != 0) return false;
            if (Double.compare(dh.alpha, alpha) != 0) return false;
            if (Double.compare(dh.theta, theta) != 0) return false;

            return true;
        }

        @Override
        public int hashCode() {
            int result;
            result = Double.valueOf(a).hashCode();
            result = 31 * result + Double.valueOf(d).hashCode();
            result = 31 * result + Double.valueOf(alpha).hashCode();
            result = 31 * result + Double.valueOf(theta).hashCode();
            return result;
        }

    }

}
