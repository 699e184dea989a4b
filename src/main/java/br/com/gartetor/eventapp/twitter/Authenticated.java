/*
 * Holds a token type and an access token as two public string fields.
 */
package br.com.gartetor.eventapp.twitter;

public class Authenticated {

    public String token_type;
    public String access_token;

}
