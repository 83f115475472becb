/*
 * Fetches weather for a coordinate from the Baidu weather API. The constructor appends the
 * location to url. doInBackground runs requestWeather on a worker thread, and onPostExecute passes
 * the text to handleWeatherResult on the main thread. If the reply's error is 0, it builds a
 * NewsItem from the first result's city and the first day's weather, temperature and wind and
 * hands it to the notice thread's handler. Any failure leaves nothing posted.
 */
package com.example.util;

import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;

import com.example.conference.model.NewsItem;
import com.example.net_entity_gson.CBaiduWeather;
import com.example.pmyihang.CMainActivity;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Date;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/** 
 * 获取指定坐标所在地点的天气。
 * 
 */
public class WeatherTask extends AsyncTask  {

	private String url = "http://api.map.baidu.com/telematics/v3/weather?output=json" +
			"&ak=YOUR_BAIDU_AK";
		
	/**
	 * @param bdLongtitude
	 * @param bdLatitude
	 * @param coordTypeParam 坐标类型
	 */
	public WeatherTask(double bdLongtitude, double bdLatitude, String coordTypeParam) {
		// Longitude comes first: (116.4, 39.9, "wgs84ll") appends
		// "&location=116.4,39.9&coord_type=wgs84ll".
		url += "&location=" + bdLongtitude + "," + bdLatitude + "&coord_type=" + coordTypeParam;
	}
	
	/**
	 * params is ignored; the request uses the url built in the constructor.
	 */
	protected String requestWeather(String... params) {
		String result = "";
		
		HttpClient httpClient = new DefaultHttpClient();
		HttpGet request = new HttpGet(url);
		
		try {
			HttpResponse response = httpClient.execute(request);
			// A non-200 status returns the empty string.
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				HttpEntity resultEntity = response.getEntity();
				InputStream input = resultEntity.getContent();
				InputStreamReader reader = new InputStreamReader(input,"utf-8");
				int val;     
		        // Decodes the body as UTF-8 and appends one char at a time until the end of the
		        // stream.
		        while( (val=reader.read()) != -1 ) {
		        	result += (char)val;
		        }  
				reader.close();
			}
		} catch (Exception ex) {
			Log.i("ProcessLog", ex.toString());
		} finally {
			// Shutting down in finally releases the connection on both success and failure.
			httpClient.getConnectionManager().shutdown();
		}
		
		return result;
	}

	protected void handleWeatherResult(String result) {
			super.onPostExecute(result);
			try 
			{
				Gson gson = new GsonBuilder().serializeNulls().create();
				// An empty reply parses to null, so the next line throws NullPointerException,
				// which the catch below absorbs.
				CBaiduWeather weatherItem = gson.fromJson(result,CBaiduWeather.class);
				
				Log.i("ProcessLog", "百度天气接口返回.error:"+weatherItem.error+",status:"+weatherItem.status);
				if(weatherItem.error == 0){
					NewsItem item = new NewsItem();
					item.headLine = "导航目的地天气";
					item.sender = "一键导航服务中心";
					item.url = AppConfig.appDownloadUrl;
					// Seconds since the epoch, narrowed to int.
					item.timeStamp = (int) (new Date().getTime()/1000);
					// An empty results or weather_data list throws here, and the catch below skips
					// posting.
					item.text = "您导航的目的地位于" + weatherItem.results.get(0).currentCity
							+ ",当地天气" + weatherItem.results.get(0).weather_data.get(0).weather + 
							",温度" + weatherItem.results.get(0).weather_data.get(0).temperature+ "," +
							weatherItem.results.get(0).weather_data.get(0).wind;
					item.type = 1;
					
					Handler handler = CMainActivity.noticeThread.getHandler();
					// Message 1006 is delivered to the notice thread after a 50-second delay.
					handler.sendMessageDelayed(
						handler.obtainMessage(1006, item), 50000);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected Object doInBackground(Object... params) {
		// Runs on the AsyncTask worker thread; the returned String reaches onPostExecute on the
		// main thread.
		return requestWeather();
	}

	@Override
	protected void onPostExecute(Object result) {
		handleWeatherResult((String)result);
	}
}
