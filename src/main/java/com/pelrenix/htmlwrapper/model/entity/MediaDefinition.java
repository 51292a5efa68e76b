/*
 * Describes one media item as Gson exchanges it, with each field mapped to a capitalised JSON key
 * through @SerializedName. Every setter returns this, so a definition can be built in a single
 * chained expression. @Expose only filters fields when Gson is built with
 * excludeFieldsWithoutExposeAnnotation; all six fields carry it, so none is dropped either way.
 */
package com.pelrenix.htmlwrapper.model.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.pelrenix.htmlwrapper.model.Definition;

public class MediaDefinition extends Definition<MediaDefinition> {

    @Expose
    @SerializedName("LastUpdateDate")
    protected String date;

    /**
     * A primitive long, so it stays 0 when "CompressedSize" is absent from the JSON, and it can
     * hold sizes beyond the int range.
     */
    @Expose
    @SerializedName("CompressedSize")
    protected long expectedSize;

    @Expose
    @SerializedName("ContentId")
    protected String id;

    @Expose
    @SerializedName("Filename")
    protected String filename;

    /**
     * Stays false when the JSON has no "Delete" key, because primitive fields keep their default.
     */
    @Expose
    @SerializedName("Delete")
    protected boolean delete;

    @Expose
    @SerializedName("ExternalUrlForSharing")
    protected String urlExternal;

    public String getDate() {
        return date;
    }

    public MediaDefinition setDate(String date) {
        this.date = date;
        return this;
    }

    public long getExpectedSize() {
        return expectedSize;
    }

    public MediaDefinition setExpectedSize(long expectedSize) {
        this.expectedSize = expectedSize;
        return this;
    }

    public String getId() {
        return id;
    }

    public MediaDefinition setId(String id) {
        this.id = id;
        return this;
    }

    public String getFilename() {
        return filename;
    }

    public MediaDefinition setFilename(String filename) {
        this.filename = filename;
        return this;
    }

    public boolean isDelete() {
        return delete;
    }

    public MediaDefinition setDelete(boolean delete) {
        this.delete = delete;
        return this;
    }

    public String getUrlExternal() {
        return urlExternal;
    }

    public MediaDefinition setUrlExternal(String urlExternal) {
        this.urlExternal = urlExternal;
        return this;
    }

}
