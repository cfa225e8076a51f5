/*
 * Plain holder of call-mode settings; voice mode starts unavailable and both strings start empty.
 */
package com.calvivia.android.otog.info;

public class ServiceCallModeInfo {
	public boolean isAvailableVoiceMode = false;	
	public String strVoiceMode = "";
	public String strDtmfNumber = "";
}
