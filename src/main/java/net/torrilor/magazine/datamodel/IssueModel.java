/*
 * Describes one magazine issue and parses an XML issue list into such objects.
 * GetInfoListByFileName reads the file text through MagazineUtils, feeds it to an XmlPullParser
 * and creates a new IssueModel at each issue start tag, filling name, edition, description and
 * special from the child elements that follow and adding the object to the list at the issue end
 * tag. getInstance hands out one shared instance, separate from the objects the parser creates.
 */
package net.torrilor.magazine.datamodel;

import android.app.Activity;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Date;

import net.torrilor.magazine.utils.MagazineUtils;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class IssueModel
{
	private static IssueModel iModel = null;
	private MagazineUtils MUtils = new MagazineUtils();
	
	public Date packageUpdated;
	public Date datePublished;
	public Date dateUpdated;
	public Date package2xUpdated;
	public String name;
	public String description;
	public float price;
	public int packageSize;
	public int packageSize2x;
	public String issueId;
	public String toc;
	public String special;
	public String packageMD5;
	public String coverSmall;
	public String coverMedium;
	public String coverLarge;
	public String coverSmall2x;
	public String coverMedium2x;
	public String coverLarge2x;
	public String Package;
	public String package2x;
	public String package2xMD5;
	public String edition;
	public String delta;
	
	public static IssueModel getInstance()
	{
		if (iModel == null)
		{
			iModel = new IssueModel();
		}
		return iModel;
	}

	public IssueModel()
	{
		
	}
	
	//读取指定的xml文件，解析出其中的issue列表
	public ArrayList<IssueModel> GetInfoListByFileName(Activity activity, String fileName) throws UnsupportedEncodingException 
	{
		ArrayList<IssueModel> AllInfolists = null;
		IssueModel issue = null;
		// The whole file is read into a string and turned back into a stream, and the parser is
		// told that stream is UTF-8.
		String strXml = MUtils.readFile(activity, fileName);
		InputStream inputStream = MUtils.String2InputStream(strXml);
		
		try
		{
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();  
			XmlPullParser parser = factory.newPullParser(); 
			parser.setInput(inputStream, "utf-8");
			
			int eventType = parser.getEventType();
			while(eventType != XmlPullParser.END_DOCUMENT)
			{
				switch (eventType)
				{
				case XmlPullParser.START_DOCUMENT:
					// The list exists only from START_DOCUMENT on, so if setInput or the first
					// step throws, the method returns null rather than an empty list.
					AllInfolists = new ArrayList<IssueModel>();
					break;
				case XmlPullParser.START_TAG:
					String name = parser.getName();
					if("issue".equals(name))
					{
						issue = new IssueModel();
						issue.issueId = parser.getAttributeValue(null, "issueId");
						// price and packageSize must be present and numeric: a missing attribute
						// or text like "abc" makes Float.valueOf or Integer.valueOf throw a
						// runtime exception that the catch blocks below do not handle.
						issue.price = Float.valueOf(parser.getAttributeValue(null, "price"));
						issue.Package = parser.getAttributeValue(null, "package");
						issue.packageSize = Integer.valueOf(parser.getAttributeValue(null, "packageSize"));
						issue.toc = parser.getAttributeValue(null, "toc");
						issue.coverSmall = parser.getAttributeValue(null, "coverSmall");
						issue.coverSmall2x = parser.getAttributeValue(null, "coverSmall2x");
						issue.coverMedium = parser.getAttributeValue(null, "coverMedium");
						issue.coverMedium2x = parser.getAttributeValue(null, "coverMedium2x");
						issue.coverLarge = parser.getAttributeValue(null, "coverLarge");
						issue.coverLarge2x = parser.getAttributeValue(null, "coverLarge2x");
					}
					else if("name".equals(name))
					{
						issue.name = parser.nextText();
					}
					else if("edition".equals(name))
					{
						issue.edition = parser.nextText();
					}
					else if("description".equals(name))
					{
						issue.description = parser.nextText();
					}
					else if("special".equals(name))
					{
						issue.special = parser.nextText();
					}
					break;
					
					
				case XmlPullParser.END_TAG:
					parser.getName();
					// An issue is added only when its end tag is reached, so a document that ends
					// or fails inside an issue element leaves that issue out.
					if("issue".equals(parser.getName()))
					{
						if(issue != null)
							AllInfolists.add(issue);
					}
					break;
				default:
					break;
				}
				eventType = parser.next();
			}
		} 
		catch (XmlPullParserException e)
		{
			// Parse and read errors are only printed, and the list built so far, possibly partial,
			// is returned.
			e.printStackTrace();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		return AllInfolists;
	}
	
}
