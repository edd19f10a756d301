package com.melnedor.models;

/**
 * A row of a subscription list: a channel heading (description "订阅大标题", id of the
 * channel) or one of its articles.
 */
public class POQDSubscribeModel {

	private String id;
	private String title;
	private String description;
	private String contype;
	private String litpic;

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getDescription() {
		return description;
	}

	public String getContype() {
		return contype;
	}

	public String getLitpic() {
		return litpic;
	}
}
