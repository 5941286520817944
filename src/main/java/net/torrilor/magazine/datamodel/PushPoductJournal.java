/*
 * Describes one magazine issue as sold: product and goods ids, covers in small and big sizes with
 * 2x variants, package link, publishing dates, status flags and price, nearly all as strings.
 */
package net.torrilor.magazine.datamodel;

public class PushPoductJournal {
	public String id;// 杂志期刊
	public String product_id;// 商品id
	public String title;// 主题
	public String description;// 描述
	public String dateline;
	public String journal_date;
	public String date_updatetime;
	public String itunesid;
	public String cover_small;
	public String cover_small2x;
	public String cover_big;
	public String cover_big2x;
	public String pkg_link;
	public String date_published;
	public String isrecommend;
	public String sorts;
	public String status;
	public String toc;
	public String report;
	public String operator;
	public String operate_time;
	public String downloadable;
	public String type;
	public String package_dateline;

	public String cover_status;
	public String price;
	public String goods_info;
	public String goods_id;

	/**
	 * The only numeric field; everything else, dates and price included, is a string.
	 */
	public int pkg_exist;
	
}
