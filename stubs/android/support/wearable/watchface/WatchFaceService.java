/*
 * Stand-in for the watch-face library's WatchFaceService (com.google.android.support:wearable,
 * which no registry here serves): only the members that this project uses. On a watch the host
 * binds the service and drives its engine; here the caller does the host's part.
 */
package android.support.wearable.watchface;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Extends Service directly, while the library's extends WallpaperService.
 */
public abstract class WatchFaceService extends Service {
    /** Key of the host's properties Bundle: whether ambient mode has fewer bits per colour. */
    public static final String PROPERTY_LOW_BIT_AMBIENT = "low_bit_ambient";

    /** The host hands on the system's interruption filter. */
    public static final int INTERRUPTION_FILTER_NONE = NotificationManager.INTERRUPTION_FILTER_NONE;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
