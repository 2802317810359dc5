/*
 * Guards every screen that extends this activity. On each resume it first checks that the
 * application holds a user with a non-empty signature code. Only when such a user exists does it
 * compare the stored IMSI with the one the device reports now. If either check fails, it starts
 * the login activity named in app.properties with FLAG_ACTIVITY_CLEAR_TOP and finishes this
 * screen. If that class cannot be loaded, it toasts a message from ui.properties and finishes the
 * screen anyway.
 */
package cmcc.gz.app.common.base.activity;

import android.content.Intent;
import android.widget.Toast;

import cmcc.gz.app.common.base.application.BaseApplication;
import cmcc.gz.app.common.base.bean.AppUserBean;
import cmcc.gz.app.common.base.util.AndroidUtils;
import cmcc.gz.app.common.base.util.BaseConstants;
import cmcc.gz.app.common.base.util.PropertyUtil;

import java.util.Properties;

/**
 * 全局验证界面
 */
public class BaseVerificationActivity extends BaseActivity {
	@Override
	protected void onResume() {
		super.onResume();
		// 已登录时才检查登录是否超时
		if (!verifivateLogin()) {
			verificateTimeout();
		}
	}
	
	
	/**
	 * @return  true 跳转界面   false 正常进入下一个界面
	 */
	public boolean verifivateLogin(){
		AppUserBean appUserbean = (AppUserBean) (BaseApplication.getInstance()
				.getAppUserBean());
		if (appUserbean == null || appUserbean.getSignatureCode() == null
				|| "".equals(appUserbean.getSignatureCode())) {
			// 如果未登录不让进入下一个界面
			String className = AndroidUtils.getAppLoginActivity();
			try {
				// The class name comes from the loginActivity key with an empty default, so an
				// unconfigured key makes forName throw ClassNotFoundException and takes the catch
				// path.
				Class<?> clazz = Class.forName(className);
		        Intent intent = new Intent(BaseVerificationActivity.this, clazz);
		        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		        startActivity(intent);
		        this.finish();
			} catch (ClassNotFoundException e) {
				String msg = PropertyUtil.getPropertyValue(BaseConstants.PROPERTIES_FILE_UI_NAME,
						"base_activity_login_not_defined" , "登陆界面未定义！");
				Toast.makeText(BaseVerificationActivity.this, msg, Toast.LENGTH_SHORT).show();
				e.printStackTrace();
				this.finish();
			}
			// True on both the redirect path and the failure path, because the screen has been
			// finished either way.
			return true;
		}
		return false;
	}
	
	/**
	 * @return  true 跳转界面   false 登陆没有超时
	 */
	private boolean verificateTimeout(){
		AppUserBean appUserbean = (AppUserBean) (BaseApplication.getInstance()
				.getAppUserBean());
		// A user stays valid only when the stored IMSI is non-empty and equals the current one; an
		// empty stored IMSI or a changed SIM both force the login screen.
		if (appUserbean.getPhoneImsi() != null
				&& !"".equals(appUserbean.getPhoneImsi())
				&& appUserbean.getPhoneImsi().equals(AndroidUtils.getIMSI())) {
			return false;
		}
		String className = AndroidUtils.getAppLoginActivity();
		// Loaded once so the timeout message and the not-defined message both come from the same
		// ui.properties object.
		Properties properties  = PropertyUtil.getPropertiesFile(BaseConstants.PROPERTIES_FILE_UI_NAME);
		try {
			Class<?> clazz = Class.forName(className);
			String msg = PropertyUtil.getPropertyValue(properties,
					"base_activity_login_timeout" , "登录超时，将跳转到登录界面重新登录！");
			Toast.makeText(BaseVerificationActivity.this, msg, Toast.LENGTH_SHORT)
					.show();
		    Intent intent = new Intent(BaseVerificationActivity.this, clazz);
		    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		    startActivity(intent);
		    this.finish();
		} catch (ClassNotFoundException e) {
			String msg = PropertyUtil.getPropertyValue(properties,
					"base_activity_login_not_defined" , "登陆界面未定义！");
			Toast.makeText(BaseVerificationActivity.this, msg, Toast.LENGTH_SHORT).show();
			e.printStackTrace();
			this.finish();
		}
		return true;
	}
}
