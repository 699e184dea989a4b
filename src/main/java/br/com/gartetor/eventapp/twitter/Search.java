package br.com.gartetor.eventapp.twitter;

import com.google.gson.annotations.SerializedName;

/**
 * One tweet of the Twitter API JSON, as found in the statuses of a search.
 */
public class Search {

    /**
     * As the API writes it, e.g. "Wed Aug 27 13:08:45 +0000 2008".
     */
    @SerializedName("created_at")
    private String dateCreated;

    @SerializedName("text")
    private String text;

    @SerializedName("user")
    private User user;

    public String getDateCreated() {
        return dateCreated;
    }

    public String getText() {
        return text;
    }

    public User getUser() {
        return user;
    }

    /**
     * The author of the tweet.
     */
    public static class User {

        @SerializedName("screen_name")
        private String screenName;

        @SerializedName("profile_image_url")
        private String profileImageUrl;

        public String getScreenName() {
            return screenName;
        }

        public String getProfileImageUrl() {
            return profileImageUrl;
        }
    }
}
