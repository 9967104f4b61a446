/*
 * Exercises the JWT validation, OAuth token fetch, key-set fetch and OpenID response actions with
 * RSA keys generated in each test. The first test signs tokens locally and varies one property at
 * a time to reach each outcome name the validator returns. The second test runs the actions in
 * sequence against a local HTTP peer. It fetches a token, parses the response into an entity,
 * fetches the peer's keys and validates the issued access token with them. It then checks that
 * failed HTTP calls leave null results while the actions still report Success.
 */
package com.lorvemex.commonUI.identity;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.Date;

import org.json.JSONObject;
import org.junit.jupiter.api.Test;

import com.lorvemex.commonUI.CommonUIDataTypes;
import com.lorvemex.commonUI.HostedTest;
import com.lorvemex.commonUI.LocalHttpPeer;
import com.lorvemex.commonUI.identity.actions.CreateOpenIDAuthenticationResponse;
import com.lorvemex.commonUI.identity.actions.ValidateJsonWebTokenAction;
import com.lorvemex.commonUI.oAuth.actions.GetAccessTokenAction;
import com.lorvemex.commonUI.oAuth.actions.GetJsonWebKeyAction;
import com.lorvemex.core.signOn.openId.OpenIDAuthenticationResponse;
import com.nimbusds.jose.JWSAlgorithm;
import com.nimbusds.jose.JWSHeader;
import com.nimbusds.jose.crypto.RSASSASigner;
import com.nimbusds.jose.jwk.JWKSet;
import com.nimbusds.jose.jwk.RSAKey;
import com.nimbusds.jose.jwk.gen.RSAKeyGenerator;
import com.nimbusds.jwt.JWTClaimsSet;
import com.nimbusds.jwt.SignedJWT;

class IdentityAndOAuthTest extends HostedTest
{
	/**
	 * Builds an RS256-signed JWT with subject "clerk", the given nonce claim and an expiry
	 * expiresInSecs from now, so a negative value gives a token that has already expired. The key
	 * id goes in the header so the validator can match it against the key set.
	 */
	private static String token(RSAKey key, long expiresInSecs, String nonce) throws Exception
	{
		SignedJWT jwt = new SignedJWT(new JWSHeader.Builder(JWSAlgorithm.RS256).keyID(key.getKeyID()).build(), new JWTClaimsSet.Builder()
			.subject("clerk").claim("nonce", nonce).expirationTime(new Date(System.currentTimeMillis() + expiresInSecs * 1000)).build());
		jwt.sign(new RSASSASigner(key));
		return jwt.serialize();
	}

	@Test
	void validatesTokensAgainstTheKeySet() throws Exception
	{
		RSAKey key = new RSAKeyGenerator(2048).keyID("k1").generate();
		// A second key carries the same id "k1" but different key material, so lookup by id finds
		// the published key and the signature check is what fails.
		RSAKey other = new RSAKeyGenerator(2048).keyID("k1").generate();
		// Only the public half of the first key is published, as a JWK set.
		String jwks = new JWKSet(key.toPublicJWK()).toString();
		data.setData(CommonUIDataTypes.JSON_WEB_KEY_DATA, jwks);
		data.setData(CommonUIDataTypes.CRYPTOGRAPHIC_NONCE_DATA, "n-1");

		data.setData(CommonUIDataTypes.JSON_WEB_TOKEN_DATA, token(key, 60, "n-1"));
		assertEquals("Success", run(new ValidateJsonWebTokenAction()));
		assertEquals("clerk", ((JSONObject) data.get(ValidateJsonWebTokenAction.JWT_PAYLOAD_DATA_NAME)).getString("sub"));

		// Each following case changes one thing from the valid token: first the nonce, then the
		// expiry (60 seconds in the past), then the signing key. Each of these yields its own
		// outcome name.
		data.setData(CommonUIDataTypes.JSON_WEB_TOKEN_DATA, token(key, 60, "n-2"));
		assertEquals("NonceNotMatched", run(new ValidateJsonWebTokenAction()));
		data.setData(CommonUIDataTypes.JSON_WEB_TOKEN_DATA, token(key, -60, "n-1"));
		assertEquals("TokenExpired", run(new ValidateJsonWebTokenAction()));
		data.setData(CommonUIDataTypes.JSON_WEB_TOKEN_DATA, token(other, 60, "n-1"));
		assertEquals("SignatureNotMatched", run(new ValidateJsonWebTokenAction()));

		// a single JWK (not a set) is read from its modulus and exponent
		data.setData(CommonUIDataTypes.JSON_WEB_KEY_DATA, key.toPublicJWK().toJSONString());
		data.setData(CommonUIDataTypes.JSON_WEB_TOKEN_DATA, token(key, 60, "n-1"));
		assertEquals("Success", run(new ValidateJsonWebTokenAction()));
	}

	@Test
	void fetchesTheAccessTokenAndKeysAndReadsTheResponse() throws Exception
	{
		RSAKey key = new RSAKeyGenerator(2048).keyID("k1").generate();
		// A token response carrying a real signed access token with no nonce; its expires_in of 60
		// is checked later on the parsed entity.
		String body = "{\"access_token\":\"" + token(key, 60, null) + "\",\"token_type\":\"Bearer\",\"expires_in\":60,\"id_token\":\"x\",\"session_state\":\"s\"}";
		// The peer serves the key set at /jwks. Any other path gets 200 with the token body only
		// when both the Authorization header and the form body match exactly; anything else gets a
		// 401 text reply.
		try (LocalHttpPeer identity = new LocalHttpPeer(r -> r.path.equals("/jwks") ? new String[] { "200", "application/json", new JWKSet(key.toPublicJWK()).toString() }
			: "Basic dGlsbDpwdw==".equals(r.headers.getFirst("Authorization")) && r.body.equals("grant_type=client_credentials&scope=api")
				? new String[] { "200", "application/json", body } : new String[] { "401", "text/plain", "denied" }))
		{
			data.put(GetAccessTokenAction.IS_BASE_URL_DATA_NAME, identity.url() + "/token");
			data.put(GetAccessTokenAction.CLIENT_ID_DATA_NAME, "till");
			data.put(GetAccessTokenAction.CLIENT_SECRET_DATA_NAME, "pw");
			data.put(GetAccessTokenAction.SCOPE_DATA_NAME, "api");
			// as an engine that passes only the declared inputs runs it
			assertEquals("Success", host.runDeclared(new GetAccessTokenAction()).getName());
			// The whole JSON response body is stored as the access-token data, not just the token
			// field.
			assertEquals(body, data.get(GetAccessTokenAction.ACCESS_TOKEN_DATA_NAME));

			data.setData(CommonUIDataTypes.IDENTITY_RESPONSE_DATA, body);
			// The same JSON is parsed into an OpenIDAuthenticationResponse entity stored under
			// that entity's data type.
			assertEquals("Success", run(new CreateOpenIDAuthenticationResponse()));
			OpenIDAuthenticationResponse response = (OpenIDAuthenticationResponse) data.getData(OpenIDAuthenticationResponse.ENTITY_DATA_TYPE);
			assertEquals(60L, response.getExpiresIn());
			data.setData(CommonUIDataTypes.IDENTITY_RESPONSE_DATA, "not json");
			// Text that is not JSON gives the Fail outcome rather than an exception.
			assertEquals("Fail", run(new CreateOpenIDAuthenticationResponse()));

			data.put(GetJsonWebKeyAction.IS_BASE_URL_DATA_NAME, identity.url() + "/jwks");
			assertEquals("Success", run(new GetJsonWebKeyAction()));
			// The fetched key set becomes the validator's key input, so the token issued by the
			// peer is validated against the keys the same peer publishes.
			data.setData(CommonUIDataTypes.JSON_WEB_KEY_DATA, data.get(GetJsonWebKeyAction.JWK_DATA_NAME));
			data.setData(CommonUIDataTypes.JSON_WEB_TOKEN_DATA, response.getAccessToken());
			assertEquals("Success", run(new ValidateJsonWebTokenAction()));

			// failed calls (401, 404) give null, as the actions' documentation says
			data.put(GetAccessTokenAction.IS_BASE_URL_DATA_NAME, identity.url() + "/token");
			// With the secret changed, the token request no longer passes the peer's check and
			// receives 401.
			data.put(GetAccessTokenAction.CLIENT_SECRET_DATA_NAME, "wrong");
			assertEquals("Success", run(new GetAccessTokenAction()));
			assertNull(data.get(GetAccessTokenAction.ACCESS_TOKEN_DATA_NAME));
			// A path other than /jwks falls through to the peer's credentials check, which this
			// request does not meet, so the key fetch also ends with null data.
			data.put(GetJsonWebKeyAction.IS_BASE_URL_DATA_NAME, identity.url() + "/none");
			assertEquals("Success", run(new GetJsonWebKeyAction()));
			assertNull(data.get(GetJsonWebKeyAction.JWK_DATA_NAME));
		}
	}
}
