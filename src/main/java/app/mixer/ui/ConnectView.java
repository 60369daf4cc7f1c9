/*
 * Builds the startup connection screen: a panel on a black background holding a logo, Offline and
 * Connect buttons, and a mixer IP field. A button next to the field fills in a fixed address. The
 * screen also has a status line, a spinner, an operation progress bar with its caption, and a
 * footer showing the installed package version. Connect hands the typed IP to the application
 * settings and then tells the ConnectListener; Offline only tells the listener. The show...
 * methods and reset switch the screen between idle, connecting, connected, failed and
 * initializing, changing the spinner, the status text and colour, and whether the inputs can be
 * used. Positions are offsets from leftOffset and topOffset inside a panel width+450 wide and 450
 * tall.
 */
package app.mixer.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.ui.ViewUtils;

import com.daldevik.ApplicationRcf;
import com.daldevik.m20myremote.R;

import java.util.Locale;

public class ConnectView extends FrameLayout {
    /**
     * leftOffset centres a 420-wide column in a panel width+450 wide. For width 300 the panel is
     * 750 wide and leftOffset is 375-210 = 165, so the 418-wide labels end at 583. A topOffset of
     * -48 lifts every row placed from it by 48 pixels.
     */
    public ConnectView(Context context, ConnectListener listener, int width) {
        super(context);

        this.listener = listener;
        int halfWidth = width / 2;
        this.width = width;
        topOffset = -48;
        this.leftOffset = (450+this.width) / 2 - 210;
        // buildLayout comes last because it reads width, leftOffset and topOffset.
        buildLayout();
    }

    /**
     * Groups the four user inputs so an attempt in progress can lock them all and a finished one
     * can unlock them together.
     */
    private void setButtonsEnabled(boolean enabled) {
        offlineButton.setEnabled(enabled);
        connectButton.setEnabled(enabled);
        ipField.setEnabled(enabled);
        wifiButton.setEnabled(enabled);
    }

    public void addSpinner() {
        spinner = new ProgressBar(getContext());
        spinner.setIndeterminate(true);
        // MULTIPLY tints the default indeterminate drawable with the given colour.
        spinner.getIndeterminateDrawable().setColorFilter(0xFFF5A800, PorterDuff.Mode.MULTIPLY);
        spinner.setVisibility(View.INVISIBLE);
        // The 37-pixel spinner sits at leftOffset+191, so its centre, about leftOffset+209, lines
        // up with the middle of the 418-wide column.
        ViewUtils.addViewWithMargins(panel, spinner, 37, 37, leftOffset+191, topOffset+243);
    }

    public void addConnectButton() {
        int left = leftOffset + 203;
        connectButton = createButton("Connect", left, topOffset+192);
        connectButton.setTextColor(getResources().getColorStateList(R.color.button_textcolor));
        connectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty or missing field reaches settings.connect as null rather than an empty
                // string. The listener is told only after settings.connect returns.
                String ip = ipField.getText()==null || ipField.getText().length()==0 ? null : ipField.getText().toString();
                ApplicationRcf.settings.connect(getContext(), ip);
                if (ConnectView.this.listener!=null) {
                    ConnectView.this.listener.onConnect();
                }
            }
        });
    }

    /**
     * The label is right-aligned in a 200-wide box at leftOffset. The field starts 42 pixels right
     * of the Connect button's left edge and holds the stored mixer IP.
     */
    public void addIpField() {
        int left = leftOffset+203+42;
        int top = topOffset + 385;
        createLabel("Mixer IP Address:", 200, leftOffset, top);
        ipField = createInputField(ApplicationRcf.settings.mixerIp, 160, left, top);
    }

    @SuppressLint("RtlHardcoded")
    public void addLabels() {
        // Rows: operation caption at topOffset+354, status at topOffset+299 just above the
        // operation bar at topOffset+329, and the footer at topOffset+448.
        int top = this.topOffset + 169 + 150+35;
        operationText = ViewUtils.addTextView(panel, ApplicationRcf.helveticaTypeface, Typeface.NORMAL, 13, ContextCompat.getColor(getContext(), R.color.label), 418, leftOffset, top, null);
        top = this.topOffset + 299;
        statusText = ViewUtils.addTextView(panel, ApplicationRcf.helveticaTypeface, Typeface.NORMAL, 17, ContextCompat.getColor(getContext(), R.color.label_big), 418, leftOffset, top, null);

        top = this.topOffset + 400 + 48;
        TextView textview = ViewUtils.addTextViewWithMargins(panel, ApplicationRcf.helveticaTypeface, Typeface.NORMAL, 14, ContextCompat.getColor(getContext(), R.color.label_big), 97, 56, leftOffset+93, top, "(C) 2019");
        textview.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
        ViewUtils.addTextViewWithMargins(panel, ApplicationRcf.helveticaBoldTypeface, Typeface.BOLD, 14, ContextCompat.getColor(getContext(), R.color.label_big), 41, 56, leftOffset+189, top, "ACME");
        textview = ViewUtils.addTextViewWithMargins(panel, ApplicationRcf.helveticaTypeface, Typeface.NORMAL, 14, ContextCompat.getColor(getContext(), R.color.label_big), 73, 56, leftOffset+229, top, "srl");
        textview.setGravity(Gravity.CENTER_VERTICAL  | Gravity.LEFT);
        // The version box is 130 wide, placed so its right edge is 20 pixels inside the right edge
        // of the panel, which is width+450 wide.
        versionText = ViewUtils.addTextViewWithMargins(panel, ApplicationRcf.helveticaItalicTypeface, Typeface.ITALIC, 13, ContextCompat.getColor(getContext(), R.color.label), 130, 56, this.width+450-130-20, top, null);
        versionText.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
        TextView version = versionText;
        Context con = getContext();
        PackageInfo pi;
        try {
            pi = con.getPackageManager().getPackageInfo(con.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException ex) {
            pi = null;
        }
        // Locale.US keeps the build number in ASCII digits whatever the device locale. For
        // versionName 2.1 and versionCode 37 the text reads "2.1 build 37".
        String packageVersion = String.format(Locale.US, "%1$s build %2$d", pi.versionName, pi.versionCode);
        version.setText(packageVersion);
    }

    public void addOfflineButton() {
        offlineButton = createButton("Offline", leftOffset, topOffset + 192);
        offlineButton.setTextColor(getResources().getColorStateList(R.color.button_textcolor));
        offlineButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ConnectView.this.listener!=null) {
                    ConnectView.this.listener.onOffline();
                }
            }
        });
    }

    public void addOperationBar() {
        Bitmap minTrack = ApplicationRcf.bitmaps.sliderMinTrack;
        Bitmap maxTrack = ApplicationRcf.bitmaps.sliderMaxTrack;
        // Starts hidden; setOperation shows it whenever a caption is set.
        operationBar = new DualTrackSliderView(getContext(), minTrack, maxTrack, 0, 1);
        operationBar.setVisibility(View.INVISIBLE);
        ViewUtils.addViewWithMargins(panel, operationBar, 418, 30, leftOffset, topOffset+185+144);
    }

    public void addWifiButton() {
        wifiButton = createButton("Wi-Fi dongle default", leftOffset+203, topOffset+385+30);
        wifiButton.setTextColor(getResources().getColorStateList(R.color.button_textcolor));
        wifiButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only fills the field with a fixed address; nothing connects until Connect is
                // pressed.
                ipField.setText("192.168.20.1");
            }
        });
    }

    public float getOperationProgress() {
        return operationBar.getProgress();
    }

    /**
     * The panel is a fixed width+450 by 450 box centred in this frame, and the logo is centred by
     * subtracting half its 280 width from the panel's midpoint. Each add... call sets a field that
     * the show..., reset and set... methods use directly, so buildLayout must finish before any of
     * them runs.
     */
    public void buildLayout() {
        setBackgroundColor(0xFF000000);

        int width = this.width+450;
        panel = new RelativeLayout(getContext());
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, 450);
        params.gravity = Gravity.CENTER;
        panel.setLayoutParams(params);

        ViewUtils.addImageView(panel, R.drawable.startup_x2, 280, 120, (450+this.width)/2 - 140, 20);
        addOfflineButton();
        addConnectButton();
        addOperationBar();
        addSpinner();
        addIpField();
        addWifiButton();
        addLabels();
        addView(panel);
    }

    /**
     * Hides the spinner and restores the normal colour, but leaves the inputs disabled from
     * showConnecting.
     */
    public void showConnected() {
        spinner.setVisibility(View.INVISIBLE);
        statusText.setTextColor(ContextCompat.getColor(getContext(), R.color.label_big));
        statusText.setText("Mixer successfully connected.");
    }

    /**
     * Locks the inputs while the attempt runs; the status colour stays as it was.
     */
    public void showConnecting() {
        setButtonsEnabled(false);
        spinner.setVisibility(View.VISIBLE);
        statusText.setText("Connecting to mixer...");
    }

    /**
     * Restores the normal colour and unlocks the inputs so the user can retry or go offline.
     */
    public void showFailed() {
        spinner.setVisibility(View.INVISIBLE);
        statusText.setTextColor(ContextCompat.getColor(getContext(), R.color.label_big));
        statusText.setText("Connection failed.");
        setButtonsEnabled(true);
    }

    /**
     * Uses the accent colour. The spinner stays hidden and the inputs stay locked until reset or
     * showFailed.
     */
    public void showInitializing() {
        setButtonsEnabled(false);
        spinner.setVisibility(View.INVISIBLE);
        statusText.setText("Initializing... please wait...");
        setStatusAccent(true);
    }

    /**
     * Returns the screen to idle: no status text, normal colour, inputs enabled, operation bar
     * hidden and progress 0.
     */
    public void reset() {
        spinner.setVisibility(View.INVISIBLE);
        statusText.setText(null);
        setStatusAccent(false);
        setButtonsEnabled(true);
        setOperation(null);
        setOperationProgress(0);
    }

    /**
     * A null caption also hides the bar; any non-null text, even an empty one, shows it.
     */
    public void setOperation(String operation) {
        operationBar.setVisibility(operation==null ? View.INVISIBLE : View.VISIBLE);
        operationText.setText(operation);
    }

    public void setOperationProgress(float progress) {
        operationBar.setProgress(progress);
    }

    public void setStatusAccent(boolean enabled) {
        statusText.setTextColor(ContextCompat.getColor(getContext(), enabled ? R.color.label_big_accent : R.color.label_big));
    }

    public TextView createLabel(String text, int width, int x, int y) {
        TextView textview = ViewUtils.addTextViewWithMargins(panel, ApplicationRcf.helveticaTypeface, Typeface.NORMAL, 16, Color.WHITE, width, 30, x, y, text);
        textview.setGravity(Gravity.RIGHT);
        return textview;
    }

    /**
     * The helper is called with 150x48. The method then sets 215x48 layout params at (left, top)
     * and adds the button to panel; its right and bottom margins are measured against 450.
     */
    public final Button createButton(CharSequence text, int left, int top) {
        int width = 215;
        int height = 48;
        Button button = ViewUtils.createButton(panel, R.drawable.button_medium, ApplicationRcf.helveticaTypeface, 16, Color.WHITE, 150, 48, left, top, text);
        RelativeLayout panel = this.panel;
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
        params.leftMargin = left;
        params.topMargin = top;
        params.rightMargin = 450 - left - width;
        params.bottomMargin = 450 - top - height;
        button.setLayoutParams(params);
        panel.addView(button);
        return button;
    }

    /**
     * Puts the cursor after the initial text and turns off keyboard suggestions.
     */
    public EditText createInputField(String text, int width, int x, int y) {
        EditText edittext = ViewUtils.addEditText(panel, ApplicationRcf.helveticaTypeface, Typeface.NORMAL, 14.0f, ContextCompat.getColor(getContext(), R.color.edittext_textcolor), width, 30, x, y, text);
        edittext.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        edittext.setSelection(edittext.getText().length());
        edittext.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        return edittext;
    }

    public interface ConnectListener {
        void onConnect();
        void onOffline();
    }

    public final ConnectListener listener;
    public ProgressBar spinner;

    public TextView statusText;
    public RelativeLayout panel;
    public EditText ipField;
    public Button connectButton;
    public Button wifiButton;
    public Button offlineButton;
    public DualTrackSliderView operationBar;
    public TextView operationText;
    /**
     * leftOffset and topOffset are the origin of the whole control column.
     */
    public final int leftOffset;
    public final int topOffset;
    public final int width;
    public TextView versionText;
}
