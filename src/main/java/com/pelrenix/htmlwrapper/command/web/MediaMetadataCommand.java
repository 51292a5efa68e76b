/*
 * POSTs the application id and the last collateral sync date as JSON to the configured config
 * endpoint, then parses the reply into a MediaDefinitionList with the shared Gson instance.
 */
package com.pelrenix.htmlwrapper.command.web;

import android.content.Context;

import com.google.gson.stream.JsonReader;
import com.pelrenix.htmlwrapper.R;
import com.pelrenix.htmlwrapper.command.WebSvcCommand;
import com.pelrenix.htmlwrapper.model.entity.MediaDefinitionList;
import com.pelrenix.htmlwrapper.model.gson.BuildCollateralGSON;
import com.pelrenix.htmlwrapper.util.DateTimeUtils;
import com.pelrenix.htmlwrapper.util.GSON;
import com.pelrenix.htmlwrapper.websvc.WebParameter;
import com.peltadex.groundy.Groundy;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.message.BasicHeader;

public class MediaMetadataCommand extends WebSvcCommand<MediaDefinitionList> {
	public static void start(Context context, Object callback) {
		Groundy.create(MediaMetadataCommand.class).callback(callback)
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
	protected MediaDefinitionList parse(JsonReader body) {
		MediaDefinitionList response = GSON.getInstance().getGson()
				.fromJson(body, MediaDefinitionList.class);
		return response;
	}

	@Override
	public HttpResponse get() throws IOException {
		String url = createPath(getParamUrl(), getContext().getString(
				R.string.config_url_config));
		// The stored last collateral date is taken in its string form and passed through
		// DateTimeUtils.ConvertLongToSqlDate, and the converted text goes into the body as the
		// sync date.
		String syncdate = DateTimeUtils.ConvertLongToSqlDate(getApp()
				.getPreferences().getLastCollateralDate().get().toString());
		BuildCollateralGSON object = new BuildCollateralGSON(getApp()
				.getApplicationId(), syncdate);

		String json = GSON.getInstance().getGson().toJson(object);

		BasicHeader[] headers = new BasicHeader[] { new BasicHeader(
				"Content-Type", "application/json") };

		// Uses the four-argument pushPost with a null last argument, unlike the push register
		// commands.
		return pushPost(url, json, headers, null);
	}
}
