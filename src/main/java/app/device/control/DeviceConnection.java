/*
 * Holds the device's lookup tables and slot and page tests, and runs an OSC link to it. Switching
 * the mode to Online starts a receiver on port 9000 and a sender to the configured address on port
 * 8000, then pings once a second. Incoming messages come through DeviceListener to
 * dispatchMessage, which parses the /group/channel/command address and posts a CallbackTask to the
 * UI thread. setLinkState moves the link through Connecting, Connected and Disconnected, arming
 * one timer per state. Sends leave only while online and ready, and RequestAllTask sends the
 * opening burst of queries off the UI thread.
 */
package app.device.control;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;

import app.device.AppSettings2;
import app.device.EffectGroup;
import app.device.PresetOption;
import app.device.remote.osc.OscArgument;
import app.device.remote.osc.OscBundle;
import app.device.remote.osc.OscMessage;
import app.device.remote.osc.OscReceiver;
import app.device.remote.osc.OscSender;

import com.daldevik.ApplicationRcf;

import java.io.IOException;
import java.net.InetAddress;
import java.util.Calendar;
import java.util.Locale;

public class DeviceConnection {
   
   /**
    * The constructor and both state setters cast the stored listener to CommandDispatcher, so any
    * instance passed in must also be a CommandDispatcher, or a ClassCastException follows.
    */
   public interface ConnectionListener {

   }

   /**
    * RequestAllTask only checks this for null before logging the result; requestAllData passes an
    * empty anonymous instance, so the log line is written.
    */
   public interface RequestListener {

   }

   /**
    * Pairs a group code with a number; the constructor leaves bankIndex and slotIndex at 0, so
    * callers must set them.
    */
   public static class ProgramId {

      public final int group;
      public final int number;

      public int bankIndex = 0;
      public int slotIndex = 0;

      public ProgramId(int grp, int nr) {
         group = grp;
         number = nr;
      }
   }

   public enum DeviceModel {
      M20
   }

   public enum ConnectionMode {
      Offline,
      Online
   }

   public enum LinkState {
      Disconnected,
      Connecting,
      Connected
   }

   /**
    * Ids 0 to 4 equal the array positions, so DELAY_TYPE_IDS maps each id to itself.
    */
   public static final PresetOption[] DELAY_TYPES = {
         new PresetOption(0, "STEREO", "Stereo"),
         new PresetOption(1, "VINTAGE", "Vintage"),
         new PresetOption(2, "MODERN", "Modern"),
         new PresetOption(3, "DUAL", "Dual"),
         new PresetOption(4, "ER", "ER"),
   };

   public static final Integer[] DELAY_TYPE_IDS = { 0, 1, 2, 3, 4 };

   public static final PresetOption[] MODULATION_TYPES = {
         new PresetOption(0, "Chorus/Flanger"),
         new PresetOption(2, "Tremolo"),
   };

   /**
    * Indexed by option id: index 0 holds 0 and index 2 holds 1, the positions of the options with
    * ids 0 and 2 in MODULATION_TYPES; id 1 has no option and gives null.
    */
   public static final Integer[] MODULATION_TYPE_IDS = { 0, null, 1 };

   static {
      EffectGroup[] effectGroups = {
            new EffectGroup(1, "Delay", 1),
            new EffectGroup(2, "Modulation", 0),
      };
   }

   public static final String[] DRUM_PRESETS = {
         "Kick #1", "Kick #2", "Snare #1", "Snare #2", "Toms", "Slow", "Relaxed", "Fast", "Light", "Heavy",
   };

   public static final String[] COMPRESSOR_PRESETS = {
         "Light", "Medium", "Heavy", "Vocal", "Bass", "Acoustic",
         "Drums#1", "Drums#2", "Drums#3", "Limiter",
         "[DS] Female Split", "[DS] Female Narrow", "[DS] Male Split",
         "[DS] Male Narrow", "[DS] Top End Soothe", "[DS] Smoothener",
         "[DS] DeBoX Type A", "[DS] DeBoX Type B", "[DS] DeHarsh",
         "[DS] MidComp",
   };

   public static final String[] LIMITER_PRESETS = {
         // Limiters
         "0Vu Fast Limiter", "0Vu Slow Limiter", "Mid Fast Limiter", "Mid Slow Limiter",
         "Digi Lim", "Program Smoother",
         // Compressions
         "Bus Compressor #A", "Bus Compressor #B", "Bus Compressor #C", "Bus Compressor #D",
   };

   public static String[] presetNames = null;

   public static final String[] INSTRUMENT_PRESETS = {
         "[DRM] Kick Start", "[DRM] Kick Full", "[DRM] Kick Boost", "[DRM] Kick Fat",
         "[DRM] Kick Dark", "[DRM] Kick Jazz #1", "[DRM] Kick Jazz #2",
         "[DRM] Kick Classic", "[DRM] Kick Massive", "[DRM] Kick Compact",
         "[DRM] Snare Focus", "[DRM] Snare Enhance", "[DRM] Snare Smooth",
         "[DRM] Snare Flexi", "[DRM] Snare Deep", "[DRM] Tom Cleaner",
         "[DRM] Tom Vintage", "[DRM] Tom FabFour",
         "[DRM] HiHat", "[DRM] Over Head",
         "[PRC] Congas", "[PRC] Bongos", "[PRC] Fat Perc", "[PRC] Shaker",
         "[PRC] Bright Perc", "[PRC] Dark Perc",
         "[PRC] Kit #1", "[PRC] Kit #2", "[PRC] Kit #3", "[PRC] Kit #4",
         "[BSS] Pop", "[BSS] Ballad", "[BSS] Deep", "[BSS] UK Tone",
         "[BSS] Rock", "[BSS] Plectrum", "[BSS] Elvis", "[BSS] Dark",
         "[BSS] Double Bass", "[BSS] Super Thick",
         "[EGT] PWR #1", "[EGT] PWR #2", "[EGT] Presence #1", "[EGT] Presence #2",
         "[EGT] Booster #1", "[EGT] Booster #2", "[EGT] Clean #1", "[EGT] Clean #2",
         "[EGT] Smooth #1", "[EGT] Smooth #2", "[AGT] Picked #1", "[AGT] Picked #2",
         "[AGT] Warm Melody", "[AGT] Strumming #1", "[AGT] Strumming #2",
         "[AGT] Full Chords", "[AGT] Light Strings", "[AGT] Studio EQ #1",
         "[AGT] Studio EQ #2", "[AGT] The Tone",
         "[KEY] Studio Piano", "[KEY] Classic Piano", "[KEY] EL.Piano", "[KEY] General",
         "[KEY] Bright", "[KEY] Soft", "[KEY] Smooth", "[KEY] Rich",
         "[KEY] Big Synth", "[KEY] Lead!",
         "[VOX] Start", "[VOX] Male", "[VOX] Female", "[VOX] Pop", "[VOX] Diva",
         "[VOX] BVs #1", "[VOX] BVs #2", "[VOX] General Voice #1", "[VOX] General Voice #2",
         "[VOX] General Voice #3",
         "[ORC] Violin", "[ORC] Viola", "[ORC] Cello", "[ORC] Pop Quartet",
         "[ORC] Large Ensamble", "[ORC] Smooth Strings", "[ORC] Flute", "[ORC] Reeds",
         "[ORC] Trumpet", "[ORC] Timpano",
         "[MIS] Tilt Bright #1", "[MIS] Tilt Bright #2", "[MIS] Tilt Dark #1", "[MIS] Tilt Dark #2",
         "[MIS] Broken Tweeter", "[MIS] Radio", "[MIS] Mid-Hi", "[MIS] Loudness",
         "[MIS] Booster", "[MIS] Vintage Tone",
   };

   public static final String[] EMPTY_PRESETS_A = {};

   public static final String[] EMPTY_PRESETS_B = {};

   public static final String[] REVERB_PRESETS = {
         "[MIS] Reverb Please", "[MIS] Light", "[MIS] Medium Warm", "[MIS] Deep Hall",
         "[MIS] Strong Room", "[MIS] Room Ambience", "[MIS] Modern Mood", "[MIS] Power Room",
         "[MIS] Plate", "[MIS] Ambience",
         // Vocal
         "[VOX] Small Vocal Hall", "[VOX] Medium Vocal Hall", "[VOX] Large Vocal Hall",
         "[VOX] Hall Ambience", "[VOX] Compact EMT", "[VOX] Digital Plate", "[VOX] Plate Ambience",
         "[VOX] Fat Plate", "[VOX] Dense Voice", "[VOX] Full Hall",
         // Acoustic
         "[ACO] 6Str Hall", "[ACO] Jolly Plate", "[ACO] Large Smooth", "[ACO] Small Strong",
         "[ACO] Percussive", "[ACO] Warm Tail", "[ACO] Long Hall", "[ACO] Rich", "[ACO] Theatre",
         "[ACO] DrumKit Room", "[ACO] Late Bright Room", "[ACO] Nice", "[ACO] Multireflekt",
         "[ACO] Live-Plate", "[ACO] EkoHall", "[ACO] Tank", "[ACO] Cabinet Amb", "[ACO] Liveness",
         "[ACO] Giant Room", "[ACO] Cathedral",
   };

   public static final String[] DELAY_PRESETS = {
         "Stereo Del 1", "Stereo Del 2", "Stereo Del 3", "Stereo Del 4", "Stereo Del 5", "Stereo Del 6",
         "Vintage Del 1", "Vintage Del 2", "Vintage Del 3", "Vintage Del 4",
         "Modern Wide", "Modern Narrow", "Deepness", "Spring", "Wider", "ReelType", "Vintage",
         "Dual Del 1", "Dual Del 2", "Dual Del 3",
   };

   public static final String[] MODULATION_PRESETS = {
         "Slow Motion", "Nice Vibe", "Wide Mod", "Super Mod", "LezStyle",
         "Pulse", "Plasmic", "Bubles", "Bounce", "Classic",
         "Med Panning", "Hard Panning", "Essence", "Vintage Soul", "Space Motion",
         "Guitar Stomp", "Sweet", "Wurli-Friend", "Subtle", "Strong",
   };

   public static final String[] MODULATION_PRESETS_ALT = {
         "Slow Motion", "Nice Vibe", "Wide Mod", "Super Mod", "LezStyle", "Pulse",
         "Plasmic", "Bubles", "Bounce", "Classic", "Med Panning", "Hard Panning",
         "Essence", "Vintage Soul", "Space Motion", "Guitar Stomp", "Sweet", "Wurli-Friend",
         "Subtle", "Strong",
   };

   public static final String[] PITCH_PRESETS = {
         "-1 Oct", "-1 +1 Oct", "4th", "5th", "Double Light", "Double Plus",
         "Major Chord", "Minor Chord", "7+", "Lead Voice Chorus",
   };

   /**
    * Numbers with a leading zero are Java octal literals, so 010 is 8, 020 is 16 and 030 is 24.
    * Position 20 holds group 0, number 0 and position 21 is null, so code that indexes this table
    * must handle null.
    */
   public static final ProgramId[] PROGRAM_IDS = {
         new ProgramId(0x01, 001), new ProgramId(0x01, 002), new ProgramId(0x01, 003), new ProgramId(0x01, 004),
         new ProgramId(0x01, 005), new ProgramId(0x01, 006), new ProgramId(0x01, 007), new ProgramId(0x01, 010),
         new ProgramId(0x01, 011), new ProgramId(0x01, 012), new ProgramId(0x01, 013), new ProgramId(0x01, 014),
         new ProgramId(0x01, 015), new ProgramId(0x01, 016), new ProgramId(0x01, 017), new ProgramId(0x01, 020),
         new ProgramId(0x01, 021), new ProgramId(0x01, 022), new ProgramId(0x01, 023), new ProgramId(0x01, 024),
         new ProgramId(0x00, 000),
         null,
         new ProgramId(0x1A, 001), new ProgramId(0x1A, 002), new ProgramId(0x1A, 003), new ProgramId(0x1A, 004),
         new ProgramId(0x1A, 005), new ProgramId(0x1A, 006), new ProgramId(0x1A, 007), new ProgramId(0x1A, 010),
         new ProgramId(0x1A, 011), new ProgramId(0x1A, 012), new ProgramId(0x01, 025), new ProgramId(0x01, 026),
         new ProgramId(0x01, 027), new ProgramId(0x01, 030),
   };

   public static final String[] INPUT_SOURCES = { "ANALOG", "STREAM", "SD CARD", "DRIVE" };

   static {
      String[] filterModes = { "HI PASS", "BAND PASS" };
   }

   /**
    * Eight steps of 1/8, from 0 up to 0.875.
    */
   public static final float[] MIX_LEVELS = { 0f, 0.125f, 0.25f, 0.375f, 0.5f, 0.625f, 0.75f, 0.875f };

   public static final float[] GAIN_LEVELS = { 0.0707549f, 0.33f, 0.5f, 0.66f };

   /**
    * The position of a number here is also its index into CommandDispatcher.channelSources, as
    * channelLabel reads it.
    */
   public static final int[] CHANNEL_NUMBERS = { 10, 17, 18 };

   static {
      String[] channelTexts = { "Ch10", "Ch17/TK3", "Ch18/TK4/Metronome" };
   }

   /**
    * Three, the length of CHANNEL_NUMBERS.
    */
   public static final int CHANNEL_COUNT = CHANNEL_NUMBERS.length;

   static {
      String[][] channelTracks = {
            { "Analog Input 10", "Analog Input 9" },
            { "Analog Input 17", "Player Track 3" },
            { "Analog Input 18", "Player Track 4", "Metronome" },
      };
   }

   /**
    * 32 bytes sent unchanged as the one argument of the /0100/0000/0000 message near the end of
    * RequestAllTask.
    */
   public static final byte[] INIT_PAYLOAD = {
         -1, -1, -1, -1, -1, 15, 0, 0, -1, -1, -1, -1, 15, -1, 3, 0,
         0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
   };

   /**
    * Integer division truncates toward zero, so positive even values drop to the odd number below
    * and odd values stay: 4 gives 3/2*2+1 = 3, 5 gives 5, and 0 gives (-1)/2*2+1 = 1.
    */
   public static int roundToOdd(int value) {
      return (value - 1) / 2 * 2 + 1;
   }

   /**
    * Looks up the channel's position in getChannelNumbers and, if found, reads that slot's source
    * mode from CommandDispatcher. Only channels 17 and 18 get names: 17 with mode 1 gives "TK3",
    * 18 with mode 1 gives "TK4", 18 with mode 2 gives "MT". Every other case, found or not, falls
    * back to the number padded to two digits, so 7 gives "07".
    */
   public static String channelLabel(int number) {
      final DeviceModel model = CommandDispatcher.getInstance().deviceModel;
      final int[] numbers = getChannelNumbers();
      int slot = -1;
      for (int i = 0; i < numbers.length; ++i) {
         if (numbers[i] == number) {
            slot = i;
            break;
         }
      }
      // Numbers outside the table never touch channelSources, so an unknown channel cannot index
      // out of range.
      if (slot == -1)
         return String.format(Locale.ROOT, "%02d", number);
      int mode = CommandDispatcher.getInstance().channelSources[slot];
      if (number == 0x11 && mode == 1) {
         return "TK3";
      }
      if (number == 0x12 && mode == 1) {
         return "TK4";
      }
      if (number == 0x12 && mode == 2) {
         return "MT";
      }
      return String.format(Locale.ROOT, "%02d", number);
   }

   // Sends the initial requests to the device in the background
   public static class RequestAllTask extends AsyncTask<Void, Void, Integer> {

      public final DeviceConnection connection;
      public final RequestListener listener;

      /**
       * Reset at the start of each run and bumped by pauseBriefly, so it counts messages handed to
       * the connection, including ones sendBundle drops while offline or not ready.
       */
      public int sentCount;

      public RequestAllTask(DeviceConnection connection, RequestListener requestListener) {
         this.connection = connection;
         this.listener = requestListener;
      }

      /**
       * Counts the sent message and sleeps briefly before the next one.
       */
      public final void pauseBriefly() {
         ++sentCount;
         try {
            // The 25 ms gap spaces the sends apart; an interrupt during the sleep is swallowed,
            // and the next send follows at once.
            Thread.sleep(25);
         } catch (Exception ignore) {
         }
      }

      /**
       * Every float query in the burst goes through here, so each one is counted and paced the
       * same way.
       */
      public final void sendParam(int group, int channel, int param, Float value) {
         connection.sendFloat(group, channel, param, value);
         pauseBriefly();
      }

      /**
       * A channel query is parameter 0x10 of group 0x65 with value 0; for channel 3 the address is
       * /0101/0003/0016.
       */
      public final void requestChannel(int channel) {
         sendParam(0x65, channel, 0x10, 0f);
      }

      @Override
      public Integer doInBackground(Void... voids) {
         // A full run counts 3 + 9 + 20 + 1 + 10 + 4 + 4 + 2 = 53 float sends, plus the byte and
         // text sends, so it returns 55.
         sentCount = 0;

         sendParam(0x65, 0x00, 0x00, 0f);
         sendParam(0x65, 0x00, 0x05, 0f);
         sendParam(0x65, 0x00, 0x1E, 0f);

         requestChannel(0x00);
         requestChannel(0x01);
         requestChannel(0x03);
         requestChannel(0x07);
         requestChannel(0x05);
         requestChannel(0x02);
         requestChannel(0x06);
         requestChannel(0x04);
         requestChannel(0x08);

         for (int ch = 0; ch < 20; ++ch) {
            sendParam(0x65, ch, 0x01, 0f);
         }
         sendParam(0x65, 0x00, 0x02, 0f);
         for (int ch = 0; ch < 10; ++ch) {
            sendParam(0x65, ch, 0x03, 0f);
         }

         for (int send = 0; send < 4; ++send) {
            sendParam(0x65, send, 0x0A, 0f);
         }

         for (int trim = 0; trim < 4; ++trim) {
            sendParam(0x65, trim, 0x25, 0f);
         }

         sendParam(0x65, 0x00, 0x67, 0f);
         sendParam(0x65, 0x00, 0x68, 0f);

         // sendBytes does not pause on its own, so the pause is called here to keep the count and
         // spacing the same as for sendParam.
         connection.sendBytes(0x64, 0x00, 0x00, INIT_PAYLOAD);
         pauseBriefly();

         // Updates current time
         Calendar cal = Calendar.getInstance();
         // The fields are four-digit year, then two-digit month, day, 24-hour hour and minute, a
         // dot and seconds; at 14:05:09 the string ends in "1405.09". Locale.ROOT keeps the digits
         // ASCII.
         String deviceDate = String.format(Locale.ROOT, "%04d%02d%02d%02d%02d.%02d",
               cal.get(Calendar.YEAR),
               cal.get(Calendar.MONTH) + 1, // NOTE: January is 0
               cal.get(Calendar.DAY_OF_MONTH),
               cal.get(Calendar.HOUR_OF_DAY),
               cal.get(Calendar.MINUTE),
               cal.get(Calendar.SECOND));
         // Group 0x68 and command 0x2D format to the address /0104/0000/0045.
         connection.sendText(0x68, 0x00, 0x2D, deviceDate);
         pauseBriefly();

         return sentCount;
      }

      @Override
      public void onPostExecute(Integer result) {
         if (listener != null) {
            notifyRequestDone(connection, result);
         }
      }
   }

   /**
    * Handler() binds to the looper of the thread that builds this object. setLinkState arms this
    * runnable when the link drops while online, and when it fires the connection goes offline.
    */
   public Handler reconnectHandler = new Handler();
   public Runnable reconnectRunnable = new Runnable() {
      @Override
      public void run() {
         reconnectTask(DeviceConnection.this);
      }
   };

   public static void reconnectTask(DeviceConnection deviceConnection) {
      deviceConnection.goOffline();
   }

   /**
    * setLinkState posts this runnable 1 s after entering Connecting. Unless a message moves the
    * link to Connected first, the connection is switched offline.
    */
   public Handler timeoutHandler = new Handler();
   public Runnable timeoutRunnable = new Runnable() {
      @Override
      public void run() {
         timeoutTask(DeviceConnection.this);
      }
   };

   public static void timeoutTask(DeviceConnection deviceConnection) {
      deviceConnection.setOffline();

   }

   /**
    * Posted 5 s after each setLinkState(Connected). Every received message calls that again, which
    * cancels and reposts it, so the link is marked Disconnected only after 5 s with no messages.
    */
   public Handler heartbeatHandler = new Handler();
   public Runnable heartbeatRunnable = new Runnable() {
      @Override
      public void run() {
         setDisconnected();
      }
   };

   /**
    * Started by setConnectionMode(Online), which runs it directly, and removed when going offline.
    * Each run sends a ping and reposts itself 1000 ms later.
    */
   public Handler pollHandler = new Handler();
   public Runnable pollRunnable = new Runnable() {
      @Override
      public void run() {
         sendPing();
         // Repeat every second
         pollHandler.postDelayed(pollRunnable, 1000L);
      }
   };

   /**
    * Only logs the count; RequestAllTask calls it after the burst completes.
    */
   public static void notifyRequestDone(DeviceConnection connection, int argCount) {
      connection.logRequestAllDone(argCount);
   }

   /**
    * Returns CHANNEL_NUMBERS for every model; channelLabel depends on its order matching
    * channelSources.
    */
   public static int[] getChannelNumbers() {
      final DeviceModel model = CommandDispatcher.getInstance().deviceModel;
      return CHANNEL_NUMBERS;
   }

   public static boolean isFirmwareSupported() {
      final DeviceModel model = CommandDispatcher.getInstance().deviceModel;
      return true;
   }

   public Activity activity;

   public ConnectionListener listener;

   public AppSettings2 activePage;

   public ConnectionMode mode;

   public LinkState state;

   public OscSender sender;
   public OscReceiver receiver;

   /**
    * Starts false; sendBundle drops every bundle until it is true.
    */
   public boolean ready = false;

   /**
    * Sets mode and state directly instead of through setConnectionMode and setLinkState, so no
    * sockets, timers or UI-thread posts start. The listener is told on the calling thread.
    */
   public DeviceConnection(Activity anActivity, ConnectionListener aListener) {
      super();
      activity = anActivity;
      listener = aListener;
      /* setting the connection mode does not go through any error checking */
      mode = ConnectionMode.Offline;
      ((CommandDispatcher) listener).setConnectionMode(mode);
      /* setting the link state does not go through any error checking */
      state = LinkState.Disconnected;
      ((CommandDispatcher) listener).setLinkState(state);
      activePage = null;
   }

   /**
    * Sets a placeholder label for each channel panel, numbered from 1, on the calling thread
    * before starting the task, so the labels show before any reply comes back.
    */
   public void requestAllData() {
      Log.d("requestAll", "Requesting data...");

      RequestListener requestListener = new RequestListener() {
      };

      CommandDispatcher cd = CommandDispatcher.getInstance();
      for (int index = 1; index <= cd.channelPanels.length; ++index) {
         cd.notifyChannelText(index, CommandDispatcher.formatSlotLabel(index));
      }

      new RequestAllTask(this, requestListener).execute((Void) null);
   }

   /**
    * Ignored unless online. Any message, even one that then fails to parse, sets the link to
    * Connected first, which rearms the heartbeat. Splitting "/0101/0003/0016" on "/" gives an
    * empty first part, so parts 1 to 3 parse to 101, 3 and 16. Group 100 is not logged. Messages
    * with no arguments are dropped. Parse errors are logged and never reach the caller, and the
    * callback runs on the UI thread.
    */
   public static void dispatchMessage(DeviceConnection deviceConnection, OscMessage message) {
      if (deviceConnection.isOnline()) {
         deviceConnection.setLinkState(LinkState.Connected);
         try {
            String address = message.getAddress();
            String[] parts = address.split("/");
            int grp = Integer.parseInt(parts[1]); // group
            int ch = Integer.parseInt(parts[2]); // channel
            int cmd = Integer.parseInt(parts[3]); // command

            if (grp != 100) {
               Log.d("onMessage", String.format("Received message: %1$s", message.toString()));
            }

            Object[] args = message.arguments.toArray();
            if (args.length > 0) {
               deviceConnection.activity.runOnUiThread(new CallbackTask(deviceConnection, args, grp, ch, cmd));
            }
         } catch (Exception ex) {
            ex.printStackTrace();
            Log.d("onMessage", String.format("Failed to parse message:\n%1$s", ex.getMessage()));
         }
      }
   }

   public void setDisconnected() {
      setLinkState(LinkState.Disconnected);
   }

   public final void logRequestAllDone(int requestSize) {
      Log.d("onRequestAllDone", String.format("Requesting data done (%d messages).", requestSize));
   }

   public final void goOffline() {
      setConnectionMode(ConnectionMode.Offline);
   }

   /**
    * Sets the link to Disconnected even when no sender exists. If that happens while online,
    * setLinkState arms the reconnect timer, as it does briefly inside setConnectionMode(Online)
    * until Connecting replaces it.
    */
   public final void stopSender() {
      if (sender != null) {
         sender.running = false;
         sender.thread.interrupt();
         sender.thread = null;
         sender.close();
         sender = null;
      }
      setLinkState(LinkState.Disconnected);
   }

   /**
    * Clears the listening flag before closing, then drops the reference so a new receiver can be
    * made.
    */
   public final void stopReceiver() {
      if (receiver != null) {
         receiver.listening = false;
         receiver.close();
         receiver = null;
      }
   }

   public final void setOffline() {
      setConnectionMode(ConnectionMode.Offline);
   }

   public boolean isOnline() {
      return (mode == ConnectionMode.Online);
   }

   /**
    * All three timers are cancelled first, so only the one for the new state can be pending. The
    * listener is told only on a real change, through the UI thread. The timer is still reposted
    * when the state is unchanged, which is how each message pushes the heartbeat back.
    */
   public final void setLinkState(final LinkState aState) {
      timeoutHandler.removeCallbacks(timeoutRunnable);
      heartbeatHandler.removeCallbacks(heartbeatRunnable);
      reconnectHandler.removeCallbacks(reconnectRunnable);

      if (aState != state) {
         state = aState;
         activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
               ((CommandDispatcher) listener).setLinkState(aState);
            }
         });
      }
      if (state == LinkState.Connecting) {
         timeoutHandler.removeCallbacks(timeoutRunnable);
         timeoutHandler.postDelayed(timeoutRunnable, 1000L);
      }
      else if (state == LinkState.Connected) {
         heartbeatHandler.removeCallbacks(heartbeatRunnable);
         heartbeatHandler.postDelayed(heartbeatRunnable, 5000L);
      }
      else if (state == LinkState.Disconnected) {
         // if currently online, go offline after the configured delay
         if (isOnline()) {
            reconnectHandler.removeCallbacks(reconnectRunnable);
            reconnectHandler.postDelayed(reconnectRunnable, ApplicationRcf.settings.disconnectTimeoutMinutes * 60000L);
         }
      }
   }

   /**
    * Returns at once if the mode is unchanged. Going online replaces the receiver, registers a
    * DeviceListener, starts the dispatch thread and then the receiver thread, replaces the sender
    * and moves to Connecting. Failing to create the receiver is only logged and going online
    * continues. Failing to create the sender falls back to Offline.
    */
   public void setConnectionMode(final ConnectionMode aMode) {
      if (aMode == mode) {
         return;
      }
      mode = aMode;

      activity.runOnUiThread(new Runnable() {
         @Override
         public void run() {
            ((CommandDispatcher) listener).setConnectionMode(aMode);
         }
      });
      if (mode == ConnectionMode.Online) {
         stopReceiver();
         try {
            receiver = new OscReceiver(9000);
         } catch (IOException ex) {
            ex.printStackTrace();
            Log.d("oscInit", String.format("Failed to create receiver:\n%1$s", ex.getMessage()));
         }
         if (receiver != null) {
            receiver.dispatcher.registry.listeners.add(new DeviceListener(this));
            receiver.listening = true;
            Thread receiverThread = new Thread(receiver);
            // 10 is Thread.MAX_PRIORITY; the dispatch thread gets 8.
            receiverThread.setPriority(10);
            receiver.dispatchThread = new Thread(receiver.dispatcher);
            receiver.dispatchThread.setPriority(8);
            receiver.dispatchThread.start();
            receiverThread.start();
         }
         stopSender();
         try {
            // The host name is looked up on the calling thread, and an unknown host leaves the
            // sender null.
            sender = new OscSender(InetAddress.getByName(ApplicationRcf.settings.deviceAddress), 8000);
            Log.d("createSender", String.format("Sender: %1$s:%2$d", sender.address.toString(), sender.port));
         } catch (Exception ex) {
            ex.printStackTrace();
            Log.d("createSender", String.format("Failed to create sender:\n%1$s", ex.getMessage()));
            sender = null;
         }
         if (sender != null) {
            sender.running = true;
            sender.thread = new Thread(sender);
            sender.thread.start();
            setLinkState(LinkState.Connecting);
         }
         if (sender == null) {
            // The nested call takes the offline branch, which also stops the receiver that was
            // just started.
            setConnectionMode(ConnectionMode.Offline);
            return;
         }

         // Start polling immediately
         pollRunnable.run();
      }
      else {
         // Polling is removed before the sender is closed. stopSender also sets the link to
         // Disconnected; because the mode is already Offline, no reconnect timer is armed.
         pollHandler.removeCallbacks(pollRunnable);
         stopSender();
         stopReceiver();
      }
   }

   /**
    * Sends nothing unless dimEnabled is set. The address uses the two-digit prefix form,
    * /00/00/pl_000, with the float 1.
    */
   public void sendPing() {
      if (CommandDispatcher.getInstance().dimEnabled) {
         Object[] args = { 1f };
         String address = String.format(Locale.ROOT, "/%02d/%02d/%s_%03d", 0x00, 0x00, "pl", 0);
         OscMessage msg = new OscMessage(address, args);
         sendBundle(new OscBundle(new OscArgument[] { msg }, OscBundle.IMMEDIATE));
      }
   }

   /**
    * Each number is zero-padded to four digits: group 0x65, channel 3 and command 0x10 give
    * /0101/0003/0016.
    */
   public void sendFloat(int grp, int ch, int cmd, Float value) {
      Object[] args = { value };
      OscMessage msg = new OscMessage(String.format(Locale.ROOT, "/%04d/%04d/%04d", grp, ch, cmd), args);
      sendBundle(new OscBundle(new OscArgument[] { msg }, OscBundle.IMMEDIATE));
   }

   public void sendText(int grp, int ch, int cmd, String value) {
      Object[] args = { value };
      OscMessage msg = new OscMessage(String.format(Locale.ROOT, "/%04d/%04d/%04d", grp, ch, cmd), args);
      sendBundle(new OscBundle(new OscArgument[] { msg }, OscBundle.IMMEDIATE));
   }

   /**
    * Uses two-digit numbers and a prefix with a three-digit index, so prefix "pl" and index 0 on
    * group 0 and channel 0 give /00/00/pl_000.
    */
   public void sendString(int grp, int ch, String prefix, int index, String value) {
      Object[] args = { value };
      OscMessage msg = new OscMessage(String.format(Locale.ROOT, "/%02d/%02d/%s_%03d", grp, ch, prefix, index), args);
      sendBundle(new OscBundle(new OscArgument[] { msg }, OscBundle.IMMEDIATE));
   }

   public void sendBytes(int grp, int ch, int cmd, byte[] value) {
      Object[] args = { value };
      OscMessage msg = new OscMessage(String.format(Locale.ROOT, "/%04d/%04d/%04d", grp, ch, cmd), args);
      sendBundle(new OscBundle(new OscArgument[] { msg }, OscBundle.IMMEDIATE));
   }

   /**
    * Synchronized, so sends from the request task and the UI thread are queued one at a time.
    * Bundles are silently dropped unless online and ready. Only the first packet is logged, so an
    * empty bundle throws inside the try and is only logged. The bundle is added to the sender's
    * queue rather than written here.
    */
   public final synchronized void sendBundle(OscBundle bundle) {
      if (isOnline() && ready) {
         try {
            OscArgument[] messages = new OscArgument[bundle.packets.size()];
            bundle.packets.toArray(messages);
            Log.d("sendBundle", String.format("Sending message: %1$s", messages[0].toString()));

            if (sender != null) {
               sender.queue.add(bundle);
            }
         } catch (Exception ex) {
            ex.printStackTrace();
            Log.e("sendBundle", String.format("Failed to send bundle:\n%1$s", ex.getMessage()));
         }
      }
   }

   /**
    * Only odd channels pass. Group 1 also needs channel 20 or below, group 0x1A (26) takes any odd
    * channel, and every other group is false: (1,19) is true, while (1,21) and (1,4) are false.
    * Negative odd values pass the parity test because -3 % 2 is -1.
    */
   public static boolean isValidPair(int group, int channel) {
      if (channel % 2 == 0)
         return false;
      switch (group) {
         case 0x01:
            return channel <= 20;
         case 0x1A:
            return true;
      }
      return false;
   }

   /**
    * Channels 1 to 20, the same range as isChannel1To20; 0 is the master slot.
    */
   public static boolean isInputSlot(int channel) {
      return channel > 0x00 && channel <= 0x14;
   }

   public static boolean isMasterSlot(int channel) {
      return channel == 0x00;
   }

   public static boolean isFxPage(int page) {
      return page >= 0x02 && page <= 0x05;
   }

   public static boolean isFirstFxReturnSlot(int channel) {
      return channel == 0x15;
   }

   public static boolean isOutputGroup(int group) {
      return group == 0x00 || group == 0x1A;
   }

   public static boolean isInputPage(int page) {
      return page == 0x01;
   }

   /**
    * Anything above 24, so it does not overlap the returns at 21 to 24.
    */
   public static boolean isDcaSlot(int channel) {
      return channel > 0x18;
   }

   /**
    * Channels 21 to 24; 21 alone also matches isFirstFxReturnSlot.
    */
   public static boolean isFxReturnSlot(int channel) {
      return channel > 0x14 && channel <= 0x18;
   }

   public static boolean isChannel1To20(int channel) {
      return channel >= 0x01 && channel <= 0x14;
   }

   /**
    * Pages 6 to 13; pages 2 to 5 are FX pages and page 1 is the input page.
    */
   public static boolean isMixPage(int page) {
      return page >= 0x06 && page <= 0x0D;
   }

}
