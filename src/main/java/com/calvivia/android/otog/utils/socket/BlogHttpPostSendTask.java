/*
 * Posts a list of form fields to a URL on a background thread and hands the response body to a
 * Handler on the UI thread. executeTask starts the task and onPreExecute shows the optional
 * dialog. doInBackground then performs the POST with Apache HttpClient. onPostExecute dismisses
 * the dialog and sends a Message whose what is the caller's number. The Bundle it carries is null
 * unless the server answered with status 200.
 */
package com.calvivia.android.otog.utils.socket;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.calvivia.android.otog.utils.Log;

import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;

public class BlogHttpPostSendTask extends AsyncTask<String, Void, Bundle> {

    /**
     * Bundle key under which doInBackground stores the response body.
     */
    public static final String MSG_BODY_DATA = "MSG_BODY_DATA";

    public static final String MSG_COOKIE_DATA = "MSG_COOKIE_DATA";

    public static final String MSG_PACKET_NUMBER = "MSG_PACKET_NUMBER";

    private Handler resultHandler = null;

    private int resultHandlNumber = 0;

    private Dialog dialog = null;

    private ArrayList<NameValuePair> post;

    public BlogHttpPostSendTask(Dialog dialog, Handler resultHandler, int resultHandlNumber, ArrayList<NameValuePair> post) {
        this.resultHandler = resultHandler;
        this.dialog = dialog;
        this.resultHandlNumber = resultHandlNumber;
        this.post = post;
    }

    @SuppressLint("InlinedApi")
    public final void executeTask(String... reqUrl) {
        // From Honeycomb on, plain execute() runs tasks one after another on a shared serial
        // executor; the thread pool executor lets several requests run at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            super.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, reqUrl);
        } else {
            super.execute(reqUrl);
        }
    }

    @Override
    protected void onPostExecute(Bundle result) {

        if (dialog != null && dialog.isShowing()) {
            try {
                // Any exception from dismiss is swallowed, so the Message below is still sent.
                dialog.dismiss();
            } catch (Exception e) {
            }
        }
        Message msg = new Message();
        // The Bundle travels as message data and is read with getData(); after a failed request it
        // is null.
        msg.setData(result);
        msg.what = resultHandlNumber;

        if (resultHandler != null)
            resultHandler.sendMessage(msg);
    }

    @Override
    protected void onPreExecute() {
        if (dialog != null) {
            dialog.show();
        }
    }

    @Override
    protected Bundle doInBackground(String... params) {

        Bundle data = null;
        DefaultHttpClient client = null;

        try {
            Log.i("OV_GLOBAL", ">>>>> " + params[0]);

            // A fresh cookie store is made for each request, so no cookies carry over between
            // tasks.
            BasicCookieStore cookieStore = new BasicCookieStore();
            HttpContext localContext = new BasicHttpContext();
            localContext.setAttribute("http.cookie-store", cookieStore);

            HttpPost method = new HttpPost(params[0]);
            client = new DefaultHttpClient();
            
            // Field names and values are URL-encoded as UTF-8 into the request body.
            UrlEncodedFormEntity sendEntity = new UrlEncodedFormEntity(post, "UTF-8");

            method.setHeader("Accept-Charset", "utf-8");
            method.setEntity(sendEntity);

            HttpResponse response = client.execute(method, localContext);
            int status = response.getStatusLine().getStatusCode();
            Log.i("OV_GLOBAL", "State :: " + status);
            // Any other status leaves data null, and the handler receives a message without a
            // Bundle.
            if (status == 200) {
                String result = EntityUtils.toString(response.getEntity(), "UTF-8");
                data = new Bundle();
                data.putString(MSG_BODY_DATA, result);

                Log.i("OV_GLOBAL", "<<<< " + result);
            }
        } catch (Exception e) {
            Log.e("OV_GLOBAL", e.toString(), e);
        } finally {
            // Shutting down the connection manager releases the connection even when execute or
            // reading the entity threw.
            if (client != null)
                client.getConnectionManager().shutdown();
        }

        return data;
    }
}
