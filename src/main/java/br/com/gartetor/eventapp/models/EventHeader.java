/*
 * Event subtype that carries only a name, set by its constructor.
 */
package br.com.gartetor.eventapp.models;

public class EventHeader extends Event {

    public EventHeader(String s) {
        this.name = s;
    }

}
