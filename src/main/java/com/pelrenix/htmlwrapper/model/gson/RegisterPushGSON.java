/*
 * Gson payload combining a device token with an application id. The constructor takes the token
 * first, so swapping the two String arguments still compiles.
 */
package com.pelrenix.htmlwrapper.model.gson;

import com.google.gson.annotations.Expose;

public class RegisterPushGSON {

    @Expose
    public String ApplicationId;

    @Expose
    public String deviceToken;

    public RegisterPushGSON(String deviceToken, String ApplicationId){
        this.deviceToken = deviceToken;
        this.ApplicationId = ApplicationId;
    }

}
