/*
 * Builds Gson instances that write and parse Date fields as year-month-day. getGson creates a new
 * instance from a fresh builder on each call.
 */
package com.valdador.plugin.pzmodule.api.factory;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class GsonFactory {

	public static GsonBuilder getGsonBuilder() {
		return new GsonBuilder().setDateFormat("yyyy-MM-dd");
	}
	
	public static Gson getGson() {
		return getGsonBuilder().create();		
	}

}
