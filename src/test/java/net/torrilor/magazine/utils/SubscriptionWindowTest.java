/*
 * Builds records whose take and expiry times are Unix seconds, counted in whole days from when the
 * class loads. It checks SubscribValue's active test, the start and end pair that getTimeStartEnd
 * gives after filtering a list, and the validity text formatted for the account page.
 */
package net.torrilor.magazine.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import net.torrilor.magazine.datamodel.GlobalRecordsModel;

import org.junit.Test;

/** The package window: which records make the package shown on the account page and the "has package" flag. */
public class SubscriptionWindowTest {

	/**
	 * Seconds, not milliseconds, because the record times are Unix seconds held as strings.
	 */
	private static final long NOW = System.currentTimeMillis() / 1000;
	private static final long DAY = 86400;

	@Test
	public void aPackageIsActiveOnlyBetweenItsTakeAndExpiryTimes() {
		MagazineUtils utils = MagazineUtils.getInstance();
		assertTrue(utils.SubscribValue(day(-1), day(1)));
		assertFalse(utils.SubscribValue(day(1), day(2)));
		assertFalse(utils.SubscribValue(day(-2), day(-1)));
		// An empty take time counts as not active.
		assertFalse(utils.SubscribValue("", day(1)));
	}

	@Test
	public void theWindowJoinsOnlyTheRecordsChainedToTheCurrentOneInEitherOrder() {
		List<GlobalRecordsModel.Result> records = new ArrayList<GlobalRecordsModel.Result>();
		records.add(record(-50, -35));
		records.add(record(-40, -20));
		records.add(record(-10, 1)); // the current one
		records.add(record(1, 30));
		records.add(record(40, 50));
		records.add(record(45, 60));
		records.add(record(70, 70)); // not a time span: dropped
		// Traced: (-10,1) covers now and (1,30) starts where it ends, so the window is -10 to 30.
		// The record (-40,-20) ends ten days before that window and (40,50) starts ten days after
		// it, so neither of them joins.
		String[] window = { day(-10), day(30) };
		assertArrayEquals(window, windowOf(records));
		Collections.reverse(records);
		assertArrayEquals(window, windowOf(records));

		// When no record covers now, the window is two empty strings.
		assertArrayEquals(new String[] { "", "" }, windowOf(Arrays.asList(record(-50, -35), record(-40, -20))));
	}

	@Test
	public void theValidityTextGivesTheDatesInChinaTime() {
		// 1420041600 is 2014-12-31 16:00 UTC, which is 2015-01-01 00:00 at UTC+8. Likewise
		// 4102415999 is 2099-12-31 23:59:59 at UTC+8, so the text shows dates in China time.
		assertEquals("套餐有效期: 2015-01-01 至 2099-12-31", GlobalRecordsUtils.getInstance().String2Format2("1420041600", "4102415999"));
		// A list with no current record gives empty text.
		assertEquals("", GlobalRecordsUtils.getInstance().String2Format(new GlobalRecordsModel.Result[] { record(-50, -35) }));
	}

	private static String[] windowOf(List<GlobalRecordsModel.Result> records) {
		GlobalRecordsModel model = new GlobalRecordsModel();
		model.result = records.toArray(new GlobalRecordsModel.Result[0]);
		return GlobalRecordsUtils.getTimeStartEnd(GlobalRecordsUtils.filterGlobalRecordsPackageArray(model));
	}

	private static GlobalRecordsModel.Result record(int takeDay, int expiryDay) {
		GlobalRecordsModel.Result r = new GlobalRecordsModel.Result();
		r.take_time = day(takeDay);
		r.expired_time = day(expiryDay);
		return r;
	}

	private static String day(int days) {
		// DAY is a long, so days * DAY is computed in long and cannot overflow int.
		return String.valueOf(NOW + days * DAY);
	}
}
