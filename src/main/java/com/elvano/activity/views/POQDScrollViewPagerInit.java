/*
 * Builds an auto-scrolling poster carousel on a supplied pager. The constructor copies the first
 * num image URLs and links into lists and draws one indicator dot per poster. It then sizes the
 * pager, attaches the adapter and a custom scroller, and starts auto-scroll. The order is fixed:
 * init fills the lists and initPoints sets count and fills points before initPoster hands them to
 * the adapter and the page-change listener. In ad mode the title, dots and counter are hidden, the
 * pager is shorter and uses a depth transformer, and no page-change listener is attached.
 */
package com.elvano.activity.views;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melnedor.adapters.POQDPosterPageChange;
import com.melnedor.adapters.POQDPosterPagerAdapter;
import com.melnedor.constant.POQDConstant;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.qdxwView.autoscrollviewpager.CustomDurationScroller;
import com.qdxwView.autoscrollviewpager.WalkCloudsViewPager;
import com.draveza.activity.R;

import java.util.LinkedList;
import java.util.List;

public class POQDScrollViewPagerInit {
	
	private  ImageLoader imageLoader;
	
	private WalkCloudsViewPager mPosterPager;
	private List<String> posterImage = null;
	private List<String> posterLink = null;
	/**
	 * Dot views in display order; the same list is passed to POQDPosterPageChange so it can
	 * restyle them as pages change.
	 */
	private List<ImageView> points = new LinkedList<ImageView>();
	/**
	 * Number of posters and dots, set in initPoints from num; it stays 0 when num is outside 1 to
	 * 5.
	 */
	private int count = 0;
	/**
	 * Milliseconds between automatic page turns, passed to setInterval.
	 */
	private int interval = 4000;
	/**
	 * Never changed here, so index % count always picks the first dot as current.
	 */
	private int index = 0;
	
	/**
	 * Static, so each new instance replaces the counter view held by any earlier instance;
	 * initPoints only ever hides it.
	 */
	public static TextView listview_viewpager_count;
	
	FrameLayout.LayoutParams params;
	
	private LinearLayout pointsLayout;
	
	public Context context;
	
	/**
	 * These default arrays are replaced by the constructor arguments before any use.
	 */
	private String[] textTitleSet = new String[7];
	private String[] viewPagerLink = new String[7];
	TextView Img_count;
	
	private int num;
	private TextView titleText;
	
	private boolean adViewpager;

	/**
	 * Without the ad flag, adViewpager stays false, so the titles and dots are shown and the
	 * page-change listener is attached.
	 */
	public POQDScrollViewPagerInit(Context context,WalkCloudsViewPager mPosterPager, String[] posterImages, String[] textTitleSet,
		String[] viewPagerLink, int num, LinearLayout pointsLayout, TextView titleText, TextView Img_Count){
		
		this.context = context;
		this.mPosterPager = mPosterPager;
		this.pointsLayout = pointsLayout;
		this.num = num;
		this.titleText = titleText;
		POQDScrollViewPagerInit.listview_viewpager_count = Img_Count;
		this.textTitleSet = textTitleSet;
		this.viewPagerLink = viewPagerLink;
		

		init(textTitleSet,posterImages,viewPagerLink);
		initPoints();
		initPoster();
	}
	
public POQDScrollViewPagerInit(Context context,WalkCloudsViewPager mPosterPager, String[] posterImages, String[] textTitleSet,
		String[] viewPagerLink, int num, LinearLayout pointsLayout, TextView titleText, TextView Img_Count,boolean adViewpager){
		
		this.context = context;
		this.mPosterPager = mPosterPager;
		this.pointsLayout = pointsLayout;
		this.num = num;
		this.titleText = titleText;
		POQDScrollViewPagerInit.listview_viewpager_count = Img_Count;
		this.textTitleSet = textTitleSet;
		this.viewPagerLink = viewPagerLink;
		
		// initPoints clears the layout again, so this line mainly sets the background before the
		// dots are drawn.
		pointsLayout.removeAllViews();
		pointsLayout.setBackgroundResource(R.drawable.head_title_bg);
		
		this.adViewpager = adViewpager;
		
		init(textTitleSet,posterImages,viewPagerLink);
		initPoints();
		initPoster();
	}
	
	/**
	 * Copies the first num entries of each array, so both arrays need at least num elements or
	 * indexing throws. Any num outside 1 to 5 leaves both lists empty.
	 */
	private void init(String[] textTitleSet, String[] posterImages, String[] posterLinks){

		posterImage = new LinkedList<String>();
		posterLink = new LinkedList<String>();
		if(num==1){
			posterImage.add(posterImages[0]);
			posterLink.add(posterLinks[0]);
		}
		if(num==2){
			posterImage.add(posterImages[0]);
			posterImage.add(posterImages[1]);
			posterLink.add(posterLinks[0]);
			posterLink.add(posterLinks[1]);
		}
		else if (num==3) {
			posterImage.add(posterImages[0]);
			posterImage.add(posterImages[1]);
			posterImage.add(posterImages[2]);
			posterLink.add(posterLinks[0]);
			posterLink.add(posterLinks[1]);
			posterLink.add(posterLinks[2]);
		}else if(num==4){
			posterImage.add(posterImages[0]);
			posterImage.add(posterImages[1]);
			posterImage.add(posterImages[2]);
			posterImage.add(posterImages[3]);
			posterLink.add(posterLinks[0]);
			posterLink.add(posterLinks[1]);
			posterLink.add(posterLinks[2]);
			posterLink.add(posterLinks[3]);
		}else if (num==5) {
			posterImage.add(posterImages[0]);
			posterImage.add(posterImages[1]);
			posterImage.add(posterImages[2]);
			posterImage.add(posterImages[3]);
			posterImage.add(posterImages[4]);
			posterLink.add(posterLinks[0]);
			posterLink.add(posterLinks[1]);
			posterLink.add(posterLinks[2]);
			posterLink.add(posterLinks[3]);
			posterLink.add(posterLinks[4]);
		}
		
	}
	
	private void initPoints() {
		
		pointsLayout.removeAllViews();
		LinearLayout.LayoutParams lp;
		// Dots are 10 px with smaller margins only for screen widths from 480 to 539. For example,
		// a width of 720 gives 20 by 20 dots with margins 14, 15, 8, 15.
		if(POQDConstant.ScreenWidth >= 480 && POQDConstant.ScreenWidth < 540)
		{
			lp = new LinearLayout.LayoutParams(10, 10);
			lp.setMargins(7, 8, 4, 8);
		}
		else
		{
			lp = new LinearLayout.LayoutParams(20, 20);
			lp.setMargins(14, 15, 8, 15);
		}
		
		// For num 1 to 5, count equals num. For other values count keeps its earlier value, 0 on a
		// new instance, and the loop below draws nothing.
		if(num==1) count = 1;
		else if(num==2) count = 2;
		else if(num==3) count = 3;
		else if(num==4) count = 4;
		else if(num==5) count = 5;
		
		
		
		
		for (int i = 0; i < count; i++) {
			ImageView point = new ImageView(context);
			if (i == index % count)
			{//设置当前点背景
				// In ad mode the current dot gets no background, but the whole dot row is hidden
				// anyway.
				if(adViewpager){
					titleText.setVisibility(View.GONE);
					pointsLayout.setVisibility(View.GONE);
					listview_viewpager_count.setVisibility(View.GONE);
				}else{
					titleText.setVisibility(View.VISIBLE);
					pointsLayout.setVisibility(View.VISIBLE);
					listview_viewpager_count.setVisibility(View.GONE);
					point.setBackgroundResource(R.drawable.feature_point_cured);
					if (titleText != null)
					{
						titleText.setText(textTitleSet[i]);
					}
				}
			}
			else point.setBackgroundResource(R.drawable.feature_point_uncur);//设置未选中时背景
			point.setLayoutParams(lp);
			point.setAdjustViewBounds(true);
			points.add(point);//存入points
			pointsLayout.addView(point);//添加到布局中
		}
	}
	
	private void initPoster() {
		if(adViewpager){
			// Ad height is one sixth of the screen width, e.g. 1080 / 6 = 180 px. The cast
			// requires context to be an Activity.
			params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, getScreen((Activity) context).widthPixels / 6);
			mPosterPager.setPageTransformer(true, new DepthPageTransformer());
			
		}else{
			// Height is the screen width divided by 1.9 and truncated, e.g. 1080 / 1.9 = 568.4,
			// which becomes 568 px.
			params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, (int)(getScreen((Activity) context).widthPixels / 1.9));
		}
		mPosterPager.setLayoutParams(params);
		
		mPosterPager.setAdapter(new POQDPosterPagerAdapter(context,posterImage,posterLink,count,imageLoader,textTitleSet));	
		
		CustomDurationScroller scroller = new CustomDurationScroller(context);
		scroller.initViewPagerScroll(mPosterPager);
		
		// Opens on page count * 10, e.g. 50 for five posters, rather than page 0.
		mPosterPager.setCurrentItem(count*10);
		mPosterPager.setInterval(interval);
		if(!adViewpager)
			mPosterPager.setOnPageChangeListener(new POQDPosterPageChange(points,count,index,titleText,textTitleSet));
		mPosterPager.setSlideBorderMode(1500);
		mPosterPager.startAutoScroll();
	}

	/*
	 * 得到屏幕宽高对象
	 */
	public DisplayMetrics getScreen(Activity activity){
		// Fills the metrics from the activity's default display; only widthPixels is read, for the
		// pager height.
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm;
	}
	
}
