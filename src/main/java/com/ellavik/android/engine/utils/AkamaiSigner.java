/*
 * Stateless helper that builds a fresh EdgeAuth from a token's key, window and delimiter on each
 * call and returns the ACL token for the token's path.
 */
package com.ellavik.android.engine.utils;

import com.akamai.edgeauth.EdgeAuth;
import com.akamai.edgeauth.EdgeAuthBuilder;
import com.akamai.edgeauth.EdgeAuthException;

import java.security.SignatureException;

/**
 * Signs an AkamaiToken with the Akamai edge authorization library: the result is
 * "exp=<now+window>~acl=<path>~hmac=<HMAC-SHA256>" (with the token's delimiter).
 */
public final class AkamaiSigner {

	public static String sign(AkamaiToken token) throws SignatureException {
		try {
			EdgeAuth edgeAuth = new EdgeAuthBuilder()
					.key(token.key)
					.windowSeconds(token.window)
					.fieldDelimiter(token.delimiter)
					.build();
			return edgeAuth.generateACLToken(token.path);
		} catch (EdgeAuthException e) {
			// The library exception becomes the JDK SignatureException with only its message kept,
			// so callers catch one checked type.
			throw new SignatureException(e.getMessage());
		}
	}
}
