/*
 * Holds three lists of integer ids, each starting empty, and one current id as public mutable
 * fields.
 */
package br.com.gartetor.eventapp.util;

import java.util.ArrayList;

public class Config {
    public ArrayList<Integer> eventsFavorites = new ArrayList<>();
    public ArrayList<Integer> eventsCheckins = new ArrayList<>();
    public ArrayList<Integer> headersId = new ArrayList<>();
    public int actualCheckinId;
}
