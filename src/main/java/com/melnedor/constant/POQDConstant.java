package com.melnedor.constant;

import java.util.HashMap;

/** Addresses and shared state of the POQD screens. */
public class POQDConstant {

	public static final String HOST_URL = "http://app.newsportal.example/api/";
	public static final String USER_REGISTER_URL = HOST_URL + "user.ashx";

	/** The list pages: 20 posts of a module a page, 3 subscriptions a page. */
	public static final String POQDPostsListUrl = HOST_URL + "posts.ashx?action=list&per=20&page=";
	public static final String POQDSportsModuleIDUrl = "&moduleid=7";
	public static final String POQDRecommendSubscriptionUrl = HOST_URL + "subscribe.ashx?action=recommend&per=3&page=";
	/** The pages the lists open. */
	public static final String POQDDetailsUrl = HOST_URL + "posts.ashx?action=detail&id=";
	public static final String POQDAuthorChannelListUrl = HOST_URL + "subscribe.ashx?action=author&id=";
	public static final String POQDMyMessageUrlString = HOST_URL + "message.aspx";

	/** The titles of the channels and of the top scroll bar; a list is named by its title. */
	public static final String[] POQDAllTitle = {"头条", "本地", "直播", "订阅", "体育"};
	public static final String[] POQHorizontalScrollViewTitle = {"体育"};
	public static final String[] SubscribeListMessage = {"我的订阅", "推荐订阅"};
	public static final String POQDAddSubscribe = "添加订阅";
	public static final String POQDLiveName = "直播";
	public static final String[] POQDMyListMessageItem = {"我的信息", "我的收藏", "清除缓存", "意见反馈", "我的消息"};

	/** The page each list has loaded, by list name. */
	public static HashMap<String, Integer> PageHashMap = new HashMap<String, Integer>();

	/** The signed-in user. */
	public static String LoginUserName = "";
	public static String LoginPass = "";
	public static String LoginUserID = "";

	/** The news and special topic last opened. */
	public static String LoginNewsID = "";
	public static String POQDSpecialTopicsID = "";

	/** What the share button shares. */
	public static String ShareTitleString = "";
	public static String ShareContent = "";
	public static String ShareLinkUrl = "";
	public static String ShareImageUrl = "";
}
