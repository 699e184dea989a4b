/*
 * Gson model for the home screen payload: two title phrases, the header, subheader and event tree,
 * menu entries, area names, a hashtag, two messages and three integer settings.
 */
package br.com.gartetor.eventapp.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class HomeResult {

    @SerializedName("titulo_frase_1")
    @Expose
    public String tituloFrase1;
    @SerializedName("titulo_frase_2")
    @Expose
    public String tituloFrase2;
    /**
     * These lists start empty, so a missing key leaves them non-null.
     */
    @SerializedName("headers")
    @Expose
    public ArrayList<Header> headers = new ArrayList<>();
    @SerializedName("app_menu")
    @Expose
    public ArrayList<AppMenu> appMenu = new ArrayList<>();
    @SerializedName("areas")
    @Expose
    public ArrayList<String> areas = new ArrayList<>();
    @SerializedName("hashtag")
    @Expose
    public String hashtag;

    @SerializedName("icon_menu")
    @Expose
    public String iconMenu;

    @SerializedName("msg_favorito")
    @Expose
    public String msg_favorito;

    @SerializedName("msg_twitter")
    @Expose
    public String msg_twitter;

    /**
     * The int settings read 0 when their keys are absent, whereas the boxed fields stay null.
     */
    @SerializedName("tempo_favorito")
    @Expose
    public int tempo_favorito;

    @SerializedName("tempo_rating")
    @Expose
    public int tempo_rating;

    @SerializedName("abertura_checkin")
    @Expose
    public int abertura_checkin;

}
