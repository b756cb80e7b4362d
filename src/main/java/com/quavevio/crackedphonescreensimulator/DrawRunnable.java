/*
 * Runnable posted by CrackWallpaperEngine's Handler; each run draws one frame, and that frame
 * schedules the next.
 */
package com.quavevio.crackedphonescreensimulator;

class DrawRunnable implements Runnable {
    final CrackWallpaperEngine engine;

    DrawRunnable(CrackWallpaperEngine wallpaperEngine) {
        engine = wallpaperEngine;
    }

    @Override
    public void run() {
        engine.draw();
    }
}
