/*
 * Gson model for a speaker in an Event's speakers array, with profile text, social fields and a
 * pivot back to the event.
 */
package br.com.gartetor.eventapp.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Speaker {

    @SerializedName("id")
    @Expose
    public Integer id;
    /**
     * Fields typed Object accept any JSON value; numbers arrive as Double and objects as maps, so
     * callers have to check the type.
     */
    @SerializedName("image_src")
    @Expose
    public Object imageSrc;
    @SerializedName("description")
    @Expose
    public String description;
    /**
     * The speaker-event link; its job string is the speaker's role.
     */
    @SerializedName("pivot")
    @Expose
    public Pivot pivot;
    /**
     * Event.getSpeakers calls toString on this, so it must be non-null for every speaker in an
     * event.
     */
    @SerializedName("name")
    @Expose
    public String name;
    @SerializedName("about")
    @Expose
    public Object about;
    @SerializedName("facebook_id")
    @Expose
    public Object facebookId;
    @SerializedName("category_id")
    @Expose
    public Integer categoryId;
    @SerializedName("google_plus")
    @Expose
    public Object googlePlus;
    @SerializedName("twitter")
    @Expose
    public Object twitter;
    @SerializedName("linkedin")
    @Expose
    public Object linkedin;
    @SerializedName("slug")
    @Expose
    public String slug;

}
