/*
 * Describes one journal issue with string fields and offers static helpers that pull product and
 * goods identifiers out of a JSON response. getIdValue walks the response's data array and, for
 * each entry, takes product_id, goods_id and product_status from the first goods_info object whose
 * flag is "7". getValue copies those triples onto a list of journals by index, and
 * getGoodsAndProjectId does the same lookup for one entry. An entry without a match yields three
 * empty strings.
 */
package net.torrilor.magazine.datamodel;

import java.util.ArrayList;
import java.util.List;

import net.torrilor.magazine.utils.Utils;

import org.json.JSONArray;
import org.json.JSONObject;

public class PoductJournals {

	public String product_id;
	public String goods_id;
	
	public String product_status;
	public String id;

	public String title;

	public String journal_date;

	public String dateline;

	public String status;

	public String sorts;

	public String toc;

	public String description;

	public String package_dateline;

	public String pkg_size;

	public String pkg_md5;

	public String operator;

	public String pkg_link;

	public String operate_time;

	public String cover_small;

	public String cover_small2x;

	public String cover_big;

	public String cover_big2x;

	public String isrecommend;

	public String report;

	public String date_published;

	public String price;

	public String itunesid;

	public int pkg_exist;

	public int downloadable;

	public String date_updatetime;

	public String pkg_updatetime;

	public String type;

	public String cover_status;

	
	
	
	/**
	 * DoodsInfo mirrors one goods record with every value as a string; the helpers below read
	 * goods_info straight from JSON and do not use it.
	 */
	public static class DoodsInfo {
		public String id;
		public String name;
		public String owner_id;
		public String owner;
		public String product_id;
		public String goods_id;
		public String product_type;
		public String supplier_id;
		public String supplier;
		public String flag;
		public String category_id;
		public String relevance_model_id;
		public String relevance_id;
		public String tags_ids;
		public String goods_old_price;
		public String goods_now_price;
		public String goods_price_name;
		public String buy_type;
		public String delivery_way_type;
		public String goods_sale_begin;
		public String goods_sale_end;
		public String product_pic;
		public String product_price_type;
		public String short_desc;
		public String single_user_buy_num;
		public String max_buy_num;
		public String min_buy_num;
		public String use_group;
		public String is_show;
		public String is_recommend;
		public String pay_type;
		public String attribute_json;
		public String goods_product_stock;
		public String goods_attribute_relevance;
		public String combo_goods;
		public String gift_goods;
		public String product_status;
		public String product_unique_num;
		public String is_delete;
		public String compare_url;

	}

	/**
	 * Returns one String[3] per data entry, in the same order, holding product_id, goods_id and
	 * product_status; when checkJson fails or the response is not JSON, the list is empty.
	 */
	public static List<String[]> getIdValue(String response) {
		List<String[]> listArr = new ArrayList<String[]>();
		try {

			JSONObject jsObj = new JSONObject(response);
			if (Utils.checkJson(jsObj, false)) {
				JSONArray jsData = jsObj.getJSONArray("data");

				for (int i = 0; i < jsData.length(); i++) {

					JSONObject everydata = jsData.getJSONObject(i);
					// Starts as empty strings, so an entry without goods_info, with an empty
					// goods_info, or with no flag "7" item still takes its place and keeps the
					// indexes aligned.
					String[] arr = new String[] { "", "", "" };

					// An error inside one entry is printed and that entry keeps whatever values
					// were set, so one malformed entry does not stop the rest.
					try {
						if (everydata.has("goods_info")) {
							if (!everydata.getString("goods_info").equals("")) {
								JSONArray goods_info = everydata
										.getJSONArray("goods_info");

								for (int j = 0; j < goods_info.length(); j++) {

									JSONObject everyJSONObject = goods_info
											.getJSONObject(j);

									if (everyJSONObject.getString("flag")
											.equals("7")) {

										arr[0] = everyJSONObject
												.getString("product_id");
										arr[1] = everyJSONObject
												.getString("goods_id");
										arr[2] = everyJSONObject
												.getString("product_status");
										// Only the first flag "7" item is used; any later one is
										// ignored.
										break;
									}

								}// for j

							}// if !=""
						}
					} catch (Exception ex) {
						ex.printStackTrace();
					}

					listArr.add(arr);
				}// for i

				return listArr;
			}// if

		} catch (Exception e) {
			e.printStackTrace();
		}

		return listArr;
	}

	public static List<PoductJournals> getValue(
			List<PoductJournals> resultList, String response) {
		// idlist needs at least as many entries as resultList: with three journals and a data
		// array of two entries, idlist.get(2) throws IndexOutOfBoundsException. Journal i takes
		// the triple from data entry i, so both lists must share the same order.
		List<String[]> idlist = getIdValue(response);
		for (int i = 0; i < resultList.size(); i++) {

			resultList.get(i).product_id = idlist.get(i)[0];
			resultList.get(i).goods_id = idlist.get(i)[1];
			resultList.get(i).product_status = idlist.get(i)[2];
		}

		return resultList;
	}
	
	/**
	 * Runs the same flag "7" search on the single data entry at reallyPosition and returns its
	 * product_id, goods_id and product_status; if there is no match or any step throws, including
	 * an out-of-range position, it returns three empty strings.
	 */
	public static String[] getGoodsAndProjectId(String response,int reallyPosition) {
		
		String[] arr = new String[] { "", "", "" };
		
		try {

			JSONObject jsObj = new JSONObject(response);
			if (Utils.checkJson(jsObj, false)) {
				JSONArray jsData = jsObj.getJSONArray("data");

				JSONObject everydata = jsData.getJSONObject(reallyPosition);
                   try{
					// Unlike getIdValue this skips the has check, so a missing goods_info throws
					// inside this try, gets printed, and leaves the empty result.
					if (!everydata.getString("goods_info").equals("")) {
						JSONArray goods_info = everydata
								.getJSONArray("goods_info");

						for (int j = 0; j < goods_info.length(); j++) {

							JSONObject everyJSONObject = goods_info
									.getJSONObject(j);

							if (everyJSONObject.getString("flag")
									.equals("7")) {
								arr[0] = everyJSONObject
										.getString("product_id");
								arr[1] = everyJSONObject
										.getString("goods_id");
								arr[2] = everyJSONObject
										.getString("product_status");
								return arr;
							}

						}// for j
					}// if !=""
			}catch(Exception ex){
				ex.printStackTrace();
			}
			}//if
		} catch (Exception e) {
			e.printStackTrace();
		}

		return arr;

	}

}
