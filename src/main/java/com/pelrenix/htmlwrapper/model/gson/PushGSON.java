/*
 * Gson payload wrapping a single exposed device token.
 */
package com.pelrenix.htmlwrapper.model.gson;

import com.google.gson.annotations.Expose;

public class PushGSON {

    @Expose
    public String deviceToken;

    public PushGSON(String deviceToken){
        this.deviceToken = deviceToken;
    }

}
