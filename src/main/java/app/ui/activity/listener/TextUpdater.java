/*
 * Runnable that sets the given text on the given TextView when run; both are fixed at
 * construction.
 */
package app.ui.activity.listener;

import android.widget.TextView;

public final class TextUpdater implements Runnable {
    public final TextView view;
    public final String text;

    public TextUpdater(final TextView view, final String text) {
        this.view = view;
        this.text = text;
    }

    @Override
    public final void run() {
        this.view.setText(this.text);
    }
}
