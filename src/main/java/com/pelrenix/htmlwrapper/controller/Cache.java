/*
 * Holds the media list and the index content as process-wide state in one enum constant. Static
 * getters and setters read and replace it.
 */
package com.pelrenix.htmlwrapper.controller;

import com.pelrenix.htmlwrapper.model.entity.ContentDefinition;
import com.pelrenix.htmlwrapper.model.entity.MediaDefinitionList;

public enum Cache {

    INSTANCE;

    private MediaDefinitionList media;
    private ContentDefinition index;



    public static MediaDefinitionList getMedia() {
        return get().media;
    }

    public static void setMedia(MediaDefinitionList media) {
        get().media = media;
    }

    public static ContentDefinition getIndex() {
        return get().index;
    }

    public static void setIndex(ContentDefinition index) {
        get().index = index;
    }


    /**
     * Every static accessor goes through here, so all callers share the fields of the one
     * constant.
     */
    private static Cache get() {
        return INSTANCE;
    }
}
