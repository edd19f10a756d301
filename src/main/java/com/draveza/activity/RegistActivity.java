/*
 * Collects a registration form, checks it on the device and posts it to the register endpoint,
 * closing the screen when the server reports success. onCreate sets the layout, adds the activity
 * to ActivityManager, sets up the title bar and binds the form views through initView before
 * attaching the click listener, so initView must run first or mSubmit is still null. A click on
 * the submit button runs submit, which stops at the first failed check with a toast. Only when
 * every check passes does it send an asynchronous POST, whose callbacks show and hide the progress
 * panel and copy the credentials into static POQDConstant fields.
 */
package com.draveza.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melnedor.constant.POQDConstant;
import com.melnedor.listeners.POQDViewSetOnClickListener;
import com.melnedor.utils.ActivityManager;
import com.qdxwModel.afinal.annotation.view.ViewInject;
import com.qdxwModel.afinal.http.FinalHttp;
import com.qdxwModel.afinal.http.core.AjaxCallBack;
import com.qdxwModel.afinal.http.core.AjaxParams;
import com.elvano.activity.base.POQDBaseActivity;
import com.elvano.activity.views.TouchEdit;

import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class RegistActivity extends POQDBaseActivity {
	
	@ViewInject(id = R.id.activity_title_layout_backimg)
	ImageView activity_title_layout_backimg;
	
	@ViewInject(id = R.id.activity_title_layout_titlename)
	TextView activity_title_layout_titlename;
	
	private TouchEdit mMail;
	private TouchEdit mUserName;
	private TouchEdit mName;
	private TouchEdit mPwd;
	private TouchEdit mPwdSub;
	private LinearLayout mProcess;
	private Button mSubmit;

	/** 此处的点击事件用listener接口监听 */
	private View.OnClickListener listener = new View.OnClickListener() {
		public void onClick(View v) {
			// Dispatches by view id; only the submit button's id leads to submit, and any other id
			// falls through with no action.
			switch (v.getId()) {
			case R.id.FeedbackButton:
				submit();
				break;
			}
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.regist);
		ActivityManager.getInstance().addActivity(this);
		activity_title_layout_backimg.setVisibility(View.VISIBLE);
		new POQDViewSetOnClickListener(this, activity_title_layout_backimg,
				"activity_title_layout_titlename");
		
		activity_title_layout_titlename.setText("注册");
		initView();
		mSubmit.setOnClickListener(listener);
	}
	/** 提交注册请求 */
	private void submit(){
		// All five values are trimmed, so a field holding only spaces counts as empty in the
		// checks below.
		String userNameStr = mUserName.getText().toString().trim();
		String nameStr = mName.getText().toString().trim();
		String mailStr = mMail.getText().toString().trim();
		String pwdStr = mPwd.getText().toString().trim();
		String pwdSubStr = mPwdSub.getText().toString().trim();
		
		if ("".equals(userNameStr)) {
			util.showToastS("请填写邮箱！");
			return;
		}
		if(!isEmail(userNameStr)){
			util.showToastS("邮箱必须为正确的格式！");
			return;
		}
		if ("".equals(nameStr)) {
			util.showToastS("请填写昵称！");
			return;
		}
		if ("".equals(mailStr) || !isEmail(mailStr)) {
			util.showToastS("请填写邮箱或者邮箱格式不正确！");
			return;
		}
		if ("".equals(pwdStr)) {
			util.showToastS("请填写您的密码！");
			return;
		}
		if ("".equals(pwdSubStr)) {
			util.showToastS("请填写确认密码！");
			return;
		}
		if (!pwdSubStr.equals(pwdStr)) {
			util.showToastS("两次输入密码不一致！");
			return;
		}
		// The same trimmed email is sent as both user_email and user_login; pwdSubStr is used only
		// for the match check and is never sent.
		FinalHttp finalHttp = new FinalHttp();
		AjaxParams params = new AjaxParams();
		params.put("action", "register");
		params.put("user_email", userNameStr);
		params.put("user_login", userNameStr);
		params.put("user_pass", pwdStr);
		params.put("nickname", nameStr);
		finalHttp.post(POQDConstant.USER_REGISTER_URL, params, new AjaxCallBack<String>() {
			@Override
			public void onLoading(long count, long current) {
			}
			@Override
			public void onSuccess(String t) {
				mProcess.setVisibility(View.GONE);
				if(null == t){
					util.showToastS("注册失败，请重试！");
				}else{
					try {
						JSONObject json = new JSONObject(t);
						// optString yields an empty string when "error" is absent, so such a reply
						// takes the else branch and shows the "data" text, which is also empty if
						// that key is missing.
						if("0".equals(json.optString("error"))){
							util.showToastS("恭喜您，注册成功！");
							// These static fields take the raw field text without the trim applied
							// to the request values; finish then closes this screen.
							POQDConstant.LoginUserName = mUserName.getText().toString();
							POQDConstant.LoginPass = mPwd.getText().toString();
							finish();
						}else{
							util.showToastS(json.optString("data"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
						util.showToastS("注册失败，请重试！");
					}
				}
			}

			@Override
			public void onStart() {
				// The progress panel appears when the request starts; the success and failure
				// callbacks each hide it again.
				mProcess.setVisibility(View.VISIBLE);
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				mProcess.setVisibility(View.GONE);
				util.showToastS("注册失败，请重试！");
			}
		});
		
	}
	/**
	 * 检验Email格式是否正确
	 * 
	 * 
	 */
	public boolean isEmail(String str) {
		//正则表达示
		Pattern pattern = Pattern
				.compile("^\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*$");
		// The address needs word characters, an @ and at least one dot part after the domain:
		// "a.b@c-d.com" matches as a, .b, @, c, -d, .com, while "a@b" fails for lack of the final
		// dot part.
		return pattern.matcher(str).matches();
	}
	/**
	 * 存入用户
	 * 
	 * 
	 */
	public void setUserData(String userName, String password) {
		SharedPreferences.Editor editor = getSharedPreferences("POQDUSER",
				MODE_PRIVATE).edit();
		// Clearing and committing first drops every other key in POQDUSER, so afterwards the file
		// holds only these two entries.
		editor.clear().commit();
		editor.putString("userName", userName);
		editor.putString("password", password);
		editor.commit();
	}
	protected void initView() {
		mUserName = (TouchEdit) findViewById(R.id.FeedbackMailEdit);
		mName = (TouchEdit) findViewById(R.id.FeedbackNameEdit);
		mMail = (TouchEdit) findViewById(R.id.FeedbackMailEdit);
		mPwd = (TouchEdit) findViewById(R.id.FeedbackPwdEdit);
		mPwdSub = (TouchEdit) findViewById(R.id.FeedbackPwdSubEdit);
		mProcess = (LinearLayout) findViewById(R.id.ln_process);
		mSubmit = (Button) findViewById(R.id.FeedbackButton);
	}
	
	
	/**
	 * 放掉什么键
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// MENU is consumed with no action, BACK closes the screen, and every other key returns the
		// superclass result.
		boolean handled = true;
		switch (keyCode) {

		case KeyEvent.KEYCODE_MENU:
			break;
		case KeyEvent.KEYCODE_BACK:
			finish();
			break;
		default:
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}
}
