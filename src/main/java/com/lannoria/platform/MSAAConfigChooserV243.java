/*
 * Picks an EGL configuration with multisampling: 8-bit red, green and blue, no alpha, a 16-bit
 * depth buffer, an 8-bit stencil buffer, and one sample buffer with 4 samples per pixel.
 */
package com.lannoria.platform;

import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;

public class MSAAConfigChooserV243 implements GLSurfaceView.EGLConfigChooser {
    @Override
    public EGLConfig chooseConfig(EGL10 egl, EGLDisplay display) {

        int arr[] = {
                EGL10.EGL_LEVEL, 0,
                EGL10.EGL_RENDERABLE_TYPE, 4,
                EGL10.EGL_COLOR_BUFFER_TYPE, 12430,
                EGL10.EGL_RED_SIZE, 8,
                EGL10.EGL_GREEN_SIZE, 8,
                EGL10.EGL_BLUE_SIZE, 8,
                EGL10.EGL_ALPHA_SIZE, 0,
                EGL10.EGL_DEPTH_SIZE, 16,
                EGL10.EGL_STENCIL_SIZE, 8,
                EGL10.EGL_SAMPLE_BUFFERS, 1,
                EGL10.EGL_SAMPLES, 4,
                EGL10.EGL_NONE,
        };
        EGLConfig result[] = new EGLConfig[1];
        int count[] = new int[1];
        // Only the first matching config is asked for; count receives how many were written, and a
        // count of zero means none fit, so null is returned.
        egl.eglChooseConfig(display, arr, result, 1, count);
        if (count[0] == 0) {
            return null;
        }
        return result[0];
    }
}
