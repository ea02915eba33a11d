/*
 * Shows a graph of a saved spreadsheet: the file name comes from the "data" extra, the file under
 * parentFile is parsed into XlsBean rows on a background thread, and a non-empty result goes to
 * the graph fragment declared in the layout.
 */
package com.example.hpl_200x.activity;

import android.os.Bundle;
import android.widget.ImageButton;

import androidx.annotation.Nullable;

import com.example.hpl_200x.R;
import com.example.hpl_200x.base.BaseActivity;
import com.example.hpl_200x.bean.XlsBean;
import com.example.hpl_200x.fragment.GrapFrag;
import com.example.hpl_200x.utils.XlsUtils;

import app.ui.activity.listener.TermGrapCloseListener;

import java.io.File;
import java.util.ArrayList;

public class TermGrapAct extends BaseActivity {
  private GrapFrag grapFrag; //繪圖Fragment
  private ImageButton back; //返回
  
  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_term_grap);
    String fileName = getIntent().getStringExtra("data");
    back = findViewById(R.id.term_atom_grap_back);
    grapFrag = (GrapFrag) getSupportFragmentManager().findFragmentById(R.id.term_grap_frag);
    // Sized for 3000 rows at the start; larger files just grow the list.
    ArrayList<XlsBean> list = new ArrayList<>(3000);
    //開始解析exc表
    new Thread(() -> {
      File atomXls = new File(parentFile + "/" + fileName);
      // A missing file, or one that parses to no rows, leaves the graph empty.
      if(atomXls.exists()) { //存在
        XlsUtils.readExcelData(list, atomXls);
        if(list.size() > 0) {
          grapFrag.setArray(list);
        }
      }
    }).start();
    back.setOnClickListener(new TermGrapCloseListener(this));
  }
}
