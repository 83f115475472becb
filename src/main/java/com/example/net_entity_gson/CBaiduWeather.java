/*
 * Holds a weather reply: an error code, status text, a date and per-city results.
 */
package com.example.net_entity_gson;

import java.util.ArrayList;

public class CBaiduWeather {

	public int error;
	public String status;
	
	public String date;
	public ArrayList<CBaiduWeatherResults> results;	
}
