/*
 * Names a concrete list of Event, usable as one type with no generic parameter.
 */
package br.com.gartetor.eventapp.modelsold;

import java.util.ArrayList;

public class Events extends ArrayList<Event> {
    private static final long serialVersionUID = 1L;
}
