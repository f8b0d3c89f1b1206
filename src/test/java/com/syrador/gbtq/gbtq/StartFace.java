/*
 * Runs the face once at the real current time, with battery and settings taken from system
 * properties, and saves the interactive frame before entering ambient and saving again. The
 * battery level defaults to 80 and the settings to 0,0,0,0.
 */
package com.syrador.gbtq.gbtq;

import android.os.SystemClock;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start (README): runs the face as a watch would and writes an interactive and an ambient
 * frame to target/face.png and target/face-ambient.png. Settings and battery come from
 * -Dsettings and -Dbattery.
 */
@RunWith(RobolectricTestRunner.class)
public class StartFace {
    @Test
    public void start() throws Exception {
        // Copies the real wall time into Robolectric's clock, so the saved hands show the time of
        // the run.
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        FaceHost host = new FaceHost();
        host.battery(Integer.getInteger("battery", 80));
        host.visible(true);
        // The put redraws at once, so face.png shows these settings.
        FaceHost.putSettings(System.getProperty("settings", "0,0,0,0"));
        host.save("face.png");
        host.engine.onAmbientModeChanged(true);
        host.save("face-ambient.png");
        System.out.println("wrote target/face.png and target/face-ambient.png");
    }
}
