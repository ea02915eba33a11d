/*
 * Gives a card a press effect: touching down grows it to 109% around its center over 250 ms and
 * holds that size, and every later event of the same gesture clears the animation so the card
 * snaps back.
 */
package com.example.hpgs_bluetooth.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.ScaleAnimation;

import androidx.cardview.widget.CardView;

public class CustomCardView extends CardView {
  
  public CustomCardView(Context context, AttributeSet attrs){       // 記得要加入 (Context, AttributeSet) 的建構子
    super(context, attrs);
  }
  
  @Override
  public boolean onTouchEvent(MotionEvent event) {
    if(event.getAction() == MotionEvent.ACTION_DOWN) {
      // The pivot is in pixels taken from integer halves, so a card 301 px wide pivots at x = 150.
      ScaleAnimation scaleAnimation = new ScaleAnimation(1, 1.09f, 1, 1.09f, getWidth()/2, getHeight()/2);
      scaleAnimation.setDuration(250);     // 持續時間
      scaleAnimation.setFillAfter(true);   // 動作結束後保持最終狀態
      this.startAnimation(scaleAnimation); // 從原本尺寸 → 放大成1.09倍
    } else {
      clearAnimation();
    }
    return true;                           // 回傳true，這個觸發事件就會被結束
  }
  
}
