/*
 * Gson model holding a speaker id, an event id and a job text, read from the JSON keys speaker_id,
 * event_id and job.
 */
package br.com.gartetor.eventapp.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Speaker-event link data, read from Speaker's pivot.
 */
public class Pivot {

    @SerializedName("speaker_id")
    @Expose
    public Integer speakerId;
    @SerializedName("event_id")
    @Expose
    public Integer eventId;
    @SerializedName("job")
    @Expose
    public String job;

}
