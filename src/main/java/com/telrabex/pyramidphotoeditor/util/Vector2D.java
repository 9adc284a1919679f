/*
 * Point type used as a 2-D vector, offering in-place normalization and the signed angle between
 * two vectors in degrees.
 */
package com.telrabex.pyramidphotoeditor.util;

import android.graphics.PointF;

public class Vector2D extends PointF
{
    public static float angleBetween(Vector2D a, Vector2D b)
    {
        a.normalize();
        b.normalize();

        // Example: a=(1,0), b=(0,1) gives 90; a=(0,1), b=(1,0) gives -90.
        return (float) ((Math.atan2(b.y, b.x) - Math.atan2(a.y, a.x)) * (180.0 / Math.PI));
    }

    public void normalize()
    {
        float mag = (float) Math.sqrt(x * x + y * y);
        x /= mag;
        y /= mag;
    }
}
