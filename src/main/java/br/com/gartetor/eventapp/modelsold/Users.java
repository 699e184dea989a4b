/*
 * Names a concrete list of User, usable as one type with no generic parameter.
 */
package br.com.gartetor.eventapp.modelsold;

import br.com.gartetor.eventapp.models.User;

import java.util.ArrayList;

public class Users extends ArrayList<User> {
    private static final long serialVersionUID = 1L;
}
