/*
 * Looks up a place name with a geocoding web service on a background thread and reports the
 * outcome to a caller-supplied Handler as a Bundle whose RESULT key holds one of the result
 * constants. requestMapSearch builds address and language parameters, SearchThread URL-encodes
 * them and issues an HTTP GET, and responseSearchHandler parses the JSON reply and sends the
 * message. Each response produces one message: SUCCESS_RESULT with a flat list of results,
 * FAIL_MAP_RESULT for an empty or non-OK status, or ERROR_RESULT or TIMEOUT_RESULT on failures.
 * resultHandler and stringData are instance fields shared by the caller thread and the worker, so
 * starting a new request replaces the handler that a running one will report to.
 */
package com.calvivia.android.otog.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONArray;
import org.json.JSONObject;

public class GoogleMapkiUtil {

	/**
	 * Bundle key of every result message; the four constants below are its possible values.
	 */
	public static final String RESULT			= "result";
	public static final String SUCCESS_RESULT	= "success_result";
	public static final String TIMEOUT_RESULT	= "timeout_result";
	public static final String ERROR_RESULT		= "error_result";
	public static final String FAIL_MAP_RESULT	= "fail_map_result";
	
	/**
	 * Written from the worker thread: the raw reply body, that body or an exception text prefixed
	 * with "JSon >>", or the exception string from a failed request.
	 */
	public String				stringData;
	public Context				mContext;	
	
	private SearchThread		searchThread;
	private Handler				resultHandler;
		
	

	public GoogleMapkiUtil(Context context)
	{
		this.mContext			= context;
	}	

	/**
	 * Returns at once; the outcome arrives later as a message on resultHandler. The language comes
	 * from the "COMMON" preferences with "LT0001" as the default and is passed through
	 * DeviceInfoUtil before being sent.
	 */
	public void requestMapSearch(Handler resultHandler, String searchingName)
	{		
		// Kept in a field because both SearchThread and responseSearchHandler read it when they
		// report.
		this.resultHandler		= resultHandler;

		List<BasicNameValuePair> qparams	= new ArrayList<BasicNameValuePair>();

		qparams.add(new BasicNameValuePair("address", searchingName));	
		
		SharedPreferences prefs	= mContext.getSharedPreferences("COMMON", Context.MODE_PRIVATE);
		String strSelectedLanguage	= prefs.getString("LANGUAGE", "LT0001");
		
		qparams.add(new BasicNameValuePair("language", DeviceInfoUtil.getDeviceLanguageFromLanguage(strSelectedLanguage)));
				
		searchThread			= new SearchThread(qparams.toArray(new BasicNameValuePair[qparams.size()]));
		searchThread.start();
	}	

	private class SearchThread extends Thread
	{
		private String parameters;

		public SearchThread(NameValuePair[] nameValues)
		{
			// Encoding happens on the caller's thread at construction; for example, address "Seoul
			// Station" with language "en" becomes address=Seoul+Station&language=en.
			this.parameters	= encodeParams(nameValues);
		}

		@Override
		public void run()
		{
			HttpClient httpclient      = new DefaultHttpClient();

			try
			{
				HttpGet getRequest	= new HttpGet();               
				getRequest.setURI(new URI("http://maps.googleapis.com/maps/api/geocode/json?"+parameters));
                
				HttpParams params = httpclient.getParams();
				params.setParameter(CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1);

				// Both the connect and socket read timeouts are 10000 ms.
				HttpConnectionParams.setConnectionTimeout(params, 10000);
				HttpConnectionParams.setSoTimeout(params, 10000);

                // The response handler sends the result message itself; the string it returns is
                // discarded here.
                httpclient.execute(getRequest, responseSearchHandler);
			}
			catch(ConnectTimeoutException e)
			{
				Message message		= resultHandler.obtainMessage();
				Bundle bundle		= new Bundle();
				bundle.putString(RESULT, TIMEOUT_RESULT);		
				message.setData(bundle);
				resultHandler.sendMessage(message);

				stringData	= e.toString();
			}
			catch(Exception e)
			{
				Message message		= resultHandler.obtainMessage();
				Bundle bundle		= new Bundle();
				bundle.putString(RESULT, ERROR_RESULT);		
				message.setData(bundle);
				resultHandler.sendMessage(message);

				stringData	= e.toString();
			}
			finally
			{
				// Runs on every path so the client's connections are released.
				httpclient.getConnectionManager().shutdown();
			}
		}
	}

	/**
	 * Runs on SearchThread and catches its own exceptions, so every parsed or failed reply is
	 * reported as exactly one message from inside this method.
	 */
	private ResponseHandler<String> responseSearchHandler	= new ResponseHandler<String>()
	{

		@Override
		public String handleResponse(HttpResponse response) throws ClientProtocolException, IOException
		{
			BufferedReader reader	= null;
			InputStreamReader isr	= null;
			StringBuilder sb		= new StringBuilder();

			try
			{			
				// Decodes the body as UTF-8 and rejoins its lines with '\n'.
				isr			= new InputStreamReader(response.getEntity().getContent(), "UTF-8");
				reader		= new BufferedReader(isr);

				String line	= null;

				while((line=reader.readLine())!=null)
				{
					sb.append(line + '\n');
				}

				reader.close();

				String jsonString	= sb.toString();
								
				Log.d("SSAM", jsonString);
				
	            JSONObject jsonRoot	= new JSONObject(jsonString);
	            
	            // getString throws when "status" is absent, so such a reply is reported as
	            // ERROR_RESULT by the catch, not FAIL_MAP_RESULT.
	            String status = jsonRoot.getString("status");
	            
	            if(TextUtils.isEmpty(status))
	            {
	            	Message message = resultHandler.obtainMessage();
					Bundle bundle = new Bundle();					
					bundle.putString(RESULT, FAIL_MAP_RESULT);
					message.setData(bundle);
					resultHandler.sendMessage(message);
	
					stringData	= "JSon >> "+"\n"+sb.toString();
	
					return stringData;
	            }
	            else if("OK".equals(status))
	            {
	            	JSONArray result = jsonRoot.getJSONArray("results");
	            	if(result != null)
	            	{
	            		// each result adds its address, latitude and longitude in turn
	            		ArrayList<String> searchList = new ArrayList<String>();
	            		
	            		// Flattens results into triples; two results give [addr0, lat0, lng0,
	            		// addr1, lat1, lng1], and an OK reply with an empty array still sends
	            		// SUCCESS_RESULT with an empty list.
	            		for(int i=0; i<result.length(); i++)
	            		{
	            			JSONObject resultObj = result.getJSONObject(i);
	            			String addr = resultObj.getString("formatted_address");
	            			JSONObject geometry = resultObj.getJSONObject("geometry");
	            			JSONObject location = geometry.getJSONObject("location");
	            			String lat = location.getString("lat");
	            			String lng = location.getString("lng");
	            			searchList.add(addr);
	            			searchList.add(lat);
	            			searchList.add(lng);
	            		}
	            		
	            		Message message = resultHandler.obtainMessage();
	    				Bundle bundle = new Bundle();					
	    				bundle.putString(RESULT, SUCCESS_RESULT);
	    				bundle.putStringArrayList("searchList", searchList);
	    				message.setData(bundle);
	    				resultHandler.sendMessage(message);
	            	}
	            	else
	            	{
	            		Message message = resultHandler.obtainMessage();
						Bundle bundle = new Bundle();					
						bundle.putString(RESULT, FAIL_MAP_RESULT);
						message.setData(bundle);
						resultHandler.sendMessage(message);
		
						stringData	= "JSon >> "+"\n"+sb.toString();
		
						return stringData;
	            	}
	            }
	            else
	            {
	            	Message message = resultHandler.obtainMessage();
					Bundle bundle = new Bundle();					
					bundle.putString(RESULT, FAIL_MAP_RESULT);
					message.setData(bundle);
					resultHandler.sendMessage(message);
	
					stringData	= "JSon >> "+"\n"+sb.toString();
	
					return stringData;
	            }
			}	
			catch(Exception e)
			{
				Message message = resultHandler.obtainMessage();
				Bundle bundle = new Bundle();					
				bundle.putString(RESULT, ERROR_RESULT);
				message.setData(bundle);
				resultHandler.sendMessage(message);

				stringData	= "JSon >> "+"\n"+e.toString();

				return stringData;
			}

			// Reached only after the success message has been sent.
			stringData	= sb.toString();
			return stringData;
		}
	};

	/**
	 * Names are appended as given and only values are UTF-8 URL-encoded; the fallback only
	 * replaces spaces with '+'. An empty array yields "".
	 */
	private String encodeParams(NameValuePair[] parameters)
	{
		StringBuilder encodedParams		= new StringBuilder();

		for(int i=0; i<parameters.length; i++)
		{
			encodedParams.append(parameters[i].getName());
			encodedParams.append('=');
			try
			{
				encodedParams.append(URLEncoder.encode(parameters[i].getValue(), "UTF-8"));
			}
			catch(UnsupportedEncodingException e)
			{
				encodedParams.append(parameters[i].getValue().replace(" ", "+"));
			}

			// Places '&' between pairs but never after the last one.
			if(i+1<parameters.length)
			{
				encodedParams.append('&');
			}
		}

		return encodedParams.toString();
	}
}
