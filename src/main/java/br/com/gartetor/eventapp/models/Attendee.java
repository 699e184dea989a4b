/*
 * Gson model for an attendee listed in an Event's attendees array, with profile fields, two extra
 * fields and a pivot tying the attendee to that event.
 */
package br.com.gartetor.eventapp.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Attendee {

    @SerializedName("name")
    @Expose
    public String name;
    @SerializedName("email")
    @Expose
    public String email;
    @SerializedName("password")
    @Expose
    public String password;
    @SerializedName("image_src")
    @Expose
    public String imageSrc;
    @SerializedName("id")
    @Expose
    public Integer id;
    @SerializedName("about")
    @Expose
    public String about;
    @SerializedName("facebook_id")
    @Expose
    public String facebookId;
    @SerializedName("extra_field_1")
    @Expose
    public String extraField1;
    @SerializedName("extra_field_2")
    @Expose
    public String extraField2;
    /**
     * A Pivot_ holding user and event ids plus a rating, not the speaker-side Pivot type.
     */
    @SerializedName("pivot")
    @Expose
    public Pivot_ pivot;

}
