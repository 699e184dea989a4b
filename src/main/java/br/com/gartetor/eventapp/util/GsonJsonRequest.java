package br.com.gartetor.eventapp.util;

import com.android.volley.Response;

import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * GsonRequest that sends a JSON body (content type "application/json; charset=utf-8"); the answer
 * is read with Gson into clazz, arrays included.
 */
public class GsonJsonRequest<T> extends GsonRequest<T> {

    private final String json;
    private Map<String, String> params;

    /**
     * json is sent as the body as is.
     */
    public GsonJsonRequest(int method, String url, Class<T> clazz, String json,
                           Response.Listener<T> listener, Response.ErrorListener errorListener) {
        super(method, url, clazz, null, listener, errorListener);
        this.json = json;
    }

    /**
     * Sends no body; params are kept for getParams().
     */
    public GsonJsonRequest(int method, String url, Class<T> clazz, Map<String, String> params,
                           Response.Listener<T> listener, Response.ErrorListener errorListener) {
        this(method, url, clazz, (String) null, listener, errorListener);
        this.params = params;
    }

    @Override
    protected Map<String, String> getParams() {
        return params;
    }

    @Override
    public String getBodyContentType() {
        return "application/json; charset=utf-8";
    }

    @Override
    public byte[] getBody() {
        return json == null ? null : json.getBytes(StandardCharsets.UTF_8);
    }
}
