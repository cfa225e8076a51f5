/*
 * Bundles two string maps and a flag. The constructor creates both maps empty, so callers can put
 * entries into them without null checks.
 */
package com.calvivia.android.otog.info.talk;

import java.util.HashMap;
import java.util.Map;

public class ExistsCheckMap {

	public Map<String, String> existsGroup;
	
	public Map<String, String> existsFriend;
	
	
	public boolean existMessage = false;
	
	public ExistsCheckMap() {
		existsGroup = new HashMap<String, String>();
		existsFriend = new HashMap<String, String>();
	}
}
