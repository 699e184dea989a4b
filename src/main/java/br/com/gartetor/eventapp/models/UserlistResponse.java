/*
 * Gson model for an app user as returned in user lists and nested in ratings, with profile data,
 * credentials, a token and a message history. The fields are private and reached through getters
 * and setters. No field carries @Expose, so a Gson instance set to require that annotation would
 * skip every one of them.
 */
package br.com.gartetor.eventapp.models;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class UserlistResponse {

    /**
     * The id is held as a String, while the other models keep ids as Integer or int.
     */
    @SerializedName("id")
    private String Id;

    @SerializedName("name")
    private String Name;


    @SerializedName("facebook_id")
    private String FacebookUID;

    @SerializedName("about")
    private String about;

    @SerializedName("image_src")
    private String UrlPhoto;

    @SerializedName("email")
    private String email;

    @SerializedName("password")
    private String password;

    @SerializedName("extra_field_1")
    private String campo1;

    @SerializedName("extra_field_2")
    private String campo2;

    @SerializedName("token")
    private String token;

    /**
     * Only deserialization sets this, since no constructor argument, getter or setter touches it.
     */
    @SerializedName("messages")
    private ArrayList<Message> Messages;


    /**
     * Not passed to the constructor; it stays null until the JSON or setLast_message sets it.
     */
    @SerializedName("last_message")
    private Message last_message;




    /**
     * Copies the ten arguments in field order and leaves messages and last_message null.
     */
    public UserlistResponse(String id, String name, String facebookUID, String about, String urlPhoto, String email, String password, String campo1, String campo2, String token) {
        Id = id;
        Name = name;
        FacebookUID = facebookUID;
        this.about = about;
        UrlPhoto = urlPhoto;
        this.email = email;
        this.password = password;
        this.campo1 = campo1;
        this.campo2 = campo2;
        this.token = token;


}

    public String getId() {
        return Id;
    }

    public void setId(String id) {
        Id = id;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getFacebookUID() {
        return FacebookUID;
    }

    public void setFacebookUID(String facebookUID) {
        FacebookUID = facebookUID;
    }

    public String getAbout() {
        return about;
    }

    public void setAbout(String about) {
        this.about = about;
    }

    public String getUrlPhoto() {
        return UrlPhoto;
    }

    public void setUrlPhoto(String urlPhoto) {
        UrlPhoto = urlPhoto;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getCampo1() {
        return campo1;
    }

    public void setCampo1(String campo1) {
        this.campo1 = campo1;
    }

    public String getCampo2() {
        return campo2;
    }

    public void setCampo2(String campo2) {
        this.campo2 = campo2;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }


    public Message getLast_message() {
        return last_message;
    }

    public void setLast_message(Message last_message) {
        this.last_message = last_message;
    }
}
