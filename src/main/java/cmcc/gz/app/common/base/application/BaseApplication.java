/*
 * Application subclass that publishes itself through a static instance and fills a map of app and
 * device info. It then sets up crash capture according to the exceptionFlag property. It also
 * holds the logged-in user object, which it loads lazily from SharedPreferences the first time it
 * is read.
 */
package cmcc.gz.app.common.base.application;

import android.util.Log;

import cmcc.gz.app.common.base.exception.BaseAppException;
import cmcc.gz.app.common.base.util.AndroidUtils;
import cmcc.gz.app.common.base.util.SharedPreferencesUtils;

import com.baidu.frontia.FrontiaApplication;

import java.util.HashMap;
import java.util.Map;

/**
 * 整个应用的上下文
 */
public class BaseApplication extends FrontiaApplication {
	private final int GLOBAL_EXCEPTION = 1;
	private final int DEVELOPER_MODE_EXCEPTION = 2;
	public static BaseApplication instance;

	@Override
	public void onCreate() {
		super.onCreate();
		// Assigned before the init calls because AndroidUtils reaches the package name, package
		// manager and system services through getInstance().
		instance = this;
		initAppInfo();
		getAppContextInfo();
	}
	
	/**
	 * 单例模式获取BaseApplication
	 */
	public static BaseApplication getInstance() {
		return instance;
	}
		
	/**
	 * 获取应用程序的内容信息
	 */
	public void getAppContextInfo() {
		// An absent flag defaults to "2", so developer mode is the default; a non-numeric value
		// throws NumberFormatException inside onCreate.
		int flag = Integer.parseInt(AndroidUtils.getExceptionFlag());
		if (flag == GLOBAL_EXCEPTION) {
			// 捕获错误日志
			Log.d("yly", "当前是错误日志捕获模式");
			BaseAppException baseAppException = BaseAppException.getInstance();
			// 初始化
			baseAppException.init(getApplicationContext());
			// 是否以下一次应用启动 的形式发送上一次的异常日志
			if (AndroidUtils.getExceptionSendType().equals("1")) {
				baseAppException.sendPreviousReportsToServer();
			}
		} else if (flag == DEVELOPER_MODE_EXCEPTION) {
			// 开发者 调试模式
			Log.d("yly", "当前是开发者调试模式");
		}
	}
	/**
	 * 应用程序及手机的信息
	 */
	public Map<String, Object> mapAppInfo = new HashMap<String, Object>();
	
	public  void initAppInfo() {
		mapAppInfo = AndroidUtils.getAppInfo();
	}
	

	/********************************************访问属性设置**********************************************/
	/**
	 * 访问的用户信息
	 */
	private Object appUserBean;
	
	/**
	 * 获取AppUserBean
	 */
	public Object getAppUserBean() {
		// While no user is held, every call reads SharedPreferences again, so a user missing there
		// stays null until one is stored.
		if(appUserBean == null) {
			//获取SP中的AppUserBean(方便日后用户重新打开应用直接显示登陆状态而不用重新登陆)
			setAppUserBean(SharedPreferencesUtils.getAppUserBean());
		}
		return appUserBean;
	}
	
	/**
	 * 存储AppUserBean到全局content
	 * @param appUserBean 用户信息
	 */
	public void setAppUserBean(Object appUserBean) {
		// Setting null makes the next getAppUserBean call reload the user from SharedPreferences.
		this.appUserBean = appUserBean;
	}

}
