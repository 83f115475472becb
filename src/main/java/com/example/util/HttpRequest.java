/*
 * Builds and sends a multipart/form-data POST from two maps filled beforehand. File parts are
 * written first, then text fields, then the end boundary. post sends field values and file names
 * as raw UTF-8, while postEncoded and postEncodedWithTimeout URL-encode them first; the last of
 * these waits 15 seconds instead of 5. Each call reuses the instance's url, connection and output
 * fields, and the maps are never cleared, so added parameters are sent again on later calls.
 */
package com.example.util;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class HttpRequest {
   URL url;
   HttpURLConnection connection;
   /**
    * Each part opens with "--" plus this value, and the body closes with the same line followed by
    * "--".
    */
   String boundary = "--------abcdefghABCDEFGH1234567890abcd";
   Map<String, String> textParams;
   Map<String, File> fileParams;
   DataOutputStream output;

   public HttpRequest() {
      this.textParams = new HashMap<>();
      this.fileParams = new HashMap<>();
   }

   /**
    * Every file goes out as application/octet-stream, whatever its type.
    */
   private String getContentType(File file) {
      return "application/octet-stream";
   }

   private void setupConnection() throws IOException {
      this.connection = (HttpURLConnection)this.url.openConnection();
      this.connection.setDoOutput(true);
      this.connection.setUseCaches(false);
      // Both limits are in milliseconds: 5000 gives 5 seconds to connect and 5 seconds between
      // reads.
      this.connection.setReadTimeout(5000);
      this.connection.setConnectTimeout(5000);
      this.connection.setRequestMethod("POST");
      this.connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + this.boundary);
   }

   /**
    * Parts follow HashMap order, not insertion order. Values go out in UTF-8.
    */
   private void writeTextParams() throws IOException {
      for(String key : this.textParams.keySet()) {
         String value = this.textParams.get(key);
         this.output.writeBytes("--" + this.boundary + "\r\n");
         this.output.writeBytes("Content-Disposition: form-data; name=\"" + key + "\"\r\n");
         this.output.writeBytes("\r\n");
         // writeBytes keeps only the low byte of each char, so the value is turned into UTF-8
         // bytes here to keep non-ASCII text intact.
         this.output.write((String.valueOf(this.plain(value)) + "\r\n").getBytes("UTF-8"));
      }

   }

   /**
    * Loads the whole file into memory in 1024-byte chunks before it is written out.
    */
   private byte[] readFileBytes(File file) throws IOException {
      FileInputStream fis = new FileInputStream(file);
      ByteArrayOutputStream bos = new ByteArrayOutputStream();
      byte[] buf = new byte[1024];

      int len;
      while((len = fis.read(buf)) != -1) {
         bos.write(buf, 0, len);
      }

      fis.close();
      return bos.toByteArray();
   }

   /**
    * After URL-encoding the value is plain ASCII, so writeBytes loses nothing; for example "a b"
    * goes out as "a+b".
    */
   private void writeEncodedTextParams() throws IOException {
      for(String key : this.textParams.keySet()) {
         String value = this.textParams.get(key);
         this.output.writeBytes("--" + this.boundary + "\r\n");
         this.output.writeBytes("Content-Disposition: form-data; name=\"" + key + "\"\r\n");
         this.output.writeBytes("\r\n");
         this.output.writeBytes(String.valueOf(this.urlEncode(value)) + "\r\n");
      }

   }

   /**
    * Returns the value unchanged and serves as the raw counterpart of urlEncode in the writers
    * used by post.
    */
   private String plain(String value) {
      return value;
   }

   private void writeFileParams() throws IOException {
      for(String key : this.fileParams.keySet()) {
         File value = this.fileParams.get(key);
         this.output.writeBytes("--" + this.boundary + "\r\n");
         // The file name is encoded as UTF-8 for the same reason as text values.
         this.output.write(("Content-Disposition: form-data; name=\"" + key + "\"; filename=\"" + this.plain(value.getName()) + "\"\r\n").getBytes("UTF-8"));
         this.output.writeBytes("Content-Type: " + this.getContentType(value) + "\r\n");
         this.output.writeBytes("\r\n");
         this.output.write(this.readFileBytes(value));
         this.output.writeBytes("\r\n");
      }

   }

   /**
    * Every Java platform supports UTF-8, so the declared UnsupportedEncodingException does not
    * arise here.
    */
   private String urlEncode(String value) throws UnsupportedEncodingException {
      return URLEncoder.encode(value, "UTF-8");
   }

   private void writeEncodedFileParams() throws IOException {
      for(String key : this.fileParams.keySet()) {
         File value = this.fileParams.get(key);
         this.output.writeBytes("--" + this.boundary + "\r\n");
         // The file name is URL-encoded here, so "a b.mp3" becomes "a+b.mp3".
         this.output.writeBytes("Content-Disposition: form-data; name=\"" + key + "\"; filename=\"" + this.urlEncode(value.getName()) + "\"\r\n");
         this.output.writeBytes("Content-Type: " + this.getContentType(value) + "\r\n");
         this.output.writeBytes("\r\n");
         this.output.write(this.readFileBytes(value));
         this.output.writeBytes("\r\n");
      }

   }

   /**
    * The closing delimiter is the boundary followed by "--". The blank line after it falls outside
    * the multipart body, where parsers ignore it.
    */
   private void writeMultipartEnd() throws IOException {
      this.output.writeBytes("--" + this.boundary + "--\r\n");
      this.output.writeBytes("\r\n");
   }

   public String post(String url) throws IOException {
      this.url = new URL(url);
      this.setupConnection();

      // A connect timeout becomes an unchecked RuntimeException with no message, so callers that
      // catch only IOException will not catch it. Other connect failures still pass up as
      // IOException.
      try {
         this.connection.connect();
      } catch (SocketTimeoutException e) {
         throw new RuntimeException();
      }

      this.output = new DataOutputStream(this.connection.getOutputStream());
      this.writeFileParams();
      this.writeTextParams();
      this.writeMultipartEnd();
      // HttpURLConnection throws an IOException here for status 400 or above, so only successful
      // replies reach the read loop.
      InputStream is = this.connection.getInputStream();
      ByteArrayOutputStream os = new ByteArrayOutputStream();

      int ch;
      while((ch = is.read()) != -1) {
         os.write(ch);
      }

      is.close();
      this.connection.disconnect();
      // The body is decoded with the platform's default charset.
      return os.toString();
   }

   /**
    * A repeated name replaces the earlier value, since the map holds one value per key.
    */
   public void addTextParam(String name, String value) {
      this.textParams.put(name, value);
   }

   /**
    * Same steps as post, but field values and file names are URL-encoded.
    */
   public String postEncoded(String url) throws IOException {
      this.url = new URL(url);
      this.setupConnection();

      try {
         this.connection.connect();
      } catch (SocketTimeoutException e) {
         throw new RuntimeException();
      }

      this.output = new DataOutputStream(this.connection.getOutputStream());
      this.writeEncodedFileParams();
      this.writeEncodedTextParams();
      this.writeMultipartEnd();
      InputStream is = this.connection.getInputStream();
      ByteArrayOutputStream os = new ByteArrayOutputStream();

      int ch;
      while((ch = is.read()) != -1) {
         os.write(ch);
      }

      is.close();
      this.connection.disconnect();
      return os.toString();
   }

   /**
    * Same steps as postEncoded, but the connection is set up inline with 15000 ms connect and read
    * timeouts.
    */
   public String postEncodedWithTimeout(String url) throws IOException {
      this.url = new URL(url);
      this.connection = (HttpURLConnection)this.url.openConnection();
      this.connection.setDoOutput(true);
      this.connection.setUseCaches(false);
      this.connection.setReadTimeout(15000);
      this.connection.setConnectTimeout(15000);
      this.connection.setRequestMethod("POST");
      this.connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + this.boundary);

      try {
         this.connection.connect();
      } catch (SocketTimeoutException e) {
         throw new RuntimeException();
      }

      this.output = new DataOutputStream(this.connection.getOutputStream());
      this.writeEncodedFileParams();
      this.writeEncodedTextParams();
      this.writeMultipartEnd();
      InputStream is = this.connection.getInputStream();
      ByteArrayOutputStream os = new ByteArrayOutputStream();

      int ch;
      while((ch = is.read()) != -1) {
         os.write(ch);
      }

      is.close();
      this.connection.disconnect();
      return os.toString();
   }
}
