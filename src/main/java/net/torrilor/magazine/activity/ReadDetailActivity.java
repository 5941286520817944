/*
 * Displays the items of one magazine issue as swipeable pages and handles bookmarks, directory
 * jumps and ad reporting around them. onCreate injects resources and views, then runs the base
 * activity's loading steps, which must fill `infos` before setUI builds one page view per item of
 * `infos.get(0).RIModel`. Each time the ViewPager asks for a page, the adapter rebinds the
 * activity-wide view fields to that page and setView fills it: header, description, author block,
 * a body chosen by the item type, and a tail. Body text is gathered as HTML in the static `sbTemp`
 * buffer and flushed into one selectable text view whenever an inline image interrupts it or the
 * item ends. The per-position `startFlag` records whether a page's first block still needs top
 * padding. When a page is destroyed, bitmaps stored in image tags are recycled.
 */
package net.torrilor.magazine.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.ResType;
import com.lidroid.xutils.view.annotation.ResInject;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

import me.zuichu.lib.mark.MarkScrollView;
import me.zuichu.markdemo.view.MarkText2;
import me.zuichu.markdemo.view.ReadViewPager;

import net.torrilor.magazine.BookMarksPrefs;
import net.torrilor.magazine.MagazineApplication;
import net.torrilor.magazine.R;
import net.torrilor.magazine.UserDetailPrefs;
import net.torrilor.magazine.baseactivity.ReadBaseActivity;
import net.torrilor.magazine.baseactivity.StandardImageProgrammatic;
import net.torrilor.magazine.datamodel.AuthorModel;
import net.torrilor.magazine.datamodel.MediaModel;
import net.torrilor.magazine.datamodel.RssItemModel;
import net.torrilor.magazine.datamodel.RssItem_contentModel;
import net.torrilor.magazine.datamodel.RssItem_content_containMediaModel;
import net.torrilor.magazine.dataviews.MyURLSpan;
import net.torrilor.magazine.http.ExposureClickRequest;
import net.torrilor.magazine.http.PageListRequest;
import net.torrilor.magazine.utils.CsdnLog;
import net.torrilor.magazine.utils.DataListUtils;
import net.torrilor.magazine.utils.ImageUtils;
import net.torrilor.magazine.utils.ReadUtils;
import net.torrilor.magazine.utils.ToastUtils;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.commons.lang3.StringUtils;
import org.json.JSONObject;

/**
 * Registers itself as the click and touch listener for the page views; most touches on page
 * content end in showDirectory(mDailogUp).
 */
public class ReadDetailActivity extends ReadBaseActivity implements View.OnClickListener,View.OnTouchListener{
	/**
	 * Codes returned by getFlag for an item's type string. setView only builds a body for ARTICLE,
	 * IMAGE and VIDEO; the other codes, and 0 for an unknown type, get only header, description
	 * and tail.
	 */
	private final int ARTICLE_FLAG=1;
	private final int IMAGE_FLAG=2;
	private final int IMAGEVIDEO_FLAG=3;
	private final int ADIMAGE_FLAG=4;
	private final int ADIMAGEVIDEO_FLAG=5;
	private final int VIDEO_FLAG=6;
	/**
	 * Static, so one value is shared by every instance; init sets it to 0, and onResume and
	 * onPageSelected keep it at the pager's current position. Bookmark toggling and the directory
	 * launch read the item at this index.
	 */
	private static int currentIndex=0;//当前view id
	/**
	 * Static HTML buffer that spliceTempContent appends to and addTempContent empties after
	 * turning it into a text view; text left in it would show up in the next text block built.
	 */
	private static StringBuffer sbTemp = new StringBuffer();
	@ResInject(id = R.color.CaptionBackground, type = ResType.Color) private int CaptionBackground;
	@ResInject(id = R.string.IT_baiwei, type = ResType.String)          private String IT_baiwei;
	@ResInject(id = R.string.IT_chanpin, type = ResType.String)         private String IT_chanpin;
	@ResInject(id = R.string.IT_fengmianbaodao, type = ResType.String)  private String IT_fengmianbaodao;
	@ResInject(id = R.string.IT_guanli, type = ResType.String)          private String IT_guanli;
	@ResInject(id = R.string.IT_jishu, type = ResType.String)           private String IT_jishu;
	@ResInject(id = R.string.IT_yidong, type = ResType.String)          private String IT_yidong;
	@ResInject(id = R.string.IT_yunjisuan, type = ResType.String)       private String IT_yunjisuan;
	@ResInject(id = R.string.IT_zixun, type = ResType.String)           private String IT_zixun;
	@ResInject(id = R.string.add_bookmarks, type = ResType.String)      private String add_bookmarks;
	@ResInject(id = R.string.delete_bookmarks, type = ResType.String)   private String delete_bookmarks;
	@ResInject(id = R.color.black, type = ResType.Color)                private int black;
	@ResInject(id = R.color.login_line_color, type = ResType.Color)     private int content_color;
	@ResInject(id = R.color.shenhui, type = ResType.Color)              private int shenhui;
	@ResInject(id = R.color.section_title_new, type = ResType.Color)    private int title_color;
	@ResInject(id = R.color.white, type = ResType.Color)                private int white;
	@ViewInject(R.id.vPager)  protected ReadViewPager viewPager;
	@ViewInject(R.id.Read)    protected RelativeLayout RLayout;
	@ViewInject(R.id.ivbookmarks) protected ImageView ivbookmarks;
	@ViewInject(R.id.DailogUp)    protected RelativeLayout mDailogUp;
	@ViewInject(R.id.RLBack)      protected RelativeLayout RLBack;
	@ViewInject(R.id.RLDirectory) protected RelativeLayout RLDirectory;
	@ViewInject(R.id.name)        protected TextView TvTitle;
	@ResInject(id = R.drawable.bookmarks_yes, type = ResType.Drawable)  private Drawable bookmarks_yes;
	@ResInject(id = R.drawable.bookmarks, type = ResType.Drawable)      private Drawable bookmarks_no;
	/**
	 * Starts as the view injected from R.layout.read, but instantiateItem replaces it with the
	 * scroll view of the last page it built, and addTempContent passes that one to each text
	 * block.
	 */
	@ViewInject(R.id.ScrollViewRead) protected MarkScrollView ScrollViewRead;
	private AlertDialog dialog;
	/**
	 * One request object serves every page; callers set the issue, link and event type right
	 * before each first() call, 0 for an exposure and 1 for a click.
	 */
	private ExposureClickRequest mExposureClickRequest=new ExposureClickRequest(MagazineApplication.mQueue);
	private  Activity mActivity;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.read);
		// Injection has to come first because init, setViewListener and setUI touch injected views
		// and resources.
		ViewUtils.inject(this);
		init();
		// setViewListener and setUI both read `infos`, so the loading steps from the base activity
		// have to run before them; setUI calls infos.size() with no null check.
		getInfo();
		initData();
		setViewListener();
		// setViewListener has already registered the page-change listener, so when setUI moves the
		// pager to a saved position the bookmark icon and exposure logic run for that page too.
		setUI();
		MobclickAgent.updateOnlineConfig(this);
		MobclickAgent.openActivityDurationTrack(false);
	}
	private void init() {
		mActivity=this;
		MagazineApplication.getInstance().addActivity(mActivity);
		// Clears the index left over from a previous instance, since the field is static.
		currentIndex=0;
	}
	@Override
	public void onResume() {
		super.onResume();
		// The static index may have been changed by another instance in between, so it is read
		// back from this pager.
		currentIndex=viewPager.getCurrentItem();
		MobclickAgent.onPageStart(TAG);
		MobclickAgent.onResume(this);
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(TAG);
		MobclickAgent.onPause(this);
	}
	@Override
	public void onStop() {
		super.onStop();
		// Dropping the dialog on stop keeps it from outliving the visible window; the null check
		// makes repeated stops harmless.
		if(dialog!=null){
			dialog.dismiss();
			dialog=null;
		}
	}
	/**
	 * Toggles the bookmark for the item shown at currentIndex. The stored flag is the string
	 * "true" when the item is already bookmarked; in that case the flag is cleared, the entry is
	 * deleted and the empty icon is shown, and otherwise all three are done the other way. Items
	 * with a null or empty title cannot be bookmarked, and tapping does nothing.
	 */
	@OnClick(R.id.ivbookmarks)
	public void onBookmarksClick(View view){
		String title=infos.get(0).RIModel.get(currentIndex).getTitle();
		if(title!=null&&!title.equals("")){
			if(BookMarksPrefs.getInstance().isBookMarksFlagFortitle(title,fileName).equals("true")){
				ivbookmarks.setImageDrawable(bookmarks_no);
				BookMarksPrefs.getInstance().setBookMarksFalseFlagFortitle(title,fileName);
				BookMarksPrefs.getInstance().deleteBookMarks(title,fileName);
				ToastUtils.show(mActivity, delete_bookmarks);
			}else{
				ivbookmarks.setImageDrawable(bookmarks_yes);
				BookMarksPrefs.getInstance().setBookMarksTrueFlagFortitle(title,fileName);
				BookMarksPrefs.getInstance().addBookMarks(title,fileName);
				ToastUtils.show(mActivity, add_bookmarks);
			}
		}
	}
	/**
	 * Sets only the icon from the stored flag for this title and issue file; it never changes what
	 * is stored.
	 */
	private void setBookmarksStatus(String title){
		if(BookMarksPrefs.getInstance().isBookMarksFlagFortitle(title,fileName).equals("true")){
			ivbookmarks.setImageDrawable(bookmarks_yes);
		}else{
			ivbookmarks.setImageDrawable(bookmarks_no);
		}
	}
	/**
	 * Shows the bookmark icon for the first item, which is the pager's position before setUI runs.
	 * Any failure while reading the model is printed and ignored, so the icon just stays in its
	 * layout default state.
	 */
	protected void setViewListener() {
		setDailogUp(mDailogUp);
		RLBack.setOnClickListener(this);
		RLDirectory.setOnClickListener(this);
		try {
			if(infos!=null&&infos.size()>0){
				ArrayList<RssItemModel> mRIModel=infos.get(0).RIModel;
				if(mRIModel!=null&&mRIModel.size()>0){
					String title=mRIModel.get(0).getTitle();
					if(title!=null&&!title.equals("")){
						setBookmarksStatus(title);
						ivbookmarks.setVisibility(View.VISIBLE);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Only onPageSelected does work; the scroll callbacks are left empty.
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			public void onPageScrollStateChanged(int state) {
			}
			public void onPageScrolled(int idx, float positionOffset, int positionOffsetPixels) {
			}
			// On every page change the pop-up is hidden, the static index updated, and the icon
			// refreshed; the icon is hidden for items without a title.
			public void onPageSelected(int idx) {
				 mDailogUp.setVisibility(View.GONE);
				 currentIndex=idx;
				 try {
					 if(infos!=null&&infos.size()>0){
							ArrayList<RssItemModel> mRIModel=infos.get(0).RIModel;
							if(mRIModel!=null&&mRIModel.size()>0){
								String title=mRIModel.get(currentIndex).getTitle();
								if(title!=null&&!title.equals("")){
									setBookmarksStatus(title);
									ivbookmarks.setVisibility(View.VISIBLE);
								}else{
									setBookmarksStatus(title);
									ivbookmarks.setVisibility(View.GONE);
								}
								// Items of type "image" are ad pages. Each time one is selected an
								// exposure is reported, but only when the item has an image link
								// and the issue id is known; errors are printed and swallowed so
								// paging keeps working.
								if(getFlag(mRIModel.get(currentIndex).getMe_itemtype())==IMAGE_FLAG){
									//广告位--上报曝光
									try {
										String advUrl=mRIModel.get(currentIndex).getImgLink();
										if(!StringUtils.isEmpty(advUrl)&&!StringUtils.isEmpty(issueId)){
											mExposureClickRequest.setExposureClickParameter(issueId, advUrl,0);
											mExposureClickRequest.first(resultExposure);
											CsdnLog.e("IMAGE_FLAG===========advUrl",advUrl);
										}
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							}
						}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
	private void setUI() {
		// With no loaded issue nothing is built, and the pager stays without an adapter.
		if (infos.size() > 0) {
			ArrayList<View> viewList = new ArrayList<View>();
			// Inflates one page view per item up front. The adapter keeps all of them for the life
			// of the activity and only fills or clears their contents.
			for (int index = 0; index < infos.get(0).RIModel.size(); index++) {
				viewList.add(inflater.inflate(R.layout.read_item, null));
				viewList.get(index).setBackgroundColor(white);
			}
			TvTitle.setText(infos.get(0).getTitle());
			viewPager.setAdapter(new MyViewPagerAdapter(viewList));
			if (dirtitle == null){
				viewPager.setCurrentItem(0);
			}
			else {
				// When a directory title was passed in, ReadUtils.getKey maps it to an item
				// position in `infos` and the pager opens there instead of at item 0.
				int posi = ReadUtils.getInstance().getKey(dirtitle, infos);
				viewPager.setCurrentItem(posi);
			}
		}
	}
	/**
	 * Adapter over the fixed list of page views; the page object returned for a position is its
	 * view, so isViewFromObject is a plain identity check.
	 */
	public class MyViewPagerAdapter extends PagerAdapter{  
        private ArrayList<View> mListViews;  
        public MyViewPagerAdapter(ArrayList<View> mListViews) {
            this.mListViews = mListViews;
            // Marks every position as not yet having placed its first block, so the first text or
            // description on each page gets top padding.
            for(int i=0;i<infos.get(0).RIModel.size();i++){
           	 startFlag.put(i, true);//记录上翻
            }
        }  
        /**
         * Removes the page and frees the bitmaps the builders stored as view tags. It casts the
         * page object to ScrollView, so the root of R.layout.read_item has to be a ScrollView, and
         * it only looks inside the addviewObj container.
         */
        @Override  
        public void destroyItem(ViewGroup container, int position, Object object) {  
        	container.removeView(mListViews.get(position));  
    		LinearLayout ll=(LinearLayout) ((ScrollView)object).findViewById(R.id.addviewObj);
    		for(int i=0;i<ll.getChildCount() ;i++){
    			View  v=ll.getChildAt(i);
    			// Image views added straight into the container (lead and inline images) carry
    			// their decoded Bitmap as a tag. The shared default image is tagged with its
    			// SoftReference instead, so the instanceof Bitmap test skips it and it is never
    			// recycled here.
    			if(v instanceof ImageView){
    				Object o=v.getTag();
    				if(o!=null&&o instanceof Bitmap){
    					((Bitmap)o).recycle();
    					System.gc();
    				}
    			}
    			
    			// Cover and author layouts are nested views, so their images are found by id
    			// inside each child. findViewById returns null when the id is absent, and the
    			// instanceof test then skips that child.
    			ImageView ImageCover =(ImageView)v.findViewById(R.id.ImageCover);
    			if(ImageCover instanceof ImageView){
    				Object o=ImageCover.getTag();
    				if(o!=null&&o instanceof Bitmap){
    					((Bitmap)o).recycle();
    					System.gc();
    				}
    			}
    			
    			ImageView viewAuth=(ImageView) v.findViewById(R.id.AuthorImage);
    			if(viewAuth instanceof ImageView){
    				Object o=viewAuth.getTag();
    				if(o!=null&&o instanceof Bitmap){
    					((Bitmap)o).recycle();
    					System.gc();
    				}
    			}
    		}  
        }  
  
        /**
         * Adds the page view and rebuilds its contents each time it is instantiated. The
         * activity-wide view fields (tvTitle, LLayout, RLRead and the rest) are rebound to this
         * page first, because every builder called from setView writes into those fields.
         * ViewPager also instantiates neighbouring pages, so the fields point to the most recently
         * built page, which is not always the visible one.
         */
        @Override  
        public Object instantiateItem(ViewGroup container, int position) {  
			// The cached view may still be attached from an earlier instantiation; removing it
			// first lets addView accept it again.
			container.removeView(mListViews.get(position));  
			container.addView(mListViews.get(position));
			// The first five fields found here are the header views that setHeadView fills.
			tvEnglish = (TextView) mListViews.get(position).findViewById(R.id.textEnglish);
			tvChinese = (TextView) mListViews.get(position).findViewById(R.id.textChinese);
			whichPage = (TextView) mListViews.get(position).findViewById(R.id.whichPage);
			tvTitle = (TextView) mListViews.get(position).findViewById(R.id.title);
			tvSubtitle = (TextView) mListViews.get(position).findViewById(R.id.subtitle);
			tvEditor = (TextView) mListViews.get(position).findViewById(R.id.editor);
			LLayout = (LinearLayout) mListViews.get(position).findViewById(R.id.addviewObj);
			RLRead = (RelativeLayout) mListViews.get(position).findViewById(R.id.Read);
			ScrollViewRead = (MarkScrollView) mListViews.get(position).findViewById(R.id.ScrollViewRead);
			tvEnglish.setOnTouchListener(ReadDetailActivity.this);
			tvChinese.setOnTouchListener(ReadDetailActivity.this);
			tvTitle.setOnTouchListener(ReadDetailActivity.this);
			tvSubtitle.setOnTouchListener(ReadDetailActivity.this);
			tvEditor.setOnTouchListener(ReadDetailActivity.this);
			LLayout.setOnTouchListener(ReadDetailActivity.this);
			RLRead.setOnTouchListener(ReadDetailActivity.this);
			// Precondition: the item's type string must be non-null, since getFlag calls
			// equalsIgnoreCase on it.
			itemtype = getFlag(infos.get(0).RIModel.get(position).getMe_itemtype());
			try {
				// Resets the padding flag because a rebuilt page starts from an empty container
				// and needs the top padding again.
				startFlag.put(position, true);
				setView(position,itemtype);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
            // Returned as the page key; a FileNotFoundException from the builders is only printed,
            // so the page may come back partly filled.
            return mListViews.get(position);  
        }  
  
        @Override  
        public int getCount() {             
            return  mListViews.size();
        }  
        @Override  
        public boolean isViewFromObject(View view, Object object) {  
            return view==object;  
        }
        /**
         * Keeps the PagerAdapter default, which reports every page as unchanged, so
         * notifyDataSetChanged alone would not rebuild pages.
         */
        @Override  
        public int getItemPosition(Object object) {  
            return super.getItemPosition(object);  
        }  
          
    }  
	/**
	 * Appends the tail layout after the body; the index argument is not read.
	 */
	private void setTailView(int index) {
		View view =  inflater.inflate(R.layout.tail, null);
		LLayout.addView(view);
	}
	/**
	 * Builds one page's content in a fixed order: header, description, optional author block
	 * before the body, the body for the type, optional author block after it, then the tail.
	 */
	private void setView(int position, int type) throws FileNotFoundException {
		// The container may still hold views from an earlier build of this page; without clearing
		// it, content would be duplicated.
		LLayout.removeAllViews();
		setHeadView(position);
		addDescription(position);

		// A tap anywhere on the page root opens the directory pop-up.
		RLRead.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				showDirectory(mDailogUp);
			}
		});

		// `template` is a field, not a local, so for an item with no authors it keeps the value
		// set by the last page built.
		ArrayList<AuthorModel> authorModel = infos.get(0).RIModel.get(position).authorModel;
		if (authorModel.size() > 0) {
			template = authorModel.get(0).getTemplate();
		}
		// Template "begin" puts the first author's block before the body; "end" or an empty string
		// puts it after. Any other value or null shows no author block.
		switch (type) {
		case ARTICLE_FLAG:
			if (template != null && template.equals("begin")) {
				addAuthorBegin(position);
			}
			displayArticle(position);
			if (template != null && (template.equals("end") || template.equals(""))) {
				addAuthorEnd(position);
			}
			break;
		case IMAGE_FLAG:
	
			if (template != null && template.equals("begin")) {
				addAuthorBegin(position);
			}
			displayImage(position);
			if (template != null && (template.equals("end") || template.equals(""))) {
				addAuthorEnd(position);
			}
			break;
		case VIDEO_FLAG:
			if (template != null && template.equals("begin")) {
				addAuthorBegin(position);
			}
			displayVideo(position);
			if (template != null && (template.equals("end") || template.equals(""))) {
				addAuthorEnd(position);
			}
			break;
		default:
			break;
		}

		// Positions from the pager are never negative, so every page gets a tail except pages of
		// type "image", which show only the cover image.
		if (position >= 0&&type!=IMAGE_FLAG) {
			setTailView(position);
		}
	}

	/**
	 * Shows the item's lead image. A null name adds nothing and returns null. If the file exists
	 * under mSavePath it is decoded through ImageUtils and the bitmap is stored as the tag for
	 * destroyItem; if that fails, the shared default image is used and its SoftReference is stored
	 * as the tag. A missing file gets the default image without the extra padding. The name is
	 * returned so click handlers can open the full image.
	 */
	private String addImageViewOut(ImageView IV,int index, String name) throws FileNotFoundException {
		if (name != null) {
			File file = new File(mSavePath, name);
			try {
				// Readbits only holds the new bitmap softly; the strong references that keep it
				// alive are the view's image and its tag.
				if (file.exists()) {
					Readbits = new SoftReference<Bitmap>(ImageUtils.getInstance().CompressImageViewDouble(ReadDetailActivity.this, name, packageUrl,true));
					if(Readbits!=null&&Readbits.get()!=null){
						IV.setImageBitmap(Readbits.get());
						IV.setTag(Readbits.get());
					}else if(DataListUtils.getDefaultbmp()!=null&&DataListUtils.getDefaultbmp().get()!=null){
						IV.setImageBitmap(DataListUtils.getDefaultbmp().get());
						IV.setTag(DataListUtils.getDefaultbmp());
					}
					// The 40px top padding only applies when the file exists; placeholder and
					// empty views keep their own padding.
					IV.setPadding(12, 40, 12, 0);
				} else {
					if(DataListUtils.getDefaultbmp()!=null&&DataListUtils.getDefaultbmp().get()!=null){
						IV.setImageBitmap(DataListUtils.getDefaultbmp().get());
						IV.setTag(DataListUtils.getDefaultbmp());
					}
				}
				IV.setAdjustViewBounds(true);
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			LLayout.addView(IV);
			// A lead image is the page's first block, so text after it no longer gets the extra
			// top padding.
			startFlag.put(index, false);//记录上翻
		}
		// Returns the name it was given, null included.
		return name;
	}

	/**
	 * Shows the inline image of a body line, read from that line's first contained media entry. It
	 * follows the same decode-or-default rules as addImageViewOut but uses no top padding and does
	 * not touch startFlag. If the decoded bitmap is null, no image or tag is set. Any other
	 * exception is caught by the outer block, which can skip adding the view.
	 */
	private String addImageViewIn(ImageView IV ,int index,int lineIndex) throws FileNotFoundException {
		String name = infos.get(0).RIModel.get(index).me_content.get(lineIndex).containMediaModel.get(0).getImageUrl();
		// Strips every ".thumb.jpg" occurrence so the full-size file is loaded; for example
		// "fig1.thumb.jpg" becomes "fig1". StringUtils.replace passes a null name through as null.
		name=StringUtils.replace(name, ".thumb.jpg", "");
		if (name != null) {
			try {
				File file = new File(mSavePath, name);
				try {
					if (file.exists()) {
						Readbits =  new SoftReference<Bitmap>(ImageUtils.getInstance().CompressImageViewDouble(ReadDetailActivity.this, name, packageUrl,true));
						if(Readbits!=null&&Readbits.get()!=null){
							IV.setTag(Readbits.get());
							IV.setImageBitmap(Readbits.get());
						}
					} else {
						if(DataListUtils.getDefaultbmp()!=null&&DataListUtils.getDefaultbmp().get()!=null){
							IV.setImageBitmap(DataListUtils.getDefaultbmp().get());
							IV.setTag(DataListUtils.getDefaultbmp());
						}
					}
					IV.setAdjustViewBounds(true);
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				}
				IV.setPadding(12, 0, 12, 0);
				LLayout.addView(IV);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return name;
	}

	/**
	 * Caption under the lead image, taken from the item's first media entry; a null caption adds
	 * nothing.
	 */
	private void addCaptionOut(int index) {
		String caption = null;
		caption = infos.get(0).RIModel.get(index).media.get(0).getCaption();
		if (caption != null) {
			TextView tvCaption = new TextView(this);
			tvCaption.setPadding(14, 4, 14, 6);
			tvCaption.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
			tvCaption.setTextColor(CaptionBackground);
			tvCaption.setGravity(android.view.Gravity.CENTER_HORIZONTAL);
			tvCaption.setText(caption);
			LLayout.addView(tvCaption);
		}
	}

	/**
	 * Caption for an inline image, from that line's first contained media entry; a null caption
	 * adds nothing. It has slightly less vertical padding than the lead caption.
	 */
	private void addCaptionIn(int index,int lineIndex) {
		String caption = null;
		caption = infos.get(0).RIModel.get(index).me_content.get(lineIndex).containMediaModel.get(0).getCaption();
		if (caption != null) {
			TextView tvCaption = new TextView(this);
			tvCaption.setPadding(14, 2, 14, 3);
			tvCaption.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
			tvCaption.setTextColor(CaptionBackground);
			tvCaption.setGravity(android.view.Gravity.CENTER_HORIZONTAL);
			tvCaption.setText(caption);
			LLayout.addView(tvCaption);
		}
	}
	/**
	 * 处理文本内容
	 * @param index
	 * @param lineIndex
	 */
	private void spliceTempContent(int index,int lineIndex) {
		// Appends one body line to sbTemp as HTML for the next addTempContent call. A line with
		// front "bold" is wrapped in a font tag; any other front value, or null, gives plain text.
		boolean titleBoldFlag=false;
		RssItem_contentModel mRssItem_contentModel=infos.get(0).RIModel.get(index).me_content.get(lineIndex);
		String front = mRssItem_contentModel.getFront();
		if (front != null && front.equals("bold")) {
			titleBoldFlag=true;
		}
		// Surrounding whitespace is trimmed because the <br /> tags added below control the line
		// breaks.
		String mContent = mRssItem_contentModel.getContent().trim();
		if(startFlag.get(index) && lineIndex==0) {
			sbTemp.append("\n");
			startFlag.put(index, false);
		}
		String sourceContent;
		// For example, content " Hi " that is not bold is appended as "<br />Hi<br />".
		if(titleBoldFlag)sourceContent="<br /><font color= 'black' type='bold'>"+mContent+"</font><br />";
		else sourceContent="<br />"+mContent+"<br />";
		sbTemp.append(sourceContent);
	}
	

	/**
	 * Maps the stored font setting to a size in sp: "small" is 14, "middle" 17, "large" 20. Any
	 * other value, null included, falls back to 17.
	 */
	private int getTextSize() {
		int textFontSizeInt = 17;
		String textFontSize = UserDetailPrefs.getTextFontSizeSet();
		if ("small".equals(textFontSize)) {
			textFontSizeInt = 14;
		} else if ("middle".equals(textFontSize)) {
			textFontSizeInt = 17;
		} else if ("large".equals(textFontSize)) {
			textFontSizeInt = 20;
		}
		return textFontSizeInt;
	}
	/**
	 * 处理整个段落
	 */
	private void addTempContent() {
		View view =  inflater.inflate(R.layout.activity_main_readdetail2, null);
		MarkText2 mt =(MarkText2) view.findViewById(R.id.mt);
		RelativeLayout rl_root = (RelativeLayout) view.findViewById(R.id.rl_root);
		MarkScrollView msv= (MarkScrollView) view.findViewById(R.id.msv);
		// The root layout, pop-up, scroll views and pager are handed over so the text view can
		// handle its own selection and note gestures inside this page and close the pop-up.
		mt.setRootView(rl_root);//让根布局MarkDirView来监听点击笔记本等事件
		mt.setDailogUp(mDailogUp);
		mt.setScrollView(msv);
		mt.setCanEdit(false);
		mt.setReadViewPager(viewPager);
		mt.setScrollViewRead(ScrollViewRead);
		// Takes the title from tvTitle, which was filled by setHeadView for the page being built.
		String title = tvTitle.getText().toString();
		mt.setTitle(title);
		mt.setDescription("众多好书尽在程序员杂志");
		mt.setDescription2("众多好书尽在程序员杂志");
		mt.setName(infos.get(0).getTitle());
		// Decodes a fresh thumbnail for every text block built.
		mt.setBitmap(getThumbnailBitmap());
		
		ReadUtils.getInstance().setMarkTextIsSelectable2(mt, black,  getTextSize());
		
		// Entities are unescaped before parsing, so escaped markup becomes real tags; for example
		// "&lt;b&gt;x&lt;/b&gt;" is rendered as bold x.
		String xml = StringEscapeUtils.unescapeXml(sbTemp.toString());
		mt.setText(Html.fromHtml(xml));
		setLinkEvent(mt);
		mt.setTextColor(content_color);
		mt.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showDirectory(mDailogUp);
			}
		});
		LLayout.addView(view);
		// Empties the shared buffer so the next run of lines starts clean.
		sbTemp.replace(0, sbTemp.length(), "");
	}
	/**
	 * Replaces each URLSpan from the HTML with a MyURLSpan bound to this activity, so link taps go
	 * through MyURLSpan.
	 */
	private void setLinkEvent(MarkText2 mt) {
		  // LinkMovementMethod is what sends taps inside the text to the clickable spans.
		  mt.setMovementMethod(LinkMovementMethod.getInstance());  
		  mt.setClickable(false);
		  CharSequence text = mt.getText();
		  if (text instanceof Spannable) {
			 int end = text.length();
			 Spannable sp = (Spannable) mt.getText();
		     URLSpan[] urls = sp.getSpans(0, end, URLSpan.class);
		     SpannableStringBuilder style = new SpannableStringBuilder(text);
		     // clearSpans removes every span in the copy, formatting included, and only the link
		     // ranges are added back, at their original start and end.
		     style.clearSpans();//should clear old spans
		     for(URLSpan url : urls){
		    	 MyURLSpan myURLSpan = new MyURLSpan(mActivity,url.getURL());
		         style.setSpan(myURLSpan, sp.getSpanStart(url),sp.getSpanEnd(url), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		     }
		     mt.setText(style);
		  }
	}
	private void addContent(int index, int lineIndex) {
        TextView tvContent = new TextView(this);
        StringBuffer sbContent = new StringBuffer();
        boolean titleBoldFlag=false;
        RssItem_contentModel mRssItem_contentModel=infos.get(0).RIModel.get(index).me_content.get(lineIndex);
        String front = mRssItem_contentModel.getFront();
        if (front != null && front.equals("bold")) {
        	tvContent.getPaint().setFakeBoldText(true);// 设置中等字体
        	titleBoldFlag=true;
        }
        String mContent = mRssItem_contentModel.getContent();
        sbContent.append(mContent);
        ReadUtils.getInstance().setTextIsSelectable(tvContent , black);
        if(startFlag.get(index) && lineIndex==0) {
        	tvContent.setPadding(0, 40, 0, 0);
            startFlag.put(index, false);
        } else {
        	tvContent.setPadding(0, 14, 0, 3);
        }
        if(titleBoldFlag) tvContent.setText(sbContent.toString());
        else	tvContent.setText(sbContent.toString()+"\n");
        tvContent.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        tvContent.setTextColor(content_color);
        tvContent.setOnTouchListener(this);
        LLayout.addView(tvContent);
	}

	/**
	 * Adds the item description as selectable text; a null or empty description adds nothing.
	 */
	private void addDescription(int index) {
		String description = null;
		description = infos.get(0).RIModel.get(index).getDescription();
		if (description != null && !description.equals("")) {
			TextView tvDescription = new TextView(this);
			ReadUtils.getInstance().setTextIsSelectable(tvDescription , black);
			// The description is placed right after the header, so on a freshly built page it
			// takes the 40px top padding and clears the flag.
			if (startFlag.get(index)) {
				tvDescription.setPadding(14, 40, 14, 0);
				startFlag.put(index, false);
			} else {
				tvDescription.setPadding(14, 3, 14, 3);
			}
			tvDescription.setText(description);
			tvDescription.setOnTouchListener(this);
			LLayout.addView(tvDescription);

		}
	}

	/**
	 * Adds the first author's name, profile and photo before the body. Items with no authors add
	 * nothing. The photo is decoded through ImageUtils with its last argument false, unlike the
	 * content images, and stored as the tag so destroyItem can recycle it.
	 */
	private void addAuthorBegin(int index) throws FileNotFoundException {
		String authorName = null;
		String authorProfile = null;
		String photoSmall = null;
		ArrayList<AuthorModel> authorModel = infos.get(0).RIModel.get(index).authorModel;
		if (authorModel.size() > 0) {
			photoSmall = authorModel.get(0).getPhotoSmall();
			View view =  inflater.inflate(R.layout.read_author, null);
			TextView tvAuthorName = (TextView) view.findViewById(R.id.Authorname);
			TextView tvAuthorProfile = (TextView) view.findViewById(R.id.AuthorIntroduction);
			ImageView image = (ImageView) view.findViewById(R.id.AuthorImage);
			authorName = authorModel.get(0).getAuthorName();
			authorProfile = authorModel.get(0).getAuthorProfile();
			try {
				// If decoding fails, the error is printed and the block is still added with no
				// photo.
				Readbits =  new SoftReference<Bitmap>(ImageUtils.getInstance().CompressImageViewDouble(ReadDetailActivity.this, photoSmall, packageUrl,false));
				if(Readbits!=null&&Readbits.get()!=null){
					image.setTag(Readbits.get());
					image.setImageBitmap(Readbits.get()); 
				}				
			} catch (IOException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			}
			tvAuthorName.setText(authorName);
			tvAuthorProfile.setText(authorProfile);
			tvAuthorProfile.setTextSize(TypedValue.COMPLEX_UNIT_SP , 9 );
			LLayout.addView(view);
			// Since the author block comes before the body, the first text line after it gets no
			// leading newline.
			startFlag.put(index, false);
		}
	}

	/**
	 * Adds the first author's block after the body, followed by a divider from R.layout.red_line.
	 * It uses the same decode rules as addAuthorBegin but leaves startFlag alone, since the body
	 * has already been placed.
	 */
	private void addAuthorEnd(int index) throws FileNotFoundException {
		String authorName = null;
		String authorProfile = null;
		String photoSmall = null;
		ArrayList<AuthorModel> authorModel = infos.get(0).RIModel.get(index).authorModel;
		if (authorModel.size() > 0) {
			photoSmall = authorModel.get(0).getPhotoSmall();
			View view = inflater.inflate(R.layout.read_author, null);
			TextView tvAuthorName = (TextView) view.findViewById(R.id.Authorname);
			TextView tvAuthorProfile = (TextView) view.findViewById(R.id.AuthorIntroduction);
			ImageView image = (ImageView) view.findViewById(R.id.AuthorImage);
			authorName = authorModel.get(0).getAuthorName();
			authorProfile = authorModel.get(0).getAuthorProfile();
			try {
				Readbits =  new SoftReference<Bitmap>(ImageUtils.getInstance().CompressImageViewDouble(ReadDetailActivity.this, photoSmall, packageUrl,false));
				if(Readbits!=null&&Readbits.get()!=null){
					image.setTag(Readbits.get());
					image.setImageBitmap(Readbits.get()); 
				}
			} catch (IOException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			}
			tvAuthorName.setText(authorName);
			tvAuthorProfile.setText(authorProfile);
			tvAuthorProfile.setTextSize(TypedValue.COMPLEX_UNIT_SP , 9 );
			// Side padding lines the trailing block up with the text; the begin variant does not
			// set it.
			view.setPadding(14, 0, 14, 0);
			LLayout.addView(view);

			View redLine = inflater.inflate(R.layout.red_line, null);
			redLine.setPadding(0, 20, 0, 0);
			LLayout.addView(redLine);
		}
	}

	/**
	 * Builds an article body. A lead image is shown when the first media entry has a non-empty
	 * type; then the body lines are walked, with text runs merged into single text blocks and
	 * inline images placed between them.
	 */
	private void displayArticle(int index) throws FileNotFoundException {
		String mType = null;
		ArrayList<MediaModel> media = infos.get(0).RIModel.get(index).media;
		if (!media.equals("") && media != null && media.size() > 0) {
			mType = media.get(0).getType();
			if (mType != null && !mType.equals("")) {
				ImageView IV = new ImageView(this);
				final String name = media.get(0).getImageUrl();
				addImageViewOut(IV, index, name);
				addCaptionOut(index);
				final int whichItem=index;
				IV.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						String mActivityType=null;
						String mActivityUrl=null;
						// The handler reads the model when tapped rather than capturing values,
						// and calls startWhichActivity with the type, the URL for video or link
						// types, and the caption only for links.
						MediaModel mMediaModel=infos.get(0).RIModel.get(whichItem).media.get(0);
						mActivityType = mMediaModel.getType();
						if (mActivityType.equals("video") || mActivityType.equals("link")) {
							mActivityUrl = mMediaModel.getUrl();
						}
						String mActivityCaption=null;
						if (mActivityType.equals("link")) 
							mActivityCaption = mMediaModel.getCaption();
						startWhichActivity(name, mActivityType, mActivityUrl,
								mActivityCaption);
					}
				});
			}
		}
		ArrayList<RssItem_contentModel> me_content = infos.get(0).RIModel.get(index).me_content;
		boolean isDisplayImage = false;
		for (int i = 0; i < me_content.size(); i++) {
			List<RssItem_content_containMediaModel> containMediaModel = me_content.get(i).containMediaModel;
			isDisplayImage = false;
			// A line counts as text when its media list is null or empty; such lines only go into
			// the buffer.
			if (containMediaModel==null||containMediaModel.size() == 0) {
				spliceTempContent(index, i);
			} else {
				isDisplayImage = true;
				// Flushes the pending text first so the image appears after the text that came
				// before it.
				addTempContent();
				ImageView IV = new ImageView(this);
				final String name = addImageViewIn(IV, index, i);
				addCaptionIn(index, i);
				final int whichItem=index;
				final int whichLineContent=i;
			 	IV.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						String mActivityType=null;
						String mActivityUrl=null;
						RssItem_content_containMediaModel mRssItem_content_containMediaModel=infos.get(0).RIModel.get(whichItem).me_content.get(whichLineContent).containMediaModel.get(0);
						// defaultString turns a null type into "", so a tap on such an image opens
						// nothing.
						mActivityType = StringUtils.defaultString(mRssItem_content_containMediaModel.getType());
						if (mActivityType.equals("video")
								|| mActivityType.equals("link")) {
							mActivityUrl = mRssItem_content_containMediaModel.getUrl();
						}
						String mActivityCaption = null;
						if (mActivityType.equals("link")) {
							mActivityCaption = mRssItem_content_containMediaModel.getCaption();
						}
						startWhichActivity(name, mActivityType, mActivityUrl,
								mActivityCaption);
					}
				});
			}
			// When the last line is an image, the buffer was already flushed before it, so only a
			// trailing text line needs this final flush.
			if(!isDisplayImage && i == me_content.size()-1){
				addTempContent();
			}
		}
	}

	/**
	 * Routes a media tap by type: "image" opens the full image viewer with the storage path,
	 * package and file name; "video" opens the video player with the URL; "link" hands the URL and
	 * caption to copyCodeDialog. Any other type does nothing.
	 */
	private void startWhichActivity(String name, String mActivityType,
			String mActivityUrl, String mActivityCaption) {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		if (mActivityType.equals("image")) {
			bundle.putString("mSavePath", mSavePath);
			bundle.putString("packageUrl", packageUrl);
			bundle.putString("name", name);
			bundle.putString("from", "image");
			intent.putExtras(bundle);
			intent.setClass(ReadDetailActivity.this,StandardImageProgrammatic.class);
			startActivity(intent);
		} else if (mActivityType.equals("video")) {
			bundle.putString("url", mActivityUrl);
			intent.putExtras(bundle);
			intent.setClass(ReadDetailActivity.this, DisplayVedioActivity.class);
			startActivity(intent);
		} else if (mActivityType.equals("link")) {
			copyCodeDialog(mActivityUrl, mActivityCaption);
		}
	}
	/**
	 * Builds an "image" page: a single cover image whose file name comes from status, replaced by
	 * page when that is non-null. A missing file still adds the cover layout, with no image.
	 */
	private void displayImage(int index) throws FileNotFoundException {
		String imageName = null;
		final RssItemModel mRssItemModel = infos.get(0).RIModel.get(index);
		if (mRssItemModel.getstatus() != null) {
			imageName = mRssItemModel.getstatus();
		}
		if (mRssItemModel.getPage() != null) {
			imageName = mRssItemModel.getPage();
		}
		final String name = imageName;
		File file = new File(mSavePath, name);
		View view =  inflater.inflate(R.layout.cover, null);
		ImageView IView =(ImageView) view.findViewById(R.id.ImageCover);
		if (file.exists()) {
			try {
				// ReadUtils.CompressImageView can return the shared default reference, which the
				// tag check on the next lines tells apart.
				Readbits = ReadUtils.getInstance().CompressImageView(mActivity,IView, name, mSavePath);
				if(Readbits!=null&&Readbits.get()!=null){
					IView.setImageBitmap(Readbits.get());
					IView.setTag(Readbits==DataListUtils.getDefaultbmp()?Readbits:Readbits.get());//共用的默认图不随页面回收
				}else{
					SoftReference<Bitmap> bm= DataListUtils.getDefaultbmp();
					if(bm!=null){
						IView.setImageBitmap(DataListUtils.getDefaultbmp().get());
						IView.setTag(DataListUtils.getDefaultbmp());
					}
				}
			} catch (IOException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			}
		}
		// The click handler below reuses one Bundle across taps; every key it reads is written
		// again before each launch.
		LLayout.addView(view);
		final Bundle bundle = new Bundle();
		IView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				//广告位--上报点击
				String advUrl=mRssItemModel.getImgLink();
				// A click is reported only for an http or https link and a known issue id; the
				// page-selection exposure report only checks that the link is non-empty.
				if(isValidUrl(advUrl)&&!StringUtils.isEmpty(issueId)){
					mExposureClickRequest.setExposureClickParameter(issueId, advUrl, 1);
					mExposureClickRequest.first(resultExposure);
				}
				// Without a valid link the cover opens in the full image viewer marked "adv"; with
				// one it opens in WebActivity under the fixed title.
				if(!isValidUrl(advUrl)){
					Intent intent = new Intent();
					bundle.putString("mSavePath", mSavePath);
					bundle.putString("packageUrl", packageUrl);
					bundle.putString("name", name);
					bundle.putString("from", "adv");
					intent.putExtras(bundle);
					intent.setClass(ReadDetailActivity.this, StandardImageProgrammatic.class);
					startActivity(intent);
				}else{
					CsdnLog.e(TAG+"onClick===============advUrl",advUrl);
					Intent intent=new Intent();
					bundle.putString("url", advUrl);
					bundle.putString("title", "广告");
					intent.putExtras(bundle);
					intent.setClass(ReadDetailActivity.this,WebActivity.class);
					startActivity(intent);

				}
			}
		});
	}                                           
	/**
	 * True only for a non-empty value that URLUtil sees as http or https; a bare file name, for
	 * instance, gives false. Any exception also gives false.
	 */
	private boolean isValidUrl(String advUrl) {
		boolean valid=false;
		try {
			valid=!StringUtils.isEmpty(advUrl)&&(URLUtil.isHttpUrl(advUrl)||URLUtil.isHttpsUrl(advUrl));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return valid;
	}

	/**
	 * Builds a video item: a lead image that starts playback of the first media entry's URL when
	 * tapped, shown only when that entry's type is exactly "video", followed by the same text and
	 * inline image walk as displayArticle.
	 */
	private void displayVideo(int index) throws FileNotFoundException {
		String mType = null;
		final ArrayList<MediaModel> media = infos.get(0).RIModel.get(index).media;
		if (!media.equals("") && media != null && media.size() > 0) {
			mType = media.get(0).getType();
			if (mType != null && !mType.equals("") && mType.equals("video")) {
				ImageView IV = new ImageView(this);
				final String name = media.get(0).getImageUrl();
				addImageViewOut(IV, index, name);
				addCaptionOut(index);
				final Bundle bundle = new Bundle();
				IV.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						Intent intent = new Intent();
						// The URL is read from the media list when tapped.
						bundle.putString("url", media.get(0).getUrl());
						intent.putExtras(bundle);
						intent.setClass(ReadDetailActivity.this,DisplayVedioActivity.class);
						startActivity(intent);
					}
				});
			}
		}
		// The list is captured as final so each inline image's handler can read its own line by
		// index when tapped.
		final ArrayList<RssItem_contentModel> me_content = infos.get(0).RIModel.get(index).me_content;
		boolean isDisplayImage =false;
		for (int i = 0; i < me_content.size(); i++) {
			final List<RssItem_content_containMediaModel> containMediaModel = me_content.get(i).containMediaModel;
			isDisplayImage = false;
			if (containMediaModel==null||containMediaModel.size() == 0) {
				spliceTempContent(index, i);
			} else {
				isDisplayImage = true;
				addTempContent();
				ImageView IV = new ImageView(this);
				final String name = addImageViewIn(IV, index, i);
				addCaptionIn(index, i);
				final int whichLineContent=i;
				IV.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						String mActivityType=null;
						String mActivityUrl=null;
						RssItem_content_containMediaModel mRssItem_content_containMediaModel=me_content.get(whichLineContent).containMediaModel.get(0);
						mActivityType=StringUtils.defaultString(mRssItem_content_containMediaModel.getType());
						if(mActivityType.equals("video")||mActivityType.equals("link")){
							mActivityUrl=mRssItem_content_containMediaModel.getUrl();
						}
						String mActivityCaption=null;
						if(mActivityType.equals("link")){
							mActivityCaption=mRssItem_content_containMediaModel.getCaption();
						}
						startWhichActivity(name,mActivityType, mActivityUrl, mActivityCaption);
					}
				});
			}
			if(!isDisplayImage && i == me_content.size()-1){
				addTempContent();
			}
		}
	}
	@SuppressLint("SetJavaScriptEnabled")
	private void copyCodeDialog(String name,String caption) {
		String htmlPath = "file:///"+ImageUtils.getInstance().getMagazPath()+"/"+ ImageUtils.getInstance().getFolderName(mActivity, packageUrl, issueId);
		if(name!=null){
			try {
				// ReadUtils.readLocalFile looks the file up under mSavePath.
				String data = ReadUtils.getInstance().readLocalFile(name,mSavePath);
				Intent intent = new Intent(mActivity,CodeViewActivity.class);
				intent.putExtra("htmlPath", htmlPath);
				intent.putExtra("code", data);
				startActivity(intent);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Case-insensitive match of an item type to a flag, so "Article" and "ARTICLE" both give
	 * ARTICLE_FLAG; unknown strings give 0.
	 */
	private int getFlag(String type) {
		int flag = 0;
		if (type.equalsIgnoreCase("article")) {
			flag = ARTICLE_FLAG;
		} else if (type.equalsIgnoreCase("image")) {
			flag = IMAGE_FLAG;
		} else if (type.equalsIgnoreCase("imageVideo")) {
			flag = IMAGEVIDEO_FLAG;
		} else if (type.equalsIgnoreCase("adImage")) {
			flag = ADIMAGE_FLAG;
		} else if (type.equalsIgnoreCase("adImageVideo")) {
			flag = ADIMAGEVIDEO_FLAG;
		} else if (type.equalsIgnoreCase("video")) {
			flag = VIDEO_FLAG;
		}
		return flag;
	}
	/**
	 * Registered on the header views, text views and page containers. Every view id reaches the
	 * same branch.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (v.getId()) {
		case R.id.mt:
		default:
				// Only the finger lift opens the directory pop-up, so a full press shows it once.
				if(event.getAction()==MotionEvent.ACTION_UP){
					showDirectory(mDailogUp);
				}
			break;
		}
		return true;//是否捕获到系统click事件,如果not catch返回false,就CALL到 activity's onTouchEvent.和onTouch
	}
	
	/*填充头部布局的内容*/
	protected void setHeadView(int position) {
		// Fills the header of the page being built: category labels, title, subtitle, editor and
		// the page counter. Empty fields are hidden instead of left blank.
		setHeadVisibleOrGone(position);
		if (position >= 0) {
			RLayout.setVisibility(View.VISIBLE);
			// The category is always shown in tvChinese. tvEnglish gets the same text only when it
			// equals one of the eight category strings; otherwise it keeps whatever text it had.
			String category = infos.get(0).RIModel.get(position).getCategory();
			if (category != null && !category.equals("")) {
				tvChinese.setText(category);
				if(category.equals((IT_zixun))){
					tvEnglish.setText(IT_zixun);
				}else if(category.equals((IT_guanli))){
					tvEnglish.setText(IT_guanli);
				}else if(category.equals((IT_baiwei))){
					tvEnglish.setText(IT_baiwei);
				}else if(category.equals((IT_yunjisuan))){
					tvEnglish.setText(IT_yunjisuan);
				}else if(category.equals((IT_fengmianbaodao))){
					tvEnglish.setText(IT_fengmianbaodao);
				}else if(category.equals((IT_yidong))){
					tvEnglish.setText(IT_yidong);
				}else if(category.equals((IT_jishu))){
					tvEnglish.setText(IT_jishu);
				}else if(category.equals((IT_chanpin))){
					tvEnglish.setText(IT_chanpin);
				}
			}

			String title = infos.get(0).RIModel.get(position).getTitle();
			if (title != null && !title.equals("")) {
				tvTitle.setVisibility(View.VISIBLE);
				tvTitle.setText(title);
				tvTitle.setTextColor(title_color);
				tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP , 20);
			} else {
				tvTitle.setVisibility(View.GONE);
			}

			String me_subTitle = infos.get(0).RIModel.get(position).getMe_subTitle();
			if (me_subTitle != null && !me_subTitle.equals("")) {
				tvSubtitle.setVisibility(View.VISIBLE);
				tvSubtitle.setText(me_subTitle);
			} else {
				tvSubtitle.setVisibility(View.GONE);
			}

			String me_editor = infos.get(0).RIModel.get(position).getMe_editor();
			if (me_editor != null && !me_editor.equals("")) {
				tvEditor.setVisibility(View.VISIBLE);
				tvEditor.setText(me_editor);
			} else {
				tvEditor.setVisibility(View.GONE);
			}
			// Counter is one-based; for example position 2 of a 12-item issue shows "3/12".
			whichPage.setText(((position + 1) + "/" + infos.get(0).RIModel.size()));
		}
	}
	/**
	 * Opens the directory and bookmarks screen for this issue. A static listener is set first, so
	 * that when a title is picked there, the choice is saved as "bookmark" for this issue file and
	 * the pager jumps to the matching item.
	 */
	@Override
	public void startDirectoryActivity() {
		DirectoryBookMarksActivity.mDirectoryBookMarksListener=new DirectoryBookMarksActivity.DirectoryBookMarksListener() {
			@Override
			public boolean directoryBookMarksListener(String title) {
				BookMarksPrefs.getInstance().setGo2DetailFormDirOrBookmark("bookmark",fileName);
				int posi = ReadUtils.getInstance().getKey(title, infos);
				viewPager.setCurrentItem(posi);
				return true;
			}
		};
		Bundle buddle = new Bundle();
		Intent intent = new Intent();
		// The current item's title is passed so the directory can mark where the reader is.
		String title=infos.get(0).RIModel.get(currentIndex).getTitle();
		buddle.putString("issueId", infos.get(0).getMe_issueId());
		buddle.putString("package", packageUrl);
		buddle.putString("title",title);
		intent.putExtras(buddle);
		intent.setClass(this,DirectoryBookMarksActivity.class);
		startActivity(intent);
	}
	/**
	 * Builds the share thumbnail from the first item's page image, named by status or by page when
	 * set. It returns null when that file does not exist.
	 */
	private Bitmap getThumbnailBitmap(){
		Bitmap bitmap=null;
		String name=null;
		final RssItemModel mRssItemModel = mRssItemModelForFirst.get(0);
		if (mRssItemModel.getstatus() != null) {
			name = mRssItemModel.getstatus();
		}
		if (mRssItemModel.getPage() != null) {
			name = mRssItemModel.getPage();
		}		
		File file = new File(mSavePath, name);
		if(file.exists()){
			Bitmap bm=ImageUtils.getInstance().getImageBitmap(this, name, mSavePath, TAG, null);
			// Scales to 92 by 118 pixels; OPTIONS_RECYCLE_INPUT recycles the full decoded bitmap,
			// so only the thumbnail stays in memory.
			bitmap=ThumbnailUtils.extractThumbnail(bm, 92, 118, ThumbnailUtils .OPTIONS_RECYCLE_INPUT);
		}
		return bitmap;
	}
	/**
	 * Callback for exposure and click reports; the outcome, success or not, is ignored.
	 */
	private PageListRequest.Result<JSONObject>  resultExposure =new PageListRequest.Result<JSONObject>() {
		@Override
		public void result(boolean success, int page, JSONObject result,
				String message) {
			}
	};
}
