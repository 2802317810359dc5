/*
 * Checks AndroidUtils settings that come from the test app.properties or their defaults. It also
 * checks the device helpers that read the fake telephony and connectivity services.
 */
package cmcc.gz.app.common.base.util;

import static cmcc.gz.app.common.base.TestSupport.setNetwork;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTelephonyManager;

@RunWith(RobolectricTestRunner.class)
public class AndroidUtilsTest {

	@Test
	public void settingsComeFromAppPropertiesOrTheirDefaults() {
		assertEquals("http://localhost:18080/bdp", AndroidUtils.getRemoteUrl());
		assertEquals("1", AndroidUtils.getExceptionFlag());
		assertEquals("cmcc.gz.demo.db", AndroidUtils.getAppDbName());
		assertEquals("appcommon/file/upload.app", AndroidUtils.getAppFileUploadUrl());
	}

	@Test
	public void deviceHelpersReadTheTelephonyAndNetworkServices() {
		Context app = RuntimeEnvironment.getApplication();
		ShadowTelephonyManager telephony = shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE));

		// With no device id, IMSI or line number set, the unique id is an empty string.
		assertEquals("", AndroidUtils.getDeviceUniqueId());
		telephony.setDeviceId("867530900000001");
		// The following steps show the order of preference: line number over IMSI over device id.
		assertEquals("867530900000001", AndroidUtils.getDeviceUniqueId());
		telephony.setSubscriberId("460011234567890");
		assertEquals("460011234567890", AndroidUtils.getIMSI());
		// This subscriber id is reported as 联通, while the one starting 310260 below gives an empty
		// name.
		assertEquals("联通", AndroidUtils.getProvidersName());
		assertEquals("460011234567890", AndroidUtils.getDeviceUniqueId());
		telephony.setLine1Number("13800000000");
		assertEquals("13800000000", AndroidUtils.getDeviceUniqueId());
		telephony.setSubscriberId("310260000000000");
		assertEquals("", AndroidUtils.getProvidersName());

		setNetwork(ConnectivityManager.TYPE_WIFI, "WIFI");
		assertEquals(AndroidUtils.NETWORKTYPE_WIFI, AndroidUtils.getNetWorkType());
		setNetwork(ConnectivityManager.TYPE_MOBILE, "MOBILE");
		telephony.setNetworkType(TelephonyManager.NETWORK_TYPE_LTE);
		// LTE is reported in the same group as 3G.
		assertEquals(AndroidUtils.NETWORKTYPE_3G, AndroidUtils.getNetWorkType());
		telephony.setNetworkType(TelephonyManager.NETWORK_TYPE_EDGE);
		assertEquals(AndroidUtils.NETWORKTYPE_2G, AndroidUtils.getNetWorkType());
		// With no active network the type is invalid and networkStatusOK is false.
		setNetwork(ConnectivityManager.TYPE_MOBILE, null);
		assertEquals(AndroidUtils.NETWORKTYPE_INVALID, AndroidUtils.getNetWorkType());
		assertEquals(false, AndroidUtils.networkStatusOK());
	}
}
