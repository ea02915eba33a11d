/*
 * Popup menu listener bound to one file name; any item click forwards that name and the chosen
 * item to XlsActivity.deleteXlsFile.
 */
package app.ui.activity.listener;

import android.view.MenuItem;
import android.widget.PopupMenu;

import com.example.hpl_200x.activity.XlsActivity;

public final class XlsMenuItemListener implements PopupMenu.OnMenuItemClickListener {
    public final XlsActivity activity;
    public final String fileName;

    public XlsMenuItemListener(final XlsActivity activity, final String fileName) {
        this.activity = activity;
        this.fileName = fileName;
    }

    @Override
    public final boolean onMenuItemClick(final MenuItem menuItem) {
        this.activity.deleteXlsFile(this.fileName, menuItem);
        // True marks the click as handled.
        return true;
    }
}
