/*
 * POSTs the push token held in preferences and the application id as JSON to the push unregister
 * endpoint under the push base URL, using the same body type as RegisterClientGCMCommand. parse
 * returns null, so the reply yields no parsed result.
 */
package com.pelrenix.htmlwrapper.command.web;

import android.content.Context;

import com.google.gson.stream.JsonReader;
import com.pelrenix.htmlwrapper.R;
import com.pelrenix.htmlwrapper.command.WebSvcCommand;
import com.pelrenix.htmlwrapper.model.entity.NullDefinition;
import com.pelrenix.htmlwrapper.model.gson.RegisterPushGSON;
import com.pelrenix.htmlwrapper.util.GSON;
import com.pelrenix.htmlwrapper.websvc.WebParameter;
import com.peltadex.groundy.Groundy;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.message.BasicHeader;

public class UnRegisterClientGCMCommand extends WebSvcCommand<NullDefinition> {
	public static void start(Context context,Object callback)
	{
		// Unlike the metadata commands, start calls allowNonUiCallbacks before it attaches the
		// callback.
		Groundy.create(UnRegisterClientGCMCommand.class).allowNonUiCallbacks().callback(callback)
		.queueUsing(context);
	}
	

	@Override
	protected String getParamUrl() {
		
		return getContext().getString(R.string.config_push_base_url);
	}

	@Override
	protected WebParameter[] getQueryParams() {
		// Returns an empty array; get here sends its data in the JSON body instead.
		WebParameter[] params = {};
		return params;
	}

	@Override
	protected NullDefinition parse(JsonReader body) {
		return null;
	}

	@Override
	public HttpResponse get() throws IOException {
		String url = createPath(getParamUrl(), getContext().getString(
				R.string.config_push_url_unregister));
		
		// Reuses RegisterPushGSON for the body, built from the token the preferences hold when the
		// request is made.
		RegisterPushGSON object= new RegisterPushGSON(getApp().getPreferences().pushToken().get(),getApp().getApplicationId());
		
		String json = GSON.getInstance().getGson().toJson(object);
        
		 BasicHeader[] headers = {
				 new BasicHeader("Content-Type", "application/json")};
		
	
		return pushPost(url, json, headers);
	}

}
