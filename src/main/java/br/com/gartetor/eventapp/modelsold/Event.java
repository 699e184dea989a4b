/*
 * Holds one scheduled talk and its speaker's details as private fields that Gson fills from the
 * JSON names in the SerializedName annotations, read and written through getters and setters. Most
 * accessors pass values straight through. getDate instead parses the stored date text and returns
 * only its hour and minute.
 */
package br.com.gartetor.eventapp.modelsold;

import com.google.gson.annotations.SerializedName;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Event {
    @SerializedName(value = "id")
    private long id;

    /**
     * Raw date-time text as received or set; getDate never hands it back unchanged.
     */
    @SerializedName(value = "eventDate")
    private String date;

    @SerializedName(value = "eventTitle")
    private String title;

    @SerializedName(value = "eventAbout")
    private String about;

    @SerializedName(value = "speakerName")
    private String speakerName;

    @SerializedName(value = "speakerPhoto")
    private String speakerPhoto;

    @SerializedName(value = "speakerAbout")
    private String speakerAbout;

    @SerializedName(value = "speakerDescription")
    private String speakerDescription;

    @SerializedName(value = "speakerTwitter")
    private String speakerTwitter;
    @SerializedName(value = "speakerLinkedin")
    private String speakerLinkedin;
    @SerializedName(value = "speakerFacebook")
    private String speakerFacebook;
    /**
     * There is a getter but no setter, so code outside the class can only read this value once
     * deserialization has filled it.
     */
    @SerializedName(value = "speakerLinkedinPP")
    private String speakerLinkedinPP;

    public long getId() {
        return id;
    }
    public void setId(long id) {
        this.id = id;
    }
    /**
     * Parses the stored text and returns it as hour:minute, or "Err" when parsing throws a
     * ParseException. For example, text whose time part is " 14:30:00" parses to hour 14 and
     * minute 30, so the result is "14:30".
     */
    public String getDate() {
        String newTime = "Err";
        SimpleDateFormat format1 = new SimpleDateFormat("yyyy-mm-dd kk:mm:ss", Locale.ENGLISH);
        // "HH" counts hours from 0 to 23, so a midnight time such as 00:15 comes out as "00:15".
        SimpleDateFormat format2 = new SimpleDateFormat("HH:mm", Locale.ENGLISH);

        // Lenient parsing lets out-of-range fields roll over into the next unit instead of
        // failing, so fewer inputs reach the "Err" path.
        format1.setLenient(true);
        Date date1 = new Date();
        try {
            date1 = format1.parse(date);
            newTime = format2.format(date1);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return newTime;
    }
    public void setDate(String date) {
        this.date = date;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAbout() {
        return about;
    }

    public void setAbout(String about) {
        this.about = about;
    }
    public String getSpeakerName() {
        return speakerName;
    }
    public void setSpeakerName(String speakerName) {
        this.speakerName = speakerName;
    }
    public String getSpeakerPhoto() {
        return speakerPhoto;
    }
    public void setSpeakerPhoto(String speakerPhoto) {
        this.speakerPhoto = speakerPhoto;
    }

    public String getSpeakerAbout() {
        return speakerAbout;
    }

    public void setSpeakerAbout(String speakerAbout) {
        this.speakerAbout = speakerAbout;
    }

    public String getSpeakerDescription() {
        return speakerDescription;
    }

    public void setSpeakerDescription(String speakerDescription) {
        this.speakerDescription = speakerDescription;
    }
    public String getSpeakerTwitter() {
        return speakerTwitter;
    }

    public void setSpeakerTwitter(String speakerTwitter) {
        this.speakerTwitter = speakerTwitter;
    }
    public String getSpeakerLinkedin() {
        return speakerLinkedin;
    }

    public void setSpeakerLinkedin(String speakerLinkedin) {
        this.speakerLinkedin = speakerLinkedin;
    }
    public String getSpeakerFacebook() {
        return speakerFacebook;
    }

    public void setSpeakerFacebook(String speakerFacebook) {
        this.speakerFacebook = speakerFacebook;
    }
    public String getSpeakerLinkedinPP() {
        return speakerLinkedinPP;
    }
}
