package br.com.gartetor.eventapp.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A message of the chat room of an event: a Message with the event instead of a receiver.
 * from_user is the sender, null when the JSON has none.
 */
public class MessageGroup extends Message {

    @SerializedName("event_id")
    @Expose
    private long event_id;
    @SerializedName("from_user")
    @Expose
    private User from_user;

    public User getFrom_user() {
        return from_user;
    }

    public void setFrom_user(User from_user) {
        this.from_user = from_user;
    }
}
