/*
 * Rating body of an id and a value; it is unannotated, so the JSON keys equal the field names.
 */
package br.com.gartetor.eventapp.models;

public class RatingRequest {

    public int id;
    public int rating;

    public RatingRequest(int id, int rating) {
        this.id = id;
        this.rating = rating;
    }

}
