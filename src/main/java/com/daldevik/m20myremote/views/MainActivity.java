/*
 * Runs a full-screen remote-control screen for a device. On the first layout pass,
 * ScaleFrameLayout works out one scale factor by comparing the screen with a 450x450 reference
 * frame. It then swaps that frame for a ConnectView progress screen, and buildMainView later puts
 * the scaled mixer page beneath it. Link-state callbacks from the shared CommandDispatcher move
 * the progress screen through connecting, connected and failed. Once connected, a timed animation
 * runs for operationDuration ms, and then onCollectingDataDone checks the firmware and shows the
 * page. Dialog shows and dismissals that the fragment manager rejects are queued and replayed in
 * onPostResume.
 */
package com.daldevik.m20myremote.views;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import app.device.control.CommandDispatcher;
import app.device.control.CommandDispatcher.ClockListener;
import app.device.control.CommandDispatcher.IndexListener;
import app.device.control.CommandDispatcher.ModelListener;
import app.device.control.CommandDispatcher.ViewListener;
import app.device.control.DeviceConnection;
import app.device.control.DeviceConnection.ConnectionMode;
import app.device.control.DeviceConnection.LinkState;
import app.mixer.strips.MixerPageView;
import app.mixer.ui.ActivityRefresher;
import app.mixer.ui.ConnectView;
import app.mixer.ui.ConnectView.ConnectListener;
import app.ui.Activatable;
import app.ui.InputListener;
import app.ui.LedIndicatorView;
import app.ui.LevelSource;
import app.ui.LoadingPopupView;
import app.ui.ToggleImageButton;
import app.ui.ViewUtils;
import app.ui.WrapContentDialog;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.daldevik.m20myremote.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Locale;

@SuppressLint("NewApi")
public class MainActivity extends FragmentActivity implements LevelSource, InputListener, ConnectListener, ClockListener,
        ViewListener, ModelListener, IndexListener {

    /**
     * Minimum accepted by onCollectingDataDone when online; a lower or unparseable version drops
     * back to offline with a message.
     */
    public static final int REQUIRED_FIRMWARE_VERSION = 158;

    /**
     * Length in milliseconds of the receiving-data animation; with 750 ms elapsed, updateProgress
     * gets phase 0.5.
     */
    public static float operationDuration = 1500f;
    /**
     * System.nanoTime() stamp taken by applyDeviceState on Connected; updateProgress measures
     * elapsed time from it.
     */
    public long operationStartTime;

    // Elements
    public FrameLayout rootFrame;
    /**
     * 450x450 reference frame whose measured size gives the scale; set to null once layoutRunnable
     * has finished with it.
     */
    public FrameLayout scaleFrame;
    public RelativeLayout mainView;

    /**
     * The only page currently added to views; onCollectingDataDone makes it the visible, active
     * one.
     */
    public MixerPageView contentView;
    public ArrayList<View> views = new ArrayList<View>();

    public LedIndicatorView toggleButton;
    public ToggleImageButton powerButton;

    // State
    public boolean scaleDone = false;
    /**
     * Uniform factor applied to every view tree and returned by getLevel; stays 1 until
     * layoutRunnable runs.
     */
    public float scale = 1;
    /**
     * Extra unscaled width added to contentWidth on screens wider than the reference aspect;
     * always even because of the halve, truncate and double step.
     */
    public int offsetX = 0;
    public int contentWidth = 450;
    /**
     * Created while the activity is constructed, so updateRunnable runs on the main thread's
     * looper.
     */
    public Handler handler = new Handler();

    public ConnectView progressView;
    public FirebaseAnalytics analytics;
    public View activeView;
    /**
     * Reposted every 50 ms by scheduleProgressUpdate while the progress animation runs.
     */
    public Runnable updateRunnable = new Runnable() {
        @Override
        public void run() {
            updateProgress();
        }
    };

    // Core elements
    public ConnectionMode connectionState = ConnectionMode.Offline;

    public DeviceConnection connection;
    public CommandDispatcher device;
    /**
     * Last link state handled by onLinkStateChanged, which ignores repeats of it.
     */
    public LinkState deviceState = LinkState.Disconnected;

    // Open dialogs
    public BusyDialogFragment busyDialog = null;
    /**
     * Shows that threw IllegalStateException, replayed in onPostResume with the message as the
     * tag.
     */
    public LinkedList<PendingDialog> pendingDialogs = new LinkedList<>();
    /**
     * Dismissals that threw IllegalStateException, retried in onPostResume.
     */
    public LinkedList<DialogFragment> pendingDismissals = new LinkedList<>();

    /**
     * Serves the scale factor to views and dialogs that size themselves from it.
     */
    @Override
    public float getLevel() {
        return scale;
    }

    public Context getContext() {
        return this;
    }

    public DeviceConnection getConnection() {
        return connection;
    }

    /**
     * Root frame that posts layoutRunnable after each layout pass, so the sizes it reads are
     * final.
     */
    public class ScaleFrameLayout extends FrameLayout {
        public ScaleFrameLayout(Context context) {
            super(context);
        }

        @Override
        public void onLayout(boolean changed, int left, int top, int right, int bottom) {
            super.onLayout(changed, left, top, right, bottom);

            post(layoutRunnable);
        }

        // Computes the scaling, then builds the content
        public Runnable layoutRunnable = new Runnable() {
            @Override
            public void run() {
                // Later layout passes return here, so scaling and view building happen once; this
                // also matters because scaleFrame is null afterwards.
                if (scaleDone) {return;}

                {
                    FrameLayout mainFrame = scaleFrame;
                    FrameLayout frame = rootFrame;

                    DisplayMetrics metrics = frame.getResources().getDisplayMetrics();
                    // metrics.density is factor for "dp" size (e.g. 1.5f).
                    // metrics.densityDpi is measure of dots per inch (e.g. 480)
                    scale = 1;
                    // The larger side is taken as width and the smaller as height, so either
                    // orientation gives the same result.
                    int screenWidth = frame.getWidth() > frame.getHeight() ? frame.getWidth() : frame.getHeight();
                    int screenHeight = frame.getWidth() > frame.getHeight() ? frame.getHeight() : frame.getWidth();
                    // Screen height converted to dp.
                    float dp = screenHeight / metrics.density;
                    // True when the height lies in [384, 384.5) dp; density 2.0 then gives scale
                    // 1.0.
                    if ((int)(dp*2) == 768){
                        // Special case: half the density is used as scale
                        scale = metrics.density / 2;
                    }
                    else {
                        // Ratios of screen pixels to the reference frame's measured pixels.
                        float scaleX = screenWidth / (float)mainFrame.getWidth();
                        float scaleY = screenHeight / (float)mainFrame.getHeight();
                        // The smaller ratio makes the content fit both ways: a 2000x1080 screen on
                        // a 450x450 frame gives scaleX 4.44 and scaleY 2.4, so scale 2.4.
                        if (scaleX <= scaleY) {
                            scale = scaleX;
                        }
                        else {
                            // Center the content
                            scale = scaleY;
                            // With scale 2.4 the width is 833.33 units, so dx is 383.33; halving
                            // and truncating gives 191, and doubling gives offsetX 382.
                            float wInDp = screenWidth / scale;
                            float dx = wInDp - mainFrame.getWidth();
                            offsetX = ((int)(dx/2)) * 2;
                        }
                    }
                    String msg = String.format("screen: %1$dx%2$d density: %3$f (%4$d dpi) scale: %5$f offset: %6$d",
                            screenWidth, screenHeight, metrics.density, metrics.densityDpi, scale, offsetX);
                    Log.d("computeScale", msg);

                    ViewUtils.scaleViewTree(mainFrame, scale, true);
                }

                // Act on results of earlier computeScale
                scaleDone = true;
                // Content widens by the slack; 450 + 382 = 832 in the example above.
                contentWidth += offsetX;
                progressView = new ConnectView(MainActivity.this, MainActivity.this, offsetX);
                progressView.showInitializing();

                FrameLayout.LayoutParams progressParams = new FrameLayout.LayoutParams(contentWidth, 450);
                progressParams.gravity = Gravity.CENTER;
                progressView.setLayoutParams(progressParams);
                ViewUtils.scaleViewTree(progressView, getLevel(), true);
                // Drops the reference frame, so the progress view is the only child until
                // buildMainView inserts mainView beneath it.
                rootFrame.removeAllViews();
                rootFrame.addView(progressView);

                scaleFrame = null;
                // Queued to run after the progress view has been attached.
                rootFrame.post(new ActivityRefresher(MainActivity.this));
            }
        };
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Relax the thread policy
        {
            // permitAll stops StrictMode from flagging disk or network work on this thread.
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }

        analytics = FirebaseAnalytics.getInstance(MainActivity.this);

        // Initialize core elements
        device = CommandDispatcher.getInstance();
        // Ties this activity, as listener, to the dispatcher singleton shared across the app.
        connection = new DeviceConnection(this, device);

        // Build main layout
        rootFrame = new ScaleFrameLayout(this);

        // The centred 450x450 frame whose laid-out size is the denominator in layoutRunnable.
        scaleFrame = new FrameLayout(getContext());
        FrameLayout.LayoutParams scaleParams = new FrameLayout.LayoutParams(450, 450);
        scaleParams.gravity = Gravity.CENTER;
        scaleFrame.setLayoutParams(scaleParams);
        rootFrame.addView(scaleFrame);

        setContentView(rootFrame);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Goes offline, then removes this activity from the dispatcher lists that buildMainView
        // added it to.
        getConnection().setConnectionMode(ConnectionMode.Offline);
        device.viewListeners.remove(this);
        device.clockListeners.remove(this);
        device.deviceStatusListeners.remove(this);
        device.channelListeners2.remove(this);
    }

    /**
     * A deferred show: the fragment and the tag to show it with.
     */
    public static class PendingDialog {
        public final DialogFragment fragment;
        public final String message;
        public PendingDialog(DialogFragment fragment, String message) {
            this.fragment = fragment;
            this.message = message;
        }
    }

    @Override
    public void onPostResume() {
        super.onPostResume();

        // Dispatch previously deferred actions

        for (DialogFragment dialog : pendingDismissals)
        {
            // Dismissals run before deferred shows, so a queued show is not removed by a stale
            // dismissal.
            dialog.dismiss();
        }
        pendingDismissals.clear();

        for (PendingDialog pending : pendingDialogs)
        {
            pending.fragment.show(getSupportFragmentManager(), pending.message);
        }
        pendingDialogs.clear();
    }

    /**
     * Non-cancelable popup showing the "message" argument. It must be hosted by MainActivity
     * because of the cast, and must have arguments set, as onKeyNamed does.
     */
    public static class BusyDialogFragment extends DialogFragment {
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            FragmentActivity activity = getActivity();
            if (activity == null) {
                throw new IllegalStateException("Fragment " + this + " not attached to an activity.");
            }
            MainActivity mainActivity = (MainActivity)activity;

            // Compute UI
            LoadingPopupView view;
            view = new LoadingPopupView(getContext());
            view.setMessage(getArguments().getString("message"));
            ViewUtils.scaleViewTree(view, mainActivity.getLevel(), true);
            WrapContentDialog dialog = new WrapContentDialog(view);

            // Apply settings: not cancelable
            setCancelable(false);
            Dialog myDialog = getDialog();
            if (myDialog != null) {
                myDialog.setCancelable(false);
            }

            return dialog;
        }
    }

    @Override
    public void onStart() {
        // Turns polling on before super.onStart; running pollRunnable directly starts a poll cycle
        // right away rather than waiting for the handler.
        device.setConnectionActive(getConnection(), true);
        device.repoll();
        device.pollRunnable.run();

        super.onStart();
    }

    @Override
    public void onStop() {
        // Removes any queued poll before marking the connection inactive, so no poll fires for a
        // stopped activity.
        device.pollHandler.removeCallbacks(device.pollRunnable);
        device.setConnectionActive(getConnection(), false);

        super.onStop();
    }

    /**
     * Needs progressView, which layoutRunnable creates, because resetToOffline at the end uses it.
     * Children are laid out in unscaled 450-high units, and the whole tree is then scaled once.
     */
    public final void buildMainView()
    {
        FrameLayout frame = rootFrame;

        {
            Log.d("buildMainView", "starting...");
            mainView = new RelativeLayout(this);

            ViewUtils.addImageView(mainView,
                    R.drawable.remote_back_2x,
                    134,
                    450, contentWidth - 134, 0);

            powerButton = ToggleImageButton.create(mainView,
                    R.drawable.rcf_off, R.drawable.rcf_on,
                    80, 80, contentWidth - 80, 0);
            // The power button stays dimmed until onLinkStateChanged reports Connected.
            setPowerEnabled(false);

            RelativeLayout.LayoutParams pageParams;
            View view;
            // Hidden until onCollectingDataDone brings it to the front.
            view = contentView = new MixerPageView(this, getConnection(), offsetX);
            {
                pageParams = new RelativeLayout.LayoutParams(contentWidth, 450);
                pageParams.leftMargin = 0;
                pageParams.topMargin = 0;
                view.setLayoutParams(pageParams);
                view.setVisibility(View.INVISIBLE);
                mainView.addView(view);
                views.add(view);
            }

            // Some adjustments
            addToggleButton();

            // Now layout the whole activity
            FrameLayout.LayoutParams mainParams = new FrameLayout.LayoutParams(contentWidth, 450);
            mainParams.gravity = Gravity.CENTER;
            mainView.setLayoutParams(mainParams);
            ViewUtils.scaleViewTree(mainView, getLevel(), true);

            // Index 0 puts mainView below the progress view, which keeps covering it until it is
            // hidden.
            frame.addView(mainView, 0);


            // Initial distributions
            device.viewListeners.add(this);
            onTextEntered(device.hostName);
            onKeyPressed(device.depth);
            onKeyNamed(device.statusCode, device.statusText);
            onConfirmed(device.ready);

            this.device.addClockListener(this);

            this.device.deviceStatusListeners.add(this);
            onModelChanged(this.device.deviceModel);

            // Initial population
            this.device.channelListeners2.add(this);
            onChannelChanged(this.device.channelCount);
            onBandChanged(this.device.channelLimit);
            onIndexF(this.device.selectedSend);
            onIndexE(this.device.cursor2);

            Log.d("buildMainView", "done.");

            // Starts in offline mode with the progress screen visible.
            resetToOffline();
        }
    }

    public boolean isOnline(){
        return connectionState == ConnectionMode.Online;
    }

    /**
     * Reached when the progress animation ends or straight from onOffline.
     */
    public final void onCollectingDataDone()
    {
        Log.d("onCollectingDataDone", "Startup done.");

        if (isOnline()) {
            // A missing version counts as too old.
            Integer version = CommandDispatcher.firmwareVersion(CommandDispatcher.getInstance().connectionText(getConnection()));
            boolean ok = (version != null) && version >= REQUIRED_FIRMWARE_VERSION;
            if (!ok) {
                resetToOffline();
                String required = String.format(Locale.getDefault(), "Requires firmware ver. %d or newer", REQUIRED_FIRMWARE_VERSION);
                ViewUtils.showMessageDialog(this, required, "request_firmware_update");
                return;
            }
        }

        final View view = contentView;

        // Log whatever is being popped up
        try {
            logChildViewActivation(view);
        }
        catch (Exception ex){
            // Do nothing
        }

        // Bring to front
        for (View subView : views){
            int visibility = View.INVISIBLE;
            if (subView == view) {
                visibility = View.VISIBLE;
            }
            subView.setVisibility(visibility);
        }

        // Update activity states
        if (activeView != null && activeView instanceof Activatable) {
            ((Activatable) activeView).setActive(false);
        }
        activeView = view;
        if (activeView != null && activeView instanceof Activatable) {
            ((Activatable) activeView).setActive(true);
        }

        progressView.setVisibility(View.INVISIBLE);
    }

    // Progress animation UI Updates

    @Override
    public void onConnect()
    {
        getConnection().setConnectionMode(ConnectionMode.Online);
    }

    @Override
    public void onOffline()
    {
        // Default to the M20 model and notify model listeners
        DeviceConnection.DeviceModel model = DeviceConnection.DeviceModel.M20;
        if (device.deviceModel != model) {
            device.deviceModel = model;
            ArrayList<ModelListener> listeners = device.deviceStatusListeners;
            if (listeners != null) {
                for (ModelListener listener : listeners) {
                    if (listener != null) {
                        listener.onModelChanged(device.deviceModel);
                    }
                }
            }
        }
        onCollectingDataDone();
    }

    public final void updateProgress()
    {
        // Elapsed nanoseconds become milliseconds and then a fraction of operationDuration:
        // 1,500,000,000 ns over 1500 ms gives phase 1, which ends the animation.
        float phase = ((float)(System.nanoTime() - operationStartTime))/1e6f/operationDuration;
        if (phase >= 1) {
            progressView.setOperation(null);
            progressView.setOperationProgress(0);
            onCollectingDataDone();
        }
        else {
            progressView.setOperationProgress(phase);
            scheduleProgressUpdate();
        }
    }

    public void resetToOffline() {
        getConnection().setConnectionMode(ConnectionMode.Offline);

        // Reset UI
        progressView.reset();

        progressView.setVisibility(View.VISIBLE);
    }

    public void addToggleButton() {
        // Add 'toggle' button (which shows outstanding actions)
        toggleButton = new LedIndicatorView(getContext());
        ViewUtils.addViewWithMargins(mainView, toggleButton, 20, 20, contentWidth - 20 - 2, 60);
    }

    @Override
    public void onConnectionModeChanged(ConnectionMode mode)
    {
        // Repeated modes are ignored; only a change to Offline has an effect here.
        if (mode == connectionState) {return;}

        connectionState = mode;

        if (mode == ConnectionMode.Offline) {
            applyDeviceState(LinkState.Disconnected);
        }
    }

    public final void cancelProgressUpdate(){
        handler.removeCallbacks(updateRunnable);
    }

    public void scheduleProgressUpdate(){
        // Removing before posting keeps at most one pending update.
        handler.removeCallbacks(updateRunnable);
        handler.postDelayed(updateRunnable, 50);
    }

    /**
     * Dims the power button unless the flag is set
     */
    public final void setPowerEnabled(boolean flag) {
        // Full opacity when enabled, 64 of 255 when dimmed.
        powerButton.setAlpha(flag ? 255 : 64);
    }


    public final void applyDeviceState(final LinkState state){
        // Acts only while the progress screen is visible; after onCollectingDataDone hides it,
        // link changes leave it alone.
        boolean connectShown = progressView.getVisibility() == View.VISIBLE;
        if (connectShown) {
            if (state == LinkState.Connecting){
                progressView.showConnecting();
            }
            else if (state == LinkState.Connected){
                progressView.showConnected();

                // Show polling state
                Log.d("onStartCollectingData", "Startup...");
                progressView.setOperation("Receiving data...");
                progressView.setOperationProgress(0);
                operationStartTime = System.nanoTime();
                scheduleProgressUpdate();
            }
            else if (state == LinkState.Disconnected){
                // Stops any running animation so updateProgress cannot later call
                // onCollectingDataDone after a failure.
                progressView.showFailed();

                cancelProgressUpdate();
                progressView.setOperation(null);
                progressView.setOperationProgress(0);
            }
        }
    }


    /**
     * Also turns off the toggle indicator that key 1 in onKeyNamed switches on.
     */
    public final void dismissBusyDialog() {
        dismissFragment(busyDialog);
        busyDialog = null;
        toggleButton.setToggleState(false);
    }

    public void dismissFragment(final DialogFragment fragment) {
        if (fragment == null) return;

        // A fragment still queued was never shown, so removing its first queued entry is enough.
        boolean hadBeenPending = false;
        for (int index = 0; index < pendingDialogs.size() && !hadBeenPending; ++index) {
            PendingDialog pending = pendingDialogs.get(index);
            if (pending.fragment == fragment) {
                pendingDialogs.remove(index);
                hadBeenPending = true;
            }
        }

        if (!hadBeenPending) {
            try {
                // dismiss throws IllegalStateException after the state is saved; the fragment is
                // queued for onPostResume.
                fragment.dismiss();
            }
            catch (IllegalStateException ex) {
                pendingDismissals.add(fragment);
            }
        }
    }

    @Override
    public void onLinkStateChanged(final LinkState state)
    {
        // Callbacks may arrive off the main thread; the state check and all UI work run on it.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (state == deviceState) {return;}
                // Counts as a reconnect only when the link goes straight from Disconnected to
                // Connected.
                boolean reconnected = (state == LinkState.Connected) && (deviceState == LinkState.Disconnected);
                deviceState = state;

                applyDeviceState(state);
                setPowerEnabled(state == LinkState.Connected);
                // All data is requested when connecting starts, or on a reconnect while the
                // dispatcher is syncing.
                if (state == LinkState.Connecting || (reconnected && device.syncing)) {
                    // Core data request
                    connection.requestAllData();
                }
                if (state == LinkState.Disconnected) {
                    dismissBusyDialog();
                }

                if (state == LinkState.Connected) {
                    dismissFragment(null);
                }
            }

        });
    }

    @Override
    public void onKeyPressed(int key)
    {
    }

    @Override
    public void onKeyNamed(int key, String msg)
    {
        // 0: cancel busy, 1: start busy, 3: critical busy with message
        if (key == 0) {
            dismissBusyDialog();
        }
        else if (key == 1) {
            toggleButton.setToggleState(true);
        }
        else if (key == 3) {
            // Any earlier busy dialog is dismissed first, so at most one is tracked; other key
            // values do nothing.
            dismissFragment(busyDialog);
            busyDialog = null;

            busyDialog = new BusyDialogFragment();
            Bundle args = new Bundle();
            args.putString("message", msg);
            busyDialog.setArguments(args);
            showFragment(busyDialog, "critical_busy");
        }
    }

    // Other
    @Override
    public void showFragment(final DialogFragment fragment, final String message){
        // show throws IllegalStateException once instance state is saved; the show is queued for
        // onPostResume.
        try {
            fragment.show(getSupportFragmentManager(), message);
        }
        catch (IllegalStateException ex){
            // Handle separately.
            pendingDialogs.add(new PendingDialog(fragment, message));
        }
    }

    /**
     * Registered in buildMainView, but this and the handlers below do nothing in this activity.
     */
    @Override
    public void onModelChanged(DeviceConnection.DeviceModel model) {
    }

    @Override
    public void onVersionChanged(String s) {}

    @Override
    public void onReset(){}

    @Override
    public void onConfirmed(boolean b) {}

    @Override
    public void onTextEntered(String s) {}

    @Override
    public void onIndexSelected(int i) {}

    @Override
    public void onScrolled(int newOffset){}

    @Override
    public void onChannelChanged(int i) {}

    @Override
    public void onBandChanged(int newCount)
    {
    }

    @Override
    public void onStepped(int newOffset){}

    @Override
    public void onIndexF(int index) {}

    @Override
    public void onIndexE(int index) {}


    public void logChildViewActivation(View view)
    {
        // Log view

        Bundle bundle = new Bundle();
        // Logs the view's simple class name, or null when no view was given.
        bundle.putString("view", view == null ? null : view.getClass().getSimpleName());
        analytics.logEvent("activate_view", bundle);
    }

}
