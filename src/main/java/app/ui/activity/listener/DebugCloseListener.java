/*
 * Click handler that closes the debug screen by finishing the DebugAct it was built with,
 * whichever view was clicked.
 */
package app.ui.activity.listener;

import android.view.View;

import com.example.hpl_200x.activity.DebugAct;

public final class DebugCloseListener implements View.OnClickListener {
    public final DebugAct activity;

    public DebugCloseListener(final DebugAct activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(final View view) {
        this.activity.finish();
    }
}
