package br.com.gartetor.eventapp.modelsold;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Answer of the old contents service, read by WSContent.jsonToContents. Same key as
 * Starter.conteudos.
 */
public class ContentsResults {
    @Expose
    @SerializedName("conteudos")
    public List<Conteudo> conteudos = new ArrayList<>();
}
