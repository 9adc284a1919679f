/*
 * Process-wide application object that keeps a static reference to itself and one lazily built
 * Volley request queue for network calls. The instance is stored in onCreate, so getInstance
 * returns null until the platform has created the application. Callers hand requests to
 * addToRequestQueue, which tags each one and adds it to the shared queue.
 */
package com.telrabex.pyramidphotoeditor;

import android.app.Application;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import e0.a_2;

public class AppController extends Application {

    public static final String TAG = AppController.class.getSimpleName();

    private RequestQueue requestQueue;

    private static AppController mInstance;

    public static synchronized AppController getInstance() {
        return mInstance;
    }

    /**
     * Built on first use from the application context, so the queue outlives any single activity.
     * Later calls return the same queue.
     */
    public RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        return requestQueue;
    }

    /**
     * TextUtils.isEmpty treats null and "" alike, so both fall back to TAG. Requests sharing a tag
     * can later be cancelled together through Volley's cancel-by-tag call.
     */
    public <T> void addToRequestQueue(Request<T> req, String tag) {
        req.setTag(TextUtils.isEmpty(tag) ? TAG : tag);
        getRequestQueue().add(req);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
        a_2.b(this);
    }
}
