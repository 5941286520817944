/*
 * Clickable text span that opens its URL in WebActivity with the title "广告", and draws the link in
 * the underline_text color without an underline. An empty or null URL does nothing on click, and
 * any exception while starting the activity is printed.
 */
package net.torrilor.magazine.dataviews;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import net.torrilor.magazine.R;
import net.torrilor.magazine.activity.WebActivity;
import net.torrilor.magazine.utils.CsdnLog;

import org.apache.commons.lang3.StringUtils;

public class MyURLSpan extends ClickableSpan {
	private String TAG = MyURLSpan.class.getSimpleName();  // 对象标识
	private Activity mActivity;
	private String mUrl;
	private Resources re;

	public MyURLSpan(Activity mActivity, String url) {
		this.mActivity = mActivity;
		mUrl = url;
		re=mActivity.getResources();
	}

	@Override
	public void onClick(View widget) {
        try {
    		// StringUtils.isEmpty treats null as empty, so a span with no URL ignores clicks.
    		if(!StringUtils.isEmpty(mUrl)){
        		CsdnLog.e(TAG+"onClick===============mUrl", mUrl);
        		// normalizeScheme lowercases the scheme, so HTTP becomes http. The result is
        		// written back to mUrl, so later clicks use the normalized form.
        		mUrl=Uri.parse(mUrl).normalizeScheme().toString();
        		Intent intent = new Intent();
        		Bundle bundle = new Bundle();
        		bundle.putString("url", mUrl);
        		bundle.putString("title", "广告");
        		intent.putExtras(bundle);
        		intent.setClass(mActivity, WebActivity.class);
        		mActivity.startActivity(intent);
        	}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

	@Override
	public void updateDrawState(TextPaint ds) {
		// The color comes from resources through the Resources object saved in the constructor.
		ds.setColor(re.getColor(R.color.underline_text));
		ds.setUnderlineText(false);
	}
}
