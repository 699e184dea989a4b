/*
 * Gson model for an area within a place, with a name, an image and its Pins; the ids are int, so
 * absent keys read as 0.
 */
package br.com.gartetor.eventapp.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class Local {

    @SerializedName("id")
    @Expose
    public int id;
    @SerializedName("place_id")
    @Expose
    public int placeId;
    @SerializedName("name")
    @Expose
    public String name;
    @SerializedName("image_src")
    @Expose
    public String imageSrc;
    /**
     * Starts empty, so a missing pins key gives an empty list rather than null.
     */
    @SerializedName("pins")
    @Expose
    public List<Pin> pins = new ArrayList<>();

}
