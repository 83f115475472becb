/*
 * Displays the user's profile fields, read once from static AppConfig values when the screen is
 * created, and starts a RemainingTimeTask bound to this activity. The plate number and MSISDN
 * fields are disabled, gender 0 displays as male and every other value as female, and the back
 * image closes the screen. The floating view is hidden on pause and shown on resume when the map
 * feature is enabled.
 */
package com.example.pmyihang;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.example.util.AppConfig;

public class CMyInfoActivity extends Activity implements View.OnClickListener {

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cmy_info);
		loadUserInfo();
	}

	/**
	 * Kept as a field, unlike the other inputs, so it stays reachable after loadUserInfo returns.
	 */
	EditText pttOnCs;

	private void loadUserInfo(){
		EditText plateNO = (EditText) findViewById(R.id.MyInfoActivity_ET_PlateNO);
		EditText msisdn = (EditText) findViewById(R.id.MyInfoActivity_ET_MSISDN);
		ImageView backImage = (ImageView) findViewById(R.id.CMyInfoActivity_TV_Back);
		EditText userName = (EditText) findViewById(R.id.MyInfoActivity_ET_UserName);
		EditText gender = (EditText) findViewById(R.id.MyInfoActivity_ET_Gender);
		EditText mobilePhone = (EditText) findViewById(R.id.MyInfoActivity_ET_Mobilephone);
		EditText assistantPhone = (EditText) findViewById(R.id.MyInfoActivity_AssistantPhone);
		pttOnCs = (EditText) findViewById(R.id.MyInfoActivity_PTTOnCS);

		// The task receives this activity and is started before the text fields are filled.
		RemainingTimeTask task = new RemainingTimeTask(this);
		task.execute(new String[] {});
		
		// Plate number and MSISDN are shown but cannot be edited.
		plateNO.setEnabled(false);
		msisdn.setEnabled(false);
		
		mobilePhone.setText(AppConfig.mobilePhone);
		assistantPhone.setText(AppConfig.assistantNumber);
		userName.setText(AppConfig.userName);
		// Only 0 maps to "男"; any other value, including unexpected codes, shows "女".
		if(AppConfig.gender == 0 ){
			gender.setText("男");
		}else{
			gender.setText("女");
		}

		plateNO.setText(AppConfig.plateNo);
		msisdn.setText(AppConfig.userMsisdn);
		backImage.setOnClickListener(this);
	}
	
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.CMyInfoActivity_TV_Back:
			this.finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onPause() {
		// The floating view is hidden only when it exists and the map feature is on; onResume
		// mirrors this check.
		if(CMainActivity.floatingView != null && AppConfig.mapEnabled)
			CMainActivity.floatingView.hide();
		super.onPause();
	}

	@Override
	protected void onResume() {
		if(CMainActivity.floatingView != null && AppConfig.mapEnabled)
			CMainActivity.floatingView.show();
		super.onResume();
	}

}
