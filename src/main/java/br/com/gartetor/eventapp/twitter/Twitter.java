/*
 * Names a concrete list of Tweet, usable as one type with no generic parameter.
 */
package br.com.gartetor.eventapp.twitter;

import java.util.ArrayList;

public class Twitter extends ArrayList<Tweet> {
    private static final long serialVersionUID = 1L;
}
