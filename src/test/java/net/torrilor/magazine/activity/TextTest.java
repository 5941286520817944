/*
 * Drives the reader end to end under Robolectric. A font size chosen from the account page must
 * reach the article text, and text selected in an article must end up on the clipboard and in a
 * share intent. Reader and Steps open the store with the lite issue and the reading screen. menu()
 * sets the selection itself and starts the view's custom action mode, instead of relying on a long
 * press.
 */
package net.torrilor.magazine.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.text.Selection;
import android.text.Spannable;
import android.util.TypedValue;
import android.view.ActionMode;
import android.view.View;

import me.zuichu.markdemo.view.MarkText2;

import net.torrilor.magazine.R;
import net.torrilor.magazine.Reader;
import net.torrilor.magazine.Steps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TextTest {

	@Test
	public void theChosenFontSizeIsTheReadersAndSelectedTextIsCopiedAndSharedWithItsArticle() throws Exception {
		BookStoreActivity store = Reader.withIssue(Steps.LITE);
		store.findViewById(R.id.tvaccount).performClick();
		// Runs the posted main-looper tasks so the account page is in place before its font-size
		// row is clicked.
		shadowOf(Looper.getMainLooper()).idle();
		store.findViewById(R.id.font_size).performClick();
		// Builds the size screen from the activity the store has just started.
		SetTextSizeActivity sizes = Reader.started(store, SetTextSizeActivity.class);
		sizes.findViewById(R.id.RL_set_text_large).performClick();
		assertEquals(View.VISIBLE, sizes.findViewById(R.id.iv_set_text_font_size_large).getVisibility());
		sizes.findViewById(R.id.RLBack).performClick();
		// The back row only finishes the screen; the chosen size is expected to carry over to the
		// reader opened below.
		assertTrue(sizes.isFinishing());

		ReadDetailActivity reader = Reader.open(store, Steps.LITE);
		((ViewPager) reader.findViewById(R.id.vPager)).setCurrentItem(1);
		// Setting the pager item queues work on the main looper; idling lets page 1 lay out its
		// text view before it is searched.
		shadowOf(Looper.getMainLooper()).idle();
		MarkText2 text = Reader.find(Reader.page(reader), MarkText2.class, null);
		// The large size is expected to be 20 sp. applyDimension converts it with the reader's own
		// display metrics, so the check holds at any density. The 0.01 delta absorbs float
		// rounding.
		assertEquals(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 20, reader.getResources().getDisplayMetrics()), text.getTextSize(), 0.01);

		// The phrase must occur in the page text, because menu() locates it with indexOf.
		String words = "用 Ctrl+R 搜索历史命令";
		menu(text, words, R.id.tv_copy);
		ClipboardManager clipboard = (ClipboardManager) reader.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals(words, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
		menu(text, words, R.id.tv_share);
		// The started intent wraps the share intent in EXTRA_INTENT, as a chooser does, so the
		// subject and text are read from the inner intent.
		Intent share = shadowOf(reader).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("命令行效率技巧", share.getStringExtra(Intent.EXTRA_SUBJECT));
		// Only the start is compared, since the shared text may carry more after the selection.
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith(words));
	}

	/** Selects the words and taps that item of the selection menu (the host's long press starts the menu asynchronously). */
	private static void menu(MarkText2 text, String words, int item) {
		// If the phrase is absent, indexOf gives -1 and the selection would start there, so the
		// caller must pass words present on the page.
		int start = text.getText().toString().indexOf(words);
		Selection.setSelection((Spannable) text.getText(), start, start + words.length());
		// Calling startActionMode with the view's own callback opens the menu at once. The long
		// press would open it asynchronously.
		ActionMode mode = text.startActionMode(text.getCustomSelectionActionModeCallback());
		// Requires the view's static isActionModeShow flag to be true once the mode has started.
		assertTrue(MarkText2.isActionModeShow);
		// The item is looked up in the menu the callback built, and handed back to that same
		// callback, as a tap on it would be.
		text.getCustomSelectionActionModeCallback().onActionItemClicked(mode, mode.getMenu().findItem(item));
	}
}
