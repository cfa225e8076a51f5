// Stand-in for the launcher SDK's visual ARS client, which can't be had here: a content item with its page, title and height ratio.
package com.pririra.launcher.visualars;

public class ContentInfo {

	public static class Detail {
		private final String url;
		private final String title;
		private final int heightRatio;

		public Detail(String url, String title, int heightRatio) {
			this.url = url;
			this.title = title;
			this.heightRatio = heightRatio;
		}

		public String getUrl() {
			return url;
		}

		public String getTitle() {
			return title;
		}

		public int getHeightRatio() {
			return heightRatio;
		}
	}

	private final Detail detail;

	public ContentInfo(Detail detail) {
		this.detail = detail;
	}

	public Detail getDetail() {
		return detail;
	}
}
