/*
 * Draws the live wallpaper. The overlay image is stretched over the whole screen, and the crack
 * image slides from left to right at a fixed height. draw() reschedules itself through a Handler
 * every 10 ms while the wallpaper is visible. Visibility and surface callbacks start and stop that
 * loop. The position is kept in the fields of LiveWallpaper.
 */
package com.quavevio.crackedphonescreensimulator;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Handler;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

class CrackWallpaperEngine extends WallpaperService.Engine {
    public Bitmap crackBitmap;
    public Bitmap overlayBitmap;
    private final Handler handler = new Handler();
    private final Runnable drawRunnable = new DrawRunnable(this);
    private boolean visible = true;
    final LiveWallpaper wallpaper;

    CrackWallpaperEngine(LiveWallpaper service) {
        // Engine is an inner class of WallpaperService, so it needs the service as its outer
        // instance.
        service.super();
        wallpaper=service;
        crackBitmap = BitmapFactory.decodeResource(service.getResources(), R.drawable.sc1);
        overlayBitmap = BitmapFactory.decodeResource(service.getResources(), R.drawable.p2);
        // Start position: 130 px left of the screen edge, so the image enters from outside, 200 px
        // down.
        service.imageX=-130;
        service.imageY=200;
    }


    @Override
    public void onCreate(SurfaceHolder surfaceHolder) {
        super.onCreate(surfaceHolder);
    }

    @Override
    public void onOffsetsChanged(float xOffset, float yOffset, float xOffsetStep, float yOffsetStep, int xPixelOffset, int yPixelOffset) {
        draw();
    }

    @Override
    public void onSurfaceDestroyed(SurfaceHolder holder) {
        super.onSurfaceDestroyed(holder);
        // Keeps a running draw() from posting again after the surface is gone.
        this.visible = false;
        handler.removeCallbacks(drawRunnable);
    }

    @Override
    public void onVisibilityChanged(boolean b) {
        visible = b;
        if (visible) {
            // Starts the loop again; draw() keeps it going while visible is true.
            handler.post(drawRunnable);
        } else {
            handler.removeCallbacks(drawRunnable);
        }
    }


    void draw() {
        SurfaceHolder surfaceHolder = getSurfaceHolder();
        Canvas canvas = null;
        try {
            canvas = surfaceHolder.lockCanvas();
            if (canvas != null) {
                canvas.drawColor(Color.BLACK);
                // The source rect is the full bitmap, and the destination is the full canvas, so
                // the overlay is scaled to fit the screen.
                canvas.drawBitmap(overlayBitmap,new Rect(0,0,overlayBitmap.getWidth(), overlayBitmap.getHeight()),
                        new Rect(0,0, canvas.getWidth(), canvas.getHeight()),null);

                canvas.drawBitmap(crackBitmap, wallpaper.imageX, wallpaper.imageY, null);
                // Example: on a canvas 1080 px wide, the border is 1180. Once imageX passes 1180,
                // it jumps back to -130, then steps to -129, so the image leaves the screen before
                // it wraps.
                int rightBorder = canvas.getWidth()+100;
                if(wallpaper.imageX>rightBorder) wallpaper.imageX=-130;
                wallpaper.imageX+=1;
            }
        } finally {
            if (canvas != null) {
                surfaceHolder.unlockCanvasAndPost(canvas);
            }
        }
        // Removing pending runs first keeps only one scheduled frame, even when onOffsetsChanged()
        // also calls draw().
        handler.removeCallbacks(drawRunnable);
        if (visible) {
            handler.postDelayed(drawRunnable, 10L);
        }
    }
}
