package br.com.gartetor.eventapp.modelsold;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Answer of the old messages service, read by the jsonToMessages helpers. null when the JSON has
 * no messages key.
 */
public class MessagesResults {
    @Expose
    @SerializedName("messages")
    private Messages messages;

    public Messages getMessages() {
        return messages;
    }
}
