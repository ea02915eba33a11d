package app.ui.activity.listener;

import com.example.hpl_200x.activity.DebugAct;
import com.example.hpl_200x.dialog.XlsDialog;

public final class DebugSaveListener implements XlsDialog.XlsDialogSureOnClick {
    public final DebugAct activity;

    public DebugSaveListener(final DebugAct activity) {
        this.activity = activity;
    }

    /**
     * The password update runs on a new thread, so verifyPassword must not touch views directly.
     */
    @Override
    public final void saveFileName(final String password) {
        // The database update runs off the UI thread
        new Thread(() -> this.activity.verifyPassword(password)).start();
    }
}
