/*
 * Ties magazine issue rows to the shared download manager in DataListUtils. Each row's holder
 * draws its title, size, subscription label and action button. A press on that button either opens
 * an already unpacked issue, checks login and subscription, or drives the download through
 * loaddownlisten. Progress comes back through DownloadRequestCallBack, which redraws the row whose
 * holder is held weakly in the request's userTag, and on success fetches the table of contents if
 * needed and unzips the package. Per-issue Timer and run-count entries are created by the
 * callback, scheduled once by loaddown to broadcast progress, and cancelled when the download
 * succeeds, fails or is cancelled.
 */
package net.torrilor.magazine.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.sample.download.DownloadInfo;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import net.torrilor.magazine.LoginPrefs;
import net.torrilor.magazine.MagazineApplication;
import net.torrilor.magazine.R;
import net.torrilor.magazine.activity.CSDNLoginActivity;
import net.torrilor.magazine.activity.ReadDetailActivity;
import net.torrilor.magazine.datamodel.IssueModel;
import net.torrilor.magazine.datamodel.TocModel;
import net.torrilor.magazine.dataviews.NumberProgressBar;
import net.torrilor.magazine.http.MagazineRequestData;
import net.torrilor.magazine.http.callback.HttpInterface;
import net.torrilor.magazine.utils.ContentDB;
import net.torrilor.magazine.utils.DataConverterUtils;
import net.torrilor.magazine.utils.DataListUtils;
import net.torrilor.magazine.utils.ImageUtils;
import net.torrilor.magazine.utils.MagazineUtils;
import net.torrilor.magazine.utils.PackageUtils;
import net.torrilor.magazine.utils.SetUnzipTask;
import net.torrilor.magazine.utils.ToastUtils;

public class GridViewAdapter extends BaseAdapter {
	protected List<IssueModel> list;
	protected Context context;	
	/**
	 * Database opened on ContentDB.DNNAME; loaddownlisten writes a DownloadInfo back through it
	 * when a finished file is confirmed on disk.
	 */
	protected DbUtils db;
	private Resources re;
	/**
	 * Static, so every adapter instance shares one download folder and each constructor call
	 * overwrites it; every target path here is downPath plus the package's file name.
	 */
	protected static String downPath = null;
	/**
	 * Created on the constructing thread, so the delayed unzip posted from onSuccess runs on that
	 * thread's looper.
	 */
	private Handler mHandler = new Handler();
	
	public GridViewAdapter(Context context, List<IssueModel> list) {
		this.list = list;
		this.context = context;

		this.db = DbUtils.create(context, ContentDB.DNNAME);
		re = context.getResources();
		downPath = ImageUtils.getInstance().getMagazPath();
	
		
	}
	
	
	@Override
	public int getCount() {
		return 0;
	}
	@Override
	public Object getItem(int position) {
		return null;
	}
	@Override
	public long getItemId(int position) {
		return 0;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return null;
	}
	
	/**
	 * 根据当前下载状态开始、暂停、继续或重新下载
	 */
	private void loaddownlisten(DownloadInfo downloadInfo, IssueModel news, NumberProgressBar progressBar,
			ImageButton stopBtn, TextView img_gray, int reallyPosition) {
		// Looks the download up by issue name rather than using the passed record, then acts on
		// its state. A waiting or loading download is stopped. A failed or cancelled one resumes
		// if its partial file still exists, and otherwise is removed and added again. A successful
		// one is shown as readable, or downloaded again if its file has vanished. With no record,
		// a leftover file is deleted first so the new download does not start from stale data.
		DownloadInfo currentInfo = DataListUtils.downloadManager.getDownloadInfo(news.name);
		if (currentInfo != null) {
			HttpHandler.State state = currentInfo.getState();
			switch (state) {
			case WAITING:
				try {
					DataListUtils.downloadManager.stopDownload(currentInfo);
				} catch (DbException e) {
					e.printStackTrace();
				}
				break;
			// STARTED only updates the button and bar; the running download is left alone.
			case STARTED:
				stopBtn.setImageDrawable(re.getDrawable(R.drawable.download));
				progressBar.setVisibility(View.VISIBLE);
				img_gray.setVisibility(View.VISIBLE);
				progressBar.setReachedBarColor(0xff70a800);
				progressBar.setProgressTextColor(0xff70a800);
				break;
			// The pause image is set before the stop call, and the notifyDataSetChanged at the end
			// redraws the row from whatever state the stop leaves.
			case LOADING:
				stopBtn.setImageDrawable(re.getDrawable(R.drawable.pause));
				progressBar.setVisibility(View.VISIBLE);
				img_gray.setVisibility(View.VISIBLE);
				progressBar.setReachedBarColor(0xff70a800);
				progressBar.setProgressTextColor(0xff70a800);
				try {
					DataListUtils.downloadManager.stopDownload(currentInfo);
				} catch (DbException e) {
					e.printStackTrace();
				}
				break;
			case FAILURE:
				try {
					// An existing partial file lets the manager resume; each new
					// DownloadRequestCallBack also resets this issue's Timer and run count in
					// DataListUtils.
					if (new File(downPath + ImageUtils.getInstance().getFileName(news.Package)).exists()) {
						DataListUtils.downloadManager.resumeDownload(currentInfo,
								new DownloadRequestCallBack(currentInfo, news, reallyPosition));
					} else {
						// Without the file there is nothing to resume, so the old record is
						// dropped before a fresh download from news.Package to the same path is
						// added.
						DataListUtils.downloadManager.removeDownload(currentInfo);
						DataListUtils.downloadManager.addNewDownload(news.Package, news.name,
								downPath + ImageUtils.getInstance().getFileName(news.Package), true, false,
								new DownloadRequestCallBack(currentInfo, news, reallyPosition), news.issueId, news);
					}
				} catch (DbException e) {
					e.printStackTrace();
				}
				break;
			case CANCELLED:
				// Same choice as FAILURE, except that re-adding catches any Exception rather than
				// only DbException.
				if (new File(downPath + ImageUtils.getInstance().getFileName(news.Package)).exists()) {
					try {
						DataListUtils.downloadManager.resumeDownload(currentInfo,
								new DownloadRequestCallBack(currentInfo, news, reallyPosition));
					} catch (DbException e) {
						e.printStackTrace();
					}
				} else {
					try {
						DataListUtils.downloadManager.removeDownload(currentInfo);
						DataListUtils.downloadManager.addNewDownload(news.Package, news.name,
								downPath + ImageUtils.getInstance().getFileName(news.Package), true, false,
								new DownloadRequestCallBack(currentInfo, news, reallyPosition), news.issueId, news);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				break;
			case SUCCESS:
				if (!new File(downPath + ImageUtils.getInstance().getFileName(news.Package)).exists()) {
					// 记录为已完成但文件已不存在，重新下载
					stopBtn.setImageDrawable(re.getDrawable(R.drawable.download));
					try {
						DataListUtils.downloadManager.removeDownload(currentInfo);
					} catch (DbException e) {
						e.printStackTrace();
					}
					try {
						DataListUtils.downloadManager.addNewDownload(news.Package, news.name,
								downPath + ImageUtils.getInstance().getFileName(news.Package), true, false,
								new DownloadRequestCallBack(currentInfo, news, reallyPosition), news.issueId, news);
					} catch (DbException e) {
						e.printStackTrace();
					}
				} else {
					// The file is present, so the row shows the read image and SUCCESS is saved
					// back through this adapter's db.
					stopBtn.setImageDrawable(re.getDrawable(R.drawable.read));
					progressBar.setVisibility(View.GONE);
					img_gray.setVisibility(View.GONE);
					if (currentInfo != null) {
						try {
							currentInfo.setState(HttpHandler.State.SUCCESS);
							db.saveOrUpdate(currentInfo);
						} catch (DbException e) {
							e.printStackTrace();
						}
					}
				}
				break;
			default:
				break;
			}
		} else {
			try {
				// No record exists for this issue, so any file already at the target path is
				// deleted before the download is added.
				File file = new File(downPath + ImageUtils.getInstance().getFileName(news.Package));
				if (file.exists()) {
					file.delete();
				}
				System.out.println("getDownloadInfoListCount=============="
						+ DataListUtils.downloadManager.getDownloadInfoListCount());
				DataListUtils.downloadManager.addNewDownload(news.Package, news.name,
						downPath + ImageUtils.getInstance().getFileName(news.Package), true, false,
						new DownloadRequestCallBack(currentInfo, news, reallyPosition), news.issueId, news);
			} catch (DbException e) {
				e.printStackTrace();
			}
		}
		// Runs after every branch so the list redraws from the changed manager state.
		notifyDataSetChanged();
	}
	
	/**
	 * Draws one row from a DownloadInfo without starting or stopping anything; the only exception
	 * is that a SUCCESS record whose file is missing gets removed. drawableId is the idle button
	 * image. The first time a known length is seen, it also schedules the issue's
	 * progress-broadcast timer.
	 */
	private void loaddown(final ImageButton stopBtn, final NumberProgressBar progressBar,
			DownloadInfo downloadInfo, final IssueModel news, int drawableId, TextView img_gray ) {
		if (downloadInfo != null) {
			if (downloadInfo.getFileLength() > 0) {
				// Whole-number percent: 2,500,000 of 10,000,000 bytes gives
				// 2,500,000*100/10,000,000 = 25. Multiplying first keeps small fractions from
				// truncating to 0, and a length of 0 skips this branch so there is no division by
				// zero.
				final int progress = (int) (downloadInfo.getProgress() * 100 / downloadInfo
						.getFileLength());
				progressBar.setProgress(progress);
				LogUtils.i("下载中"+progress);
				// Schedules only when a callback has created a Timer and the run count is still 0;
				// the count becomes 1 right after, so later redraws of the row add no second task.
				if(DataListUtils.mMapTimer.get(news.issueId) != null && DataListUtils.mMapRunCount.get(news.issueId) == 0){
					DataListUtils.mMapTimer.get(news.issueId).schedule(new TimerTask() {
						@Override
						public void run() {
							// After 1 s and then every 8 s, the task broadcasts the bar's value
							// and increments the count. Once the bar reads 100 the count becomes
							// -1, and later runs do nothing until setCancelTimer cancels the
							// Timer.
							if(DataListUtils.mMapRunCount.get(news.issueId) != -1){
								int pro = progressBar.getProgress();
								if(pro == 100){
									DataListUtils.mMapRunCount.put(news.issueId,-1);
								} else {
									MagazineUtils.getInstance().sendUpdateBroadcast((Activity)context, pro);
									int runCount =  DataListUtils.mMapRunCount.get(news.issueId)+1;
									DataListUtils.mMapRunCount.put(news.issueId, runCount);
								}
							}
						}
					},1000,8000);
					DataListUtils.mMapRunCount.put(news.issueId, 1); // 已安排，再刷新时不重复安排
				}
			} else {
				progressBar.setProgress(0);
			}
			
			HttpHandler.State state = downloadInfo.getState();
			
			switch (state) {
			case WAITING:
				// A null handler means no request is attached to the record, so the row shows the
				// idle image with the bar hidden.
				if (downloadInfo.getHandler() == null) {
					stopBtn.setImageDrawable(re.getDrawable(drawableId));
					progressBar.setVisibility(View.GONE);
					img_gray.setVisibility(View.GONE);
				}else {
					stopBtn.setImageDrawable(re.getDrawable(R.drawable.download));
					progressBar.setVisibility(View.VISIBLE);
					img_gray.setVisibility(View.VISIBLE);
				}
				// WAITING has its own bar color; STARTED and LOADING share a second color, and
				// FAILURE and a resumable CANCELLED share a third.
				progressBar.setReachedBarColor(0xffffc73b);
				progressBar.setProgressTextColor(0xffffc73b);
				break;
			case STARTED:
				if (downloadInfo.getHandler() == null) {
					stopBtn.setImageDrawable(re.getDrawable(drawableId));
					progressBar.setVisibility(View.GONE);
					img_gray.setVisibility(View.GONE);
				} else {
					stopBtn.setImageDrawable(re.getDrawable(R.drawable.download));
					progressBar.setVisibility(View.VISIBLE);
					img_gray.setVisibility(View.VISIBLE);
				}
				progressBar.setReachedBarColor(0xff70a800);
				progressBar.setProgressTextColor(0xff70a800);
				break;
			case LOADING:
				if (downloadInfo.getHandler() == null) {
					stopBtn.setImageDrawable(re.getDrawable(drawableId));
					progressBar.setVisibility(View.GONE);
					img_gray.setVisibility(View.GONE);
				} else {
					stopBtn.setImageDrawable(re.getDrawable(R.drawable.pause));
					progressBar.setVisibility(View.VISIBLE);
					img_gray.setVisibility(View.VISIBLE);
				}
				progressBar.setReachedBarColor(0xff70a800);
				progressBar.setProgressTextColor(0xff70a800);
				break;
			case FAILURE:
				stopBtn.setImageDrawable(re.getDrawable(R.drawable.download));
				progressBar.setVisibility(View.VISIBLE);
				img_gray.setVisibility(View.VISIBLE);
				progressBar.setReachedBarColor(0xffe74c3c);
				progressBar.setProgressTextColor(0xffe74c3c);
				break;
			case CANCELLED:
				// A cancelled download whose partial file survives is shown as resumable; without
				// the file the row looks as if nothing was downloaded.
				File filecancle = new File(downPath + ImageUtils.getInstance().getFileName(news.Package));
				if(filecancle.exists()) {
					stopBtn.setImageDrawable(re.getDrawable(R.drawable.download));
					progressBar.setVisibility(View.VISIBLE);
					img_gray.setVisibility(View.VISIBLE);
					progressBar.setReachedBarColor(0xffe74c3c);
					progressBar.setProgressTextColor(0xffe74c3c);
				} else {
					stopBtn.setImageDrawable(re.getDrawable(drawableId));
					progressBar.setVisibility(View.GONE);
					img_gray.setVisibility(View.GONE);
				}
				break;
			case SUCCESS:
				if(news != null) {
					File file = new File(downPath + ImageUtils.getInstance().getFileName(news.Package));
					if(file.exists()){
						stopBtn.setImageDrawable(re.getDrawable(R.drawable.read));
						progressBar.setVisibility(View.GONE);
						img_gray.setVisibility(View.GONE);
					} else {
						// The record says success but the file is gone, so the record is dropped
						// and the row returns to the idle image.
						try {
							DataListUtils.downloadManager.removeDownload(downloadInfo);
						} catch (DbException e) {
							e.printStackTrace();
						}		
						stopBtn.setImageDrawable(re.getDrawable(drawableId));
						progressBar.setVisibility(View.GONE);
						img_gray.setVisibility(View.GONE);
					}
				}
				break;
			default:
				// Any other state falls back to the idle look.
				stopBtn.setImageDrawable(re.getDrawable(drawableId));
				progressBar.setVisibility(View.GONE);
				img_gray.setVisibility(View.GONE);
				break;
			}
		} else {
			stopBtn.setImageDrawable(re.getDrawable(drawableId));
			progressBar.setVisibility(View.GONE);
			img_gray.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Holds one row's injected views plus the issue and download record it shows; refresh redraws
	 * from them and stop handles the button. loginFlag is captured by refresh and read by stop, so
	 * a press before any refresh sees "false" and goes to login.
	 */
	public class DownloadItemViewHolder {

		@ViewInject(R.id.app_list_item_ico_img)
		ImageView icon;

		@ViewInject(R.id.download_btn_xiazai)
		private ImageButton stopBtn;
		
		@ViewInject(R.id.app_list_item_name_text1)
		private TextView txttitle;
		
		@ViewInject(R.id.progress_bar)
		public NumberProgressBar progressBar;
		
		@ViewInject(R.id.img_gray)
		private TextView img_gray;
		
		@ViewInject(R.id.tvpackagesize)
		TextView tvpackagesize;
		
		@ViewInject(R.id.tvfreeIntro)
		private TextView tvfreeIntro;
		
	    private String loginFlag = "false";
	    private boolean hasSubscrib = false;
		
		private DownloadInfo downloadInfo;
		private IssueModel news;
		private int reallyPosition;

		/**
		 * reallyPosition is handed to each DownloadRequestCallBack and from there to the
		 * table-of-contents request.
		 */
		public DownloadItemViewHolder(DownloadInfo downloadInfo, IssueModel news, int reallyPosition) {
			this.downloadInfo = downloadInfo;
			this.news = news;
			this.reallyPosition = reallyPosition;
		}
		
		@OnClick(R.id.download_btn_xiazai)
		public void stop(View view) {
			// An unpacked folder means the issue is readable, so ReadDetailActivity opens with the
			// package and issue id instead of downloading; context must be an Activity for
			// startActivityForResult.
			if (PackageUtils.fileIsExists2(ImageUtils.getInstance().getFolderName(news.Package))) {
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putString("package", news.Package);																						
				bundle.putString("issueId", news.issueId);
				intent.putExtras(bundle);
				intent.setClass(context, ReadDetailActivity.class);
				((Activity) context).startActivityForResult(intent, 0);
			} else {
				 	// Uses the login flag from the last refresh; it is not read again here.
				 	if(loginFlag.equals("true")) {
		                   //判断是否订阅了
		                String subscribeStartTime = LoginPrefs.getInstance().getSubscribeStartTime();
		               	String subscribeEndTime  = LoginPrefs.getInstance().getSubscribeEndTime();
		                String SubscribeFlag  = LoginPrefs.getInstance().getSubscribeFlag();
		                // Subscription validity is recomputed from the stored start and end times
		                // at press time; only a valid subscription reaches loaddownlisten.
		                boolean hasSubscrib = MagazineUtils.getInstance().SubscribValue(subscribeStartTime,subscribeEndTime);
		                if(hasSubscrib) {//订阅了
		                	loaddownlisten (downloadInfo, news, progressBar,
									stopBtn, img_gray, reallyPosition);
		                }else {
		                	// Otherwise the stored flag picks the message. Values -3 to 0 show one
		                	// message, and 2 compares the current time with the stored period. Any
		                	// other value shows nothing.
		                	switch(Integer.valueOf(SubscribeFlag)) {
		                	case -3:
			                case -2:
			                case -1:
			                case 0:
			                	String subscription_status_less_zero = context.getResources().getString(R.string.subscription_status_less_zero);
			                	showInteractionDialog(subscription_status_less_zero);
			                	break;
			                case 2:
			                	if (!(subscribeStartTime == null || subscribeStartTime.equals(""))) {
			                		if (!(subscribeStartTime == null || subscribeStartTime.equals(""))) {
			                			if (DataConverterUtils.getInstance().isLessStartTime2(subscribeStartTime)) { //不大于开始时间
			                				//弹出对话框提示用户订阅无效，有效订阅开始时间为x
			                				String currenttime_less_starttime = context.getResources().getString(R.string.currenttime_less_starttime);
			                				showInteractionDialog(currenttime_less_starttime);
			                			}
			                			if (DataConverterUtils.getInstance().isLargeEndTime2(subscribeEndTime)) {//不小于订阅结束时间
			                				//弹出对话框提示用户订阅无效，上次订阅已于N天前过期
			                				String currenttime_Larger_endtime = context.getResources().getString(R.string.currenttime_Larger_endtime);
			                				showInteractionDialog(currenttime_Larger_endtime);
		                				}
			                		}
			                	} else {
			                		//弹出对话框提示用户订阅无效，有效订阅开始结束时间不存在。
			                		String subscribe_starttime_endtime_no = context.getResources().getString(R.string.subscribe_starttime_endtime_no);
			                		showInteractionDialog(subscribe_starttime_endtime_no);
			                	}
			                	break;
		                	}
		                }
					} else {//没有登录
						// Not logged in: a static listener is installed that redraws this list and
						// returns true when called, then the login screen opens with from=list.
						CSDNLoginActivity.mCSDNLoginListener  = new CSDNLoginActivity.CSDNLoginListener() {
							@Override
							public boolean cSDNLoginListener(int logoFlag) {
								notifyDataSetChanged();
								return true;
							}
						};
						Bundle b = new Bundle();
						b.putString("from", "list");
						Intent intent = new Intent(context,CSDNLoginActivity.class);
						intent.putExtras(
								b);
						context.startActivity(intent);
	                  }
			}
		}
		
		/**
		 * Rebinds a recycled holder to a new issue and record and redraws it at once.
		 */
		public void update(DownloadInfo downloadInfo, IssueModel news) {
			this.downloadInfo = downloadInfo;
			this.news = news;
			refresh();
		}

		/**
		 * The cover URL is trimmed of surrounding whitespace and loaded through the application's
		 * shared image loader and options.
		 */
		public void refreshImageView() {
			MagazineApplication.imageLoader.displayImage(news.coverMedium.trim(), icon,
					MagazineApplication.options,MagazineApplication.animateFirstListener);
		}
		
		/**
		 * Redraws labels first, then the button. The login and subscription pass sets a
		 * provisional image, and the final block overrides it. The override is the read image when
		 * the folder exists, or loaddown's download state otherwise.
		 */
		public void refresh() {
			txttitle.setText(news.name);
			tvpackagesize.setText(MagazineUtils.getPackageSizeM(news.packageSize));
			
			loginFlag = LoginPrefs.getInstance().getLogoSucessFlag();
			String subscribeStartTime = LoginPrefs.getInstance().getSubscribeStartTime();
	       	String subscribeEndTime  = LoginPrefs.getInstance().getSubscribeEndTime();
	        hasSubscrib = MagazineUtils.getInstance().SubscribValue(subscribeStartTime,subscribeEndTime);
	        
			// Names containing "lite" in any letter case get the free label, and the login and
			// subscription checks for the label are skipped.
			if(news.name.toLowerCase().contains("lite")) { 
				tvfreeIntro.setText(R.string.IT_free);
			}else {
				if(loginFlag.equals("true")) {
	                if(hasSubscrib) {//订阅了
	                 	tvfreeIntro.setText(R.string.IT_YesSubscription);
						if (PackageUtils.fileIsExists2(ImageUtils.getInstance().getFolderName(news.Package))) {
							stopBtn.setImageDrawable(re.getDrawable(R.drawable.read));
						}else {
		                	stopBtn.setImageDrawable(re.getDrawable(R.drawable.download));
						}
						progressBar.setVisibility(View.GONE);
						img_gray.setVisibility(View.GONE);
	                }else {//没有订阅 
	                	tvfreeIntro.setText(R.string.IT_NoSubscription);
	                	stopBtn.setImageDrawable(re.getDrawable(R.drawable.download));
	                }
				}else {//没有登录
					tvfreeIntro.setText(R.string.IT_NoSubscription);
					stopBtn.setImageDrawable(re.getDrawable(R.drawable.download));
				}
			}
			
			if(news != null && PackageUtils.fileIsExists2(ImageUtils.getInstance().getFolderName(news.Package))) {
				stopBtn.setImageDrawable(re.getDrawable(R.drawable.read));
				progressBar.setVisibility(View.GONE);
				img_gray.setVisibility(View.GONE);
			} else {
				// Passes the download image as the idle one, so a row with no active download
				// still offers a download button.
				loaddown(stopBtn, progressBar, downloadInfo, news, R.drawable.download, img_gray);
			}
			
		}
	}
	
	/**
	 * 取消该期刊的进度定时器
	 * @param news
	 */
	 private void setCancelTimer(IssueModel news){
		// Cancels and clears the Timer but keeps the run count. The key remains with a null value,
		// so loaddown's null check skips scheduling until a new callback installs a fresh Timer.
		if(DataListUtils.mMapTimer.containsKey(news.issueId) && DataListUtils.mMapTimer.get(news.issueId) != null){
			DataListUtils.mMapTimer.get(news.issueId).cancel();
			DataListUtils.mMapTimer.put(news.issueId, null);
		}
	}
	
	 /**
		 * 显示自定义的大对话框。
		 * @param msg 需要显示的提示语
		 */
		private void showInteractionDialog(String msg) {
			
			// Shows msg in a full-screen popup; both the confirm text and the gray area only
			// dismiss it.
			View vPopWindow = LayoutInflater.from(context).inflate(R.layout.interaction_dialog, null);
			final PopupWindow popupWindow = new PopupWindow(vPopWindow,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
			popupWindow.setOutsideTouchable(true);
			popupWindow.setFocusable(true);
			popupWindow.update();
			
			
			TextView confirmInfo = (TextView)vPopWindow.findViewById(R.id.confirmDeleteInfo);
			confirmInfo.setText(msg);
			TextView confirm = (TextView)vPopWindow.findViewById(R.id.confirm);
			//确认
			confirm.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					popupWindow.dismiss();
				}
			});
			
			TextView  gray= (TextView)vPopWindow.findViewById(R.id.gray);
			gray.setOnClickListener(new View.OnClickListener() {			
				@Override
				public void onClick(View v) {
					popupWindow.dismiss();
				}
			});
			// Anchored to the activity's decor view, so context must be an Activity.
			popupWindow.showAtLocation(((Activity)context).getWindow().getDecorView(), Gravity.CENTER, 0, 0);
		}
		

            /**
             * One per download request. Constructing it puts a fresh Timer and a run count of 0
             * for the issue, which re-arms loaddown's one-time scheduling.
             */
            class DownloadRequestCallBack extends RequestCallBack<File> {
			
			private DownloadInfo downloadInfo;
			private IssueModel news;
			private int reallyPosition;

			public DownloadRequestCallBack(DownloadInfo downloadInfo, IssueModel news, int reallyPosition) {
				this.downloadInfo = downloadInfo;
				this.news = news;
				this.reallyPosition = reallyPosition;
				DataListUtils.mMapTimer.put(news.issueId, new Timer());
				DataListUtils.mMapRunCount.put(news.issueId, 0);
			}

			@SuppressWarnings("unchecked")
			private void refreshListItem() {
				// userTag is cast to a WeakReference to the row holder; if the tag is unset or the
				// holder has been collected, no row is redrawn.
				if (userTag != null) {
					WeakReference<DownloadItemViewHolder> tag = (WeakReference<DownloadItemViewHolder>) userTag;
					DownloadItemViewHolder holder = tag.get();
					if (holder != null) {
						holder.refresh();
					}
				}
			}

			@Override
			public void onStart() {
				// Start redraws both the row and the whole list.
				refreshListItem();
				notifyDataSetChanged();
			}
			
			@Override
			public void onLoading(long total, long current, boolean isUploading) {
				LogUtils.i("下载中..............");
				// Each progress tick redraws only the row, not the whole list.
				refreshListItem();
			}
			
			@Override
			public void onSuccess(ResponseInfo<File> responseInfo) {
				refreshListItem();
				
				String fileName = ImageUtils.getInstance().getFolderName(news.Package);
				// The table of contents is requested only while the unpacked folder does not exist
				// yet.
				if(!(PackageUtils.fileIsExists2(fileName))){//文件夹不存在，获取目录信息；存在了就不管
					MagazineRequestData.getInstance().getMenuResponse((Activity)context,news.issueId, reallyPosition, new HttpInterface.HttpMenuCallback() {

						@Override
						public void httpMenuCallback(List<TocModel> ret) {
						}
					});
				}
				
				// Progress broadcasts stop before unzipping, and the unzip starts 500 ms later on
				// mHandler.
				setCancelTimer(news);
				
				//延迟后解压
				mHandler.postDelayed(mRunnable,500);
			}
			
			/**
			 * Reads news when it runs, so it unzips this callback's issue package.
			 */
			private Runnable mRunnable = new Runnable() {
			       public void run() {
			    	   new SetUnzipTask((Activity)context, news.Package).execute();
					}
			};
			
			@Override
			public void onFailure(HttpException error, String msg) {
				setCancelTimer(news);
				
				// The failure message text picks the toast: timeouts first, then unresolved hosts,
				// then a generic download failure.
				if(msg.contains("SocketTimeout")){//SocketTimeoutException
					String net_connect_timeout = re.getString(R.string.net_connect_timeout);
					ToastUtils.show(context, net_connect_timeout);
				} else if(msg.contains("Unable to resolve host ")){
					String net_slow_re = re.getString(R.string.net_slow_re);
					ToastUtils.show(context, net_slow_re);
				} else {
					String download_fail_re = re.getString(R.string.download_fail_re);
					ToastUtils.show(context, download_fail_re);
				}
				refreshListItem();
				// A final broadcast of 100 follows the timer cancel, giving listeners a closing
				// value in place of the stopped periodic ones.
				MagazineUtils.getInstance().sendUpdateBroadcast((Activity)context, 100);
			}
			
			@Override
			public void onCancelled() {
				setCancelTimer(news);
				refreshListItem();
				// Cancellation ends the same way as failure: the timer is cancelled, the row is
				// redrawn and 100 is broadcast, but no toast is shown.
				MagazineUtils.getInstance().sendUpdateBroadcast((Activity)context, 100);
			}
		}
	
}
