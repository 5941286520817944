/*
 * Stand-in for MarkText2 of the zuichu MarkDemo view package (not served by any registry): a TextView whose text
 * can be selected; the selection menu offers copy (to the clipboard) and share (an ACTION_SEND chooser with the
 * selected text, the article title and the magazine name). While the menu shows, isActionModeShow is true,
 * mActionMode holds it, the reader's bar (setDailogUp) is hidden and the reader's pager does not page.
 * No notes: setRootView, setScrollView, setScrollViewRead and setCanEdit are accepted and unused, and the
 * text share carries no image (setBitmap) nor the second blurb (setDescription2).
 */
package me.zuichu.markdemo.view;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import me.zuichu.lib.mark.MarkScrollView;
import net.torrilor.magazine.R;

public class MarkText2 extends TextView {

	public static boolean isActionModeShow = false;
	public static ActionMode mActionMode;

	private RelativeLayout dailogUp;
	private ReadViewPager readViewPager;
	private String title = "";
	private String description = "";
	private String name = "";

	public MarkText2(Context context, AttributeSet attrs) {
		super(context, attrs);
		setCustomSelectionActionModeCallback(new ActionMode.Callback() {
			@Override
			public boolean onCreateActionMode(ActionMode mode, Menu menu) {
				menu.clear();
				menu.add(Menu.NONE, R.id.tv_copy, 0, "复制");
				menu.add(Menu.NONE, R.id.tv_share, 1, "分享");
				isActionModeShow = true;
				mActionMode = mode;
				if (dailogUp != null) {
					dailogUp.setVisibility(View.GONE);
				}
				if (readViewPager != null) {
					readViewPager.setPagingEnabled(false);
				}
				return true;
			}

			@Override
			public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
				return false;
			}

			@Override
			public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
				String selected = getText().subSequence(Math.min(getSelectionStart(), getSelectionEnd()),
						Math.max(getSelectionStart(), getSelectionEnd())).toString();
				if (item.getItemId() == R.id.tv_copy) {
					ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
					clipboard.setPrimaryClip(ClipData.newPlainText(title, selected));
				} else if (item.getItemId() == R.id.tv_share) {
					Intent send = new Intent(Intent.ACTION_SEND);
					send.setType("text/plain");
					send.putExtra(Intent.EXTRA_SUBJECT, title);
					send.putExtra(Intent.EXTRA_TEXT, selected + "\n——" + name + "《" + title + "》 " + description);
					getContext().startActivity(Intent.createChooser(send, "分享"));
				} else {
					return false;
				}
				mode.finish();
				return true;
			}

			@Override
			public void onDestroyActionMode(ActionMode mode) {
				isActionModeShow = false;
				mActionMode = null;
				if (readViewPager != null) {
					readViewPager.setPagingEnabled(true);
				}
			}
		});
	}

	public void setDailogUp(RelativeLayout dailogUp) {
		this.dailogUp = dailogUp;
	}

	public void setReadViewPager(ReadViewPager readViewPager) {
		this.readViewPager = readViewPager;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setDescription2(String description2) {
	}

	public void setBitmap(Bitmap bitmap) {
	}

	public void setRootView(RelativeLayout rootView) {
	}

	public void setScrollView(MarkScrollView scrollView) {
	}

	public void setScrollViewRead(MarkScrollView scrollViewRead) {
	}

	public void setCanEdit(boolean canEdit) {
	}
}
