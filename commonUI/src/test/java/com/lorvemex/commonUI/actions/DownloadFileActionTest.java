package com.lorvemex.commonUI.actions;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

import com.lorvemex.commonUI.CommonUIDataTypes;
import com.lorvemex.commonUI.HostedTest;
import com.lorvemex.commonUI.LocalHttpPeer;
import com.lorvemex.coreUI.faces.StandInFacesContext;
import com.lorvemex.coreUI.processes.UIProcessException;

class DownloadFileActionTest extends HostedTest
{
	@Test
	void streamsTheFileToTheBrowser() throws Exception
	{
		byte[] content = "id,total\n1,9.99\n".getBytes(StandardCharsets.UTF_8);
		data.setData(CommonUIDataTypes.FILE_NAME_DATA, "reports/sales.csv");
		data.setData(DownloadFileAction.FILE_CONTENT_DATA, content);
		assertEquals("Success", run(new DownloadFileAction()));
		// the action ran in the request that the host made for it
		StandInFacesContext.Response response = host.getRequest().getServletResponse();
		assertArrayEquals(content, response.getBody());
		// Only the last name part of "reports/sales.csv" goes into the header.
		assertEquals("attachment;filename=\"sales.csv\"", response.getHeader("Content-Disposition"));
		// The content's 16 bytes are announced as the content length.
		assertEquals(content.length, response.getContentLength());
		assertTrue(host.getRequest().getResponseComplete());
	}

	@Test
	void findsNothingToSendWithoutAFileOrUrl() throws Exception
	{
		data.setData(CommonUIDataTypes.FILE_NAME_DATA, "no/such/file.csv");
		// A name with no content data and no such file gives the NotFound outcome, not an
		// exception.
		assertEquals("NotFound", run(new DownloadFileAction()));
		data.setData(CommonUIDataTypes.FILE_NAME_DATA, null);
		// The URL is set without a target file name, and the action throws MissingData.
		data.setData(CommonUIDataTypes.DOWNLOAD_URL_DATA, "http://127.0.0.1:1/file.csv");
		assertEquals("MissingData", assertThrows(UIProcessException.class, () -> run(new DownloadFileAction())).getErrorCode());
	}

	@Test
	void fetchesARemoteFileThenStreamsIt() throws Exception
	{
		// The peer answers every request with the same CSV body, so both runs below get it.
		try (LocalHttpPeer peer = new LocalHttpPeer(r -> new String[] { "200", "text/csv", "a,b\n" }))
		{
			data.setData(CommonUIDataTypes.DOWNLOAD_URL_DATA, peer.url() + "/export");
			data.setData(CommonUIDataTypes.TARGET_FILENAME_DATA, "export.csv");
			assertEquals("Success", run(new DownloadFileAction()));
			assertEquals("a,b\n", new String(host.getRequest().getServletResponse().getBody(), StandardCharsets.UTF_8));
			assertEquals("attachment;filename=\"export.csv\"", host.getRequest().getServletResponse().getHeader("Content-Disposition"));
			// a target name with a folder in it names the download, not where it is kept meanwhile
			data.setData(CommonUIDataTypes.TARGET_FILENAME_DATA, "reports/export.csv");
			assertEquals("Success", run(new DownloadFileAction()));
			assertEquals("a,b\n", new String(host.getRequest().getServletResponse().getBody(), StandardCharsets.UTF_8));
		}
	}

	@Test
	void failsWhenTheRemoteFileBreaksOff() throws Exception
	{
		// Listens on the loopback address with a backlog of 1, since only one connection is
		// needed.
		try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress()))
		{
			Thread peer = new Thread(() -> {
				try (Socket c = server.accept())
				{
					// Reads part of the request before replying; its content is ignored.
					c.getInputStream().read(new byte[4096]);
					// a chunked body that ends before its last chunk
					c.getOutputStream().write("HTTP/1.1 200 OK\r\nTransfer-Encoding: chunked\r\n\r\n4\r\na,b\n\r\n".getBytes(StandardCharsets.US_ASCII));
				}
				catch (IOException e)
				{
					// the action sees the connection end
				}
			});
			// A daemon thread, so it cannot hold the JVM open if the action never connects.
			peer.setDaemon(true);
			peer.start();
			data.setData(CommonUIDataTypes.DOWNLOAD_URL_DATA, "http://127.0.0.1:" + server.getLocalPort() + "/export");
			data.setData(CommonUIDataTypes.TARGET_FILENAME_DATA, "export.csv");
			// The truncated body surfaces as a UIProcessException with code GeneralError.
			assertEquals("GeneralError", assertThrows(UIProcessException.class, () -> run(new DownloadFileAction())).getErrorCode());
		}
	}
}
