/*
 * Stand-in for GPUVideo-android's player renderer (com.daasuu.gpuv), a renderer that is not
 * rebuilt: it only holds the fields the app swaps (filter n, its changed flag o, view p).
 */
package com.daasuu.gpuv.player;

import android.opengl.GLSurfaceView;

import com.daasuu.gpuv.egl.filter.GlFilter;

public class GPUPlayerRenderer {

    public GlFilter n;
    public boolean o;
    public GLSurfaceView p;
}
