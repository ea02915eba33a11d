/*
 * Row click handler that passes the text in the holder's content view to the xlsItemClick
 * callback.
 */
package app.ui.adapter.listener;

import android.view.View;

import com.example.hpl_200x.adapter.XlsAdapter;

public final class XlsItemClickListener implements View.OnClickListener {
    public final XlsAdapter.XlsHolder holder;
    public final XlsAdapter.XlsInterface listener;

    public XlsItemClickListener(final XlsAdapter.XlsHolder holder, final XlsAdapter.XlsInterface listener) {
        this.holder = holder;
        this.listener = listener;
    }

    @Override
    public final void onClick(final View view) {
        // The text is read at click time rather than at bind time, so it matches whatever the
        // recycled holder shows now.
        this.listener.xlsItemClick(this.holder.content.getText().toString());
    }
}
