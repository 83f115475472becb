/*
 * Fetches a reverse-geocoding JSON reply for one fan off the UI thread, then writes the formatted
 * address into that fan's record and its place text. doInBackground hands the URL array to
 * fetchAddress, which returns the response body, or an empty string on a non-200 status or error.
 * onPostExecute passes that string to showAddress on the UI thread, which parses it with Gson into
 * a Geocoder. Any parse failure, including an empty body, is caught there and leaves the row
 * unchanged.
 */
package com.example.adapter;

import android.os.AsyncTask;
import android.util.Log;
import android.widget.TextView;

import com.example.net_entity_gson.CFans;
import com.example.net_entity_gson.Geocoder;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.InputStreamReader;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

class GeocodeTask extends AsyncTask{

	/**
	 * The view and position are captured when the task starts; position indexes adapter.fans when
	 * the result arrives.
	 */
	private TextView addressView;
	private int position;
	
	final FansAdapter adapter;
	
	public GeocodeTask(FansAdapter adapter, TextView addressView, int position) {
		super();
		this.adapter = adapter;
		this.addressView = addressView;
		this.position = position;
	}

	protected String fetchAddress(String... parm) {  
		//拿到地址之后将这个String类型的变量lString返回，返回到 onPostExecute() 方法
		
		String lString = "";
		
		// Only the first URL is used.
		String serverAddress = parm[0];
		
		HttpClient httpClient = new DefaultHttpClient(); 
		HttpGet httpRequest = new HttpGet(serverAddress); 
		
		try { 
	   		HttpResponse httpResponse = httpClient.execute(httpRequest);
	   		 
	   		// A non-200 status leaves lString empty, and so does an exception, which is only
	   		// logged.
	   		if(httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK)
	   		{ 
	   			HttpEntity httpEntity = httpResponse.getEntity(); 
		   		InputStreamReader isr = new InputStreamReader(httpEntity.getContent(), "utf-8");
		   		StringBuilder sb = new StringBuilder();  
		   		// Reads one UTF-16 char at a time until read() returns -1 at end of stream.
		   		for (int i = isr.read(); i != -1; i = isr.read()) {  
		   			sb.append((char) i);  
		   		}
		   		isr.close();
		   		lString = sb.toString();
	   		} 
	   		
		}catch(Exception e) {
		   Log.i("ProcessLog",e.toString()); 
		}finally { 
		   // Runs on both success and failure; each task makes and shuts down its own client.
		   httpClient.getConnectionManager().shutdown(); 
		} 
		return lString;
	}
	
	
	//当 doInBackground()方法中有数据返回时 onPostExecute()方法会被立刻调用，返回值类型必须和 doInBackground()方法中的返回值要类型一致。  
	protected void showAddress(String result) { 
	  super.onPostExecute(result); 
	  try {
		Gson gson=new GsonBuilder().serializeNulls().create();    
		// Gson returns null for an empty string, so the dereference on the next line throws and
		// the catch below skips the update.
		Geocoder object = gson.fromJson(result, Geocoder.class);
		String address=object.result.formatted_address;  //取出地址
		//序列化之后要操作的东西。
		((CFans)adapter.fans.get(position)).POIName = address;
		// The view captured when the task started may now belong to another row after recycling.
		if (Integer.valueOf(position).equals(addressView.getTag()))
			addressView.setText(address + "," +adapter.fans.get(position).Speed + "km/h,方向:" + adapter.fans.get(position).Heading);
		
	  } catch (Exception e) {
		e.printStackTrace();
	  }
	} 

	@Override 
	protected Object doInBackground(Object... params) { 
	  return fetchAddress((String[])params); 
	}

	@Override 
	protected void onPostExecute(Object result) { 
	  // Runs on the UI thread, so showAddress may touch the TextView.
	  showAddress((String)result); 
	}

	
	//其他需要重写的方法
	@Override 
	protected void onPreExecute() {  //doinbackground()方法之前被调用
	  super.onPreExecute(); 
	}
	
}
