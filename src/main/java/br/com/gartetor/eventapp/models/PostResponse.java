/*
 * Gson model for the server's reply to a post upload; all three values, id included, are read as
 * strings.
 */
package br.com.gartetor.eventapp.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PostResponse {

  @SerializedName("id")
  @Expose
  public String id;

  @SerializedName("user_app_id")
  @Expose
  public String user_app_id;

  @SerializedName("image_src")
  @Expose
  public String image_src;

}
