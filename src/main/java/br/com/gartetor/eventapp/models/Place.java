/*
 * Gson model for a venue with a name and an address, whose location comes both as a coordinates
 * string and as separate lat and lng values.
 */
package br.com.gartetor.eventapp.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Place {

    @SerializedName("name")
    @Expose
    public String name;
    @SerializedName("address")
    @Expose
    public String address;
    @SerializedName("id")
    @Expose
    public Integer id;
    @SerializedName("coordinates")
    @Expose
    public String coordinates;
    /**
     * Boxed Float, so lat and lng stay null when the JSON leaves them out.
     */
    @SerializedName("lat")
    @Expose
    public Float lat;
    @SerializedName("lng")
    @Expose
    public Float lng;

}
