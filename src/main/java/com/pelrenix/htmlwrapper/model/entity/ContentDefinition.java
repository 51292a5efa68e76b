/*
 * Holds the content build date that Gson maps to and from the JSON key "BuildDate". Its setter
 * returns this, so calls can be chained.
 */
package com.pelrenix.htmlwrapper.model.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.pelrenix.htmlwrapper.model.Definition;

public class ContentDefinition extends Definition<ContentDefinition> {

    @Expose
    @SerializedName("BuildDate")
    protected String date;

    public String getDate() {
        return date;
    }

    public ContentDefinition setDate(String date) {
        this.date = date;
        return this;
    }
}
