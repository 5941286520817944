/*
 * Turns JSON response strings into lists of subscription, login and email models through a lazily
 * created shared instance. Each method wraps its input in brackets so one object, or several
 * comma-separated objects, parse as a single array, then copies each object's fields onto a model.
 * Errors are printed and the list built so far is returned, so callers get an empty or partial
 * list instead of an exception.
 */
package net.torrilor.magazine.utils;

import java.util.ArrayList;
import java.util.List;

import net.torrilor.magazine.datamodel.EmailModel;
import net.torrilor.magazine.datamodel.LoginRequestModel;
import net.torrilor.magazine.datamodel.SubscribModel;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetListByJosn {
	private static GetListByJosn getListByJosn = null;

	public static GetListByJosn getInstance() {
		if (getListByJosn == null) {
			getListByJosn = new GetListByJosn();
		}
		return getListByJosn;
	}

	public ArrayList<SubscribModel> GetSubscribInfoListByJosn(String JsonStr) {
		ArrayList<SubscribModel> SubscribList = new ArrayList<SubscribModel>();
		try {
			JSONArray array = new JSONArray("[" + JsonStr + "]");
			for (int i = 0; i < array.length(); i++) {
				JSONObject obj = array.getJSONObject(i);
				SubscribModel sm = new SubscribModel();
				// succ and sign are required: getString throws when either key is absent, ending
				// parsing with only the earlier entries.
				sm.setSucc(obj.getString("succ"));
				// The key test runs on the serialized object text, and an empty value leaves the
				// model's field unset.
				if (obj.toString().contains("subscribe_start")) {
					if (obj.getString("subscribe_start") != null && !obj.getString("subscribe_start").equals("")) {
						sm.setSubscribe_start(obj.getString("subscribe_start"));
					}
				}
				if (obj.toString().contains("subscribe_end")) {
					if (obj.getString("subscribe_end") != null && !obj.getString("subscribe_end").equals("")) {
						sm.setSubscribe_end(obj.getString("subscribe_end"));
					}
				}
				sm.setSign(obj.getString("sign"));
				SubscribList.add(sm);
			}
			return SubscribList;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return SubscribList;
	}

	public List<LoginRequestModel> GetloginRequestListByJosn(String JsonStr) {
		List<LoginRequestModel> loginRequestbList = new ArrayList<LoginRequestModel>();
		try {
			JSONArray array = new JSONArray("[" + JsonStr + "]");
			for (int i = 0; i < array.length(); i++) {
				JSONObject obj = array.getJSONObject(i);
				LoginRequestModel lRM = new LoginRequestModel();
				// The branch depends on the raw input, so if error_code appears anywhere every
				// object is read as an error response with blank token fields.
				if (!JsonStr.contains("error_code")) {
					lRM.setAccess_token(obj.getString("access_token"));
					lRM.setExpires_in(obj.getString("expires_in"));
					lRM.setUsername(obj.getString("username"));
					lRM.setRequest("");
					lRM.setError_code("");
					lRM.setError("");
				} else {
					lRM.setAccess_token("");
					lRM.setExpires_in("");
					lRM.setUsername("");
					lRM.setRequest(obj.getString("request"));
					lRM.setError_code(obj.getString("error_code"));
					lRM.setError(obj.getString("error"));
				}
				loginRequestbList.add(lRM);
			}
			return loginRequestbList;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return loginRequestbList;
	}

	public List<EmailModel> GetEmailListByJosn(String JsonStr) {
		List<EmailModel> emailList = new ArrayList<EmailModel>();
		try {
			JSONArray array = new JSONArray("[" + JsonStr + "]");
			// Empty input becomes "[]", giving an empty list.
			if (array.length() != 0) {
				for (int i = 0; i < array.length(); i++) {
					JSONObject obj = array.getJSONObject(i);
					EmailModel EM = new EmailModel();
					EM.setEmail(obj.getString("email"));
					emailList.add(EM);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return emailList;
	}
}
