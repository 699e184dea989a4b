/*
 * Checks that the app's saved state survives a restart: the config through saveconfig and
 * loadConfig, and the cached home, user and last chat event through getCaches.
 */
package br.com.gartetor.eventapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.preference.PreferenceManager;

import br.com.gartetor.eventapp.models.Event;
import br.com.gartetor.eventapp.models.User;
import br.com.gartetor.eventapp.util.Config;

import com.google.gson.Gson;

import org.junit.Test;

import java.util.Arrays;

public class StateTest extends AppTest {

    @Test
    public void configComesBackAfterARestart() {
        app().config.eventsFavorites.add(3);
        app().config.actualCheckinId = 7;
        app().saveconfig();
        // A fresh Config stands in for a restarted process, so the asserted values can only come
        // from what saveconfig stored.
        app().config = new Config();
        app().loadConfig();
        assertEquals(Arrays.asList(3), app().config.eventsFavorites);
        assertEquals(7, app().config.actualCheckinId);
    }

    @Test
    public void cachesComeBackFromPreferences() throws Exception {
        assertFalse(app().getCaches());
        User user = MainActivityTest.cacheHomeAndUser();
        Event event = new Event();
        event.id = 7;
        event.name = "Painel";
        PreferenceManager.getDefaultSharedPreferences(app()).edit()
                .putString("lastEventChat", new Gson().toJson(event)).commit();

        assertTrue(app().getCaches());
        assertEquals(user.getId(), app().user.getId());
        assertEquals("Painel", app().lastEventChat.name);
        assertEquals(3, app().mSbdEvents.headers.size());
        // allEvents is the very list held in headers, not a copy, so a change to one shows in the
        // other.
        assertSame(app().mSbdEvents.headers, app().allEvents);
    }
}
