/*
 * Holds a start-up payload: two title phrases, lists of events, content entries and area names,
 * and a hashtag. The lists start empty, so they are null only if deserialization sets them so.
 */
package br.com.gartetor.eventapp.modelsold;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class Starter {
    @Expose
    @SerializedName("titulo_frase_1")
    public String tituloFrase1;
    @Expose
    @SerializedName("titulo_frase_2")
    public String tituloFrase2;
    @Expose
    @SerializedName("eventos")
    public List<Evento> eventos = new ArrayList<>();
    @Expose
    @SerializedName("conteudos")
    public List<Conteudo> conteudos = new ArrayList<>();
    @Expose
    @SerializedName("areas")
    public List<String> areas = new ArrayList<>();
    @Expose
    @SerializedName("hashtag")
    public String hashtag;

    /**
     * Returns the metaValue of the first entry whose metaKey equals meta_key, or an empty string
     * when the list is null or nothing matches. equals is called on each entry's key, so an entry
     * with a null key that comes before the match throws NullPointerException.
     */
    public String getContent(String meta_key)
    {
        if(conteudos == null)
            return "";

        for (Conteudo conteudo : conteudos) {
            if (conteudo.metaKey.equals(meta_key))
                return conteudo.metaValue;
        }

        return "";
    }
}
