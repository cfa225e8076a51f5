package com.calvivia.android.lib.satellitemenuitem;

/**
 * One item of the satellite menu: the id reported when it is tapped, its icon and its button
 * background (drawable resources; 0 keeps the layout's default).
 */
public class SatelliteMenuItem {

	private final int id;
	private final int imgResourceId;
	private final int bgResourceId;

	public SatelliteMenuItem(int id, int imgResourceId, int bgResourceId) {
		this.id = id;
		this.imgResourceId = imgResourceId;
		this.bgResourceId = bgResourceId;
	}

	public int getId() {
		return id;
	}

	public int getImgResourceId() {
		return imgResourceId;
	}

	public int getBgResourceId() {
		return bgResourceId;
	}
}
