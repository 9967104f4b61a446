/*
 * Each test points HttpDownloadFileAction at one path on a local JDK server. The server's handler
 * picks the status, the body and the declared length from that path and records the query string
 * it received. The tests can then check both the outcome string and the request the action built.
 * The setup names a target file containing a space, so a successful download lands at "in/a
 * b.txt".
 */
package com.lorvemex.commonUI.file.actions;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.lorvemex.commonUI.HostedTest;
import com.lorvemex.core.application.process.ApplicationProcessException;
import com.sun.net.httpserver.HttpServer;

/** HttpDownloadFileAction against a JDK HttpServer on 127.0.0.1 that answers by the path asked for. */
class HttpDownloadFileActionTest extends HostedTest
{
	@TempDir
	Path tmp;
	HttpServer server;
	String base;
	String lastQuery;

	@BeforeEach
	void startServer() throws Exception
	{
		// Port 0 lets the system choose a free port on loopback, and base is built from the port
		// actually bound.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			lastQuery = exchange.getRequestURI().getQuery();
			String path = exchange.getRequestURI().getPath();
			byte[] body = path.equals("/cut") ? new byte[1000] : "content".getBytes();
			// "/missing" answers 404, "/gone" 410 and "/busy" 503, and any other path answers 200.
			int status = path.equals("/missing") ? 404 : path.equals("/gone") ? 410 : path.equals("/busy") ? 503 : 200;
			// "/slow" waits 1500 ms before sending headers, so a shorter read timeout expires
			// first. The interrupt flag is set again if the sleep is cut short.
			if (path.equals("/slow"))
			{
				try
				{
					Thread.sleep(1500);
				}
				catch (InterruptedException e)
				{
					Thread.currentThread().interrupt();
				}
			}
			// "/cut" declares 100000 bytes and sends 1000
			exchange.sendResponseHeaders(status, path.equals("/empty") || status != 200 ? -1 : path.equals("/cut") ? 100000 : body.length);
			try (OutputStream out = exchange.getResponseBody())
			{
				if (status == 200 && !path.equals("/empty"))
				{
					out.write(body);
				}
			}
		});
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort();
		data.put("lorvemex.commonUI.FileName", "a b.txt");
		data.put("lorvemex.commonUI.TargetDirectory", tmp.resolve("in").toString());
	}

	@AfterEach
	void stopServer()
	{
		server.stop(0);
	}

	private String download(String path) throws Exception
	{
		data.put("lorvemex.commonUI.DownloadUrl", base + path);
		return run(new HttpDownloadFileAction());
	}

	@Test
	void downloadsByNameWithItsChecksum() throws Exception
	{
		data.put("lorvemex.commonUI.Checksum", "9a0364b9e99bb480dd25e1f0284c8555");
		assertEquals("Success", download("/files?type=x"));
		// The target file name is appended to the existing query as a form-encoded filename
		// parameter, with the space written as +.
		assertEquals("type=x&filename=a+b.txt", lastQuery);
		// The file is saved under its plain name in the target directory and handed back as a
		// File.
		assertEquals(tmp.resolve("in/a b.txt").toFile(), data.get("lorvemex.commonUI.File"));
		assertEquals("content", Files.readString(tmp.resolve("in/a b.txt")));
	}

	@Test
	void downloadsThroughAProxy() throws Exception
	{
		data.put("lorvemex.commonUI.DownloadProxyUrl", base + "/proxy");
		data.put("lorvemex.commonUI.ExternalDownload", true);
		assertEquals("Success", download("/ignored"));
		// With ExternalDownload and a proxy URL set, the request goes to the proxy and carries the
		// real URL as the downloadUrl parameter.
		assertEquals("downloadUrl=" + base + "/ignored", lastQuery);
	}

	@Test
	void turnsFailedDownloadsIntoOutcomesAndLeavesNoFile() throws Exception
	{
		// A 404 and an empty 200 both give NotFound, 410 gives Gone and 503 gives Downloading.
		assertEquals("NotFound", download("/missing"));
		assertEquals("NotFound", download("/empty"));
		assertEquals("Gone", download("/gone"));
		assertEquals("Downloading", download("/busy"));
		data.put("lorvemex.commonUI.Checksum", "00000000000000000000000000000000");
		// A checksum that does not match the body throws instead of returning an outcome, and no
		// file is left behind.
		assertThrows(ApplicationProcessException.class, () -> download("/files"));
		assertFalse(new File(tmp.toFile(), "in/a b.txt").exists());
	}

	@Test
	void anInterruptedDownloadIsStillDownloading() throws Exception
	{
		// A body shorter than its declared length gives Downloading.
		assertEquals("Downloading", download("/cut"));
		data.put("lorvemex.commonUI.DownloadReadTimeout", 300);
		// A 300 ms read timeout against the 1500 ms delay also gives Downloading, and neither case
		// leaves a partial file.
		assertEquals("Downloading", download("/slow"));
		assertFalse(new File(tmp.toFile(), "in/a b.txt").exists());
	}
}
