/*
 * Gives access to the signed-in user and turns a login response into a saved user. getUserInfo
 * reads the copy held in BaseApplication, which saveUserInfo fills through
 * SharedPreferencesUtils.setAppUserBean. getReqUserParam builds an encrypted token from that user
 * for requests.
 */
package cmcc.gz.app.common.base.util;

import cmcc.gz.app.common.base.application.BaseApplication;
import cmcc.gz.app.common.base.bean.AppUserBean;

import java.io.IOException;
import java.io.Serializable;
import java.util.Map;

public class UserUtil implements Serializable{
	
	public static AppUserBean getUserInfo(){
		return (AppUserBean)BaseApplication.getInstance().getAppUserBean();
	}

	/**
	 * 生成登陆信息加密串
	 * @return
	 * @throws IOException
	 * @throws Exception
	 */
	public static String getReqUserParam() throws IOException, Exception{
		AppUserBean appUserBean = getUserInfo();
		if(appUserBean != null){
			 // The token is signature code, current time as yyyyMMddHHmmss, and user id, joined by
			 // the split constant in that order.
			 StringBuilder userInfoCode = new StringBuilder(String.valueOf(appUserBean.getSignatureCode()))
	                 .append(BaseConstants.SI_REQ_USER_PARAM_SPLIT).append(AndroidUtils.getCurDate("yyyyMMddHHmmss"))
	                 .append(BaseConstants.SI_REQ_USER_PARAM_SPLIT).append(appUserBean.getUserId());
	         return SecretUtil.encryptByPublicKeyStr(userInfoCode.toString());
		}
		// With no user loaded, an empty string is returned, not an exception.
		return "";
	}
	
	/**
	 * 保存登陆后的成功后的用户信息
	 * @param requestData 登陆请求返回的数据
	 * @param userBeanClass 业务方扩展的UserBean类
	 * @return
	 */
	public static boolean saveUserInfo(Map requestData, Class<? extends AppUserBean> userBeanClass){
		try {
			// The response is nested twice: both the outer map and its responseData map must carry
			// success true before the inner responseData is used as user data.
			if(requestData.get("success") != null && ((Boolean)requestData.get("success"))) {
				Map resp_data = (Map) requestData.get("responseData");
				if(resp_data.get("success") != null && ((Boolean)resp_data.get("success"))){
					Map user_data = (Map) resp_data.get("responseData");
					if (user_data != null) {
						// The map is turned back into JSON so it can be parsed into the caller's
						// AppUserBean subclass.
						String json = JsonUtil.toJson(user_data);
						SharedPreferencesUtils.setAppUserBean(JsonUtil.json2object(json, userBeanClass));
						return true;
					}
				}
			}
		} catch (Exception e) {
			// A wrong type in the map, or a parse failure, lands here and gives false.
			e.printStackTrace();
		}

		return false;
	}

}
