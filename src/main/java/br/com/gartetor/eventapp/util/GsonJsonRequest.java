package br.com.gartetor.eventapp.util;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonRequest;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.UnsupportedEncodingException;
import java.util.Map;

/**
 * Volley request that sends a JSON body (content type "application/json; charset=utf-8") and
 * reads the answer with Gson into clazz, arrays included.
 */
public class GsonJsonRequest<T> extends JsonRequest<T> {

    private final Gson gson = new Gson();
    private final Class<T> clazz;
    private Map<String, String> params;

    /**
     * json is sent as the body as is.
     */
    public GsonJsonRequest(int method, String url, Class<T> clazz, String json,
                           Response.Listener<T> listener, Response.ErrorListener errorListener) {
        super(method, url, json, listener, errorListener);
        this.clazz = clazz;
    }

    /**
     * Sends no body; params are kept for getParams().
     */
    public GsonJsonRequest(int method, String url, Class<T> clazz, Map<String, String> params,
                           Response.Listener<T> listener, Response.ErrorListener errorListener) {
        super(method, url, null, listener, errorListener);
        this.clazz = clazz;
        this.params = params;
    }

    @Override
    protected Map<String, String> getParams() {
        return params;
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        try {
            String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
            return Response.success(gson.fromJson(json, clazz), HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        } catch (JsonSyntaxException e) {
            return Response.error(new ParseError(e));
        }
    }
}
