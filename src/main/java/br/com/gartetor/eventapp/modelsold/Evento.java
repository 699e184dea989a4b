/*
 * Holds one event and its speaker as public fields that Gson maps from the JSON names shown. Every
 * field carries Expose, so each one takes part even when Gson is set to handle only exposed
 * fields.
 */
package br.com.gartetor.eventapp.modelsold;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Evento {
    @Expose
    @SerializedName("id")
    public Integer id;
    @Expose
    @SerializedName("eventDate")
    public String eventDate;
    @Expose
    @SerializedName("horario")
    public String horario;
    @Expose
    @SerializedName("eventTitle")
    public String eventTitle;
    @Expose
    @SerializedName("eventAbout")
    public String eventAbout;
    @Expose
    @SerializedName("speakerName")
    public String speakerName;
    @Expose
    @SerializedName("speakerPhoto")
    public String speakerPhoto;
    @Expose
    @SerializedName("speakerAbout")
    public String speakerAbout;
    @Expose
    @SerializedName("speakerDescription")
    public String speakerDescription;
    @Expose
    @SerializedName("speakerTwitter")
    public String speakerTwitter;
    @Expose
    @SerializedName("speakerLinkedin")
    public String speakerLinkedin;
    @Expose
    @SerializedName("speakerFacebook")
    public String speakerFacebook;
    @Expose
    @SerializedName("speakerLinkedinPP")
    public String speakerLinkedinPP;
    @Expose
    @SerializedName("created_at")
    public String createdAt;
    @Expose
    @SerializedName("updated_at")
    public String updatedAt;

    /**
     * Joins the title, about text, speaker name, speaker about and description with single spaces
     * into one string to search in. A null field becomes the text "null", so a null title with
     * about "Java" gives "null Java ...".
     */
    public String findWords(){
        return eventTitle + " " + eventAbout + " " + speakerName + " " + speakerAbout + " " + speakerDescription;
    }
}
