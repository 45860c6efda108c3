/*
 * Builds one shared Volley queue on first use. The application object reaches callers through a
 * static instance that is set when the process starts.
 */
package modules.app;

import android.app.Application;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * The Application: holds the one Volley queue every screen sends its requests through.
 */
public class AppController extends Application {
    private static AppController instance;
    private RequestQueue requestQueue;

    @Override
    public void onCreate() {
        super.onCreate();
        // Until this runs, getInstance answers null.
        instance = this;
    }

    public static synchronized AppController getInstance() {
        return instance;
    }

    public <T> void addToRequestQueue(Request<T> request, String tag) {
        // The queue is created lazily on the application context, so it outlives any activity.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        // The tag lets callers cancel a group of requests through Volley's cancelAll(tag).
        request.setTag(tag);
        requestQueue.add(request);
    }
}
