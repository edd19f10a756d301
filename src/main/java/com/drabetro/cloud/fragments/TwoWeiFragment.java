/*
 * Shows two feeds, one from WeiboFragment and one from WeChatFragment, after fetching a config
 * that says which of them are enabled. Creating the view starts the config request, and both
 * success and failure lead to setupByMode. setupByMode builds one of three layouts, chosen by the
 * xuzhou and hideNav arguments: underlined tabs over a ViewPager, a container whose child
 * fragments are shown and hidden by an image toggle, or a themed title bar over a ViewPager.
 * currentTab is the shared selection (0 weibo, 1 wechat), kept in step by clicks and page changes
 * and passed on when WeiBoNameActivity opens.
 */
package com.drabetro.cloud.fragments;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabetro.cloud.activities.HomeAppCardActivity;
import com.drabetro.cloud.activities.WeiBoNameActivity;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.base.TemplateManager;
import com.drabetro.cloud.entities.TwoWeiConfigEntity;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.OpenCmsClient;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.cmstopcloud.librarys.utils.AppUtil;
import com.cmstopcloud.librarys.utils.BgTool;
import com.draveza.activity.R;

import java.util.ArrayList;

public class TwoWeiFragment extends BaseFragment implements ViewPager.OnPageChangeListener {

    private ImageView concernView;
    private ImageView weiboWeixinSwitch;
    private ViewPager viewPager;
    private RelativeLayout titleLayout;
    private TextView titleLeftText;
    private TextView titleRightText;
    private LinearLayout titleBgLayout;
    private TextView weiboTitleText;
    private TextView weixinTitleText;
    private TextView closeText;
    private TextView weiboText;
    private TextView weixinText;
    private View weiboUnderline;
    private View weixinUnderline;
    private LinearLayout tabLayout;
    private WeiboFragment weiboFragment;
    private WeChatFragment weChatFragment;
    /**
     * Pages backing TwoWeiPagerAdapter. Each pager setup rebuilds the list; it holds one fragment
     * when only one feed is enabled and two otherwise.
     */
    private ArrayList<BaseFragment> fragments;
    private TwoWeiPagerAdapter pagerAdapter;
    private LoadingView loadingView;
    private OpenCmsClient requestClient;
    /**
     * Null until the request succeeds. After a failure it stays null, and every setup then takes
     * the branch that shows both feeds.
     */
    private TwoWeiConfigEntity config;
    /**
     * Read from the arguments in initData. Together with xuzhou it picks the layout in getLayoutId
     * and the setup in setupByMode, with xuzhou taking precedence.
     */
    private boolean hideNav = false;
    private boolean xuzhou = false;

    /**
     * 0 selects the weibo feed and 1 the wechat feed. In the two-page pagers it is also the page
     * index.
     */
    private int currentTab = 0;

    public void openWeiBoName() {
        Intent intent = new Intent();
        intent.setClass(currentActivity, WeiBoNameActivity.class);
        // type tells WeiBoNameActivity which feed is selected, using the currentTab values.
        intent.putExtra("type", currentTab);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        // weibo_text and weixin_text come from the tab layout; the title_tv, title_left and
        // title_right ids come from the title bar. Unmatched ids fall to handleViewClick, which
        // serves the switch-button layout.
        switch (v.getId()) {
            case R.id.weibo_text:
                selectTab(true);
                currentTab = 0;
                // If the page actually changes, onPageSelected also runs and applies the same tab
                // styling and currentTab.
                viewPager.setCurrentItem(0);
                break;
            case R.id.weixin_text:
                selectTab(false);
                currentTab = 1;
                viewPager.setCurrentItem(1);
                break;
            case R.id.close_text:
                currentActivity.finish();
                break;

            case R.id.weixin_title_tv:
                // The selected title gets the white background and theme-coloured text; the other
                // goes transparent with white text, the same styling onPageSelected applies.
                weiboTitleText.setBackgroundColor(Color.TRANSPARENT);
                weiboTitleText.setTextColor(getResources().getColor(R.color.color_ffffff));
                weixinTitleText.setBackgroundResource(R.drawable.white);
                weixinTitleText.setTextColor(ActivityUtils.getThemeColor(currentActivity));
                currentTab = 1;
                viewPager.setCurrentItem(1);
                break;
            case R.id.weibo_title_tv:
                weixinTitleText.setBackgroundColor(Color.TRANSPARENT);
                weixinTitleText.setTextColor(getResources().getColor(R.color.color_ffffff));
                weiboTitleText.setBackgroundResource(R.drawable.white);
                weiboTitleText.setTextColor(ActivityUtils.getThemeColor(currentActivity));
                currentTab = 0;
                viewPager.setCurrentItem(0);
                break;
            case R.id.twowei_title_left:
                currentActivity.finish();
                break;
            case R.id.twowei_title_right:
                openWeiBoName();
                break;
            default:
                handleViewClick(v);
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        // Both flags default to false, so unless initData has run before onCreateView,
        // aty_twowei_layout is inflated.
        if (xuzhou)
            return R.layout.xuzhou_twowei_layout;
        else
            return hideNav ? R.layout.twowei_new_layout : R.layout.aty_twowei_layout;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        if (getArguments() != null) {
            xuzhou = getArguments().getBoolean("xuzhou",false);
            hideNav = getArguments().getBoolean("hideNav", false);
        }
    }

    @Override
    protected void initView(View view) {
        loadingView = findView(R.id.loading_view);
        // loadingView must be found first because loadConfig checks and starts it.
        loadConfig();
    }

    @Override
    protected void afterViewInit() {

    }

    /**
     * Setup for hideNav mode: instead of a pager, the concern button and an image toggle drive
     * showFragment.
     */
    private void setupSwitchButtons() {
        concernView = findView(R.id.twowei_concern);
        concernView.setOnClickListener(this);

        weiboWeixinSwitch = findView(R.id.twowei_weibo_weixin);
        // only one of weibo / weixin is enabled
        if (config != null && config.getShowwb() + config.getShowwx() == 1) {
            // A single enabled feed needs no toggle, so currentTab is forced to that feed.
            weiboWeixinSwitch.setVisibility(View.GONE);
            if (config.getShowwb() == 1) {
                currentTab = 0;
            } else {
                currentTab = 1;
            }
        } else if (config != null && config.getShowwb() == 0 && config.getShowwx() == 0) {
            // Neither feed is enabled: both buttons are hidden and showFragment is skipped, so
            // nothing is added to the content area.
            concernView.setVisibility(View.GONE);
            weiboWeixinSwitch.setVisibility(View.GONE);
            return;
        } else {
            weiboWeixinSwitch.setVisibility(View.VISIBLE);
            // The icon shows the feed the toggle switches to: with weibo (0) selected it shows the
            // weixin icon.
            weiboWeixinSwitch.setImageResource(currentTab == 0 ? R.drawable.twowei_weixin : R.drawable.twowei_weibo);
            weiboWeixinSwitch.setOnClickListener(this);
        }
        showFragment();
    }

    /**
     * Creates both child fragments once and adds each to twowei_content only if it is not yet
     * added, so repeated toggles reuse the same instances. It then hides one and shows the one for
     * currentTab. Both are added even when only one feed is enabled. commitAllowingStateLoss lets
     * the commit go through even if the host state has already been saved.
     */
    private void showFragment() {
        if (weiboFragment == null) {
            weiboFragment = new WeiboFragment();
        }
        if (weChatFragment == null) {
            weChatFragment = new WeChatFragment();
        }
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();

        if (!weiboFragment.isAdded()) {
            ft.add(R.id.twowei_content, weiboFragment);
        }
        if (!weChatFragment.isAdded()) {
            ft.add(R.id.twowei_content, weChatFragment);
        }
        if (currentTab == 0) {
            ft.hide(weChatFragment).show(weiboFragment).commitAllowingStateLoss();
        } else {
            ft.hide(weiboFragment).show(weChatFragment).commitAllowingStateLoss();
        }
    }

    /**
     * Handles the switch-button layout's clicks that onClick does not match.
     */
    private void handleViewClick(View v) {

        switch (v.getId()) {
            case R.id.twowei_concern:
                Intent intent = new Intent();
                intent.setClass(currentActivity, WeiBoNameActivity.class);
                intent.putExtra("type", currentTab);
                startActivity(intent);
                break;

            case R.id.twowei_weibo_weixin:
                // Flips currentTab and sets the icon to the feed now reachable; showFragment then
                // swaps the visible child.
                if (currentTab == 0) {
                    currentTab = 1;
                    weiboWeixinSwitch.setImageResource(R.drawable.twowei_weibo);
                    showFragment();
                } else {
                    currentTab = 0;
                    weiboWeixinSwitch.setImageResource(R.drawable.twowei_weixin);
                    showFragment();
                }
                break;
        }
    }

    private void loadConfig() {
        // A second call while loading returns at once; the loading view serves as the in-flight
        // flag.
        if (loadingView.isLoading()) return;
        loadingView.startLoading();

        // Kept so onDestroy can cancel the request.
        requestClient = CTMediaCloudRequest.getInstance().requestTwoWeiConfig(
                TwoWeiConfigEntity.class, new CmsSubscriber<TwoWeiConfigEntity>(currentActivity) {
                    @Override
                    public void onSuccess(TwoWeiConfigEntity result) {
                        handleConfig(result);
                    }

                    @Override
                    public void onFailure(String error) {
                        // config is not touched here, so on a first load it stays null and
                        // setupByMode shows both feeds.
                        loadingView.stopLoading();
                        setupByMode();
                    }

                    public void handleConfig(TwoWeiConfigEntity result) {
                        config = result;
                        loadingView.stopLoading();
                        setupByMode();
                    }
                });
    }

    /**
     * Runs when the config request ends. It picks the same mode as getLayoutId, so the ids each
     * setup looks up come from the layout that was inflated.
     */
    private void setupByMode() {
        if (xuzhou) {
            setupTabLayout();
        } else{
            if (hideNav) {
                setupSwitchButtons();
            } else {
                setupTitleBar();
            }
        }
    }

    /**
     * The chosen label becomes bold and theme-coloured, with a theme-coloured underline shown. The
     * other label becomes grey and regular weight, and its underline is gone.
     */
    private void selectTab(boolean isWeibo) {
        if (isWeibo) {
            weiboText.getPaint().setFakeBoldText(true);
            weixinText.getPaint().setFakeBoldText(false);
            weiboText.setTextColor(ActivityUtils.getThemeColor(currentActivity));
            weixinText.setTextColor(ContextCompat.getColor(currentActivity, R.color.color_666666));
            weiboUnderline.setBackgroundColor(ActivityUtils.getThemeColor(currentActivity));
            weiboUnderline.setVisibility(View.VISIBLE);
            weixinUnderline.setVisibility(View.GONE);
        } else {
            weixinText.getPaint().setFakeBoldText(true);
            weiboText.getPaint().setFakeBoldText(false);
            weixinText.setTextColor(ActivityUtils.getThemeColor(currentActivity));
            weiboText.setTextColor(ContextCompat.getColor(currentActivity, R.color.color_666666));
            weixinUnderline.setBackgroundColor(ActivityUtils.getThemeColor(currentActivity));
            weixinUnderline.setVisibility(View.VISIBLE);
            weiboUnderline.setVisibility(View.GONE);
        }
    }

    /**
     * Setup for xuzhou mode: labelled tabs with underlines over a ViewPager.
     */
    private void setupTabLayout() {
        RelativeLayout weiboTextLayout = findView(R.id.weibo_text_layout);
        RelativeLayout weixinTextLayout = findView(R.id.weixin_text_layout);
        tabLayout = findView(R.id.twowei_tab_layout);
        weiboText = findView(R.id.weibo_text);
        weixinText = findView(R.id.weixin_text);
        weiboUnderline = findView(R.id.weibo_text_underline);
        weixinUnderline = findView(R.id.weixin_text_underline);
        weiboText.setOnClickListener(this);
        weixinText.setOnClickListener(this);
        viewPager = findView(R.id.twowei_vp);
        // A limit of 2 keeps both pages alive once created, so switching tabs does not rebuild
        // them.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setOnPageChangeListener(this);
        fragments = new ArrayList<>();
        // The fragments are created only when both are null, so existing instances are reused if
        // setup runs again.
        if (weiboFragment == null && weChatFragment == null) {
            weiboFragment = new WeiboFragment();
            weChatFragment = new WeChatFragment();
        }
        if (config != null && config.getShowwb() + config.getShowwx() == 1) {
            // With one tab left, its underline gets new params: 46dp by 2dp, centred horizontally
            // and placed below the visible label.
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            lp.width = currentActivity.getResources().getDimensionPixelOffset(R.dimen.DIMEN_46DP);
            lp.height = currentActivity.getResources().getDimensionPixelOffset(R.dimen.DIMEN_2DP);
            lp.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);

            if (config.getShowwb() == 1) {
                currentTab = 0;
                selectTab(true);
                lp.addRule(RelativeLayout.BELOW, R.id.weibo_text);
                weiboUnderline.setLayoutParams(lp);
                weixinTextLayout.setVisibility(View.GONE);
                fragments.add(weiboFragment);
            } else {
                currentTab = 1;
                selectTab(false);
                lp.addRule(RelativeLayout.BELOW, R.id.weixin_text);
                weixinUnderline.setLayoutParams(lp);
                weiboTextLayout.setVisibility(View.GONE);
                fragments.add(weChatFragment);
            }
        } else if (config != null && config.getShowwb() == 0 && config.getShowwx() == 0) {
            // Neither feed is enabled: the tabs and pager are hidden and no adapter is set.
            tabLayout.setVisibility(View.GONE);
            viewPager.setVisibility(View.GONE);
            return;
        } else {
            // Both feeds, or no config: weibo is styled as selected, and currentTab keeps its
            // value.
            selectTab(true);
            fragments.add(weiboFragment);
            fragments.add(weChatFragment);
        }

        // The adapter is created after the fragments list is filled, because getCount reads its
        // size.
        pagerAdapter = new TwoWeiPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(currentTab);
    }

    private void setupTitleBar() {
        closeText = findView(R.id.close_text);
        // Stays hidden until the end of setup, where it is shown only outside the home activity.
        closeText.setVisibility(View.GONE);
        closeText.setOnClickListener(this);
        titleBgLayout = findView(R.id.twowei_title_bg);
        weiboTitleText = findView(R.id.weibo_title_tv);
        weixinTitleText = findView(R.id.weixin_title_tv);
        viewPager = findView(R.id.twowei_vp);
        titleLeftText = findView(R.id.twowei_title_left);
        BgTool.setTextBgIcon(currentActivity, titleLeftText, R.string.txicon_top_back_44, R.color.color_ffffff);
        titleRightText = findView(R.id.twowei_title_right);
        BgTool.setTextBgIcon(currentActivity, titleRightText, R.string.txicon_open_right, R.color.color_ffffff);

        titleLayout = findView(R.id.twowei_title_layout);
        titleLayout.setBackgroundColor(ActivityUtils.getThemeColor(currentActivity));
        titleLeftText.setOnClickListener(this);
        titleRightText.setOnClickListener(this);
        viewPager.setOffscreenPageLimit(2);
        viewPager.setOnPageChangeListener(this);
        Bundle arg = getArguments();
        if (arg != null) {
            // The hideBack argument lets the host hide the back icon.
            boolean hideBack = arg.getBoolean("hideBack", false);
            if (hideBack) {
                titleLeftText.setVisibility(View.GONE);
            }
        }
        fragments = new ArrayList<>();
        if (weiboFragment == null && weChatFragment == null) {
            weiboFragment = new WeiboFragment();
            weChatFragment = new WeChatFragment();
        }
        // A single feed shows only its own title, with no click listener, so tapping the title
        // cannot switch pages.
        if (config != null && config.getShowwb() + config.getShowwx() == 1) {
            if (config.getShowwb() == 1) {
                weiboTitleText.setVisibility(View.VISIBLE);
                weixinTitleText.setVisibility(View.GONE);
                currentTab = 0;
                fragments.add(weiboFragment);
            } else {
                weiboTitleText.setVisibility(View.GONE);
                weixinTitleText.setVisibility(View.VISIBLE);
                currentTab = 1;
                fragments.add(weChatFragment);
            }
        } else if (config != null && config.getShowwb() == 0 && config.getShowwx() == 0) {
            titleLayout.setVisibility(View.GONE);
            viewPager.setVisibility(View.GONE);
            return;
        } else {
            // The background is tinted by casting it to GradientDrawable, so
            // shape_rectangle_bg_twowei must inflate as one.
            titleBgLayout.setBackgroundResource(R.drawable.shape_rectangle_bg_twowei);
            ((GradientDrawable) titleBgLayout.getBackground()).setColor(ActivityUtils.getThemeColor(currentActivity));
            weiboTitleText.setBackgroundResource(R.drawable.bg_white_title);
            weiboTitleText.setTextColor(ActivityUtils.getThemeColor(currentActivity));

            weiboTitleText.setOnClickListener(this);
            weixinTitleText.setOnClickListener(this);
            fragments.add(weiboFragment);
            fragments.add(weChatFragment);
        }
        pagerAdapter = new TwoWeiPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(currentTab);

        // Only template 4 inside HomeAppCardActivity gets its header pushed below the status bar.
        if (currentActivity instanceof HomeAppCardActivity && TemplateManager.getTemplates(currentActivity) == 4) {
            adjustHeaderCard();
        }

        // The early return keeps close_text hidden on the home activity.
        if (ActivityUtils.isHomeActivity(currentActivity)) {
            return;
        }
        closeText.setVisibility(View.VISIBLE);
    }

    /**
     * Adds a top margin equal to the status bar height to rl_header_card and fills
     * rl_header_card_common with the theme colour. Both ids must exist in the inflated layout.
     */
    private void adjustHeaderCard() {
        RelativeLayout title = findView(R.id.rl_header_card);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) title.getLayoutParams();
        int statusHeight = AppUtil.getStatusBarHeight(currentActivity);
        layoutParams.setMargins(0, statusHeight, 0, 0);
        title.setLayoutParams(layoutParams);
        RelativeLayout headerBg = findView(R.id.rl_header_card_common);
        headerBg.setBackgroundColor(ActivityUtils.getThemeColor(currentActivity));
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Keeps currentTab in step with swipes, so later WeiBoNameActivity launches receive the
        // visible feed.
        currentTab = position;
        if (xuzhou) {
            if (position == 0) {
                selectTab(true);
            } else {
                selectTab(false);
            }

        } else {

            // The non-xuzhou branch restyles the title-bar titles. Any page change shows
            // titleRightText.
            if (position == 0) {
                weixinTitleText.setBackgroundColor(Color.TRANSPARENT);
                weixinTitleText.setTextColor(getResources().getColor(R.color.color_ffffff));
                weiboTitleText.setBackgroundResource(R.drawable.white);
                weiboTitleText.setTextColor(ActivityUtils.getThemeColor(currentActivity));
                titleRightText.setVisibility(View.VISIBLE);
            } else {
                weiboTitleText.setBackgroundColor(Color.TRANSPARENT);
                weiboTitleText.setTextColor(getResources().getColor(R.color.color_ffffff));
                weixinTitleText.setBackgroundResource(R.drawable.white);
                weixinTitleText.setTextColor(ActivityUtils.getThemeColor(currentActivity));
                titleRightText.setVisibility(View.VISIBLE);
            }

        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }


    /**
     * Serves the pre-built instances from fragments instead of creating new pages.
     */
    class TwoWeiPagerAdapter extends FragmentPagerAdapter {


        public TwoWeiPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so the container's layout params are not applied. initView then
        // starts the config load.
        currentView = inflater.inflate(getLayoutId(), null);
        initView(currentView);
        return currentView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the config request held in requestClient.
        cancelApiRequest(requestClient);
    }
}
