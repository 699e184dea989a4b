/*
 * Names a concrete list of Search, usable as one type with no generic parameter.
 */
package br.com.gartetor.eventapp.twitter;

import java.util.ArrayList;

public class Searches extends ArrayList<Search> {
    private static final long serialVersionUID = 1L;
}
