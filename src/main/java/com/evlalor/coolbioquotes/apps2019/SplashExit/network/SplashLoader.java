/*
 * Fetches one JSON object with Volley from a URL built from AppConfig values. It caches the raw
 * text under a key chosen by the exit flag, copies two link fields into AppConfig statics, and
 * turns the data array into AppInfo objects. The result goes to the passed Context, which must
 * implement Listener. The error and exception paths hand it a null list.
 */
package com.evlalor.coolbioquotes.apps2019.SplashExit.network;

import android.content.Context;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import com.evlalor.coolbioquotes.apps2019.SplashExit.config.AppConfig;
import com.evlalor.coolbioquotes.apps2019.SplashExit.model.AppInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class SplashLoader {
    /**
     * Reassigned from the context on each callback path, just before it is used.
     */
    Listener listener;
    // Implemented by the Context passed to fetchSplash; it receives the parsed result.
    public interface Listener {
        void onResult(ArrayList<AppInfo> result, boolean isExit);
    }
    /**
     * An empty array gives an empty list. If any element lacks one of the three string keys, the
     * whole result is null: three entries with the second missing icon_link yield null, not one
     * app.
     */
    public ArrayList<AppInfo> parseApps(JSONArray jsonArray) {
        ArrayList<AppInfo> apps = new ArrayList<>();
        try {
            for (int i = 0; i < jsonArray.length(); i++) {
                AppInfo app = new AppInfo();
                app.setName(jsonArray.getJSONObject(i).getString("application_name"));
                app.setLink(jsonArray.getJSONObject(i).getString("application_link"));
                app.setIconLink(jsonArray.getJSONObject(i).getString("icon_link"));
                apps.add(app);
            }
            return apps;

        } catch (Exception e) {
            return null;
        }
    }
    /**
     * The request runs asynchronously. exit picks the cache key and is passed back unchanged, so
     * one listener can tell splash results from exit results.
     */
    public void fetchSplash(final Context context, String endpoint, final boolean exit) {
        try {

            // Each call builds a new queue with its own worker threads.
            RequestQueue queue = Volley.newRequestQueue(context);
            // For endpoint "x" this gives serverUrl + "x/" + requestPath. No separator is added
            // after serverUrl.
            String url = AppConfig.serverUrl + endpoint + "/" + AppConfig.requestPath;
            JsonObjectRequest reqSplash = new JsonObjectRequest(Request.Method.GET, url, new JSONObject(),
                    new Response.Listener<JSONObject>() {

                        @Override
                        public void onResponse(JSONObject response) {
                            try {

                                Log.e("reponse v splash_screen", response.toString());
                                if (response != null) {
                                    if (exit) {
                                        // Stored before any field is read, so the raw text is
                                        // cached even if parsing below fails.
                                        AppConfig.saveString(context, "exit_json", response.toString());
                                    } else {
                                        AppConfig.saveString(context, "splash_json", response.toString());
                                    }
                                    // getString throws on a missing key and control jumps to the
                                    // catch. If only ac_link is missing, privacyLink has already
                                    // been updated.
                                    AppConfig.privacyLink = response.getString("privacy_link");
                                    AppConfig.acLink = response.getString("ac_link");
                                    JSONArray arr = response.getJSONArray("data");

                                    if (arr != null) {

                                        // The cast requires the Context to implement Listener.
                                        listener = (SplashLoader.Listener) context;
                                        listener.onResult(parseApps(arr), exit);
                                    }
                                } else {
                                    listener = (SplashLoader.Listener) context;
                                    listener.onResult(null, exit);
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                                listener = (SplashLoader.Listener) context;
                                listener.onResult(null, exit);
                            }

                        }
                    }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    // Covers network and HTTP failures reported by Volley.
                    Log.e("Error", "Error: " + error.getMessage());

                    listener = (SplashLoader.Listener) context;
                    listener.onResult(null, exit);
                }
            });
            queue.add(reqSplash);
        } catch (Exception e) {
            e.printStackTrace();
            // Setup failures are reported synchronously, before fetchSplash returns.
            listener = (SplashLoader.Listener) context;
            listener.onResult(null, exit);

        }
    }


}
