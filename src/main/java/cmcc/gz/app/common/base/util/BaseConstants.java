/*
 * Shared key strings and numbers used across the app. They cover entries of the device info map
 * and keys of the request and response maps. They also name app.properties and ui.properties along
 * with their entries, plus SharedPreferences keys and HTTP settings. Lookups use the string
 * values, not the constant names, so changing a value changes which entry is read or written.
 */
package cmcc.gz.app.common.base.util;

import java.io.Serializable;

/**
 * 系统中使用常量定义类
 */
public class BaseConstants implements Serializable{
	//手机及APP相关常量定义
	public static final String KEY_PHONE_SYS          = "phoneSys";
	/**
	 * These name the entries of the map built by AndroidUtils.getAppInfo; several of them, such as
	 * phoneSys, appCurName, appBetaFlag and channelFlag, are also looked up as keys in
	 * app.properties.
	 */
	public static final String KEY_PHONE_SYS_VERSION  = "phoneSysVersion";
	public static final String KEY_PHONE_BRAND        = "phoneBrand";
	public static final String KEY_PHONE_MODEL        = "phoneModel";
	public static final String KEY_PHONE_IMSI         = "phoneImsi";
	public static final String KEY_APP_CUR_NAME       = "appCurName";
	public static final String KEY_APP_CHANNEL_FLAG   = "channelFlag";
	public static final String KEY_PHONE_DEVICEID     = "phoneDeviceId";
	public static final String KEY_APP_CUR_CODE       = "appCode";
	public static final String KEY_APP_CUR_VERSION    = "appCurVersion";
	public static final String KEY_APP_CUR_VERSION_NUM= "appCurVersionNum";
	public static final String KEY_APP_BETA_FLAG      = "appBetaFlag";
	/**
	 * Read by AndroidUtils.getExceptionSendType; the value "1" makes BaseApplication send the
	 * previous run's reports at startup.
	 */
	public static final String KEY_APP_EXCEPTION_SEND_FLAG      = "exceptionSendFlag";
	//返回结果参数名称定义
	public final static String SI_RESP_SUCCESS       = "success";                       /** SI_RESPONSE中的是否成功标志  */
	public final static String SI_RESP_STATUS        = "status";                         /** SI_RESPONSE中的错误ID **/
	public final static String SI_RESP_MSG           = "msg";                            /** SI_RESPONSE中的错误消息 **/
	public final static String SI_RESP_RESPONSE_DATA = "responseData";                  /** SI_RESPONSE中的response Data **/
	
	
	public static final String SI_REQ_REQ_PARAM   				    = "reqparam";     /** SI请求包中的请求数据参数数据定义键值 **/
	public static final String SI_REQ_APP_PARAM   					= "appparam";     /** SI请求包中的应用参数数据定义键值 **/
	public static final String SI_REQ_USER_PARAM  					= "userparam";    /** SI请求包中的用户参数数据定义键值 **/
    public static final String SI_REQ_USER_PARAM_SPLIT              = "#";
    public static final String SI_REQ_USER_SECRET_KEY 				= "public.key";
    /**
     * Key in app.properties for the remote base address, read by AndroidUtils.getRemoteUrl.
     */
    public static final String SI_REQ_REMOTE_URL 				    = "appRemoteUrl";    /** 远程访问地址  **/
	
    //应用配置文件的定义
	public static final String PROPERTIES_FILE_APP_NAME             = "app.properties";
	/**
	 * ui.properties supplies the messages BaseVerificationActivity shows, each with a default
	 * written in the code; the PROPERTIES_FILE_ constants below are keys inside app.properties.
	 */
	public static final String PROPERTIES_FILE_UI_NAME              = "ui.properties";
	public static final String PROPERTIES_FILE_APP_DB_NAME          = "appDbName";
	public static final String PROPERTIES_FILE_APP_DB_VERSION       = "appDbVersion";
	public static final String PROPERTIES_FILE_APP_REMEMBER_PWD     = "rememberPasswordFlag";
	public static final String PROPERTIES_FILE_APP_FILE_UPLOAD_URL  = "http_url_file_upload";//文件上传
	public static final String PROPERTIES_FILE_APP_EX_FILE_UPLOAD_URL  = "http_url_ex_file_upload";//异常文件上传
	public static final String PROPERTIES_FILE_APP_FILE_UPDATE_URL  = "http_url_file_update";//版本信息的地址
	public static final String PROPERTIES_FILE_APP_FILE_NEW_URL  = "http_url_file_NewUrl";//新版本文件下载的地址
	public static final String PROPERTIES_FILE_DOWN_LOAD_THREAD = "filedownloadthread";//文件下载线程数
	public static final String SI_REQ_USER_PARAM_ACCESS_TIME        = "accesstime";
	public static final String SI_REQ_USER_PARAM_LOGIN_NAME         = "loginname";
	public static final String SI_REQ_USER_PARAM_USER_ID 			= "userid";
	public static final String PROPERTIES_FILE_APP_EXCEPTION    	= "exceptionFlag";    /** 应用是否设置捕获异常 1 捕获错误日志， 2 开发者调试模式 **/
	/**
	 * Its value must be a fully qualified class name, because it is passed to Class.forName.
	 */
	public static final String PROPERTIES_FILE_APP_LOGIN_ACTIVITY   = "loginActivity";
	public static final String PROPERTIES_FILE_APP_LOGIN_TYPE       = "appLoinType";
	
	
	//SharedPreferences 定义的keys
	public static final String SP_APP_USER_BEAN                      = "sp_appuserbean";
	public static final String SP_APP_USER_BEAN_CLASS                = "sp_appuserbean_class";
	public static final String SP_APP_USER_REMENBER_PASSWORD         = "sp_remenber_password";
	
	//HTTP访问相关参数设置
	public static final int HTTP_CONNECT_TIME_OUT 					= 1000;
	public static final int HTTP_READ_TIME_OUT    					= 3000;
	public static final String HTTP_FILE_UPLOAD_KEY 				= "file";
	public static final String HTTP_FILE_SERVER_KEY                 = "saveFilePath";

}
