/*
 * Loads the app's settings from the private "settings" SharedPreferences file into public fields,
 * using a default for any key never written, and stores a chosen mixer address back. load builds a
 * fresh instance on each call. connect updates an existing instance and persists only mixerIp, so
 * the other fields reach disk only through other code.
 */
package app.core;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings, kept in SharedPreferences.
 */
public class AppSettings {

   public static final String PREFERENCES = "settings";

   public String mixerIp;
   public String deviceAddress;
   public int disconnectTimeoutMinutes;
   public boolean showMeters;
   public boolean showLabels;
   public boolean showColors;
   public boolean confirmRecall;
   public boolean demoMode;

   public static AppSettings load(Context context) {
      SharedPreferences prefs = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
      AppSettings settings = new AppSettings();
      settings.mixerIp = prefs.getString("mixerIp", "");
      // deviceAddress starts as the stored mixer address, and connect keeps the two equal.
      settings.deviceAddress = settings.mixerIp;
      settings.disconnectTimeoutMinutes = prefs.getInt("disconnectTimeoutMinutes", 1);
      settings.showMeters = prefs.getBoolean("showMeters", true);
      settings.showLabels = prefs.getBoolean("showLabels", true);
      settings.showColors = prefs.getBoolean("showColors", true);
      settings.confirmRecall = prefs.getBoolean("confirmRecall", true);
      settings.demoMode = prefs.getBoolean("demoMode", false);
      return settings;
   }

   /**
    * Sets the mixer's address (null: keep the stored one) as the connection's target and stores it.
    */
   public void connect(Context context, String address) {
      if (address != null) {
         mixerIp = address;
      }
      // This runs even when the address is null, so the target falls back to the stored mixerIp.
      deviceAddress = mixerIp;
      context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit()
            .putString("mixerIp", mixerIp)
            .apply();
   }
}
