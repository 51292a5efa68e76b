package com.pelrenix.htmlwrapper.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Base of the server's definitions: each one names where its file is downloaded from.
 */
public abstract class Definition<T extends Definition<T>> implements Serializable {

    @Expose
    @SerializedName("Url")
    protected String url;

    public String getUrl() {
        return url;
    }

    /**
     * The self-type lets chained setters return the subclass.
     */
    @SuppressWarnings("unchecked")
    public T setUrl(String url) {
        this.url = url;
        return (T) this;
    }
}
