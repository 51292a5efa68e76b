package com.pelrenix.htmlwrapper.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/**
 * The shared Gson: only fields marked @Expose are read and written.
 */
public class GSON {

	private static final GSON INSTANCE = new GSON();

	private final Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();

	public static GSON getInstance() {
		return INSTANCE;
	}

	public Gson getGson() {
		return gson;
	}
}
