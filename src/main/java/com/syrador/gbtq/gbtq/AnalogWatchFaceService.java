/*
 * Draws an Android Wear watch face that shows either analog hands or digital time text, over a
 * flag bitmap when interactive and a plain bitmap when ambient. All settings travel as one
 * comma-separated string held in M_VALUE. The engine connects a GoogleApiClient while visible,
 * reads the config data item on connect and on each change, and stores the string. onDraw then
 * parses it again on every frame into face style, accent colour, background choice and a list for
 * random flags. A Handler redraws once a second only while the face is visible and interactive,
 * and broadcast receivers registered while visible keep the time zone and battery level current.
 */
package com.syrador.gbtq.gbtq;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.wearable.watchface.CanvasWatchFaceService;
import android.support.wearable.watchface.WatchFaceService;
import android.support.wearable.watchface.WatchFaceStyle;
import android.text.format.Time;
import android.util.Log;
import android.view.SurfaceHolder;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.DataApi;
import com.google.android.gms.wearable.DataEvent;
import com.google.android.gms.wearable.DataEventBuffer;
import com.google.android.gms.wearable.DataItem;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.DataMapItem;
import com.google.android.gms.wearable.Wearable;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

/**
 * Watch face showing the time as analog hands or digital text over a flag background. In ambient
 * mode, the seconds aren't displayed. On devices with low-bit ambient mode, drawing is done
 * without anti-aliasing in ambient mode.
 */
public class AnalogWatchFaceService extends CanvasWatchFaceService {
    /**
     * Log tag; every log call checks Log.isLoggable against it first, so nothing is built or
     * written unless that level is enabled.
     */
    private static final String TAG = "GBTQWatchFaceConfig";

    /**
     * Update rate in milliseconds for interactive mode. We update once a second to advance the
     * second hand.
     */
    private static final long INTERACTIVE_UPDATE_RATE_MS = TimeUnit.MILLISECONDS.toMillis(1000);

    /**
     * Each call returns a new Engine, but every engine reads and writes the same M_VALUE field of
     * this service instance.
     */
    @Override
    public Engine onCreateEngine() {
        return new Engine();
    }

    /**
     * Holds all per-face drawing state and acts as its own listener for data item changes and for
     * GoogleApiClient connection callbacks.
     */
    private class Engine extends CanvasWatchFaceService.Engine implements DataApi.DataListener,
            GoogleApiClient.ConnectionCallbacks,GoogleApiClient.OnConnectionFailedListener {

        /**
         * Built when the engine is created but connected only in onVisibilityChanged when the face
         * becomes visible; onConnected then adds the data listener and loads the saved config.
         */
        GoogleApiClient mGoogleApiClient = new GoogleApiClient.Builder(AnalogWatchFaceService.this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(Wearable.API)
                .build();

        /* Handler to update the time once a second in interactive mode. */
        final Handler mUpdateTimeHandler = new Handler() {
            // Redraws, then schedules the next tick only while shouldTimerBeRunning holds, so the
            // loop ends by itself once the face turns ambient or invisible.
            @Override
            public void handleMessage(Message message) {
                switch (message.what) {
                    case MSG_UPDATE_TIME:
                        if (Log.isLoggable(TAG, Log.VERBOSE)) {
                            Log.v(TAG, "updating time");
                        }
                        invalidate();
                        if (shouldTimerBeRunning()) {
                            long timeMs = System.currentTimeMillis();
                            // Aligns the next tick to the next whole second, e.g. timeMs ending in
                            // 250 ms gives 1000 - 250 = 750 ms of delay.
                            long delayMs = INTERACTIVE_UPDATE_RATE_MS
                                    - (timeMs % INTERACTIVE_UPDATE_RATE_MS);
                            mUpdateTimeHandler.sendEmptyMessageDelayed(MSG_UPDATE_TIME, delayMs);
                        }
                        break;
                }
            }
        };
        /**
         * The only message code this handler acts on; updateTimer and onDestroy remove it by this
         * value.
         */
        static final int MSG_UPDATE_TIME = 0;
        /**
         * 1 while a randomly picked flag is being held; onDraw resets it to 0 once curtime passes
         * curtimestop, which triggers a new pick.
         */
        int curtimerrunning = 0;
        long curtime = 0;
        /**
         * Wall-clock time in ms until which the current random flag is kept; set to the pick time
         * plus 60000.
         */
        long curtimestop = 0;
        int curtimerselection = 0;
        int randynum = 0;
        /**
         * Flag code chosen for the background; onDraw maps 2 to 97 to individual flag drawables
         * and uses the UK drawable for 0, 1, 98 and anything unmatched.
         */
        int randy = 0;
        /**
         * Text size for the interactive digital time, set per face style in onDraw.
         */
        int fontsize = 0;
        int fontsize2 = 0;
        int fontsize3 = 0;
        int fontoffset = 0;
        /**
         * Only slots 1 to 3 are used: face style, accent colour and background choice, copied from
         * the parsed M_VALUE on each frame.
         */
        int[] C_VALUE = new int[5];
        /**
         * Typeface for the digital styles, reloaded from an asset on every frame in onDraw; the
         * analog branch uses a local of the same name instead.
         */
        Typeface tf1;
        /**
         * Unscaled bitmap of the flag chosen on the current interactive frame.
         */
        Bitmap mBackgroundBitmap;
        /**
         * Unscaled blank bitmap drawn under everything in ambient mode; loaded once in onCreate.
         */
        Bitmap mBackgroundBitmap1;
        Bitmap mBackgroundScaledBitmap;
        /**
         * Cached copy of mBackgroundBitmap1 scaled to the canvas, rebuilt only when missing or
         * when the canvas size changes.
         */
        Bitmap mBackgroundScaledBitmap1;
        /**
         * Parsed face style: 0 and 1 are analog (1 adds battery text), 2 to 7 are digital in three
         * font pairs, with the odd values adding battery text.
         */
        int faceStyle;
        /**
         * Parsed accent colour index 0 to 8, used for the second hand and for the digital time
         * fill; other values leave the paint's previous colour.
         */
        int accent;
        int background;
        int V4;
        /**
         * Space-separated flag numbers that random mode picks from, the fourth comma field of
         * M_VALUE.
         */
        String randomList;

        Paint mHourPaint;
        Paint mMinutePaint;
        Paint mSecondPaint;
        Paint innercircle;
        Paint mTickPaint;
        Paint mdigPaint;
        Time mTime;
        /**
         * Last EXTRA_LEVEL from the battery broadcast, shown as text with a percent sign; 0 until
         * the first broadcast arrives.
         */
        int batteryLevel;

        /**
         * Whether the display supports fewer bits for each color in ambient mode. When true, we
         * disable anti-aliasing in ambient mode.
         */
        boolean mLowBitAmbient;


        /**
         * Sets the face style, loads the ambient background and builds each paint with defaults;
         * onDraw later recolours most paints on every frame.
         */
        @Override
        public void onCreate(SurfaceHolder holder) {
            if (Log.isLoggable(TAG, Log.DEBUG)) {
                Log.d(TAG, "onCreate");
            }
            super.onCreate(holder);

            // Short peeking cards, a background shown only behind interruptive cards, and no
            // system clock drawn over the face.
            setWatchFaceStyle(new WatchFaceStyle.Builder(AnalogWatchFaceService.this)
                            .setCardPeekMode(WatchFaceStyle.PEEK_MODE_SHORT)
                            .setBackgroundVisibility(WatchFaceStyle.BACKGROUND_VISIBILITY_INTERRUPTIVE)
                            .setShowSystemUiTime(false)
                            .build());

            Resources resources = AnalogWatchFaceService.this.getResources();
            // The cast below throws ClassCastException if this resource is not a BitmapDrawable.
            Drawable backgroundDrawable = resources.getDrawable(R.drawable.blank);
            mBackgroundBitmap1 = ((BitmapDrawable) backgroundDrawable).getBitmap();

            /* Set defaults for colors */

            mHourPaint = new Paint();
            // Hands, ticks, inner circle and digital text all start light grey and anti-aliased;
            // only the second hand starts red.
            mHourPaint.setARGB(255, 200, 200, 200);
            mHourPaint.setStrokeWidth(5.f);
            mHourPaint.setAntiAlias(true);
            mHourPaint.setStrokeCap(Paint.Cap.ROUND);

            mMinutePaint = new Paint();
            mMinutePaint.setARGB(255, 200, 200, 200);
            mMinutePaint.setStrokeWidth(3.f);
            mMinutePaint.setAntiAlias(true);
            mMinutePaint.setStrokeCap(Paint.Cap.ROUND);

            mSecondPaint = new Paint();
            mSecondPaint.setARGB(255, 255, 0, 0);
            mSecondPaint.setStrokeWidth(2.f);
            mSecondPaint.setAntiAlias(true);
            mSecondPaint.setStrokeCap(Paint.Cap.ROUND);

            innercircle = new Paint();
            innercircle.setARGB(255, 200, 200, 200);
            innercircle.setStrokeWidth(3.f);
            innercircle.setAntiAlias(true);
            innercircle.setStrokeCap(Paint.Cap.ROUND);

            mTickPaint = new Paint();
            mTickPaint.setARGB(255, 200, 200, 200);
            mTickPaint.setStrokeWidth(2.f);
            mTickPaint.setAntiAlias(true);
            mTickPaint.setStrokeCap(Paint.Cap.ROUND);

            mdigPaint = new Paint();
            mdigPaint.setARGB(255, 200, 200, 200);
            mdigPaint.setStrokeWidth(2.f);
            mdigPaint.setAntiAlias(true);
            mdigPaint.setStrokeCap(Paint.Cap.ROUND);

            // Shared time source for the analog hands; set to now at the start of each draw and
            // reset on time zone changes.
            mTime = new Time();
        }

        @Override
        public void onDestroy() {
            // Drops any pending tick so the handler does not invalidate an engine that has been
            // destroyed.
            mUpdateTimeHandler.removeMessages(MSG_UPDATE_TIME);
            super.onDestroy();
        }

        @Override
        public void onPropertiesChanged(Bundle properties) {
            super.onPropertiesChanged(properties);
            // Defaults to false when the property is absent, which keeps anti-aliasing on in
            // ambient mode.
            mLowBitAmbient = properties.getBoolean(PROPERTY_LOW_BIT_AMBIENT, false);
            if (Log.isLoggable(TAG, Log.DEBUG)) {
                Log.d(TAG, "onPropertiesChanged: low-bit ambient = " + mLowBitAmbient);
            }
        }

        @Override
        public void onTimeTick() {
            super.onTimeTick();
            if (Log.isLoggable(TAG, Log.DEBUG)) {
                Log.d(TAG, "onTimeTick: ambient = " + isInAmbientMode());
            }
            // In ambient mode the once-a-second handler is stopped, so this system tick is what
            // moves the minute hand and digital time.
            invalidate();
        }

        @Override
        public void onAmbientModeChanged(boolean inAmbientMode) {
            super.onAmbientModeChanged(inAmbientMode);
            if (Log.isLoggable(TAG, Log.DEBUG)) {
                Log.d(TAG, "onAmbientModeChanged: " + inAmbientMode);
            }
            // Anti-aliasing is switched off in ambient only on low-bit displays; on other displays
            // every paint keeps its current setting.
            if (mLowBitAmbient) {
                boolean antiAlias = !inAmbientMode;
                mHourPaint.setAntiAlias(antiAlias);
                mMinutePaint.setAntiAlias(antiAlias);
                mSecondPaint.setAntiAlias(antiAlias);
                innercircle.setAntiAlias(antiAlias);
                mTickPaint.setAntiAlias(antiAlias);
                mdigPaint.setAntiAlias(antiAlias);
            }
            invalidate();
            // Whether the timer should be running depends on whether we're in ambient mode (as well
            // as whether we're visible), so we may need to start or stop the timer.
            updateTimer();
        }

        boolean mMute;

        @Override
        public void onInterruptionFilterChanged(int interruptionFilter) {
            super.onInterruptionFilterChanged(interruptionFilter);
            // Only INTERRUPTION_FILTER_NONE counts as mute; every other filter value restores full
            // alpha.
            boolean inMuteMode = (interruptionFilter == WatchFaceService.INTERRUPTION_FILTER_NONE);
            /* Dim display in mute mode. */
            if (mMute != inMuteMode) {
                // Acts only on a change of mute state, so repeated calls with the same filter do
                // not redraw.
                mMute = inMuteMode;
                setMuteAlpha(inMuteMode);
                invalidate();
            }
        }

        /** onDraw sets the colours at full alpha on every frame, so it calls this after them. */
        private void setMuteAlpha(boolean inMuteMode) {
            // mTickPaint is not dimmed here, so ticks and battery or date text stay at full alpha
            // in mute mode.
            mHourPaint.setAlpha(inMuteMode ? 100 : 255);
            mMinutePaint.setAlpha(inMuteMode ? 100 : 255);
            mSecondPaint.setAlpha(inMuteMode ? 80 : 255);
            innercircle.setAlpha(inMuteMode ? 100 : 255);
            mdigPaint.setAlpha(inMuteMode ? 100 : 255);
        }

        @Override
        public void onDraw(Canvas canvas, Rect bounds) {

            // An empty config string is replaced so the split below still yields four fields.
            if ("".equals(M_VALUE)) {
                M_VALUE = "0,0,0,0";
            }
            // The pattern allows spaces after each comma, so "2, 5, 1, 3" parses the same as
            // "2,5,1,3".
            String[] result = M_VALUE.split(",\\s*");
            try {
                // Each field is parsed on its own; a missing field
                // (ArrayIndexOutOfBoundsException) or a non-number gives 1. Example: "2,5,1,3 10"
                // gives style 2, accent 5 (orange-red), background 1 (random) and randomList "3
                // 10".
                faceStyle = Integer.parseInt(result[0]);
            } catch (Throwable theException) {
                faceStyle=1;
            }
            try {
                accent = Integer.parseInt(result[1]);
            } catch (Throwable theException) {
                accent =1;
            }
            try {
                background = Integer.parseInt(result[2]);
            } catch (Throwable theException) {
                background =1;
            }

            try {
                // A missing fourth field leaves the random list as "0", which random mode turns
                // into flag code 2.
                randomList = result[3];
            } catch (Throwable theException) {
               randomList ="0";
            }

            // The draw code below reads these slots rather than the fields, so the two always
            // agree within a frame.
            C_VALUE[1]=faceStyle;
            C_VALUE[2]=accent;
            C_VALUE[3]=background;

            // Hands are computed from mTime, while the digital text below reads a fresh Date, so
            // both follow the system clock.
            mTime.setToNow();

            int width = bounds.width();
            int height = bounds.height();
            Resources resources = AnalogWatchFaceService.this.getResources();

           // The flag background is drawn only when interactive; the ambient branches paint the
           // blank bitmap instead.
           if (!isInAmbientMode()) {


            // When C_VALUE[3] is 1, the flag is drawn at random from the space-separated numbers
            // in randomList and then held until curtimestop, so it changes at most once every
            // 60000 ms of interactive drawing rather than on every frame. For example, randomList
            // "5 40" picks 5 or 40, and randy becomes 7 or 42.
            if(C_VALUE[3]==1){      //change every minute...
                // While randy still holds a pick from before and curtimestop has not passed, no
                // new pick is made and randy keeps whatever value it last had.
                curtime=System.currentTimeMillis();
                if (curtime > curtimestop) {
                    curtimerrunning = 0;
                }
                if (curtimerrunning ==0) {
                    curtimerrunning = 1;
                    curtimestop = curtime+60000;
                    // Splits on runs of whitespace after trimming, so extra spaces between numbers
                    // do not create empty entries.
                    String[] result2 = randomList.trim().split("\\s+");
                    Random rn2 = new Random();
                    // Picks an index uniformly from 0 to length - 1; a new Random is created for
                    // each pick.
                    int index = rn2.nextInt(result2.length);
                    // An entry that is not a number counts as 0, the list's own default.
                    try {
                        randy = Integer.parseInt(result2[index]);
                    } catch (NumberFormatException theException) {
                        randy = 0;
                    }
                    // List numbers are shifted by two because codes 0 and 1 both map to the UK
                    // drawable, e.g. entry 3 gives code 5.
                    randy=randy+2;
                    randynum=randy;

                }
            } else {
                // Outside random mode the background setting is itself the flag code, so 0 and
                // every other non-random value go straight to the table below.
                randy = C_VALUE[3];
            }
                // Starts from the UK drawable so any code the table below does not match, such as
                // a negative value or one above 98, still has a background.
                Drawable backgroundDrawable = resources.getDrawable(R.drawable.uk);

                // Independent checks in which at most one matches, as each compares randy with a
                // different constant.
                if (randy==0) {    backgroundDrawable = resources.getDrawable(R.drawable.uk);  }
                if (randy==1) {    backgroundDrawable = resources.getDrawable(R.drawable.uk);  }
                if (randy==2) {    backgroundDrawable = resources.getDrawable(R.drawable.albania);  }
                if (randy==3) {    backgroundDrawable = resources.getDrawable(R.drawable.argentina);  }
                if (randy==4) {    backgroundDrawable = resources.getDrawable(R.drawable.australia);  }
                if (randy==5) {    backgroundDrawable = resources.getDrawable(R.drawable.austria);  }
                if (randy==6) {    backgroundDrawable = resources.getDrawable(R.drawable.barbados);  }
                if (randy==7) {    backgroundDrawable = resources.getDrawable(R.drawable.basquecountry);  }
                if (randy==8) {    backgroundDrawable = resources.getDrawable(R.drawable.belgium);  }
                if (randy==9) {    backgroundDrawable = resources.getDrawable(R.drawable.bosnia);  }
                if (randy==10) {    backgroundDrawable = resources.getDrawable(R.drawable.brazil);  }
                if (randy==11) {   backgroundDrawable = resources.getDrawable(R.drawable.bulgaria);  }
                if (randy==12) {   backgroundDrawable = resources.getDrawable(R.drawable.cameroon);  }
                if (randy==13) {   backgroundDrawable = resources.getDrawable(R.drawable.cananda);  }
                if (randy==14) {   backgroundDrawable = resources.getDrawable(R.drawable.chile);  }
                if (randy==15) {   backgroundDrawable = resources.getDrawable(R.drawable.china);  }
                if (randy==16) {   backgroundDrawable = resources.getDrawable(R.drawable.colombia);  }
                if (randy==17) {   backgroundDrawable = resources.getDrawable(R.drawable.colorado);  }
                if (randy==18) {   backgroundDrawable = resources.getDrawable(R.drawable.costarica);  }
                if (randy==19) {   backgroundDrawable = resources.getDrawable(R.drawable.cuba);  }
                if (randy==20) {   backgroundDrawable = resources.getDrawable(R.drawable.curacao);  }
                if (randy==21) {   backgroundDrawable = resources.getDrawable(R.drawable.denmark);  }
                if (randy==22) {   backgroundDrawable = resources.getDrawable(R.drawable.dominicanrepublic);  }
                if (randy==23) {  backgroundDrawable = resources.getDrawable(R.drawable.egypt);  }
                if (randy==24) {  backgroundDrawable = resources.getDrawable(R.drawable.england);  }
                if (randy==25) {  backgroundDrawable = resources.getDrawable(R.drawable.estelada);  }
                if (randy==26) {  backgroundDrawable = resources.getDrawable(R.drawable.estonia);  }
                if (randy==27) {  backgroundDrawable = resources.getDrawable(R.drawable.eu);  }
                if (randy==28) {  backgroundDrawable = resources.getDrawable(R.drawable.finland);  }
                if (randy==29) {  backgroundDrawable = resources.getDrawable(R.drawable.flanders);  }
                if (randy==30) {  backgroundDrawable = resources.getDrawable(R.drawable.france);  }
                if (randy==31) {  backgroundDrawable = resources.getDrawable(R.drawable.germany);  }
                if (randy==32) {  backgroundDrawable = resources.getDrawable(R.drawable.greece);  }
                if (randy==33) {  backgroundDrawable = resources.getDrawable(R.drawable.haiti); }
                if (randy==34) {  backgroundDrawable = resources.getDrawable(R.drawable.honduras);  }
                if (randy==35) {  backgroundDrawable = resources.getDrawable(R.drawable.hongkong);  }
                if (randy==36) {  backgroundDrawable = resources.getDrawable(R.drawable.hungary);  }
                if (randy==37) {  backgroundDrawable = resources.getDrawable(R.drawable.iceland);  }
                if (randy==38) {  backgroundDrawable = resources.getDrawable(R.drawable.india);  }
                if (randy==39) { backgroundDrawable = resources.getDrawable(R.drawable.indonesia);  }
                if (randy==40) {  backgroundDrawable = resources.getDrawable(R.drawable.iran);  }
                if (randy==41) {  backgroundDrawable = resources.getDrawable(R.drawable.ireland);  }
                if (randy==42) {  backgroundDrawable = resources.getDrawable(R.drawable.israel);  }
                if (randy==43) {  backgroundDrawable = resources.getDrawable(R.drawable.italy);  }
               if (randy==44) {  backgroundDrawable = resources.getDrawable(R.drawable.jamaica);  }
                if (randy==45) { backgroundDrawable = resources.getDrawable(R.drawable.japan);  }
                if (randy==46) { backgroundDrawable = resources.getDrawable(R.drawable.kazakhstan);  }
                if (randy==47) {  backgroundDrawable = resources.getDrawable(R.drawable.kenya);  }
                if (randy==48) { backgroundDrawable = resources.getDrawable(R.drawable.latvia); }
                if (randy==49) {  backgroundDrawable = resources.getDrawable(R.drawable.lebanon);  }
                if (randy==50) {  backgroundDrawable = resources.getDrawable(R.drawable.malaysia);  }
                if (randy==51) { backgroundDrawable = resources.getDrawable(R.drawable.mallorca);  }
                if (randy==52) {  backgroundDrawable = resources.getDrawable(R.drawable.malta);  }
                if (randy==53) {  backgroundDrawable = resources.getDrawable(R.drawable.maryland);  }
                if (randy==54) { backgroundDrawable = resources.getDrawable(R.drawable.mexico); }
               if (randy==55) {  backgroundDrawable = resources.getDrawable(R.drawable.mongolia); }
                if (randy==56) {  backgroundDrawable = resources.getDrawable(R.drawable.morocco);  }
                if (randy==57) { backgroundDrawable = resources.getDrawable(R.drawable.myanmar);  }
                if (randy==58) {  backgroundDrawable = resources.getDrawable(R.drawable.nepal);  }
                if (randy==59) {  backgroundDrawable = resources.getDrawable(R.drawable.netherlands);  }
                if (randy==60) {  backgroundDrawable = resources.getDrawable(R.drawable.newzealand);  }
                if (randy==61) {  backgroundDrawable = resources.getDrawable(R.drawable.nigeria);  }
                if (randy==62) {  backgroundDrawable = resources.getDrawable(R.drawable.norway);  }
                if (randy==63) {  backgroundDrawable = resources.getDrawable(R.drawable.oman);  }
                if (randy==64) {  backgroundDrawable = resources.getDrawable(R.drawable.pakistan);  }
                if (randy==65) {  backgroundDrawable = resources.getDrawable(R.drawable.palestine);  }
                if (randy==66) {  backgroundDrawable = resources.getDrawable(R.drawable.panama);  }
                if (randy==67) {  backgroundDrawable = resources.getDrawable(R.drawable.philippines);  }
                if (randy==68) {  backgroundDrawable = resources.getDrawable(R.drawable.poland);  }
                if (randy==69) {   backgroundDrawable = resources.getDrawable(R.drawable.portugal);  }
                if (randy==70) {   backgroundDrawable = resources.getDrawable(R.drawable.puertorico);  }
                if (randy==71) {   backgroundDrawable = resources.getDrawable(R.drawable.qatar);  }
                if (randy==72) {   backgroundDrawable = resources.getDrawable(R.drawable.quebec);  }
                if (randy==73) {   backgroundDrawable = resources.getDrawable(R.drawable.romania);  }
                if (randy==74) {   backgroundDrawable = resources.getDrawable(R.drawable.russia);  }
                if (randy==75) {   backgroundDrawable = resources.getDrawable(R.drawable.saintkitts);  }
                if (randy==76) {   backgroundDrawable = resources.getDrawable(R.drawable.saudiarabia);  }
                if (randy==77) {   backgroundDrawable = resources.getDrawable(R.drawable.scotland);  }
                if (randy==78) {   backgroundDrawable = resources.getDrawable(R.drawable.singapore);  }
                if (randy==79) {   backgroundDrawable = resources.getDrawable(R.drawable.slovenia);  }
                if (randy==80) {   backgroundDrawable = resources.getDrawable(R.drawable.southafrica);  }
                if (randy==81) {   backgroundDrawable = resources.getDrawable(R.drawable.southkorea);  }
                if (randy==82) {   backgroundDrawable = resources.getDrawable(R.drawable.spain);  }
                if (randy==83) {   backgroundDrawable = resources.getDrawable(R.drawable.sweden);  }
                if (randy==84) {   backgroundDrawable = resources.getDrawable(R.drawable.switzerland);  }
                if (randy==85) {   backgroundDrawable = resources.getDrawable(R.drawable.syria);  }
                if (randy==86) {   backgroundDrawable = resources.getDrawable(R.drawable.texas);  }
                if (randy==87) {   backgroundDrawable = resources.getDrawable(R.drawable.tibet);  }
                if (randy==88) {   backgroundDrawable = resources.getDrawable(R.drawable.trinidad);  }
                if (randy==89) {   backgroundDrawable = resources.getDrawable(R.drawable.turkey);  }
                if (randy==90) {   backgroundDrawable = resources.getDrawable(R.drawable.uae);  }
                if (randy==91) {   backgroundDrawable = resources.getDrawable(R.drawable.ukraine);  }
                if (randy==92) {   backgroundDrawable = resources.getDrawable(R.drawable.un);  }
                if (randy==93) {   backgroundDrawable = resources.getDrawable(R.drawable.usa);  }
                if (randy==94) { backgroundDrawable = resources.getDrawable(R.drawable.vatican);  }
                if (randy==95) {   backgroundDrawable = resources.getDrawable(R.drawable.venezuela);  }
                if (randy==96) {   backgroundDrawable = resources.getDrawable(R.drawable.vietnam);  }
                if (randy==97) {   backgroundDrawable = resources.getDrawable(R.drawable.wales);  }
                if (randy==98) {   backgroundDrawable = resources.getDrawable(R.drawable.uk);  }



                // Cast assumes every flag resource is a BitmapDrawable; any other drawable type
                // would throw here.
                mBackgroundBitmap = ((BitmapDrawable) backgroundDrawable).getBitmap();
                if (mBackgroundScaledBitmap == null
                        || mBackgroundScaledBitmap.getWidth() != width
                        || mBackgroundScaledBitmap.getHeight() != height) {
                    mBackgroundScaledBitmap = Bitmap.createScaledBitmap(mBackgroundBitmap,
                            width, height, true /* filter */);
                }
                mBackgroundScaledBitmap = Bitmap.createScaledBitmap(mBackgroundBitmap, width, height, true);

                // Drawn at the origin with no paint, after scaling to exactly width by height, so
                // it covers the whole canvas.
                canvas.drawBitmap(mBackgroundScaledBitmap, 0, 0, null);
            }


            // Analog styles; style 1 adds a battery line below the hands when interactive.
            if(C_VALUE[1]==0 || C_VALUE[1]==1) {
                float centerX = width / 2f;
                float centerY = height / 2f;

                // Ticks run from 10 px inside the edge to the edge, using centerX as the radius,
                // so they sit on a circle that fits the width.
                float innerTickRadius = centerX - 10;
                float outerTickRadius = centerX;
                // A full turn is 2π, so 60 seconds or minutes map to second / 30 * π; 15 seconds
                // gives π/2, where sin is 1 and -cos is 0, pointing right.
                float secRot = mTime.second / 30f * (float) Math.PI;
                int minutes = mTime.minute;
                float minRot = minutes / 30f * (float) Math.PI;
                // Hour plus fraction of hour over 6, times π; hour 15 and minute 30 give 15.5 / 6
                // * π, which is 3.5 hours past twelve once whole turns are dropped.
                float hrRot = ((mTime.hour + (minutes / 60f)) / 6f) * (float) Math.PI;

                // Hand lengths shrink by fixed pixels, e.g. centerX 160 gives second 140, minute
                // 120 and hour 80.
                float secLength = centerX - 20;
                float minLength = centerX - 40;
                float hrLength = centerX - 80;

                float secX = (float) Math.sin(secRot) * secLength;
                // The cosine is negated because canvas y grows downward, so rotation 0 points up
                // to twelve o'clock.
                float secY = (float) -Math.cos(secRot) * secLength;
                float minX = (float) Math.sin(minRot) * minLength;
                float minY = (float) -Math.cos(minRot) * minLength;
                float hrX = (float) Math.sin(hrRot) * hrLength;
                float hrY = (float) -Math.cos(hrRot) * hrLength;

            // Interactive analog: colours are reset on every frame because the ambient branch and
            // the digital branch change the same paints.
            if (!isInAmbientMode()) {
                    mTickPaint.setARGB(255, 255, 255, 255);
                    mHourPaint.setARGB(255, 200, 200, 200);
                    mMinutePaint.setARGB(255, 200, 200, 200);


                    // Accent index 0 to 8 picks the second hand colour; any other value keeps
                    // whatever colour the paint last had.
                    if (C_VALUE[2] == 0) {
                        mSecondPaint.setARGB(255, 255, 0, 0);
                    }
                    if (C_VALUE[2] ==1) {
                        mSecondPaint.setARGB(255, 255, 255, 255);
                    }
                    if (C_VALUE[2] ==2) {
                        mSecondPaint.setARGB(255, 0, 0, 255);
                    }
                    if (C_VALUE[2] ==3) {
                        mSecondPaint.setARGB(255, 65, 105, 225);
                    }
                    if (C_VALUE[2] ==4) {
                        mSecondPaint.setARGB(255, 128, 128, 128);
                    }
                    if (C_VALUE[2] == 5) {
                        mSecondPaint.setARGB(255, 255, 69, 0);
                    }
                    if (C_VALUE[2] ==6) {
                        mSecondPaint.setARGB(255, 255, 255, 0);
                    }
                    if (C_VALUE[2] ==7) {
                        mSecondPaint.setARGB(255, 0, 255, 0);
                    }
                    if (C_VALUE[2] ==8) {
                        mSecondPaint.setARGB(255, 0, 0, 0);
                    }

                    innercircle.setARGB(255, 200, 200, 200);
                    mTickPaint.setARGB(255, 200, 200, 200);
                    // Must follow the setARGB calls above, since setting a colour also resets
                    // alpha to full.
                    setMuteAlpha(mMute);


                    // Twelve ticks at 2π / 12 steps, one per hour position starting at twelve.
                    for (int tickIndex = 0; tickIndex < 12; tickIndex++) {
                        float tickRot = (float) (tickIndex * Math.PI * 2 / 12);
                        float innerX = (float) Math.sin(tickRot) * innerTickRadius;
                        float innerY = (float) -Math.cos(tickRot) * innerTickRadius;
                        float outerX = (float) Math.sin(tickRot) * outerTickRadius;
                        float outerY = (float) -Math.cos(tickRot) * outerTickRadius;
                        canvas.drawLine(centerX + innerX, centerY + innerY,
                                centerX + outerX, centerY + outerY, mTickPaint);
                    }

                    // Drawn in order second, minute, hour, then the centre dot, so later strokes
                    // cover earlier ones where they cross.
                    canvas.drawLine(centerX, centerY, centerX + secX, centerY + secY, mSecondPaint);
                    canvas.drawLine(centerX, centerY, centerX + minX, centerY + minY, mMinutePaint);
                    canvas.drawLine(centerX, centerY, centerX + hrX, centerY + hrY, mHourPaint);
                    canvas.drawCircle(centerX, centerY, 5, innercircle);
                    if(C_VALUE[1]==1) {
                        // Loads the font on every frame and sets it on mTickPaint, which keeps it
                        // for later text drawn with that paint.
                        Typeface tf1 = Typeface.createFromAsset(AnalogWatchFaceService.this.getAssets(), "fonts/robo.ttf");
                        mTickPaint.setTypeface(tf1);
                        mTickPaint.setTextSize(28);
                        String battString = String.valueOf(batteryLevel) + "%";
                        float wwidth3 = mTickPaint.measureText(battString);
                        int wwidth4 = (int) (wwidth3);
                        // Centred by subtracting half the measured width, truncated to int, with
                        // the baseline 40 px above the bottom.
                        canvas.drawText(battString, centerX - (wwidth4 / 2), height - 40, mTickPaint);
                    }
            } else {
                    // Ambient analog: low-bit displays get pure white, others a dim grey; no
                    // second hand is drawn.
                    if (mLowBitAmbient) {
                        mHourPaint.setARGB(255, 255, 255, 255);
                        mMinutePaint.setARGB(255, 255, 255, 255);
                        innercircle.setARGB(255, 255, 255, 255);
                        mTickPaint.setARGB(255, 255, 255, 255);
                    } else {
                        mHourPaint.setARGB(255, 100, 100, 100);
                        mMinutePaint.setARGB(255, 100, 100, 100);
                        innercircle.setARGB(255, 100, 100, 100);
                        mTickPaint.setARGB(255, 100, 100, 100);
                    }
                    setMuteAlpha(mMute);

                    // Ambient draws the blank bitmap first, as the flag is skipped in ambient, and
                    // rescales it only when the canvas size changes.
                    if (mBackgroundScaledBitmap1 == null
                            || mBackgroundScaledBitmap1.getWidth() != width
                            || mBackgroundScaledBitmap1.getHeight() != height) {
                        mBackgroundScaledBitmap1 = Bitmap.createScaledBitmap(mBackgroundBitmap1,
                                width, height, true /* filter */);
                    }
                    canvas.drawBitmap(mBackgroundScaledBitmap1, 0, 0, null);


                    // Same tick geometry as interactive mode, now drawn in the ambient colour.
                    for (int tickIndex = 0; tickIndex < 12; tickIndex++) {
                        float tickRot = (float) (tickIndex * Math.PI * 2 / 12);
                        float innerX = (float) Math.sin(tickRot) * innerTickRadius;
                        float innerY = (float) -Math.cos(tickRot) * innerTickRadius;
                        float outerX = (float) Math.sin(tickRot) * outerTickRadius;
                        float outerY = (float) -Math.cos(tickRot) * outerTickRadius;
                        canvas.drawLine(centerX + innerX, centerY + innerY,
                                centerX + outerX, centerY + outerY, mTickPaint);
                    }

                    canvas.drawLine(centerX, centerY, centerX + minX, centerY + minY, mMinutePaint);
                    canvas.drawLine(centerX, centerY, centerX + hrX, centerY + hrY, mHourPaint);
                    canvas.drawCircle(centerX, centerY, 5, innercircle);

                    Typeface tf1 = Typeface.createFromAsset(AnalogWatchFaceService.this.getAssets(), "fonts/robo.ttf");
                    // Formats like "Mon, Jan 5" using the default locale.
                    SimpleDateFormat dateFormat2 = new SimpleDateFormat("EEE, MMM d");
                    Date now = new Date();

                    String text = dateFormat2.format(now);
                    mTickPaint.setTypeface(tf1);
                    mTickPaint.setTextSize(32);
                    float wwidth1 = mTickPaint.measureText(text);
                    int wwidth2 = (int) (wwidth1);
                    // Integer division sets the baseline, e.g. height 320 gives 320 / 4 * 3 = 240;
                    // the battery text below sits at 320 / 4 + 16 = 96.
                    canvas.drawText(text, centerX - (wwidth2 / 2), height / 4 * 3, mTickPaint);
                    String battString = String.valueOf(batteryLevel) + "%";
                    float wwidth3 = mTickPaint.measureText(battString);
                    int wwidth4 = (int) (wwidth3);
                    canvas.drawText(battString, centerX - (wwidth4 / 2), height / 4 + 16, mTickPaint);
            }
        }
            // Digital styles: each pair shares a font and size, and the odd member of each pair
            // also shows the battery.
            if(C_VALUE[1]>1) {

               // A style above 7 matches no pair, leaving tf1, fontsize and fontoffset as set on
               // an earlier frame.
               if (C_VALUE[1] == 2 || C_VALUE[1]  == 3) {
                    tf1 = Typeface.createFromAsset(AnalogWatchFaceService.this.getAssets(), "fonts/classical.ttf");
                    fontsize =88;
                   fontoffset=18;
                }
                if (C_VALUE[1]  == 4 || C_VALUE[1]  == 5) {
                    tf1 = Typeface.createFromAsset(AnalogWatchFaceService.this.getAssets(), "fonts/robo.ttf");
                    fontsize =48;
                    fontoffset=18;
                }
                if (C_VALUE[1]  == 6 || C_VALUE[1]  == 7) {
                    tf1 = Typeface.createFromAsset(AnalogWatchFaceService.this.getAssets(), "fonts/f1.ttf");
                    fontsize =36;
                    fontoffset=12;
                }

                float centerX = width / 2f;
                float centerY = height / 2f;

                // Interactive digital time with seconds, drawn twice to give the accent-coloured
                // text a black outline.
                if (!isInAmbientMode()) {
                    String battString = String.valueOf(batteryLevel) + "%";
                    mdigPaint.setARGB(255, 255, 255, 255);

                    // 24-hour time without a leading zero on the hour, e.g. 9:05:07.
                    SimpleDateFormat dateFormat2 = new SimpleDateFormat("H:mm:ss");
                    Date now = new Date();
                    String text = dateFormat2.format(now);
                    mdigPaint.setTypeface(tf1);
                    mdigPaint.setTextSize(fontsize);
                    // Widths are measured at the new size before the stroke settings change and
                    // are reused for both passes.
                    float wwidth3 = mdigPaint.measureText(battString);
                    int wwidth4 = (int) (wwidth3);
                    float wwidth1 = mdigPaint.measureText(text);
                    int wwidth2 = (int) (wwidth1);
                    // First pass: black stroke 6 px wide with round joins, which forms the outline
                    // around the glyphs.
                    mdigPaint.setARGB(255,0,0,0);
                    mdigPaint.setStyle(Paint.Style.STROKE);
                    mdigPaint.setStrokeJoin(Paint.Join.ROUND);
                    mdigPaint.setStrokeMiter(8f);
                    mdigPaint.setStrokeWidth(6.0f);
                    // Centred by default; styles 2 and 3 use a fixed left edge instead.
                    float timeX=centerX - (wwidth2 / 2);
                    if (C_VALUE[1] == 2 || C_VALUE[1] == 3) {
                        // Canvas width under 320 px starts the text at x 40, otherwise at x 65.
                        if (width<320) {timeX=40;} else { timeX=65;}
                    }
                    // Baseline is half the height plus the style's offset, e.g. height 320 with
                    // style 4 gives 160 + 18 = 178.
                    canvas.drawText(text, timeX, height/2+fontoffset, mdigPaint);
                    if (C_VALUE[1] == 3 || C_VALUE[1] == 5 || C_VALUE[1] == 7) {  //show battery if set
                    canvas.drawText(battString, centerX - (wwidth4 / 2), height - 40, mdigPaint);
                }
                    // Second pass colour from the accent index; values outside 0 to 8 keep the
                    // black set for the outline pass.
                    if (C_VALUE[2] == 0) { mdigPaint.setARGB(255, 255, 0, 0); }
                    if (C_VALUE[2] == 1) { mdigPaint.setARGB(255, 255, 255, 255); }
                    if (C_VALUE[2] == 2) { mdigPaint.setARGB(255, 0, 0, 255); }
                    if (C_VALUE[2] == 3) { mdigPaint.setARGB(255, 65, 105, 225); }
                    if (C_VALUE[2] == 4) { mdigPaint.setARGB(255, 128, 128, 128); }
                    if (C_VALUE[2] == 5) { mdigPaint.setARGB(255, 255, 69, 0); }
                    if (C_VALUE[2] == 6) { mdigPaint.setARGB(255, 255, 255, 0); }
                    if (C_VALUE[2] == 7) { mdigPaint.setARGB(255, 0, 255, 0); }
                    if (C_VALUE[2] == 8) { mdigPaint.setARGB(255, 0, 0, 0); }

                    setMuteAlpha(mMute);
                    // Second pass fills the glyphs with a thin 2 px stroke so the wider black
                    // outline still shows around them.
                    mdigPaint.setStyle(Paint.Style.FILL_AND_STROKE);
                    mdigPaint.setStrokeWidth(2.0f);
                    canvas.drawText(text, timeX, height/2+fontoffset, mdigPaint);
                    if (C_VALUE[1] == 3 || C_VALUE[1] == 5 || C_VALUE[1] == 7) {
                        canvas.drawText(battString, centerX - (wwidth4 / 2), height - 40, mdigPaint);
                    }

                } else {

                   // Ambient digital sizes: fontsize2 for the date and battery, fontsize3 for the
                   // large time.
                   if (C_VALUE[1] == 2 || C_VALUE[1] == 3) {
                       tf1 = Typeface.createFromAsset(AnalogWatchFaceService.this.getAssets(), "fonts/classical.ttf");
                       fontsize2 = 50;
                       fontsize3 = 92;
                       fontoffset =0;
                   }
                   if (C_VALUE[1] == 4 || C_VALUE[1] == 5) {
                       tf1 = Typeface.createFromAsset(AnalogWatchFaceService.this.getAssets(), "fonts/robo.ttf");
                       fontsize2 = 38;
                       fontsize3 = 66;
                       fontoffset = 18;
                   }
                   if (C_VALUE[1] == 6 || C_VALUE[1] == 7) {
                       tf1 = Typeface.createFromAsset(AnalogWatchFaceService.this.getAssets(), "fonts/f1.ttf");
                       fontsize2 = 24;
                       fontsize3 = 48;
                       fontoffset = 12;
                   }


                    // Every ambient digital text uses mTickPaint, white on low-bit displays and
                    // mid grey otherwise.
                    if (mLowBitAmbient) {
                        mTickPaint.setARGB(255, 255, 255, 255);
                    } else {
                        mTickPaint.setARGB(255, 150, 150, 150);
                    }

                    // Same cached blank background as the ambient analog branch; both share
                    // mBackgroundScaledBitmap1.
                    if (mBackgroundScaledBitmap1 == null
                            || mBackgroundScaledBitmap1.getWidth() != width
                            || mBackgroundScaledBitmap1.getHeight() != height) {
                        mBackgroundScaledBitmap1 = Bitmap.createScaledBitmap(mBackgroundBitmap1,
                                width, height, true /* filter */);
                    }
                    canvas.drawBitmap(mBackgroundScaledBitmap1, 0, 0, null);

                    // Layout unit of a tenth of the height, e.g. height 320 gives 32, so the date
                    // baseline sits at 256 and the battery at 96.
                    fontoffset=height/10;

                    SimpleDateFormat dateFormat2 = new SimpleDateFormat("EEE, MMM d");
                    Date now = new Date();
                    String text = dateFormat2.format(now);
                    mTickPaint.setTypeface(tf1);
                    fontsize = fontsize+fontoffset;
                    mTickPaint.setTextSize(fontsize2);
                    float wwidth1 = mTickPaint.measureText(text);
                    int wwidth2 = (int) (wwidth1);
                    canvas.drawText(text, centerX - (wwidth2 / 2), fontoffset*8, mTickPaint);
                    String battString = String.valueOf(batteryLevel) + "%";
                    float wwidth3 = mTickPaint.measureText(battString);
                    int wwidth4 = (int) (wwidth3);
                    canvas.drawText(battString, centerX - (wwidth4 / 2), fontoffset*3, mTickPaint);


                // The time uses the larger size and "H:mm", so ambient shows no seconds.
                mTickPaint.setTextSize(fontsize3);
                SimpleDateFormat dateFormat21 = new SimpleDateFormat("H:mm");
                Date now1 = new Date();
                text = dateFormat21.format(now1);
                wwidth1 = mTickPaint.measureText(text);
                wwidth2 = (int) (wwidth1);
                Rect result0 = new Rect();
                // Bounds of the first character only give the digit height used for vertical
                // centring.
                mTickPaint.getTextBounds(text, 0, 1, result0);
                int h = result0.height();
                // Baseline a third of the digit height below centre, e.g. a 60 px digit puts it at
                // centerY + 20.
                canvas.drawText(text, centerX - (wwidth2 / 2), (h/3)+centerY, mTickPaint);
            }
            }
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            super.onVisibilityChanged(visible);
            if (visible) {
                // Connecting leads to onConnected, which adds the data listener and loads the
                // stored config.
                mGoogleApiClient.connect();

                // Guarded by mRegisteredTimeZoneReceiver, so repeated visible calls do not
                // register the receivers twice.
                registerReceiver();
                /* Update time zone in case it changed while we weren't visible. */
                mTime.clear(TimeZone.getDefault().getID());
                // Resets mTime to the current zone and time before the next draw.
                mTime.setToNow();
            } else {
                // The listener is removed and the client disconnected only when connected;
                // otherwise this step is skipped.
                if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
                    Wearable.DataApi.removeListener(mGoogleApiClient, this);
                    mGoogleApiClient.disconnect();
                }
                unregisterReceiver();
            }

            // Whether the timer should be running depends on whether we're visible (as well as
            // whether we're in ambient mode), so we may need to start or stop the timer.
            updateTimer();
        }

        /**
         * Moves mTime to the zone named in the broadcast extra and refreshes it to now.
         */
        final BroadcastReceiver mTimeZoneReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                mTime.clear(intent.getStringExtra("time-zone"));
                mTime.setToNow();
            }
        };
        /**
         * Tracks both receivers together, since they are registered and unregistered as a pair.
         */
        boolean mRegisteredTimeZoneReceiver = false;
        private BroadcastReceiver mBatteryInfoReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Yields -1 when the extra is missing, which would be shown as -1%.
                batteryLevel=intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
            }
        };

        /**
         * Does nothing if already registered; otherwise registers for time zone and battery
         * broadcasts.
         */
        private void registerReceiver() {
            if (mRegisteredTimeZoneReceiver) {
                return;
            }
            mRegisteredTimeZoneReceiver = true;
            IntentFilter filter = new IntentFilter(Intent.ACTION_TIMEZONE_CHANGED);
            AnalogWatchFaceService.this.registerReceiver(mTimeZoneReceiver, filter);
            // ACTION_BATTERY_CHANGED is a sticky broadcast, so the current level is usually
            // delivered soon after registering.
            IntentFilter intentFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
            AnalogWatchFaceService.this.registerReceiver(mBatteryInfoReceiver, intentFilter);
        }

        /**
         * Does nothing if not registered, which keeps unregisterReceiver from throwing on a
         * receiver that was never added.
         */
        private void unregisterReceiver() {
            if (!mRegisteredTimeZoneReceiver) {
                return;
            }
            mRegisteredTimeZoneReceiver = false;
            AnalogWatchFaceService.this.unregisterReceiver(mTimeZoneReceiver);
            AnalogWatchFaceService.this.unregisterReceiver(mBatteryInfoReceiver);
        }

        /**
         * Starts/stops the {@link #mUpdateTimeHandler} timer based on the state of the watch face.
         */
        private void updateTimer() {
            if (Log.isLoggable(TAG, Log.DEBUG)) {
                Log.d(TAG, "updateTimer");
            }
            // Clears any queued tick first so at most one MSG_UPDATE_TIME is pending, then sends
            // one at once if the timer should run.
            mUpdateTimeHandler.removeMessages(MSG_UPDATE_TIME);
            if (shouldTimerBeRunning()) {
                mUpdateTimeHandler.sendEmptyMessage(MSG_UPDATE_TIME);
            }
        }

        /**
         * Returns whether the {@link #mUpdateTimeHandler} timer should be running. The timer should
         * only run when we're visible and in interactive mode.
         */
        private boolean shouldTimerBeRunning() {
            // Visible and interactive; in ambient, onTimeTick drives redraws instead.
            return isVisible() && !isInAmbientMode();
        }

        private void updateConfigDataItemAndUiOnStartup() {
            // The callback fills in missing keys, writes the map back as the config data item,
            // then applies it to the face.
            WatchFaceUtil.fetchConfigDataMap(mGoogleApiClient,
                    new WatchFaceUtil.FetchConfigDataMapCallback() {
                        @Override
                        public void onConfigDataMapFetched(DataMap startupConfig) {
                            setDefaultValuesForMissingConfigKeys(startupConfig);
                            WatchFaceUtil.putConfigDataItem(mGoogleApiClient, startupConfig);

                            updateUiForConfigDataMap(startupConfig);
                        }
                    }
            );
        }

        private void setDefaultValuesForMissingConfigKeys(DataMap config) {
            // A string, as updateUiForConfigDataMap reads every key with getString.
            if (!config.containsKey("All Value")) {
                // The default selects analog style 0, red accent, UK background and a random list
                // of "0".
                config.putString("All Value", "0,0,0,0");
            }
        }

        /**
         * Stores SVALUE under key only when the key is absent, so an existing value of any type is
         * kept.
         */
        private void addIntKeyIfMissing(DataMap config, String key, int SVALUE) {
            if (!config.containsKey(key)) {
                config.putInt(key, SVALUE);
            }
        }

        @Override  // DataApi.DataListener
        public void onDataChanged(DataEventBuffer dataEvents) {
            try {
                for (DataEvent dataEvent : dataEvents) {
                    // Deletions are skipped; only changed items can carry new settings.
                    if (dataEvent.getType() != DataEvent.TYPE_CHANGED) {
                        continue;
                    }

                    DataItem dataItem = dataEvent.getDataItem();
                    // Only the item at this path holds this face's config; every other data item
                    // is ignored.
                    if (!dataItem.getUri().getPath().equals("/watch_face_config/GBTQWatchFaceConfig")) {
                        continue;
                    }

                    DataMapItem dataMapItem = DataMapItem.fromDataItem(dataItem);
                    DataMap config = dataMapItem.getDataMap();
                    if (Log.isLoggable(TAG, Log.DEBUG)) {
                        Log.d(TAG, "Config DataItem updated:" + config);
                    }
                    updateUiForConfigDataMap(config);
                }
            } finally {
                // The buffer is closed even if processing throws, which releases its resources.
                dataEvents.close();
            }
        }

        /**
         * Applies each key and redraws once at the end, and only if some key changed the face.
         */
        private void updateUiForConfigDataMap(final DataMap config) {
            boolean uiUpdated = false;
            for (String configKey : config.keySet()) {
                if (!config.containsKey(configKey)) {
                    continue;
                }
                // Every value is read as a string, which matches the "All Value" string written by
                // the defaults.
                String getVal = config.getString(configKey);
                if (updateUiForKey(configKey, getVal)) {
                    uiUpdated = true;
                }
            }
            if (uiUpdated) {
                invalidate();
            }
        }

        private boolean updateUiForKey(String configKey, String value) {
            boolean uiUpdated=false;
            // Only "All Value" is recognised; its string replaces M_VALUE and is parsed on the
            // next draw.
            if (configKey.equals("All Value")) {
                M_VALUE=value;
                uiUpdated=true;
            }
            return uiUpdated;
        }

        @Override  // GoogleApiClient.ConnectionCallbacks
        public void onConnected(Bundle connectionHint) {
            if (Log.isLoggable(TAG, Log.DEBUG)) {
                Log.d(TAG, "onConnected: " + connectionHint);
            }
            // The listener is added before the startup fetch, so changes arriving during it are
            // still seen.
            Wearable.DataApi.addListener(mGoogleApiClient, Engine.this);
            updateConfigDataItemAndUiOnStartup();
        }

        @Override  // GoogleApiClient.ConnectionCallbacks
        public void onConnectionSuspended(int cause) {
            if (Log.isLoggable(TAG, Log.DEBUG)) {
                Log.d(TAG, "onConnectionSuspended: " + cause);
            }
        }

        /**
         * Only logs; the face keeps drawing with the last M_VALUE it had.
         */
        @Override  // GoogleApiClient.OnConnectionFailedListener
        public void onConnectionFailed(ConnectionResult result) {
            if (Log.isLoggable(TAG, Log.DEBUG)) {
                Log.d(TAG, "onConnectionFailed: " + result);
            }
        }


    }

    /**
     * Shared config string in the form "style,accent,background,random list"; written by
     * updateUiForKey and parsed in each onDraw.
     */
    private String M_VALUE = "0,0,0,0";

}
