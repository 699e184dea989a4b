package br.com.gartetor.eventapp.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model for an attendee's pivot: user and event ids plus a rating of any JSON type, with
 * numbers read as Double.
 */
public class Pivot_ {

    @SerializedName("user_app_id")
    @Expose
    public Integer userAppId;
    @SerializedName("event_id")
    @Expose
    public Integer eventId;
    @SerializedName("rating")
    @Expose
    public Object rating;

}
