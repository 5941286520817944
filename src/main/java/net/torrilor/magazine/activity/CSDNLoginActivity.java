/*
 * Logs a user in from a username and password form. A click posts the credentials along with the
 * device id and model to the login URL. On a success reply the session id, user name, expiry flag
 * and login type are saved, and then the subscription records are fetched. Those records decide
 * between 1 (current package) and 2 (no package), and that value goes to the static listener
 * before the activity finishes. A failed request, an unparseable reply or a rejected login shows a
 * toast and leaves the activity open.
 */
package net.torrilor.magazine.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.HashMap;
import java.util.Map;

import net.torrilor.magazine.Interface.HttpInterface;
import net.torrilor.magazine.LoginPrefs;
import net.torrilor.magazine.MagazineApplication;
import net.torrilor.magazine.R;
import net.torrilor.magazine.baseactivity.BaseActivity;
import net.torrilor.magazine.datamodel.GlobalRecordsModel;
import net.torrilor.magazine.datamodel.ResponseResult;
import net.torrilor.magazine.http.HttpUrls;
import net.torrilor.magazine.http.MagazineRequestData;
import net.torrilor.magazine.utils.GlobalRecordsUtils;
import net.torrilor.magazine.utils.MagazineUtils;
import net.torrilor.magazine.utils.ToastUtils;
import net.torrilor.magazine.utils.Utils;

import org.json.JSONObject;

/**
 * 账号密码登录：保存登录信息，获取订阅记录后回调
 */
public class CSDNLoginActivity extends BaseActivity {

	/** 登录结果回调，whichPage 1:登录有套餐 2：登录无套餐 */
	public interface CSDNLoginListener {
		boolean csdnLoginListener(int whichPage);
	}

	/**
	 * Static so the launching screen can register before this activity starts; it is not cleared
	 * here, and when it is null the callback is just skipped.
	 */
	public static CSDNLoginListener mCSDNLoginListener;

	private Activity mActivity;
	@ViewInject(R.id.TVUserName)
	private EditText etUserName;
	@ViewInject(R.id.TVPassword)
	private EditText etPassword;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.logincsdn_layout);
		ViewUtils.inject(this);
		mActivity = this;
	}

	@OnClick(R.id.login)
	public void onLoginClick(View view) {
		final String username = etUserName.getText().toString().trim();
		// Unlike the username, the password is not trimmed, so spaces typed in it are sent as they
		// are.
		final String password = etPassword.getText().toString();

		StringRequest stringRequest = new StringRequest(Request.Method.POST,
				HttpUrls.LOGIN, new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						loginResult(response);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError e) {
						e.printStackTrace();
						ToastUtils.show(mActivity, getString(R.string.IT_loginFail));
					}
				}) {
			// Volley calls this while building the POST body, so the values captured from the
			// fields at click time are sent form-encoded.
			@Override
			protected Map<String, String> getParams() {
				Map<String, String> params = new HashMap<String, String>();
				params.put("username", username);
				params.put("password", password);
				params.put("device", MagazineUtils.getInstance().GetDeviceID(mActivity));
				params.put("deviceName", MagazineUtils.getInstance().getDeviceMODEL(mActivity));
				return params;
			}
		};
		MagazineApplication.mQueue.add(stringRequest);
	}

	/**
	 * 登录成功则保存登录信息并获取订阅记录，失败则提示服务端信息
	 */
	private void loginResult(String response) {
		try {
			JSONObject jsObj = new JSONObject(response);
			if (Utils.checkJson(jsObj, false)) {
				JSONObject data = jsObj.getJSONObject("data");
				String userName = data.getString("username");
				LoginPrefs.getInstance().setSessionId(data.getString("SessionId"));
				LoginPrefs.getInstance().saveLoginInfo(userName, "", "", "");
				LoginPrefs.getInstance().setUserName(userName);
				LoginPrefs.getInstance().setExpired("false");
				LoginPrefs.getInstance().setLoginType("csdn");
				// Only the success path fetches records, and the activity stays open until
				// AccessCallback runs finish.
				MagazineRequestData.getInstance().getGlobalRecordsResponse(mActivity, new AccessCallback());
			} else {
				String message = Utils.getStrJs(jsObj, "message", getString(R.string.IT_loginFail));
				ToastUtils.show(mActivity, message);
			}
		} catch (Exception e) {
			e.printStackTrace();
			ToastUtils.show(mActivity, getString(R.string.IT_loginFail));
		}
	}

	private class AccessCallback implements HttpInterface.HttpAccessCallback {

		@Override
		public void httpAccessCallback(String ret) {
			// Starts at 2, so a null reply, a code other than 2000 or a parse exception all report
			// no package.
			int whichPage = 2;
			try {
				if (ret != null) {
					ResponseResult<GlobalRecordsModel> result = new Gson().fromJson(ret,
							new TypeToken<ResponseResult<GlobalRecordsModel>>() {
							}.getType());
					if (result.code == 2000) {
						whichPage = saveSubscribeStartEndTime(result.getData());
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// finish runs whether or not a listener is set, so the login screen closes once the
			// records reply has been handled.
			if (mCSDNLoginListener != null) {
				mCSDNLoginListener.csdnLoginListener(whichPage);
			}
			finish();
		}
	}

	/**
	 * 保存订阅起止时间，返回 1:有套餐 2：无套餐
	 */
	private int saveSubscribeStartEndTime(GlobalRecordsModel mGlobalRecordsModel) {
		// Example: if the filtered records give a non-empty start and end and SubscribValue
		// accepts them, the formatted range is saved and the result is 1. If either time is null
		// or empty, the result stays 2 and empty strings are saved, replacing any earlier
		// subscription info.
		int subscribStatusIndex = 2;
		String subscribetime = "";
		String subscribeStartTime = "";
		String subscribeEndTime = "";
		if (mGlobalRecordsModel != null && mGlobalRecordsModel.result != null) {
			GlobalRecordsModel.Result[] filterPackageArray = GlobalRecordsUtils
					.filterGlobalRecordsPackageArray(mGlobalRecordsModel);
			// Index 0 holds the start time and index 1 holds the end time.
			String[] timeStartEnd = GlobalRecordsUtils.getTimeStartEnd(filterPackageArray);
			subscribeStartTime = timeStartEnd[0];
			subscribeEndTime = timeStartEnd[1];
			if (subscribeStartTime != null && !subscribeStartTime.equals("") && subscribeEndTime != null
					&& !subscribeEndTime.equals("")) {
				subscribetime = MagazineUtils.getInstance().String2Format(subscribeStartTime, subscribeEndTime);
				if (MagazineUtils.getInstance().SubscribValue(subscribeStartTime, subscribeEndTime)) {
					subscribStatusIndex = 1;
				}
			}
		}
		// Runs on every call, including the no-package case, and stores the status as the string
		// "1" or "2".
		LoginPrefs.getInstance().saveSubscribInfo(subscribetime, subscribeStartTime, subscribeEndTime,
				Integer.toString(subscribStatusIndex));
		return subscribStatusIndex;
	}
}
