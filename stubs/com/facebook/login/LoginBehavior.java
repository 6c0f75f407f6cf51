/* Stand-in for the Facebook SDK's login behaviours: the web login alone. */
package com.facebook.login;

public enum LoginBehavior {
	WEB_ONLY
}
