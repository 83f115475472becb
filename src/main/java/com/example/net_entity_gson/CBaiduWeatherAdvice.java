/*
 * One advice entry inside a weather result, made of four text fields and no logic.
 */
package com.example.net_entity_gson;

public class CBaiduWeatherAdvice{
	public String tipt;	//建议项目名称
	public String title;
	public String zs;	//推荐指数描述
	public String des;
}
