/*
 * Activity that hands each intent it gets in onCreate and onNewIntent, together with itself, to
 * wxApi.a, using an object built by n.a from WxConfig.appId; the two a overloads then decide
 * whether to close. Any request finishes the activity. A response whose a() is 3 finishes it, one
 * whose a() is 4 is read as an app-extend message and then finishes, and any other value leaves it
 * open.
 */
package com.example.pmyihang.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;

import com.example.pmyihang.R;
import com.tencent.mm.sdk.openapi.WXAppExtendObject;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.e;
import com.tencent.mm.sdk.openapi.f;
import com.tencent.mm.sdk.openapi.m;
import com.tencent.mm.sdk.openapi.n;

public class WXEntryActivity extends Activity implements f{
	
	private e wxApi;
	private void closeActivity() {
		this.finish();
	}
	private void handleAppExtend(m res){
		WXMediaMessage wxMsg = res.b;
		// Throws ClassCastException if the message's media object is not a WXAppExtendObject.
		WXAppExtendObject obj = (WXAppExtendObject)wxMsg.mediaObject;
		
		StringBuffer msg = new StringBuffer();
	    msg.append("description: ");
	    msg.append(wxMsg.description);
	    msg.append("\n");
	    msg.append("extInfo: ");
	    msg.append(obj.extInfo);
	    msg.append("\n");
	    msg.append("filePath: ");
	    msg.append(obj.filePath);
	 
		finish();
	}
	
	@Override
	public void a(com.tencent.mm.sdk.openapi.a resp) {
		switch (resp.a()) {
		case 3:
			closeActivity();
			break;
		case 4:
			handleAppExtend((m)resp);
			break;
		default:
			break;
		}
	}

	@Override
	public void a(com.tencent.mm.sdk.openapi.b req) {
		// The switch has only a default branch, so every request finishes the activity whatever
		// req.a holds.
		switch (req.a) {	
		default:
			finish();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wxentry);
		
		// wxApi is assigned here, so onNewIntent relies on onCreate having run first.
		wxApi = n.a(this, WxConfig.appId, false);
	    wxApi.a(getIntent(), this);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes later getIntent calls return this new intent rather than the launching
		// one.
		this.setIntent(intent);
		wxApi.a(intent, this);
	}
}
