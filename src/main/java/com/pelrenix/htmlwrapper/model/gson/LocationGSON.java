/*
 * Gson payload holding a latitude and longitude pair as doubles, written under their lower-case
 * field names.
 */
package com.pelrenix.htmlwrapper.model.gson;

import com.google.gson.annotations.Expose;

public class LocationGSON {

    @Expose
    public double latitude;

    @Expose
    public double longitude;

    public LocationGSON(double latitude, double longitude){
        this.latitude = latitude;
        this.longitude = longitude;
    }

}
