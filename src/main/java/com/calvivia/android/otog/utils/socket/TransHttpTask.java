/*
 * Fetches each given URL in turn on a background thread and gives the handler one string per reply
 * that is processed without error. A JSON reply made of nested arrays is reduced to the joined
 * first items of its first inner array. A reply that is not a JSON array, or is an empty array, is
 * passed on unchanged. The optional dialog is shown before the work and dismissed after it, and
 * the list is posted in a Bundle under MSG_BODY_DATA with the constructor's message code.
 */
package com.calvivia.android.otog.utils.socket;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.calvivia.android.otog.utils.Log;

import java.util.ArrayList;

import org.json.simple.JSONArray;
import org.json.simple.parser.JSONParser;

public class TransHttpTask extends  AsyncTask<String, Void, ArrayList<String>> {

	private Handler resultHandler = null;
    private int resultHandlNumber = 0;
    private String method = "POST";
    
	private Dialog dialog = null;
	
	public TransHttpTask(Dialog dialog, Handler resultHandler, int resultHandlNumber, String method, Context context) {		
		this.resultHandler = resultHandler;
        this.resultHandlNumber = resultHandlNumber;
        this.method = method;
        this.dialog = dialog;
	}	

	@SuppressLint("InlinedApi")
	public final void executeTask(String... params) {		
		if (Build.VERSION.SDK_INT >= 11)
			super.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
		else
			super.execute(params);
	}

	@Override
	protected void onPostExecute(ArrayList<String> result) {

		if (dialog != null && dialog.isShowing()) 
		{
			try
			{
				dialog.dismiss();
			}
			catch(Exception e)
			{}
		}
		Message msg = new Message();
		Bundle data = new Bundle();
		data.putStringArrayList("MSG_BODY_DATA", result);
		msg.obj = data;
		msg.what = resultHandlNumber;
		if(resultHandler != null)
			resultHandler.sendMessage(msg);		
	}
	
	@Override
	protected void onPreExecute() {
		if(dialog != null)
			dialog.show();		
	}

	@Override
	protected ArrayList<String> doInBackground(String... params) {
		// Results are only ever appended. A URL whose fetch or array handling throws is dropped,
		// so the list can be shorter than params and later results shift forward.
		ArrayList<String> result = new ArrayList<String> ();
		String bodyData = null;
		for (int i = 0; i < params.length; i++) {
			try  {

				bodyData = HttpUtil.sendHttp(params[i], method);
				String tranceData = "";
				JSONParser  jParse  = new JSONParser();
				JSONArray jArray = null;
				try {
					 // A reply that is not JSON, or is a JSON object rather than an array, fails
					 // here and is logged. That leaves jArray null, so the raw body is kept.
					 jArray = (JSONArray) jParse.parse(bodyData);
				}
				catch(Exception e) {
					Log.e("Trance Test", e.toString(), e.fillInStackTrace());
				}

				// Join the first element of each entry in the first nested array
				if ( jArray != null &&  jArray.size() > 0) {
					JSONArray jInsideArray = (JSONArray) jArray.get(0);
					if (jInsideArray != null) {
						int iMax = jInsideArray.size();
						for (int iDex = 0; iDex < iMax; iDex++) {
							JSONArray lastArray = (JSONArray) jInsideArray.get(iDex);
							// For example, [[["Hello ","a"],["world","b"]]] gives "Hello world".
							// An inner entry that is not an array throws, and the whole reply is
							// dropped.
							tranceData += new StringBuilder().append(lastArray.get(0).toString()).toString();
						}
						result.add(tranceData);
					}
					else {
						result.add(bodyData);
					}
				}
				else {
					result.add(bodyData);
				}
				
			}
			catch(Exception e)
			{
				Log.e("TEST", "HttpSendTask error : " + e.toString());
				
			}
		}
		return result;
	}
}
