/*
 * Declares an empty class with no fields or methods.
 */
package br.com.gartetor.eventapp.util;

public class ToolTipSquareRelativeLayout {
}
