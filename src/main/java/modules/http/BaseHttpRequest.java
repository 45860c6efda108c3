/*
 * Sends a Volley request of any method, POST by default, with form params and an optional token
 * header. Each answer's JSON is turned into clazz by a fresh Gson that uses the given deserializer
 * for that class. Parsing runs on Volley's worker thread. The listener is called on the main
 * thread, while any failure, including a parse error, goes to the error listener.
 */
package modules.http;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializer;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * A Volley request that sends form params (and the token header) and parses the answer with Gson,
 * the given deserializer registered for the given class.
 */
public class BaseHttpRequest<T> extends Request<T> {
    public static final String HEADER_TOKEN = "token";

    private final Class<T> clazz;
    private final Map<String, String> params;
    private final Response.Listener<T> listener;
    private final JsonDeserializer<?> deserializer;
    /**
     * The headers map is handed to Volley as it is, so setHeaderToken must run before the request
     * is queued.
     */
    private final Map<String, String> headers = new HashMap<>();

    public BaseHttpRequest(String url, Class<T> clazz, Map<String, String> params, Response.Listener<T> listener,
                           Response.ErrorListener errorListener, JsonDeserializer<?> deserializer) {
        this(Method.POST, url, clazz, params, listener, errorListener, deserializer);
    }

    public BaseHttpRequest(int method, String url, Class<T> clazz, Map<String, String> params, Response.Listener<T> listener,
                           Response.ErrorListener errorListener, JsonDeserializer<?> deserializer) {
        super(method, url, errorListener);
        this.clazz = clazz;
        this.params = params;
        this.listener = listener;
        this.deserializer = deserializer;
    }

    public void setHeaderToken(String token) {
        // A null token leaves the header out, which suits endpoints that need no login.
        if (token != null) {
            headers.put(HEADER_TOKEN, token);
        }
    }

    @Override
    public Map<String, String> getHeaders() {
        return headers;
    }

    @Override
    protected Map<String, String> getParams() {
        return params;
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        try {
            // Uses the charset named in the Content-Type header and falls back to UTF-8 when none
            // is given.
            String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers, StandardCharsets.UTF_8.name()));
            T parsed = new GsonBuilder().registerTypeAdapter(clazz, deserializer).create().fromJson(json, clazz);
            return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
        } catch (Exception e) {
            // Any exception, such as malformed JSON or an exception thrown by the deserializer,
            // becomes a ParseError for the error listener rather than a crash.
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(T response) {
        listener.onResponse(response);
    }
}
