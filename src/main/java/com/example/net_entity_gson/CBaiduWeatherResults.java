/*
 * Weather for one city: its name, pm25 text, a list of advice entries and a list of daily
 * forecasts.
 */
package com.example.net_entity_gson;

import java.util.ArrayList;

public class CBaiduWeatherResults{
	public String currentCity;
	public String pm25;
	public ArrayList<CBaiduWeatherAdvice> index;
	public ArrayList<CBaiduWeatherData> weather_data;
}
