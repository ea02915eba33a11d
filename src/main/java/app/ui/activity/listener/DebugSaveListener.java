package app.ui.activity.listener;

import com.example.hpl_200x.activity.DebugAct;
import com.example.hpl_200x.dialog.XlsDialog;

public final class DebugSaveListener implements XlsDialog.XlsDialogSureOnClick {
    public final DebugAct activity;

    public DebugSaveListener(final DebugAct activity) {
        this.activity = activity;
    }

    /**
     * The save runs on a new thread, so saveXlsFile must not touch views directly.
     */
    @Override
    public final void saveFileName(final String s) {
        // Saving runs off the UI thread
        new Thread(() -> this.activity.saveXlsFile(s)).start();
    }
}
