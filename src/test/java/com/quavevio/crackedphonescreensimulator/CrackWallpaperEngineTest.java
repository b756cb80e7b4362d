/*
 * Tests the live wallpaper engine by drawing into a bitmap. Each draw paints the background and
 * the crack image at the service's imageX, then moves imageX one step to the right. Once the crack
 * is far past the right edge, it wraps back to the left. Frames keep arriving on the main looper
 * only while the wallpaper is visible and its surface exists.
 */
package com.quavevio.crackedphonescreensimulator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.SurfaceHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowSurfaceView;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CrackWallpaperEngineTest {

    /** The host's part: a surface whose frames land in a bitmap. */
    static final class BitmapSurface extends ShadowSurfaceView.FakeSurfaceHolder {
        /**
         * A 400x600 frame that lockCanvas draws into, so pixels can be read after draw().
         */
        final Bitmap frame = Bitmap.createBitmap(400, 600, Bitmap.Config.ARGB_8888);

        @Override
        public Canvas lockCanvas() {
            return new Canvas(frame);
        }
    }

    private static void runFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void framesDrawTheOverlayAndTheSlidingCrackUntilHiddenOrDestroyed() {
        LiveWallpaper service = Robolectric.setupService(LiveWallpaper.class);
        BitmapSurface surface = new BitmapSurface();
        CrackWallpaperEngine engine = new CrackWallpaperEngine(service) {
            @Override
            public SurfaceHolder getSurfaceHolder() {
                return surface;
            }
        };
        assertEquals(-130, service.imageX);

        service.imageX = 10;
        engine.draw();
        // A corner pixel shows the background colour, and a pixel 64 in from the crack at x 10
        // shows the crack; after the draw, imageX has stepped from 10 to 11.
        assertEquals(0xFF203050, surface.frame.getPixel(5, 5));
        assertEquals(0xFFD0D8E0, surface.frame.getPixel(10 + 64, 200 + 64));
        assertEquals(11, service.imageX);

        service.imageX = 400 + 101;
        // Drawing at 501, more than 100 past the 400-pixel width, wraps the crack to -129: the
        // start value -130 plus one step.
        engine.draw();
        assertEquals(-129, service.imageX);

        runFor(100);
        assertTrue(service.imageX > -129);
        // Once the wallpaper is hidden, no more frames are drawn, so imageX holds still.
        engine.onVisibilityChanged(false);
        int hiddenAt = service.imageX;
        runFor(100);
        assertEquals(hiddenAt, service.imageX);

        engine.onVisibilityChanged(true);
        runFor(100);
        assertTrue(service.imageX > hiddenAt);
        // Destroying the surface stops frames as well.
        engine.onSurfaceDestroyed(surface);
        int destroyedAt = service.imageX;
        runFor(100);
        assertEquals(destroyedAt, service.imageX);
    }
}
