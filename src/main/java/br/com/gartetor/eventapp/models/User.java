package br.com.gartetor.eventapp.models;

/**
 * The logged-in app user (App.user). It has the same JSON and accessors as a user of the lists,
 * so it only adds the type.
 */
public class User extends UserlistResponse {

    public User(String id, String name, String facebookUID, String about, String urlPhoto, String email, String password, String campo1, String campo2, String token) {
        super(id, name, facebookUID, about, urlPhoto, email, password, campo1, campo2, token);
    }
}
