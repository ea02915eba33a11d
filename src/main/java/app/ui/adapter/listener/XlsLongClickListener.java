/*
 * Long-press handler that passes a view fixed at construction, plus the holder's current content
 * text, to xlsItemLongClick.
 */
package app.ui.adapter.listener;

import android.view.View;

import com.example.hpl_200x.adapter.XlsAdapter;

public final class XlsLongClickListener implements View.OnLongClickListener {
    public final XlsAdapter.XlsHolder holder;
    public final XlsAdapter.XlsInterface listener;
    public final View view;

    public XlsLongClickListener(final XlsAdapter.XlsHolder holder, final XlsAdapter.XlsInterface listener, final View view) {
        this.holder = holder;
        this.listener = listener;
        this.view = view;
    }

    @Override
    public final boolean onLongClick(final View view) {
        this.listener.xlsItemLongClick(this.view, this.holder.content.getText().toString());
        // Returning false leaves the long press unconsumed, so the view's own handling continues
        // and the release can still count as a click.
        return false;
    }
}
