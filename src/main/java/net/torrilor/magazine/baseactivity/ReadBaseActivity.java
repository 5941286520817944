/*
 * Abstract base for magazine reading screens. A subclass calls onCreate(Bundle, int) to set its
 * layout, getInfo to read the package and issue extras, then initData. initData locates the issue
 * folder and loads the catalogue XML, decrypting the encrypted "me.magazine" file on first open
 * and caching the result as "magazine.xml". It then parses the XML into infos and strips leading
 * image items from the first channel. Touches go through a gesture detector that hides the panel
 * passed to setDailogUp on a vertical drag or fling. On destroy the two soft-referenced page
 * bitmaps are recycled along with the base cleanup.
 */
package net.torrilor.magazine.baseactivity;

import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.GestureDetector;
import android.view.GestureDetector.SimpleOnGestureListener;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.zuichu.markdemo.view.MarkText2;

import net.torrilor.magazine.MagazineApplication;
import net.torrilor.magazine.R;
import net.torrilor.magazine.datamodel.RssItemModel;
import net.torrilor.magazine.datamodel.RssModel;
import net.torrilor.magazine.parse.Decryption;
import net.torrilor.magazine.parse.XmlParse;
import net.torrilor.magazine.utils.ImageUtils;
import net.torrilor.magazine.utils.MagazineUtils;
import net.torrilor.magazine.utils.ToastUtils;
import net.torrilor.magazine.utils.Utils;

public abstract class ReadBaseActivity extends BaseActivity implements OnClickListener {
	protected LayoutInflater inflater;
	protected List<RssModel> infos;
	protected String TAG = "ReadBaseActivity";
	protected int itemtype = 0;
	protected String DecryptionStr = null;
	protected HashMap<Integer, Boolean> startFlag;
	protected String packageUrl = null;
	protected String issueId = null;
	protected String mSavePath = null;
	protected String template = null;//模板类型
	protected String dirtitle = null;
	protected String fileName = null;
	private GestureDetector mGestureDetector;
	private RelativeLayout DailogUpBase;

	protected RelativeLayout RLRead;
	protected TextView tvChinese,tvEnglish,tvTitle,tvSubtitle,tvEditor, whichPage;
	protected LinearLayout LLayout;
	protected SoftReference<Bitmap> Readbits = null;
	protected SoftReference<Bitmap> bitmap2 = null;

	/**
	 * 解析后第一个条目的副本
	 */
	protected ArrayList<RssItemModel> mRssItemModelForFirst = new ArrayList<RssItemModel>();
	
	/**
	 * This overload does not override Activity.onCreate; subclasses call it from their own
	 * onCreate. Because it calls BaseActivity.onCreate first, the title bar request precedes
	 * setContentView.
	 */
	protected void onCreate(Bundle savedInstanceState, int layoutResID) {
		super.onCreate(savedInstanceState);
		setContentView(layoutResID);
		if (Build.VERSION.SDK_INT > 9) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
					  .permitAll().build();
					StrictMode.setThreadPolicy(policy);
		}
		
	}
	
	protected void setDailogUp(RelativeLayout DailogUp) {
		DailogUpBase=DailogUp;
	}
	
	protected void initData() {
		// initData must run before the first touch, because dispatchTouchEvent uses the detector
		// created here.
		mGestureDetector = new GestureDetector(this, new CSDNOnGestureListener());
		// packageUrl and issueId must already be set by getInfo; the folder name is appended to
		// the magazine root to form mSavePath.
		fileName = ImageUtils.getInstance().getFolderName(this, packageUrl, issueId);
		mSavePath = ImageUtils.getInstance().getMagazPath() + fileName;
		inflater = getLayoutInflater();
		infos = new ArrayList<RssModel>();
		try {
			//没有解密后的文件就读取加密文件并解密保存
			if (!Utils.fileIsExists(fileName + "magazine.xml")) {
				String EncryptionStr = getMegazine();
				// A missing or unreadable encrypted file has already been reported by getMegazine.
				// infos then stays an empty list, so onClick ignores clicks, and startFlag stays
				// unset.
				if(EncryptionStr == null){
					return ;
				}
				DecryptionStr = Decryption.getInstance().decrypt(EncryptionStr, "TorrilorMagKey16");
				MagazineUtils.getInstance().writeFile(this,fileName + "magazine.xml", DecryptionStr);
			} else {
				DecryptionStr = MagazineUtils.getInstance().readFile(this,fileName + "magazine.xml");
			}
			// Any exception from here on is printed and swallowed, which also leaves startFlag
			// unset.
			infos = new XmlParse().doParseRss(MagazineUtils.getInstance().String2InputStream(DecryptionStr));
			// Keeps the first item before any image items are removed below.
			mRssItemModelForFirst.clear();
			mRssItemModelForFirst.add(infos.get(0).RIModel.get(0));
			ArrayList<RssItemModel> mRIModel = infos.get(0).RIModel;
			// Index 1 is checked before index 0 so that removing item 0 cannot shift a different
			// item into the checked slot. For example, [image, image, text] becomes [image, text]
			// and then [text]. The first channel needs at least two items here.
			if (mRIModel.get(1).getMe_itemtype().equalsIgnoreCase("image")) {
				mRIModel.remove(1);
			}
			if (mRIModel.get(0).getMe_itemtype().equalsIgnoreCase("image")) {
				mRIModel.remove(0);
			}
			startFlag = new HashMap<Integer, Boolean>();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 从本地文件读取加密的目录数据
	 * @throws IOException 
	 */
	protected String getMegazine() throws IOException {
		// Builds the same folder path as mSavePath; the encrypted data lives in "me.magazine"
		// inside it.
		String sdpath = ImageUtils.getInstance().getMagazPath() + fileName;
		File file = new File(sdpath, "me.magazine");
		FileInputStream inputStream = null;
		String EncryptionStr =null;
		String delete_read = this.getResources().getString(R.string.delete_read);
		// 文件不存在时提示
		if (!file.exists()) {
			ToastUtils.show(this, delete_read);
			return EncryptionStr;
		}

		try {
			inputStream = new FileInputStream(file);
			// The buffer is sized by available() and filled by one read call, then decoded as
			// UTF-8.
			byte[] bytes = new byte[inputStream.available()];
			inputStream.read(bytes);
			EncryptionStr = new String(bytes, "UTF-8");
		} catch (FileNotFoundException e) {
			ToastUtils.show(this, delete_read);
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (inputStream != null) {
				inputStream.close();
			}
		}
		return EncryptionStr;
	}

	/**
	 * 取出开启者传递过来的值
	 */
	protected void getInfo() {
		// Without extras, packageUrl, issueId and dirtitle all stay null; "Dirtitle" is optional.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			packageUrl = bundle.getString("package");
			issueId = bundle.getString("issueId");
			if (bundle.containsKey("Dirtitle")) {
				dirtitle = bundle.getString("Dirtitle");
			}
		}
	}


	@Override
	public void onClick(View v) {
		// Clicks are ignored until parsing has produced a first channel with at least one item.
		if (infos != null && infos.size() != 0) {
			if(infos.get(0).RIModel.size() <= 0){
				return ;
			}
			switch (v.getId()) {
			case R.id.RLDirectory:// 点击目录
				startDirectoryActivity();
				break;
			case R.id.RLBack:// 返回
				finish();
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 子类实现打开目录的方法
	 */
	public abstract void startDirectoryActivity();

	// 菜单键
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The menu key is consumed with no action, and back goes through
		// MagazineApplication.exitActivity instead of the default finish. Both return true, so
		// default handling does not run.
		if (keyCode == KeyEvent.KEYCODE_MENU) {
		} else if (keyCode == KeyEvent.KEYCODE_BACK) {
			MagazineApplication.getInstance().exitActivity();
		} else {
			return super.onKeyDown(keyCode, event);
		}
		return true;
	}

	/**
	 * 切换目录界面的显示
	 */
	protected void showDirectory(RelativeLayout pDailogUp) {
		System.out.println("MarkText2.isActionModeShow======"+MarkText2.isActionModeShow);
		// While a MarkText2 text selection action mode is showing, a tap does not toggle the
		// panel. On one specific device model the action mode is finished explicitly instead.
		if (!MarkText2.isActionModeShow) {
			if (pDailogUp.getVisibility() == View.VISIBLE) {
				pDailogUp.setVisibility(View.GONE);
			} else {
				pDailogUp.setVisibility(View.VISIBLE);
			}
		} else {
			String model = Build.MODEL;
			if (MarkText2.mActionMode != null&&model.equals("SM-N9108V")) {
						MarkText2.mActionMode.finish();
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		doReadDestroy();
		doBaseDestroy();
	}
	/**
	 * Applies the same guarded recycle as doBaseDestroy to both page bitmaps, nulling each
	 * reference only after it is recycled.
	 */
	protected void doReadDestroy() {
		if (Readbits!=null) {
			if (Readbits.get()!=null) {
				if (!Readbits.get().isRecycled()) {
					Readbits.get().recycle();
					Readbits=null;
				}
			}
		}
		if (bitmap2!=null) {
			if (bitmap2.get()!=null) {
				if (!bitmap2.get().isRecycled()) {
					bitmap2.get().recycle();
					bitmap2=null;
				}
			}
		}
	}
	/**
	 * 控制顶部部分的视图属性
	 */
	protected void setHeadVisibleOrGone(int which) {
		// The six header views must already be bound; each is made visible.
		tvEnglish.setVisibility(View.VISIBLE);
		tvChinese.setVisibility(View.VISIBLE);
		tvTitle.setVisibility(View.VISIBLE);
		tvSubtitle.setVisibility(View.VISIBLE);
		tvEditor.setVisibility(View.VISIBLE);
		whichPage.setVisibility(View.VISIBLE);
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Each touch goes to the detector first, and events it reports as handled do not reach
		// child views.
		return mGestureDetector.onTouchEvent(ev) ? true : super.dispatchTouchEvent(ev);
	}
	
	class CSDNOnGestureListener extends SimpleOnGestureListener {
		/**
		 * A threshold in pixels: dragging from y=500 to y=380 moves 120 and hides the panel, while
		 * a 90-pixel move does not.
		 */
		private int verticalMinDistance = 100;// 最小距离

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			// 上下滑动超过最小距离时隐藏目录
			if (e1 != null && e2 != null && (e1.getY() - e2.getY()) > verticalMinDistance) {
				DailogUpBase.setVisibility(View.GONE);
			} else if (e1 != null && e2 != null && (e2.getY() - e1.getY()) > verticalMinDistance) {
				DailogUpBase.setVisibility(View.GONE);
			}


			return false;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
								float distanceY) {
			// Applies the same rule as onFling, so a slow drag hides the panel before the finger
			// lifts.
			if (e1 != null && e2 != null && ((e1.getY() - e2.getY()) > verticalMinDistance)) {
				DailogUpBase.setVisibility(View.GONE);
			} else if (e1 != null && e2 != null && ((e2.getY() - e1.getY()) > verticalMinDistance)) {
				DailogUpBase.setVisibility(View.GONE);
			}
			return false;
		}
	}

}
