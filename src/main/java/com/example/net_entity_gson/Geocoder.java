/*
 * Holds a geocoding reply: an integer status and a Result with coordinates, a text address,
 * business text, address parts and a city code. Location is package-private while the other nested
 * classes are public.
 */
package com.example.net_entity_gson;

public class Geocoder {
		
	    public int status;
	    public Result result;

	    
	    class Location {
	        public float lng;
	        public float lat;
	    }

	    public class AddressComponent{
	        public String province;
	    	public String city;
	        public String district;
	        public String street;
	        public String street_number;
	    }
	    
	    public class Result{
	        public Location location;   //经纬度坐标
	        public String formatted_address;    //地址描述（文本化）

	    	public String business;
	    	public AddressComponent addressComponent;
	    	public int cityCode;
	    }
}
