/*
 * Holds share helpers for four messaging apps; each nested class pairs an isAvailable check with a
 * sendMessage that hands invite text to that app. Availability comes either from the app's SDK or
 * from asking the PackageManager whether a package is installed. When the target app is missing,
 * three of the helpers fall back to a store or download page, and the Line helper starts its
 * intent anyway.
 */
package com.calvivia.android.otog.utils.invite;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.net.Uri;

import com.kakao.KakaoLink;
import com.kakao.KakaoTalkLinkMessageBuilder;
import com.nate.android.nateon.NateOnShare;
import com.calvivia.android.otog.utils.Log;

import net.daum.android.air.csurl.CustomSchemeURL;

public class InviteUtil
{
	public static class KaKaoTalk
	{
		/**
		 * Asks the SDK whether its send intent can be resolved; any exception the SDK throws
		 * counts as unavailable and is only logged.
		 */
		public static boolean isAvailable(Activity activity)
		{
			boolean isAvailable = false;
			
			try 
			{
				KakaoLink kakaoLink = KakaoLink.getKakaoLink(activity);
				isAvailable = kakaoLink.isAvailableIntent(activity);
			}
			catch(Exception e)
			{
				Log.e("OV_GLOBAL", e.toString(), e);			
			}
			
			return isAvailable;
		}

		/**
		 * Sends contents and detailUrl as one text message joined by a newline. The catch below
		 * handles every exception, so the declared NameNotFoundException never leaves this method.
		 */
		public static void sendMessage(
		        Activity activity, String contents, String detailUrl) throws NameNotFoundException
		{
			try 
			{
	            KakaoLink kakaoLink = KakaoLink.getKakaoLink(activity);
	            
	            if(!kakaoLink.isAvailableIntent(activity)) 
	            {
	                // This store URI opens the listing for the app's package; if no app can handle
	                // it, the exception is caught and logged below.
	                final Intent marketIntent = new Intent(Intent.ACTION_VIEW,
	                		Uri.parse("market://details?id=com.kakao.talk"));
	                activity.startActivity(marketIntent);
	            } 
	            else 
	            {
	                KakaoTalkLinkMessageBuilder kakaoMsgBuilder = kakaoLink.createKakaoTalkLinkMessageBuilder();
	                
	                kakaoMsgBuilder.addText(contents + "\n" + detailUrl);
	                
	                kakaoLink.sendMessage(kakaoMsgBuilder.build(), activity);
	            }
			}
			catch(Exception e)
			{
				Log.e("OV_GLOBAL", e.toString(), e);
			}
		}
	}

	public static class Line
	{
		public static final String PACKAGE_NAME = "jp.naver.line.android";
		
		/**
		 * The package counts as installed when getPackageInfo finds it; only NameNotFoundException
		 * means absent, and any other exception reaches the caller.
		 */
		public static boolean isAvailable(Activity activity)
		{
			boolean isAvailable = true;
			
			try 
	        {
	            activity.getPackageManager().getPackageInfo(Line.PACKAGE_NAME, PackageManager.GET_ACTIVITIES);
	        } 
	        catch(NameNotFoundException e) 
	        {
	            isAvailable = false;
	        }
			
			return isAvailable;
		}
		
		public static void sendMessage(Context conxtext, String subject, String contents, String detailUrl)
		{
	        // The shared text is subject and contents joined with nothing between them.
	        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
	        
	        sharingIntent.setType("text/plain");
	        
	        // NEW_TASK lets this start from a Context that is not an Activity.
	        sharingIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	        
	        sharingIntent.putExtra(Intent.EXTRA_TEXT, subject + contents);
	        
	        // Restrict the share to the LINE app
	        sharingIntent.setPackage(Line.PACKAGE_NAME);

	        // Nothing here catches ActivityNotFoundException, so if the package cannot take the
	        // intent, the exception reaches the caller.
	        conxtext.startActivity(sharingIntent);
		}
	}

	public static class NateOnTalk
	{
		public static final String PACKAGE_NAME = "Uxpp.UC";
		
		/**
		 * Uses the same installed-package test as Line.isAvailable, run against this class's
		 * PACKAGE_NAME.
		 */
		public static boolean isAvailable(Activity activity)
		{
			boolean isAvailable = true;
			
			try 
	        {
	            activity.getPackageManager().getPackageInfo(NateOnTalk.PACKAGE_NAME, PackageManager.GET_ACTIVITIES);
	        }
	        catch(NameNotFoundException e) 
	        {
	            isAvailable = false;
	        }
			
			return isAvailable;
		}
		
		public static void sendMessage(Context conxtext, String title, String contents, String detailUrl)
		    throws NameNotFoundException
		{
			NateOnShare share = null;
			
			try 
			{
			    // Looks up this app's own package to get versionName; a NameNotFoundException from
			    // that lookup leaves the method through its throws clause.
			    share = new NateOnShare(
					    title,
					    contents,
					    null,
					    detailUrl,
					    conxtext.getPackageName(),
					    "OTO_GLOBAL",
					    conxtext.getPackageManager().getPackageInfo(
							    conxtext.getPackageName(), 0).versionName,
					    null
					    );
			}
			catch(IllegalArgumentException e)
			{
			    // If the share object rejects its arguments, the method ends quietly and nothing
			    // is sent.
			    return;
			}
					
			try
			{
	            share.execute(conxtext);
			} 
			catch (ActivityNotFoundException e)
			{
			    // When no activity takes the share, the SDK's install helper runs instead.
			    share.installNateOn(conxtext);
			}
		}
	}

	public static class MyPeople
	{
		public static boolean isAvailable(Activity activity)
		{
			// Builds a URL object with empty sender and title only to ask whether it can be
			// opened.
			CustomSchemeURL.SendUrl csurl = new CustomSchemeURL.SendUrl(activity, "", "", null);
			
			return csurl.canOpenMypeopleURL();
		}
		
		/**
		 * sender and title go into the SDK's send URL; if that URL cannot be opened, the SDK's
		 * download page is shown instead.
		 */
		public static void sendMessage(Context conxtext, String sender, String title)
		{
		    CustomSchemeURL.SendUrl csurl = new CustomSchemeURL.SendUrl(conxtext, sender, title, null);
			
			if (csurl.canOpenMypeopleURL())
			{
			    conxtext.startActivity(csurl.getIntent());
			}
			else
			{
			    CustomSchemeURL.openMypeopleDownloadPage(conxtext);
			}
		}
	}
}
