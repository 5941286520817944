/*
 * Receives app-wide broadcasts and routes them by action string to the bookstore screens. A
 * download-progress broadcast is parsed and pushed into each list adapter that currently exists,
 * while the two list-refresh actions tell the bookstore grid view to update with fixed codes.
 * Adapters and the grid view are reached through static lookups keyed on the activity held in
 * MagazineApplication, so the receiver keeps no state of its own.
 */
package net.torrilor.magazine.broadcastreciver;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import net.torrilor.magazine.MagazineApplication;
import net.torrilor.magazine.utils.CsdnLog;
import net.torrilor.magazine.utils.DataListUtils;

public class MyBroadcastReciver extends BroadcastReceiver
{
	@Override
	public void onReceive(Context context, Intent intent)
	{
    	String mAction = intent.getAction();
    	if(mAction.equals("com.android.updateDownload"))
    	{
        	String progressStr = intent.getExtras().getString("progress");
    		
    		if(progressStr != null)
    		{
    			// progress arrives as a decimal string such as "42" and becomes the int 42; a
    			// non-numeric string makes Integer.valueOf throw NumberFormatException out of
    			// onReceive.
    			int progress = Integer.valueOf(progressStr);
    			CsdnLog.e("onReceive===progress", Integer.toString(progress));
    			// Each adapter is looked up twice, once for the null check and once to call
    			// update, so the three targets are handled independently and any that do not exist
    			// yet are skipped.
    			if(DataListUtils.getGridViewBookStoreAdapterNew(MagazineApplication.mBookStoreActivity,null) != null)
    				DataListUtils.getGridViewBookStoreAdapterNew(MagazineApplication.mBookStoreActivity,null).update(progress);
    			
    			if(DataListUtils.getGridViewBookShlfAdapterNew(MagazineApplication.mBookStoreActivity,null) != null)
    				DataListUtils.getGridViewBookShlfAdapterNew(MagazineApplication.mBookStoreActivity,null).update(progress);
    			
    			if(DataListUtils.introductionAdapterNew != null)
    				DataListUtils.introductionAdapterNew.update(progress);    	
    		}
    	}
    	else if(mAction.equals("com.android.updateList"))
    	{
    		CsdnLog.e("======================", "单期购买");
    		CsdnLog.e("======================", "成功收到通知啦");
    		CsdnLog.e("com.android.updateList==================", "准备开始刷新我们的书店列表啦≧▽≦");
    		// Passes 100 to the grid view's update, which separates this action from
    		// updateListForPackages, which passes 200.
    		DataListUtils.getBookStoreGridView(MagazineApplication.mBookStoreActivity).update(100);	
    	}
    	else if(mAction.equals("com.android.updateListForPackages"))
    	{
    		CsdnLog.e("======================", "套餐购买");
    		CsdnLog.e("======================", "成功收到通知啦");
    		CsdnLog.e("com.android.updateListForPackages==================", "准备开始刷新我们的书店列表啦≧▽≦");
    		DataListUtils.getBookStoreGridView(MagazineApplication.mBookStoreActivity).update(200);	
    	}
	}
}
