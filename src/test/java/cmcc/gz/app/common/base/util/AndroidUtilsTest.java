package cmcc.gz.app.common.base.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.util.ReflectionHelpers;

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
		ShadowConnectivity network = new ShadowConnectivity(app);

		assertEquals("", AndroidUtils.getDeviceUniqueId());
		telephony.setDeviceId("867530900000001");
		assertEquals("867530900000001", AndroidUtils.getDeviceUniqueId());
		telephony.setSubscriberId("460011234567890");
		assertEquals("460011234567890", AndroidUtils.getIMSI());
		assertEquals("联通", AndroidUtils.getProvidersName());
		assertEquals("460011234567890", AndroidUtils.getDeviceUniqueId());
		telephony.setLine1Number("13800000000");
		assertEquals("13800000000", AndroidUtils.getDeviceUniqueId());
		telephony.setSubscriberId("310260000000000");
		assertEquals("", AndroidUtils.getProvidersName());

		network.set(ConnectivityManager.TYPE_WIFI, "WIFI");
		assertEquals(AndroidUtils.NETWORKTYPE_WIFI, AndroidUtils.getNetWorkType());
		network.set(ConnectivityManager.TYPE_MOBILE, "MOBILE");
		telephony.setNetworkType(TelephonyManager.NETWORK_TYPE_LTE);
		assertEquals(AndroidUtils.NETWORKTYPE_3G, AndroidUtils.getNetWorkType());
		telephony.setNetworkType(TelephonyManager.NETWORK_TYPE_EDGE);
		assertEquals(AndroidUtils.NETWORKTYPE_2G, AndroidUtils.getNetWorkType());
		shadowOf(network.manager).setActiveNetworkInfo(null);
		assertEquals(AndroidUtils.NETWORKTYPE_INVALID, AndroidUtils.getNetWorkType());
		assertEquals(false, AndroidUtils.networkStatusOK());
	}

	private static class ShadowConnectivity {
		final ConnectivityManager manager;

		ShadowConnectivity(Context context) {
			manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		}

		void set(int type, String typeName) {
			NetworkInfo info = ShadowNetworkInfo.newInstance(
					NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED);
			// Robolectric's NetworkInfo leaves the type name that getNetWorkType compares unset
			ReflectionHelpers.setField(info, "mTypeName", typeName);
			shadowOf(manager).setActiveNetworkInfo(info);
		}
	}
}
