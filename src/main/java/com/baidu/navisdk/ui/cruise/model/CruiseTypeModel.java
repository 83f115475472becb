/*
 * Lazily creates one shared instance and packs update type, assist type and speed into a Bundle
 * under fixed string keys.
 */
package com.baidu.navisdk.ui.cruise.model;

import android.os.Bundle;

public class CruiseTypeModel {
	
	private static CruiseTypeModel mInstance = null;
	
	public static CruiseTypeModel getInstance()
	{
		if(mInstance == null)
		{
			mInstance = new CruiseTypeModel();
		}
		
		return mInstance;
	}
	
	public Bundle getData(int updateType, int assistType, int speed)
	{
		// A new Bundle is built on every call, so callers never share one.
		Bundle data = new Bundle();
		
		data.putInt("updatetype", updateType);
		data.putInt("assisttype", assistType);
		data.putInt("speed", speed);
		
		return data;
	}

}
