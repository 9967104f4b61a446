/*
 * Starts throwaway FTP and SFTP servers on the loopback address for transfer tests, each with the
 * one user USER/PASSWORD serving the given root folder. Port 0 lets each server bind a free port,
 * so callers read the real port afterwards: port for FTP, getPort on the SshServer for SFTP.
 */
package com.lorvemex.commonUI;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyPair;
import java.util.List;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.impl.DefaultFtpServer;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;
import org.apache.sshd.common.config.keys.PublicKeyEntry;
import org.apache.sshd.common.file.virtualfs.VirtualFileSystemFactory;
import org.apache.sshd.server.SshServer;
import org.apache.sshd.server.keyprovider.SimpleGeneratorHostKeyProvider;
import org.apache.sshd.server.shell.ProcessShellCommandFactory;
import org.apache.sshd.sftp.server.SftpSubsystemFactory;

/** FTP (Apache FtpServer) and SFTP (Apache MINA SSHD) servers on 127.0.0.1 at a free port, one user rooted in a folder. */
public final class TransferServers
{
	public static final String USER = "transfer";
	public static final String PASSWORD = "secret";

	private TransferServers()
	{
	}

	public static FtpServer startFtp(File root) throws Exception
	{
		FtpServerFactory factory = new FtpServerFactory();
		ListenerFactory listener = new ListenerFactory();
		listener.setServerAddress("127.0.0.1");
		listener.setPort(0);
		factory.addListener("default", listener.createListener());
		BaseUser user = new BaseUser();
		user.setName(USER);
		user.setPassword(PASSWORD);
		user.setHomeDirectory(root.getAbsolutePath());
		// WritePermission lets the user write inside the root folder.
		user.setAuthorities(List.of(new WritePermission()));
		// The user manager must be set before save, which registers the user with it.
		factory.setUserManager(new PropertiesUserManagerFactory().createUserManager());
		factory.getUserManager().save(user);
		FtpServer server = factory.createServer();
		server.start();
		return server;
	}

	public static int port(FtpServer server)
	{
		// Valid only after start, once the listener has bound; the cast relies on createServer
		// returning a DefaultFtpServer.
		return ((DefaultFtpServer) server).getListener("default").getPort();
	}

	/** Also writes the server's host key to sshDir/known_hosts, where the SFTP client's strict check reads it. */
	public static SshServer startSftp(File root, File sshDir) throws Exception
	{
		root.mkdirs();
		SshServer server = SshServer.setUpDefaultServer();
		server.setHost("127.0.0.1");
		server.setPort(0);
		server.setKeyPairProvider(new SimpleGeneratorHostKeyProvider());
		// Only the USER/PASSWORD pair is accepted, and no public-key login is set up.
		server.setPasswordAuthenticator((user, password, session) -> USER.equals(user) && PASSWORD.equals(password));
		server.setSubsystemFactories(List.of(new SftpSubsystemFactory()));
		// Each session sees root as its file-system root, so remote paths are relative to it.
		server.setFileSystemFactory(new VirtualFileSystemFactory(root.toPath()));
		// the SFTP client of commons-vfs runs "id -u" on an exec channel before it lists or copies
		server.setCommandFactory(new ProcessShellCommandFactory());
		server.start();
		// The generated host key is read back after start, taking the provider's first key.
		KeyPair key = server.getKeyPairProvider().loadKeys(null).iterator().next();
		sshDir.mkdirs();
		// The bracketed host:port form is how known_hosts names a host on a non-default port.
		Files.write(new File(sshDir, "known_hosts").toPath(),
			("[127.0.0.1]:" + server.getPort() + " " + PublicKeyEntry.toString(key.getPublic()) + "\n").getBytes(StandardCharsets.US_ASCII));
		// This is a JVM-wide property, so it stays set for later tests in the same run.
		System.setProperty("vfs.sftp.sshdir", sshDir.getAbsolutePath());
		return server;
	}
}
