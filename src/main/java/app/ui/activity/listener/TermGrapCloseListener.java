/*
 * Click handler that finishes the TermGrapAct passed to its constructor, closing that screen; the
 * clicked view itself is ignored.
 */
package app.ui.activity.listener;

import android.view.View;

import com.example.hpl_200x.activity.TermGrapAct;

public final class TermGrapCloseListener implements View.OnClickListener {
    public final TermGrapAct activity;

    public TermGrapCloseListener(final TermGrapAct activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(final View view) {
        this.activity.finish();
    }
}
