package br.com.gartetor.eventapp.modelsold;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Answer of the old users service, read by WSSendMessage.jsonToUsers. null when the JSON has no
 * usuarios key.
 */
public class UsersResults {
    @Expose
    @SerializedName("usuarios")
    private Users usuarios;

    public Users getUsuarios() {
        return usuarios;
    }
}
