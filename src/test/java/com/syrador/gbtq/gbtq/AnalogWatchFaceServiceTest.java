/*
 * Each test builds a fresh FaceHost in setUp, which creates the face and draws its first frame,
 * then drives it through engine callbacks, broadcasts and settings puts, and checks single pixels
 * or counts of one colour in bands of rows. Posted work such as timer ticks and broadcast delivery
 * runs only when idleFor or FaceHost.idle advances the main looper, while a settings put redraws
 * inside the call. A settings string is comma-separated, and the asserts show its fields as style,
 * accent, background and a list of random backgrounds.
 */
package com.syrador.gbtq.gbtq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.support.wearable.watchface.WatchFaceService;

import com.google.android.gms.wearable.DataMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.time.Instant;
import java.util.TimeZone;

/**
 * What the face does, driven as the host drives it and read off the drawn pixels. The clock
 * stands at 06:00:15 UTC: hour hand down, minute hand up, second hand right.
 */
@RunWith(RobolectricTestRunner.class)
public class AnalogWatchFaceServiceTest {
    /**
     * These are matched exactly, so probe points sit inside strokes, away from anti-aliased edges.
     */
    static final int GREY200 = Color.rgb(200, 200, 200);
    static final int GREY100 = Color.rgb(100, 100, 100);
    static final int ORANGE = Color.rgb(255, 69, 0);

    FaceHost host;

    @Before
    public void setUp() {
        // Fixed so that 06:00:15Z draws as six o'clock wherever the tests run; the time-zone test
        // moves on from this zone.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        // This must come before the host is built, because building it draws the first frame at
        // this time.
        clock("2026-12-15T06:00:15Z");
        host = new FaceHost();
    }

    static void clock(String instant) {
        // Sets Robolectric's clock, which idleFor then moves forward.
        SystemClock.setCurrentTimeMillis(Instant.parse(instant).toEpochMilli());
    }

    static int flag(int id) {
        // The tests compare this with the frame's pixel (2,2), so flags are told apart only by the
        // colour at their corner.
        return ((BitmapDrawable) RuntimeEnvironment.getApplication().getDrawable(id))
                .getBitmap().getPixel(0, 0);
    }

    /** Visible and connected, with the given settings put by the phone. */
    void show(String settings) {
        // Visibility comes first: the stored-settings test shows that a put made while the face is
        // hidden is not applied until it becomes visible again.
        host.visible(true);
        FaceHost.putSettings(settings);
    }

    int count(int color, int top, int bottom) {
        // Counts exact matches in rows top to bottom-1 across the full width; count(ORANGE, 100,
        // 200), for example, scans 100 rows of 320 pixels.
        int n = 0;
        for (int y = top; y < bottom; y++) {
            for (int x = 0; x < FaceHost.SIZE; x++) {
                if (host.pixel(x, y) == color) {
                    n++;
                }
            }
        }
        return n;
    }

    /** Left and right ends of the pixels in the rows that differ from the background. */
    int[] ink(int top, int bottom, int background) {
        // The bounds start inverted, so a band with no differing pixel returns {SIZE, -1}; callers
        // test [1] > 0 for some ink and [1] == -1 for none.
        int left = FaceHost.SIZE, right = -1;
        for (int y = top; y < bottom; y++) {
            for (int x = 0; x < FaceHost.SIZE; x++) {
                if (host.pixel(x, y) != background) {
                    left = Math.min(left, x);
                    right = Math.max(right, x);
                }
            }
        }
        return new int[] {left, right};
    }

    void idleFor(long ms) {
        // Runs the main looper's tasks that fall due within ms and advances the clock by that
        // much.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void startDrawsTheAnalogFaceOverTheFlag() {
        // Only the host's own invalidate has drawn so far; with nothing stored, the background is
        // the uk flag and the hub is drawn over it.
        assertEquals(1, host.frames);
        assertEquals(flag(R.drawable.uk), host.pixel(2, 2));
        assertEquals(GREY200, host.pixel(157, 157));
    }

    @Test
    public void analogFaceHasTicksHandsCircleAccentAndBatteryStyle() {
        // Style 0 with accent 2 gives an analog face with a blue second hand and no battery text.
        show("0,2,0,0");
        int uk = flag(R.drawable.uk);
        // These are the top and right ticks, then the hour hand below the centre and the minute
        // hand above it, where 06:00:15 places them.
        assertEquals(GREY200, host.pixel(160, 5));
        assertEquals(GREY200, host.pixel(315, 160));
        assertEquals(GREY200, host.pixel(160, 200));
        assertEquals(GREY200, host.pixel(160, 60));
        // At 15 seconds the second hand points right and takes the accent colour.
        assertEquals(Color.BLUE, host.pixel(250, 160));
        assertEquals(GREY200, host.pixel(157, 157));
        assertEquals(-1, ink(250, 285, uk)[1]);

        // Style 1 adds the battery, and accent 7 turns the second hand green.
        FaceHost.putSettings("1,7,0,0");
        assertEquals(Color.GREEN, host.pixel(250, 160));
        assertTrue(ink(250, 285, uk)[1] > 0);
    }

    @Test
    public void digitalFacesOutlineTheTimeInTheAccentAndOddOnesShowTheBattery() {
        // The level is set before show; because the broadcast is sticky, a receiver the face
        // registers later still gets it.
        host.battery(50);
        show("0,0,0,0");
        for (int style = 2; style <= 7; style++) {
            // Accent 5 is orange and background 40 is the iran flag; rows 100 to 199 hold the
            // time, and orange in rows 250 to 299 marks the battery, which only odd styles such as
            // 3, 5 and 7 show.
            FaceHost.putSettings(style + ",5,40,0");
            assertEquals(flag(R.drawable.iran), host.pixel(2, 2));
            assertTrue("style " + style, count(ORANGE, 100, 200) > 100);
            assertTrue("style " + style, count(Color.BLACK, 100, 200) > 100);
            assertEquals("style " + style, style % 2 == 1, count(ORANGE, 250, 300) > 0);
        }
    }

    @Test
    public void ambientAnalogShowsHandsDateAndBatteryOnBlankWithoutSeconds() {
        host.battery(50);
        show("0,0,0,0");
        // Called straight on the engine, as the host would call it.
        host.engine.onAmbientModeChanged(true);
        // Ambient puts black in place of the flag, dims the minute hand to GREY100 and drops the
        // red second hand; the two bands of ink reach left of x = 150, wider than the vertical
        // hands.
        assertEquals(Color.BLACK, host.pixel(2, 2));
        assertEquals(GREY100, host.pixel(160, 60));
        assertEquals(0, count(Color.RED, 0, FaceHost.SIZE));
        assertTrue(ink(70, 100, Color.BLACK)[0] < 150);
        assertTrue(ink(215, 240, Color.BLACK)[0] < 150);
    }

    @Test
    public void ambientDigitalShowsBatteryTimeAndDate() {
        show("2,5,0,0");
        host.engine.onAmbientModeChanged(true);
        assertEquals(Color.BLACK, host.pixel(2, 2));
        // The orange accent is used only in interactive mode; each of the three separate bands
        // below must still hold some ink.
        assertEquals(0, count(ORANGE, 0, FaceHost.SIZE));
        assertTrue(ink(60, 100, Color.BLACK)[1] > 0);
        assertTrue(ink(140, 180, Color.BLACK)[1] > 0);
        assertTrue(ink(225, 260, Color.BLACK)[1] > 0);
    }

    @Test
    public void onlyLowBitAmbientDrawsInPlainWhite() {
        // The loop runs the analog style, then a digital one; each pass ends interactive so the
        // next starts from the same state.
        for (String settings : new String[] {"0,0,0,0", "2,0,0,0"}) {
            Bundle properties = new Bundle();
            properties.putBoolean(WatchFaceService.PROPERTY_LOW_BIT_AMBIENT, true);
            host.engine.onPropertiesChanged(properties);
            show(settings);
            host.engine.onAmbientModeChanged(true);
            int plain = count(Color.BLACK, 0, FaceHost.SIZE) + count(Color.WHITE, 0, FaceHost.SIZE);
            // In low-bit ambient, every one of the 320 x 320 pixels must be pure black or white.
            assertEquals(settings, FaceHost.SIZE * FaceHost.SIZE, plain);
            assertTrue(count(Color.WHITE, 0, FaceHost.SIZE) > 0);

            host.engine.onAmbientModeChanged(false);
            host.engine.onPropertiesChanged(new Bundle());
            // With the property cleared, re-entering ambient draws anti-aliased in-between values
            // again.
            host.engine.onAmbientModeChanged(true);
            plain = count(Color.BLACK, 0, FaceHost.SIZE) + count(Color.WHITE, 0, FaceHost.SIZE);
            assertTrue(settings, plain < FaceHost.SIZE * FaceHost.SIZE);
            host.engine.onAmbientModeChanged(false);
        }
    }

    @Test
    public void backgroundPicksFromTheFlagTableAndUkOffIt() {
        show("0,0,40,0");
        assertEquals(flag(R.drawable.iran), host.pixel(2, 2));
        // Entries 98, 99 and -3 all give uk, like 0, while 97 still gives a flag of its own.
        int[][] table = {{0, R.drawable.uk}, {2, R.drawable.albania}, {97, R.drawable.wales},
                {98, R.drawable.uk}, {99, R.drawable.uk}, {-3, R.drawable.uk}};
        for (int[] entry : table) {
            FaceHost.putSettings("0,0," + entry[0] + ",0");
            assertEquals("entry " + entry[0], flag(entry[1]), host.pixel(2, 2));
        }
    }

    @Test
    public void randomBackgroundPicksFromTheListAndHoldsItForAMinute() {
        // Background 1 takes its flag from the fourth field; list entry 38 shows the same iran
        // flag that table entry 40 does.
        show("0,0,1,38");
        assertEquals(flag(R.drawable.iran), host.pixel(2, 2));
        FaceHost.putSettings("0,0,1,0");
        // A new list does not change the flag at once: the first pick holds at 59 s and has
        // changed by 61 s, here to albania for entry 0.
        idleFor(59_000);
        assertEquals(flag(R.drawable.iran), host.pixel(2, 2));
        idleFor(2_000);
        assertEquals(flag(R.drawable.albania), host.pixel(2, 2));
        // Runs of spaces are no entries, and an entry that is no number counts as 0.
        FaceHost.putSettings("0,0,1,38" + " ".repeat(30) + "38");
        // Only entries of 38 remain, so every pick is iran.
        idleFor(61_000);
        assertEquals(flag(R.drawable.iran), host.pixel(2, 2));
        FaceHost.putSettings("0,0,1,x");
        idleFor(61_000);
        assertEquals(flag(R.drawable.albania), host.pixel(2, 2));
    }

    @Test
    public void settingsFromThePhoneRedrawOnlyAtTheConfigPathAndFallBackTo1() {
        show("0,0,0,0");
        int frames = host.frames;
        // Nothing draws for a path other than the config path, and the flag stays uk.
        FaceHost.put("/other", "0,0,40,0");
        assertEquals(frames, host.frames);
        assertEquals(flag(R.drawable.uk), host.pixel(2, 2));

        // The string still redraws, and the asserts show battery ink, accent 2's blue and the
        // albania flag that a random background with list entry 0 also gives.
        FaceHost.putSettings("x,2");
        assertTrue(host.frames > frames);
        assertEquals(flag(R.drawable.albania), host.pixel(2, 2));
        assertEquals(Color.BLUE, host.pixel(250, 160));
        assertTrue(ink(250, 285, flag(R.drawable.albania))[1] > 0);
    }

    @Test
    public void storedSettingsAreAppliedOnConnectAndDefaultsWrittenBack() {
        DataMap[] stored = new DataMap[1];
        // Becoming visible reads the store and, with nothing stored, writes the defaults back
        // under "All Value"; the fetch below reads them before it returns.
        host.visible(true);
        WatchFaceUtil.fetchConfigDataMap(FaceHost.phone(), config -> stored[0] = config);
        assertEquals("0,0,0,0", stored[0].getString("All Value"));

        host.visible(false);
        FaceHost.putSettings("0,0,40,0");
        // A forced frame while hidden still shows uk, so the put made while hidden has not been
        // applied.
        host.engine.invalidate();
        assertEquals(flag(R.drawable.uk), host.pixel(2, 2));
        host.visible(true);
        // Becoming visible again fetches the stored setting and draws iran.
        assertEquals(flag(R.drawable.iran), host.pixel(2, 2));
    }

    @Test
    public void batteryShowsTheBroadcastLevelWithPercent() {
        // A level of 100 should draw "100%"; the ink in the battery band must match the width of
        // that text in robo.ttf at 28 px, within 2 px.
        host.battery(100);
        show("1,0,0,0");
        Paint paint = new Paint();
        paint.setTypeface(Typeface.createFromAsset(RuntimeEnvironment.getApplication().getAssets(),
                "fonts/robo.ttf"));
        paint.setTextSize(28);
        Rect expected = new Rect();
        paint.getTextBounds("100%", 0, 4, expected);
        int[] ink = ink(250, 285, flag(R.drawable.uk));
        assertEquals(expected.width(), ink[1] - ink[0] + 1, 2);
    }

    @Test
    public void timeZoneBroadcastMovesTheTime() {
        show("0,0,0,0");
        int uk = flag(R.drawable.uk);
        // Left of the centre there is only background at 06:00.
        assertEquals(uk, host.pixel(110, 160));
        // Moscow is UTC+3, so once the broadcast is delivered and the next second draws, the hour
        // hand points to 9 and leaves (160,200).
        host.service.sendBroadcast(new Intent(Intent.ACTION_TIMEZONE_CHANGED)
                .putExtra("time-zone", "Europe/Moscow"));
        idleFor(1000);
        assertEquals(GREY200, host.pixel(110, 160));
        assertEquals(uk, host.pixel(160, 200));
    }

    @Test
    public void ticksOnEachSecondBoundaryWhileVisibleAndInteractiveOnly() {
        clock("2026-12-15T06:00:15.400Z");
        host.visible(true);
        int frames = host.frames;
        // Starting 400 ms into a second, the first tick lands 600 ms later, on the boundary, and
        // after that one frame comes every 1000 ms.
        idleFor(599);
        assertEquals(frames, host.frames);
        idleFor(1);
        assertEquals(frames + 1, host.frames);
        idleFor(1000);
        assertEquals(frames + 2, host.frames);

        // Ambient stops the second timer: five seconds pass without a frame, and only the host's
        // onTimeTick draws.
        host.engine.onAmbientModeChanged(true);
        frames = host.frames;
        idleFor(5000);
        assertEquals(frames, host.frames);
        host.engine.onTimeTick();
        assertEquals(frames + 1, host.frames);
        host.engine.onAmbientModeChanged(false);
        FaceHost.idle();
        // Back in interactive mode, the face still has two receivers registered.
        assertEquals(2, shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().size());

        // Once hidden, no timer frames come, a settings put draws nothing, and every receiver is
        // gone.
        host.visible(false);
        frames = host.frames;
        idleFor(5000);
        FaceHost.putSettings("0,0,40,0");
        assertEquals(frames, host.frames);
        assertEquals(0, shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().size());
    }

    @Test
    public void muteDimsHandsCircleAndDigitsUntilLeft() {
        show("0,0,0,0");
        // Mute dims the hub, hour hand and second hand away from their full colours, and a digital
        // face in mute draws no orange time.
        host.engine.onInterruptionFilterChanged(WatchFaceService.INTERRUPTION_FILTER_NONE);
        assertNotEquals(GREY200, host.pixel(157, 157));
        assertNotEquals(GREY200, host.pixel(160, 200));
        assertNotEquals(Color.RED, host.pixel(250, 160));
        FaceHost.putSettings("2,5,0,0");
        assertEquals(0, count(ORANGE, 100, 200));

        // Leaving mute restores the orange on the still-digital face, and switching back to analog
        // shows full grey and red.
        host.engine.onInterruptionFilterChanged(NotificationManager.INTERRUPTION_FILTER_ALL);
        assertTrue(count(ORANGE, 100, 200) > 100);
        FaceHost.putSettings("0,0,0,0");
        assertEquals(GREY200, host.pixel(157, 157));
        assertEquals(Color.RED, host.pixel(250, 160));
    }
}
