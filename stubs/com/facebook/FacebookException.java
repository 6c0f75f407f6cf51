/* Stand-in for the Facebook SDK's exception: a login that failed, with its message. */
package com.facebook;

public class FacebookException extends RuntimeException {
	public FacebookException(String message) {
		super(message);
	}
}
