package com.zenrero;

/**
 * The rights that come with a user's login type: an admin sees every component.
 */
public class EgUserRole {
	private String loginType = null;

	private EgUserRole(String loginType) {
		this.loginType = loginType;
	}

	public static EgUserRole getRoleObject(String loginType) {
		return new EgUserRole(loginType);
	}

	public boolean hasAllComponentAccess() {
		return "admin".equalsIgnoreCase(loginType);
	}
}
