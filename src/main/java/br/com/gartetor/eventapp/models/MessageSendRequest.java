/*
 * Request body for a direct message from one user id to another. Its private fields map to the
 * JSON keys message, from_id and to_id, while the accessors use camelCase names.
 */
package br.com.gartetor.eventapp.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MessageSendRequest {

    @SerializedName("message")
    @Expose
    private String message;
    @SerializedName("from_id")
    @Expose
    private String from_id;
    @SerializedName("to_id")
    @Expose
    private String to_id;


    /**
     * Arguments are stored as message, sender and receiver, in that order; swapping the last two
     * reverses the direction of the message.
     */
    public MessageSendRequest(String message, String fromUserId, String toUserId) {
        this.message = message;
        this.from_id = fromUserId;
        this.to_id = toUserId;
    }

    public String getFromUserId() {
        return from_id;
    }

    public void setFromUserId(String fromUserId) {
        this.from_id = fromUserId;
    }

    public String getToUserId() {
        return to_id;
    }

    public void setToUserId(String toUserId) {
        this.to_id = toUserId;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

}
