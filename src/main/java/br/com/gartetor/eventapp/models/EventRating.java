/*
 * Gson model for one rating record: the rating user's id and nested profile, the event id and the
 * rating value.
 */
package br.com.gartetor.eventapp.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class EventRating {

  @SerializedName("user_app")
  @Expose
  public UserlistResponse user_app ;

    @SerializedName("user_app_id")
    @Expose
    public int userAppId;
    @SerializedName("event_id")
    @Expose
    public int eventId;
    /**
     * Typed Object, so any JSON value is kept; a number arrives as Double, and the int fields read
     * 0 when absent.
     */
    @SerializedName("rating")
    @Expose
    public Object rating;
    @SerializedName("id")
    @Expose
    public int id;

}
