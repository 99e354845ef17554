package com.bramevia.allah.clock.photo.editor.live.wallpaper.exitads.model;

/**
 * The comma-separated app numbers of one ad section, for example "3,7".
 */
public class AdNumbers {
	String numbers;

	public String getNumbers() {
		return numbers;
	}

	public void setNumbers(String numbers) {
		this.numbers = numbers;
	}
}
