/*
 * Gson model for a scheduled event with its place, category, speakers and attendees; Subheaders
 * list these in their events array. findWords joins name, category, about text and speaker names
 * into one string, and calls getSpeakers to turn the Speaker objects into names.
 */
package br.com.gartetor.eventapp.models;

import android.util.Log;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class Event {

    @SerializedName("name")
    @Expose
    public String name;
    @SerializedName("place_id")
    @Expose
    public Integer placeId;
    @SerializedName("place")
    @Expose
    public Place place;
    @SerializedName("begin")
    @Expose
    public String begin;
    @SerializedName("end")
    @Expose
    public String end;
    @SerializedName("image_url")
    @Expose
    public String imageSrc;
    @SerializedName("category_id")
    @Expose
    public Integer categoryId;
    @SerializedName("category")
    @Expose
    public Category category;
    /**
     * Starts empty, so getSpeakers can loop when the key is absent; an explicit JSON null replaces
     * it.
     */
    @SerializedName("speakers")
    @Expose
    public ArrayList<Speaker> speakers = new ArrayList<>();
    @SerializedName("attendees")
    @Expose
    public ArrayList<Attendee> attendees = new ArrayList<>();
    @SerializedName("about_app")
    @Expose
    public String about;
    @SerializedName("id")
    @Expose
    public Integer id;
    @SerializedName("URL")
    @Expose
    public String uRL;
    @SerializedName("email")
    @Expose
    public String email;
    @SerializedName("description_app")
    @Expose
    public String description;
    @SerializedName("room")
    @Expose
    public String room;
    @SerializedName("event_sub_header_id")
    @Expose
    public Integer eventSubHeaderId;

    /**
     * Each part goes through string conversion, so a null name or about becomes the text null;
     * name Abertura, about Talk and speakers Ana and Bruno give Abertura, the category text, Talk
     * and [Ana, Bruno], joined by spaces.
     */
    public String findWords() {
        return this.name + " " + this.category + " " + this.about + " " + getSpeakers();
    }

    /**
     * Builds a new list on every call and logs it; every speaker must have a non-null name, since
     * toString is called on it.
     */
    public ArrayList<String> getSpeakers() {
        ArrayList<String> temp = new ArrayList<>();
        for (Speaker speaker : speakers) {
            temp.add(speaker.name.toString());
        }
        Log.i("Spekears", "" + temp.toString());
        return temp;

    }

}
