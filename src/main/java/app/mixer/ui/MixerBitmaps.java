package app.mixer.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import app.ui.MeterSource;

import com.daldevik.m20myremote.R;

/**
 * Bitmap assets shared across mixer UI views, decoded once and kept in a
 * single instance.
 */
public class MixerBitmaps implements MeterSource {

    /** Mono level meter. */
    public final Bitmap monoMeter;
    /** Stereo level meter. */
    public final Bitmap stereoMeter;

    /** Fader track. */
    public final Bitmap faderTrack;
    /** Grey fader thumb. */
    public final Bitmap faderThumbGrey;
    /** Green fader thumb. */
    public final Bitmap faderThumbGreen;

    public final Bitmap sliderMinTrack;
    public final Bitmap sliderMaxTrack;

    /**
     * Every asset is decoded in the constructor, so the whole cost falls on the first getInstance
     * call.
     */
    public MixerBitmaps(Context context) {
        // the meter back layers are decoded but not kept
        BitmapFactory.decodeResource(context.getResources(), R.drawable.v_meter_mono2_back);
        monoMeter = BitmapFactory.decodeResource(context.getResources(), R.drawable.v_meter_mono2);
        BitmapFactory.decodeResource(context.getResources(), R.drawable.v_meter_stereo2_back_left);
        BitmapFactory.decodeResource(context.getResources(), R.drawable.v_meter_stereo2_back_right);
        stereoMeter = BitmapFactory.decodeResource(context.getResources(), R.drawable.v_meter_stereo2);

        faderTrack = BitmapFactory.decodeResource(context.getResources(), R.drawable.fader_track);
        faderThumbGrey = BitmapFactory.decodeResource(context.getResources(), R.drawable.fader_thumb_grey);
        faderThumbGreen = BitmapFactory.decodeResource(context.getResources(), R.drawable.fader_thumb_green);

        sliderMinTrack = BitmapFactory.decodeResource(context.getResources(), R.drawable.sliderflatlarge_mintrack);
        sliderMaxTrack = BitmapFactory.decodeResource(context.getResources(), R.drawable.sliderflatlarge_maxtrack);
    }

    public static MixerBitmaps instance;

    /** @return the shared {@link MixerBitmaps} for this process, lazily creating it. */
    public static synchronized MixerBitmaps getInstance(Context context) {
        // The context is used only on the first call. Later calls return the existing instance and
        // ignore their argument.
        if (instance == null) {
            instance = new MixerBitmaps(context);
        }
        return instance;
    }
}
