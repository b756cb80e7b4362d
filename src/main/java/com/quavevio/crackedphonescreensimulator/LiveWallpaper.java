/*
 * Wallpaper service that builds a CrackWallpaperEngine for each wallpaper instance and holds the
 * crack image position that engine moves.
 */
package com.quavevio.crackedphonescreensimulator;

import android.service.wallpaper.WallpaperService;

public class LiveWallpaper extends WallpaperService {

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public Engine onCreateEngine() {
        return new CrackWallpaperEngine(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Owned by the service but set and moved by CrackWallpaperEngine; the engine's constructor
     * resets them to -130, 200.
     */
    int imageX;
    int imageY;

}
