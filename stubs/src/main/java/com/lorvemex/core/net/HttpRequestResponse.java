/* Stand-in for the absent framework: HTTP downloads over the JDK's HttpURLConnection, with an optional
 * checksum of the content that must match. */
package com.lorvemex.core.net;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketException;
import java.net.URL;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import com.lorvemex.core.signOn.IHttpAuthenticationHandler;

public class HttpRequestResponse
{
	public static final String DEFAULT_CHECKSUM_ALGORITHM = "MD5";
	private IHttpAuthenticationHandler httpAuthenticationHandler;
	private int timeout = 60000;
	private String expectedChecksum;
	private String expectedChecksumAlgorithm = DEFAULT_CHECKSUM_ALGORITHM;
	private String lastContentType;

	public void setHttpAuthenticationHandler(IHttpAuthenticationHandler httpAuthenticationHandler)
	{
		this.httpAuthenticationHandler = httpAuthenticationHandler;
	}

	/** The connect and read time-out, in milliseconds. */
	public void setTimeout(int timeout)
	{
		this.timeout = timeout;
	}

	/** The hex digest that a download must have; null for no check. */
	public void setExpectedChecksum(String expectedChecksum)
	{
		this.expectedChecksum = expectedChecksum;
	}

	public void setExpectedChecksumAlgorithm(String expectedChecksumAlgorithm)
	{
		this.expectedChecksumAlgorithm = expectedChecksumAlgorithm;
	}

	/**
	 * Writes the content at the URL to the stream and returns its length. A status other than 2xx throws
	 * HttpRequestResponseException; content whose digest differs from the expected checksum throws IOException, and
	 * content shorter than the declared length throws SocketException (an IOException).
	 */
	public int doDownload(String url, OutputStream out) throws IOException
	{
		HttpURLConnection connection = open(url);
		try (InputStream in = connection.getInputStream())
		{
			MessageDigest digest = expectedChecksum == null ? null : MessageDigest.getInstance(expectedChecksumAlgorithm);
			byte[] buffer = new byte[8192];
			int total = 0;
			for (int n = in.read(buffer); n != -1; n = in.read(buffer))
			{
				out.write(buffer, 0, n);
				if (digest != null)
				{
					digest.update(buffer, 0, n);
				}
				total += n;
			}
			out.flush();
			if (connection.getContentLengthLong() > total)
			{
				throw new SocketException("Connection closed after " + total + " of " + connection.getContentLengthLong() + " bytes from " + url);
			}
			if (digest != null)
			{
				StringBuilder hex = new StringBuilder();
				for (byte b : digest.digest())
				{
					hex.append(String.format("%02x", b));
				}
				if (!hex.toString().equalsIgnoreCase(expectedChecksum))
				{
					throw new IOException("Checksum mismatch for " + url + ": expected " + expectedChecksum + ", got " + hex);
				}
			}
			return total;
		}
		catch (NoSuchAlgorithmException e)
		{
			throw new IOException("Unknown checksum algorithm " + expectedChecksumAlgorithm, e);
		}
		finally
		{
			connection.disconnect();
		}
	}

	/** The content at the URL as text, in the charset it names (else UTF-8); a 404 throws FileNotFoundException. */
	public String doDownload(String url) throws IOException
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try
		{
			doDownload(url, out);
		}
		catch (HttpRequestResponseException e)
		{
			if (e.getResponseCode() == HttpURLConnection.HTTP_NOT_FOUND)
			{
				throw (FileNotFoundException) new FileNotFoundException(url).initCause(e);
			}
			throw e;
		}
		String contentType = lastContentType;
		Charset charset = StandardCharsets.UTF_8;
		if (contentType != null && contentType.toLowerCase().contains("charset="))
		{
			charset = Charset.forName(contentType.substring(contentType.toLowerCase().indexOf("charset=") + 8).split(";")[0].trim());
		}
		return new String(out.toByteArray(), charset);
	}

	private HttpURLConnection open(String url) throws IOException
	{
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setConnectTimeout(timeout);
		connection.setReadTimeout(timeout);
		if (httpAuthenticationHandler != null)
		{
			httpAuthenticationHandler.authenticate(connection);
		}
		int status = connection.getResponseCode();
		lastContentType = connection.getContentType();
		if (status < 200 || status > 299)
		{
			connection.disconnect();
			throw new HttpRequestResponseException(status, "HTTP " + status + " from " + url);
		}
		return connection;
	}

	public HttpRequestResponse()
	{
	}

	/** timeoutMs: connect and read time-out. */
	public HttpRequestResponse(int timeoutMs)
	{
		this.timeout = timeoutMs;
	}

	/**
	 * Sends the request (POST when post is true, else GET with no body) and returns the reply as text;
	 * followRedirects: whether an HTTP redirect is followed. An error status throws HttpRequestResponseException.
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
