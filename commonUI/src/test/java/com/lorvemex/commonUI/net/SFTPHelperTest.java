/*
 * Tests the SFTP helper against an in-process Apache MINA SSHD server on loopback, rooted by a
 * virtual file system in a temporary folder. The first test runs a password session, a key-pair
 * session and a wrong-password attempt; the second checks host key verification against a
 * known_hosts file.
 */
package com.lorvemex.commonUI.net;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.List;

import org.apache.sshd.common.config.keys.PublicKeyEntry;
import org.apache.sshd.common.file.virtualfs.VirtualFileSystemFactory;
import org.apache.sshd.common.keyprovider.KeyPairProvider;
import org.apache.sshd.server.SshServer;
import org.apache.sshd.server.keyprovider.SimpleGeneratorHostKeyProvider;
import org.apache.sshd.sftp.server.SftpSubsystemFactory;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.lorvemex.core.communications.FTPConnectionDetails;

class SFTPHelperTest
{
	@Test
	void uploadsListsDownloadsWithPasswordOrKey(@TempDir Path dir) throws Exception
	{
		KeyPair key = KeyPairGenerator.getInstance("RSA").generateKeyPair();
		Path remote = Files.createDirectory(dir.resolve("remote"));
		SshServer server = SshServer.setUpDefaultServer();
		server.setHost("127.0.0.1");
		// Port 0 lets the server choose; getPort after start gives the bound port used in the host
		// string.
		server.setPort(0);
		server.setKeyPairProvider(new SimpleGeneratorHostKeyProvider(dir.resolve("host.ser")));
		server.setPasswordAuthenticator((user, password, session) -> "clerk".equals(user) && "pw".equals(password));
		server.setPublickeyAuthenticator((user, publicKey, session) -> "clerk".equals(user) && publicKey.equals(key.getPublic()));
		server.setSubsystemFactories(List.of(new SftpSubsystemFactory()));
		// The virtual file system makes the remote folder the client's root, so a fresh session
		// reports / as its directory.
		server.setFileSystemFactory(new VirtualFileSystemFactory(remote));
		server.start();
		try
		{
			FTPConnectionDetails details = new FTPConnectionDetails();
			details.setHost("127.0.0.1:" + server.getPort());
			details.setUsername("clerk");
			details.setPassword("pw");
			SFTPHelper helper = new SFTPHelper();
			helper.openConnection(details);
			helper.createDirectory("in");
			helper.changeDirectory("in");
			Path sale = Files.writeString(dir.resolve("sale-0042.txt"), "sale 42");
			// The local file's name is kept on upload, so the listing holds just sale-0042.txt.
			helper.uploadFile(sale.toString());
			assertArrayEquals(new String[] { "sale-0042.txt" }, helper.directoryNameList());
			Path copy = dir.resolve("copy.txt");
			helper.downloadFile(copy.toString(), "%%%0042.txt");
			assertEquals("sale 42", Files.readString(copy));
			helper.renameFile("sale-0042.txt", "done.txt");
			// After the rename no remote name starts with sale, so the pattern finds nothing and
			// the download throws IOException.
			assertThrows(IOException.class, () -> helper.downloadFile(copy.toString(), "sale%%%"));
			helper.closeConnection();
			assertEquals("sale 42", Files.readString(remote.resolve("in/done.txt")));

			details.setPassword(null);
			// With the password cleared, the key pair is passed as encoded bytes, PKCS#8 for the
			// private key and X.509 for the public one; the server accepts only this public key.
			details.setPrivateKey(key.getPrivate().getEncoded());
			details.setPublicKey(key.getPublic().getEncoded());
			helper.openConnection(details);
			helper.deleteFile("in/done.txt");
			// Relative paths are taken from the root, and the same helper can reconnect after
			// closeConnection.
			assertEquals("/", helper.getRemoteDirectory());
			helper.closeConnection();
			assertEquals(0, Files.list(remote.resolve("in")).count());

			details.setPrivateKey(null);
			details.setPassword("wrong");
			assertThrows(IOException.class, () -> helper.openConnection(details));
		}
		finally
		{
			server.stop(true);
		}
	}

	@Test
	void refusesAHostWhoseKeyHasChangedWhenHostKeysAreChecked(@TempDir Path dir) throws Exception
	{
		KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
		KeyPair hostKey = generator.generateKeyPair();
		SshServer server = SshServer.setUpDefaultServer();
		server.setHost("127.0.0.1");
		server.setPort(0);
		// A fixed host key, so the known_hosts entry can name it exactly.
		server.setKeyPairProvider(KeyPairProvider.wrap(hostKey));
		server.setPasswordAuthenticator((user, password, session) -> "clerk".equals(user) && "pw".equals(password));
		server.setSubsystemFactories(List.of(new SftpSubsystemFactory()));
		server.setFileSystemFactory(new VirtualFileSystemFactory(Files.createDirectory(dir.resolve("remote"))));
		server.start();
		// The helper's host key check is pointed at this folder, where known_hosts is written; the
		// entry uses the [host]:port form for a non-default port.
		System.setProperty("vfs.sftp.sshdir", dir.toString());
		try
		{
			FTPConnectionDetails details = new FTPConnectionDetails();
			details.setHost("127.0.0.1:" + server.getPort());
			details.setUsername("clerk");
			details.setPassword("pw");
			details.setHostKeyCheck(true);
			Path knownHosts = dir.resolve("known_hosts");
			Files.writeString(knownHosts, "[127.0.0.1]:" + server.getPort() + " " + PublicKeyEntry.toString(hostKey.getPublic()) + "\n");
			SFTPHelper helper = new SFTPHelper();
			helper.openConnection(details);
			helper.closeConnection();

			// Replacing the entry with a freshly generated key makes the stored key differ from
			// the server's, so connecting must fail.
			Files.writeString(knownHosts, "[127.0.0.1]:" + server.getPort() + " " + PublicKeyEntry.toString(generator.generateKeyPair().getPublic()) + "\n");
			assertThrows(IOException.class, () -> helper.openConnection(details));
		}
		finally
		{
			System.clearProperty("vfs.sftp.sshdir");
			server.stop(true);
		}
	}
}
