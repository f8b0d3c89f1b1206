/*
 * Stand-in for the watch-face library's CanvasWatchFaceService (see WatchFaceService): the engine
 * keeps the surface, visibility and ambient state that the host gives it and draws on request.
 */
package android.support.wearable.watchface;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.SurfaceHolder;

public abstract class CanvasWatchFaceService extends WatchFaceService {

    public abstract Engine onCreateEngine();

    public class Engine {
        private SurfaceHolder mHolder;
        private boolean mVisible;
        private boolean mAmbient;

        public void onCreate(SurfaceHolder holder) {
            mHolder = holder;
        }

        public void onDestroy() {
        }

        public void onPropertiesChanged(Bundle properties) {
        }

        public void onTimeTick() {
        }

        public void onAmbientModeChanged(boolean inAmbientMode) {
            mAmbient = inAmbientMode;
        }

        public void onInterruptionFilterChanged(int interruptionFilter) {
        }

        public void onVisibilityChanged(boolean visible) {
            mVisible = visible;
        }

        public void onDraw(Canvas canvas, Rect bounds) {
        }

        /** The style is read by the host's system UI, which is not here. */
        public void setWatchFaceStyle(WatchFaceStyle style) {
        }

        public boolean isVisible() {
            return mVisible;
        }

        public boolean isInAmbientMode() {
            return mAmbient;
        }

        /** Draws a frame now: onDraw on the surface's canvas, bounded by its frame, then posts it. */
        public void invalidate() {
            // Here onDraw runs inside invalidate, unlike the library, where invalidate only asks
            // for a frame and onDraw runs later.
            Canvas canvas = mHolder.lockCanvas();
            if (canvas == null) {
                return;
            }
            try {
                onDraw(canvas, mHolder.getSurfaceFrame());
            } finally {
                mHolder.unlockCanvasAndPost(canvas);
            }
        }
    }
}
