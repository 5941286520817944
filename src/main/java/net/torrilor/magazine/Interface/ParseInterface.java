/*
 * Contract for parsers that each read one InputStream and return a list of models, with one method
 * per model type.
 */
package net.torrilor.magazine.Interface;

import java.io.InputStream;
import java.util.List;

import net.torrilor.magazine.datamodel.PubModel;
import net.torrilor.magazine.datamodel.RssModel;
import net.torrilor.magazine.datamodel.TocModel;

/**
*
* 描述：解析类接口
*/
public interface ParseInterface {
		   public List<PubModel> doAllInfoParse(InputStream in);
		   public List<TocModel> doTocParse(InputStream in);
		   public List<RssModel> doParseRss(InputStream in);
}
