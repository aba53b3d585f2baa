/*
 * Stand-in for GPUVideo-android's filter (com.daasuu.gpuv), which no registry here serves. A
 * renderer is not rebuilt: this filter holds no GL state, so releasing it frees nothing.
 */
package com.daasuu.gpuv.egl.filter;

public class GlFilter {

    public void release() {
    }
}
