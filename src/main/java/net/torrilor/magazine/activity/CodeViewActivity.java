/*
 * Shows a code snippet passed in the intent as preformatted text in a WebView.
 */
package net.torrilor.magazine.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import net.torrilor.magazine.R;
import net.torrilor.magazine.baseactivity.BaseActivity;

/**
 * 显示文章中的代码（期刊文件夹中的本地文件）
 */
public class CodeViewActivity extends BaseActivity {

	@ViewInject(R.id.code_webview)
	private WebView codeWebView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_code_view);
		ViewUtils.inject(this);
		String htmlPath = getIntent().getStringExtra("htmlPath");
		String code = getIntent().getStringExtra("code");
		// htmlEncode escapes the snippet so characters such as < and & show literally instead of
		// being parsed as markup, and htmlPath is the base URL that relative references resolve
		// against.
		codeWebView.loadDataWithBaseURL(htmlPath, "<pre>" + TextUtils.htmlEncode(code) + "</pre>", "text/html", "utf-8", null);
	}
}
