/*
 * Runs the bottom toolbar of an article detail screen. It inflates one layout that holds every bar
 * and panel, then shows one bar chosen by a numeric mode, plus brightness and text-size panels
 * that can replace it. Callers set the mode and item first, then call bindDetail with the web
 * view, the detail entity and the share anchor; that reads the saved collect and like state and
 * builds the share popup, which calls back through BottomActionListener. Clicks go through onClick
 * to share, collect, like, the comment list or the reply screen, and an optional
 * BottomViewListener can intercept comment clicks. Collect, like and text-size changes also call
 * page functions in the bound web view. The fields collected, zanned, topicId and commentEnabled
 * are shared across these paths.
 */
package com.drabetro.cloud.views;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.drabetro.cloud.helper.CommentApi;
import com.drabetro.cloud.helper.CollectApi;
import com.drabetro.cloud.helper.ZanApi;
import com.drabetro.cloud.activities.CommentFloorListFourActivity;
import com.drabetro.cloud.activities.DetailNewsAudioActivity;
import com.drabetro.cloud.activities.ReplyCommentActivity;
import com.drabetro.cloud.api.CmsApiClient;
import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.data.DataLoader;
import com.drabetro.cloud.data.DataManager;
import com.drabetro.cloud.entities.CollectData;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.entities.NewsDetailEntity;
import com.drabetro.cloud.entities.ZanData;
import com.drabetro.cloud.listener.BottomActionListener;
import com.drabetro.cloud.webview.CmsWebView;
import com.cmstopcloud.librarys.utils.AnimationUtil;
import com.cmstopcloud.librarys.utils.BgTool;
import com.cmstopcloud.librarys.utils.StringUtils;
import com.cmstopcloud.librarys.utils.ToastUtils;
import com.cmstopcloud.librarys.utils.XmlUtils;
import com.sohu.cyan.android.sdk.http.response.TopicLoadResp;
import com.draveza.activity.R;

import java.util.List;

/**
 * Listens to its own buttons, the text-size radio group and the brightness seek bar. It is also
 * the BottomActionListener handed to the share popup, so actions chosen in the popup reach the
 * same methods as the toolbar buttons.
 */
public class NewsDetailBottomViewNew extends LinearLayout implements View.OnClickListener, RadioGroup.OnCheckedChangeListener, SeekBar.OnSeekBarChangeListener,
        BottomActionListener {

    private Context context;
    /**
     * Selects the bar that is shown. 1 shows the operation bar, 2 the "more" bar and 4 the
     * four-state bar; initModeViews treats 3 and any other value as the three-state bar.
     */
    private int mode = 3;

    private LinearLayout rootLayout;

    /**
     * Passed to the comment APIs, the reply and comment-list screens and the share popup. When it
     * equals 1, loadCollectState adds an extra per-article check before comments are enabled.
     */
    private int appId;

    private LinearLayout bottomLayout;
    private LinearLayout lightLayout;
    private SeekBar brightnessSeekBar;
    private ImageView lightBack;
    private LinearLayout textSizeLayout;
    private RadioGroup textSizeGroup;
    private ImageView textSizeBack;

    /**
     * mode 2 更多模式
     **/
    private LinearLayout moreLayout;
    private TextView moreBack;
    private TextView moreLast;
    private TextView moreNext;
    private TextView moreButton;

    /**
     * mode 3 三态底部视图
     **/
    private TextView threeModeInit;
    private LinearLayout threeModeLayout;
    private LinearLayout threeModeLl;
    private TextView threeModeComments;
    private TextView threeModeIv;
    private TextView threeModeCommentsClick;
    private TextView threeModeWrites;
    private TextView detailModeWrite;

    /**
     * mode 4 四态底部视图
     **/
    private LinearLayout bottomFourLayout;
    private LinearLayout fourModeLayout;
    private RelativeLayout fourModeWrite;
    private TextView fourModeBack;
    private TextView fourModeShare;
    private TextView fourModeCollect;
    private TextView fourModeCommentsClick;
    private TextView fourModeComments;
    private TextView fourModeWrites;

    /**
     * mode 1 操作模式
     **/
    private RelativeLayout operationLayout;
    private LinearLayout operationWriteLayout;
    private ImageView operationCollect;
    private TextView operationShare;
    private TextView operationZan;

    /**
     * True means a comment-list click may open the screen. openComments clears it while launching
     * and sets it again 500 ms later, so rapid repeat taps start only one activity.
     */
    private boolean commentClickBlocked = true;

    private BottomViewListener listener;
    private NewsDetailEntity newsDetail;

    private DataLoader<CollectData> collectLoader;
    private DataLoader<ZanData> zanLoader;

    /**
     * Both flags start false and are read from local storage in loadCollectState. collected drives
     * the collect icon and the popup; zanned reaches only the popup.
     */
    private boolean collected;
    private boolean zanned;
    private NewItem newsItem;

    private SharePopup sharePopup;

    private CmsWebView webView;

    /**
     * Zero means no topic is known yet. When ChangYan comments are on, a write click then loads
     * the topic before opening the reply screen.
     */
    private long topicId;
    /**
     * Computed only in loadCollectState, so it stays false until bindDetail has run with a
     * non-null item. While false, the comment list and topic loading are refused.
     */
    private boolean commentEnabled;
    /**
     * Set while a topic request is in flight, so a second request is refused with a toast instead
     * of being sent.
     */
    private boolean detailLoading = false;
    private View shareAnchorView;
    /**
     * initModeViews sets this to true and hideModeViews clears it. setShowView(0) shows the mode 3
     * or 4 bar only while it is true.
     */
    private boolean barVisible;

    public NewsDetailBottomViewNew(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        // Every constructor inflates the layout at once, but it wires no mode until
        // setModeAndItem, setItem or setAppId runs.
        initRootView();
    }

    public NewsDetailBottomViewNew(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initRootView();
    }

    public NewsDetailBottomViewNew(Context context) {
        // Delegates with null attributes to the two-argument constructor, so this path inflates as
        // well.
        this(context, null);
    }

    private void initRootView() {

        // With this view passed as the root, the layout is attached and inflate returns the root.
        // rootLayout is therefore this view, and findView searches everything inflated.
        rootLayout = (LinearLayout) inflate(context, R.layout.view_newsdetail_bottom, this);

    }

    /**
     * newsItem must not be null, because its app id is read without a check. Unlike setItem and
     * setAppId, this path leaves the mode bar visible.
     */
    public void setModeAndItem(int mode, NewItem newsItem) {
        this.mode = mode;
        this.newsItem = newsItem;
        appId = newsItem.getAppid();

        initModeViews();
    }

    /**
     * Keeps the current mode. A null item is accepted and keeps the previous appId. The bars are
     * then hidden and barVisible is false, so setShowView(0) will not bring the mode 3 or 4 bar
     * back.
     */
    public void setItem(NewItem newsItem) {
        this.newsItem = newsItem;

        if (newsItem != null) {
            appId = newsItem.getAppid();
        }

        initModeViews();
        hideModeViews();
    }

    /**
     * Rebuilds the views for the current mode with the new id, then hides the mode bars in the
     * same way as setItem.
     */
    public void setAppId(int appId) {
        this.appId = appId;

        initModeViews();
        hideModeViews();
    }

    /**
     * The detail is stored before loadCollectState because commentEnabled reads it. The popup is
     * built afterwards so that it receives the collected and zanned values that were just loaded.
     */
    public void bindDetail(CmsWebView webView, NewsDetailEntity newsDetailEntity, View anchorView) {
        this.webView = webView;
        newsDetail = newsDetailEntity;
        shareAnchorView = anchorView;
        loadCollectState();
        initSharePanel(appId);
    }

    private void initModeViews() {
        // initViews must run before the mode branches, because they hide the shared panels it
        // looks up. bindClickListeners runs last for the same reason.
        barVisible = true;
        /** 初始化Views */
        initViews();
        // Modes 1 and 2 use the shared operation and "more" layouts, so setShowView(0) is enough.
        // For these modes threeModeLayout and bottomFourLayout are never looked up and stay null.
        if (mode == 1 || mode == 2) {
            setShowView(0);
        } else if (mode == 4) {
            bottomFourLayout = findView(R.id.newsdetail_bottom_four);
            fourModeLayout = findView(R.id.bottom_four_linearLayout);
            fourModeLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.color_f0f0f0));

            fourModeBack = findView(R.id.bottom_fourmode_back);
            fourModeShare = findView(R.id.four_mode_share);
            fourModeCollect = findView(R.id.four_mode_operation_collect);
            fourModeCommentsClick = findView(R.id.fourmode_comments_click);
            fourModeComments = findView(R.id.fourmode_comments);
            // The count starts hidden and appears only after setCommentNums is called with a
            // non-zero count.
            fourModeComments.setVisibility(INVISIBLE);
            fourModeWrite = findView(R.id.fourmode_write);
            fourModeWrites = findView(R.id.four_mode_writes);
            fourModeWrite.setBackgroundResource(R.drawable.article_comment_bg_gray);
            BgTool.setTextColorAndIcon(context, fourModeBack, R.string.text_icon_back, R.color.color_666666, true);
            BgTool.setTextColorAndIcon(context, fourModeShare, R.string.text_icon_share, R.color.color_666666, true);
            BgTool.setTextColorAndIcon(context, fourModeCollect, R.string.text_icon_collect, R.color.color_666666, true);
            BgTool.setTextColorAndIcon(context, fourModeCommentsClick, R.string.text_icon_comment, R.color.color_666666, true);
            BgTool.setTextColorAndIcon(context, fourModeWrites, R.string.text_icon_comment_microphone, R.color.color_666666, true);

            fourModeBack.setOnClickListener(this);
            fourModeShare.setOnClickListener(this);
            fourModeCollect.setOnClickListener(this);
            fourModeCommentsClick.setOnClickListener(this);
            fourModeWrite.setOnClickListener(this);

            bottomFourLayout.setVisibility(VISIBLE);

            // Hides the shared panels so that only the four-state bar is visible.
            lightLayout.setVisibility(GONE);
            moreLayout.setVisibility(GONE);
            textSizeLayout.setVisibility(GONE);
            operationLayout.setVisibility(GONE);

        } else {
            // This branch serves mode 3 and any mode value other than 1, 2 or 4.
            threeModeLayout = findView(R.id.newsdetail_bottom_three);
            threeModeLl = findView(R.id.threemode_ll);
            threeModeComments = findView(R.id.threemode_comments);
            threeModeComments.setVisibility(INVISIBLE);
            threeModeCommentsClick = findView(R.id.threemode_comments_click);
            threeModeCommentsClick.setOnClickListener(this);
            threeModeIv = findView(R.id.three_mode_iv);
            BgTool.setTextBgIcon(context, threeModeIv, R.string.txicon_three_msg, R.color.color_999999);
            threeModeWrites = findView(R.id.three_mode_writes);
            BgTool.setTextColorAndIcon(context, threeModeWrites, R.string.text_icon_comment_microphone, R.color.color_999999, true);

            threeModeLl.setOnClickListener(this);
            threeModeIv.setOnClickListener(this);

            threeModeLayout.setVisibility(VISIBLE);

            lightLayout.setVisibility(GONE);
            moreLayout.setVisibility(GONE);
            textSizeLayout.setVisibility(GONE);
            operationLayout.setVisibility(GONE);
        }

        /** 绑定点击事件 */
        bindClickListeners();
    }

    /**
     * With no item, this returns before the loaders are created. toggleCollect then does nothing,
     * and commentEnabled keeps its previous value.
     */
    private void loadCollectState() {
        if (newsItem == null) {
            return;
        }
        collectLoader = new DataLoader<>(context);
        zanLoader = new DataLoader<>(context);
        if (!StringUtils.isEmpty(newsItem.getContentid())) {
            // A content id of "0", or one starting with "#", combined with a non-empty URL, makes
            // both lookups use the URL. For example, id "0" looks up by URL, while id "123" looks
            // up by content id and site id.
            if (!StringUtils.isEmpty(newsItem.getUrl()) && ("0".equals(newsItem.getContentid()) || newsItem.getContentid().startsWith("#"))) {
                collected = CollectApi.isCollected(context, collectLoader, newsItem.getUrl());
                zanned = ZanApi.isZanned(context, zanLoader, newsItem.getUrl());
            } else {
                collected = CollectApi.isCollected(context, collectLoader, newsItem.getContentid(), newsItem.getSiteid());
                zanned = ZanApi.isZanned(context, zanLoader, newsItem.getContentid(), newsItem.getSiteid());
            }
            // Only the collect state has an icon on the bar. zanned is pushed to the popup later,
            // in initSharePanel.
            setCollected(collected);
        }

        // isCanComment must be true. If system comments are also on and appId is 1, the detail
        // must exist and have comments switched on. For example, with system comments on, appId 1
        // and a null detail, the result is false; with appId 5 it is true.
        commentEnabled = ActivityUtils.isCanComment(context) && (!ActivityUtils.isOpenSysComment(context) || (appId != 1 || (newsDetail != null && newsDetail.isComment_on())));
    }

    private void initSharePanel(int appId) {
        // No popup is built without a detail, so showShare does nothing until bindDetail or
        // setDetail provides one.
        if (newsDetail != null) {
            // Picks the popup's type. Mode 2 with appId 2 gives -8, mode 2 with any other appId
            // gives -7, and other modes pass appId unchanged; for example, mode 3 with appId 4
            // gives 4.
            sharePopup = new SharePopup(context, mode == 2 ? appId == 2 ? -8 : -7 : appId);
            sharePopup.setAppId(appId);
            sharePopup.setData(newsDetail, collected);
            sharePopup.setListener(this);
            sharePopup.init();
            // Like and collect states are applied after init(), on the popup that has just been
            // built.
            sharePopup.setZanned(zanned);
            sharePopup.setCollected(collected);
        }
    }

    /**
     * A null detail is ignored. Otherwise the popup is rebuilt with the given appId, but the appId
     * field and the stored collect and like states are not re-read.
     */
    public void setDetail(NewsDetailEntity newsDetailEntity, int appId) {
        if (newsDetailEntity != null) {
            newsDetail = newsDetailEntity;
            sharePopup = null;
            initSharePanel(appId);
        }
    }

    /**
     * Binds the mode 1 and mode 2 controls and both panels whatever the mode is. The views are
     * looked up in initViews, so they must exist in the layout.
     */
    private void bindClickListeners() {

        /** mode1 **/
        operationCollect.setOnClickListener(this);
        /** mode2 **/
        moreBack.setOnClickListener(this);
        moreLast.setOnClickListener(this);
        moreNext.setOnClickListener(this);
        moreButton.setOnClickListener(this);

        /** mode1 **/
        operationWriteLayout.setOnClickListener(this);
        operationShare.setOnClickListener(this);
        operationZan.setOnClickListener(this);

        textSizeBack.setOnClickListener(this);
        lightBack.setOnClickListener(this);
        textSizeGroup.setOnCheckedChangeListener(this);
        brightnessSeekBar.setOnSeekBarChangeListener(this);

    }

    private void initViews() {
        // Looks up every shared view and restores the saved settings. It runs each time
        // initModeViews runs.
        bottomLayout = findView(R.id.newsdetail_bottom_layout);

        /** 亮度 Seek Bar */
        lightLayout = findView(R.id.newsdetail_bottom_light_layout);
        brightnessSeekBar = findView(R.id.newsdetail_bottom_light_seekBar);
        lightBack = findView(R.id.newsdetail_bottom_light_back);
        try {
            // Copies the current system brightness into the seek bar. If the setting is missing,
            // the error is logged and the bar keeps its layout default.
            int progress = Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
            brightnessSeekBar.setProgress(progress);
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }

        /** 字体大小 */
        textSizeLayout = findView(R.id.newsdetail_bottom_textsize_layout);
        textSizeGroup = findView(R.id.newsdetail_bottom_textsize_radio);
        textSizeBack = findView(R.id.newsdetail_bottom_textsize_back);
        // The saved value, default 2, is used as the child index in the radio group.
        // onCheckedChanged stores 0 to 3, so those must match the order of the buttons. On the
        // first run the change listener is not bound yet, so restoring the choice neither calls
        // the page nor saves again.
        int textSizeSaved = XmlUtils.getInstance(context).getKeyIntValue("textSize", 2);
        RadioButton buttonRadio = (RadioButton) textSizeGroup.getChildAt(textSizeSaved);
        buttonRadio.setChecked(true);

        /** 更多 */
        moreLayout = findView(R.id.newsdetail_bottom_more_layout);
        moreBack = findView(R.id.newsdetail_bottom_more_back);
        BgTool.setTextBgIcon(context, moreBack, R.string.txicon_bottom_back, R.color.color_666666);
        moreLast = findView(R.id.newsdetail_bottom_more_last);
        BgTool.setTextBgIcon(context, moreLast, R.string.txicon_last_item, R.color.color_666666);
        moreNext = findView(R.id.newsdetail_bottom_more_next);
        BgTool.setTextBgIcon(context, moreNext, R.string.txicon_next_item, R.color.color_666666);
        moreButton = findView(R.id.newsdetail_bottom_more);
        BgTool.setTextBgIcon(context, moreButton, R.string.txicon_more, R.color.color_666666);


        /** 操作 */
        operationLayout = findView(R.id.newsdetail_bottom_operation_layout);
        operationWriteLayout = findView(R.id.newsdetail_bottom_operation_write_layout);
        detailModeWrite = findView(R.id.detail_mode_write);

        BgTool.setTextColorAndIcon(context, detailModeWrite, R.string.text_icon_comment_microphone, R.color.color_999999, true);

        threeModeInit = findView(R.id.three_mode_init);
        threeModeInit.setText(R.string.write_comment);

        operationCollect = findView(R.id.newsdetail_bottom_operation_collect);
        operationShare = findView(R.id.newsdetail_bottom_operation_share);
        operationZan = findView(R.id.newsdetail_bottom_operation_zan);

    }

    /**
     * 综合设置视图
     *
     * @param showView
     *            1 :亮度 2 :字体大小 其他 :根据模式显示底部栏
     *
     */
    private void setShowView(int showView) {
        // Hides all shared panels first, so at most one panel or bar ends up visible. Cases 1 and
        // 2 also hide the mode 3 or 4 bar; the mode checks are needed because the other bar's
        // field is null in that mode.
        lightLayout.setVisibility(GONE);
        textSizeLayout.setVisibility(GONE);
        moreLayout.setVisibility(GONE);

        operationLayout.setVisibility(GONE);

        switch (showView) {
            case 1:
                /** 设置亮度显示 */
                if (mode == 3) {
                    threeModeLayout.setVisibility(GONE);
                }
                if (mode == 4) {
                    bottomFourLayout.setVisibility(GONE);
                }
                lightLayout.setVisibility(VISIBLE);
                // On API 23 and above, without write permission, this opens the system settings
                // screen with request code 102, so the slider can change brightness on a later
                // touch.
                checkWriteSettings();
                break;

            case 2:
                if (mode == 3) {
                    threeModeLayout.setVisibility(GONE);
                }
                if (mode == 4) {
                    bottomFourLayout.setVisibility(GONE);
                }
                textSizeLayout.setVisibility(VISIBLE);
                break;

            default:
                if (mode == 1) {
                    operationLayout.setVisibility(VISIBLE);
                } else if (mode == 2) {
                    moreLayout.setVisibility(VISIBLE);
                } else if (mode == 3) {
                    operationLayout.setVisibility(GONE);
                    moreLayout.setVisibility(GONE);
                    // A bar hidden through hideModeViews stays hidden, even when a panel is
                    // closed.
                    if (barVisible) {
                        threeModeLayout.setVisibility(VISIBLE);
                    }
                } else if (mode == 4) {
                    operationLayout.setVisibility(GONE);
                    moreLayout.setVisibility(GONE);
                    if (barVisible) {
                        bottomFourLayout.setVisibility(VISIBLE);
                    }
                }
                break;
        }

    }

    /**
     * Generic so that callers get the view type without a cast. A wrong type still fails with a
     * ClassCastException at the call site.
     */
    @SuppressWarnings("unchecked")
    protected <T extends View> T findView(int viewId) {
        // The whole inflated root is searched, which holds the shared panels and both mode bars;
        // the mode bars are searched only if rootLayout is null.
        return rootLayout != null ? (T) rootLayout.findViewById(viewId) : threeModeLayout != null ? (T) threeModeLayout.findViewById(viewId)
                : bottomFourLayout != null ? (T) bottomFourLayout.findViewById(viewId) : null;

    }

    /**
     * Several ids map to the same action so that the bars of every mode share one handler.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.newsdetail_bottom_operation_share:
            case R.id.newsdetail_bottom_more:
            case R.id.four_mode_share:
                showShare();
                break;
            case R.id.newsdetail_bottom_operation_collect:
            case R.id.four_mode_operation_collect:
                toggleCollect();
                break;
            case R.id.newsdetail_bottom_operation_zan:
                praise();
                break;
            case R.id.threemode_comments_click:
            case R.id.fourmode_comments_click:
            case R.id.threemode_comments:
            case R.id.three_mode_iv:
                // A listener that returns true consumes the click, and the comment list is not
                // opened.
                if (listener != null && listener.onCommentClick()) {
                    return;
                }
                openComments();
                break;
            case R.id.newsdetail_bottom_operation_write_layout:
            case R.id.threemode_ll:
            case R.id.fourmode_write:
                if (listener != null && listener.onWriteCommentClick()) {
                    return;
                }
                // With ChangYan on and no known topic, the topic is loaded first and the reply
                // screen opens from its callback. With system comments on, the reply screen opens
                // only when commentEnabled is true. Otherwise the user gets a "cannot comment"
                // toast.
                if (ActivityUtils.isOpenChangYan(context)) {
                    if (topicId == 0) {
                        loadTopicAndReply(true);
                    } else {
                        openReply();
                    }
                } else if (ActivityUtils.isOpenSysComment(context)) {
                    if (commentEnabled) {
                        openReply();
                    } else {
                        ToastUtils.show(context, context.getString(R.string.notcomment));
                    }
                } else {
                    ToastUtils.show(context, context.getString(R.string.notcomment));
                }
                break;
            // Both back buttons finish the host, so the context must be an Activity.
            case R.id.bottom_fourmode_back:
            case R.id.newsdetail_bottom_more_back:
                ((Activity) context).finish();
                break;
            case R.id.newsdetail_bottom_light_back:
            case R.id.newsdetail_bottom_textsize_back:
                // The panel back buttons go through setShowView(0), which restores the mode bar
                // when barVisible is true.
                setShowView(0);
                break;
            case R.id.newsdetail_bottom_more_last:
                if (listener != null) {
                    listener.onLastClick();
                }
                break;
            case R.id.newsdetail_bottom_more_next:
                if (listener != null) {
                    listener.onNextClick();
                }
                break;
        }
    }


    /**
     * Returns silently when comments are disabled. When reply is true, the reply screen opens
     * after a successful load; on error only the loading flag is cleared and nothing opens. With a
     * null item no request is sent.
     */
    public void loadTopicAndReply(final boolean reply) {
        if (!commentEnabled) {
            return;
        }
        if (detailLoading) {
            ToastUtils.show(context, context.getString(R.string.loading_news_comment));
            return;
        }
        if (newsItem != null) {
            detailLoading = true;
            // Concatenating with an empty string turns the id into text. A null id becomes the
            // text "null".
            String contentId = "" + newsItem.getContentid();
            CommentApi.loadTopic(context, true, topicId, contentId,
                    1, 10, appId, new CommentApi.CommentCallback() {
                @Override
                public void onTopicLoaded(boolean isList, TopicLoadResp topicLoadResp) {
                    detailLoading = false;
                    // Stores the topic id, so later write clicks open the reply screen directly
                    // without loading again.
                    topicId = topicLoadResp.topic_id;
                    if (listener != null) {
                        listener.onTopicLoaded();
                    }
                    if (reply) {
                        openReply();
                    }
                }

                @Override
                public void onError(String msg) {
                    detailLoading = false;
                }
            });
        }
    }


    /**
     * 写评论
     */
    public void openReply() {
        // Needs the detail for the content id. The screen starts for a result with request code
        // 500, the same code the comment list uses. The host receives the result, so the context
        // must be an Activity.
        if (newsDetail == null) {
            return;
        }
        Intent intent = new Intent(context, ReplyCommentActivity.class);
        if (context instanceof DetailNewsAudioActivity) {
            // Inside DetailNewsAudioActivity the reply screen is started with
            // FLAG_ACTIVITY_NEW_TASK.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra("topic_id", topicId);
        intent.putExtra("content_id", newsDetail.getContentid() + "");
        intent.putExtra("app_id", appId);
        ((Activity) context).startActivityForResult(intent, 500);
    }

    /**
     * 喜欢
     */
    public void praise() {
        // The listener is told first, even when the item is null or the article is already liked.
        // A like is recorded only once, and there is no path to undo it.
        if (listener != null) {
            listener.onPraise();
        }

        if (newsItem != null) {
            if (!zanned) {
                // Sends the like to the server with the member id and no callback. It then marks
                // the page, stores a local record, awards points and shows a toast, all without
                // waiting for the server.
                CmsApiClient.getInstance().requestDigg(context, newsItem.getContentid(), newsItem.getSiteid(), AccountUtils.getMemberId(context), null);
                if (webView != null) {
                    webView.loadJavascript("javascript:praised()");
                }
                ZanData zanData = new ZanData(newsItem.getContentid(), newsItem.getUrl(), newsItem.getSiteid());
                DataManager.getInstance(context).add(zanLoader, zanData);
                zanned = true;
                if (sharePopup != null) {
                    sharePopup.setZanned(zanned);
                }
                ActivityUtils.getIntegral(context, "SYS_LIKE");
                ToastUtils.show(context, this.getResources().getString(R.string.zan_success));

            }
        }

    }

    /**
     * 打开评论列表
     */
    public void openComments() {
        // The comment-enabled check runs before the content id check, so a disabled article shows
        // the "cannot comment" toast even when its id is valid.
        if (!commentEnabled) {
            ToastUtils.show(context, context.getString(R.string.notcomment));
            return;
        }
        if (checkContentId()) {
            // Debounce example: taps at 0 ms and 300 ms open one screen, and a tap at 600 ms opens
            // another.
            if (commentClickBlocked) {
                commentClickBlocked = false;
                Intent intent = new Intent(context, CommentFloorListFourActivity.class);
                String contentId = "" + newsItem.getContentid();
                intent.putExtra("app_id", appId);
                intent.putExtra("topicSourceId", contentId);
                if (listener != null) {
                    listener.beforeOpenComments();
                }
                ((Activity) context).startActivityForResult(intent, 500);

                // The transition animation is applied right after the start call, so it affects
                // this launch.
                AnimationUtil.setActivityAnimation((Activity) context, 0);
                final Handler handler = new Handler();
                handler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        commentClickBlocked = true;
                        handler.removeCallbacks(this);
                    }
                }, 500L);
            }
        }

    }

    /**
     * A count of 0 hides the number; any other count shows it. Bars that were never looked up in
     * the current mode are null and are skipped.
     */
    public void setCommentNums(int commentCount) {
        if (threeModeComments != null) {
            threeModeComments.setVisibility(commentCount == 0 ? View.INVISIBLE : View.VISIBLE);
            threeModeComments.setText(commentCount + "");
        }
        if (fourModeComments != null) {
            fourModeComments.setVisibility(commentCount == 0 ? View.INVISIBLE : View.VISIBLE);
            fourModeComments.setText(commentCount + "");
        }
    }


    public void toggleCollect() {
        // collectLoader exists only after loadCollectState has run with a non-null item, so
        // collect clicks before bindDetail do nothing.
        if (collectLoader == null) {
            return;
        }
        try {
            CollectData collectData = buildCollectData();
            // Data from the listener, when present, replaces the record built from the item. This
            // lets the host decide what is stored.
            if (listener != null && listener.getCollectData() != null) {
                collectData = listener.getCollectData();
            }
            // The current state decides the direction. A collected article is removed, the page is
            // told, and a toast is shown; otherwise it is added, points are awarded and a toast is
            // shown.
            if (collected) {
                if (webView != null) {
                    webView.loadJavascript("javascript:uncollect()");
                }
                if (collectData != null) {
                    DataManager.getInstance(context).remove(collectLoader, collectData);
                }
                ToastUtils.show(context, context.getString(R.string.uncollectsuccess));
            } else {
                if (webView != null) {
                    webView.loadJavascript("javascript:collected()");
                }
                if (collectData != null) {
                    DataManager.getInstance(context).add(collectLoader, collectData);
                }
                ActivityUtils.getIntegral(context, "SYS_COLLECT");
                ToastUtils.show(context, context.getString(R.string.collectsuccess));
            }
            // The flag flips only after the storage step. If an exception is thrown earlier in the
            // block, it is logged and the icon and popup keep their old state.
            collected = !collected;
            setCollected(collected);
            if (sharePopup != null) {
                sharePopup.setCollected(collected);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public boolean checkContentId() {
        // A null item or a blank id shows the "wrong parameter" toast and returns false. A null id
        // becomes the text "null" and is not blank.
        if (newsItem == null) {
            ToastUtils.show(context, context.getString(R.string.article_parameter_wrong));
            return false;
        }
        String contentId = "" + newsItem.getContentid();
        if (contentId.trim().equals("")) {
            ToastUtils.show(context, context.getString(R.string.article_parameter_wrong));
            return false;
        }
        return true;
    }


    public void setCollected(boolean collected) {
        // Mode 4 recolors its text icon. Mode 3 has no collect control on its bar. All other modes
        // swap the operation bar's image, which initViews always looks up.
        if (mode == 4) {
            if (collected) {
                BgTool.setTextColorAndIcon(context, fourModeCollect, R.string.text_icon_collected, R.color.color_fcb600, true);
            } else {
                BgTool.setTextColorAndIcon(context, fourModeCollect, R.string.text_icon_collect, R.color.color_666666, true);
            }
        } else if (mode != 3) {
            if (collected) {
                operationCollect.setImageResource(R.drawable.had_collection);
            } else {
                operationCollect.setImageResource(R.drawable.collection);
            }
        }
    }

    public boolean isCollected() {
        return collected;
    }

    public boolean isZanned() {
        return zanned;
    }

    private CollectData buildCollectData() {
        if (newsItem != null) {
            // Joins the thumbnails with "$". For example, ["a","b","c"] gives "a$b$c". A null or
            // empty list stores an empty string.
            List<String> imgs = newsItem.getThumbs();
            StringBuffer thumbs = null;
            if (newsItem.getThumbs() != null) {
                if (imgs.size() > 0) {
                    thumbs = new StringBuffer();
                    for (int i = 0; i < imgs.size(); i++) {
                        thumbs.append(imgs.get(i));
                        if (i != imgs.size() - 1) {
                            thumbs.append("$");
                        }
                    }
                }
            }

            CollectData data = new CollectData(newsItem.getContentid(), newsItem.getTitle(), newsItem.getSummary(),
                    newsItem.getThumb(), newsItem.getAppid(), newsItem.getComments(), newsItem.getMenuID(),
                    (thumbs == null ? "" : thumbs.toString()), newsItem.getWapurl(), newsItem.getPalytime(), newsItem.getSiteid());

            data.setCreated(newsItem.getCreated());
            data.setPoster_id(newsItem.getPoster_id());
            data.setVideo(newsItem.getVideo());
            data.setAudio_url(newsItem.getAudio_url());
            data.setLive_is_start(newsItem.getLive_is_start());
            data.setLive_starttime(newsItem.getLive_starttime());
            data.setLive_stat(newsItem.getLive_stat());
            data.setThumb_ratio(newsItem.getThumb_ratio());
            // Items with app id 10 are stored with type 1; all others keep the default type of
            // CollectData.
            if (newsItem.getAppid() == 10) {
                data.setType(1);
            }
            return data;
        }
        return null;
    }

    private boolean checkWriteSettings() {
        // Below API 23 no permission is needed and true is returned. On API 23 and above, without
        // permission, the system settings screen for this package is started with request code 102
        // and false is returned.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.System.canWrite(context)) {
                Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS, Uri.parse("package:" + context.getPackageName()));
                ((Activity) context).startActivityForResult(intent,102);
                return false;
            } else {
                return true;
            }
        } else {
            return true;
        }
    }

    public void showShare() {
        // Needs the popup and the anchor, both set through bindDetail or setDetail, and a
        // non-empty share URL. The popup opens centred at the bottom of the anchor's window.
        if (sharePopup != null && shareAnchorView != null && !StringUtils.isEmpty(newsDetail.getShare_url())) {
            sharePopup.showAtLocation(shareAnchorView, Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, 0, 0);
        }
    }


    /**
     * 亮度或字体大小面板显示时将其收起
     *
     * @return 没有面板需要收起时返回 true
     */
    public boolean hidePanels() {
        // An open panel is closed through setShowView(0) and false is returned, so the caller
        // knows the event was used here. When neither panel is open, true is returned.
        boolean handle = false;
        if (lightLayout.getVisibility() == VISIBLE || textSizeLayout.getVisibility() == VISIBLE) {
            setShowView(0);
            handle = false;
        } else {
            handle = true;
        }
        return handle;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Each choice calls the matching page function and saves its child index. Nothing is saved
        // when no web view is bound, so the choice is not restored later.
        switch (checkedId) {
            case R.id.newsdetail_bottom_textsize_big:
                if (webView != null) {
                    webView.loadJavascript("javascript:bigSize()");
                    XmlUtils.getInstance(context).saveKey("textSize", 2);
                }
                break;
            case R.id.newsdetail_bottom_textsize_biger:
                if (webView != null) {
                    webView.loadJavascript("javascript:biggerSize()");
                    XmlUtils.getInstance(context).saveKey("textSize", 3);
                }
                break;
            case R.id.newsdetail_bottom_textsize_middle:
                if (webView != null) {
                    webView.loadJavascript("javascript:middleSize()");
                    XmlUtils.getInstance(context).saveKey("textSize", 1);
                }
                break;
            case R.id.newsdetail_bottom_textsize_small:
                if (webView != null) {
                    webView.loadJavascript("javascript:smallSize()");
                    XmlUtils.getInstance(context).saveKey("textSize", 0);
                }
                break;
        }

    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Each progress change writes the raw value to the system brightness setting, but only
        // while write permission is held; onStartTrackingTouch asks for it once per touch.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.System.canWrite(context)) {
            Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, progress);
        }

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Checked on every touch of the slider; without permission, each touch opens the settings
        // screen again.
        checkWriteSettings();
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    /**
     * The methods from here on are called by the share popup and reach the same actions as the bar
     * buttons.
     */
    @Override
    public void onCollectRequested() {
        toggleCollect();
    }

    @Override
    public void onCopyLinkRequested() {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (webView != null) {
            if (webView.hasLoadedUrl() && !StringUtils.isEmpty(webView.getUrl()) && (webView.getUrl().startsWith("http://") || webView.getUrl().startsWith("https://"))) {
                cm.setText(webView.getUrl());
            } else {
                cm.setText(newsDetail.getShare_url());
            }
        } else if (newsDetail != null) {
            cm.setText(newsDetail.getShare_url());
        }
        ToastUtils.show(context, context.getString(R.string.copyto));
    }

    @Override
    public void onShowTextSize() {
        setShowView(2);
    }

    @Override
    public void onSwipeNext() {
        if (listener != null) {
            listener.onSwipeNext();
        }
    }

    @Override
    public void onShowLightPanel() {
        setShowView(1);
    }

    @Override
    public void onPraiseRequested() {
        praise();
    }

    @Override
    public void onCommentRequested() {
        openComments();
    }

    /**
     * Forwards the popup's notice to the host listener, if one is set.
     */
    @Override
    public void onCommentListOpenedNotify() {
        if (listener != null) {
            listener.onCommentListOpened();
        }
    }

    /**
     * Only one listener is kept; a new call replaces the previous one.
     */
    public void setNewsDetailBottomViewListener(BottomViewListener listener) {
        this.listener = listener;
    }

    /**
     * A non-zero id lets write clicks in ChangYan mode open the reply screen without loading the
     * topic.
     */
    public void setTopicId(long topicId) {
        this.topicId = topicId;
    }

    public long getTopicId() {
        return topicId;
    }


    /**
     * 底部栏监听器--如有新增的事件在这里添加
     */
    public class BottomViewListener {

        /**
         * BottomViewListener is an inner non-static class, so an instance needs an enclosing view.
         * Its methods do nothing, return false or return null, and a host overrides only the
         * events it needs.
         */
        public void onLastClick() {

        }

        public void onNextClick() {

        }

        /**
         * 评论点击后调用
         */
        public boolean onCommentClick() {
            // Returning true consumes the comment-list click.
            return false;
        }

        /**
         * 写评论点击后调用
         */
        public boolean onWriteCommentClick() {
            // Returning true consumes the write click, so no reply screen or toast follows.
            return false;
        }

        /**
         * 点赞时调用
         */
        public void onPraise() {

        }

        public void onTopicLoaded() {

        }

        public CollectData getCollectData() {
            // A non-null result replaces the record that toggleCollect builds from the item.
            return null;
        }

        public void onSwipeNext() {

        }

        public void onCommentListOpened() {

        }

        public void beforeOpenComments() {

        }
        
    }

    public void hideModeViews(){
        // Clearing barVisible keeps the mode bar hidden until initModeViews runs again. The light
        // panel is hidden as well, but the text-size panel is left as it is.
        barVisible = false;
        if (threeModeLayout != null) {
            threeModeLayout.setVisibility(GONE);
        }
        if (bottomFourLayout != null) {
            bottomFourLayout.setVisibility(GONE);
        }
        if(lightLayout != null){
            lightLayout.setVisibility(GONE);
        }
    }

}
