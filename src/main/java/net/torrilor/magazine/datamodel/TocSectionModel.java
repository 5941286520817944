/*
 * One named contents section with its articles; the list starts empty.
 */
package net.torrilor.magazine.datamodel;

import java.util.ArrayList;
import java.util.List;

public class TocSectionModel {
	public List<ArticleModel> aModelList = new ArrayList<ArticleModel>();
	public String name;
}
