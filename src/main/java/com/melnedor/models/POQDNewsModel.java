package com.melnedor.models;

/**
 * A post of a news list. type "zhibo" is a picture-and-text live (liveid), "zhuanti" a special
 * topic (zhuanti), "tuji" a picture set (tuji); others are articles.
 */
public class POQDNewsModel {

	private String id;
	private String title;
	private String desc;
	private String link;
	private String img;
	private String type;
	private String liveid;
	private String zhuanti;
	private String tuji;

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getDesc() {
		return desc;
	}

	public String getLink() {
		return link;
	}

	public String getImg() {
		return img;
	}

	public String getType() {
		return type;
	}

	public String getLiveid() {
		return liveid;
	}

	public String getZhuanti() {
		return zhuanti;
	}

	public String getTuji() {
		return tuji;
	}
}
