/*
 * Request body that holds only the message text; it has no annotations, so Gson uses the field
 * name.
 */
package br.com.gartetor.eventapp.models;

public class MessageGroupSendRequest {
    private String message;


    public MessageGroupSendRequest(String message) {
        this.message = message;
    }
}
