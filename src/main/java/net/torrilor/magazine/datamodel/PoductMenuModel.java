/*
 * Turns a menu JSON response into an ordered map from each section title to that section's
 * entries. getPoductMenuListByJosn first deserializes the envelope with Gson only to read its
 * status code. When the code is 2000 it re-parses the same string with org.json in parMenuJson,
 * where data.sections is an array of one-key objects. parJson reads a different shape, where
 * data.sections is an object whose keys are the titles. Every failure is printed and turns into
 * null, so callers must treat null as "no menu".
 */
package net.torrilor.magazine.datamodel;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import net.torrilor.magazine.utils.CsdnLog;

import org.json.JSONArray;
import org.json.JSONObject;

public class PoductMenuModel {
	public String dateUpdated;
	public String issueId;

	public static LinkedHashMap<String, ArrayList<EveryTitleModel>> getPoductMenuListByJosn(
			String JSONString) {
		LinkedHashMap<String, ArrayList<EveryTitleModel>> mEveryTitleModelHM = new LinkedHashMap<String, ArrayList<EveryTitleModel>>();
		ResponseResult<PoductMenuModel> ret = null;
		try {
			Gson gson = new Gson();
			// An empty string makes Gson return null, so getCode below throws and the catch
			// returns null.
			ret = gson.fromJson(JSONString,
					new TypeToken<ResponseResult<PoductMenuModel>>() {
					}.getType());
			if (ret.getCode() == 2000) {
				// The sections are read again from the raw string by hand, since their keys are
				// the section titles themselves.
				mEveryTitleModelHM = parMenuJson(JSONString);
				return mEveryTitleModelHM;

			} else {
				return null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	private static LinkedHashMap<String, ArrayList<EveryTitleModel>> parMenuJson(
			String jsonString) {

		try {

			LinkedHashMap<String, ArrayList<EveryTitleModel>> mEveryTitleModelHM = new LinkedHashMap<String, ArrayList<EveryTitleModel>>();
			JSONObject jSONObject = new JSONObject(jsonString);
			JSONObject jodata = jSONObject.getJSONObject("data");
			JSONArray sectionsJson = jodata.getJSONArray("sections");

			for (int i = 0; i < sectionsJson.length(); i++) {// 所有章节
				// 获取key
				String sectionTitle = sectionsJson.getJSONObject(i).keys().next(); // title
				ArrayList<EveryTitleModel> mEveryTitleModelList = new ArrayList<EveryTitleModel>();
				JSONObject sectionTitleJSONObject = sectionsJson
						.getJSONObject(i);

				JSONArray nameJSONArray = sectionTitleJSONObject
						.getJSONArray(sectionTitle);
				for (int j = 0; j < nameJSONArray.length(); j++) {
					EveryTitleModel mEveryTitleModelItem = new EveryTitleModel();
					JSONObject everyTitleJSONObject = nameJSONArray
							.getJSONObject(j);
					// getString throws when title, plate or description is missing, which drops
					// the whole map and returns null rather than skipping one entry.
					mEveryTitleModelItem.title = everyTitleJSONObject
							.getString("title");
					mEveryTitleModelItem.plate = everyTitleJSONObject
							.getString("plate");
					mEveryTitleModelItem.description = everyTitleJSONObject
							.getString("description");
					mEveryTitleModelList.add(mEveryTitleModelItem);
				}
				// A repeated section title replaces the earlier list but keeps the earlier
				// position in the LinkedHashMap.
				mEveryTitleModelHM.put(sectionTitle, mEveryTitleModelList);
			}
			return mEveryTitleModelHM;
		} catch (Exception e) {
			e.printStackTrace();
			try {
				return null;
			} catch (Exception e2) {
				e2.printStackTrace();
			}

		}

		return null;
	}

	private static LinkedHashMap<String, ArrayList<EveryTitleModel>> parJson(
			String jsonString) {

		try {

			LinkedHashMap<String, ArrayList<EveryTitleModel>> mEveryTitleModelHM = new LinkedHashMap<String, ArrayList<EveryTitleModel>>();
			JSONObject jSONObject = new JSONObject(jsonString);
			JSONObject jodata = jSONObject.getJSONObject("data");
			JSONObject sectionsJson = jodata.getJSONObject("sections");

			CsdnLog.e("sectionsJson.names()===============",
					sectionsJson.names().toString());
			// names() is rebuilt on each pass; an empty sections object makes it null, which
			// throws and leads to a null result.
			for (int i = 0; i < sectionsJson.names().length(); i++) {// 所有章节
				// 获取key
				String sectionTitle = sectionsJson.names().getString(i); // title
				ArrayList<EveryTitleModel> mEveryTitleModelList = new ArrayList<EveryTitleModel>();
				JSONArray nameJSONArray = sectionsJson
						.getJSONArray(sectionTitle);
				for (int j = 0; j < nameJSONArray.length(); j++) {
					EveryTitleModel mEveryTitleModelItem = new EveryTitleModel();
					JSONObject everyTitleJSONObject = nameJSONArray
							.getJSONObject(j);
					mEveryTitleModelItem.title = everyTitleJSONObject
							.getString("title");
					mEveryTitleModelItem.plate = everyTitleJSONObject
							.getString("plate");
					mEveryTitleModelItem.description = everyTitleJSONObject
							.getString("description");
					mEveryTitleModelList.add(mEveryTitleModelItem);
				}
				mEveryTitleModelHM.put(sectionTitle, mEveryTitleModelList);
			}
			return mEveryTitleModelHM;
		} catch (Exception e) {
			e.printStackTrace();
			try {
				return null;
			} catch (Exception e2) {
				e2.printStackTrace();
			}

		}

		return null;
	}

}
