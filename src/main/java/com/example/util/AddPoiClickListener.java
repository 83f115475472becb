/*
 * Saves a named point of interest when its dialog's button is clicked. The text typed into the
 * field becomes the title, and the point and address given to the constructor fill in the stored
 * item. An empty title, or one that already exists in the navigation history, only shows a message
 * and leaves the dialog open. Otherwise the item goes into the history through NavigateHistoryDao
 * and the dialog closes.
 */
package com.example.util;

import android.content.Context;
import android.view.View;
import android.widget.EditText;

import com.baidu.nplatform.comapi.basestruct.GeoPoint;
import com.example.database.NavigateHistoryDao;
import com.example.model.ItemInfo;

class AddPoiClickListener implements View.OnClickListener {
   private final EditText value;
   private final Context context;
   private final String address;
   private final GeoPoint point;

   AddPoiClickListener(EditText value, Context context, GeoPoint point, String address) {
      this.value = value;
      this.context = context;
      this.point = point;
      this.address = address;
   }

   @Override
   public void onClick(View view) {
      String title = this.value.getText().toString();
      // Whitespace-only input is not trimmed, so it passes this test and becomes a title.
      if(title != null && !title.equals("")) {
         if(NavigateHistoryDao.hasNavigateHistoryName(title)) {
            CommonUtil.showToast(this.context, "\u540d\u79f0\"" + title + "\"\u7684\u5174\u8da3\u70b9\u5df2\u5b58\u5728,\u8bf7\u4f7f\u7528\u5176\u4ed6\u540d\u79f0\uff01", 0);
            // Focus goes back to the field so the user can type a different name at once, and the
            // dialog stays up.
            this.value.setFocusable(true);
            this.value.setFocusableInTouchMode(true);
            this.value.requestFocus();
            this.value.requestFocusFromTouch();
         } else {
            ItemInfo item = new ItemInfo();
            // E6-named units are degrees times 100,000, e.g. 39.9 becomes 3990000. Y holds
            // latitude and X holds longitude.
            item.positionY = this.point.getLatitudeE6();
            item.positionX = this.point.getLongitudeE6();
            item.subtitle = String.valueOf(this.address) + "(x:" + this.point.getLatitudeE6() + ",y:" + this.point.getLongitudeE6() + ")";
            item.title = title;
            item.itemType = 10;
            NavigateHistoryDao.insertNavigateHistory(item);
            CommonUtil.showToast(this.context, "\u589e\u52a0\u5174\u8da3\u70b9\"" + title + "\"\u6210\u529f.", 1);
            CommonUtil.dismissDialog();
         }
      } else {
         CommonUtil.showToast(this.context, "\u5174\u8da3\u70b9\u540d\u79f0\u4e0d\u80fd\u4e3a\u7a7a\uff01", 0);
      }

   }
}
