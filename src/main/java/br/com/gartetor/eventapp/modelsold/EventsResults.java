package br.com.gartetor.eventapp.modelsold;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Answer of the old events service, read by WSEventList.jsonToEvents. Same key as
 * Starter.eventos.
 */
public class EventsResults {
    @Expose
    @SerializedName("eventos")
    private Evento events;

    public Evento getEvents() {
        return events;
    }
}
