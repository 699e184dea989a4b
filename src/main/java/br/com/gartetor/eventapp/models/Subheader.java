/*
 * Gson model for the middle level of the schedule: a titled group under the header given by
 * eventHeaderId, holding its Events.
 */
package br.com.gartetor.eventapp.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class Subheader {

    @SerializedName("title")
    @Expose
    public String title;
    @SerializedName("event_header_id")
    @Expose
    public Integer eventHeaderId;
    @SerializedName("updated_at")
    @Expose
    public String updatedAt;
    @SerializedName("created_at")
    @Expose
    public String createdAt;
    @SerializedName("id")
    @Expose
    public Integer id;
    @SerializedName("deleted_at")
    @Expose
    public Object deletedAt;
    /**
     * Starts empty, so a missing key yields no events instead of null.
     */
    @SerializedName("events")
    @Expose
    public ArrayList<Event> events = new ArrayList<>();

}
