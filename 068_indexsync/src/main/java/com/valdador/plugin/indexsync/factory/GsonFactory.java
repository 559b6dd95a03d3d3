/*
 * Builds a new Gson with default settings on each call.
 */
package com.valdador.plugin.indexsync.factory;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public final class GsonFactory {

	public static Gson getGson() {
		return new GsonBuilder().create();
	}

}
