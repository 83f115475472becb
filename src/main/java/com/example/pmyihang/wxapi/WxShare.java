/*
 * Shares the app's download page to WeChat. Each shareWebpage call builds a new wxApi from
 * WxConfig.appId and shows a short toast asking the user to install WeChat if wxApi.a() returns
 * false. Otherwise it builds a webpage message titled with the app name, with a fixed description
 * and a compressed logo thumbnail, and passes it in a j request to wxApi.a.
 */
package com.example.pmyihang.wxapi;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.Toast;

import com.example.pmyihang.R;
import com.example.util.AppConfig;
import com.example.util.CommonUtil;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;
import com.tencent.mm.sdk.openapi.e;
import com.tencent.mm.sdk.openapi.j;
import com.tencent.mm.sdk.openapi.n;

public class WxShare {
	private e wxApi;
	
	/**
	 * Appends the current epoch milliseconds to the prefix, so "webpage" becomes "webpage"
	 * followed by the millisecond count; a null prefix gives the milliseconds alone.
	 */
	private String buildTransactionId(String string) {
		return string == null ? String.valueOf(System.currentTimeMillis())
				: string + System.currentTimeMillis();
	}
	public void shareWebpage(Context context) {
		this.wxApi = n.a(context, WxConfig.appId,true);
		if (!this.wxApi.a()) {
			CommonUtil.showToast(context, "请先安装微信。", Toast.LENGTH_SHORT);
		} else {
			this.wxApi.a(WxConfig.appId);
			
		    WXWebpageObject webpage = new WXWebpageObject();
		    webpage.webpageUrl = AppConfig.appDownloadUrl;
		    WXMediaMessage msg = new WXMediaMessage(webpage);
		    msg.title = context.getString(R.string.app_name);
		    msg.description = context.getString(R.string.app_name)+"，实时在线，随时响应司机/车主发起的即时问询，为司机/车主解决一切大大小小路途上行车、用车问题。";

		    Bitmap thumb = BitmapFactory.decodeResource(context.getResources(), R.drawable.logo);
		    // Passing true lets the compressor recycle its scaled copy once the PNG bytes are
		    // written.
		    msg.thumbData = BitmapCompressor.compressBitmap(thumb, true);

		    j req1 = new j();				  
		    req1.a_3 = buildTransactionId("webpage");
		    req1.b = msg;
		    req1.c = 0;
		    this.wxApi.a(req1);
		}
	}
}
