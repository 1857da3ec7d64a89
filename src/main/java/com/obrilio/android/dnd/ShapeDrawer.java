/*
 * Fills a triangle whose apex sits at the midpoint of one side of a bounding box and whose base
 * joins the two corners of the opposite side. A direction constant picks the apex side, and the
 * shape is drawn as a closed path with the caller's canvas and paint.
 */
package com.obrilio.android.dnd;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;

public class ShapeDrawer {
    public static final int LEFT = 1;
    public static final int RIGHT = 2;
    public static final int UP = 3;
    public static final int DOWN = 4;

    /** Fills a triangle inside the given bounds, its point facing the given direction. */
    public static void triangle(Canvas c, int orientation, int left, int right, int top, int bottom, Paint p) {
        // Only the four direction constants fill these entries; any other value leaves them null,
        // so reading pts[0].x throws.
        Point[] pts = new Point[3];
        switch (orientation){
            case LEFT:
                pts[0] = new Point(left, (top+bottom) / 2);
                pts[1] = new Point(right, top);
                pts[2] = new Point(right, bottom);
                break;
            case RIGHT:
                pts[0] = new Point(right, (top + bottom) / 2);
                pts[1] = new Point(left, top);
                pts[2] = new Point(left, bottom);
                break;
            case UP:
                // Midpoints use integer division, so left 0 and right 9 put the apex at x 4.
                pts[0] = new Point((left+right) / 2, top);
                pts[1] = new Point(left, bottom);
                pts[2] = new Point(right, bottom);
                break;
            case DOWN:
                pts[0] = new Point((left+right) / 2, bottom);
                pts[1] = new Point(left, top);
                pts[2] = new Point(right, top);
                break;
        }

        Path path = new Path();
        path.setFillType(Path.FillType.EVEN_ODD);
        path.moveTo(pts[0].x, pts[0].y);
        path.lineTo(pts[1].x, pts[1].y);
        path.lineTo(pts[2].x, pts[2].y);
        // Closing adds the third edge, from the last base corner back to the apex.
        path.close();
        c.drawPath(path, p);
    }
}
