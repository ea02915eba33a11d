/*
 * Lists the files in the folder held by parentFile and lets the user open, share or delete one.
 * When there is nothing to show, an empty-state text replaces the list. A single Runnable re-reads
 * the folder and pushes the names into the XlsAdapter. onCreate posts it once, and deleteXlsFile
 * posts it again after removing a file, so the list is rebuilt from disk rather than edited in
 * place. Row clicks, long clicks and share taps come back through the XlsInterface callbacks.
 */
package com.example.hpl_200x.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.hpl_200x.R;
import com.example.hpl_200x.adapter.XlsAdapter;
import com.example.hpl_200x.base.BaseActivity;

import app.ui.activity.listener.XlsCloseListener;
import app.ui.activity.listener.XlsMenuItemListener;

import java.io.File;

public class XlsActivity extends BaseActivity implements XlsAdapter.XlsInterface {

    private RecyclerView recyclerView;
    private XlsAdapter xlsAdapter = null;
    private ImageButton back;
    private TextView nullFile;

    private final Handler handler = new Handler();
    /**
     * Posted only after onCreate has found recyclerView and nullFile, so it runs on the handler's
     * looper with both views already set.
     */
    private final Runnable runnable = () -> {
        File xls = new File(parentFile);
        if (xls.exists()) {
            // 此目录存在
            // list() gives null when the folder cannot be read; it is shown as empty.
            final String[] files = xls.list();
            runOnUiThread(() -> {
                if (files != null && files.length > 0) {
                    recyclerView.setVisibility(View.VISIBLE);
                    nullFile.setVisibility(View.GONE);
                    if (xlsAdapter != null) xlsAdapter.setXlsData(files);
                }
                else {
                    recyclerView.setVisibility(View.GONE);
                    nullFile.setVisibility(View.VISIBLE);
                }
            });
        }
        else {
            // 此目录文件不存在
            recyclerView.setVisibility(View.GONE);
            nullFile.setVisibility(View.VISIBLE);
        }
    };

    private PopupMenu popupMenu = null;

    /**
     * 删除当前点击的文件，并刷新UI
     * @param fileName 标题
     * @param item item
     * @return true
     */
    public boolean deleteXlsFile(String fileName, MenuItem item) {
        // The path is built by plain concatenation, so fileName is expected to be a bare entry
        // name like those that list() returns.
        final File xls = new File(parentFile + "/" + fileName);
        // 若文件存在，则删除没文件
        if (xls.exists()) xls.delete();
        // 刷新当前视图
        handler.post(runnable);
        // Returns true whatever the delete outcome, because the result of delete() is ignored.
        return true;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.xls_activity);

        recyclerView = findViewById(R.id.xlsActivity_RecyclerView);
        back = findViewById(R.id.xlsActivity_back);
        nullFile = findViewById(R.id.xlsActivity_GS_null);

        final LinearLayoutManager manager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(manager);

        // The null check keeps an adapter that already exists; this activity is passed both as the
        // Context and as the callback target.
        if (xlsAdapter == null) xlsAdapter = new XlsAdapter(this, this);
        recyclerView.setAdapter(xlsAdapter);

        handler.post(runnable);

        back.setOnClickListener(new XlsCloseListener(this));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    public void showPopupMenu(View view, final String fileName) {
        // An earlier menu is only dropped, not dismissed. The new one is anchored to the
        // long-pressed row and carries that row's file name to its item listener.
        if (popupMenu != null) popupMenu = null;
        popupMenu = new PopupMenu(this, view);
        popupMenu.getMenuInflater().inflate(R.menu.xls_menu, popupMenu.getMenu());
        popupMenu.show();

        popupMenu.setOnMenuItemClickListener(new XlsMenuItemListener(this, fileName));
    }

    @Override
    public void xlsItemClick(String fileName) {
        // Starts an activity by action string rather than by class, so some installed activity
        // must declare this action or startActivity throws; the file name travels in the "data"
        // extra.
        final Intent intent = new Intent("com.example.hpl_200x.activity.TermGrapAct");
        intent.putExtra("data", fileName);
        startActivity(intent);
    }

    @Override
    public void xlsItemLongClick(View view, String fileName) {
        showPopupMenu(view, fileName);
    }

    @Override
    public void xlsShareFunction(String fileName) {
        // Sharing is handed to shareFunction with only the bare file name.
        shareFunction(fileName);
    }
}
