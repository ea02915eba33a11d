/*
 * Share button handler that sends the holder's content text, read when the button is clicked, to
 * the adapter's xlsShareFunction callback.
 */
package app.ui.adapter.listener;

import android.view.View;

import com.example.hpl_200x.adapter.XlsAdapter;

public final class XlsShareListener implements View.OnClickListener {
    public final XlsAdapter.XlsHolder holder;
    public final XlsAdapter.XlsInterface listener;

    public XlsShareListener(final XlsAdapter.XlsHolder holder, final XlsAdapter.XlsInterface listener) {
        this.holder = holder;
        this.listener = listener;
    }

    @Override
    public final void onClick(final View view) {
        this.listener.xlsShareFunction(this.holder.content.getText().toString());
    }
}
