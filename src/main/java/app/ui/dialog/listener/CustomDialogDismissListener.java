/*
 * Click handler that dismisses the CustomDialog it was built with; the clicked view is not used.
 */
package app.ui.dialog.listener;

import android.view.View;

import com.example.hpl_200x.dialog.CustomDialog;

public final class CustomDialogDismissListener implements View.OnClickListener {
    public final CustomDialog dialog;

    public CustomDialogDismissListener(final CustomDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(final View view) {
        this.dialog.dismiss();
    }
}
