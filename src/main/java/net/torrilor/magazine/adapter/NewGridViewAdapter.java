/*
 * Binds magazine issues to grid cells and runs each issue's download. A per-cell view holder reads
 * the login state, subscription status and whether the issue's unpacked folder exists. From these
 * it picks the label and button image, and its button either opens the reader, acts on the
 * download, starts a single-issue purchase or opens login. loaddownlisten acts on a click
 * according to the download manager's current state, while loaddown only draws that state and the
 * progress. DownloadRequestCallBack redraws the holder held in its userTag and unzips the archive
 * after success; per-issue Timer and run-count maps in DataListUtils, keyed by itunesid, are
 * shared by the callback, loaddown and setCancelTimer.
 */
package net.torrilor.magazine.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.sample.download.DownloadInfo;
import com.lidroid.xutils.view.ResType;
import com.lidroid.xutils.view.annotation.ResInject;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import net.torrilor.magazine.Interface.HttpInterface;
import net.torrilor.magazine.LoginPrefs;
import net.torrilor.magazine.MagazineApplication;
import net.torrilor.magazine.R;
import net.torrilor.magazine.activity.CSDNLoginActivity;
import net.torrilor.magazine.activity.ReadDetailActivity;
import net.torrilor.magazine.activity.SingleBuyActivity;
import net.torrilor.magazine.broadcastreciver.MyHandler;
import net.torrilor.magazine.datamodel.EveryTitleModel;
import net.torrilor.magazine.datamodel.PoductJournals;
import net.torrilor.magazine.dataviews.NewBookStoreGridView;
import net.torrilor.magazine.dataviews.NumberProgressBar;
import net.torrilor.magazine.http.MagazineRequestData;
import net.torrilor.magazine.utils.ContentDB;
import net.torrilor.magazine.utils.CsdnLog;
import net.torrilor.magazine.utils.DataListUtils;
import net.torrilor.magazine.utils.ImageUtils;
import net.torrilor.magazine.utils.MagazineUtils;
import net.torrilor.magazine.utils.PackageUtils;
import net.torrilor.magazine.utils.SetUnzipTask;
import net.torrilor.magazine.utils.SubscribStatusUtils;
import net.torrilor.magazine.utils.ToastUtils;

public class NewGridViewAdapter extends BaseAdapter{
	// 进度条颜色
	private static final int downloading_bg_color = -9394176;
	/**
	 * Reached-bar and text color for the WAITING state in loaddown.
	 */
	private static final int from_bg_color = -14533;
	/**
	 * Reached-bar and text color for FAILURE, and for CANCELLED when a partial archive is still on
	 * disk.
	 */
	private static final int failure_bg_color = -1618884;

	protected Context context;
	protected List<PoductJournals> list;
	private NewBookStoreGridView mNewBookStoreGridView;
	protected DbUtils db;
	private Resources re;
	/**
	 * Static, so it is shared by all instances and reset by each constructor; archive paths are
	 * built as downPath plus ImageUtils file or folder names.
	 */
	protected static String downPath = null;


	public NewGridViewAdapter(Context context, List<PoductJournals> list,NewBookStoreGridView mNewBookStoreGridView) {
		init(context, list,mNewBookStoreGridView);
	}
	/**
	 * The DbUtils handle opens the ContentDB.DNNAME database; loaddownlisten uses it to save a
	 * DownloadInfo back as SUCCESS.
	 */
	private void init(Context context, List<PoductJournals> list,NewBookStoreGridView mNewBookStoreGridView) {
		this.list = list;
		this.context = context;
		this.mNewBookStoreGridView = mNewBookStoreGridView;

		db = DbUtils.create(context, ContentDB.DNNAME);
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
	 * Created when the adapter is built, so it posts to that thread's looper; onSuccess uses it to
	 * delay unzipping by 500 ms.
	 */
	private Handler mHandler = new Handler();

	/**
	 * Receives download events for one issue and keeps the matching cell, the Timer map and the
	 * unzip step in step with them.
	 */
	class DownloadRequestCallBack extends RequestCallBack<File> {
		private DownloadInfo downloadInfo;
		private PoductJournals news;
		private int reallyPosition;
		public DownloadRequestCallBack(DownloadInfo downloadInfo,PoductJournals news,int reallyPosition) {
			this.downloadInfo = downloadInfo;
			this.news = news;
			this.reallyPosition = reallyPosition;

			// Puts a new Timer and a run count of 0 under the issue id, replacing any earlier
			// entry; loaddown schedules its progress task only while the count is 0, so each new
			// callback allows one new schedule.
			String issueId = news.itunesid;
			DataListUtils.getmMapTimer().put(issueId, new Timer());
			DataListUtils.getmMapRunCount().put(issueId, 0);
		}

		/**
		 * userTag is expected to hold a WeakReference to the cell's holder, so a discarded view
		 * can still be collected; with no tag or a cleared reference nothing is redrawn.
		 */
		private void refreshListItem() {
			if (userTag == null) {
				return;
			}
			WeakReference<NewDownloadItemViewHolder> tag = (WeakReference<NewDownloadItemViewHolder>) userTag;
			NewDownloadItemViewHolder holder = tag.get();
			if (holder != null) {
				holder.refresh();
			}
		}

		@Override
		public void onStart() {
			refreshListItem();
			// Besides the single cell, the whole grid is rebound so that every holder's loaddown
			// picks up the new state.
			notifyDataSetChanged();
		}

		@Override
		public void onLoading(long total, long current, boolean isUploading) {
			CsdnLog.e("下载中--->=============", "..............");
			refreshListItem();
		}

		@Override
		public void onSuccess(ResponseInfo<File> responseInfo) {
			CsdnLog.e("下载完成--->=============", "..............");
			refreshListItem();
			String Package = news.pkg_link;
			String issueId = news.itunesid;
			String fileName = ImageUtils.getInstance().getFolderName((Activity) context, Package,
					issueId);

			if (PackageUtils.fileIsExists2(fileName)) {// 下载完成之后该文件夹存在的情况下
			} else {
				MagazineRequestData.getInstance().getNewMenuResponse((Activity) context,
						issueId, reallyPosition,
						new HttpInterface.HttpNewMenuCallback() {
							@Override
							public void httpMenuCallback(
									LinkedHashMap<String, ArrayList<EveryTitleModel>> ret) {
							}
						});
			}

			setCancelTimer(news);
			mHandler.postDelayed(mRunnable, 500);
		}

		// 延时解压下载好的文件
		private Runnable mRunnable = new Runnable() {
			@Override
			public void run() {
				String Package = news.pkg_link;
				String fileName = ImageUtils.getInstance().getFolderName((Activity) context,
						Package, news.itunesid);
				SetUnzipTask task = new SetUnzipTask((Activity) context, Package,
						fileName, reallyPosition);
				task.execute();

			}
		};

		@Override
		public void onFailure(HttpException error, String msg) {
			// The timer is cancelled before the toast is chosen from the text of msg:
			// "SocketTimeout" gives the timeout text, "Unable to resolve host " the slow-network
			// text, and anything else the generic failure text.
			setCancelTimer(news);

			if (msg.contains("SocketTimeout")) {
				String net_connect_timeout = re.getString(R.string.net_connect_timeout);
				ToastUtils.show(context, net_connect_timeout);
			} else if (msg.contains("Unable to resolve host ")) {
				String net_slow_re = re.getString(R.string.net_slow_re);
				ToastUtils.show(context, net_slow_re);
			} else {

				String download_fail_re = re.getString(R.string.download_fail_re);
				ToastUtils.show(context, download_fail_re);
			}
			refreshListItem();
		}

		@Override
		public void onCancelled() {
			// A cancel stops the timer the same way success and failure do, so the last progress
			// sent stays on screen until the next rebind.
			setCancelTimer(news);
			refreshListItem();
		}
	}
	/**
	 * Holds one grid cell. The ViewInject and ResInject fields are filled by xUtils injection, and
	 * refresh and the click path dereference them, so injection must run before either is used.
	 */
	public class NewDownloadItemViewHolder {
		
		@ViewInject(R.id.app_list_item_ico_img)
		ImageView icon;
		
		@ViewInject(R.id.app_list_item_name_text1)
		private TextView txttitle;
		@ViewInject(R.id.tvpackagesize)
		TextView tvpackagesize;
		@ViewInject(R.id.tvfreeIntro)
		private TextView tvfreeIntro;

		@ViewInject(R.id.download_btn_xiazai)
		private ImageButton stopBtn;
		@ViewInject(R.id.progress_bar)
		public NumberProgressBar progressBar;
		@ViewInject(R.id.img_gray)
		private TextView img_gray;
		@ViewInject(R.id.rl_wait_added)
		private RelativeLayout rl_wait_added;

		@ResInject(id = R.string.delete_read, type = ResType.String)
		private String delete_read;
		@ResInject(id = R.string.not_support_download, type = ResType.String)
		private String not_support_download;
		@ResInject(id = R.string.IT_NoSubscription, type = ResType.String)
		private String IT_NoSubscription;
		@ResInject(id = R.string.subscription_status_less_zero, type = ResType.String)
		private String subscription_status_less_zero;
		@ResInject(id = R.string.currenttime_Larger_endtime, type = ResType.String)
		private String currenttime_Larger_endtime;
		@ResInject(id = R.string.currenttime_less_starttime, type = ResType.String)
		private String currenttime_less_starttime;
		@ResInject(id = R.string.subscribe_starttime_endtime_no, type = ResType.String)
		private String subscribe_starttime_endtime_no;
		@ResInject(id = R.string.wait_added, type = ResType.String)
		private String wait_added;
		@ResInject(id = R.drawable.download, type = ResType.Drawable)
		private Drawable download;
		@ResInject(id = R.drawable.read, type = ResType.Drawable)
		private Drawable read;

		/**
		 * Kept as the string "true" or "false" and reloaded from LoginPrefs in refresh, so the
		 * click path and displayWaitAddOrNot see the value from the last refresh, or "false"
		 * before the first one.
		 */
		private String loginFlag ="false";
		/**
		 * Set in refresh; startDownloadOrNot and displayWaitAddOrNot compute local values of the
		 * same name rather than reading this one.
		 */
		private boolean hasSubscrib = false;
		private DownloadInfo downloadInfo;
		private PoductJournals news;
		private int reallyPosition;

		public NewDownloadItemViewHolder(DownloadInfo downloadInfo,PoductJournals news, int reallyPosition) {
			this.downloadInfo = downloadInfo;
			this.news = news;
			this.reallyPosition = reallyPosition;
		}
		/**
		 * Makes the cover fill the cell and centers the waiting overlay; refreshImageView calls it
		 * for flags 0 and 1.
		 */
		public void setParams() {
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			icon.setLayoutParams(params);
			rl_wait_added.setGravity(Gravity.CENTER);
		}

		/**
		 * The click captures the holder, position and news given here, so a later update() changes
		 * the holder's fields but not the issue this listener acts on.
		 */
		void setDownLoadListener(final NewDownloadItemViewHolder holder,
				final int reallyPosition, PoductJournals news) {
			holder.stopBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					startDownloadOrNot(holder, reallyPosition, news);
				
				}
			});
		}
		/**
		 * An unpacked folder opens the reader with request code 0. Otherwise, a logged-in user
		 * whose login has not expired downloads when subscribed or when the title is a lite issue,
		 * and buys when product_status is "1". In any other logged-in case the click does nothing,
		 * and a logged-out or expired user is sent to login.
		 */
		private void startDownloadOrNot(NewDownloadItemViewHolder holder,
				final int reallyPosition, PoductJournals news) {
			if ((PackageUtils.fileIsExists2(ImageUtils.getInstance().getFolderName((Activity) context, news.pkg_link, news.itunesid)))) {
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					bundle.putString("package", news.pkg_link);
					bundle.putString("issueId", news.itunesid);
					intent.putExtras(bundle);
					intent.setClass(context, ReadDetailActivity.class);
					((Activity) context).startActivityForResult(intent, 0);
			} else {
				if (loginFlag.equals("true") && (LoginPrefs.getInstance().getExpired()).equals("false")) {
					// 已登陆且有效：已订阅则下载，否则购买
					boolean hasSubscrib = SubscribStatusUtils.getInstance()
							.isSubscrib(news.downloadable,
									news.product_status);
					
					// A lite issue is matched case-insensitively, so "Weekly LITE" lowercases to
					// contain "lite" and downloads without a subscription.
					boolean isLiteFlag = false;
					if (news.title != null
							&& news.title.toLowerCase().contains("lite")) {
						isLiteFlag = true;
					}
					if (hasSubscrib || isLiteFlag) {
						// loaddownlisten looks the DownloadInfo up again by title, so the holder's
						// downloadInfo passed here is replaced inside it.
						loaddownlisten(downloadInfo, news, progressBar, stopBtn, img_gray,
								rl_wait_added, reallyPosition);
					} else {
						//单册购买
						if(news.product_status != null && news.product_status.equals("1")){
							startSingleBuyActivity(news, news.product_id, news.goods_id,reallyPosition) ;

						}
					}
				} else {
					// The login activity keeps a single static listener, so each click replaces
					// the previous one. After login it triggers the grid's pull-to-refresh when a
					// grid was given, then rebinds the cells.
					CSDNLoginActivity.mCSDNLoginListener = new CSDNLoginActivity.CSDNLoginListener(){
						@Override
						public boolean csdnLoginListener(int requestCode) {
							if(mNewBookStoreGridView!=null){
								mNewBookStoreGridView.triggerPullToRefresh();
							}
							notifyDataSetChanged();
							return true;
						}

					};
					Bundle bundle = new Bundle();
					bundle.putString("from", "list");
					Intent intent = new Intent(context,
							CSDNLoginActivity.class);
					intent.putExtras(bundle);
					context.startActivity(intent);
				}
			}
		}
		
		/**
		 * Rebinds a reused holder to another issue and redraws it from the new data.
		 */
		public void update(DownloadInfo downloadInfo,PoductJournals news) {
			this.downloadInfo = downloadInfo;
			this.news = news;
			this.refresh();
		}
		/**
		 * Flags 0 and 1 also resize the cover; any other flag only loads the image. The URL is
		 * trimmed first, and a null issue or URL leaves the current image in place.
		 */
		public void refreshImageView(int flag, NewDownloadItemViewHolder holder, PoductJournals news) {
			if (flag == 0 || flag == 1 ) {
				setParams();
			}
			if(news!=null && news.cover_small2x!=null){
				String coverSmall = news.cover_small2x.trim();
				MagazineApplication.imageLoader.displayImage(coverSmall, icon,
						MagazineApplication.options,
						MagazineApplication.animateFirstListener);
			}
		}
		/**
		 * The waiting overlay shows only for a non-lite issue, a logged-in and unexpired user, no
		 * subscription and a product_status other than "1". Lite issues and logged-out users never
		 * see it.
		 */
		public void displayWaitAddOrNot(NewDownloadItemViewHolder holder,
				PoductJournals news) {
			if (news.title != null
					&& news.title.toLowerCase().contains("lite")) {
				holder.rl_wait_added.setVisibility(View.GONE);
			} else {
				if (loginFlag.equals("true")
						&& (LoginPrefs.getInstance().getExpired()).equals("false")) {
					CsdnLog.e("Expired======================>", LoginPrefs
							.getInstance().getExpired());
					CsdnLog.e("news.downloadable======================>",
							Integer.toString(news.downloadable));
					CsdnLog.e("news.product_status======================>",
							news.product_status);
					boolean hasSubscrib = SubscribStatusUtils.getInstance()
							.isSubscrib(news.downloadable,
									news.product_status);
					CsdnLog.e("hasSubscrib======================>",
							Boolean.toString(hasSubscrib));
					if (hasSubscrib) {
						holder.rl_wait_added.setVisibility(View.GONE);
					} else {
						if(news.product_status != null && news.product_status.equals("1")){
							holder.rl_wait_added.setVisibility(View.GONE);
						}else{
							holder.rl_wait_added.setVisibility(View.VISIBLE);
						}
					}
				} else {
					holder.rl_wait_added.setVisibility(View.GONE);
				}
			}
		}

		/**
		 * Draws the title, the size, the subscription label and the button. pkg_size must be
		 * numeric, since Integer.valueOf throws NumberFormatException otherwise.
		 */
		public void refresh() {
			String name = news.title;
			String Package = news.pkg_link;
			String packageSize = news.pkg_size;
			txttitle.setText(name);
			if (packageSize != null) {
				tvpackagesize.setText(MagazineUtils.getPackageSizeM(Integer
						.valueOf(packageSize)));
			}
			// The login flag is refreshed here, which is what later clicks on this cell rely on.
			loginFlag = LoginPrefs.getInstance().getLogoSucessFlag();
			hasSubscrib = SubscribStatusUtils.getInstance().isSubscrib(
					news.downloadable, news.product_status);

			if (name != null && name.toLowerCase().contains("lite")) { // lite版本免费
				tvfreeIntro.setText(R.string.IT_free);
			} else {
				// Login counts as valid only when the flag is "true" and getExpired() returns
				// "false".
				if (loginFlag.equals("true")	&& (LoginPrefs.getInstance().getExpired()).equals("false")) {// 已登陆且用户数有效的情况(包括:显示是否订阅、免费、下载状态、打开（详情）)
					if (hasSubscrib) { // 已订阅下载按钮正常显示:未下载 显示下载按钮;已下载显示打开按钮
						tvfreeIntro.setText(R.string.IT_YesSubscription);
						if (PackageUtils.fileIsExists2(ImageUtils.getInstance().getFolderName((Activity) context, Package, news.itunesid))) {
							stopBtn.setImageDrawable(read);
						} else {// 未下载
							stopBtn.setImageDrawable(download);
						}
						progressBar.setVisibility(View.GONE);
						img_gray.setVisibility(View.GONE);

					} else { // 未订阅
						if(news.product_status != null && news.product_status.equals("1")){
							tvfreeIntro.setText(IT_NoSubscription);
						}else{
							tvfreeIntro.setText(wait_added);
						}
						stopBtn.setImageDrawable(download);
					}
				} else {//未登录或已过期
					// When logged out, a null or empty product_status is treated as "1". For
					// example, "" becomes "1" and shows IT_NoSubscription, while "2" shows
					// wait_added.
					String product_status = news.product_status;
					if(product_status == null || product_status.equals("")){
						product_status = "1";
					}
					if(product_status != null && product_status.equals("1")){
						tvfreeIntro.setText(IT_NoSubscription);
					}else{
						tvfreeIntro.setText(wait_added);
					}
					stopBtn.setImageDrawable(download);
				}
			}
			// Whatever label was chosen above, an existing unpacked folder forces the read icon
			// and hides the progress. Otherwise loaddown draws the download state with the
			// download icon as the idle image.
			if (news != null
					&& (Package != null && (PackageUtils.fileIsExists2(ImageUtils.getInstance().getFolderName((Activity) context, Package, news.itunesid))))) {
				stopBtn.setImageDrawable(read);
				progressBar.setVisibility(View.GONE);
				img_gray.setVisibility(View.GONE);
			} else
				NewGridViewAdapter.this.loaddown(stopBtn, progressBar, downloadInfo, news, R.drawable.download, img_gray, rl_wait_added);

		}

	}
	/**
	 * Acts on a button press according to the state of the download registered under the issue
	 * title, then rebinds the grid. Each download it starts or resumes gets a new
	 * DownloadRequestCallBack, which also re-arms that issue's timer.
	 */
	private void loaddownlisten(DownloadInfo downloadInfo, final PoductJournals news, final NumberProgressBar progressBar,
			final ImageButton stopBtn, final TextView img_gray, final RelativeLayout rl_wait_added, final int reallyPosition) {
		final String name = news.title;
		final String Package = news.pkg_link;
		final String issueId = news.itunesid;
		downloadInfo = DataListUtils.getDownloadManager().getDownloadInfo(name);
		if (downloadInfo != null) {

			HttpHandler.State state = downloadInfo.getState();
			CsdnLog.e("下载状态state======================", state.toString());
			switch (state) {
			
			// SUCCESS with the archive gone from downPath re-registers the download; with the
			// archive present it shows the read icon and saves the SUCCESS state back through db.
			case SUCCESS:
				CsdnLog.e("======================", "SUCCESS");
				File myapk1 = new File(downPath + ImageUtils.getInstance().getFileName(Package));
				if (!myapk1.exists()) {
					
					// 文件不存在则重新下载
					stopBtn.setImageDrawable(re.getDrawable(R.drawable.download));
					try {
						DataListUtils.getDownloadManager().removeDownload(downloadInfo);
					} catch (DbException e) {
						e.printStackTrace();
					}
					
					try {
						DataListUtils.getDownloadManager().addNewDownload(Package, name,
								downPath + ImageUtils.getInstance().getFileName(Package), true, false,
								new DownloadRequestCallBack(downloadInfo, news, reallyPosition), issueId, news, (Activity) context);
					} catch (DbException e) {
						e.printStackTrace();
					}
					
				} else {
					stopBtn.setImageDrawable(re.getDrawable(R.drawable.read));
					progressBar.setVisibility(View.GONE);
					img_gray.setVisibility(View.GONE);
					
					if (downloadInfo != null) {

						try {
							downloadInfo.setState(HttpHandler.State.SUCCESS);
							db.saveOrUpdate(downloadInfo);
						} catch (DbException e) {
							e.printStackTrace();
						}
					}
				}
				break;
			// Pressing during WAITING stops the queued download.
			case WAITING:
				CsdnLog.e("======================", "WAITING");

				/*** 在等待中取消下载 */
				try {
					DataListUtils.getDownloadManager().stopDownload(downloadInfo);
				} catch (DbException e) {
					e.printStackTrace();
				}

				break;
			// STARTED only switches the cell to the progress view, without calling the download
			// manager.
			case STARTED:
				CsdnLog.e("======================", "STARTED");
				stopBtn.setImageDrawable(re.getDrawable(R.drawable.download));

				progressBar.setVisibility(View.VISIBLE);
				img_gray.setVisibility(View.VISIBLE);
				progressBar.setReachedBarColor(downloading_bg_color);
				progressBar.setProgressTextColor(downloading_bg_color);

				break;
			// Pressing during LOADING shows the pause icon and stops the download, so the next
			// press finds it CANCELLED and resumes it.
			case LOADING:
				CsdnLog.e("======================", "LOADING");
				stopBtn.setImageDrawable(re.getDrawable(R.drawable.pause));

				progressBar.setVisibility(View.VISIBLE);
				img_gray.setVisibility(View.VISIBLE);
				progressBar.setReachedBarColor(downloading_bg_color);
				progressBar.setProgressTextColor(downloading_bg_color);
				try {
					DataListUtils.getDownloadManager().stopDownload(downloadInfo);
				} catch (DbException e) {
					e.printStackTrace();
				}

				break;
			// A partial archive still on disk is resumed; without one the record is removed and a
			// fresh download is added.
			case CANCELLED:
				CsdnLog.e("======================", "CANCELLED");
				File filecancle = new File(downPath + ImageUtils.getInstance().getFileName(Package));
				if (filecancle.exists()) {// 文件已存在则继续下载
					try {
						DataListUtils.getDownloadManager().resumeDownload(downloadInfo,
								new DownloadRequestCallBack(downloadInfo, news, reallyPosition));
					} catch (DbException e) {
						e.printStackTrace();
					}
				} else {
					try {
						DataListUtils.getDownloadManager().removeDownload(downloadInfo);
						DataListUtils.getDownloadManager().addNewDownload(Package, name,
								downPath + ImageUtils.getInstance().getFileName(Package), true, false,
								new DownloadRequestCallBack(downloadInfo, news, reallyPosition), issueId, news, (Activity) context);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				break;
			// Handled the same way as CANCELLED: resume when the archive exists, otherwise remove
			// and add again.
			case FAILURE:// 下载失败
				CsdnLog.e("======================", "FAILURE");
				try {
					File myapk = new File(downPath + ImageUtils.getInstance().getFileName(Package));
					if (myapk.exists()) {
						CsdnLog.e("myapk.exists()======================",
								"true");
						DataListUtils.getDownloadManager().resumeDownload(downloadInfo,
								new DownloadRequestCallBack(downloadInfo, news, reallyPosition));

					} else {
						CsdnLog.e("myapk.exists()======================",
								"false");
						DataListUtils.getDownloadManager().removeDownload(downloadInfo);
						DataListUtils.getDownloadManager().addNewDownload(Package, name,
								downPath + ImageUtils.getInstance().getFileName(Package), true, false,
								new DownloadRequestCallBack(downloadInfo, news, reallyPosition), issueId, news, (Activity) context);
					}
				} catch (DbException e) {
					e.printStackTrace();
				}
				break;
			}
		} else {
			// No record for this title, so any leftover archive and folder at the target paths are
			// deleted before a new download is added.
			CsdnLog.e("downloadInfo--->======================", "downloadInfo==null");
			try {
				File myapk = new File(downPath + ImageUtils.getInstance().getFileName(Package));
				if (myapk.exists()) {
					myapk.delete();
				}
				File fileJournals = new File(downPath + ImageUtils.getInstance().getFolderName((Activity) context, Package, news.itunesid));
				if (fileJournals.exists()) {
					fileJournals.delete();
				}

				CsdnLog.e("getDownloadInfoListCount--->======", Integer.toString(DataListUtils.getDownloadManager().getDownloadInfoListCount()));
				DataListUtils.getDownloadManager().addNewDownload(Package, name,
						downPath + ImageUtils.getInstance().getFileName(Package), true, false,
						new DownloadRequestCallBack(downloadInfo, news, reallyPosition), issueId, news, (Activity) context);

			} catch (DbException e) {
				e.printStackTrace();
			}
		}

		// The grid is rebound so that loaddown redraws each cell with the state the actions above
		// produced.
		notifyDataSetChanged();
	}
	/**
	 * Draws the button and progress for the current download state only; it starts, stops or
	 * removes downloads just when a SUCCESS record has no unpacked folder.
	 */
	private void loaddown(ImageButton stopBtn, final NumberProgressBar progressBar, DownloadInfo downloadInfo, final PoductJournals news,
			int drawableId, TextView img_gray, RelativeLayout rl_wait_added) {
		final String Package = news.pkg_link;
		// Progress is a percentage of the file length: 3,000,000 of 12,000,000 bytes gives
		// 300,000,000 / 12,000,000 = 25. A length of 0 skips the division and sets 0.
		if (downloadInfo != null) {
			if (downloadInfo.getFileLength() > 0) {
				final int progress = (int) (downloadInfo.getProgress() * 100 / downloadInfo
						.getFileLength());
				progressBar.setProgress(progress);

				CsdnLog.e("下载中--->=============", Integer.toString(progress));
				
				final String issueId = news.itunesid;
				// Scheduling happens only when the issue has a live Timer and a run count of 0,
				// and the count is set to 1 right after, so later rebinds do not add more tasks.
				if (DataListUtils.getmMapTimer().get(issueId) != null
						&& DataListUtils.getmMapRunCount().get(issueId) == 0) {

					// First runs after 1 s and then every 8 s on the Timer's thread. It sends the
					// progress captured when it was scheduled to MyHandler and adds one to the run
					// count. Once the bar reads 100 it sets the count to -1, and later runs then
					// do nothing.
					DataListUtils
							.getmMapTimer()
							.get(issueId)
							.schedule(
									new TimerTask() {
										@Override
										public void run() {
											if (DataListUtils.getmMapRunCount().get(
													issueId) != -1) {
												if (progressBar.getProgress() == 100) {
													DataListUtils.getmMapRunCount().put(
															issueId, -1);

												} else {

													MyHandler.getHandler(
															(Activity) context,mNewBookStoreGridView)
															.sendEmptyMessage(progress);

													int runCount = DataListUtils
															.getmMapRunCount().get(issueId);
													runCount += 1;
													DataListUtils.getmMapRunCount().put(
															issueId, runCount);
												}
											}
										}
									}, 1000, 8 * 1000);
					DataListUtils.getmMapRunCount().put(issueId, 1); // 已安排，再刷新时不重复安排
				}
			} else
				progressBar.setProgress(0);

			HttpHandler.State state = downloadInfo.getState();
			switch (state) {
			// For STARTED, LOADING and WAITING, a null handler means no request is active, so the
			// cell shows the idle icon and hides the progress.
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

				progressBar.setReachedBarColor(downloading_bg_color);
				progressBar.setProgressTextColor(downloading_bg_color);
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

				progressBar.setReachedBarColor(downloading_bg_color);
				progressBar.setProgressTextColor(downloading_bg_color);

				break;
			// A cancelled download with its partial archive still on disk keeps the progress
			// visible in the failure color, so it reads as resumable.
			case CANCELLED:
				File filecancle = new File(downPath + ImageUtils.getInstance().getFileName(Package));
				if (filecancle.exists()) {
					stopBtn.setImageDrawable(re.getDrawable(R.drawable.download));
					progressBar.setVisibility(View.VISIBLE);
					img_gray.setVisibility(View.VISIBLE);
					progressBar.setReachedBarColor(failure_bg_color);
					progressBar.setProgressTextColor(failure_bg_color);
				} else {
					stopBtn.setImageDrawable(re.getDrawable(drawableId));
					progressBar.setVisibility(View.GONE);
					img_gray.setVisibility(View.GONE);
				}
				break;
			// A SUCCESS record without its unpacked folder under downPath is removed, so the next
			// press takes loaddownlisten's no-record branch and downloads again.
			case SUCCESS:
				if(news != null){
					File fileJournals = new File(downPath +
							ImageUtils.getInstance().getFolderName((Activity) context,news.pkg_link,news.itunesid));
					if(!fileJournals.exists()) {
						try {
							DataListUtils.getDownloadManager().removeDownload(downloadInfo);
						} catch (DbException e) {
							e.printStackTrace();
						}
						stopBtn.setImageDrawable(re.getDrawable(drawableId));
						progressBar.setVisibility(View.GONE);
						img_gray.setVisibility(View.GONE);
					}else{
						stopBtn.setImageDrawable(re.getDrawable(R.drawable.read));
						progressBar.setVisibility(View.GONE);
						img_gray.setVisibility(View.GONE);
					}
				}
				
				break;
			case WAITING:
				if (downloadInfo.getHandler() == null) {
					stopBtn.setImageDrawable(re.getDrawable(drawableId));
					progressBar.setVisibility(View.GONE);
					img_gray.setVisibility(View.GONE);
				} else {
					stopBtn.setImageDrawable(re.getDrawable(R.drawable.download));
					progressBar.setVisibility(View.VISIBLE);
					img_gray.setVisibility(View.VISIBLE);
				}

				progressBar.setReachedBarColor(from_bg_color);
				progressBar.setProgressTextColor(from_bg_color);
				break;
			case FAILURE:
				stopBtn.setImageDrawable(re.getDrawable(R.drawable.download));
				progressBar.setVisibility(View.VISIBLE);
				img_gray.setVisibility(View.VISIBLE);
				progressBar.setReachedBarColor(failure_bg_color);
				progressBar.setProgressTextColor(failure_bg_color);
				break;

			default:
				stopBtn.setImageDrawable(re.getDrawable(drawableId));
				progressBar.setVisibility(View.GONE);
				img_gray.setVisibility(View.GONE);
				break;
			}
		} else {

			// With no record the cell shows only the idle icon.
			stopBtn.setImageDrawable(re.getDrawable(drawableId));
			progressBar.setVisibility(View.GONE);
			img_gray.setVisibility(View.GONE);
		}
	}
	/**
	 * Called on success, failure and cancel. It stops the issue's Timer and stores null, so
	 * loaddown's non-null check blocks rescheduling until a new callback puts a fresh Timer in
	 * place.
	 */
	private void setCancelTimer(PoductJournals news) {
		String issueId = news.itunesid;
		// cancel定时器
		if (DataListUtils.getmMapTimer().containsKey(issueId)
				&& DataListUtils.getmMapTimer().get(issueId) != null) {
			DataListUtils.getmMapTimer().get(issueId).cancel();
			DataListUtils.getmMapTimer().put(issueId, null);
		}
	}
	/**
	 * Shows a full-screen popup with the message, centered over the activity's window. The confirm
	 * and gray buttons both just dismiss it.
	 */
	private void showInteractionDialog(String msg) {
		View vPopWindow = LayoutInflater.from(context).inflate(
				R.layout.interaction_dialog, null);
		final PopupWindow popupWindow = new PopupWindow(vPopWindow,
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
		popupWindow.update();

		TextView confirmInfo = (TextView) vPopWindow
				.findViewById(R.id.confirmDeleteInfo);
		confirmInfo.setText(msg);

		/** 确认按钮 */
		TextView confirm = (TextView) vPopWindow.findViewById(R.id.confirm);
		confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});

		/** 取消按钮 */
		TextView gray = (TextView) vPopWindow.findViewById(R.id.gray);
		gray.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});

		// 显示PopupWindow
		popupWindow.showAtLocation(
				((Activity) context).getWindow().getDecorView(), Gravity.CENTER,
				0, 0);
	}

	//启动单册购买
	private void startSingleBuyActivity(PoductJournals news, String product_id, String goods_id,
			final int reallyPosition) {
		// Any exception while building or starting the purchase screen is printed and dropped,
		// leaving the current screen as it is.
		try {

			// Static on the purchase activity, so each call replaces the last listener. After a
			// successful payment the host activity is finished only when the adapter's list holds
			// exactly one issue.
			SingleBuyActivity.SingleBuyListener mSingleBuyListener = new SingleBuyActivity.SingleBuyListener(){

				@Override
				public boolean singleBuyListener(boolean flag) {
					if(flag){//如果是支付订单成功,则finish订阅页面
						if(list.size() == 1){
							((Activity)context).finish();
						}
					}
					return true;
				}

			};
			SingleBuyActivity.mSingleBuyListener = mSingleBuyListener;

			Bundle bundle = new Bundle();
			bundle.putString("title", news.title);
			bundle.putString("price", news.price);
			bundle.putString("cover_small2x", news.cover_small2x);
			bundle.putString("goodsId", goods_id);
			bundle.putString("productId", product_id);
			bundle.putInt("reallyPosition", reallyPosition);
			Intent intent = new Intent(context, SingleBuyActivity.class);
			intent.putExtras(bundle);
			// Any dialog shown through MagazineUtils is dismissed before the purchase screen
			// opens.
			MagazineUtils.getInstance().dismissDialog();
			context.startActivity(intent);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
