/*
 * Click handler that finishes the XlsActivity given at construction, closing that screen
 * regardless of which view was clicked.
 */
package app.ui.activity.listener;

import android.view.View;

import com.example.hpl_200x.activity.XlsActivity;

public final class XlsCloseListener implements View.OnClickListener {
    public final XlsActivity activity;

    public XlsCloseListener(final XlsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(final View view) {
        this.activity.finish();
    }
}
