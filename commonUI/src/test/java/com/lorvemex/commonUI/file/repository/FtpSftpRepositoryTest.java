/*
 * One parameterized sequence runs against the FTP server and then the SFTP server from
 * TransferServers. Both serve the same "served" directory, so the test can check the server side
 * straight on disk. Each step relies on the one before: the upload creates the file that is then
 * listed, downloaded, moved and finally deleted. The endpoint comes from a connection-definition
 * file written for each run, and the system properties it relies on are cleared afterwards.
 */
package com.lorvemex.commonUI.file.repository;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.apache.ftpserver.FtpServer;
import org.apache.sshd.server.SshServer;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;
import org.junit.jupiter.api.io.TempDir;

import com.lorvemex.commonUI.HostedTest;
import com.lorvemex.commonUI.TransferServers;
import com.lorvemex.commonUI.connection.actions.CheckConnectionPointExists;
import com.lorvemex.core.processConnections.IEndpointReference;

/** The repository actions against an FTP and an SFTP server, each named by a connection definition and chosen by the endpoint's type. */
class FtpSftpRepositoryTest extends HostedTest
{
	@TempDir
	Path tmp;
	File served;
	FtpServer ftp;
	SshServer sftp;

	@BeforeEach
	void startServers() throws Exception
	{
		served = tmp.resolve("served").toFile();
		// Creates the upload folder on the server side, because the upload and the listing steps
		// work inside it.
		new File(served, "ManualExports/tester").mkdirs();
		ftp = TransferServers.startFtp(served);
		sftp = TransferServers.startSftp(served, tmp.resolve("ssh").toFile());
		data.put("lorvemex.coreUI.UserId", "tester");
	}

	@AfterEach
	void stopServers() throws Exception
	{
		ftp.stop();
		sftp.stop();
		// Clears both properties so they do not carry over to other tests in the same JVM.
		System.clearProperty("vfs.sftp.sshdir");
		System.clearProperty("ProcessConnections.Definitions");
	}

	/** The endpoint of the connection point named after the protocol, through CheckConnectionPointExists. */
	private void useEndpoint(String protocol) throws Exception
	{
		String point = "Files.Repository." + protocol + ".";
		// Writes a single connection point named after the protocol, with its type upper-cased,
		// the server's host and port, and the test credentials.
		Path definitions = Files.writeString(tmp.resolve("connections.properties"), "Files.Repository.clients=*\n"
			+ point + "type=" + protocol.toUpperCase() + "\n" + point + "url=127.0.0.1:" + (protocol.equals("ftp") ? TransferServers.port(ftp) : sftp.getPort())
			+ "\n" + point + "user=" + TransferServers.USER + "\n" + point + "password=" + TransferServers.PASSWORD + "\n");
		System.setProperty("ProcessConnections.Definitions", definitions.toString());
		data.put("lorvemex.coreUI.ProcessConnectionsDefinitionId", "Files");
		data.put("lorvemex.coreUI.ConnectedProcessClientId", "Till1");
		data.put("lorvemex.coreUI.ConnectedProcessId", "Repository");
		data.put("lorvemex.coreUI.ConnectionPointId", protocol);
		// CheckConnectionPointExists resolves the Files definition, the Repository process and the
		// protocol point, and it must succeed so that an EndpointReference is left in the data
		// map.
		assertEquals("Success", run(new CheckConnectionPointExists()));
	}

	@ParameterizedTest
	@ValueSource(strings = { "ftp", "sftp" })
	void uploadsListsDownloadsMovesAndDeletes(String protocol) throws Exception
	{
		useEndpoint(protocol);
		// The factory picks the FTP or SFTP handler from the endpoint's type.
		assertEquals(protocol.equals("ftp") ? FTPFileRepositoryHandler.class : SFTPFileRepositoryHandler.class,
			FileRepositoryHandlerFactory.getInstance().getHandlerForRepository((IEndpointReference) data.get("lorvemex.coreUI.EndpointReference"), null).getClass());
		File local = tmp.resolve("a.txt").toFile();
		Files.writeString(local.toPath(), "content");
		data.put("lorvemex.fileRepository.LocalPath", local.getPath());
		data.put("lorvemex.fileRepository.Path", "ManualExports/tester");
		assertEquals("Success", run(new FileUploadAction()));
		assertEquals("content", Files.readString(served.toPath().resolve("ManualExports/tester/a.txt")));

		data.put("lorvemex.fileRepository.Path", "ManualExports");
		assertEquals("Success", run(new FileListAction()));
		// Listing ManualExports also returns the file in its tester subfolder, as a relative File.
		assertArrayEquals(new File[] { new File("ManualExports/tester/", "a.txt") }, (File[]) data.get("lorvemex.commonUI.Files"));

		data.put("lorvemex.fileRepository.Path", "ManualExports/tester/a.txt");
		data.put("lorvemex.fileRepository.LocalPath", tmp.resolve("b.txt").toString());
		data.put("lorvemex.commonUI.Checksum", "00000000000000000000000000000000");
		// A checksum that differs from the content's gives a Fail outcome. This differs from the
		// HTTP download action, which throws.
		assertEquals("Fail", run(new FileDownloadAction()));
		data.put("lorvemex.commonUI.Checksum", "9a0364b9e99bb480dd25e1f0284c8555");
		assertEquals("Success", run(new FileDownloadAction()));
		assertEquals("content", Files.readString(tmp.resolve("b.txt")));

		data.put("lorvemex.commonUI.FileName", "a.txt");
		data.put("lorvemex.coreUI.UserId", "");
		new File(served, "Archive").mkdirs();
		data.put("lorvemex.fileRepository.SourcePath", "ManualExports/tester");
		data.put("lorvemex.fileRepository.DestinationPath", "Archive");
		// The file named by FileName is moved between the two server folders, and the Archive
		// folder is created beforehand on the server side.
		assertEquals("Success", run(new FileMoveAction()));
		assertTrue(new File(served, "Archive/a.txt").isFile());

		data.put("lorvemex.fileRepository.Path", "Archive");
		assertEquals("Success", run(new FileDeleteAction()));
		assertFalse(new File(served, "Archive/a.txt").exists());
		// Deleting the file a second time, once it is gone, gives Fail.
		assertEquals("Fail", run(new FileDeleteAction()));
	}
}
