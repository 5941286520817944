/*
 * Shows a web page in a WebView, taking the URL and title from intent extras, with a back arrow
 * and a tappable title for closing. onCreate injects views, reads the extras, configures the
 * WebView and writes login cookies, then loads the page. That order matters because the cookie
 * step and the load both read the url field set from the extras. A shared loading dialog is
 * dismissed when the page finishes, when progress passes half, and on close, stop or destroy.
 * Analytics page timing is tracked by hand between onResume and onPause under TAG.
 */
package net.torrilor.magazine.activity;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import net.torrilor.magazine.LoginPrefs;
import net.torrilor.magazine.MagazineApplication;
import net.torrilor.magazine.R;
import net.torrilor.magazine.baseactivity.BaseActivity;
import net.torrilor.magazine.utils.MagazineUtils;

/*
 * 阅读文章详情
 */
public class WebActivity extends BaseActivity {
	@ViewInject(R.id.webview)
	private WebView webview;

	@ViewInject(R.id.tv_title)
	private TextView tv_title;

	@ViewInject(R.id.tv_share)
	private TextView tv_share;
	
	@ViewInject(R.id.rl_layout)
	private RelativeLayout rl_layout;

	/**
	 * Page name given to the analytics agent on resume and pause; automatic activity tracking is
	 * turned off in onCreate, so these manual calls are what record this screen.
	 */
	private String TAG = "WebActivity";
	
	/**
	 * Set once by getInfo: an empty string when the extra is missing, and null if the intent
	 * carries no extras at all.
	 */
	private String url = null;

	private String title = null;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.web_layout);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // Injection must run before getInfo, which writes to tv_title.
        ViewUtils.inject(this);
		// getInfo runs before init so that the cookie domain check in setSettings sees the real
		// url, and before setView, which loads it.
		getInfo();
		init();
		setView();

		//更新友盟在线参数
		MobclickAgent.updateOnlineConfig(this);
		//关闭默认的Activity页面统计，改为手动统计页面
		MobclickAgent.openActivityDurationTrack(false);
		
		
	}

	@Override
	public void onResume() {
		super.onResume();
		//友盟统计模式中，手动调用页面统计
		MobclickAgent.onPageStart(TAG);
		//会话统计
		MobclickAgent.onResume(this);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		//手动结束自定义页面的统计
		MobclickAgent.onPageEnd(TAG);
		//页面时长统计
		MobclickAgent.onPause(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		// Closes the shared loading dialog so it does not stay up once this screen leaves the
		// foreground.
		MagazineUtils.getInstance().dismissDialog();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		MagazineUtils.getInstance().dismissDialog();
	}

	/*
	 * 初始化并配置WebView
	 */
	private void init() {
		MagazineApplication.getInstance().addActivity(this);
		PushAgent.getInstance(this).onAppStart();
		WebSettings webSettings = webview.getSettings();
		setSettings(webSettings);
	}

	/*
	 * 获取到intent传递过来的信息
	 */
	private void getInfo() {
		try {
			Bundle bundle = getIntent().getExtras();
			// A missing bundle throws here and is caught below, which leaves url and title null
			// and the title view unchanged.
			url = bundle.getString("url", "");
			title = bundle.getString("title", "");
			tv_title.setText(title);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	/**
	 * 配置WebView并写入用户相关的cookie
	 * @param webSettings
	 */
	@SuppressLint("SetJavaScriptEnabled")
	protected void setSettings(WebSettings webSettings) {
		//允许javascript
		webSettings.setJavaScriptEnabled(true);
		//启用DOM存储
		webSettings.setDomStorageEnabled(true);
		//设置支持缩放
		webSettings.setSupportZoom(true);
		//缩放操作的启用， 默认是false
		webSettings.setBuiltInZoomControls(true);
		//设置缩放页面倍率
		webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
		//不保存密码
		webSettings.setSavePassword(false);
		//是否保存表单数据
		webSettings.setSaveFormData(false);
		//以概览模式载入页面，缩放至屏幕宽度
		webSettings.setLoadWithOverviewMode(true);
		//渲染的模块
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
		
		//获取到原始的userAgent
		String mUserAgent = webSettings.getUserAgentString();
		//追加到mUserAgent中
		StringBuffer userAgent = new StringBuffer();
		// The result is the stock user agent followed by " ProgrammerApp/", the version name and
		// "(Android)"; for version 2.1 it ends in " ProgrammerApp/2.1(Android)".
		userAgent.append(mUserAgent)
		.append(" ProgrammerApp")
		.append("/")
		.append(LoginPrefs.getVersionName())
		.append("(Android)");
		//添加修改过的userAgent
		webSettings.setUserAgentString(userAgent.toString());

		//cookie 同步管理器，管理网络请求和本地的cookie同步
		CookieSyncManager.createInstance(this);
		CookieManager cookieManager = CookieManager.getInstance();
		//设置是否让webview接收cookie
		cookieManager.setAcceptCookie(true);
		//对cookie进行操作，加入用户标识，方便后台统计
		if (isCookieDomainUrl(url)) {
           //设置数据，指定域名，path，版本号等
           cookieManager.setCookie(url, "UserName=" + LoginPrefs.getInstance().getUserName()+ ";Max-Age=3600;Domain=.news-app.example;Path=/");
           // The user info is URL-encoded before it becomes a cookie value, so characters such as
           // ';' or spaces cannot split the cookie; if encoding throws, the raw value is kept.
           String userinfo = LoginPrefs.getInstance().getUserInfo();
           try{
        	   userinfo = URLEncoder.encode(userinfo,"UTF-8");
           }catch(Exception ex){
               
           }
           // Each cookie has Max-Age=3600, so it expires one hour after being set. Its Domain and
           // Path send it with every page under the cookie domain.
           cookieManager.setCookie(url, "UserInfo=" + userinfo + ";Max-Age=3600;Domain=.news-app.example;Path=/");
           cookieManager.setCookie(url, "SessionId=" + LoginPrefs.getInstance().getSessionId()+ ";Max-Age=3600;Domain=.news-app.example;Path=/");
           cookieManager.setCookie(url, "platform=android" + ";Max-Age=3600;Domain=.news-app.example;Path=/");
           cookieManager.setCookie(url, "version=" + LoginPrefs.getVersionName()+ ";Max-Age=3600;Domain=.news-app.example;Path=/");
       }	
       //同步cookie
       CookieSyncManager.getInstance().sync();

	}

	/**
	 * 判断url的主机是否属于cookie所指定的域名
	 * @param url
	 * @return
	 */
	private boolean isCookieDomainUrl(String url) {
		if (url == null) {
			return false;
		}
		// A string without a scheme and host yields a null host here, and that is treated as
		// outside the domain.
		String host = Uri.parse(url).getHost();
		if (host == null) {
			return false;
		}
		host = host.toLowerCase(Locale.US);
		// Lowercasing with a fixed locale makes the match case-insensitive. Because the suffix
		// starts with a dot, the bare domain and any subdomain match, but a host that only ends
		// with the same letters, without a dot before them, does not.
		return host.equals("news-app.example") || host.endsWith(".news-app.example");
	}

	/*
	 * 设置初始化的信息
	 */
	@SuppressLint("SetJavaScriptEnabled")
	private void setView() {
		// The first load carries the platform and version headers; the loading dialog is shown
		// right after it and closed by the callbacks below.
		webview.loadUrl(url, getHeaders());
		MagazineUtils.getInstance().showDialog(this, getResources().getString(R.string.loading));
		webview.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Every link followed inside the page is reloaded here with the same extra
				// headers; returning true stops the WebView from also loading it by itself.
				webview.loadUrl(url, getHeaders());
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// 加载完成
				MagazineUtils.getInstance().dismissDialog();
			}
		});
		
		webview.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// The dialog closes once progress passes 50 out of 100, so a slow end to the load
				// does not keep it on screen.
				if (newProgress > 50) {
					MagazineUtils.getInstance().dismissDialog();
	            }
			}
		});
	}


	/*
	 * 返回键的监听
	 */
	@OnClick(R.id.iv_back)
	public void BackOnclick(View view) {
		// Steps back through the page history first, and closes the activity only when there is
		// nothing left to go back to.
		if (webview != null && webview.canGoBack()) {
			webview.goBack();
		} else {
			MagazineUtils.getInstance().dismissDialog();
			finish();
		}
	}


	/*
	 * 标题点击时关闭页面
	 */
	@OnClick(R.id.tv_title)
	public void BackTitleOnclick(View view) {
			MagazineUtils.getInstance().dismissDialog();
			finish();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed here when the page has history. Any other key, or back with no history,
		// dismisses the dialog and goes on to the superclass handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && webview != null && webview.canGoBack()) {
			webview.goBack();
			return true;
		} else {
			MagazineUtils.getInstance().dismissDialog();
			return super.onKeyDown(keyCode, event);
		}
	}
	
	/**
	 * 加载页面时附带的平台和版本请求头
	 * @return
	 */
	private Map<String,String> getHeaders(){
		// A new map is built on each call and sent with the first load and with each overridden
		// link.
		Map<String,String> map = new HashMap<String,String>();
		map.put("platform", "Android");
		map.put("version", LoginPrefs.getVersionName());
		return map;
	}
	
}
