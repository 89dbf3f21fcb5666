/*
 * Registers a device token with the server in the background. execute(token) runs doInBackground
 * on a worker thread, which delegates to postToken, and onPostExecute passes through finishPost to
 * the base implementation. postToken form-posts the app id and token, reads the whole reply as
 * text, parses it as JSON and records success in the shared "token" flag through
 * AppConfig.setFlag. A failure at any step is logged and leaves the flag untouched.
 */
package com.evlalor.coolbioquotes.apps2019.SplashExit.task;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.evlalor.coolbioquotes.apps2019.SplashExit.config.AppConfig;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class TokenTask extends AsyncTask<String, Void, Void> {
    Context context;
    JSONObject json;
    InputStream stream;
    int statusCode;

    public TokenTask(Context context) {
        this.context = context;
    }

    /**
     * Posts the app id and the device token given as the first argument to the token endpoint and
     * sets the "token" flag only when the reply's "status" is true.
     */
    protected Void postToken(String... args) {
        // args[0] is required; executing with no arguments throws here, before any request is
        // made.
        Log.i("Token", args[0]);
        HttpClient client = new DefaultHttpClient();
        HttpPost post = new HttpPost(AppConfig.tokenUrl);
        HttpResponse response;

        try {
            List<NameValuePair> params = new ArrayList<>();
            params.add(new BasicNameValuePair("app_id", AppConfig.appId));
            params.add(new BasicNameValuePair("device_token", args[0]));
            post.setEntity(new UrlEncodedFormEntity(params));
            response = client.execute(post);
            statusCode = response.getStatusLine().getStatusCode();
        } catch (Exception e) {
            Log.e("Fail bg1", e.toString());
            client.getConnectionManager().shutdown();
            return null;
        }
        try {
            stream = response.getEntity().getContent();
            // The reply is decoded as ISO-8859-1 through an 8-character buffer, and lines are
            // joined without newlines before parsing.
            BufferedReader reader = new BufferedReader(new InputStreamReader(stream, "iso-8859-1"), 8);
            StringBuilder sb = new StringBuilder();
            String line = null;
            while ((line = reader.readLine()) != null) {
                sb.append(line);
                System.out.println(sb);
            }
            stream.close();
            json = new JSONObject(sb.toString());
            Log.e("token: ", " " + json);

            if (json != null) {
                // getBoolean throws for a missing or non-boolean status; that lands in the catch
                // below and leaves the flag unset.
                if (json.getBoolean("status")) {
                    AppConfig.setFlag(context, "token", true);
                }
            }
        } catch (Exception e) {
            Log.e("Fail bg2", e.toString());
        } finally {
            // Closes the connection, and with it the response stream when reading failed.
            client.getConnectionManager().shutdown();
        }
        return null;
    }

    protected void finishPost(Void result) {
        super.onPostExecute(result);
    }

    @Override
    protected Void doInBackground(String... params) {
        return postToken(params);
    }

    @Override
    protected void onPostExecute(Void result) {
        finishPost(result);
    }
}
