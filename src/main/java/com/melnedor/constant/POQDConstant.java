package com.melnedor.constant;

/** Addresses and shared state of the POQD screens. */
public class POQDConstant {

	public static final String HOST_URL = "http://app.newsportal.example/api/";
	public static final String USER_REGISTER_URL = HOST_URL + "user.ashx";

	/** The signed-in user. */
	public static String LoginUserName = "";
	public static String LoginPass = "";

	/** What the share button shares. */
	public static String ShareTitleString = "";
	public static String ShareContent = "";
	public static String ShareLinkUrl = "";
	public static String ShareImageUrl = "";
}
