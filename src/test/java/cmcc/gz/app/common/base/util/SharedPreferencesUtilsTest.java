/*
 * Checks that SharedPreferencesUtils stores boolean, int, float, long and String values under
 * their keys and gives each back unchanged. It also checks what reading an absent key gives: false
 * or an empty string from the one-argument getters, and the caller's default from the two-argument
 * ones. Robolectric supplies the Android framework the utility runs on.
 */
package cmcc.gz.app.common.base.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SharedPreferencesUtilsTest {

	@Test
	public void typedValuesAreStoredAndReadBackWithDefaults() {
		SharedPreferencesUtils.setValue("flag", true);
		SharedPreferencesUtils.setValue("count", 7);
		SharedPreferencesUtils.setValue("ratio", 0.5f);
		SharedPreferencesUtils.setValue("stamp", 1234567890123L);
		// The non-ASCII value checks that multi-byte text survives the round trip.
		SharedPreferencesUtils.setValue("name", "张三");

		assertEquals(true, SharedPreferencesUtils.getBooleanValue("flag"));
		assertEquals(7, SharedPreferencesUtils.getIntValue("count"));
		// A delta of zero demands exact equality, which holds because 0.5 is exactly representable
		// as a float.
		assertEquals(0.5f, SharedPreferencesUtils.getFloatValue("ratio"), 0f);
		assertEquals(Long.valueOf(1234567890123L), SharedPreferencesUtils.getLongValue("stamp"));
		assertEquals("张三", SharedPreferencesUtils.getStringValue("name"));

		assertEquals(false, SharedPreferencesUtils.getBooleanValue("missing"));
		assertEquals(true, SharedPreferencesUtils.getBooleanValue("missing", true));
		assertEquals("", SharedPreferencesUtils.getStringValue("missing"));
		assertEquals(9, SharedPreferencesUtils.getIntValue("missing", 9));
		assertEquals(Long.valueOf(5L), SharedPreferencesUtils.getLongValue("missing", 5L));
	}
}
