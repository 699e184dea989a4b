/*
 * Gson model for the top level of the schedule tree: a titled header holding Subheaders, each of
 * which holds Events.
 */
package br.com.gartetor.eventapp.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class Header {

    @SerializedName("title")
    @Expose
    public String title;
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
     * Starts empty, so loops over it work when the key is missing from the JSON.
     */
    @SerializedName("subheaders")
    @Expose
    public ArrayList<Subheader> subheaders = new ArrayList<>();


}
