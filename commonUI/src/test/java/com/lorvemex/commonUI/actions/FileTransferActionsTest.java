/*
 * Exercises the file-transfer actions against real local servers: an HTTP file repository rooted
 * in a temporary directory, plus FTP and SFTP servers that single tests start through
 * TransferServers. Each test puts its inputs into the shared data map, runs one action through
 * run, and checks both the outcome name it returns and the files it leaves on disk.
 * startRepository sets the system properties that point the actions at the repository and at a
 * temporary application home, and stopRepository clears them again so that later tests never see
 * them. The last test covers the check file that tells an unexpected shutdown.
 */
package com.lorvemex.commonUI.actions;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.apache.ftpserver.FtpServer;
import org.apache.sshd.server.SshServer;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.lorvemex.commonUI.HostedTest;
import com.lorvemex.commonUI.TransferServers;
import com.lorvemex.core.fileRepository.FileRepositoryServer;

/** The file-transfer actions of actions/ against the HTTP repository stand-in, an FTP and an SFTP server; the shutdown check file. */
class FileTransferActionsTest extends HostedTest
{
	@TempDir
	Path tmp;
	FileRepositoryServer repository;
	String servletUrl;

	@BeforeEach
	void startRepository() throws Exception
	{
		// The repository serves files from tmp/served, and its port is known only once the server
		// exists, so the base URL below must be built after this line.
		repository = new FileRepositoryServer(tmp.resolve("served").toFile());
		servletUrl = "http://127.0.0.1:" + repository.getPort() + "/WebCore/Downloads/";
		System.setProperty("FileRepository.URL.Base", servletUrl);
		System.setProperty("Common.ApplicationHome", tmp.resolve("home").toString());
		// The directory mirrors the repository path and user id placed in data below, which is
		// where the check and download tests expect a.txt to be found and b.txt to be missing.
		Files.createDirectories(tmp.resolve("served/Downloads/ManualExports/tester"));
		Files.writeString(tmp.resolve("served/Downloads/ManualExports/tester/a.txt"), "from the repository");
		data.put("lorvemex.coreUI.UserId", "tester");
		data.put("lorvemex.fileRepository.Path", "ManualExports");
	}

	@AfterEach
	void stopRepository()
	{
		repository.stop();
		System.clearProperty("FileRepository.URL.Base");
		System.clearProperty("Common.ApplicationHome");
		// Cleared here as well because refusesToUploadBySftpToAnUnknownHost sets it inside the
		// test, and a leftover value would change the host check of every later SFTP upload.
		System.clearProperty("vfs.sftp.sshdir");
	}

	@Test
	void checksThatARemoteFileExists() throws Exception
	{
		data.put("lorvemex.commonUI.FileName", "a.txt");
		// The same action reports a missing file as NotFound rather than throwing, so one action
		// covers both branches.
		assertEquals("Success", run(new CheckFileExistsInRemoteServerAction()));
		data.put("lorvemex.commonUI.FileName", "b.txt");
		assertEquals("NotFound", run(new CheckFileExistsInRemoteServerAction()));
	}

	@Test
	void downloadsThroughTheRepositoryIntoTheApplicationHome() throws Exception
	{
		data.put("lorvemex.commonUI.FileName", "a.txt");
		assertEquals("Success", run(new DownloadFileProxyAction()));
		// The proxy download writes into the application home named by Common.ApplicationHome, so
		// the copy lands at tmp/home/a.txt.
		assertEquals("from the repository", Files.readString(tmp.resolve("home/a.txt")));
		data.put("lorvemex.commonUI.FileName", "b.txt");
		assertEquals("NotFound", run(new DownloadFileProxyAction()));
	}

	@Test
	void downloadsToAString() throws Exception
	{
		// Unlike the proxy download, this action takes the full URL with its filename query and
		// does not build it from the user id and repository path.
		data.put("lorvemex.coreUI.Filename", servletUrl + "?filename=ManualExports/tester/a.txt");
		assertEquals("Success", run(new HttpFileDownoadToStringAction()));
		assertEquals("from the repository", data.get("lorvemex.coreUI.Text"));
		data.put("lorvemex.coreUI.Filename", servletUrl + "?filename=ManualExports/tester/b.txt");
		assertEquals("NotFound", run(new HttpFileDownoadToStringAction()));
		// A filename that climbs out of the served tree with ../ gives Fail, which is kept apart
		// from NotFound for a missing file inside it.
		data.put("lorvemex.coreUI.Filename", servletUrl + "?filename=../../outside.txt");
		assertEquals("Fail", run(new HttpFileDownoadToStringAction()));
	}

	/**
	 * Fills every input both upload actions read: local file path, host, port as a string, user,
	 * password and remote directory "in". The password is a parameter so the SFTP test can rerun
	 * the upload with a different one.
	 */
	private void uploadInputs(String port, String password) throws Exception
	{
		File local = tmp.resolve("up.txt").toFile();
		Files.writeString(local.toPath(), "uploaded");
		data.put("lorvemex.commonUI.FileName", local.getPath());
		data.put("lorvemex.commonUI.URL", "127.0.0.1");
		data.put("lorvemex.commonUI.Port", port);
		data.put("lorvemex.commonUI.Username", TransferServers.USER);
		data.put("lorvemex.commonUI.Password", password);
		data.put("lorvemex.commonUI.RemotePath", "in");
	}

	@Test
	void uploadsByFtp() throws Exception
	{
		// The FTP root is tmp/ftp and the remote path is "in", so this directory must exist before
		// the upload; the result is expected at tmp/ftp/in/up.txt.
		Files.createDirectories(tmp.resolve("ftp/in"));
		FtpServer ftp = TransferServers.startFtp(tmp.resolve("ftp").toFile());
		try
		{
			uploadInputs(Integer.toString(TransferServers.port(ftp)), TransferServers.PASSWORD);
			assertEquals("Success", run(new FTPUploadFileAction()));
			assertEquals("uploaded", Files.readString(tmp.resolve("ftp/in/up.txt")));
			data.put("lorvemex.commonUI.Password", "wrong");
			// A rejected login shows up as the FailedToUpload outcome, not as an exception out of
			// run.
			assertEquals("FailedToUpload", run(new FTPUploadFileAction()));
		}
		finally
		{
			// Stopped in finally so that a failed assertion still frees the server's port.
			ftp.stop();
		}
	}

	@Test
	void uploadsBySftpToAKnownHost() throws Exception
	{
		SshServer sftp = TransferServers.startSftp(tmp.resolve("sftp").toFile(), tmp.resolve("ssh").toFile());
		try
		{
			uploadInputs(Integer.toString(sftp.getPort()), TransferServers.PASSWORD);
			// This upload succeeds with vfs.sftp.sshdir unset, in contrast to the unknown-host
			// test below, which points that property at an empty directory.
			assertEquals("Success", run(new SFTPUploadFileAction()));
			assertEquals("uploaded", Files.readString(tmp.resolve("sftp/in/up.txt")));
			// a password with characters that a URI reserves
			sftp.setPasswordAuthenticator((user, password, session) -> TransferServers.USER.equals(user) && "p@ss/w:rd".equals(password));
			// Deleting the first upload makes the next readString prove a fresh write rather than
			// reading the leftover file.
			Files.delete(tmp.resolve("sftp/in/up.txt"));
			uploadInputs(Integer.toString(sftp.getPort()), "p@ss/w:rd");
			assertEquals("Success", run(new SFTPUploadFileAction()));
			assertEquals("uploaded", Files.readString(tmp.resolve("sftp/in/up.txt")));
		}
		finally
		{
			sftp.stop();
		}
	}

	@Test
	void refusesToUploadBySftpToAnUnknownHost() throws Exception
	{
		SshServer sftp = TransferServers.startSftp(tmp.resolve("sftp").toFile(), tmp.resolve("ssh").toFile());
		try
		{
			// A newly created, empty directory gives the SFTP client no entry for this server, so
			// the upload is refused and reported as FailedToUpload.
			System.setProperty("vfs.sftp.sshdir", Files.createDirectories(tmp.resolve("unknown")).toString());
			uploadInputs(Integer.toString(sftp.getPort()), TransferServers.PASSWORD);
			assertEquals("FailedToUpload", run(new SFTPUploadFileAction()));
		}
		finally
		{
			sftp.stop();
		}
	}

	@Test
	void tellsAnUnexpectedShutdownByTheCheckFile() throws Exception
	{
		data.put("lorvemex.coreUI.LockFileName", "running.lock");
		data.put("lorvemex.coreUI.LockFileDirectory", tmp.toString());
		// While no check file exists the check reports Success; once WriteShutdownCheckFileAction
		// has created running.lock in the given directory, the same check reports Fail, so the
		// file's presence is what it reads as an unexpected shutdown.
		assertEquals("Success", run(new CheckUnexpectedShutdownAction()));
		assertEquals("Success", run(new WriteShutdownCheckFileAction()));
		assertTrue(tmp.resolve("running.lock").toFile().isFile());
		assertEquals("Fail", run(new CheckUnexpectedShutdownAction()));
	}
}
