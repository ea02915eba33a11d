/*
 * Shared helpers for the app's fragments: number formatting through one reused DecimalFormat,
 * string and layout lookup, toasts, a confirm dialog, and export of rows to a spreadsheet file.
 * saveData2Xls writes on a new thread into hpl_200x/xls under external storage. On Android 11 and
 * later it first asks for all-files access, and the answer comes back through onActivityResult
 * under request code 255. Subclasses override saveSuccess to learn that a write finished.
 */
package com.example.hpl_200x.base;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.example.hpgs_bluetooth.common.Constant;
import com.example.hpl_200x.R;
import com.example.hpl_200x.bean.FBean;
import com.example.hpl_200x.bean.XlsBean;
import com.example.hpl_200x.dialog.CustomDialog;
import com.example.hpl_200x.utils.XlsUtils;

import java.io.File;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

public class BaseFragment extends Fragment {

    /**
     * Created on first use and shared by floatData and doubleData. Each call re-applies its own
     * pattern before formatting, so one call's pattern never carries over to the next.
     */
    private DecimalFormat decimalFormat = null;

    /**
     * Example: floatData(2.5f, "0.0") applies "0.0" and returns "2.5"; the decimal separator
     * follows the default locale.
     */
    public String floatData(float data, String types) {
        if (decimalFormat == null) decimalFormat = new DecimalFormat();
        decimalFormat.applyPattern(types);
        return decimalFormat.format(data);
    }

    public String doubleData(double data, String types) {
        if (decimalFormat == null) decimalFormat = new DecimalFormat();
        decimalFormat.applyPattern(types);
        return decimalFormat.format(data);
    }

    public String getStr(int resource) { return getResources().getString(resource);}

    /**
     * True only when the default locale's language code is zh; the result is passed on to
     * XlsUtils.initExcel.
     */
    public boolean language() {
        return Locale.getDefault().getLanguage().equals("zh");
    }

    public void saveData2Xls(final List<XlsBean> data, List<FBean> fBeans, final String title, final String mod) {

        // On Android 11 and later, the empty-list check comes after the permission check, so the
        // settings screen can open even with nothing to save.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // 高版本的文件存储逻辑
            if (Environment.isExternalStorageManager()) {
                // An empty list writes nothing and does not call saveSuccess.
                if (data.isEmpty())
                    return;
                new Thread(() -> {
                    // A blank title gives a timestamp name from date(); otherwise the file name is
                    // the title plus Constant.EXT.
                    final String date = title.isEmpty() ? date(System.currentTimeMillis()) : title + Constant.EXT;
                    String file_path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/hpl_200x/xls/";
                    File file = new File(file_path);
                    if (!file.exists())
                        file.mkdirs();
                    String filePath = file.getPath() + "/" + date;
                    // initExcel is called before writeObjListToExcel on the same path, and both
                    // run on this background thread.
                    XlsUtils.initExcel(filePath, language(), mod);
                    XlsUtils.writeObjListToExcel(data, fBeans, filePath);

                    // Called on the background thread, so an override must move any UI work to the
                    // main thread.
                    saveSuccess(title);
                }).start();
            } else {
                // 未获得所有文件访问权限，跳转到设置页申请
                Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
                // The list and title are not kept, so after access is granted nothing is written
                // until this method is called again.
                intent.setData(Uri.parse("package:" + getContext().getPackageName()));
                startActivityForResult(intent, 255);
            }
        } else {
            // 低版本的文件存储逻辑
            if (data.isEmpty())
                return;
            // Below Android 11 no runtime check is made here, and the write is attempted directly.
            new Thread(() -> {
                final String date = title.isEmpty() ? date(System.currentTimeMillis()) : title + Constant.EXT;
                String file_path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/hpl_200x/xls/";
                File file = new File(file_path);
                if (!file.exists())
                    file.mkdirs();
                String filePath = file.getPath()+"/"+date;
                XlsUtils.initExcel(filePath, language(), mod);
                XlsUtils.writeObjListToExcel(data, fBeans, filePath);

                saveSuccess(title);
            }).start();
        }
    }

    public void saveSuccess(final String title) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 权限申请成功
        if (requestCode == 255 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && Environment.isExternalStorageManager()) {
            showToast(getStr(R.string.jump_manager_success));
        }
    }

    /**
     * 吐司提示
     * @param s 内容
     */
    public void showToast(String s) {
        // Needs the fragment to be attached, because getActivity() supplies the application
        // context.
        Toast toast = Toast.makeText(getActivity().getApplicationContext(), s, Toast.LENGTH_SHORT);
        toast.setText(s);
        toast.show();
    }

    /**
     * 系统时间转化 "yyyy-MM-dd-HH-mm-ss"
     * @param time      系统当前时间毫秒值
     * @return String
     */
    private String date(long time) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
        // The pattern uses the default locale and gives six dash-separated fields, from year to
        // second, before Constant.EXT is added, so two saves in the same second get the same name.
        return simpleDateFormat.format(time) + Constant.EXT;
    }

    /**
     * The parameter R is a layout resource id and hides the generated R class inside this method;
     * the view is returned without being attached to container.
     */
    public View getView(LayoutInflater inflater, ViewGroup container, int R) {
        return inflater.inflate(R, container, false);
    }

    /**
     * 弹窗提示
     * @param context 可视UI
     * @param listener 监听
     * @param content 内容
     */
    public void showAlertDialog(Context context,
                                CustomDialog.CustomSureListen listener,
                                String content) {
        // Builds the dialog with the given text and listener and shows it at once; context must be
        // one that can host a dialog.
        new CustomDialog(context, content, listener)
                .show();
    }

}
