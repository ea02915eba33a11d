/*
 * Base activity giving screens shared helpers: resource strings, short toasts, a yes/no dialog,
 * sharing a saved table through the system chooser, and copying an asset file into the cache.
 * parentFile is the one place the table folder is named, and shareFunction builds its file path
 * from it.
 */
package com.example.hpl_200x.base;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.example.hpgs_bluetooth.common.Constant;
import com.example.hpl_200x.R;
import com.example.hpl_200x.dialog.CustomDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class BaseActivity extends AppCompatActivity {

    /**
     * 表格保存目录，与 BaseFragment.saveData2Xls 写入的目录相同（不带结尾的 /）
     */
    public String parentFile = Environment.getExternalStorageDirectory().getAbsolutePath() + Constant.XLS_FILE_NAME + "/xls";

    public String getStr(int resource) { return getResources().getString(resource);}

    /**
     * 吐司提示
     * @param s 内容
     */
    public void showToast(String s) {
        // Uses the application context, so the toast does not hold a reference to this activity.
        Toast.makeText(getApplicationContext(), s, Toast.LENGTH_SHORT).show();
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
        new CustomDialog(context, content, listener)
                .show();
    }

    /**
     * 通过系统分享发送表格文件
     * @param fileName 文件名
     */
    public void shareFunction(String fileName) {
        File file = new File(parentFile + "/" + fileName);
        Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", file);
        Intent intent = new Intent(Intent.ACTION_SEND);
        // The spreadsheet MIME type lets the chooser list only apps that accept such files.
        intent.setType("application/vnd.ms-excel");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        // Without this flag the receiving app could not open the content URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(Intent.createChooser(intent, getStr(R.string.share)));
    }

    /**
     * 把 assets 中的文件复制到缓存目录；已存在时保留（其中的密码可能已被修改）
     * @param name 文件名
     */
    public void writeDBToCache(String name) {
        File db = new File(getCacheDir(), name);
        if (db.exists()) return;
        // try-with-resources closes both streams whether the copy ends normally or throws.
        try (InputStream in = getAssets().open(name); OutputStream out = new FileOutputStream(db)) {
            byte[] buffer = new byte[4096];
            int len;
            // read returns -1 at end of stream, ending the loop; each pass writes only the len
            // bytes just read from the 4096-byte buffer.
            while ((len = in.read(buffer)) > 0) {
                out.write(buffer, 0, len);
            }
        } catch (IOException e) {
            // A failed copy is only printed; the method returns normally and the caller gets no
            // signal.
            e.printStackTrace();
        }
    }
}
