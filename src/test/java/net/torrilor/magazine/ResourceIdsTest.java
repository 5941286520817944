package net.torrilor.magazine;

import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.Objects;

import org.junit.Test;

public class ResourceIdsTest {

	/** aapt writes the whole resource table's R into PullToRefresh's package; R.java must agree with it. */
	@Test
	public void rJavaMatchesTheResourceTableForEveryNameTheyShare() throws Exception {
		int shared = 0;
		// Nested R classes with no counterpart in the library's R are skipped, so only names both
		// tables define get compared.
		for (Class<?> type : R.class.getClasses()) {
			Class<?> table;
			try {
				table = Class.forName("com.handmark.pulltorefresh.library.R$" + type.getSimpleName());
			} catch (ClassNotFoundException e) {
				continue;
			}
			for (Field field : type.getFields()) {
				try {
					Object inTable = table.getField(field.getName()).get(null);
					// deepEquals compares styleable int[] arrays by content; plain equals would
					// compare them by identity and fail.
					assertTrue(type.getSimpleName() + "." + field.getName(), Objects.deepEquals(field.get(null), inTable));
					shared++;
				} catch (NoSuchFieldException e) {
					// a name only R.java has
				}
			}
		}
		// The floor catches a run that compares nothing, e.g. every class lookup failing and being
		// skipped.
		assertTrue(shared > 300);
	}
}
