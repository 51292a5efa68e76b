/*
 * POSTs the application id as JSON to the configured build endpoint and parses the reply into a
 * ContentDefinition with the shared Gson instance. get builds and sends the request, and parse
 * reads the response body.
 */
package com.pelrenix.htmlwrapper.command.web;

import android.content.Context;

import com.google.gson.stream.JsonReader;
import com.pelrenix.htmlwrapper.R;
import com.pelrenix.htmlwrapper.command.WebSvcCommand;
import com.pelrenix.htmlwrapper.model.entity.ContentDefinition;
import com.pelrenix.htmlwrapper.model.gson.BuildGSON;
import com.pelrenix.htmlwrapper.util.GSON;
import com.pelrenix.htmlwrapper.websvc.WebParameter;
import com.peltadex.groundy.Groundy;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.message.BasicHeader;

public class IndexMetadataCommand extends WebSvcCommand<ContentDefinition> {
	public static void start(Context context, Object callback) {
		Groundy.create(IndexMetadataCommand.class).callback(callback)
				.queueUsing(context);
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
	protected ContentDefinition parse(JsonReader body) {
		ContentDefinition response = GSON.getInstance().getGson()
				.fromJson(body, ContentDefinition.class);
		return response;
	}

	@Override
	public HttpResponse get() throws IOException {
		String url = createPath(getParamUrl(), getContext().getString(
				R.string.config_url_build));
		// The second field of the request body is left null.
		BuildGSON object = new BuildGSON(getApp().getApplicationId(),
				null);

		String json = GSON.getInstance().getGson().toJson(object);

		BasicHeader[] headers = new BasicHeader[] { new BasicHeader(
				"Content-Type", "application/json") };

		// the timeout resource is optional, so check it exists before using it
		int resourceId = getApp()
				.getResources()
				.getIdentifier("indexConnectionTimeout", "integer",
						getApp().getPackageName());
		// getIdentifier gives 0 when the app has no integer named indexConnectionTimeout. In that
		// case the timeout value is never read and the plain pushPost is used.
		if (resourceId != 0) {
			int connectTimeout = getApp().getResources().getInteger(
					R.integer.indexConnectionTimeout);
			return pushPostWithTimeout(connectTimeout, url, json,
					headers);
		}
		return pushPost(url, json, headers);
	}
}
