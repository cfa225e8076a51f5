/*
 * A MultiChoiceInfo that also holds a list of child items. The setter keeps the given list itself
 * rather than a copy, so later changes to that list show through.
 */
package com.calvivia.android.otog.info.talk;

import java.util.ArrayList;
import java.util.List;

public class MultiChoiceDirInfo extends MultiChoiceInfo {
	private List<MultiChoiceInfo> filePaths = new ArrayList<MultiChoiceInfo>();

	public List<MultiChoiceInfo> getFilePaths() {
		return filePaths;
	}

	public void setFilePaths(List<MultiChoiceInfo> filePaths) {
		this.filePaths = filePaths;
	}
}
