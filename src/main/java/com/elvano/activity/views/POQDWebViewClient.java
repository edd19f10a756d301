/*
 * Drives a progress layout around page loads in a WebView and updates a header title when links
 * are followed. onPageStarted shows the progress layout, while onPageFinished and onReceivedError
 * hide it. onPageFinished also makes the WebView visible. For each intercepted link, a background
 * task fetches the same URL again with Jsoup to read a title. Two static helpers read the Wi-Fi
 * MAC address and the telephony device ID.
 */
package com.elvano.activity.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.telephony.TelephonyManager;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Iterator;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class POQDWebViewClient extends WebViewClient {

	
	private Context mContext;
	private WebView webView;
	private RelativeLayout activity_subscribe_webview_Progessbar_Layout; 
	private TextView activity_title_layout_titlename;
	private String urlString;
	MyGetTitleNameTask titleNameTask;
	
	public POQDWebViewClient(WebView webView,RelativeLayout activity_subscribe_webview_Progessbar_Layout,TextView activity_title_layout_titlename,String urlString,Context context) {
		this.webView = webView;
		this.activity_subscribe_webview_Progessbar_Layout = activity_subscribe_webview_Progessbar_Layout;
		this.activity_title_layout_titlename = activity_title_layout_titlename;
		this.urlString = urlString;
		this.mContext = context;
	}
	
	/**
	 * Each intercepted link starts a new task and keeps only the latest one in the field. The
	 * super result is returned, so the WebView still loads the URL itself while Jsoup downloads it
	 * separately.
	 */
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		titleNameTask = new MyGetTitleNameTask();
		titleNameTask.execute(url);
		return super.shouldOverrideUrlLoading(view, url);
	}
	
	@Override
	public void onPageFinished(final WebView view, String url) {
		activity_subscribe_webview_Progessbar_Layout.setVisibility(View.GONE);
		webView.setVisibility(View.VISIBLE);
		super.onPageFinished(view, url);
	}
	
	@Override
	public void onPageStarted(WebView view, String url,Bitmap favicon) {
		activity_subscribe_webview_Progessbar_Layout.setVisibility(View.VISIBLE);
		super.onPageStarted(view, url, favicon);
	}
	
	@Override
	public void onReceivedError(WebView view, int errorCode,
			String description, String failingUrl) {
		activity_subscribe_webview_Progessbar_Layout.setVisibility(View.GONE);
		super.onReceivedError(view, errorCode, description, failingUrl);
	}
	
	class MyGetTitleNameTask extends AsyncTask<String, Void, String>{
		
		String titleName;
		Document doc;
		@Override
		protected String doInBackground(String... params) {
			// Only the first argument is used.
			String url = params[0];
			try {
				doc = Jsoup.connect(url).get();
				
				// Only the first element with class mid_title is used. If none exists,
				// titleName stays null.
				Elements elements = doc.getElementsByClass("mid_title");
				Iterator<Element> it=elements.iterator();
				if(it.hasNext()){
					Element link=it.next();
					link.attr("h2");
					
					titleName = link.text();
					
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
			return titleName;
		}
		
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			
			// Runs on the UI thread; result is the same string as titleName, so a null or empty
			// title leaves the header unchanged.
			if(result != null && !titleName.equals(""))
			{
				activity_title_layout_titlename.setText(result);
			}
		}
	}
	
	/**
	 * Returns "" when no address is reported; otherwise the colons are removed, turning the six
	 * colon-separated hex pairs into 12 characters.
	 */
	public static String getMacAddress(Context context) {
		WifiManager wifi= (WifiManager )context.getSystemService(Context.WIFI_SERVICE);  
		WifiInfo info =wifi.getConnectionInfo();  
		String macAddress = info.getMacAddress();
		if(macAddress == null)
		{macAddress = "";}
		else
		{macAddress = macAddress.replace(":", "");}
		return macAddress;
	}
	
	/**
	 * Returns getDeviceId unchanged, which may be null.
	 */
	public static String getPhoneImei(Context context)
	{
		TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE); 
		return telephonyManager.getDeviceId();
	}
}
