/*
 * Runnable that hands a new WelcomeCheckTask to the welcome activity's UI thread, so the check may
 * be started from any thread.
 */
package app.ui.activity.listener;

import com.example.hpl_200x.activity.WelAct;

public final class WelcomeStarter implements Runnable {
    public final WelAct activity;

    public WelcomeStarter(final WelAct activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        this.activity.runOnUiThread(new WelcomeCheckTask(this.activity));
    }
}
