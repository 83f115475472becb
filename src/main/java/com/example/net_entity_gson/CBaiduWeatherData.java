/*
 * One day's forecast: date, day and night picture URLs, weather, wind and temperature.
 */
package com.example.net_entity_gson;

public class CBaiduWeatherData{
	public String date;
	public String dayPictureUrl;
	public String nightPictureUrl;
	public String weather;
	public String wind;
	public String temperature;
}
