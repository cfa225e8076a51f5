// Stand-in for the launcher SDK, which can't be had here: a launch message (command and page).
package com.pririra.launcher.fcc;

public class FccMessage {

	private final String command;
	private final String url;

	public FccMessage(String command, String url) {
		this.command = command;
		this.url = url;
	}

	public String getCommand() {
		return command;
	}

	public String getUrl() {
		return url;
	}
}
