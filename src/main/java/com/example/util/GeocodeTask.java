/*
 * Fetches a URL on a background thread and, when the reply parses as a Geocoder JSON object with
 * status 0, stores its formatted address in DistrictLookup.address. doInBackground passes the
 * first argument to requestUrl, which returns the body or an empty string. onPostExecute then
 * hands that string to handleResult on the UI thread. Network and parse failures are only logged,
 * so the stored address then stays as it was.
 */
package com.example.util;

import android.os.AsyncTask;
import android.util.Log;

import com.example.net_entity_gson.Geocoder;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.InputStreamReader;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

class GeocodeTask extends AsyncTask {
   protected String requestUrl(String... params) {
      String result = "";
      HttpClient client = new DefaultHttpClient();
      HttpGet getRequest = new HttpGet(params[0]);

      try {
         HttpResponse response = client.execute(getRequest);
         int status = response.getStatusLine().getStatusCode();
         // Any status other than 200 leaves result empty, and handleResult then does nothing.
         if(status == 200) {
            HttpEntity entity = response.getEntity();
            InputStreamReader inputreader = new InputStreamReader(entity.getContent(), "utf-8");

            int read;
            while((read = inputreader.read()) != -1) {
               result = String.valueOf(result) + (char)read;
            }

            inputreader.close();
         }
      } catch (Exception e) {
         Log.i("ProcessLog", e.toString());
      } finally {
         // The finally block shuts the client down after success, a bad status or an exception
         // alike.
         client.getConnectionManager().shutdown();
      }

      return result;
   }

   protected void handleResult(String result) {
      super.onPostExecute(result);
      if(result != null && !result.equals("")) {
         try {
            Gson gson = (new GsonBuilder()).serializeNulls().create();
            Geocoder geocoder = gson.fromJson(result, Geocoder.class);
            // Only status 0 updates the shared address; any other status leaves the previous value
            // in place.
            if(geocoder.status == 0) {
               DistrictLookup.address = geocoder.result.formatted_address;
            }
         } catch (Exception e) {
            e.printStackTrace();
         }
      }

   }

   @Override
   protected Object doInBackground(Object... params) {
      return this.requestUrl((String) params[0]);
   }

   @Override
   protected void onPostExecute(Object result) {
      this.handleResult((String)result);
   }

   @Override
   protected void onPreExecute() {
      super.onPreExecute();
   }
}
