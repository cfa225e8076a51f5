/*
 * Tracks playback of one voice message; progress starts at 0 of a default maximum of 1000, and the
 * item starts not downloaded.
 */
package com.calvivia.android.otog.info.talk;

public class WalkieTalkiePlayItem {
	public int msgSeq;
	public String fileId;
	public int voiceMax;
	public int voiceProgress;
	public String outPath;
	public String senderId;
	
	public boolean isDownload; 
	
	
	public WalkieTalkiePlayItem(){
		voiceMax = 1000;
		voiceProgress = 0;
		outPath="";
		isDownload = false;
	}
}
