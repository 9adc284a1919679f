package com.telrabex.pyramidphotoeditor;

import android.app.Application;
import android.text.TextUtils;

import e0.a_2;

import v0.o_2;

import w0.n_2;

public class AppController extends Application {

    public static final String TAG = AppController.class.getSimpleName();

    private o_2 requestQueue;

    private static AppController mInstance;

    /**
     * Assigned in onCreate, so this returns null until the Application has been created.
     */
    public static synchronized AppController getInstance() {
        return mInstance;
    }

    /**
     * Created on first use from the application context and reused on every later call.
     */
    public o_2 getRequestQueue() {
        if (requestQueue == null) {
            requestQueue = n_2.a(getApplicationContext());
        }
        return requestQueue;
    }

    public <T> void addToRequestQueue(v0.n_2<T> req, String tag) {
        // A null or empty tag falls back to TAG.
        req.a(TextUtils.isEmpty(tag) ? TAG : tag);
        getRequestQueue().a(req);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
        a_2.b(this);
    }
}
