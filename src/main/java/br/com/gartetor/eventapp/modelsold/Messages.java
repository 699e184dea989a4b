/*
 * Names a concrete list of Message, usable as one type with no generic parameter.
 */
package br.com.gartetor.eventapp.modelsold;

import br.com.gartetor.eventapp.models.Message;

import java.util.ArrayList;

public class Messages extends ArrayList<Message> {
    private static final long serialVersionUID = 1L;
}
