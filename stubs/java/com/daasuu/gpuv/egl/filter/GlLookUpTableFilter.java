/*
 * Stand-in for GPUVideo-android's lookup-table filter (com.daasuu.gpuv): it drops its bitmap.
 */
package com.daasuu.gpuv.egl.filter;

import android.graphics.Bitmap;

public class GlLookUpTableFilter extends GlFilter {

    public Bitmap lutBitmap;

    public void releaseLutBitmap() {
        if (lutBitmap != null) {
            lutBitmap.recycle();
            lutBitmap = null;
        }
    }
}
