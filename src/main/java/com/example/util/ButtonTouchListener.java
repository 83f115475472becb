package com.example.util;

import android.view.MotionEvent;
import android.view.View;

/**
 * Gives a button a pressed look (dimmed) while it is touched. Returns false, so the button's
 * click listener still runs.
 */
public class ButtonTouchListener implements View.OnTouchListener {
   @Override
   public boolean onTouch(View v, MotionEvent event) {
      switch(event.getAction()) {
      case MotionEvent.ACTION_DOWN:
         v.setAlpha(0.6f);
         break;
      case MotionEvent.ACTION_UP:
      // A cancelled touch, such as a parent taking over the gesture, must also restore full
      // opacity, or the button stays dimmed.
      case MotionEvent.ACTION_CANCEL:
         v.setAlpha(1.0f);
         break;
      default:
         break;
      }

      return false;
   }
}
