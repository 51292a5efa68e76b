/*
 * Fetches the metadata of one file by POSTing the application id and a file name as JSON to the
 * single-file config endpoint. It then parses the reply into a MediaDefinition with the shared
 * Gson instance. start stores the file name as a task argument, and get reads it back when it
 * builds the body.
 */
package com.pelrenix.htmlwrapper.command.web;

import android.content.Context;

import com.google.gson.stream.JsonReader;
import com.pelrenix.htmlwrapper.R;
import com.pelrenix.htmlwrapper.command.WebSvcCommand;
import com.pelrenix.htmlwrapper.model.entity.MediaDefinition;
import com.pelrenix.htmlwrapper.model.gson.BuildSingleFileCollateralGSON;
import com.pelrenix.htmlwrapper.util.GSON;
import com.pelrenix.htmlwrapper.websvc.WebParameter;
import com.peltadex.groundy.Groundy;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.message.BasicHeader;

public class SingleFileMetadataCommand extends
		WebSvcCommand<MediaDefinition> {
	/**
	 * Argument key under which start stores the file name, so that get can read it back.
	 */
	public static final String PARAM_FILENAME = "com.groundy.example.param.Filename";

	public static void start(Context context, Object callback,String fileName) {
		// Each request carries its own name, so requests started close together ask for each file.
		Groundy.create(SingleFileMetadataCommand.class).arg(PARAM_FILENAME, fileName)
				.callback(callback).queueUsing(context);
	}

	@Override
	protected String getParamUrl() {
		return getContext().getString(R.string.config_base_url);
	}

	@Override
	protected WebParameter[] getQueryParams() {
		// Returns an empty array; get here sends its data in the JSON body instead.
		WebParameter[] params = {};
		return params;
	}

	@Override
	protected MediaDefinition parse(JsonReader body) {
		MediaDefinition response = GSON
				.getInstance()
				.getGson()
				.fromJson(body,
						MediaDefinition.class);
		return response;
	}

	@Override
	public HttpResponse get() throws IOException {
		String url = createPath(getParamUrl(), getContext().getString(
				R.string.config_single_file_url_config));

		
		BuildSingleFileCollateralGSON object = new BuildSingleFileCollateralGSON(
				getApp().getApplicationId(), getStringArg(PARAM_FILENAME));

		String json = GSON.getInstance().getGson().toJson(object);

		BasicHeader[] headers = new BasicHeader[] { new BasicHeader(
				"Content-Type", "application/json") };

		// Like MediaMetadataCommand, this uses the four-argument pushPost with a null last
		// argument.
		return pushPost(url, json, headers, null);
	}
}
