package br.com.gartetor.eventapp;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import br.com.gartetor.eventapp.models.HomeResult;
import br.com.gartetor.eventapp.models.User;

import com.google.gson.Gson;

import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.BindException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/**
 * Base of the tests: the stub server on the port the app's settings name, and waiting for answers
 * that arrive on the main looper.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected static final String SERVER = "http://localhost:8765";
    private static StubServer server;

    @BeforeClass
    public static void startServer() throws IOException {
        if (server == null) {
            try {
                server = new StubServer(8765);
                server.start();
            } catch (BindException e) {
                // one is already running on this machine (started by hand): use it
            }
        }
    }

    protected static GartetorApp app() {
        return (GartetorApp) RuntimeEnvironment.getApplication();
    }

    /** Runs the main looper until the condition holds (server answers come from other threads). */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Calls the stub server directly; answers the body, or throws on an HTTP error. */
    protected static String http(String method, String path, String contentType, String body) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(SERVER + path).openConnection();
        c.setRequestMethod(method);
        if (body != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", contentType);
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        if (c.getResponseCode() >= 400) {
            throw new IOException("HTTP " + c.getResponseCode() + " " + path);
        }
        try (InputStream in = c.getInputStream()) {
            ByteArrayOutputStream all = new ByteArrayOutputStream();
            in.transferTo(all);
            return all.toString(StandardCharsets.UTF_8);
        }
    }

    /** The programme bundled with the app, as the app reads it without the server. */
    protected static HomeResult bundledHome() throws IOException {
        try (InputStream in = app().getAssets().open("csbd_data.json")) {
            return new Gson().fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), HomeResult.class);
        }
    }

    /** A new user registered on the server. */
    protected static User newUser() throws IOException {
        String json = "{\"name\":\"teste " + System.nanoTime() + "\"}";
        return new Gson().fromJson(http("POST", "/api/users", "application/json", json), User.class);
    }

    /** Every row of the list, bound by its adapter: the texts of the views given (those it has), space-joined. */
    protected static List<String> rows(RecyclerView list, int... textIds) {
        RecyclerView.Adapter adapter = list.getAdapter();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            StringBuilder row = new StringBuilder();
            for (int id : textIds) {
                TextView text = holder.itemView.findViewById(id);
                if (text != null) {
                    row.append(row.length() > 0 ? " " : "").append(text.getText());
                }
            }
            rows.add(row.toString());
        }
        return rows;
    }
}
