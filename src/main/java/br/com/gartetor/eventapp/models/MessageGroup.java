package br.com.gartetor.eventapp.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A message of the chat room of an event. from_user is the sender, null when the JSON has none.
 */
public class MessageGroup {

    @SerializedName("id")
    @Expose
    private long id;
    @SerializedName("from_id")
    @Expose
    private long from_id;
    @SerializedName("event_id")
    @Expose
    private long event_id;
    @SerializedName("message")
    @Expose
    private String message;
    @SerializedName("time_ago")
    @Expose
    private String time_ago;
    @SerializedName("from_user")
    @Expose
    private User from_user;

    public long getFromId() {
        return from_id;
    }

    public String getMessage() {
        return message;
    }

    public String getTime_ago() {
        return time_ago;
    }

    public User getFrom_user() {
        return from_user;
    }

    public void setFrom_user(User from_user) {
        this.from_user = from_user;
    }
}
