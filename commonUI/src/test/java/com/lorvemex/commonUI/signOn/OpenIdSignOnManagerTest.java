/*
 * Exercises OpenIdSignOnManager against a LocalHttpPeer that plays the token endpoint of the
 * identity server. Settings go in as IdentityServer system properties before
 * GetSignOnManagerAction builds the manager, and they are cleared after each test. The peer
 * answers 200 only when the request body contains code=good, and otherwise 400. Its access and id
 * tokens are signed with a test RSA key, and the manager is given the public JWK of that key to
 * verify them.
 */
package com.lorvemex.commonUI.signOn;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import com.lorvemex.commonUI.HostedTest;
import com.lorvemex.commonUI.LocalHttpPeer;
import com.lorvemex.commonUI.signOn.processes.GetSignOnManagerAction;
import com.lorvemex.commonUI.signOn.processes.SignOnResolvedAuthorisingUsersAction;
import com.lorvemex.commonUI.signOn.processes.SignOnWithMonikerAction;
import com.lorvemex.core.signOn.IIdentityServerSignOnManager.IdentityServerSignOnResult;
import com.lorvemex.core.signOn.ISignedOnUser;
import com.lorvemex.core.signOn.OpenIdUserPrincipal;
import com.lorvemex.core.signOn.SignOnManagerException;
import com.lorvemex.core.signOn.SignedOnUser;
import com.lorvemex.core.signOn.SignedOnUserMoniker;
import com.nimbusds.jose.JWSAlgorithm;
import com.nimbusds.jose.JWSHeader;
import com.nimbusds.jose.crypto.RSASSASigner;
import com.nimbusds.jose.jwk.RSAKey;
import com.nimbusds.jose.jwk.gen.RSAKeyGenerator;
import com.nimbusds.jwt.JWTClaimsSet;
import com.nimbusds.jwt.SignedJWT;

class OpenIdSignOnManagerTest extends HostedTest
{
	/**
	 * Builds an RS256 token with subject s-1, the given email claim and a one-minute expiry. The
	 * token carries the key's id in its header and is signed with the private key.
	 */
	private static String token(RSAKey key, String email) throws Exception
	{
		SignedJWT jwt = new SignedJWT(new JWSHeader.Builder(JWSAlgorithm.RS256).keyID(key.getKeyID()).build(), new JWTClaimsSet.Builder()
			.subject("s-1").claim("email", email).expirationTime(new Date(System.currentTimeMillis() + 60000)).build());
		jwt.sign(new RSASSASigner(key));
		return jwt.serialize();
	}

	/**
	 * Names of the settings, matched by index with the values in manager. Each one is set as the
	 * property "IdentityServer." plus the name.
	 */
	private static final String[] SETTINGS = { "TOKEN_URL", "CLIENT_ID", "CLIENT_SECRET", "SSO_ID_PROPERTY", "AuthoriseUrl", "TokenKey" };

	@AfterEach
	void clearSettings()
	{
		for (String name : SETTINGS)
		{
			System.clearProperty("IdentityServer." + name);
		}
	}

	/** The manager that GetSignOnManagerAction makes, which the program points at the identity server of the settings. */
	private OpenIdSignOnManager manager(String tokenUrl, String key) throws Exception
	{
		// The manager fills the {client_id} and {response_type} placeholders, which gives
		// client_id=till and response_type=code in the URL below. email is the value of
		// SSO_ID_PROPERTY.
		String[] values = { tokenUrl, "till", "s3", "email", "http://127.0.0.1/authorise?client_id={client_id}&response_type={response_type}", key };
		for (int i = 0; i < SETTINGS.length; i++)
		{
			System.setProperty("IdentityServer." + SETTINGS[i], values[i]);
		}
		data.put(GetSignOnManagerAction.SINGLE_SIGN_ON_MANAGER_CLASS_NAME_DATA_NAME, OpenIdSignOnManager.class.getName());
		assertEquals("Success", run(new GetSignOnManagerAction()));
		return assertInstanceOf(OpenIdSignOnManager.class, data.get(GetSignOnManagerAction.SIGN_ON_MANAGER_DATA_NAME));
	}

	@Test
	void signsOnThroughTheIdentityServer() throws Exception
	{
		RSAKey key = new RSAKeyGenerator(2048).keyID("k1").generate();
		// Held in a one-element array so that the peer's lambda reads the current value on each
		// request, and the test can switch the email partway through.
		String[] email = { "manager@example.com" };
		try (LocalHttpPeer idp = new LocalHttpPeer(r -> new String[] { r.body.contains("code=good") ? "200" : "400", "application/json",
			"{\"token_type\":\"Bearer\",\"access_token\":\"" + token(key, email[0]) + "\",\"id_token\":\"" + token(key, email[0]) + "\"}" }))
		{
			// The manager gets only the public JWK, built from the same key that signs the peer's
			// tokens.
			OpenIdSignOnManager manager = manager(idp.url() + "/token", key.toPublicJWK().toJSONString());
			assertEquals("http://127.0.0.1/authorise?client_id=till&response_type=code",
				manager.attemptIdentityServerSignOn(new HashMap<>()).getUrl());

			data.put("lorvemex.coreUI.UserMoniker", new SignedOnUserMoniker("good"));
			assertEquals("Success", run(new SignOnWithMonikerAction()));
			assertEquals("MANAGER", ((ISignedOnUser) data.get("lorvemex.coreUI.User")).getUserId());
			// The moniker's value good reaches the peer as the code of an authorization_code
			// grant, which is what makes it answer 200.
			assertTrue(idp.last().body.contains("grant_type=authorization_code"));
			assertEquals("MANAGER", ((OpenIdUserPrincipal) manager.getUserPrincipal()).getUserId());
			// an authorising user gets their own privileges, not the signed-on user's
			SignedOnUser operator = new SignedOnUser("OPERATOR1");
			data.put(SignOnResolvedAuthorisingUsersAction.AUTHORISING_USER_LIST_NAME, List.of(operator));
			assertEquals("Success", run(new SignOnResolvedAuthorisingUsersAction()));
			// The operator ends with exactly one privilege key.
			assertEquals(Set.of("lorvemex.changeUserPassword.Run"), operator.getPrivileges().keySet());

			// a refused code, an unknown SSO id, and a token signed with another key
			assertEquals(IdentityServerSignOnResult.Status.GENERAL_FAILURE,
				manager.attemptIdentityServerSignOn(Map.of("code", "bad")).getStatus());
			// From here the peer signs tokens for an address that matches no user, so a valid code
			// now gives REFUSED instead of GENERAL_FAILURE.
			email[0] = "nobody@example.com";
			assertEquals(IdentityServerSignOnResult.Status.REFUSED, manager.attemptIdentityServerSignOn(Map.of("code", "good")).getStatus());
			// A fresh key pair with the same key id k1 is given to a second manager. The peer's
			// tokens then fail the signature check, and getUserPrincipal throws.
			OpenIdSignOnManager other = manager(idp.url() + "/token", new RSAKeyGenerator(2048).keyID("k1").generate().toPublicJWK().toJSONString());
			assertThrows(SignOnManagerException.class, () -> other.getUserPrincipal(new SignedOnUserMoniker("good")));
		}
	}
}
