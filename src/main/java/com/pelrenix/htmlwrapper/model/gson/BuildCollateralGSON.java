/*
 * Gson payload pairing an application id with a last update date. Both public fields carry @Expose
 * and are written under their own names.
 */
package com.pelrenix.htmlwrapper.model.gson;

import com.google.gson.annotations.Expose;

public class BuildCollateralGSON {

    @Expose
    public String ApplicationId;

    @Expose
    public String LastUpdateDate;

    public BuildCollateralGSON(String appId, String buildDate) {
        ApplicationId = appId;
        LastUpdateDate = buildDate;
    }

}
