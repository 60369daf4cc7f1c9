package app.mixer.ui;

import com.daldevik.m20myremote.views.MainActivity;

/**
 * Runnable that calls {@code MainActivity.runBuildMainView} for the given
 * {@link MainActivity}.
 */
public class ActivityRefresher implements Runnable {
    /**
     * Set once in the constructor and kept for the runnable's lifetime.
     */
    public final MainActivity activity;

    public ActivityRefresher(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.buildMainView();
    }
}
