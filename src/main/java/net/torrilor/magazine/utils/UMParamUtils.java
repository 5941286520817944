/*
 * Packs a "detail" value and an optional "type" into a Bundle, and reads both back from an
 * activity's launching intent extras. Each reader returns null when the intent has no extras or
 * the key is absent.
 */
package net.torrilor.magazine.utils;

import android.app.Activity;
import android.os.Bundle;

public class UMParamUtils {

	public static String getDetail(Activity activity){
		String detail = null;
		Bundle bundle = activity.getIntent().getExtras();
		if(bundle!=null){
			detail = bundle.getString("detail");
		}
		return detail;
	}

	public static Bundle getBundle(String detail,String type){
		Bundle bundle = new Bundle();
		// type is stored only when detail is non-null, so a null detail always gives an empty
		// bundle and getType later reads null.
		if(detail!=null){
			bundle.putString("detail",detail);
			bundle.putString("type",type);
		}
		return bundle;
	}

	public static Bundle getBundle(String detail){
		Bundle bundle = new Bundle();
		if(detail!=null){
			bundle.putString("detail",detail);
		}
		return bundle;
	}
	
	public static String getType(Activity activity){
		String type = null;
		Bundle bundle = activity.getIntent().getExtras();
		if(bundle!=null){
			type = bundle.getString("type");
		}
		return type;
	}
	
}
