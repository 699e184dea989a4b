package br.com.gartetor.eventapp.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A direct message between two users. The ids are primitive longs, so getFromId() can be compared
 * with == against a Long.
 */
public class Message {

    @SerializedName("id")
    @Expose
    private long id;
    @SerializedName("from_id")
    @Expose
    private long from_id;
    @SerializedName("to_id")
    @Expose
    private long to_id;
    @SerializedName("message")
    @Expose
    private String message;
    /**
     * Elapsed time as the server writes it, shown as is.
     */
    @SerializedName("time_ago")
    @Expose
    private String time_ago;

    public long getFromId() {
        return from_id;
    }

    public String getMessage() {
        return message;
    }

    public String getTime_ago() {
        return time_ago;
    }
}
