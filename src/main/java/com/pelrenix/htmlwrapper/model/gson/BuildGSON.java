/*
 * Gson payload of an application id and a build date. Only ApplicationId carries @Expose, which
 * matters when Gson excludes unannotated fields.
 */
package com.pelrenix.htmlwrapper.model.gson;

import com.google.gson.annotations.Expose;

public class BuildGSON {

    @Expose
    public String ApplicationId;

    public String BuildDate;

    public BuildGSON(String appId, String buildDate){
        ApplicationId = appId;
        BuildDate = buildDate;
    }

}
