/*
 * Gson model of an event category with an id and a name. toString returns null when the JSON has
 * no name.
 */
package br.com.gartetor.eventapp.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Category {

    @SerializedName("id")
    @Expose
    public Integer id;
    @SerializedName("name")
    @Expose
    public String name;

    /**
     * The name, so Event.findWords() searches it.
     */
    @Override
    public String toString() {
        return name;
    }
}
