package br.com.gartetor.eventapp.util;

import java.util.concurrent.TimeUnit;

/**
 * Elapsed time in Portuguese words, in its largest whole unit.
 */
public class TimeAgo {

    /**
     * For example 90 seconds gives "há 1 minuto", 5 hours "há 5 horas"; under a minute (or a
     * negative time) gives "agora".
     */
    public static String toDuration(long millis) {
        long days = TimeUnit.MILLISECONDS.toDays(millis);
        long hours = TimeUnit.MILLISECONDS.toHours(millis);
        long minutes = TimeUnit.MILLISECONDS.toMinutes(millis);

        if (days > 0) {
            return "há " + days + (days == 1 ? " dia" : " dias");
        } else if (hours > 0) {
            return "há " + hours + (hours == 1 ? " hora" : " horas");
        } else if (minutes > 0) {
            return "há " + minutes + (minutes == 1 ? " minuto" : " minutos");
        }
        return "agora";
    }
}
