package com.example.util;

/**
 * Keeps the identity of this phone (own number and device id) for the rest of the app.
 */
public class UserSession {
   public static void init(String phoneNumber, String deviceId) {
      // The values are stored as given; nothing is checked here.
      AppConfig.phoneNumber = phoneNumber;
      AppConfig.deviceId = deviceId;
   }
}
