/*
 * Value object for one picture in the list. It is Serializable so GameActivity can receive it as
 * an Intent extra. Only difficult can change after construction, and XmlUtils stores all four
 * fields as attributes.
 */
package org.vv.vo;

import java.io.Serializable;

/**
 * One picture of the list. difficult is the highest level cleared: 0 none, 1 easy .. 4 crazy.
 */
public class Step implements Serializable {
	private static final long serialVersionUID = 1L;
	private String imgName;
	private String thumbImgName;
	private int difficult;
	private boolean custom;

	public Step(String imgName, String thumbImgName, int difficult, boolean custom) {
		this.imgName = imgName;
		this.thumbImgName = thumbImgName;
		this.difficult = difficult;
		this.custom = custom;
	}

	public String getImgName() {
		return imgName;
	}

	public String getThumbImgName() {
		return thumbImgName;
	}

	public int getDifficult() {
		return difficult;
	}

	public void setDifficult(int difficult) {
		this.difficult = difficult;
	}

	public boolean isCustom() {
		return custom;
	}
}
