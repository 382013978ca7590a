/*
 * Declares the login and share calls that TencentMMLogin implements.
 */
package com.lanravo.mallLib.MaMaHelp.manager.login;

public interface Login {
	public void login();

	public void share();
}
