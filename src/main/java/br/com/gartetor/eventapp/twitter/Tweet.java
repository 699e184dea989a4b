package br.com.gartetor.eventapp.twitter;

/**
 * A tweet of a timeline; the same JSON as a tweet found by a search.
 */
public class Tweet extends Search {
}
