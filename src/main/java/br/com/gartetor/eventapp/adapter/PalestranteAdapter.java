/*
 * Declares an empty adapter class with no fields or methods.
 */
package br.com.gartetor.eventapp.adapter;

public class PalestranteAdapter {
}
