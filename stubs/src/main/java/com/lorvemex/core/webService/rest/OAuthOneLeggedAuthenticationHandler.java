/* Stand-in for the absent framework: OAuth 1.0a one-legged (consumer key and secret, HMAC-SHA1) from the endpoint's properties lorvemex.auth.ConsumerKey and lorvemex.auth.ConsumerSecret. */
package com.lorvemex.core.webService.rest;

import java.net.URI;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.Map;
import java.util.TreeMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.utils.URLEncodedUtils;

import com.lorvemex.core.webService.epr.IRestEndpoint;

public class OAuthOneLeggedAuthenticationHandler implements IRestAuthenticationHandler
{
	private static final SecureRandom RANDOM = new SecureRandom();

	private static String encode(String value)
	{
		return URLEncoder.encode(value, StandardCharsets.UTF_8).replace("+", "%20").replace("*", "%2A").replace("%7E", "~");
	}

	@Override
	public IRestHttpClient performAuthentication(IRestEndpoint restEndpoint, IRestHttpClient client) throws RestServiceInvocationException
	{
		String key = restEndpoint.getProperty("lorvemex.auth.ConsumerKey");
		String secret = restEndpoint.getProperty("lorvemex.auth.ConsumerSecret");
		if (key == null || secret == null)
		{
			throw new RestServiceInvocationException("No OAuth consumer key and secret for the endpoint");
		}
		HttpRequestBase request = ((DefaultRestHttpClient) client).getRequest();
		URI uri = request.getURI();
		Map<String, String> oauth = new TreeMap<>();
		oauth.put("oauth_consumer_key", key);
		oauth.put("oauth_nonce", Long.toHexString(RANDOM.nextLong()));
		oauth.put("oauth_signature_method", "HMAC-SHA1");
		oauth.put("oauth_timestamp", Long.toString(System.currentTimeMillis() / 1000));
		oauth.put("oauth_version", "1.0");
		Map<String, String> all = new TreeMap<>(oauth);
		for (NameValuePair p : URLEncodedUtils.parse(uri, StandardCharsets.UTF_8))
		{
			all.put(p.getName(), p.getValue());
		}
		StringBuilder params = new StringBuilder();
		all.forEach((k, v) -> params.append(params.length() == 0 ? "" : "&").append(encode(k)).append('=').append(encode(v == null ? "" : v)));
		String base = request.getMethod() + "&" + encode(uri.getScheme() + "://" + uri.getRawAuthority() + uri.getRawPath()) + "&" + encode(params.toString());
		try
		{
			Mac mac = Mac.getInstance("HmacSHA1");
			mac.init(new SecretKeySpec((encode(secret) + "&").getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
			oauth.put("oauth_signature", Base64.getEncoder().encodeToString(mac.doFinal(base.getBytes(StandardCharsets.UTF_8))));
		}
		catch (GeneralSecurityException e)
		{
			throw new RestServiceInvocationException("Cannot sign the request", e);
		}
		StringBuilder header = new StringBuilder("OAuth ");
		oauth.forEach((k, v) -> header.append(header.length() > 6 ? ", " : "").append(k).append("=\"").append(encode(v)).append('"'));
		request.setHeader("Authorization", header.toString());
		return client;
	}

	@Override
	public IRestEndpoint resolveEndpointAuthentication(IRestEndpoint restEndpoint)
	{
		return null;
	}
}
