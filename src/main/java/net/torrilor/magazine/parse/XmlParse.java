/*
 * Turns three kinds of XML streams into model lists using Android's pull parser: an update feed of
 * pub elements, a table of contents of toc, tocSection and article elements, and an RSS-style
 * issue feed of items, authors, paragraphs and media. Each method walks the parser's events in a
 * single loop. It keeps the objects under construction in locals and attaches each one to its
 * parent when the matching end tag arrives. The tagName field is shared by all three methods and
 * overwritten at each start tag, so one instance should not parse two streams at the same time.
 */
package net.torrilor.magazine.parse;

import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.torrilor.magazine.Interface.ParseInterface;
import net.torrilor.magazine.datamodel.ArticleModel;
import net.torrilor.magazine.datamodel.AuthorModel;
import net.torrilor.magazine.datamodel.ImageDetailModel;
import net.torrilor.magazine.datamodel.ItemGuidModel;
import net.torrilor.magazine.datamodel.MediaModel;
import net.torrilor.magazine.datamodel.PubModel;
import net.torrilor.magazine.datamodel.RssItemModel;
import net.torrilor.magazine.datamodel.RssItem_contentModel;
import net.torrilor.magazine.datamodel.RssItem_content_containMediaModel;
import net.torrilor.magazine.datamodel.RssModel;
import net.torrilor.magazine.datamodel.TocModel;
import net.torrilor.magazine.datamodel.TocSectionModel;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class XmlParse implements ParseInterface{

	private String tagName=null;
	/**
	 * 解析更新信息的xml
	 */
	@Override
	public List<PubModel> doAllInfoParse(InputStream is) {

		// Stays null until START_DOCUMENT is seen; an XML or IO error also makes the method return
		// null instead of a list.
		List<PubModel> infos = null;
		PubModel info = null;
		XmlPullParser parser = Xml.newPullParser();
		try {
			// 调用setInput()方法，并指定输入的xml数据，以及设定数据的编码方式
			parser.setInput(is, "utf-8");
			int event = parser.getEventType();
			// 根据当前的事件类型，判断处理方式
			while (event != XmlPullParser.END_DOCUMENT) {
				switch (event) {
				case XmlPullParser.START_DOCUMENT:
					infos = new ArrayList<PubModel>();
					break;
				case XmlPullParser.START_TAG:
					tagName = parser.getName();
					if ("pub".equals(tagName)) {
						info = new PubModel();
						// Each attribute is read without a presence check. A missing or
						// non-numeric value makes Integer.valueOf throw NumberFormatException, and
						// an unparsable date makes Date(String) throw IllegalArgumentException;
						// neither is caught here, so both escape the method.
						info.dateUpdated = new Date(parser.getAttributeValue(null, "dateUpdated"));
						info.featureDisplay = Integer.valueOf(parser.getAttributeValue(null, "featureDisplay"));
						info.appUpdateMsg = new String(parser.getAttributeValue(null, "appUpdateMsg"));
						info.appVersion = Integer.valueOf(parser.getAttributeValue(null, "appVersion"));
						info.appLink = new String(parser.getAttributeValue(null, "appLink"));
						info.appMandatory = Integer.valueOf(parser.getAttributeValue(null, "appMandatory"));
						info.appDateUpdated = new Date(parser.getAttributeValue(null, "appDateUpdated"));
						info.status = Integer.valueOf(parser.getAttributeValue(null, "status"));
						// Holds whatever getText reports at the start tag until a TEXT event
						// inside the pub overwrites it.
						info.text = parser.getText();
					}
					break;
				case XmlPullParser.END_TAG:
					if (parser.getName() != null) {
						// A pub is added only at its end tag; clearing info afterwards stops later
						// text from being written into an object already in the list.
						if (parser.getName().equals("pub")) {
							infos.add(info);
							info = null;
						}
					}
					break;
				case XmlPullParser.TEXT:
					// 判断当前的标签名称，根据不同的标签名称执行不同的操作
					if (parser.getName() != null) {
						// 判断当前标签是pub
						if (parser.getName().equals("pub")) {
							info.text = parser.getText();
						}
					}
					// getName returns null for TEXT events, so this check is the one that stores
					// text. Every text event inside a pub, including whitespace between children,
					// overwrites info.text, and the last one wins.
					if(!(info==null)){
						info.text = parser.getText();
					}
					break;
				default:
					break;
				}
				// 手动跳转到下一个节点，并将事件类型赋值
				event = parser.next();
			}
			return infos;
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	
	/**
	 * 解析目录的xml
	 */
	@Override
	public List<TocModel> doTocParse(InputStream is) {
		List<TocModel> tocmodelList = null;
		// These placeholder objects let START_DOCUMENT give them lists; each is replaced as soon
		// as its own start tag appears.
		TocModel tocmodel = new TocModel();
		TocSectionModel tocSectionmodel = new TocSectionModel();
		ArticleModel articlemodel = new ArticleModel();
		
		XmlPullParser parser = Xml.newPullParser();
		try {
			parser.setInput(is, "utf-8");
			int event = parser.getEventType();
			while(event != XmlPullParser.END_DOCUMENT){
				switch (event) {
				case XmlPullParser.START_DOCUMENT:
					tocmodelList = new ArrayList<TocModel>();
					tocmodel.tSModelList = new ArrayList<>();
					tocSectionmodel.aModelList = new ArrayList<>();
					break;
				case XmlPullParser.START_TAG:
					tagName = parser.getName();
					// Objects are created at start tags and linked at end tags, so the XML must
					// nest article inside tocSection inside toc.
					if ("toc".equals(tagName)) {
						tocmodel = new TocModel();
						tocmodel.issueId = parser.getAttributeValue(null, "issueId");
					}else if("tocSection".equals(tagName)){
						tocSectionmodel = new TocSectionModel();
						tocSectionmodel.name = parser.getAttributeValue(null, "name");
					}else if("article".equals(tagName)){
						articlemodel = new ArticleModel();
						event = parser.next();
						continue;
					}else if("title".equals(tagName)){
						// nextText consumes the title text and leaves the parser on the closing
						// tag, so the loop's next() moves past that tag.
						articlemodel.title = parser.nextText();
					}else if("description".equals(tagName)){
						articlemodel.description = parser.nextText();
					}
					break;
				case XmlPullParser.END_TAG:
					// Articles, sections and tocs are attached only at their end tags, each to
					// whichever parent object is current at that moment.
					if ("article".equals(parser.getName())) {
						tocSectionmodel.aModelList.add(articlemodel);
					}else if("tocSection".equals(parser.getName())){
						tocmodel.tSModelList.add(tocSectionmodel);
					}else if("toc".equals(parser.getName())){
						tocmodelList.add(tocmodel);
					}
					break;
				}
				event = parser.next();
			}
			// null is returned only for XML or IO errors; other runtime exceptions propagate to
			// the caller.
			return tocmodelList;
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (java.io.IOException e) {
			e.printStackTrace();
		}
		return null;
		
	}
	
	
	/**
	 * 解析rss文件
	 * 1、通过content结束标签判断media是否在content标签里面
	 * 2、判断是在哪个标签下的media标签
	 * 3、再次声明一个model用来存放母标签下的内容
	 */
	@Override
	public List<RssModel> doParseRss(InputStream in){
		List<RssModel> messages = null;
		// The three flags that start true mark channel fields not yet read. The first title,
		// description and pubDate belong to the channel, and every later one goes to the current
		// item.
		boolean firstFlag=true;
		boolean DescripFlag=true;
		boolean pubDateFlag=true;
		boolean contentFinishFlag=false;//是否执行完content标签内
		// Reset at each item start. An item's first author element is taken as plain text, and
		// later author elements start AuthorModel records.
		boolean authorFlag=false;
		// Cleared at the closing tocByArticles tag, so articleRef elements after it are ignored.
		boolean itemGuidModelFlag=true;
		
		XmlPullParser xr = Xml.newPullParser();
		try {
			xr.setInput(in, "utf-8");
			
			int event = xr.getEventType(); 
			RssModel  rssModel = null;
			RssItemModel itemModel = null;
			RssItem_contentModel rssItem_contentModel = null;
			AuthorModel authorModel = null;
			RssItem_content_containMediaModel contentMedia = null;
			// Set at the closing channel tag so the loop stops there; as a result messages holds
			// at most one RssModel.
			boolean done=false;
			
			while (event != XmlPullParser.END_DOCUMENT && !done){
				switch (event) {
				case XmlPullParser.START_DOCUMENT:
					messages = new ArrayList<RssModel>();
					break;
				case XmlPullParser.START_TAG:
					tagName = xr.getName();
					// The first title in the document creates the channel model and both of its
					// lists; every later title falls through to the item branch below.
					if (tagName.equalsIgnoreCase("title") && firstFlag) {
						firstFlag = false;
						rssModel = new RssModel();
						rssModel.RIModel = new ArrayList<>();
						rssModel.itemGuidModel = new ArrayList<>();
						rssModel.setTitle(xr.nextText());
					}else if(tagName.equalsIgnoreCase("issueId")){
						rssModel.setMe_issueId(xr.nextText());
					}else if (tagName.equalsIgnoreCase("DESCRIPTION") && DescripFlag) {
						DescripFlag = false;
						rssModel.setDescription(xr.nextText());
					}else if(tagName.equalsIgnoreCase("articleRef") && itemGuidModelFlag){
						ItemGuidModel itemGuidModel = new ItemGuidModel();
						itemGuidModel.setItemGuid(xr.getAttributeValue(null, "itemGuid"));
						rssModel.itemGuidModel.add(itemGuidModel);
					}else if (tagName.equalsIgnoreCase("PUBDATE") && pubDateFlag) {
						pubDateFlag = false;
						rssModel.setDate(xr.nextText());
					} else if (tagName.equalsIgnoreCase("item") && !firstFlag) {
						authorFlag=false;
						itemModel = new RssItemModel();
						itemModel.me_content = new ArrayList<>();
						itemModel.authorModel = new ArrayList<>();
						// getAttributeValue(0) takes the item's first attribute by position,
						// whatever its name; page and status are read the same way.
						itemModel.setMe_itemtype(xr.getAttributeValue(0));
					} else if (tagName.equalsIgnoreCase("page") && !firstFlag) {
						itemModel.setPage(xr.getAttributeValue(0));
						itemModel.setImgLink(xr.getAttributeValue(null, "imgLink"));
					} else if (tagName.equalsIgnoreCase("title") && !firstFlag) {
						itemModel.setTitle(xr.nextText());
					} else if (tagName.equalsIgnoreCase("subTitle") && !firstFlag) {
						itemModel.setMe_subTitle(xr.nextText());
					}else if(tagName.equalsIgnoreCase("author") && !authorFlag){
						itemModel.setAuthor(xr.nextText());
						authorFlag=true;
					}else if (tagName.equalsIgnoreCase("author") && authorFlag) {
						authorModel = new AuthorModel();
						authorModel.setPhotoSmall(xr.getAttributeValue(null, "photoSmall"));
					}else if(tagName.equalsIgnoreCase("authorName") && authorFlag){
						authorModel.setAuthorName(xr.nextText());
					}else if (tagName.equalsIgnoreCase("authorProfile") && authorFlag) {
						authorModel.setAuthorProfile(xr.nextText());
					}else if (tagName.equalsIgnoreCase("authorLayout") && authorFlag) {
						authorModel.setTemplate(xr.getAttributeValue(null, "template"));
						itemModel.authorModel.add(authorModel);
					}else if (tagName.equalsIgnoreCase("editor") && !firstFlag) {
						itemModel.setMe_editor(xr.nextText());
					} else if (tagName.equalsIgnoreCase("status") && !firstFlag) {
						itemModel.setstatus(xr.getAttributeValue(0));
					} else if (tagName.equalsIgnoreCase("description") && !DescripFlag) {
						itemModel.setDescription(xr.nextText());
					} else if (tagName.equalsIgnoreCase("category") && !firstFlag) {
						itemModel.setCategory(xr.nextText());
					} else if (tagName.equalsIgnoreCase("pubDate") && !pubDateFlag) {
						itemModel.setDate(xr.nextText());
					} else if (tagName.equalsIgnoreCase("guid") && !firstFlag) {
						itemModel.setguid(xr.nextText());
					} else if (tagName.equalsIgnoreCase("p")) {
						rssItem_contentModel = new RssItem_contentModel();
						if (xr.getAttributeCount() > 0) {
							rssItem_contentModel.setFront(xr.getAttributeValue(0));
						}
						rssItem_contentModel.setContent(safeNextText(xr));
						itemModel.me_content.add(rssItem_contentModel);
						contentFinishFlag=false;
					} else if (!contentFinishFlag && tagName.equalsIgnoreCase("media") && !firstFlag) {
						rssItem_contentModel = new RssItem_contentModel();
						rssItem_contentModel.containMediaModel = new ArrayList<>();
						contentMedia = new RssItem_content_containMediaModel();
						contentMedia.setType(xr.getAttributeValue(null, "type"));
						contentMedia.setCaption(xr.getAttributeValue(null, "caption"));
						contentMedia.setHeight(xr.getAttributeValue(null, "height"));
						contentMedia.setImageUrl(xr.getAttributeValue(null, "imageUrl"));
						contentMedia.setUrl(xr.getAttributeValue(null, "url"));
						rssItem_contentModel.containMediaModel.add(contentMedia);
						itemModel.me_content.add(rssItem_contentModel);
					} else if (!contentFinishFlag && tagName.equalsIgnoreCase("imageDetail") && !firstFlag) {
						// imageDetail attaches to the most recent content media, so it has to
						// follow a media element inside content.
						if (contentMedia.IDModel == null) contentMedia.IDModel = new ArrayList<>();
						ImageDetailModel imageDetailModel = new ImageDetailModel();
						imageDetailModel.setCaption(xr.getAttributeValue(null, "caption"));
						imageDetailModel.setUrl(xr.getAttributeValue(null, "url"));
						imageDetailModel.setUrl2x(xr.getAttributeValue(null, "url2x"));
						contentMedia.IDModel.add(imageDetailModel);
					}else if (tagName.equalsIgnoreCase("appendix") && !firstFlag) {
						itemModel.setMe_appendix(xr.nextText());
					} else if (tagName.equalsIgnoreCase("media") && !firstFlag && contentFinishFlag) {
						if (itemModel.media == null) itemModel.media = new ArrayList<>();
						MediaModel itemModelMediaModel = new MediaModel();
						itemModelMediaModel.setType(xr.getAttributeValue(null, "type"));
						itemModelMediaModel.setColspan(xr.getAttributeValue(null, "colspan"));
						itemModelMediaModel.setHeight(xr.getAttributeValue(null, "height"));
						itemModelMediaModel.setImageUrl(xr.getAttributeValue(null, "imageUrl"));
						itemModelMediaModel.setImageUrl2x(xr.getAttributeValue(null, "imageUrl2x"));
						itemModelMediaModel.setUrl(xr.getAttributeValue(null, "url"));
						itemModelMediaModel.setCaption(xr.getAttributeValue(null, "caption"));
						itemModel.media.add(itemModelMediaModel);
					}
					break;
				case XmlPullParser.END_TAG:
					tagName = xr.getName();
					// Marks the end of the item's content; media after this point go to item-level
					// media until the next p.
					if (tagName.equalsIgnoreCase("content")) {
						contentFinishFlag=true;
					}else if(tagName.equalsIgnoreCase("tocByArticles")){
						itemGuidModelFlag=false;
					}
					// An item joins the channel only at its end tag; itemModel keeps pointing at
					// it until the next item start replaces it.
					if (tagName.equalsIgnoreCase("ITEM") && rssModel != null && itemModel != null) {
						rssModel.RIModel.add(itemModel);
					}else if (tagName.equalsIgnoreCase("CHANNEL")) {
						// Reaching the channel end adds the channel and stops the loop, so
						// anything after it in the stream is never read.
						messages.add(rssModel);
						done = true;
					}
					break;
				case XmlPullParser.TEXT:
					if("p".equals(xr.getName())){
						rssItem_contentModel.setContent(xr.getText());
					}
					break;
				default:
					break;
				}
				event = xr.next();
			}
			return messages;
		} catch (Exception e) {
			// Every failure, including XML and IO errors, is rethrown unchecked, whereas the other
			// two methods return null for those errors.
			throw new RuntimeException(e);
		}
	}
	/*
	 *读取p标签的文本，并确保解析器停在结束标签上
	 */
	private String safeNextText(XmlPullParser xmlParser)
			throws XmlPullParserException, IOException {
		// nextText normally leaves the parser on the closing p. If it stops elsewhere, nextTag
		// moves on to the next tag so that the loop's next() continues after the paragraph.
		String result = xmlParser.nextText();
		if (xmlParser.getEventType() != XmlPullParser.END_TAG) {
			xmlParser.nextTag();
		}
		return result;
	}
}
