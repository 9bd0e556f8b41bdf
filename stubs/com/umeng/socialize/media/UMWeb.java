package com.umeng.socialize.media;

/**
 * Stand-in for the Umeng share SDK's web link card: url, title, thumbnail and description.
 */
public class UMWeb {

	private String url;
	private String title;
	private String description;

	public UMWeb(String url) {
		this.url = url;
	}

	public String getUrl() {
		return url;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	/** the stand-in's share is plain text and carries no thumbnail */
	public void setThumb(UMImage thumb) {
	}
}
