/*
 * Starts a JDK HttpServer on a port the system picks and records every request in the order it
 * arrives. Each request is answered with the status, content type and body that the test's Handler
 * returns, and url() reads back the bound port.
 */
package com.lorvemex.commonUI;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/** A JDK HTTP server on 127.0.0.1 (free port) that answers each request through the test's handler. */
public class LocalHttpPeer implements AutoCloseable
{
	/** What the peer received. */
	public static class Request
	{
		public String method, path, query, body;
		public com.sun.net.httpserver.Headers headers;
	}

	/** The reply: status, content type and body. */
	public interface Handler
	{
		/**
		 * Index 0 is the status code as text, 1 is the content type and 2 is the body.
		 */
		String[] answer(Request request) throws Exception;
	}

	private final HttpServer server;
	public final List<Request> requests = new ArrayList<>();

	public LocalHttpPeer(Handler handler) throws IOException
	{
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", ex -> reply(ex, handler));
		server.start();
	}

	private void reply(HttpExchange ex, Handler handler) throws IOException
	{
		Request r = new Request();
		r.method = ex.getRequestMethod();
		r.path = ex.getRequestURI().getPath();
		r.query = ex.getRequestURI().getRawQuery();
		r.headers = ex.getRequestHeaders();
		r.body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		requests.add(r);
		String[] answer;
		try
		{
			answer = handler.answer(r);
		}
		catch (Exception e)
		{
			// A throwing handler becomes a 500 reply whose body is the exception's text, so the
			// client still gets an answer.
			answer = new String[] { "500", "text/plain", e.toString() };
		}
		byte[] bytes = answer[2].getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", answer[1]);
		// A length of -1 tells the JDK server there is no body; it is used when the body is empty.
		ex.sendResponseHeaders(Integer.parseInt(answer[0]), bytes.length == 0 ? -1 : bytes.length);
		ex.getResponseBody().write(bytes);
		ex.close();
	}

	public String url()
	{
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	public Request last()
	{
		// Throws IndexOutOfBoundsException when nothing has been received.
		return requests.get(requests.size() - 1);
	}

	@Override
	public void close()
	{
		server.stop(0);
	}
}
