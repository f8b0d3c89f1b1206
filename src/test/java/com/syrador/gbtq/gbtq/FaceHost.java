/*
 * Creates the real face service with Robolectric and creates its engine on a SurfaceHolder whose
 * every canvas draws into one bitmap, counting each posted frame. Tests then act as host and
 * phone: visibility, battery broadcasts and settings puts go in, and frames are read back by
 * pixel. Helpers that post work idle the main looper before returning, so their effects can be
 * seen when they return.
 */
package com.syrador.gbtq.gbtq;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.BatteryManager;
import android.os.Looper;
import android.support.wearable.watchface.CanvasWatchFaceService;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.Wearable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Does the host's part: on a watch, Wear OS binds the face and drives its engine; here Robolectric
 * stands in. The engine draws on a surface backed by a 320x320 bitmap.
 */
class FaceHost {
    static final int SIZE = 320;

    /**
     * Every canvas draws into this one bitmap, so any pixel a frame does not paint keeps the
     * previous frame's value.
     */
    final Bitmap frame = Bitmap.createBitmap(SIZE, SIZE, Bitmap.Config.ARGB_8888);
    /**
     * Counts posted frames; tests compare it before and after an action.
     */
    int frames;
    /**
     * setupService creates the service and calls its onCreate before the engine is made from it.
     */
    final AnalogWatchFaceService service = Robolectric.setupService(AnalogWatchFaceService.class);
    final CanvasWatchFaceService.Engine engine =
            ((CanvasWatchFaceService) service).onCreateEngine();

    FaceHost() {
        engine.onCreate(new SurfaceHolder() {
            public void addCallback(Callback callback) { }
            public void removeCallback(Callback callback) { }
            public boolean isCreating() { return false; }
            public void setType(int type) { }
            public void setFixedSize(int width, int height) { }
            public void setSizeFromLayout() { }
            public void setFormat(int format) { }
            public void setKeepScreenOn(boolean screenOn) { }
            // Each lock hands out a new Canvas on the same bitmap.
            public Canvas lockCanvas() { return new Canvas(frame); }
            public Canvas lockCanvas(Rect dirty) { return lockCanvas(); }
            // The engine posts from a finally block, so a frame is counted even if onDraw throws.
            public void unlockCanvasAndPost(Canvas canvas) { frames++; }
            public Rect getSurfaceFrame() { return new Rect(0, 0, SIZE, SIZE); }
            public Surface getSurface() { return null; }
        });
        // The surface is ready, so the host asks for the first frame.
        engine.invalidate();
    }

    /** The sticky battery broadcast that a device keeps. */
    void battery(int level) {
        // Sticky, so a receiver the face registers afterwards still receives this level.
        service.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, level));
        // Delivers the broadcast to receivers that are already registered.
        idle();
    }

    void visible(boolean visible) {
        engine.onVisibilityChanged(visible);
        // Idling lets any work the face posts on a visibility change finish before this returns.
        idle();
    }

    /** The phone app's side: a plain put of the settings string at the given path. */
    static void put(String path, String settings) {
        DataMap config = new DataMap();
        config.putString("All Value", settings);
        // A separate client of the same app reaches the face's stored items and listeners, and
        // those listeners run inside this put.
        Wearable.DataApi.putDataItem(phone(), path, config);
    }

    static GoogleApiClient phone() {
        GoogleApiClient phone = new GoogleApiClient.Builder(RuntimeEnvironment.getApplication())
                .addApi(Wearable.API)
                .build();
        // Connected so that it is a connected client when it puts or fetches.
        phone.connect();
        return phone;
    }

    static void putSettings(String settings) {
        put(WatchFaceUtil.PATH_WITH_FEATURE, settings);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    int pixel(int x, int y) {
        return frame.getPixel(x, y);
    }

    void save(String name) throws IOException {
        // Writes into target/, which must already exist, and overwrites an earlier file of the
        // same name.
        try (FileOutputStream out = new FileOutputStream(new File("target", name))) {
            frame.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
