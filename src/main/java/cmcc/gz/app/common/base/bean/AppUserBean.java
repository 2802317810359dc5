/*
 * Read-only holder for the logged-in user's signature code, user id and IMSI; it has getters but
 * no setters.
 */
package cmcc.gz.app.common.base.bean;

/**
 * 登录用户信息，由登录返回的JSON填充；业务方可继承扩展自己的字段
 */
public class AppUserBean {
	private String signatureCode;
	private String userId;
	private String phoneImsi;

	public String getSignatureCode() {
		return signatureCode;
	}

	public String getUserId() {
		return userId;
	}

	public String getPhoneImsi() {
		return phoneImsi;
	}
}
