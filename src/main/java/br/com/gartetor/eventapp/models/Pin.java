package br.com.gartetor.eventapp.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A stand on the map of a Local. x and y are strings holding fractions (0 to 1) of the map
 * image's width and height.
 */
public class Pin {

    @SerializedName("x")
    @Expose
    public String x;
    @SerializedName("y")
    @Expose
    public String y;
    @SerializedName("name")
    @Expose
    public String name;
    @SerializedName("description")
    @Expose
    public String description;

}
