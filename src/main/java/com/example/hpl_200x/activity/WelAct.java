/*
 * Splash screen: it plays the launcher image once as a GIF, checks location and storage
 * permissions, and when they are in place posts WelcomeStarter after a delay; a refused request
 * closes the screen. Every onStart also calls writeDBToCache with the same database name that
 * DebugAct opens from the cache directory.
 */
package com.example.hpl_200x.activity;

import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.example.hpgs_bluetooth.common.Constant;
import com.example.hpl_200x.R;
import com.example.hpl_200x.base.BaseActivity;

import app.ui.activity.listener.WelcomeStarter;

public class WelAct extends BaseActivity {
  /**
   * Created in onCreate before checkBlePermission, which posts to it.
   */
  private Handler handler = null; //用於延遲
  private final Runnable runnable = new WelcomeStarter(this);
  //定位及SD卡讀寫權限
  private final String[] permission = {ACCESS_FINE_LOCATION, WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE};
  
  //檢查藍牙權限
  public void checkBlePermission() {
    //0代表已允許
    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) { //>= 6.0
      // All three must already be granted; if any is missing, all three are requested together
      // under code 1. Below Android 6.0 permissions come with the install, so the delay starts
      // straight away.
      if(ContextCompat.checkSelfPermission(this, ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
          ContextCompat.checkSelfPermission(this, WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
          ContextCompat.checkSelfPermission(this, READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
        //跳到MainAct
        handler.postDelayed(runnable, 4000); //延遲四秒
      } else {
        //false，因此跳啟動確認視窗
        ActivityCompat.requestPermissions(this, permission, 1);
      }
    } else {
      //跳到MainAct
      handler.postDelayed(runnable, 4000); //延遲四秒
    }
  }
  
  private RequestListener<GifDrawable> requestListener = new RequestListener<GifDrawable>() {
    
    //當資源加载成功后执行
    @Override
    public boolean onResourceReady(GifDrawable resource, Object model, Target<GifDrawable> target, DataSource dataSource, boolean isFirstResource) {
      /**
       * 设置gif的播放次数，这里设置1代表只播放一次
       * 如果不设置，默认是无限循环播放
       */
      resource.setLoopCount(1);
      // Returning false lets Glide still put the GIF into the view, with the loop count already
      // changed.
      return false;
    }
    
    //資源加載失敗後執行
    @Override
    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<GifDrawable> target, boolean isFirstResource) {
      // Returning false leaves failure handling to Glide's default.
      return false;
    }
    
  };
  
  @Override
  public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
  }
  
  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_wel);
    // The no-argument Handler binds to the calling thread's looper, here the main thread.
    handler = new Handler();
    //檢測是否有權限
    checkBlePermission();
    ImageView gifImageView = findViewById(R.id.gif_welcome);
    //播放gif圖
    Glide.with(this).asGif().listener(requestListener).load(R.mipmap.ic_launcher_round).into(gifImageView);
  }
  
  @Override
  public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
    // requestCode即所声明的权限获取码，在requestPermissions时传入
    // 若不允许，则將其關閉
    if(requestCode == 1) {
      // Only the first result, location, decides; an empty result from a cancelled request closes
      // the screen, and the delay here is 3.5 s rather than 4 s.
      if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
        //跳到MainAct
        handler.postDelayed(runnable, 3500); //延遲3.5秒
      } else {
        //關閉APP
        finish();
      }
    }
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
  }
  
  @Override
  public void onDestroy() {
    // A splash left during the delay opens no main screen later.
    handler.removeCallbacks(runnable);
    super.onDestroy();
  }
  
  @Override
  public void onStart() {
    super.onStart();
    // Runs on every start, not only the first.
    writeDBToCache(Constant.SQLITE_NAME);
  }
}
