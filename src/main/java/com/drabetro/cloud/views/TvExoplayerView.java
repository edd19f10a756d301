/*
 * An Android video widget that inflates a control overlay around a texture view, drives a playback
 * object built from a URI, and layers a scrolling-comment view on top. A caller sets the source
 * with setVideoSource, then play() checks the URI, queues a prepare message and checks
 * connectivity, asking first when not on Wi-Fi, before building the renderer and starting.
 * Callbacks from the player for state, errors and video size come back into this view. Errors and
 * end of playback become messages to a Handler that switches overlays and notifies the
 * StateChangeListener. For non-live sources a self-reposting runnable refreshes the time label and
 * the 0–100 seek bar each second, and an optional Rate width/height pair sizes the portrait and
 * fullscreen layouts.
 */
package com.drabetro.cloud.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.AppImageUtils;
import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.entities.Rate;
import com.drabetro.cloud.utils.ScreenUtils;
import com.drabetro.cloud.utils.player.DashDrmCallback;
import com.drabetro.cloud.utils.player.DashRendererBuilder;
import com.drabetro.cloud.utils.player.ExtractorRendererBuilder;
import com.drabetro.cloud.utils.player.HlsRendererBuilder;
import com.drabetro.cloud.utils.player.SmoothStreamingDrmCallback;
import com.drabetro.cloud.utils.player.SmoothStreamingRendererBuilder;
import com.drabetro.cloud.utils.player.VideoPlayer;
import com.drabetro.common.EBVideoPlayStatusEntity;
import com.drabetro.common.VoiceReadStateEvent;
import com.cmstopcloud.librarys.utils.AppUtil;
import com.cmstopcloud.librarys.utils.BgTool;
import com.cmstopcloud.librarys.utils.DialogUtils;
import com.cmstopcloud.librarys.utils.StringUtils;
import com.cmstopcloud.librarys.utils.ToastUtils;
import com.cmstopcloud.librarys.utils.ViewUtil;
import com.cmstopcloud.librarys.utils.XmlUtils;
import com.google.android.exoplayer.AspectRatioFrameLayout;
import com.google.android.exoplayer.ExoPlaybackException;
import com.google.android.exoplayer.ExoPlayer;
import com.google.android.exoplayer.MediaCodecTrackRenderer;
import com.google.android.exoplayer.MediaCodecUtil;
import com.google.android.exoplayer.drm.UnsupportedDrmException;
import com.google.android.exoplayer.util.Util;
import com.draveza.activity.R;

import de.greenrobot.event.EventBus;

import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import jp.satorufujiwara.player.VideoTextureView;

import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.ui.widget.DanmakuView;

/**
 * The three player listener interfaces are satisfied by the overloaded a(...) methods further
 * down: one for state changes, one for errors and one for video size.
 */
public class TvExoplayerView extends LinearLayout implements
		View.OnClickListener, jp.satorufujiwara.player.h.a, jp.satorufujiwara.player.h.b,
		jp.satorufujiwara.player.h.c {
	/**
	 * Shared by every instance; the static block limits it to cookies from the originating server,
	 * and initView installs it as the process-wide default handler.
	 */
	private static final CookieManager cookieManager = new CookieManager();
	/**
	 * exoplayer
	 */
	private VideoTextureView videoTextureView;
	private AspectRatioFrameLayout videoFrame;
	private AspectRatioFrameLayout surfaceFrame;

	/**
	 * layout
	 */
	private LinearLayout loadingLayout;
	private LinearLayout bottomLayout;
	private LinearLayout seekBarLayout;
	private RelativeLayout failLayout;
	private RelativeLayout topLayout;
	private RelativeLayout resumeLayout;

	/**
	 * component
	 */
	private ImageView playButton;
	private SeekBar seekBar;
	private ImageView zoomButton;
	private ImageView backButton;
	private TextView titleView;
	private TextView playTimeView;
	private TextView totalTimeView;
	private ImageView shareButton;

	/**
	 * video info
	 */
	private Uri videoUri;
	private Rate rate;
	/**
	 * Read only by initPlayer when a source starts: 2 picks one renderer builder chain and any
	 * other value picks the other, so it must be set before play().
	 */
	private int videoType = 2;
	private String owner;
	private float screenWidth;
	private float screenHeight;
	/**
	 * Defaults to true; while true, progress updates, the resume overlay, the seek-bar row and
	 * position saving are all skipped.
	 */
	private boolean isLive = true;
	/**
	 * Cleared through showIdleControls(false); when false, reaching the ready state does not
	 * reveal the bars and total time.
	 */
	private boolean autoShowControls = true;

	/**
	 * danmu
	 */
	private IOSSwitchView danmakuSwitch;
	private DanmakuView danmakuView;
	private DanmakuContext danmakuContext;

	/**
	 * What codes handled by messageHandler; the two negative ones are the failure paths.
	 */
	private final int MSG_NO_NET = -2;
	private final int MSG_ERROR = -1;
	private final int MSG_PREPARE = 1;
	private final int MSG_UPDATE = 2;
	private final int MSG_START = 3;
	private Context context;
	private jp.satorufujiwara.player.h player;
	private String authUser;
	private String authPassword;
	/**
	 * Set by stopPlayback and cleared by setVideoSource; while set, togglePlay will not resume
	 * playback.
	 */
	private boolean userStopped = false;
	private boolean autoDetectSize = false;
	private boolean danmakuEnabled = false;
	private StateChangeListener stateChangeListener;
	/**
	 * Handed to danmakuView together with danmakuContext in setVideoSource; its override returns a
	 * new e instance on each call.
	 */
	private master.flame.danmaku.danmaku.a.a danmakuParserFactory = new master.flame.danmaku.danmaku.a.a() {
		@Override
		protected master.flame.danmaku.danmaku.model.l a() {
			return new master.flame.danmaku.danmaku.model.android.e();
		}
	};

	/**
	 * Acts only on finger-up and only while the resume overlay is hidden, so a tap on the replay
	 * screen does not also slide the bars; returning true consumes every event.
	 */
	private View.OnTouchListener surfaceTouchListener = new OnTouchListener() {
		public boolean onTouch(View v, MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_UP) {
				if (resumeLayout.getVisibility() == View.INVISIBLE
						|| resumeLayout.getVisibility() == View.GONE) {
					toggleControls();
				}
			}
			return true;
		}
	};

	/**
	 * The no-argument Handler binds to the looper of the thread that builds the view, so player
	 * callbacks and the progress runnable reach the views through it on that thread.
	 */
	private Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				// No connection: besides showing the fail overlay it pauses and stops the player
				// and hides both bars and the spinner before reporting the error.
				case MSG_NO_NET: {
					ToastUtils.show(getContext(), getContext()
							.getString(R.string.nonet));
					failLayout.setVisibility(View.VISIBLE);
					pause();
					stopPlayer();
					hideBottomLayout();
					hideTopLayout();
					hideLoading();
					if (stateChangeListener != null) {
						stateChangeListener.onError();
					}
					break;
				}

				// Cancels the repeating progress runnable before stopping the player, then shows
				// the fail overlay; the top bar is left as it is.
				case MSG_ERROR: {
					if (stateChangeListener != null) {
						stateChangeListener.onError();
					}
					stopProgressUpdates();
					stopPlayer();
					failLayout.setVisibility(View.VISIBLE);
					hideBottomLayout();
					hideLoading();
					break;
				}

				// Clears the resume and fail overlays and shows or hides the seek-bar row
				// according to isLive.
				case MSG_PREPARE: {
					if (resumeLayout.getVisibility() == View.VISIBLE) {
						hideResumeLayout();
					}
					failLayout.setVisibility(View.INVISIBLE);
					toggleSeekBarLayout();
					break;
				}

				case MSG_UPDATE: {
					updateProgress();
					break;
				}

				// Posted when the player reaches STATE_ENDED: shows the resume overlay so the user
				// can replay, resets the bar and label, and calls onStart on the listener.
				case MSG_START: {
					ActivityUtils.getIntegral(context, "");
					stopProgressUpdates();
					resumeLayout.setVisibility(View.VISIBLE);
					setPlayBtnBack(R.drawable.video_pause);
					resetProgress();
					if (stateChangeListener != null) {
						stateChangeListener.onStart();
					}
					break;
				}
			}
		}
	};

	public TvExoplayerView(Context context) {
		super(context);
		initView(context);
	}

	public TvExoplayerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	static {
		// Runs once per class load, before any instance installs the manager as the default.
		cookieManager.setCookiePolicy(CookiePolicy.ACCEPT_ORIGINAL_SERVER);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Registers only the named method for VoiceReadStateEvent; the matching unregister is in
		// onDetachedFromWindow.
		EventBus.getDefault().register(this, "onVoiceReadStateChanged", VoiceReadStateEvent.class);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Leaving the window also cancels progress updates and stops the player, so a detached
		// view cannot keep playing.
		EventBus.getDefault().unregister(this);
		stopProgressUpdates();
		stopPlayer();
	}

	public void onVoiceReadStateChanged(VoiceReadStateEvent event) {
		// Only state 1 acts; every other state is ignored and playback is never resumed from here.
		if (event.state == 1) {
			pause();
		}
	}

	/**
	 * Called by both constructors; inflates into this view, so the ids are looked up on the
	 * inflated tree, and creates the player through initTextureView.
	 */
	private void initView(Context context) {
		this.context = context;
		this.screenWidth = ScreenUtils.getScreenWidth(context);
		this.screenHeight = ScreenUtils.getScreenHeight(context);
		View view = LayoutInflater.from(context).inflate(
				R.layout.tv_exoplayer_layout, this, true);
		videoFrame = (AspectRatioFrameLayout) findViewById(R.id.video_frame);
		videoFrame.setOnTouchListener(surfaceTouchListener);
		initTextureView();
		surfaceFrame = (AspectRatioFrameLayout) findViewById(R.id.surface_frame);
		failLayout = (RelativeLayout) view.findViewById(R.id.fail_layout);
		loadingLayout = (LinearLayout) findViewById(R.id.loading_progress_layout);
		bottomLayout = (LinearLayout) view.findViewById(R.id.bottom_layout);
		seekBarLayout = (LinearLayout) view.findViewById(R.id.ll_seekbar);
		topLayout = (RelativeLayout) view.findViewById(R.id.top_layout);
		resumeLayout = (RelativeLayout) view.findViewById(R.id.video_resume);
		resumeLayout.setOnClickListener(this);
		shareButton = (ImageView) findViewById(R.id.video_share);
		backButton = (ImageView) view.findViewById(R.id.iv_videoback);
		playButton = (ImageView) view.findViewById(R.id.play_btn);
		playButton.setOnClickListener(this);
		zoomButton = (ImageView) view.findViewById(R.id.viewzoom);
		titleView = (TextView) view.findViewById(R.id.videotitle);
		playTimeView = (TextView) view.findViewById(R.id.play_time);
		totalTimeView = (TextView) view.findViewById(R.id.total_time);
		seekBar = (SeekBar) view.findViewById(R.id.seekbar);
		seekBar.setOnSeekBarChangeListener(seekBarListener);
		// Starts the bar in the pressed state.
		seekBar.setPressed(true);

		// The check skips reinstalling when a previous instance already set the shared manager as
		// default.
		if (CookieHandler.getDefault() != cookieManager) {
			CookieHandler.setDefault(cookieManager);
		}
		initDanmaku(view);
	}

	private void initTextureView() {
		videoTextureView = (VideoTextureView) findViewById(R.id.video_textureview);
		videoTextureView.setOnTouchListener(surfaceTouchListener);
		// One player per view, reused for every source; stopPlayer never nulls it, so isPlaying
		// and the seek paths keep a live reference.
		player = new jp.satorufujiwara.player.h(videoTextureView);
	}

	private void initDanmaku(View view) {
		danmakuSwitch = (IOSSwitchView) view
				.findViewById(R.id.danmaku_switch);
		danmakuSwitch.setOnToggleListener(new IOSSwitchView.OnToggleListener() {
			@Override
			public void onToggle(boolean openSwitch) {
				if (openSwitch) {
					danmakuView.setVisibility(VISIBLE);
				} else {
					danmakuView.setVisibility(GONE);
				}
			}
		});
		danmakuView = (DanmakuView) view.findViewById(R.id.danmuku_view);
		danmakuView.a(true);
		// Both maps are keyed by the same integer codes and passed into danmakuContext in the
		// chain below.
		HashMap<Integer, Integer> maxLinesPair = new HashMap<Integer, Integer>();
		maxLinesPair.put(1, 5); // 滚动弹幕最大显示5行
		// 设置是否禁止重叠
		HashMap<Integer, Boolean> overlappingEnablePair = new HashMap<Integer, Boolean>();
		overlappingEnablePair.put(1, true);
		overlappingEnablePair.put(5, true);
		danmakuContext = DanmakuContext.a();
		danmakuContext.a(2, 3.0F)
				.a(false)
				.b(2.0F)
				.a(1.2f)
				.a(maxLinesPair)
				.b(overlappingEnablePair)
				.a(40);
		// Only the no-argument callback acts, calling l() on the view; the other three are empty.
		danmakuView.setCallback(new master.flame.danmaku.a.c.a() {
			@Override
			public void a(master.flame.danmaku.danmaku.model.d danmu) {
			}

			@Override
			public void a() {
				danmakuView.l();
			}

			@Override
			public void b() {
			}

			@Override
			public void a(master.flame.danmaku.danmaku.model.f overtime) {
			}
		});
	}

	/**
	 * Does nothing unless comments were enabled by setVideoSource or setDanmakuOn and the view's
	 * g() returns true.
	 */
	public void pauseDanmaku() {
		if (danmakuEnabled) {
			if (danmakuView != null && danmakuView.g()) {
				danmakuView.h();
			}
		}
	}

	public void setOwner(String owner) {
		this.owner = owner;
	}

	/**
	 * The zoom, back and share buttons share the caller's listener, which must tell them apart by
	 * view id.
	 */
	public void setClickListener(OnClickListener clickListener) {
		zoomButton.setOnClickListener(clickListener);
		backButton.setOnClickListener(clickListener);
		shareButton.setOnClickListener(clickListener);
	}

	public void play() {
		prepareVideo();
	}

	private void toggleControls() {
		if (bottomLayout.getVisibility() == View.VISIBLE) {
			hideControlsAnimated();
		} else {
			showControlsAnimated();
		}
	}

	private void showControlsAnimated() {
		ViewUtil.setMarqueeText(titleView);
		ViewUtil.EntryFromButtom(context, bottomLayout);
		ViewUtil.EntryFromTop(context, topLayout);
	}

	private void hideControlsAnimated() {
		ViewUtil.LeaveFromButtom(context, bottomLayout);
		ViewUtil.LeaveFromTop(context, topLayout);
	}

	/**
	 * Removes the tap listener only from the texture view; the frame keeps surfaceTouchListener.
	 * Hides the seek row, top bar and zoom button while showing the play button.
	 */
	public void showIdleControls(boolean showVideoSurface) {
		autoShowControls = showVideoSurface;
		videoTextureView.setOnTouchListener(null);
		seekBarLayout.setVisibility(View.GONE);
		bottomLayout.setVisibility(View.VISIBLE);
		topLayout.setVisibility(View.GONE);
		playButton.setVisibility(View.VISIBLE);
		zoomButton.setVisibility(View.GONE);
	}

	public void setVideoSource(String url, String title) {
		setVideoSource(url, title, true);
	}

	public void setVideoSource(String videoUrl, String videoTitle, boolean isLive) {
		setVideoSource(videoUrl, videoTitle, isLive, false);
	}

	/**
	 * Resets the replay overlay, button image and userStopped; a null URL keeps the previous
	 * videoUri, so play() would reuse the old source.
	 */
	public void setVideoSource(String videoUrl, String videoTitle, boolean isLive, boolean danmakuEnabled) {
		resumeLayout.setVisibility(View.GONE);
		setPlayBtnBack(R.drawable.video_paly);
		userStopped = false;
		if (videoUrl != null) {
			videoUri = Uri.parse(videoUrl);
		}
		titleView.setText(videoTitle);
		this.isLive = isLive;
		this.danmakuEnabled = danmakuEnabled;
		setDanmakuVisible(danmakuEnabled);
		// The comment view is prepared with the parser and context only when its g() returns
		// false.
		if (!this.danmakuView.g()) {
			this.danmakuView.a(danmakuParserFactory,
					danmakuContext);
		}
	}

	public void setDanmakuOn(boolean danmakuEnabled) {
		this.danmakuEnabled = danmakuEnabled;
		setDanmakuVisible(danmakuEnabled);
	}

	/**
	 * The switch follows the enabled flag alone, while the comment view needs both the flag and
	 * the switch to be on.
	 */
	private void setDanmakuVisible(boolean visible) {
		this.danmakuSwitch.setVisibility(visible ? View.VISIBLE
				: View.GONE);
		danmakuView.setVisibility(visible && danmakuSwitch.getSwitchState() ? View.VISIBLE
				: View.GONE);
	}

	/**
	 * Unlike pause, this sets userStopped, so later togglePlay calls stay idle until a new source
	 * is set.
	 */
	public void stopPlayback() {
		userStopped = true;
		stopPlayer();
	}

	/**
	 * A null URI, or one whose path StringUtils reports as empty, goes straight to the error
	 * message without touching the player.
	 */
	private void prepareVideo() {
		if (videoUri == null || StringUtils.isEmpty(videoUri.getPath())) {
			messageHandler.sendEmptyMessage(MSG_ERROR);
			return;
		}
		// Messages are queued in order, so on a failed network check MSG_PREPARE first hides the
		// fail overlay and MSG_NO_NET then shows it again.
		messageHandler.sendEmptyMessage(MSG_PREPARE);
		checkNetworkAndPlay();
	}

	/**
	 * Shows the spinner after building the player; the STATE_READY callback is what hides it.
	 */
	private void startPlayer() {
		authUser = "";
		authPassword = "";
		setPlayBtnBack(R.drawable.video_paly);
		initPlayer();
		showLoading();
	}

	/**
	 * Registers this view for state and error callbacks before attaching the renderer and calling
	 * c(), then posts the play-status event tagged with owner.
	 */
	private void initPlayer() {
		jp.satorufujiwara.player.g renderer =
				videoType == 2
						? jp.satorufujiwara.player.b.d.a(videoUri, Util.getUserAgent(context, "")).a(65536).b(512).a()
						: jp.satorufujiwara.player.a.c.a(videoUri, Util.getUserAgent(context, "")).a(65536).b(512).a();
		player.a((jp.satorufujiwara.player.h.b) this);
		player.a((jp.satorufujiwara.player.h.a) this);
		player.a(renderer);
		player.c();
		postPlayStatus();
	}

	/**
	 * Stops but keeps the player object, so a later start reuses it through initPlayer.
	 */
	private void stopPlayer() {
		if (player != null) {
			player.b();
		}
	}

	private VideoPlayer.RendererBuilder getRendererBuilder() {
		String userAgent = Util.getUserAgent(context, "MediaApp");
		switch (videoType) {
			case 0:
				return new DashRendererBuilder(context, userAgent, videoUri.toString(),
						new DashDrmCallback(authUser, authPassword));
			case 1:
				return new SmoothStreamingRendererBuilder(context, userAgent, videoUri.toString(),
						new SmoothStreamingDrmCallback());
			case 2:
				return new HlsRendererBuilder(context, userAgent, videoUri.toString());
			case 3:
				return new ExtractorRendererBuilder(context, userAgent, videoUri);
			default:
				throw new IllegalStateException("Unsupported type: " + videoType);
		}
	}

	/**
	 * Ready shows the texture, hides the spinner and starts the one-second updates; ended is
	 * passed to the handler as MSG_START; other states are ignored.
	 */
	@Override
	public void a(boolean playWhenReady, int playbackState) {
		switch (playbackState) {
			case ExoPlayer.STATE_READY:
				videoTextureView.setVisibility(VISIBLE);
				hideLoading();
				startProgressUpdates();
				if (autoShowControls) {
					showTimeInfo();
				}
				break;
			case ExoPlayer.STATE_ENDED:
				messageHandler.sendEmptyMessage(MSG_START);
				break;
		}
	}

	/**
	 * Only DRM failures and decoder-initialisation failures get a toast text; every exception,
	 * toast or not, posts MSG_ERROR and hides the texture view.
	 */
	@Override
	public void a(Exception e) {
		String errorString = null;
		if (e instanceof UnsupportedDrmException) {
			// Special case DRM failures.
			UnsupportedDrmException unsupportedDrmException = (UnsupportedDrmException) e;
			// Below API 18 any DRM failure reports the not-supported text; otherwise the reason
			// code chooses between the unsupported-scheme and unknown texts.
			errorString = context.getString(Util.SDK_INT < 18 ? R.string.error_drm_not_supported
					: unsupportedDrmException.reason == UnsupportedDrmException.REASON_UNSUPPORTED_SCHEME
					? R.string.error_drm_unsupported_scheme : R.string.error_drm_unknown);
		} else if (e instanceof ExoPlaybackException
				&& e.getCause() instanceof MediaCodecTrackRenderer.DecoderInitializationException) {
			// Special case for decoder initialization failures.
			MediaCodecTrackRenderer.DecoderInitializationException
					decoderInitializationException =
					(MediaCodecTrackRenderer.DecoderInitializationException) e.getCause();
			// With no decoder name the cause decides between the query-failure, no-secure-decoder
			// and no-decoder texts, the last two quoting the MIME type.
			if (decoderInitializationException.decoderName == null) {
				if (decoderInitializationException.getCause() instanceof MediaCodecUtil.DecoderQueryException) {
					errorString = context.getString(R.string.error_querying_decoders);
				} else if (decoderInitializationException.secureDecoderRequired) {
					errorString =
							context.getString(R.string.error_no_secure_decoder,
									decoderInitializationException.mimeType);
				} else {
					errorString = context.getString(R.string.error_no_decoder,
							decoderInitializationException.mimeType);
				}
			} else {
				errorString =
						context.getString(R.string.error_instantiating_decoder,
								decoderInitializationException.decoderName);
			}
		}
		if (errorString != null) {
			Toast.makeText(context.getApplicationContext(), errorString, Toast.LENGTH_LONG).show();
		}
		messageHandler.sendEmptyMessage(MSG_ERROR);
		videoTextureView.setVisibility(GONE);
	}

	@Override
	public void a(int width, int height, float pixelWidthHeightRatio) {
		if (autoDetectSize) {
			// Width times pixel ratio over height: 1280x720 at ratio 1.0 gives about 1.78; a zero
			// height falls back to 1.0 to avoid dividing by zero.
			float videoRatio = height == 0 ? 1.0f : (width * pixelWidthHeightRatio) / height;
			surfaceFrame.setAspectRatio(videoRatio);
			ViewGroup.LayoutParams params = videoTextureView.getLayoutParams();
			params.height = LayoutParams.MATCH_PARENT;
			params.width = LayoutParams.MATCH_PARENT;
			videoTextureView.setLayoutParams(params);
		} else {
			// Without auto-detection the surface frame simply fills its parent and the reported
			// size is ignored.
			ViewGroup.LayoutParams params = surfaceFrame.getLayoutParams();
			params.height = LayoutParams.MATCH_PARENT;
			params.width = LayoutParams.MATCH_PARENT;
			surfaceFrame.setLayoutParams(params);
		}
	}

	private void showLoading() {
		loadingLayout.setVisibility(VISIBLE);
	}

	private void hideLoading() {
		loadingLayout.setVisibility(INVISIBLE);
	}

	/**
	 * Replay seeks to 0 and resumes through togglePlay(false), then restarts updates, which
	 * MSG_START had cancelled.
	 */
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.video_resume) {
			hideResumeLayout();
			seekTo(0);
			togglePlay(false);
			startProgressUpdates();
		} else if (id == R.id.play_btn) {
			togglePlay(false);
		}
	}

	/**
	 * The argument is stored in autoPlay, which decides whether pausing saves and resuming
	 * restores the seek position. Playing pauses; otherwise it resumes unless userStopped is set.
	 */
	public void togglePlay(boolean autoPause) {
		autoPlay = autoPause;
		if (!isPlaying()) {
			if (!userStopped) {
				playIfAllowed();
			}
		} else {
			pause();
		}
	}

	public void pause() {
		setPlayBtnBack(R.drawable.video_pause);
		pausePlayer();
		pauseDanmaku();
	}

	private void setPlayBtnBack(int res) {
		playButton.setImageDrawable(getResources().getDrawable(res));
	}

	/**
	 * Saves the seek bar's 0–100 percent, not milliseconds, under videoPosition, and only while
	 * playing, with autoPlay set and a non-live source.
	 */
	private void pausePlayer() {
		if (player != null && player.h()) {
			player.d();
			if (autoPlay && !isLive) {
				XmlUtils.getInstance(context).saveKey("videoPosition", seekBar.getProgress());
			}
		}
	}

	private void seekTo(int seconds) {
		if (player != null) {
			player.a(seconds);
		}
	}

	private void resumePlayer() {
		setPlayBtnBack(R.drawable.video_paly);
		restorePlayback();
	}

	/**
	 * Resumes with c() and reports play status, then restores a saved percent as milliseconds: 40
	 * with e() of 200000 gives 80000. The spinner shows when that percent is ahead of g().
	 */
	private void restorePlayback() {
		if (player == null) {
			return;
		}
		player.c();
		postPlayStatus();
		if (autoPlay && !isLive) {
			int videoPosition = XmlUtils.getInstance(context).getKeyIntValue("videoPosition", -1);
			if (videoPosition != -1) {
				int positionMillSec = (int) (videoPosition * player.e() / 100);
				seekBar.setProgress(videoPosition);
				player.a(positionMillSec);
				if (player.g() < videoPosition) {
					showLoading();
				}
				seekBar.setProgress(videoPosition);
			}
		}
	}

	private void postPlayStatus() {
		EventBus.getDefault().post(new EBVideoPlayStatusEntity(owner, true));
	}

	/**
	 * The total-time label is filled only for non-live sources, from the player's e().
	 */
	private void showTimeInfo() {
		topLayout.setVisibility(VISIBLE);
		bottomLayout.setVisibility(VISIBLE);
		if (!isLive) {
			totalTimeView.setText(" / " + formatTime(player.e()));
		}
	}

	@SuppressLint("SimpleDateFormat")
	private String formatTime(long time) {
		SimpleDateFormat timeFormat = new SimpleDateFormat("");
		return timeFormat.format(new Date(time));
	}

	/**
	 * Only user drags act; the percent becomes milliseconds as progress * e() / 100, so 25 of
	 * 120000 seeks to 30000.
	 */
	private SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {

		@Override
		public void onProgressChanged(SeekBar bar, int progress, boolean user) {
			if (player == null) {
				return;
			}
			if (user) {
				int seekMillis = (int) (progress * player.e() / 100);
				seekBar.setProgress(progress);
				player.a(seekMillis);
				// g() also feeds setSecondaryProgress, so it is on the same 0–100 scale; seeking
				// past it shows the spinner.
				if (player.g() < progress) {
					showLoading();
				}
			}
		}

		public void onStartTrackingTouch(SeekBar bar) {
		}

		public void onStopTrackingTouch(SeekBar bar) {
		}
	};

	public void setOnStateChangeListener(StateChangeListener listener) {
		this.stateChangeListener = listener;
	}

	/**
	 * The first refresh comes one second after the call; live sources never schedule it.
	 */
	private void startProgressUpdates() {
		if (!isLive) {
			messageHandler.postDelayed(progressUpdater, 1000);
		}
	}

	/**
	 * removeCallbacks drops every pending post of the runnable; live sources skip it because none
	 * was posted.
	 */
	private void stopProgressUpdates() {
		if (!isLive) {
			messageHandler.removeCallbacks(progressUpdater);
		}
	}

	/**
	 * Queues an update and then reposts itself, so it repeats every second until
	 * stopProgressUpdates removes it.
	 */
	private Runnable progressUpdater = new Runnable() {
		public void run() {
			messageHandler.sendEmptyMessage(MSG_UPDATE);
			messageHandler.postDelayed(this, 1000);
		}
	};

	/**
	 * Progress is f() * 100 / e(): 30000 of 120000 gives 25. Within 100 of the end, or with no
	 * position yet, the label and bar reset to the start.
	 */
	private void updateProgress() {
		if (player != null && !isLive) {
			if (player.f() > 0) {
				playTimeView.setText(formatTime(player.f()));
				int progress = (int) (player.f() * 100 / player.e());
				seekBar.setProgress(progress);
				seekBar.setSecondaryProgress(player.g());
				if (player.f() > player.e() - 100) {
					playTimeView.setText("00:00");
					seekBar.setProgress(0);
				}
			} else {
				playTimeView.setText("00:00");
				seekBar.setProgress(0);
			}
		}
	}

	/**
	 * Live sources keep the resume overlay as is.
	 */
	private void hideResumeLayout() {
		if (!isLive) {
			resumeLayout.setVisibility(INVISIBLE);
		}
	}

	private void toggleSeekBarLayout() {
		if (!isLive) {
			seekBarLayout.setVisibility(VISIBLE);
		} else {
			seekBarLayout.setVisibility(INVISIBLE);
		}
	}

	/**
	 * With no connection it posts MSG_NO_NET; off Wi-Fi the dialog's first button starts playback
	 * and the second only dismisses, leaving the player idle without a spinner.
	 */
	private void checkNetworkAndPlay() {
		if (!AppUtil.isNetworkAvailable(getContext())) {
			messageHandler.sendEmptyMessage(MSG_NO_NET);
		} else if (!AppUtil.isWifi(getContext())) {
			DialogUtils.showIsWifi(getContext(), getContext()
					.getString(R.string.ts), getContext().getString(
					R.string.ts_wifi), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					startPlayer();
				}
			}, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
		} else {
			startPlayer();
		}
	}

	/**
	 * Same connectivity gate as checkNetworkAndPlay, but resumes the existing player instead of
	 * rebuilding the renderer, and returns early if already playing.
	 */
	public void playIfAllowed() {
		if (!AppUtil.isNetworkAvailable(getContext())) {
			messageHandler.sendEmptyMessage(MSG_NO_NET);
			return;
		}
		if (isPlaying()) {
			return;
		}
		if (!AppUtil.isWifi(getContext())) {
			DialogUtils.showIsWifi(getContext(), getContext()
					.getString(R.string.ts), getContext().getString(
					R.string.ts_wifi), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					resumePlayer();
				}
			}, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
		} else {
			resumePlayer();
		}
	}

	public boolean isPlaying() {
		return player != null && player.h();
	}

	/**
	 * onStart is called when playback ends and the replay overlay appears; onError follows both
	 * the no-network and error messages.
	 */
	public interface StateChangeListener {

		void onStart();

		void onError();
	}

	/**
	 * Package-private and set only through togglePlay; together with a non-live source it enables
	 * saving and restoring the position.
	 */
	boolean autoPlay = false;

	/**
	 * Sizes the texture and frame to screen width and width * y / x: 1080 at 16:9 gives 607. A
	 * rate with a zero side is still stored but changes no layout.
	 */
	public void applyRate(Rate r) {
		if (r != null) {
			rate = r;
			int x = rate.getX();
			int y = rate.getY();
			if (x != 0 && y != 0) {
				ViewGroup.LayoutParams textureParams = videoTextureView.getLayoutParams();
				textureParams.width = (int) screenWidth;
				textureParams.height = (int) (screenWidth * ((float) y / x));
				videoTextureView.setLayoutParams(textureParams);

				ViewGroup.LayoutParams frameParams = videoFrame.getLayoutParams();
				frameParams.width = (int) screenWidth;
				frameParams.height = (int) (screenWidth * ((float) y / x));
				videoFrame.setLayoutParams(frameParams);

				ViewGroup.LayoutParams params = getLayoutParams();
				params.width = ViewGroup.LayoutParams.MATCH_PARENT;
				params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
				setLayoutParams(params);
			}
		} else {
			// Without a rate the frame falls back to full width and the DIMEN_200DP height.
			rate = null;
			ViewGroup.LayoutParams frameParams = videoFrame.getLayoutParams();
			frameParams.height = getResources().getDimensionPixelSize(R.dimen.DIMEN_200DP);
			frameParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
			videoFrame.setLayoutParams(frameParams);
		}
	}

	/**
	 * Uses only the stored rate and does nothing without one. Fullscreen takes screenWidth,
	 * captured once in initView, as the height and width * x / y as the centred width: 1080 at
	 * 16:9 gives 1920.
	 */
	public void applyRate(boolean full) {
		if (rate != null) {
			int x = rate.getX();
			int y = rate.getY();
			if (x != 0 && y != 0) {
				ViewGroup.LayoutParams frameParams = videoFrame.getLayoutParams();
				// The cast requires the texture view's parent to hand out FrameLayout parameters,
				// as the AspectRatioFrameLayout does.
				FrameLayout.LayoutParams textureParams = (FrameLayout.LayoutParams) videoTextureView
						.getLayoutParams();
				if (full) {
					frameParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
					frameParams.height = (int) screenWidth;
					videoFrame.setLayoutParams(frameParams);
					textureParams.width = (int) (screenWidth * ((float) x / y));
					textureParams.height = (int) screenWidth;
					textureParams.gravity = Gravity.CENTER;
					videoTextureView.setLayoutParams(textureParams);
				} else {
					frameParams.width = (int) screenWidth;
					frameParams.height = (int) (screenWidth * ((float) y / x));
					videoFrame.setLayoutParams(frameParams);

					textureParams.width = (int) screenWidth;
					textureParams.height = (int) (screenWidth * ((float) y / x));
					textureParams.gravity = Gravity.CENTER;
					videoTextureView.setLayoutParams(textureParams);
				}
			}
		}
	}

	/**
	 * Without a rate the stored screen sizes are swapped, screenHeight becoming the width and
	 * screenWidth the height.
	 */
	public void setFullscreenLayout() {
		if (rate != null) {
			applyRate(true);
		} else {
			ViewGroup.LayoutParams params = videoFrame.getLayoutParams();
			params.width = (int) screenHeight;
			params.height = (int) screenWidth;
			videoFrame.setLayoutParams(params);
		}
	}

	public void setPortraitLayout() {
		if (rate != null) {
			applyRate(false);
		} else {
			// Replaces the frame's parameters with new LinearLayout ones, so any other settings
			// they held are dropped.
			videoFrame.setLayoutParams(new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, getResources()
					.getDimensionPixelSize(R.dimen.DIMEN_200DP)));
		}
	}

	/**
	 * Only stores the rate; layouts change on the next setFullscreenLayout or setPortraitLayout
	 * call.
	 */
	public void setRatio(Rate rate) {
		this.rate = rate;
	}

	public void setAutoDetectedVideoSize(boolean autoDetectSize) {
		this.autoDetectSize = autoDetectSize;
	}

	public void setVideoBackIcon(int resId) {
		backButton.setImageResource(resId);
	}

	public void setVideoBackVisibility(int visibility) {
		backButton.setVisibility(visibility);
	}

	public void setVideoShareVisibility(int visibility) {
		shareButton.setVisibility(visibility);
	}

	public void hideTopLayout() {
		topLayout.setVisibility(GONE);
	}

	public void hideBottomLayout() {
		bottomLayout.setVisibility(GONE);
	}

	/**
	 * Replaces the tap-to-toggle handling on the texture and frame, and also covers the comment
	 * view.
	 */
	public void setSurfaceViewListener(OnTouchListener listener) {
		videoTextureView.setOnTouchListener(listener);
		videoFrame.setOnTouchListener(listener);
		danmakuView.setOnTouchListener(listener);
	}

	public void setSurfaceViewBackground(String url) {
		AppImageUtils.setImageForView(videoTextureView, url, ImageOptionsUtils.getNoDiskCacheOption());
	}

	/**
	 * Takes effect the next time a player starts, since only initPlayer reads it.
	 */
	public void setVideoType(int type) {
		videoType = type;
	}

	public void setTitle(String title) {
		titleView.setText(title);
	}

	public void resetProgress() {
		seekBar.setProgress(0);
		playTimeView.setText("00:00");
	}

	public void setVideoStatusVisibility(int visibility) {
		findViewById(R.id.video_status).setVisibility(visibility);
	}

	/**
	 * Reveals the view-count block, styles its icon through BgTool and shows the count as a
	 * decimal string.
	 */
	public void setPvCount(int count) {
		findViewById(R.id.pv_layout).setVisibility(View.VISIBLE);
		TextView pvIcon = (TextView) findViewById(R.id.pv_icon);
		BgTool.setTextColorAndIcon(context, pvIcon, R.string.text_icon_percon, R.color.color_ffffff, true);
		((TextView) findViewById(R.id.pv_count)).setText(count + "");
	}
}
