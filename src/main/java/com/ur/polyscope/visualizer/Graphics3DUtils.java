/*
 * Builds a Java 3D line set that draws an arrow from start to end: a shaft plus four barbs. The
 * barbs run from the tip back to a point on the shaft, pushed sideways along two given axes, which
 * gives a four-pronged head.
 */
package com.ur.polyscope.visualizer;

import javax.media.j3d.LineArray;
import javax.vecmath.Point3d;
import javax.vecmath.Vector3d;

public class Graphics3DUtils {

    public static LineArray getArrowFromPointToPoint(final Vector3d start, final Vector3d end, final Vector3d axis1In, final Vector3d axis2In,
                                                     final double arrowEndPointProjectionOnLine, final double arrowEndPointDistanceToLine) {
        // Base of the head: start + (end - start) * projection. For example, start (0,0,0), end
        // (10,0,0) and projection 0.9 give (9,0,0).
        Vector3d pointAlongLineCloseToEnd = new Vector3d();
        pointAlongLineCloseToEnd.sub(end,start);
        pointAlongLineCloseToEnd.scale(arrowEndPointProjectionOnLine);
        pointAlongLineCloseToEnd.add(start);
        Vector3d axis1 = new Vector3d(axis1In);
        // Only the direction of each axis counts; its length becomes the barb offset. With
        // distance 0.5 and axes (0,1,0) and (0,0,1), the barb ends are (9,±0.5,0) and (9,0,±0.5).
        axis1.normalize();
        axis1.scale(arrowEndPointDistanceToLine);
        Vector3d axis2 = new Vector3d(axis2In);
        axis2.normalize();
        axis2.scale(arrowEndPointDistanceToLine);

        // Ten points form five segments taken in pairs: the shaft, then four barbs that each start
        // at the tip.
        final Point3d[] zPointArray = new Point3d[10];
        zPointArray[0] = new Point3d(start);
        zPointArray[1] = new Point3d(end);

        final Vector3d tempPoint1 = new Vector3d();
        tempPoint1.add(pointAlongLineCloseToEnd,axis1);
        zPointArray[2] = new Point3d(end);
        zPointArray[3] = new Point3d(tempPoint1);

        final Vector3d tempPoint2 = new Vector3d();
        tempPoint2.scale(-1,axis1);
        tempPoint2.add(pointAlongLineCloseToEnd);
        zPointArray[4] = new Point3d(end);
        zPointArray[5] = new Point3d(tempPoint2);

        final Vector3d tempPoint3 = new Vector3d();
        tempPoint3.add(pointAlongLineCloseToEnd,axis2);
        zPointArray[6] = new Point3d(end);
        zPointArray[7] = new Point3d(tempPoint3);

        final Vector3d tempPoint4 = new Vector3d();
        tempPoint4.scale(-1,axis2);
        tempPoint4.add(pointAlongLineCloseToEnd);
        zPointArray[8] = new Point3d(end);
        zPointArray[9] = new Point3d(tempPoint4);

        // The vertex count must match the ten points set below, or setCoordinates would write past
        // the array.
        final LineArray arrow = new LineArray(10, LineArray.COORDINATES);
        arrow.setCoordinates(0, zPointArray);

        return arrow;
    }

}
