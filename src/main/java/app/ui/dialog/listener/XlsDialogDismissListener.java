/*
 * Click handler that dismisses the XlsDialog given at construction, whatever view triggered it.
 */
package app.ui.dialog.listener;

import android.view.View;

import com.example.hpl_200x.dialog.XlsDialog;

public final class XlsDialogDismissListener implements View.OnClickListener {
    public final XlsDialog dialog;

    public XlsDialogDismissListener(final XlsDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(final View view) {
        this.dialog.dismiss();
    }
}
