/*
 * Provides one main-thread Handler that treats each message's what value as a progress number and
 * forwards it to the bookstore, bookshelf and introduction adapters that exist. getHandler stores
 * the activity and grid view used for those adapter lookups in static fields before returning the
 * shared handler, so the most recent caller's values apply to every later message.
 */
package net.torrilor.magazine.broadcastreciver;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import net.torrilor.magazine.MagazineApplication;
import net.torrilor.magazine.dataviews.NewBookStoreGridView;
import net.torrilor.magazine.utils.DataListUtils;

public class MyHandler
{
	private static Activity mmActivity;
	private static NewBookStoreGridView mmNewBookStoreGridView;
	/**
	 * Bound to the application's main looper, so handleMessage runs on the UI thread whichever
	 * thread sends the message.
	 */
	private static Handler handler = new Handler(MagazineApplication.getInstance().getMainLooper())
	{
		
		@Override
		public void handleMessage(Message msg)
		{
			int progress = msg.what;
			
			if(DataListUtils.getGridViewBookStoreAdapterNew(mmActivity, mmNewBookStoreGridView) != null)
				DataListUtils.getGridViewBookStoreAdapterNew(mmActivity, mmNewBookStoreGridView).update(progress);
			
			if(DataListUtils.getGridViewBookShlfAdapterNew(mmActivity, mmNewBookStoreGridView) != null)
				DataListUtils.getGridViewBookShlfAdapterNew(mmActivity, mmNewBookStoreGridView).update(progress);
			
			if(DataListUtils.introductionAdapterNew != null)
				DataListUtils.introductionAdapterNew.update(progress);
			
		}
		
	};
	
	public static Handler getHandler(Activity mActivity, NewBookStoreGridView mNewBookStoreGridView)
	{
		mmNewBookStoreGridView = mNewBookStoreGridView;
		mmActivity = mActivity;
		return handler;
	}
}
