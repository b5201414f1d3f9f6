// Stand-in for the Cocos2d-x engine's GL view (org.cocos2dx.lib.Cocos2dxGLSurfaceView).
package org.cocos2dx.lib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.opengl.GLSurfaceView;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * No renderer is set, so no GL runs: in place of the game's scene it shows a plain dark field with
 * its name. The engine's GL thread, on which the game's JS runs, is one worker thread named
 * "GLThread" that runs what queueEvent hands it, in order.
 */
public class Cocos2dxGLSurfaceView extends GLSurfaceView {
    private static Cocos2dxGLSurfaceView mCocos2dxGLSurfaceView;
    private static final ExecutorService sGLThread = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "GLThread");
        t.setDaemon(true);
        return t;
    });

    public Cocos2dxGLSurfaceView(Context context) {
        super(context);
        setFocusableInTouchMode(true);
        setWillNotDraw(false);
        mCocos2dxGLSurfaceView = this;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(0xFF1B2A3A);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(16 * getResources().getDisplayMetrics().density);
        canvas.drawText("game scene (Cocos2d-x stand-in)", getWidth() / 2f, getHeight() / 2f, paint);
    }

    public static Cocos2dxGLSurfaceView getInstance() {
        return mCocos2dxGLSurfaceView;
    }

    @Override
    public void queueEvent(Runnable r) {
        sGLThread.execute(() -> {
            try {
                r.run();
            } catch (Throwable e) {
                // the real engine would crash here; the stand-in reports and goes on
                System.out.println("[engine] error on the GL thread: " + e);
                e.printStackTrace(System.out);
            }
        });
    }
}
