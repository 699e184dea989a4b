/*
 * Gson model for a posted image: the post id, the author's id, the nested author User and the
 * image source.
 */
package br.com.gartetor.eventapp.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Post {



  @SerializedName("id")
  @Expose
  public int id;

  @SerializedName("user_app_id")
  @Expose
  public int user_app_id;

  @SerializedName("user_app")
  @Expose
  public User user_app;


  @SerializedName("image_src")
  @Expose
  public String image_src;

}
