/*
 * Upload body that pairs a user id, sent as a string, with image data under the key image64.
 */
package br.com.gartetor.eventapp.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PostRequest {

  @SerializedName("user_app_id")
  @Expose
  public String user_app_id;

  @SerializedName("image64")
  @Expose
  public String image64;

}
