/*
 * Runs the upload, list, download, move and delete actions against a FileRepositoryServer that
 * serves a temporary folder, reached through the FileRepository.Host and FileRepository.Port
 * system properties. Each test writes files under the served folder with serve, puts inputs into
 * the shared data map, runs one action, and checks both its outcome string and the files left on
 * disk. startServer must run before each test so the properties carry the fresh server's port.
 * stopServer clears them so that no later test reaches a stopped port. Path names with a space, an
 * ampersand and an umlaut are also tried.
 */
package com.lorvemex.commonUI.file.repository;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.lorvemex.commonUI.HostedTest;
import com.lorvemex.core.fileRepository.FileRepositoryServer;
import com.lorvemex.core.webService.epr.SoapHttpEndpoint;

/** The repository actions against the HTTP repository servlet stand-in, which the Host and Port settings point at. */
class HttpRepositoryTest extends HostedTest
{
	/**
	 * JUnit makes a fresh directory for each test; it holds both the served folder and the local
	 * files.
	 */
	@TempDir
	Path tmp;
	/**
	 * Started anew for each test on a port read back with getPort, so no fixed port is needed.
	 */
	FileRepositoryServer server;
	File served;

	@BeforeEach
	void startServer() throws Exception
	{
		// Tests put files below the Downloads or Images subfolder of this root, so repository path
		// ManualExports/tester maps to served/Downloads/ManualExports/tester.
		served = tmp.resolve("served").toFile();
		server = new FileRepositoryServer(served);
		System.setProperty("FileRepository.Host", "127.0.0.1");
		System.setProperty("FileRepository.Port", Integer.toString(server.getPort()));
		// The actions add this user id to repository paths, as the list and move checks show:
		// ManualExports becomes ManualExports/tester.
		data.put("lorvemex.coreUI.UserId", "tester");
	}

	@AfterEach
	void stopServer()
	{
		server.stop();
		// Clearing both properties keeps a later test from using this stopped server's port.
		System.clearProperty("FileRepository.Host");
		System.clearProperty("FileRepository.Port");
	}

	/**
	 * Writes text to a file at a path relative to the served root, creating parent folders first,
	 * and returns the file so a test can check later that it is gone.
	 */
	private File serve(String path, String text) throws Exception
	{
		File file = new File(served, path);
		file.getParentFile().mkdirs();
		Files.writeString(file.toPath(), text);
		return file;
	}

	@Test
	void uploadsALocalFileWithinTheSizeLimit() throws Exception
	{
		File local = tmp.resolve("report.txt").toFile();
		Files.writeString(local.toPath(), "report");
		data.put("lorvemex.fileRepository.File", local);
		data.put("lorvemex.fileRepository.Path", "ManualExports/tester");
		// The limit is in megabytes: 1 allows the six-byte report, while the 1024*1024+1 byte
		// content written below is one byte over and fails.
		data.put("lorvemex.fileRepository.MaxUploadSizeMB", 1);
		assertEquals("Success", run(new FileUploadAction()));
		// The upload lands under the Downloads subfolder at the given Path plus the local file
		// name.
		assertEquals("report", Files.readString(served.toPath().resolve("Downloads/ManualExports/tester/report.txt")));
		// The action stores the servlet URL it used, built from host, port and the
		// /WebCore/Downloads/ prefix.
		assertEquals("http://127.0.0.1:" + server.getPort() + "/WebCore/Downloads/", data.get("lorvemex.fileRepository.ServletUrl"));
		data.put("lorvemex.fileRepository.Path", "Exporte/Müller");
		assertEquals("Success", run(new FileUploadAction()));
		assertTrue(new File(served, "Downloads/Exporte/Müller/report.txt").isFile());

		// Only the size changes; the same File entry and Path are reused.
		Files.write(local.toPath(), new byte[1024 * 1024 + 1]);
		assertEquals("Fail", run(new FileUploadAction()));
	}

	@Test
	void listsTheUsersFolder() throws Exception
	{
		serve("Downloads/ManualExports/tester/a.txt", "a");
		serve("Downloads/ManualExports/tester/b.txt", "b");
		data.put("lorvemex.fileRepository.Path", "ManualExports");
		assertEquals("Success", run(new FileListAction()));
		// Listed entries are relative to the repository root, keep the user folder and come in the
		// order a, b.
		assertArrayEquals(new File[] { new File("ManualExports/tester/a.txt"), new File("ManualExports/tester/b.txt") },
			(File[]) data.get("lorvemex.commonUI.Files"));
		// A folder name with a space has to come back unchanged in the returned names.
		serve("Downloads/Manual Exports/tester/c.txt", "c");
		data.put("lorvemex.fileRepository.Path", "Manual Exports");
		assertEquals("Success", run(new FileListAction()));
		assertArrayEquals(new File[] { new File("Manual Exports/tester/c.txt") }, (File[]) data.get("lorvemex.commonUI.Files"));

		// A user without a folder yields NoData, not an empty Success.
		data.put("lorvemex.coreUI.UserId", "nobody");
		assertEquals("NoData", run(new FileListAction()));
	}

	@Test
	void listsImagesWithTheirThumbnails() throws Exception
	{
		File image = new File(served, "Images/tester/logo.png");
		image.getParentFile().mkdirs();
		// The 200 by 100 source is scaled to a thumbnail 64 pixels wide, as checked below.
		ImageIO.write(new BufferedImage(200, 100, BufferedImage.TYPE_INT_RGB), "png", image);
		// RepositoryName switches from the Downloads subfolder the other tests use to Images.
		data.put("lorvemex.fileRepository.RepositoryName", "Images");
		data.put("lorvemex.fileRepository.IncludeThumbnails", true);
		assertEquals("Success", run(new FileListAction()));
		// With thumbnails, results come as RepositoryFileInfo records under their own data entry.
		RepositoryFileInfo info = ((List<RepositoryFileInfo>) data.get("lorvemex.fileRepository.Info")).get(0);
		assertEquals("logo.png", info.getFilename());
		// The thumbnail is an HTML img tag with a base64 PNG data URI; getDecodedThumbnail gives
		// its raw image bytes.
		assertTrue(info.getThumbnail().startsWith("<img src=\"data:image/png;base64,"));
		assertEquals(64, ImageIO.read(new java.io.ByteArrayInputStream(info.getDecodedThumbnail())).getWidth());
	}

	@Test
	void downloadsAndChecksTheChecksum() throws Exception
	{
		serve("Downloads/ManualExports/tester/a.txt", "content");
		// For a download, Path names the file itself, user folder included, and LocalPath names
		// the target, whose in folder does not exist yet.
		data.put("lorvemex.fileRepository.Path", "ManualExports/tester/a.txt");
		data.put("lorvemex.fileRepository.LocalPath", tmp.resolve("in/a.txt").toString());
		// With a checksum and MD5 as algorithm the action checks the downloaded bytes; the
		// different checksum below turns the same download into Fail.
		data.put("lorvemex.commonUI.Checksum", "9a0364b9e99bb480dd25e1f0284c8555");
		data.put("lorvemex.commonUI.ChecksumAlgorithm", "MD5");
		assertEquals("Success", run(new FileDownloadAction()));
		assertEquals("content", Files.readString(tmp.resolve("in/a.txt")));

		data.put("lorvemex.commonUI.Checksum", "00000000000000000000000000000000");
		assertEquals("Fail", run(new FileDownloadAction()));
	}

	@Test
	void failsToDownloadAMissingFile() throws Exception
	{
		data.put("lorvemex.fileRepository.Path", "ManualExports/tester/missing.txt");
		data.put("lorvemex.fileRepository.LocalPath", tmp.resolve("in/missing.txt").toString());
		assertEquals("Fail", run(new FileDownloadAction()));
		// A failed download leaves no partial local file behind.
		assertFalse(tmp.resolve("in/missing.txt").toFile().exists());
	}

	@Test
	void movesTheUsersFile() throws Exception
	{
		serve("Downloads/ManualExports/tester/a.txt", "a");
		// Only the name a.txt counts: the file moves from ManualExports/tester to Archive/tester.
		data.put("lorvemex.commonUI.FileName", "/local/a.txt");
		data.put("lorvemex.fileRepository.SourcePath", "ManualExports");
		data.put("lorvemex.fileRepository.DestinationPath", "Archive");
		assertEquals("Success", run(new FileMoveAction()));
		assertTrue(new File(served, "Downloads/Archive/tester/a.txt").isFile());
		// A second move fails because the source is gone.
		assertEquals("Fail", run(new FileMoveAction()));
		serve("Downloads/ManualExports/tester/a.txt", "a");
		// The ampersand in the destination has to survive the request encoding.
		data.put("lorvemex.fileRepository.DestinationPath", "Old & New");
		assertEquals("Success", run(new FileMoveAction()));
		assertTrue(new File(served, "Downloads/Old & New/tester/a.txt").isFile());
	}

	@Test
	void deletesTheUsersFileAtTheEndpointsUrl() throws Exception
	{
		File file = serve("Downloads/ManualExports/tester/a.txt", "a");
		// Port 1 makes the property-based URL unusable, so Success shows the delete used the
		// EndpointReference URL instead.
		System.setProperty("FileRepository.Port", "1");
		data.put("lorvemex.coreUI.EndpointReference", new SoapHttpEndpoint("http://127.0.0.1:" + server.getPort() + "/WebCore/Downloads/", "files"));
		data.put("lorvemex.commonUI.FileName", "a.txt");
		assertEquals("Success", run(new FileDeleteAction()));
		assertFalse(file.exists());
		// Deleting the already removed file returns Fail.
		assertEquals("Fail", run(new FileDeleteAction()));
	}
}
