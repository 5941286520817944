/*
 * Groups five single-method callback interfaces, each handing one value to its implementer: an
 * untyped object, a version string, a TocModel list, a message string or an IssueModel list.
 */
package net.torrilor.magazine.http.callback;

import java.util.ArrayList;
import java.util.List;

import net.torrilor.magazine.datamodel.IssueModel;
import net.torrilor.magazine.datamodel.TocModel;

public  class HttpInterface
{
	public  interface HttpCallback
	{
		 /**
		  * The response is typed as Object, so implementers must cast it themselves.
		  */
		 void httpCallback( Object httpResponse );	
	}
	
	public  interface HttpVersionCallback
	{
		 void httpVersionCallback( String version );	
	}
	
	public  interface HttpMenuCallback
	{
		 void httpMenuCallback( List<TocModel>  toc );	
	}
	
	public interface HttpAccessCallback
	{
		 void  httpAccessCallback( String messages );
	}
	
	
	public interface HttpAllCallback
	{
		 void  httpAllCallback(  ArrayList<IssueModel>  issueModels );
	}
	
}
