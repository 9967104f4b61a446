/* Stand-in for the absent framework: one HTTP exchange: sends a request body to a URL and returns the reply text; an error status throws HttpRequestResponseException. */
package com.lorvemex.core.net;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class HttpRequestResponse
{
	private int timeout;

	public HttpRequestResponse()
	{
		this(30000);
	}

	/** timeoutMs: connect and read time-out (0: none). */
	public HttpRequestResponse(int timeoutMs)
	{
		this.timeout = timeoutMs;
	}

	public void setTimeout(int timeoutMs)
	{
		this.timeout = timeoutMs;
	}

	/**
	 * Sends the request (POST when post is true, else GET with no body) and returns the reply as text.
	 * followRedirects: whether an HTTP redirect is followed.
	 */
	public String doRequestResponse(String url, String request, boolean post, boolean followRedirects) throws IOException
	{
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		c.setConnectTimeout(timeout);
		c.setReadTimeout(timeout);
		c.setInstanceFollowRedirects(followRedirects);
		if (post)
		{
			c.setRequestMethod("POST");
			c.setDoOutput(true);
			c.setRequestProperty("Content-Type", "text/plain; charset=UTF-8");
			try (OutputStream out = c.getOutputStream())
			{
				if (request != null)
				{
					out.write(request.getBytes(StandardCharsets.UTF_8));
				}
			}
		}
		int status = c.getResponseCode();
		if (status >= 400)
		{
			throw new HttpRequestResponseException(status, "HTTP " + status + " " + c.getResponseMessage() + " from " + url);
		}
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		try (InputStream in = c.getInputStream())
		{
			in.transferTo(buffer);
		}
		return buffer.toString(StandardCharsets.UTF_8);
	}
}
