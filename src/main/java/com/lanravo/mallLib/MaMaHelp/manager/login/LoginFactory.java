/*
 * Builds a Login backed by TencentMMLogin, which registers itself with the given Context.
 */
package com.lanravo.mallLib.MaMaHelp.manager.login;

import android.content.Context;

public class LoginFactory {
	public Login getTencentMMLogin(Context context) {
		return new TencentMMLogin(context);
	}
}
