package com.calvivia.android.otog.info.talk;

/**
 * Base of the file and folder choices of a multi-choice list.
 */
public class MultiChoiceInfo {
	public MultiChoiceInfo() {}
}
