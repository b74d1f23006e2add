/*
 * Immutable pair of an image id and a name, both set once in the constructor.
 */
package org.vv.puzzle.disney;

public class PopMenuItem {
	private int imageId;
	private String name;

	public PopMenuItem(int imageId, String name) {
		this.imageId = imageId;
		this.name = name;
	}

	public int getImageId() {
		return imageId;
	}

	public String getName() {
		return name;
	}
}
