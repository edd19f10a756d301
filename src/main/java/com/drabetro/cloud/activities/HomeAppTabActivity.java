/*
 * Runs the main tabbed screen: a header bar, a tab strip built from the splash menu, and a content
 * area that shows one fragment per menu at a time. A tab tap reaches onItemChange, which stores
 * the menu and position and calls selectMenu. For the service menu, selectMenu may first wait on
 * location and phone-state permissions; switchFragment then hides the old fragment, shows or
 * creates the new one, and sets the header, logo, buttons and back controls. currentMenu,
 * currentFragment and currentPosition are shared by the Back key, header clicks and event
 * handlers. EventBus events toggle the full-screen video layout and an overlay whose state changes
 * how Back works.
 */
package com.drabetro.cloud.activities;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.AppData;
import com.drabetro.cloud.base.AppImageUtils;
import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.base.BaseFragmentActivity;
import com.drabetro.cloud.entities.CityEntity;
import com.drabetro.cloud.entities.EBEventOnClick;
import com.drabetro.cloud.entities.EBVoiceReadActionEntity;
import com.drabetro.cloud.entities.MenuEntity;
import com.drabetro.cloud.entities.SplashMenuEntity;
import com.drabetro.cloud.entities.SplashStartEntity;
import com.drabetro.cloud.entities.WeatherEntity;
import com.drabetro.cloud.fragments.FindFragment;
import com.drabetro.cloud.fragments.LinkFragment;
import com.drabetro.cloud.fragments.LocalFragment;
import com.drabetro.cloud.fragments.MyFragment;
import com.drabetro.cloud.fragments.NewsContainers;
import com.drabetro.cloud.fragments.XuZhouFragment;
import com.drabetro.cloud.invite.InviteManager;
import com.drabetro.cloud.views.TabItemGroup;
import com.drabetro.cloud.views.ServicePopupWindow;
import com.drabetro.listvideoplayer.VideoPlayerManager;
import com.cmstopcloud.librarys.utils.AnimationUtil;
import com.cmstopcloud.librarys.utils.BgTool;
import com.cmstopcloud.librarys.utils.DialogUtils;
import com.cmstopcloud.librarys.utils.ImageLoaderUtil;
import com.cmstopcloud.librarys.utils.StringUtils;
import com.cmstopcloud.librarys.utils.ToastUtils;
import com.cmstopcloud.librarys.utils.XmlUtils;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.draveza.activity.R;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class HomeAppTabActivity extends BaseFragmentActivity implements LinkFragment.OnBackStateChangedListener, TabItemGroup.OnItemChangeListener, ImageLoadingListener {
    private RelativeLayout headerLayout;
    private ImageView logoView;
    private TextView titleView;
    private TextView leftButton;
    private TextView rightButton;
    private LinearLayout leftLayout;
    private TextView leftBackButton;
    private TextView leftHomeButton;
    private FragmentManager fragmentManager;
    private ServicePopupWindow servicePopupWindow;
    /**
     * Index of the selected tab. Position 0 is the home tab, which shows the logo or configured
     * title and both header buttons, and is the only tab where the invite view is shown.
     */
    private int currentPosition;
    private BaseFragment currentFragment;
    private MenuEntity currentMenu;
    private TabItemGroup tabItemGroup;
    private View statusBarView;
    /**
     * True once the app logo is on screen, set either by displayAppLogo or later by
     * onLoadingComplete; the home tab shows the logo instead of the title only when this is set.
     */
    private boolean logoLoaded;
    private SplashMenuEntity splashMenu;
    private SplashStartEntity splashStart;
    /**
     * Time of the last Back press that showed the exit toast; a second press within 1000 ms of it
     * finishes the activity.
     */
    private long lastBackPressTime = 0;
    /**
     * Set only from overlay events in onEventMainThread; while true, Back closes the overlay
     * instead of counting toward exit.
     */
    private boolean overlayShown = false;
    /**
     * Message codes for uiHandler, posted by onEventMainThread to show or hide the overlay above
     * the home layout.
     */
    private final int showTabWhat = 0x01;
    private final int hideTabWhat = 0x02;
    private LinearLayout aboveHomeLayout;
    private String serviceMenuName;
    private RelativeLayout homeTabLayout;
    /**
     * Menu waiting on the permission check in selectMenu; permissionCallback switches to it once
     * no permission is denied.
     */
    private MenuEntity pendingMenu;

    @SuppressLint("HandlerLeak")
    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case showTabWhat:
                    // Showing slides the overlay in from the top; hiding removes it at once with
                    // no animation.
                    AnimationUtil.entryFromTopSpeed(HomeAppTabActivity.this, aboveHomeLayout, null);
                    break;
                case hideTabWhat:
                    aboveHomeLayout.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is tried in order: the fragment's own back step, closing the overlay, stepping back
        // in a link tab's web history, and finally the double-press exit.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (currentFragment != null && currentFragment.isNeedBack()) {
                currentFragment.goBack();
            } else if (overlayShown) {
                // Closes the overlay by posting the same event that a tap on the overlay posts in
                // onClick.
                EventBus.getDefault().post(new EBEventOnClick(true));
            } else {
                if (currentMenu != null && currentFragment != null) {
                    // Menus with no type and tab -3 menus are skipped, so the web history lookup
                    // runs only for the others.
                    if (currentMenu.getType() != null && currentMenu.getTabID() != -3) {
                        LinkFragment linkFragment = getCurrentLinkFragment();
                        if (linkFragment != null && linkFragment.getWebView() != null) {
                            if (linkFragment.getWebView().canGoBack()) {
                                linkFragment.getWebView().goBack();
                                updateBackButton();
                                return true;
                            }

                        }
                    }
                }
                // Example: a first press at 5000 ms shows the toast and stores 5000; a press at
                // 5800 ms is 800 ms later and finishes, while one at 6200 ms shows the toast again
                // and stores 6200.
                if (System.currentTimeMillis() - lastBackPressTime < 1000) {
                    finish();
                } else {
                    ToastUtils.show(this, getString(R.string.exit_app_press) + getString(com.mob.guard.R.string.app_name));
                    lastBackPressTime = System.currentTimeMillis();
                }
            }
            // Back is always consumed, so the default handling never closes the activity.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.header_left:
                Intent newsIntent = new Intent(HomeAppTabActivity.this, ImportantNewsActivity.class);
                startActivity(newsIntent);
                AnimationUtil.setActivityAnimation(HomeAppTabActivity.this, 1);
                break;
            case R.id.header_right:
                // The tag set in switchFragment decides the right button's role: share on link
                // menus, the service popup otherwise.
                if (LinkFragment.class.getName().equals(v.getTag())) {
                    ((LinkFragment) currentFragment).share();
                } else {
                    // The popup is created once and reused. When it is dismissed, the invite view
                    // comes back only while the home tab is selected.
                    if (servicePopupWindow == null) {
                        servicePopupWindow = new ServicePopupWindow(this);
                        servicePopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                            @Override
                            public void onDismiss() {
                                if (InviteManager.getInstance().isOnHomeTab()) {
                                    InviteManager.getInstance().show();
                                }
                            }
                        });
                    }
                    // The invite view is hidden while the popup is open, and the dismiss listener
                    // above restores it.
                    if (!servicePopupWindow.isShowing()) {
                        servicePopupWindow.show(rightButton);
                        InviteManager.getInstance().hide();
                    }
                }
                break;
            case R.id.header_left_back:
                LinkFragment linkFragment = getCurrentLinkFragment();
                if (linkFragment != null && linkFragment.getWebView() != null) {
                    if (linkFragment.getWebView().canGoBack()) {
                        linkFragment.getWebView().goBack();
                        updateBackButton();
                    }
                }
                break;
            case R.id.header_left_home:
                LinkFragment homeLinkFragment = getCurrentLinkFragment();
                if (homeLinkFragment != null && homeLinkFragment.getWebView() != null) {
                    // Steps back through the whole history one entry at a time until the first
                    // page, then refreshes the back controls once.
                    while (homeLinkFragment.getWebView().canGoBack()) {
                        homeLinkFragment.getWebView().goBack();
                    }
                    updateBackButton();
                }
                break;
            case R.id.hometab_page_above_home:
                EventBus.getDefault().post(new EBEventOnClick(true));
                break;
            default:
                break;
        }
    }

    /**
     * Receives the outcome of the permission check started in selectMenu.
     */
    PermissionCallback permissionCallback = new PermissionCallback() {
        @Override
        public void noPermission(List<String> deniedPermissions) {
            //不需要权限
            if (deniedPermissions.size() == 0) {
                // An empty denied list means every permission was granted, so the pending menu is
                // opened.
                switchFragment(pendingMenu);
                return;
            }

            List<String> neverAskAgain = new ArrayList<>();
            //如果是"不再提示"
            for (String p : deniedPermissions) {
                // A false result here is treated as the user having blocked further requests for
                // that permission.
                if (!ActivityCompat.shouldShowRequestPermissionRationale(HomeAppTabActivity.this, p)) {
                    neverAskAgain.add(p);
                }
            }

            // If every denied permission can still be asked again, the activity shows a message
            // and closes.
            if (neverAskAgain.size() == 0) {
                ToastUtils.show(HomeAppTabActivity.this, getString(R.string.no_permission_msg));
                finish();
                return;
            }

            //弹出对话框
            for (int i = 0; i < neverAskAgain.size(); i++) {
                // Each blocked permission gets its own dialog: READ_PHONE_STATE uses the device
                // message, and any other permission uses the location message.
                int resMsg = neverAskAgain.get(i).equals(Manifest.permission.READ_PHONE_STATE) ? R.string.device_perm_dialog_msg : R.string.location_perm_dialog_msg;
                ActivityUtils.showPermDialog(HomeAppTabActivity.this, resMsg, new DialogUtils.OnAlertDialogListener() {
                    @Override
                    public void onPositiveClick(Dialog dialog, View view) {
                        dialog.dismiss();
                        ToastUtils.show(HomeAppTabActivity.this, getString(R.string.no_permission_msg));
                        // Confirming the dialog closes the activity; the negative button does
                        // nothing here.
                        finish();
                    }

                    @Override
                    public void onNegativeClick(Dialog dialog, View view) {

                    }
                });
            }

        }
    };

    @Override
    protected void initData(Bundle savedInstanceState) {
        ActivityUtils.initActivity(this);
        ActivityUtils.setStatusBarStyle(this, true);
        ActivityUtils.createUpdateDialog(this);
        // Either entity may be null; initView, afterViewInit and switchFragment check before using
        // them.
        splashMenu = AppData.getInstance().getSplashMenuEntity(this);
        splashStart = AppData.getInstance().getSplashStartEntity(this);
        fragmentManager = getSupportFragmentManager();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.aty_hometab;
    }

    @Override
    protected void initView() {
        statusBarView = findViewById(R.id.view_status_bar);
        statusBarView.setBackgroundColor(ActivityUtils.getThemeColor(this));
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.height = ActivityUtils.getStatusBarHeight(this);
        statusBarView.setLayoutParams(layoutParams);
        // The status bar spacer is made visible only on API 19 and 20.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            statusBarView.setVisibility(View.VISIBLE);
        }
        headerLayout = (RelativeLayout) findViewById(R.id.hometab_header);
        headerLayout.setBackgroundColor(ActivityUtils.getThemeColor(this));
        homeTabLayout = findView(R.id.home_tab_rl);
        homeTabLayout.setVisibility(View.VISIBLE);
        titleView = (TextView) findViewById(R.id.header_title);
        logoView = (ImageView) findViewById(R.id.header_logo);
        leftButton = (TextView) findViewById(R.id.header_left);
        rightButton = (TextView) findViewById(R.id.header_right);
        BgTool.setTextBgIcon(this, leftButton, R.string.text_icon_hot, true);
        BgTool.setTextBgIcon(this, rightButton, R.string.txicon_three_server);
        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
        leftLayout = (LinearLayout) findViewById(R.id.header_left_layout);
        leftBackButton = (TextView) findViewById(R.id.header_left_back);
        BgTool.setTextBgIcon(this, leftBackButton, R.string.txicon_top_back_48);
        leftHomeButton = (TextView) findViewById(R.id.header_left_home);
        leftBackButton.setOnClickListener(this);
        leftHomeButton.setOnClickListener(this);

        aboveHomeLayout = findView(R.id.hometab_page_above_home);
        aboveHomeLayout.setOnClickListener(this);
        tabItemGroup = (TabItemGroup) findViewById(R.id.hometab_itemgroup);
        tabItemGroup.setOnItemChangeListener(this);
        if (splashMenu != null) {
            List<MenuEntity> menuList = splashMenu.getMenu();
            if (menuList != null) {
                // With more than four menus, only the first three become tabs and a Find tab with
                // menu id -1 fills the fourth slot. Example: six menus give tab ids 0, 1, -3, -1,
                // then Me with -2.
                if (menuList.size() > 4) {
                    for (int i = 0; i < menuList.size(); i++) {
                        if (i == 3) {
                            break;
                        }
                        if (i == 2) {
                            // The third menu, index 2, always gets tab id -3, which switchFragment
                            // and the back controls treat specially.
                            tabItemGroup.addItem(menuList.get(i), -3);
                        } else {
                            tabItemGroup.addItem(menuList.get(i), i);
                        }
                    }
                    tabItemGroup.addItem(new MenuEntity(-1, getString(R.string.find), ""), -1);
                } else {
                    // With four or fewer menus, every menu becomes a tab, and index 2 is again
                    // tagged -3.
                    for (int i = 0; i < menuList.size(); i++) {

                        if (i == 2) {
                            tabItemGroup.addItem(menuList.get(i), -3);
                        } else {
                            tabItemGroup.addItem(menuList.get(i), i);
                        }
                    }
                }
            }
        }
        // A Me tab with menu id -2 always ends the strip, even when there is no splash menu.
        tabItemGroup.addItem(new MenuEntity(-2, getString(R.string.me), ""), -2);
        tabItemGroup.setSelectedItem(0);
        InviteManager.getInstance().init(this);

    }

    @Override
    protected void afterViewInit() {
        serviceMenuName = getResources().getString(R.string.service);
        //注册事件
        EventBus.getDefault().register(this);
        // Returns whether the logo could be shown right away. This activity is passed as the image
        // listener, so onLoadingComplete can set logoLoaded later.
        logoLoaded = AppImageUtils.displayAppLogo(splashStart, this, logoView, titleView, this);
        // With no menus, the content falls back to the Me fragment (menu id -2), labelled with the
        // settings string.
        if (splashMenu == null || splashMenu.getMenu() == null || splashMenu.getMenu().isEmpty()) {
            currentMenu = new MenuEntity(-2, getString(R.string.setting), "");
            currentPosition = 0;
            selectMenu(currentMenu);
            return;
        }
        currentMenu = splashMenu.getMenu().get(0);
        currentPosition = 0;
        selectMenu(currentMenu);
    }

    private void selectMenu(MenuEntity menuEntity) {
        // Stored first, so the permission callback can finish the switch if the check below defers
        // it.
        this.pendingMenu = menuEntity;

        // Only the menu whose name equals the service string needs location and phone-state
        // permissions before switching.
        if (menuEntity != null && serviceMenuName.equals(menuEntity.getName())) {
            setPermissionCallback(permissionCallback);
            final String[] perms = new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE};
            // When checkPerms returns false, the switch is left to permissionCallback, which uses
            // pendingMenu.
            if (!checkPerms(perms)) {
                return;
            }
        }

        switchFragment(menuEntity);
    }

    private void switchFragment(MenuEntity menuEntity) {

        // The outgoing fragment gets its tab pause hook before any header state changes.
        if (currentFragment != null) {
            //暂停当前Fragment
            currentFragment.onTabPauseFragment();
        }
        int menuid = menuEntity.getMenuid();
        // The home tab title comes from the splash config nav title when that is non-empty;
        // otherwise the menu's name is used.
        if (currentPosition == 0 && splashStart != null && splashStart.getConfig() != null && splashStart.getConfig().getGlobal() != null && splashStart.getConfig().getGlobal().getNav() != null && !StringUtils.isEmpty(splashStart.getConfig().getGlobal().getNav().getTitle())) {
            titleView.setText(splashStart.getConfig().getGlobal().getNav().getTitle());
        } else {
            titleView.setText(menuEntity.getName());
        }
        // Me hides both logo and title, the home tab shows the logo once it has loaded, and every
        // other tab shows the title.
        if (menuid == -2) {
            this.logoView.setVisibility(View.GONE);
            this.titleView.setVisibility(View.GONE);
        } else if (logoLoaded && currentPosition == 0) {
            logoView.setVisibility(View.VISIBLE);
            titleView.setVisibility(View.GONE);
        } else {
            logoView.setVisibility(View.GONE);
            titleView.setVisibility(View.VISIBLE);
        }

        if (currentPosition == 0) {
            leftButton.setVisibility(View.VISIBLE);
            rightButton.setVisibility(View.VISIBLE);
            BgTool.setTextBgIcon(this, rightButton, R.string.txicon_three_server);
        } else {
            leftButton.setVisibility(View.GONE);
            rightButton.setVisibility(View.GONE);
        }

        // The tag is cleared so the right button opens the service popup. Link menus set it back,
        // turning the button into a visible share button on any tab.
        rightButton.setTag("");
        if (menuEntity.getType() != null) {
            if (menuEntity.getType().equals("link")) {
                rightButton.setTag(LinkFragment.class.getName());
                BgTool.setTextBgIcon(this, rightButton, R.string.txicon_share_44);
                rightButton.setVisibility(View.VISIBLE);
            }
        }
        // Fragments are cached in the manager under the menu id as a tag, so returning to a tab
        // reuses its instance; a new one is built only when none is found.
        BaseFragment fragment = (BaseFragment) fragmentManager.findFragmentByTag("" + menuid);
        if (fragment == null) {
            if (menuid == -1) {
                fragment = new FindFragment();
            } else if (menuid == -2) {
                fragment = new MyFragment();
            } else if (menuEntity.getTabID() == -3) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("menuEntity", menuEntity);
                fragment = new XuZhouFragment();
                fragment.setArguments(bundle);
            } else {
                if (menuEntity.getType() != null && menuEntity.getType().equals("link")) {
                    fragment = new LinkFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("url", menuEntity.getUrl());
                    fragment.setArguments(bundle);
                    rightButton.setVisibility(View.VISIBLE);
                    rightButton.setTag(LinkFragment.class.getName());
                    BgTool.setTextBgIcon(this, rightButton, R.string.txicon_share_44);
                } else {
                    fragment = new NewsContainers();
                    fragment.bindData(menuEntity);
                    // Non-home menus with children put their second nav at the top; the header is
                    // hidden below and its height is passed to the fragment.
                    if (currentPosition != 0 && menuEntity.isHaschild()) {
                        fragment.secondNavIsTop = true;
                        fragment.topTitleHeight = headerLayout.getLayoutParams().height;
                    } else {
                        fragment.secondNavIsTop = false;
                        fragment.topTitleHeight = -1;
                    }
                }
                // Find, Me and tab -3 fragments do not get this activity as their link-change
                // target.
                fragment.setChangeViewByLink(this);
            }
        }
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // A cached fragment is already added, so on later visits it is only shown, not added
        // again.
        if (!fragment.isAdded()) {
            transaction.add(R.id.hometab_content, fragment, "" + menuid);
        }
        if (currentFragment == null) {
            transaction.show(fragment);
        } else {
            transaction.hide(currentFragment).show(fragment);
        }
        //恢复
        fragment.onTabResumeFragment();
        // Commits even after the activity's state has been saved, accepting that this switch is
        // lost if the activity is recreated.
        transaction.commitAllowingStateLoss();
        // The back controls and later Back presses read currentFragment, so it is replaced before
        // updateBackButton runs.
        currentFragment = fragment;
        currentFragment.reloadData();

        updateBackButton();
        // The header is hidden whenever the fragment's second nav sits at the top.
        if (currentFragment.secondNavIsTop) {
            headerLayout.setVisibility(View.GONE);
        } else {
            headerLayout.setVisibility(View.VISIBLE);
        }
        //这些应用类型不显示顶部标题栏
        if (menuEntity.getAppid() == 10015 || menuEntity.getAppid() == 10002 || menuEntity.getAppid() == 10018
                || menuEntity.getAppid() == 210) {
            // These app ids hide the header even when secondNavIsTop is false.
            headerLayout.setVisibility(View.GONE);
        }
    }

    /**
     * For a link menu the current fragment is itself the LinkFragment. For any other menu the
     * current fragment is taken as a NewsContainers, and its inner link fragment, which may be
     * null, is returned. Reads currentMenu's type.
     */
    private LinkFragment getCurrentLinkFragment() {
        return currentMenu.getType().equals("link") ? (LinkFragment) currentFragment : ((NewsContainers) currentFragment).getLinkFragment();
    }

    private void updateBackButton() {
        // Find (-1), Me (-2), XuZhou (tab -3) and menus with no type have no web history, so they
        // skip the link-fragment lookup.
        if (currentMenu.getMenuid() == -1 || currentMenu.getMenuid() == -2 || currentMenu.getTabID() == -3
                || currentMenu.getType() == null) {
            leftLayout.setVisibility(View.GONE);
            return;
        }
        // Only typed menus outside the special tabs reach here.
        LinkFragment linkFragment = getCurrentLinkFragment();
        //判断webview是否有历史记录
        if (linkFragment == null || linkFragment.getWebView() == null || !linkFragment.getWebView().canGoBack()) {
            // Without web history, the left button shows again only on the home tab. With history,
            // the back and home pair replaces it.
            leftButton.setVisibility(View.GONE);
            if (currentPosition == 0) {
                leftButton.setVisibility(View.VISIBLE);
            }
            leftLayout.setVisibility(View.GONE);
        } else {
            leftButton.setVisibility(View.GONE);
            leftLayout.setVisibility(View.VISIBLE);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both results feed the service popup, which is created on the first right-button tap:
        // code 600 brings a WeatherEntity and city name, and code 502 brings a chosen City.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 600) {
                WeatherEntity weatherEntity = (WeatherEntity) data.getSerializableExtra("WeatherEntity");
                String cityName = data.getStringExtra("cityName");
                if (weatherEntity != null)
                    servicePopupWindow.setWeather(weatherEntity, cityName);
            } else if (requestCode == 502) {//选择城市返回
                CityEntity.CityGroup.City city = (CityEntity.CityGroup.City) data.getSerializableExtra("City");
                if (city != null) {
                    servicePopupWindow.setCity(city);
                }

            }

        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Lets the current fragment reset its web view, then drops the event subscription and
        // releases the shared invite and video managers.
        if (currentFragment != null) {
            currentFragment.reloadWebView();
        }
        EventBus.getDefault().unregister(this);
        InviteManager.getInstance().release();
        VideoPlayerManager.getInstance().release();
        // Posts a voice-read action with code 4 to the other subscribers.
        EventBus.getDefault().post(new EBVoiceReadActionEntity(4));
    }

    @Override
    public void onItemChange(LinearLayout itemView, int position, MenuEntity menuEntity) {
        // Both fields are set before selectMenu, because switchFragment and the back controls read
        // them.
        this.currentMenu = menuEntity;
        this.currentPosition = position;
        if (position == 0) {
            // Only position 0 counts as the home tab, and the invite view is shown or hidden to
            // match.
            InviteManager.getInstance().setOnHomeTab(true);
        } else {
            InviteManager.getInstance().setOnHomeTab(false);
        }
        if (InviteManager.getInstance().isOnHomeTab()) {
            InviteManager.getInstance().show();
        } else {
            InviteManager.getInstance().hide();
        }

        selectMenu(menuEntity);
    }


    @Override
    public void onBackStateChanged() {

        // LinkFragment callback that keeps the back and home buttons in step with its web history.
        updateBackButton();

    }

    @Override
    public void onLoadingStarted(String imageUri, View view) {

    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

    }

    @Override
    public void onLoadingComplete(final String imageUri, View view, final Bitmap bitmap) {
        // Applies the same logo and title rule as switchFragment to the current tab now that the
        // logo is ready.
        logoLoaded = true;
        logoView.setImageBitmap(bitmap);
        if (currentMenu.getMenuid() == -2) {
            logoView.setVisibility(View.GONE);
            titleView.setVisibility(View.GONE);
        } else if (currentPosition == 0) {
            logoView.setVisibility(View.VISIBLE);
            titleView.setVisibility(View.GONE);
        } else {
            logoView.setVisibility(View.GONE);
            titleView.setVisibility(View.VISIBLE);
        }
        //保存logo,新开一个线程
        new Thread() {
            @Override
            public void run() {
                // Saving runs on a background thread: the bitmap goes to a file named logo, and
                // its URI is stored under appicon_http_path. An IOException only prints its stack
                // trace.
                try {
                    ImageLoaderUtil.saveBitmapToFile(HomeAppTabActivity.this, bitmap, "logo");
                    XmlUtils.getInstance(HomeAppTabActivity.this).saveKey("appicon_http_path", imageUri);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    @Override
    public void onLoadingCancelled(String imageUri, View view) {

    }

    public void onEventMainThread(EBEventOnClick eventOnClick) {

        // Video stream events show or hide the tab strip and header together. The header is left
        // alone when a second nav has replaced it.
        if (eventOnClick.isAvStream) {
            if (eventOnClick.isVisiAvStream) {
                if (!currentFragment.secondNavIsTop) {
                    headerLayout.setVisibility(View.VISIBLE);
                }
                homeTabLayout.setVisibility(View.VISIBLE);

            } else {
                if (!currentFragment.secondNavIsTop) {
                    headerLayout.setVisibility(View.GONE);
                }
                homeTabLayout.setVisibility(View.GONE);
            }
        } else {
            // Only events with clickState false update the overlay. overlayShown mirrors its
            // visibility for the Back key.
            if (!eventOnClick.clickState) {
                overlayShown = eventOnClick.isVisible;
                if (eventOnClick.isVisible) {
                    uiHandler.sendEmptyMessage(showTabWhat);
                } else {
                    uiHandler.sendEmptyMessage(hideTabWhat);
                }
            }
        }

    }

    /**
     * 将权限请求结果转发给当前Fragment中的LocalFragment
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // A tab switched to by this result (the service tab) is not attached yet and has no
        // children to tell.
        if (currentFragment != null && currentFragment.isAdded() && requestCode == PERMISSION_REQUEST_CODE) {
            // Only LocalFragment children of the current tab receive the result; the list can be
            // null, in which case nothing is forwarded.
            List<Fragment> fragments = currentFragment.getChildFragmentManager().getFragments();
            if (fragments == null) {
                return;
            }
            for (Fragment childFragment : fragments) {
                if (childFragment instanceof LocalFragment) {
                    childFragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
                }
            }
        }
    }

    /**
     * Sets header and tab strip visibility together without checking secondNavIsTop.
     */
    public void setTopBarVisibility(int visibility) {
        headerLayout.setVisibility(visibility);
        homeTabLayout.setVisibility(visibility);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Activity resume reaches only the visible fragment; hidden tabs are paused and resumed by
        // switchFragment.
        if (null != currentFragment)
            currentFragment.onFragmentResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Activity pause likewise reaches only the visible fragment.
        if (null != currentFragment)
            currentFragment.onFragmentPause();
    }
}
