/*
 * Gson model for one app menu entry, read from the home payload's app_menu array, with each field
 * bound to the JSON key named in its annotation.
 */
package br.com.gartetor.eventapp.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AppMenu {

    /**
     * Typed Object, as is iconSrc, so Gson keeps whatever JSON value arrives: numbers become
     * Double and objects become maps.
     */
    @SerializedName("app_menu_id")
    @Expose
    public Object appMenuId;
    @SerializedName("name")
    @Expose
    public String name;
    @SerializedName("order")
    @Expose
    public Integer order;
    @SerializedName("updated_at")
    @Expose
    public String updatedAt;
    @SerializedName("created_at")
    @Expose
    public String createdAt;
    @SerializedName("icon_src")
    @Expose
    public Object iconSrc;
    @SerializedName("id")
    @Expose
    public Integer id;
    @SerializedName("content_type")
    @Expose
    public String contentType;

}
