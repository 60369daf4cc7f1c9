/*
 * Application subclass that, in onCreate, loads settings, shared mixer bitmaps and font assets
 * into public static fields and builds a version label. Because Application.onCreate runs before
 * any activity, UI code such as ViewUtils.addAppTextView can read these statics directly; before
 * it runs they are null.
 */
package com.daldevik;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;

import app.core.AppSettings;
import app.mixer.ui.MixerBitmaps;

import java.util.Locale;

public class ApplicationRcf extends Application {
    public static String versionLabel;

    public static AppSettings settings;
    public static MixerBitmaps bitmaps;

    public static Typeface regularTypeface;
    public static Typeface boldTypeface;
    public static Typeface helveticaTypeface;
    public static Typeface helveticaItalicTypeface;
    public static Typeface helveticaBoldTypeface;

    public static Typeface getBoldTypeface() {
        return boldTypeface;
    }



    @Override
    public void onCreate() {
        super.onCreate();
        settings = AppSettings.load(getApplicationContext());
        bitmaps = MixerBitmaps.getInstance(getApplicationContext());

        // createFromAsset throws if the named font file is not among the app's assets, so each
        // path here must exist.
        regularTypeface = Typeface.createFromAsset(getAssets(), "fonts/arial.ttf");
        boldTypeface = Typeface.createFromAsset(getAssets(), "fonts/arialbd.ttf");
        Typeface.createFromAsset(getAssets(), "fonts/ariali.ttf");
        Typeface.createFromAsset(getAssets(), "fonts/arialbi.ttf");
        helveticaTypeface = Typeface.createFromAsset(getAssets(), "fonts/HelveticaNeue.ttf");
        helveticaItalicTypeface = Typeface.createFromAsset(getAssets(), "fonts/HelveticaNeue-Italic.ttf");
        helveticaBoldTypeface = Typeface.createFromAsset(getAssets(), "fonts/HelveticaNeue-Bold.ttf");
        Typeface.createFromAsset(getAssets(), "fonts/HelveticaNeue-CondensedBold.ttf");
        Typeface.createFromAsset(getAssets(), "fonts/Verdana.ttf");
        Typeface.createFromAsset(getAssets(), "fonts/Verdana-Bold.ttf");
        Typeface.createFromAsset(getAssets(), "fonts/SavoyeLetPlain.ttf");
        Typeface.createFromAsset(getAssets(), "fonts/Zapfino.ttf");
        Typeface.createFromAsset(getAssets(), "fonts/MalayalamSangamMN-Bold.ttf");

        // Fallback label kept if the package lookup below fails.
        versionLabel = "?";
        try {
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
            // Gives versionName, the word build, then versionCode, e.g. name X with code 7 gives
            // "X build 7"; the default locale decides the digits used.
            versionLabel = String.format(Locale.getDefault(),"%1$s build %2$d", info.versionName, info.versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }
}
