/*
 * Holds one product package record as public fields whose snake_case names follow the record's
 * keys. Prices, stock, buy limits, sale dates and flags are all kept as strings, so callers must
 * convert them before comparing or calculating.
 */
package net.torrilor.magazine.datamodel;

public class PoductPackagesModel {
	public String id;
	public String goods_id;
	public String name;
	public String goods_price_name;
	public String supplier_id;
	public String supplier;
	public String short_desc;
	public String product_type;
	public String product_price_type;
	public String product_status;
	public String goods_product_stock;
	public String goods_old_price;
	public String goods_now_price;
	public String goods_sale_begin;
	public String goods_sale_end;
	public String product_id;
	public String is_recommend;
	public String buy_type;
	public String pay_type;
	public String min_buy_num;
	public String single_user_buy_num;
	public String max_buy_num;
	public String flag;
	public String owner;
	/**
	 * Unlike the other ids, owner_id and relevance_model_id are ints.
	 */
	public int owner_id;
	public String is_show;
	public String compare_url;
	public String product_pic;
	public String product_unique_num;
	/**
	 * Held as a boolean, so only a true or false value fits here.
	 */
	public boolean category_id;
	public String tags_ids;
	public String delivery_way_type;
	public String gift_goods;
	public String goods_attribute_relevance;
	public String combo_goods;
	public String use_group;
	public int relevance_model_id;
	public String relevance_id;
	public String is_delete;
	public String attribute_json;

}
