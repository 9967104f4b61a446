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
import com.lorvemex.core.processConnections.IEndpointReference;
import com.lorvemex.core.signOn.UserPrincipal;
import com.lorvemex.core.utilities.IPropertyValue;
import com.lorvemex.core.utilities.StringPropertyValue;
import com.lorvemex.core.webService.epr.FtpEndpoint;
import com.lorvemex.core.webService.epr.SftpEndpoint;

/** The repository actions against an FTP and an SFTP server, each chosen by the endpoint's type. */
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
	}

	private void useEndpoint(String protocol)
	{
		UserPrincipal user = new UserPrincipal(TransferServers.USER,
			java.util.Map.<String, IPropertyValue>of("password", new StringPropertyValue(TransferServers.PASSWORD)));
		data.put("lorvemex.coreUI.EndpointReference", protocol.equals("ftp")
			? new FtpEndpoint("127.0.0.1:" + TransferServers.port(ftp), user)
			: new SftpEndpoint("127.0.0.1:" + sftp.getPort(), user));
	}

	@ParameterizedTest
	@ValueSource(strings = { "ftp", "sftp" })
	void uploadsListsDownloadsMovesAndDeletes(String protocol) throws Exception
	{
		useEndpoint(protocol);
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
		assertArrayEquals(new File[] { new File("ManualExports/tester/", "a.txt") }, (File[]) data.get("lorvemex.commonUI.Files"));

		data.put("lorvemex.fileRepository.Path", "ManualExports/tester/a.txt");
		data.put("lorvemex.fileRepository.LocalPath", tmp.resolve("b.txt").toString());
		data.put("lorvemex.commonUI.Checksum", "9a0364b9e99bb480dd25e1f0284c8555");
		assertEquals("Success", run(new FileDownloadAction()));
		assertEquals("content", Files.readString(tmp.resolve("b.txt")));

		data.put("lorvemex.commonUI.FileName", "a.txt");
		data.put("lorvemex.coreUI.UserId", "");
		new File(served, "Archive").mkdirs();
		data.put("lorvemex.fileRepository.SourcePath", "ManualExports/tester");
		data.put("lorvemex.fileRepository.DestinationPath", "Archive");
		assertEquals("Success", run(new FileMoveAction()));
		assertTrue(new File(served, "Archive/a.txt").isFile());

		data.put("lorvemex.fileRepository.Path", "Archive");
		assertEquals("Success", run(new FileDeleteAction()));
		assertFalse(new File(served, "Archive/a.txt").exists());
		assertEquals("Fail", run(new FileDeleteAction()));
	}

	@ParameterizedTest
	@ValueSource(strings = { "ftp", "sftp" })
	void failsToDownloadAMissingFileWithAChecksum(String protocol) throws Exception
	{
		useEndpoint(protocol);
		data.put("lorvemex.fileRepository.Path", "ManualExports/tester/missing.txt");
		data.put("lorvemex.fileRepository.LocalPath", tmp.resolve("missing.txt").toString());
		data.put("lorvemex.commonUI.Checksum", "9a0364b9e99bb480dd25e1f0284c8555");
		data.put("lorvemex.commonUI.ChecksumAlgorithm", "MD5");
		assertEquals("Fail", run(new FileDownloadAction()));
	}
}
