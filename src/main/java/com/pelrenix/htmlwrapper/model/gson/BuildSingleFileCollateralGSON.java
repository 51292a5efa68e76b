/*
 * Gson payload naming one file together with the application id. The constructor takes the id
 * first, the reverse of the field order.
 */
package com.pelrenix.htmlwrapper.model.gson;

import com.google.gson.annotations.Expose;

public class BuildSingleFileCollateralGSON {

    @Expose
    public String Filename;

    @Expose
    public String ApplicationId;

    public BuildSingleFileCollateralGSON(String appId, String filename) {
        ApplicationId = appId;
        Filename = filename;
    }
}
