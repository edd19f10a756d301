/*
 * Turns a tap on a list row into navigation. Each list registers one of these with a key string,
 * and onItemClick picks a branch by comparing that key with constants in POQDConstant. It then
 * reads the adapter item or the row's hidden TextViews and starts a detail, web-view, login or
 * settings screen through POQDActivityMethod. Before opening content, most branches overwrite the
 * static share fields (title, content, link, image) in POQDConstant, so those fields hold the last
 * tapped row's values. getShareData fills the same fields from a live-share request, and isVoteUrl
 * and getPhoneImei serve the vote-link case.
 */
package com.melnedor.listeners;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.melnedor.constant.POQDConstant;
import com.melnedor.logical.POQDSubscribeListAdapterLogical;
import com.melnedor.models.LiveShareRoot;
import com.melnedor.utils.POQDActivityMethod;
import com.melnedor.utils.POQDBaseActivityTools;
import com.qdxwModel.afinal.http.FinalHttp;
import com.qdxwModel.afinal.http.core.AjaxCallBack;
import com.qdxwModel.afinal.http.core.AjaxParams;
import com.qdxwView.listView.WalkCloudsRefreshListView;
import com.draveza.activity.LiveDetail;
import com.draveza.activity.LoginActivity;
import com.draveza.activity.POQDFeedBackActivity;
import com.draveza.activity.POQDMyCollectionActivity;
import com.draveza.activity.POQDMyInformationActivity;
import com.draveza.activity.POQDSpecialTopicsActivity;
import com.draveza.activity.POQDSubscribeWebViewActivity;
import com.draveza.activity.PicDetailActivity;
import com.draveza.activity.R;

/**
 * 实现listViews子项控件的监听
 */
public class POQDListViewSetOnItemClickListener implements AdapterView.OnItemClickListener {
    /**
     * Used to start screens, read app strings and reach system services.
     */
    private Context context;
    /**
     * Key chosen by the owning list. It decides every branch in onItemClick through equals calls
     * on it, so it must not be null.
     */
    private String listViewMessage;
    /**
     * Only one of listView and refreshListView is set, depending on the constructor. onItemClick
     * uses neither and works only from its own parameters.
     */
    ListView listView;
    private WalkCloudsRefreshListView refreshListView;

    public POQDListViewSetOnItemClickListener(Context context, ListView listView, String listViewMessage) {
        this.context = context;
        this.listView = listView;
        this.listViewMessage = listViewMessage;
        // Registers itself while being built, so callers only need to create the object, as the
        // fragments do with a bare new.
        listView.setOnItemClickListener(this);
    }

    public POQDListViewSetOnItemClickListener(Context context, WalkCloudsRefreshListView refreshListView,
                                              String listViewMessage) {
        this.context = context;
        this.refreshListView = refreshListView;
        this.listViewMessage = listViewMessage;
        refreshListView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The link view is optional. Rows without it leave urlLink empty, so the reply-link test
        // below can never match them.
        TextView urlLinkView = (TextView) view.findViewById(R.id.listview_local_item_urlLink);
        String urlLink = "";
        if (urlLinkView != null) {
            urlLink = urlLinkView.getText().toString();
        }
        // 订阅
        if (listViewMessage.equals(POQDConstant.POQDAddSubscribe)) {
            // In this list the adapter items are plain id strings, appended straight to the
            // channel-list URL.
            String ID = (String) parent.getItemAtPosition(position);
            String urlString = POQDConstant.POQDAuthorChannelListUrl + ID;
            String titlename = "订阅标题";
            POQDActivityMethod.startActivityIntent(context,
                    POQDSubscribeWebViewActivity.class, urlString, titlename, "false");
        }
        // 订阅列表
        else if (listViewMessage.equals(POQDConstant.SubscribeListMessage[1])
                || listViewMessage.equals(POQDConstant.SubscribeListMessage[0])) {
            String urlString;
            String titlename;
            String contype;
            // position is one ahead of the model index, so tapping position 1 reads
            // subscribeModels.get(0). A model whose description is 订阅大标题 is a heading that opens
            // its channel list; any other model opens its details.
            if (POQDSubscribeListAdapterLogical.subscribeModels.get(position - 1).getDescription()
                    .equals("订阅大标题")) {
                urlString = POQDConstant.POQDAuthorChannelListUrl
                            + POQDSubscribeListAdapterLogical.subscribeModels.get(position - 1)
                                .getId();
                Log.i("wan", "----点击了大标题" + urlString);
                titlename = "订阅标题";
                // Heading rows pass an empty content type and leave the share fields as they were.
                contype = "";
            } else {
                urlString = POQDConstant.POQDDetailsUrl
                            + POQDSubscribeListAdapterLogical.subscribeModels.get(position - 1)
                                .getId();
                contype = POQDSubscribeListAdapterLogical.subscribeModels.get(position - 1)
                        .getContype();
                titlename = "订阅内容";
                POQDConstant.ShareTitleString = POQDSubscribeListAdapterLogical.subscribeModels.get(position - 1)
                        .getTitle();
                POQDConstant.ShareContent = POQDSubscribeListAdapterLogical.subscribeModels.get(position - 1)
                        .getDescription();
                // replaceAll treats "api" as a regex and swaps every occurrence, so a path like
                // /api/x becomes /m/x. A host or id containing api would change as well.
                POQDConstant.ShareLinkUrl = urlString.replaceAll("api", "m");
                POQDConstant.ShareImageUrl = POQDSubscribeListAdapterLogical.subscribeModels.get(position - 1)
                        .getLitpic();
            }
            POQDActivityMethod.startSubscribeIntent(context,
                    POQDSubscribeWebViewActivity.class, urlString, titlename, contype);
        }
        // 直播
        else if (listViewMessage.equals(POQDConstant.POQDLiveName)) {
            TextView titleTextView = (TextView) view.findViewById(R.id.listview_local_item_title);
            TextView desc_titleTextView = (TextView) view
                    .findViewById(R.id.listview_local_item_desc_title);
            TextView imgurlTextView = (TextView) view
                    .findViewById(R.id.listview_local_item_img_url);
            TextView listview_live_item_id = (TextView) view
                    .findViewById(R.id.listview_live_item_id);
            // All share fields come from hidden TextViews in the row. The live id ends the share
            // link and is also the only value handed to LiveDetail.
            POQDConstant.ShareTitleString = titleTextView.getText().toString();
            POQDConstant.ShareContent = desc_titleTextView.getText().toString();
            // The replacement runs on the base URL before the id is appended, so the id itself is
            // never altered.
            POQDConstant.ShareLinkUrl = "http://app.newsportal.example/api/zhibo.aspx?category=".replaceAll("api", "m") + listview_live_item_id.getText();
            POQDConstant.ShareImageUrl = imgurlTextView.getText().toString();
            POQDActivityMethod.startActivityIntent(context, LiveDetail.class, listview_live_item_id.getText().toString());
        }
        // 个人页面listview
        else if (listViewMessage.equals(POQDConstant.POQDMyListMessageItem[0])) {
            // 获取列表项中的子控件
            TextView titleTextView = (TextView) view
                    .findViewById(R.id.listview_information_layout_title_desc);
            TextView imgurlTextView = (TextView) view
                    .findViewById(R.id.listview_information_layout_link);
            POQDConstant.ShareTitleString = titleTextView.getText().toString();
            // These rows carry only a title and a link, so the title doubles as share content and
            // the image is cleared to an empty string.
            POQDConstant.ShareContent = titleTextView.getText().toString();
            POQDConstant.ShareLinkUrl = imgurlTextView.getText().toString().replaceAll("api", "m");
            POQDConstant.ShareImageUrl = "";
            POQDActivityMethod.startActivityIntent(context,
                    POQDSubscribeWebViewActivity.class, imgurlTextView.getText().toString(),
                    context.getText(com.qdxwView.R.string.app_name).toString());
        }
        // 设置监听我的个人信息里的单条列表项
        else if (listViewMessage.equals("activity_user_layout_listview")) {
            // Adapter items are menu labels. The checks below are separate ifs rather than an else
            // chain, each comparing the label with one POQDMyListMessageItem entry.
            String itemName = (String) parent.getItemAtPosition(position);
            if (itemName.equals(POQDConstant.POQDMyListMessageItem[0])) {
                POQDActivityMethod.doActivity(context,
                        POQDMyInformationActivity.class);
            }
            // 我的收藏
            if (itemName.equals(POQDConstant.POQDMyListMessageItem[1])) {
                // An empty LoginUserID sends the user to LoginActivity instead of the collection.
                if (POQDConstant.LoginUserID.equals("")) {
                    POQDActivityMethod.doActivity(context, LoginActivity.class);
                } else {
                    POQDActivityMethod.doActivity(context, POQDMyCollectionActivity.class);
                }
            }
            // 清除缓存
            if (itemName.equals(POQDConstant.POQDMyListMessageItem[2])) {
                String path = Environment.getExternalStorageDirectory() + "/今日徐州";
                // The toast is shown whatever deleteDirectory does, because its outcome is not
                // checked.
                POQDBaseActivityTools.deleteDirectory(path);
                Toast.makeText(context, "清除缓存成功", 2000).show();
            }
            // 意见反馈
            if (itemName.equals(POQDConstant.POQDMyListMessageItem[3])) {
                POQDActivityMethod.doActivity(context,
                        POQDFeedBackActivity.class);
            }
            if (itemName.equals(POQDConstant.POQDMyListMessageItem[4])) {
                // Opens POQDMyMessageUrlString in the web view, with the menu label as its title.
                POQDActivityMethod.startActivityIntent(context,
                        POQDSubscribeWebViewActivity.class,
                        POQDConstant.POQDMyMessageUrlString, POQDConstant.POQDMyListMessageItem[4], "false");
            }
        }
        // 回复链接
        else if (urlLink.contains("ac=reply&reply=")) {
            // The reply link is stored and opened unchanged. Unlike most branches, no api-to-m
            // rewrite is applied here.
            POQDConstant.ShareLinkUrl = urlLink;
            // 获取列表项中的子控件
            TextView titleTextView = (TextView) view
                    .findViewById(R.id.listview_local_item_title);
            TextView desc_titleTextView = (TextView) view
                    .findViewById(R.id.listview_local_item_desc_title);
            TextView imgurlTextView = (TextView) view
                    .findViewById(R.id.listview_local_item_img_url);
            POQDConstant.ShareTitleString = titleTextView.getText().toString();
            POQDConstant.ShareContent = desc_titleTextView.getText().toString();
            POQDConstant.ShareImageUrl = imgurlTextView.getText().toString();
            POQDActivityMethod.startActivityIntent(context,
                    POQDSubscribeWebViewActivity.class, urlLink, "直播");

        } else if (listViewMessage.equals("专题")) {
            // 获取列表项中的子控件
            TextView titleTextView = (TextView) view
                    .findViewById(R.id.listview_special_topics_layout_title);
            TextView desctitleTextView = (TextView) view
                    .findViewById(R.id.listview_special_topics_layout_desc_content);
            TextView imgurlTextView = (TextView) view
                    .findViewById(R.id.listview_special_topics_item_line);
            // The special-topic row keeps its link in listview_special_topics_item_line. It serves
            // as the share link after the rewrite and as the page to open without it.
            POQDConstant.ShareTitleString = titleTextView.getText().toString();
            POQDConstant.ShareContent = desctitleTextView.getText().toString();
            POQDConstant.ShareLinkUrl = imgurlTextView.getText().toString().replaceAll("api", "m");
            POQDConstant.ShareImageUrl = "";
            POQDActivityMethod.startActivityIntent(context,
                    POQDSubscribeWebViewActivity.class, imgurlTextView.getText().toString(),
                    context.getText(com.qdxwView.R.string.app_name).toString());
        } else {
            // 获取图片
            View picView = view.findViewById(R.id.listview_local_pic_item);
            // The picture views are looked up inside the listview_local_pic_item child, so this
            // branch expects rows that contain that child.
            ImageView listview_pic_item_left = (ImageView) picView
                    .findViewById(R.id.listview_threepic_item_pic_left);
            // 获取列表项中的title
            TextView titleTextView = (TextView) view
                    .findViewById(R.id.listview_local_item_title);
            // 获取描述
            TextView desc_titleTextView = (TextView) view
                    .findViewById(R.id.listview_local_item_desc_title);
            // 获取标题的urllink进行WebViewActivity的展示
            TextView urlLinkTextView = (TextView) view
                    .findViewById(R.id.listview_local_item_urlLink);
            // 获取标题的Img_url进行WebViewActivity的展示
            TextView imgurlTextView = (TextView) view
                    .findViewById(R.id.listview_local_item_img_url);
            // 获取新闻的类型进行页面的展示
            TextView listview_local_item_news_type = (TextView) view
                    .findViewById(R.id.listview_local_item_news_type);
            // 获取新闻单个图片
            ImageView listview_local_pic_item_imageView = (ImageView) picView
                    .findViewById(R.id.listview_threepic_item_pic_item_img);
            // 获取新闻的ID进行页面的展示
            TextView listview_live_item_id = (TextView) view
                    .findViewById(R.id.listview_live_item_id);
            // Set from the row id on every tap that reaches this branch, before the kind of row is
            // known.
            POQDConstant.LoginNewsID = listview_live_item_id.getText().toString();
            // 获取专题的ID进行页面的展示
            TextView zhuanTiTextView = (TextView) view
                    .findViewById(R.id.listview_local_item_zhuanti);
            // These are defaults. The live and picture cases below overwrite the link, and the
            // picture case also overwrites title and content.
            POQDConstant.ShareTitleString = titleTextView.getText().toString();
            POQDConstant.ShareContent = desc_titleTextView.getText().toString();
            POQDConstant.ShareLinkUrl = urlLinkTextView.getText().toString().replaceAll("api", "m");
            POQDConstant.ShareImageUrl = imgurlTextView.getText().toString();
            TextView listview_pic_item_record_item_post_tuji = (TextView) view
                    .findViewById(R.id.listview_pic_item_record_item_post_tuji);
            // 此判断是专门针对于图文直播的情况
            if (listview_local_item_news_type.getText().toString().equals("  ")) {
                // This live link is built from the id without the api-to-m rewrite that the live
                // branch above applies.
                POQDConstant.ShareLinkUrl = "http://app.newsportal.example/api/zhibo/zhibo.aspx?category=" + listview_live_item_id.getText();
                POQDActivityMethod.startActivityIntent(context, LiveDetail.class, listview_live_item_id.getText().toString());
            }
            // 有图片显示时打开图集
            else if (listview_local_pic_item_imageView.getVisibility() == View.VISIBLE
                     || listview_pic_item_left.getVisibility() == View.VISIBLE) {
                // Reached when either the single image or the left image of a three-image row is
                // visible. The tuji text goes to PicDetailActivity, and the picture title replaces
                // the share title and content.
                POQDConstant.ShareLinkUrl = ((TextView) view
                        .findViewById(R.id.listview_local_item_urlLink)).getText()
                        .toString().replaceAll("api", "m");
                TextView titleTextPicView = (TextView) view
                        .findViewById(R.id.listview_threepic_item_pic_item_title);
                POQDConstant.ShareTitleString = titleTextPicView.getText().toString();
                POQDConstant.ShareContent = POQDConstant.ShareTitleString;
                POQDActivityMethod.startActivityIntent(context,
                        PicDetailActivity.class, listview_pic_item_record_item_post_tuji
                                .getText().toString(),
                        titleTextPicView.getText().toString());
            } else {
                // 判断是否是专题
                if (listview_local_item_news_type.getText().toString().equals("   ")) {
                    // The topic id is handed over through the static POQDSpecialTopicsID, since
                    // doActivity is given only the class.
                    POQDConstant.POQDSpecialTopicsID = zhuanTiTextView.getText().toString();
                    POQDActivityMethod.doActivity(context,
                            POQDSpecialTopicsActivity.class);
                } else {
                    // The collection list is keyed by POQDMyListMessageItem[1] and opens through
                    // startCollectActivityIntent with the extra flag "1".
                    if (listViewMessage.equals(POQDConstant.POQDMyListMessageItem[1])) {
                        POQDActivityMethod.startCollectActivityIntent(context,
                                POQDSubscribeWebViewActivity.class, urlLinkTextView
                                        .getText().toString(),
                                context.getString(com.qdxwView.R.string.app_name),
                                "1");
                    } else {
                        // Trimmed so that both the vote-host check and the token append work on
                        // the bare link.
                        String linkUrl = urlLinkTextView.getText().toString().trim();
                        //判断链接中是否包含有投票的信息如果有那么继续执行不是则正常执行
                        if (isVoteUrl(linkUrl)) {
                            String voteUrl = linkUrl;
                            // The token is joined with &, so the link is expected to carry a query
                            // already: ...?id=5 becomes ...?id=5&token= followed by the device id.
                            // voteUrl keeps the link without the token, only for the log.
                            linkUrl = linkUrl + "&token=" + getPhoneImei(context);
                            Log.i("wan", "投票地址是--" + voteUrl);
                        }
                        // 启动intent,传打包的msg
                        POQDActivityMethod.startActivityIntent(context,
                                POQDSubscribeWebViewActivity.class, linkUrl,
                                context.getString(com.qdxwView.R.string.app_name));
                    }
                }
            }
        }
    }

    //分享直播

    public void getShareData(String liveId, final String shareUrl) {
        // Requests live share data for liveId and, on a usable reply, overwrites the four share
        // fields, with shareUrl as the link.
        FinalHttp finalHttp = new FinalHttp();
        AjaxParams params = new AjaxParams();
        params.put("lid", liveId);
        Log.i("wan", "lid是" + liveId);
        final Gson gson = new Gson();
        // The request is asynchronous, so the share fields change only later, in onSuccess. A
        // caller reading them right after this returns still sees the old values.
        finalHttp.get("http://live.liveportal.example/api/org/index.php?ac=share&lid=" + liveId, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String t) {
                Log.i("wan", "分享数据是---" + t);
                LiveShareRoot root = gson.fromJson(t, LiveShareRoot.class);
                // A missing body or data object leaves the share fields untouched.
                if (root == null || root.getData() == null) {
                    return;
                }
                POQDConstant.ShareTitleString = root.getData().getLname();
                POQDConstant.ShareContent = root.getData().getLcont();
                POQDConstant.ShareLinkUrl = shareUrl;
                POQDConstant.ShareImageUrl = root.getData().getLimg();
                super.onSuccess(t);
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                // Failures are only passed up to the base callback, and the share fields keep
                // their previous values.
                super.onFailure(t, errorNo, strMsg);
            }
        });
    }

    private static boolean isVoteUrl(String url) {
        // getHost is null for relative or unparsable links, which then count as non-vote links.
        // The compare ignores case but needs the exact host, so subdomains do not match.
        String host = Uri.parse(url).getHost();
        return host != null && host.equalsIgnoreCase("appvote.newsportal.example");
    }

    /**
     * 获取手机的IMEI码; where the system gives none (no telephony, or no right to read it), the
     * device's Android id.
     */
    public static String getPhoneImei(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String imei = null;
        try {
            // A missing telephony service and a null device id both fall through to the Android id
            // below.
            imei = tm == null ? null : tm.getDeviceId();
        } catch (SecurityException e) {
            // no right to read it: the Android id below stands in
        }
        if (imei == null) {
            imei = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        return imei;
    }
}
