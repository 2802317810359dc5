/*
 * Static helpers used across the app. Most getters read a key from app.properties through
 * PropertyUtil and fall back to a hard-coded default. The rest read device, SIM, network, screen
 * and storage state through platform services reached via BaseApplication.getInstance(). These
 * calls therefore depend on BaseApplication.onCreate having set that instance. getAppInfo collects
 * many of the getters into the map the application caches, while getDeviceUniqueId and
 * getRootDirPath combine other getters.
 */
package cmcc.gz.app.common.base.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import cmcc.gz.app.common.base.application.BaseApplication;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

public class AndroidUtils {
	private static final String TAG = "AndroidUtil";

	/**
	 * @function 检测字符串是否为空
	 * @param string
	 *            --- 字符串
	 */
	public static boolean isEmpty(String string) {
		// Whitespace-only input counts as empty: "  " trims to "" and returns true.
		if ((string == null) || (string.trim().equals(""))) {
			return true;
		}
		return false;
	}

	/**
	 * @function 判断字符串是否不为空
	 * @param string
	 *            --- 字符串
	 */
	public static boolean isNotEmpty(String string) {
		return !isEmpty(string);
	}

	/**
	 * @function 获得应用登陆界面的Activity的名称
	 */
	public static String getAppLoginActivity() {
		// Defaults to "", which Class.forName in BaseVerificationActivity cannot load, so an unset
		// loginActivity key leads to the not-defined message.
		return PropertyUtil.getPropertyValue(getAppProperties(),
				BaseConstants.PROPERTIES_FILE_APP_LOGIN_ACTIVITY, "");
	}

	/**
	 * @function 获取文件上传的地址
	 */
	public static String getAppFileUploadUrl() {
		return PropertyUtil.getPropertyValue(getAppProperties(),
				BaseConstants.PROPERTIES_FILE_APP_FILE_UPLOAD_URL,
				"appcommon/file/upload.app");
	}

	/**
	 * @function 获取新版本更新信息的地址
	 */
	public static String getAppFileUpdateUrl() {
		return PropertyUtil.getPropertyValue(getAppProperties(),
				BaseConstants.PROPERTIES_FILE_APP_FILE_UPDATE_URL,
				"/app/getUpdateAppInfo.app");
	}

	/**
	 * @function 获取新版本下载APK的地址
	 */
	public static String getNewAPPDownUrl() {
		return PropertyUtil.getPropertyValue(getAppProperties(),
				BaseConstants.PROPERTIES_FILE_APP_FILE_NEW_URL,
				"/app/getNewAPPDownUrl.app");
	}

	/**
	 * @function 文件下载线程数
	 */
	public static String getAppfiledownloadthread() {
		// The default is empty, so callers get "" rather than a number when the key is absent.
		return PropertyUtil.getPropertyValue(getAppProperties(),
				BaseConstants.PROPERTIES_FILE_DOWN_LOAD_THREAD, "");
	}

	/**
	 * @function 获得应用SQLITE数据库名称
	 */
	public static String getAppDbName() {
		return PropertyUtil.getPropertyValue(getAppProperties(),
				BaseConstants.PROPERTIES_FILE_APP_DB_NAME, "cmcc.gz.demo.db");
	}

	/**
	 * @function 获得应用SQLITE数据库版本
	 */
	public static String getAppDbVersion() {
		// Returned as text; callers must parse it into a number themselves.
		return PropertyUtil.getPropertyValue(getAppProperties(),
				BaseConstants.PROPERTIES_FILE_APP_DB_VERSION, "1");
	}

	/**
	 * @function 获取是否捕获异常的标识
	 */
	public static String getExceptionFlag() {
		// "1" turns on crash log capture and "2" means developer mode, matching the two constants
		// BaseApplication compares against.
		return PropertyUtil.getPropertyValue(getAppProperties(),
				BaseConstants.PROPERTIES_FILE_APP_EXCEPTION, "2");

	}

	/**
	 * @function 按指定格式获取当前日期
	 */
	public static String getCurDate(String template) {
		// Builds a new formatter on each call; for example, the template "yyyy-MM-dd" gives
		// today's date in that layout with Chinese locale symbols.
		SimpleDateFormat formatter = new SimpleDateFormat(template, Locale.CHINA);
		return formatter.format(new Date());
	}

	/**
	 * @function 获取应用及手机的信息
	 */
	public static Map<String, Object> getAppInfo() {
		// Every value is read at call time. The IMSI and device ID entries are "" when telephony
		// gives nothing, and the version number is -1 when package info cannot be read.
		HashMap<String, Object> mapAppInfo = new HashMap<String, Object>();
		mapAppInfo.put(BaseConstants.KEY_PHONE_SYS, getPhoneSys());
		mapAppInfo.put(BaseConstants.KEY_PHONE_SYS_VERSION, getPhoneSysVersion());
		mapAppInfo.put(BaseConstants.KEY_PHONE_MODEL, getPhoneModel());
		mapAppInfo.put(BaseConstants.KEY_APP_CUR_NAME, getAppCurName());
		mapAppInfo.put(BaseConstants.KEY_APP_CUR_VERSION, getAppCurVersion());
		mapAppInfo.put(BaseConstants.KEY_APP_CUR_VERSION_NUM, getAppCurVersionNum());
		mapAppInfo.put(BaseConstants.KEY_APP_BETA_FLAG, getAppBetaFlag());
		mapAppInfo.put(BaseConstants.KEY_PHONE_BRAND, getPhoneBrand());
		mapAppInfo.put(BaseConstants.KEY_PHONE_IMSI, getIMSI());
		mapAppInfo.put(BaseConstants.KEY_APP_CHANNEL_FLAG, getAppChannelFlag());
		mapAppInfo.put(BaseConstants.KEY_PHONE_DEVICEID, getDeviceId());
		return mapAppInfo;
	}

	/*
	 * @function 获取异常发送方式标志
	 */
	public static String getExceptionSendType() {
		return PropertyUtil.getPropertyValue(getAppProperties(),
				BaseConstants.KEY_APP_EXCEPTION_SEND_FLAG, "2");// 1 表示以下一次应用启动
																// 的形式发送上一次的异常日志
	}

	/**
	 * @function 获取应用固定属性
	 */
	public static Properties getAppProperties() {
		// PropertyUtil is asked for app.properties on every call, and every property getter in
		// this class goes through this method.
		return PropertyUtil
				.getPropertiesFile(BaseConstants.PROPERTIES_FILE_APP_NAME);
	}

	/**
	 * @function 获得手机系统
	 */
	public static String getPhoneSys() {
		// Falls back to the package name when phoneSys is not set in app.properties.
		return PropertyUtil.getPropertyValue(getAppProperties(),
				BaseConstants.KEY_PHONE_SYS, BaseApplication.getInstance()
						.getPackageName());
	}

	/**
	 * @function 获得手机操作系统版本
	 */
	public static String getPhoneSysVersion() {
		return android.os.Build.VERSION.RELEASE;
	}

	/**
	 * @function 获得手机操作品牌
	 */
	public static String getPhoneBrand() {
		return android.os.Build.BRAND;
	}

	/**
	 * @function 获得手机型号
	 */
	public static String getPhoneModel() {
		return android.os.Build.MODEL;
	}

	/**
	 * @function 获得手机操作系统SDK版本
	 */
	public static String getMobileOsVersion() {
		// Build.VERSION.SDK holds the API level as a string.
		return android.os.Build.VERSION.SDK;
	}

	/**
	 * @function 获取上下文定义的终端标识符
	 */
	public static String getAppChannelFlag() {
		return PropertyUtil.getPropertyValue(getAppProperties(),
				BaseConstants.KEY_APP_CHANNEL_FLAG, "01");
	}

	/**
	 * @function 获得软件名称
	 */
	public static String getAppCurName() {
		// 获取应用名称
		return PropertyUtil.getPropertyValue(getAppProperties(),
				BaseConstants.KEY_APP_CUR_NAME, BaseApplication.getInstance()
						.getPackageName());
	}

	/**
	 * @function 获得软件版本信息
	 */
	public static String getAppCurVersion() {
		try {
			// Flags 0 fetch only basic package info; any exception returns the placeholder "no
			// version name" instead.
			return BaseApplication
					.getInstance()
					.getPackageManager()
					.getPackageInfo(
							BaseApplication.getInstance().getPackageName(), 0).versionName;
		} catch (Exception e) {
			Log.e(TAG, "Cannot find package and its version info.");
			return "no version name";
		}
	}

	/**
	 * @function 获得应用版本号
	 */
	public static int getAppCurVersionNum() {
		try {
			return BaseApplication
					.getInstance()
					.getPackageManager()
					.getPackageInfo(
							BaseApplication.getInstance().getPackageName(), 0).versionCode;
		} catch (Exception e) {
			Log.e(TAG, "Cannot find package and its version info.");
			// -1 marks a version code that could not be read, so callers can tell it apart from a
			// real code.
			return -1;
		}
	}

	public static String getAppBetaFlag() {
		// 获取应用是否Beta版本
		return PropertyUtil.getPropertyValue(getAppProperties(),
				BaseConstants.KEY_APP_BETA_FLAG, "1");
	}

	/**
	 * @function 获取额外的异常信息上报服务器的地址
	 */
	public static String getAppExFileUpdateUrl() {
		return PropertyUtil.getPropertyValue(getAppProperties(),
				BaseConstants.PROPERTIES_FILE_APP_EX_FILE_UPLOAD_URL, "/exceptionFile/upload.app");

	}

	public static int dp2px(float dpValue) {
		final float scale = BaseApplication.getInstance().getResources()
				.getDisplayMetrics().density;
		// Adds 0.5 before truncating, which rounds to the nearest pixel: 11dp at density 1.5 is
		// 16.5, plus 0.5 gives 17.
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * Looks up the same appCurName key with the same package-name default as getAppCurName, so the
	 * two methods return the same value.
	 */
	public static String getAppCode() {
		// 获取应用名称
		return PropertyUtil.getPropertyValue(getAppProperties(),
				BaseConstants.KEY_APP_CUR_NAME, BaseApplication.getInstance()
						.getPackageName());
	}

	public static String getRemoteUrl() {
		// 获取远程访问地址
		return PropertyUtil.getPropertyValue(getAppProperties(),
				BaseConstants.SI_REQ_REMOTE_URL, "http://127.0.0.1:8080/bdp");
	}

	/**
	 * @function 获取手机IMEI（国际移动设备识别码）
	 */
	public static String getDeviceId() {
		// This method and the other telephony getters below return "" when the service is missing
		// or reports null, so callers never receive null.
		TelephonyManager telephonyManager = (TelephonyManager) BaseApplication
				.getInstance().getSystemService(Context.TELEPHONY_SERVICE);
		if (telephonyManager == null)
			return "";
		String Imei = telephonyManager.getDeviceId();
		if (Imei == null)
			Imei = "";

		return Imei;
	}

	/**
	 * @function 获取手机IMSI（国际移动用户识别码）
	 */
	public static String getIMSI() {
		TelephonyManager telephonyManager = (TelephonyManager) BaseApplication
				.getInstance().getSystemService(Context.TELEPHONY_SERVICE);
		if (telephonyManager == null)
			return "";
		String IMSI = telephonyManager.getSubscriberId();
		if (IMSI == null)
			IMSI = "";

		return IMSI;
	}

	/**
	 * @function 获取卡的序列
	 */
	public static String getICCID() {
		TelephonyManager telephonyManager = (TelephonyManager) BaseApplication
				.getInstance().getSystemService(Context.TELEPHONY_SERVICE);
		if (telephonyManager == null)
			return "";
		String ICCID = telephonyManager.getSimSerialNumber();
		if (ICCID == null)
			ICCID = "";

		return ICCID;
	}

	/**
	 * @function 获取手机号 可能无法获取
	 */
	public static String getPhoneNumber() {
		TelephonyManager telephonyManager = (TelephonyManager) BaseApplication
				.getInstance().getSystemService(Context.TELEPHONY_SERVICE);
		if (telephonyManager == null)
			return "";
		String PhoneNumber = telephonyManager.getLine1Number();
		if (PhoneNumber == null)
			PhoneNumber = "";
		return PhoneNumber;
	}

	/**
	 * @function 获取运营商名称
	 */
	public static String getProvidersName() {
		TelephonyManager telephonyManager = (TelephonyManager) BaseApplication
				.getInstance().getSystemService(Context.TELEPHONY_SERVICE);
		if (telephonyManager == null)
			return "";
		String ProvidersName = "";
		// Only the start of the IMSI is compared; any prefix not listed leaves the name as "".
		String IMSI = telephonyManager.getSubscriberId();
		if (IMSI == null)
			return "";
		if (IMSI.startsWith("46000") || IMSI.startsWith("46002")) {
			ProvidersName = "移动";
		} else if (IMSI.startsWith("46001")) {
			ProvidersName = "联通";
		} else if (IMSI.startsWith("46003")) {
			ProvidersName = "电信";
		}

		return ProvidersName;
	}

	/**
	 * @function 获取手机唯一编码
	 */
	public static String getDeviceUniqueId() {
		String sReturn = "";

		// Returns the first non-empty value in this order: phone number, then IMSI, then IMEI. If
		// all three are empty, the result is "".
		sReturn = getPhoneNumber();
		if (!sReturn.equalsIgnoreCase("")) {
			return sReturn;
		}

		sReturn = getIMSI();
		if (!sReturn.equalsIgnoreCase("")) {
			return sReturn;
		}

		sReturn = getDeviceId();
		if (!sReturn.equalsIgnoreCase("")) {
			return sReturn;
		}

		return sReturn;
	}

	/**
	 * @function 获得屏分辨率
	 */
	public static String getScreenWidthHeight(Context context) {
		DisplayMetrics dm = new DisplayMetrics();

		((Activity) context).getWindowManager().getDefaultDisplay()
				.getMetrics(dm);

		// Formatted as width*height, for example "720*1280".
		return dm.widthPixels + "*" + dm.heightPixels;
	}

	/**
	 * @功能 隐藏，显示屏幕键盘
	 * @param context
	 *            --- 上下文
	 * @param bHide
	 *            --- true 隐藏, false 显示
	 */

	public static void hideIME(Activity context, boolean bHide) {
		if (bHide) {
			try {
				((InputMethodManager) context
						.getSystemService(Context.INPUT_METHOD_SERVICE))
						.hideSoftInputFromWindow(context.getCurrentFocus()
								.getWindowToken(),
								InputMethodManager.HIDE_NOT_ALWAYS);
			} catch (NullPointerException npe) {
				npe.printStackTrace();
			}
		} else {
			try {
				((InputMethodManager) context
						.getSystemService(Context.INPUT_METHOD_SERVICE))
						.showSoftInput(context.getCurrentFocus(),
								InputMethodManager.SHOW_IMPLICIT);
			} catch (NullPointerException npe) {
				npe.printStackTrace();
			}
		}
	}

	/**
	 * 弹出dialog时强制显示软件盘
	 * 
	 * @param dialog
	 */
	public static void showIMEonDialog(AlertDialog dialog) {
		try {
			Window window = dialog.getWindow();
			// Requests the keyboard whenever the dialog window gains focus; if getting the window
			// fails, the exception is logged and nothing changes.
			window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
		} catch (Exception e) {
			Log.e(TAG, e.toString());
		}
	}

	/**
	 * 
	 * @功能 判断包是否安装
	 * @param packageName
	 *            --- 包名
	 */
	public static boolean isPkgInstalled(String packageName) {
		PackageManager pm = BaseApplication.getInstance().getPackageManager();
		try {
			// Any installed package returns true; NameNotFoundException is the only case that
			// returns false.
			pm.getPackageInfo(packageName, 0);
			return true;
		} catch (NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * @功能 全屏显示
	 * @param activity
	 */
	public static void FullScreen(Activity activity) {
		// requestWindowFeature must run before the activity sets its content view, so call this
		// early in onCreate.
		activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
		activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	/**
	 * @功能 检查网络状态
	 */
	public static boolean networkStatusOK() {
		boolean netStatus = false;
		try {
			ConnectivityManager connectManager;
			connectManager = (ConnectivityManager) BaseApplication.getInstance()
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo activeNetworkInfo = connectManager
					.getActiveNetworkInfo();
			// Counts as online only when info exists and is both available and connected; any
			// exception, such as a missing service, leaves the result false.
			if (activeNetworkInfo != null && activeNetworkInfo.isAvailable()
					&& activeNetworkInfo.isConnected()) {
				netStatus = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return netStatus;
	}

	/*****************************************************************/
	/**
	 * 网络类型
	 */

	public static final int NETWORKTYPE_INVALID = 0;

	/**
	 * Codes returned by getNetWorkType; NETWORKTYPE_INVALID (0) covers no connection and also a
	 * connected network whose type name is neither WIFI nor MOBILE.
	 */
	public static final int NETWORKTYPE_WAP = 1;

	public static final int NETWORKTYPE_2G = 2;

	public static final int NETWORKTYPE_3G = 3;

	public static final int NETWORKTYPE_WIFI = 4;

	/**
	 * 主动获取网络类型
	 */
	public static int getNetWorkType() {
		int mNetWorkType = NETWORKTYPE_INVALID;

		ConnectivityManager manager = (ConnectivityManager) BaseApplication
				.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo networkInfo = manager.getActiveNetworkInfo();

		if (networkInfo != null && networkInfo.isConnected()) {
			String type = networkInfo.getTypeName();

			if (type.equalsIgnoreCase("WIFI")) {
				mNetWorkType = NETWORKTYPE_WIFI;
			} else if (type.equalsIgnoreCase("MOBILE")) {
				// On mobile data, a set default proxy host classifies the network as WAP. Without
				// a proxy, isFastMobileNetwork chooses between 3G and 2G, so LTE with no proxy
				// reports NETWORKTYPE_3G.
				String proxyHost = android.net.Proxy.getDefaultHost();
				mNetWorkType = TextUtils.isEmpty(proxyHost) ? (isFastMobileNetwork() ? NETWORKTYPE_3G
						: NETWORKTYPE_2G)
						: NETWORKTYPE_WAP;
			}
		} else {
			mNetWorkType = NETWORKTYPE_INVALID;
		}

		return mNetWorkType;
	}

	/**
	 * 智能判断3G网络类型帮助
	 */
	public static boolean isFastMobileNetwork() {
		TelephonyManager telephonyManager = (TelephonyManager) BaseApplication
				.getInstance().getSystemService(Context.TELEPHONY_SERVICE);

		// Only the types returning true count as fast; UNKNOWN and any type not listed fall
		// through to false.
		switch (telephonyManager.getNetworkType()) {
		case TelephonyManager.NETWORK_TYPE_1xRTT:
			return false; // ~ 50-100 kbps
		case TelephonyManager.NETWORK_TYPE_CDMA:
			return false; // ~ 14-64 kbps
		case TelephonyManager.NETWORK_TYPE_EDGE:
			return false; // ~ 50-100 kbps
		case TelephonyManager.NETWORK_TYPE_EVDO_0:
			return true; // ~ 400-1000 kbps
		case TelephonyManager.NETWORK_TYPE_EVDO_A:
			return true; // ~ 600-1400 kbps
		case TelephonyManager.NETWORK_TYPE_GPRS:
			return false; // ~ 100 kbps
		case TelephonyManager.NETWORK_TYPE_HSDPA:
			return true; // ~ 2-14 Mbps
		case TelephonyManager.NETWORK_TYPE_HSPA:
			return true; // ~ 700-1700 kbps
		case TelephonyManager.NETWORK_TYPE_HSUPA:
			return true; // ~ 1-23 Mbps
		case TelephonyManager.NETWORK_TYPE_UMTS:
			return true; // ~ 400-7000 kbps
		case TelephonyManager.NETWORK_TYPE_EHRPD:
			return true; // ~ 1-2 Mbps
		case TelephonyManager.NETWORK_TYPE_EVDO_B:
			return true; // ~ 5 Mbps
		case TelephonyManager.NETWORK_TYPE_HSPAP:
			return true; // ~ 10-20 Mbps
		case TelephonyManager.NETWORK_TYPE_IDEN:
			return false; // ~25 kbps
		case TelephonyManager.NETWORK_TYPE_LTE:
			return true; // ~ 10+ Mbps
		case TelephonyManager.NETWORK_TYPE_UNKNOWN:
			return false;
		default:
			return false;
		}
	}

	// 判断SdCard是否存在
	public static boolean isSDCardAvailable() {
		boolean sd_available = false;
		String status = Environment.getExternalStorageState();
		// Only MEDIA_MOUNTED counts; storage mounted read-only reports a different state and
		// returns false.
		if (status.equals(Environment.MEDIA_MOUNTED)) {
			sd_available = true;
		}
		return sd_available;
	}

	/**
	 * 
	 * 获得根目录路径
	 * 
	 * */
	public static String getRootDirPath() {

		String sdcard = null;
		String rootDir = null;

		if (isSDCardAvailable())
			sdcard = Environment.getExternalStorageDirectory().getPath();
		else
			sdcard = "/data/data";
		// Ends with a slash so callers can append file names directly.
		rootDir = sdcard + "/" + getAppCurName() + "/";

		return rootDir;
	}

}
