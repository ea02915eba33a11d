package app.ui.fragment.callback;

import com.example.hpl_200x.R;
import com.example.hpl_200x.fragment.SettingFrg;

public final class PasswordErrorRunnable implements Runnable {
    public final SettingFrg fragment;

    public PasswordErrorRunnable(final SettingFrg fragment) {
        this.fragment = fragment;
    }

    /**
     * Must run on the UI thread because it shows a toast.
     */
    @Override
    public final void run() {
        this.fragment.showToast(this.fragment.getStr(R.string.password_error));
    }
}
