/*
 * Stores app settings and the signed-in user in one private SharedPreferences file named by
 * AndroidUtils.getAppCurName(), obtained fresh from BaseApplication on every call. Typed getters
 * fall back to false, 0 or "" unless a default is passed. setValue picks the put method from the
 * runtime type of the value. The user bean is saved as JSON together with its concrete class name,
 * so getAppUserBean can rebuild a subclass, and saving also copies the bean into the application
 * object.
 */
package cmcc.gz.app.common.base.util;

import android.content.Context;
import android.content.SharedPreferences;

import cmcc.gz.app.common.base.application.BaseApplication;
import cmcc.gz.app.common.base.bean.AppUserBean;

public class SharedPreferencesUtils {	
	
	/**
	 * 获取SharedPreferences
	 * @return
	 */
	public static SharedPreferences getSharePreferences(){
		return BaseApplication.getInstance().getSharedPreferences(AndroidUtils.getAppCurName(), Context.MODE_PRIVATE);
	}
	
	/**
	 * 获取boolean的SP值,不需要存默认值
	 * @param keyName
	 * @return
	 */
	public static boolean getBooleanValue(String keyName){
		// An absent key reads as false, so a key never written cannot be told apart from one set
		// to false.
		return getSharePreferences().getBoolean(keyName, false);
	}
	
	/**
	 * 获取boolean的SP值,需要存默认值
	 * @param keyName
	 * @param defVal
	 * @return
	 */
	public static boolean getBooleanValue(String keyName, boolean defVal){
		return getSharePreferences().getBoolean(keyName, defVal);
	}
	

	/**
	 * 获取String的SP值
	 * @param keyName
	 * @return
	 */
	public static String getStringValue(String keyName, String defVal){
		return getSharePreferences().getString(keyName, defVal);
	}
	
	/**
	 * 获取String的SP值
	 * @param keyName
	 * @return
	 */
	public static String getStringValue(String keyName){
		return getSharePreferences().getString(keyName, "");
	}
	
	/**
	 * 获取Float的SP值,不需要存默认值
	 * @param keyName
	 * @return
	 */
	public static float getFloatValue(String keyName){
		return getSharePreferences().getFloat(keyName, 0);
	}
	
	/**
	 * 获取Float的SP值,需要存默认值
	 * @param keyName
	 * @return
	 */
	public static float getFloatValue(String keyName, float defVal){
		return getSharePreferences().getFloat(keyName, defVal);
	}
	
	/**
	 * 获取int的SP值,不需要存默认值
	 * @param keyName
	 * @return
	 */
	public static int getIntValue(String keyName){
		return getSharePreferences().getInt(keyName, 0);
	}
	
	/**
	 * 获取int的SP值,需要存默认值
	 * @param keyName
	 * @param defVal
	 * @return
	 */
	public static int getIntValue(String keyName, int defVal){
		return getSharePreferences().getInt(keyName, defVal);
	}
	
	/**
	 * 获取long的SP值,不需要默认值
	 * @param keyName
	 * @return
	 */
	public static Long getLongValue(String keyName){
		// The primitive long from getLong is boxed into the Long return value.
		return getSharePreferences().getLong(keyName, 0);
	}
	
	/**
	 * 获取long的SP值,需要默认值
	 * @param keyName
	 * @param defVal
	 * @return
	 */
	public static Long getLongValue(String keyName, long defVal){
		return getSharePreferences().getLong(keyName, defVal);
	}
	
	/**
	 * 存值
	 * @param keyName
	 */
	public static void setValue(String keyName, Object o){
		// Each call makes its own editor, so one setValue call writes one key.
		SharedPreferences.Editor ed = getSharePreferences().edit();
		// Only Boolean, Integer, Float, Long and String are stored; any other type, or null, adds
		// nothing, yet the commit below still runs.
		if(o instanceof Boolean){
			ed.putBoolean(keyName, (Boolean)o);
		} 
		else if(o instanceof Integer){
			ed.putInt(keyName, (Integer)o);
		} 
		else if(o instanceof Float){
			ed.putFloat(keyName, (Float)o);
		} 
		else if(o instanceof Long){
			ed.putLong(keyName, (Long)o);
		} 
		else if(o instanceof String){
			ed.putString(keyName, (String)o);
		}
		// commit writes synchronously before returning, so a read right after sees the new value.
		ed.commit();
	}
	
	/**
	 * 获取用户信息
	 * @return
	 */
	public static AppUserBean getAppUserBean(){
		String jsonData = getStringValue(BaseConstants.SP_APP_USER_BEAN);
		// With no saved class name the base AppUserBean class is used, so data written before the
		// class key existed still loads.
		String beanClass = getStringValue(BaseConstants.SP_APP_USER_BEAN_CLASS, AppUserBean.class.getName());
		try {
			Class clazz = Class.forName(beanClass);
			// newInstance needs a public no-argument constructor, and the instance is made only to
			// check the type. For a saved name such as a subclass of AppUserBean, the JSON is
			// parsed into that subclass.
			if(clazz.newInstance() instanceof AppUserBean && AndroidUtils.isNotEmpty(jsonData)){
				return (AppUserBean)JsonUtil.json2object(jsonData, clazz);
			}
		} catch (Exception e) {
			// A missing class, a failed construction or a parse error all end here and the method
			// returns null.
			e.printStackTrace();
		}
		
		return null;
		
	}
	
	/**
	 * 设置用户信息
	 */
	public static void setAppUserBean(AppUserBean appUserBean){
		SharedPreferences.Editor ed = getSharePreferences().edit();
		// The JSON and the class name go into one commit, so the pair is always written together;
		// appUserBean must not be null, because getClass is called on it.
		ed.putString(BaseConstants.SP_APP_USER_BEAN, JsonUtil.object2Json(appUserBean));
		ed.putString(BaseConstants.SP_APP_USER_BEAN_CLASS, appUserBean.getClass().getName());
		ed.commit();
		//设置文件内容的时候，同时把数据写到内存方便获取
		setApplicationCache(appUserBean);
	}
	
	/**
	 * 方便从内存中取得信息，提高处理速度
	 * @param appUserBean
	 */
	private static void setApplicationCache(AppUserBean appUserBean){
		// Readers such as UserUtil.getUserInfo read this in-memory copy, not the preferences file.
		BaseApplication.getInstance().setAppUserBean(appUserBean);
	}
	
}
