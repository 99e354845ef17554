package com.bramevia.allah.clock.photo.editor.live.wallpaper.exitads.model;

/**
 * One cross-promoted app: its name, icon link, Play Store link, the local path of its saved icon
 * and the version of its entry.
 */
public class AdItem {
	String name;
	String iconLink;
	String playStoreLink;
	String localIconPath;
	int version;

	/**
	 * Returns a new item holding the same fields as item.
	 */
	public AdItem copy(AdItem item) {
		AdItem copy = new AdItem();
		copy.name = item.name;
		copy.iconLink = item.iconLink;
		copy.playStoreLink = item.playStoreLink;
		copy.localIconPath = item.localIconPath;
		copy.version = item.version;
		return copy;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getIconLink() {
		return iconLink;
	}

	public void setIconLink(String iconLink) {
		this.iconLink = iconLink;
	}

	public String getPlayStoreLink() {
		return playStoreLink;
	}

	public void setPlayStoreLink(String playStoreLink) {
		this.playStoreLink = playStoreLink;
	}

	public String getLocalIconPath() {
		return localIconPath;
	}

	public void setLocalIconPath(String localIconPath) {
		this.localIconPath = localIconPath;
	}

	public int getVersion() {
		return version;
	}

	public void setVersion(int version) {
		this.version = version;
	}
}
