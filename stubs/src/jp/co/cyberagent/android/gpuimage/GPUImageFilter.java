package jp.co.cyberagent.android.gpuimage;

import android.graphics.ColorMatrix;

/**
 * Stand-in for GPUImage's base filter: the identity, so the image comes out as it went in.
 */
public class GPUImageFilter {

    ColorMatrix getColorMatrix() {
        return new ColorMatrix();
    }
}
