/*
 * Holds one key/value content entry, plus a target URL and title, as public fields that Gson fills
 * from the JSON names in the annotations.
 */
package br.com.gartetor.eventapp.modelsold;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Conteudo {
    @Expose
    @SerializedName("id")
    public Integer id;
    @Expose
    @SerializedName("meta_key")
    public String metaKey;
    @Expose
    @SerializedName("meta_value")
    public String metaValue;
    @Expose
    @SerializedName("target_url")
    public String targetUrl;
    @Expose
    @SerializedName("title")
    public String title;
}
