/*
 * Each test creates files inside a JUnit temporary directory, runs one file action on them through
 * the data map, and checks both the outcome and what ended up on disk. Failures show up in two
 * ways, depending on the action. Some actions return an outcome such as NotFound, NoData or
 * NoSuchAlgorithm. Others throw ApplicationProcessException, and the test checks its error code.
 */
package com.lorvemex.commonUI.file.actions;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipFile;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.lorvemex.commonUI.HostedTest;
import com.lorvemex.commonUI.file.repository.CoreFileList;
import com.lorvemex.core.application.process.ApplicationProcessException;

/** Reading, writing, editing, checksums, XML and zip archives of files that the tests make. */
class FileContentActionsTest extends HostedTest
{
	@TempDir
	Path tmp;

	/**
	 * Creates the parent directories first so nested paths such as "d/sub/c.txt" can be written,
	 * and writes the text as UTF-8.
	 */
	private File file(String path, String text) throws Exception
	{
		File file = tmp.resolve(path).toFile();
		file.getParentFile().mkdirs();
		Files.writeString(file.toPath(), text);
		return file;
	}

	/**
	 * Sorts the entry names so the assertions do not depend on the order inside the archive, and
	 * the try block closes the zip afterwards.
	 */
	private List<String> entries(File zip) throws Exception
	{
		try (ZipFile zipFile = new ZipFile(zip))
		{
			List<String> names = new ArrayList<>();
			zipFile.stream().forEach(e -> names.add(e.getName()));
			Collections.sort(names);
			return names;
		}
	}

	@Test
	void readsBytesAndFailsOnAMissingFile() throws Exception
	{
		data.put("lorvemex.commonUI.File", file("a.bin", "abc"));
		assertEquals("Success", run(new ReadFile()));
		assertArrayEquals("abc".getBytes(), (byte[]) data.get("lorvemex.coreUI.Object"));
		data.put("lorvemex.commonUI.File", tmp.resolve("none.bin").toFile());
		// A missing file is reported by throwing with the FileNotFound code, not by returning an
		// outcome.
		assertEquals("FileNotFound", assertThrows(ApplicationProcessException.class, () -> run(new ReadFile())).getErrorCode());
	}

	@Test
	void readsTextWithoutItsMarker() throws Exception
	{
		// The file starts with a UTF-8 byte-order marker and has spaces and a newline around the
		// word.
		Files.write(tmp.resolve("t.txt"), "\uFEFF  grüße \n".getBytes(StandardCharsets.UTF_8));
		data.put("lorvemex.commonUI.FileName", tmp.resolve("t.txt").toString());
		data.put("lorvemex.commonUI.RemoveUTF8Marker", true);
		assertEquals("Success", run(new ReadFileToString()));
		// The expected value has lost both the marker and the surrounding whitespace, so the text
		// is trimmed as well.
		assertEquals("grüße", data.get("lorvemex.coreUI.Object"));
	}

	@Test
	void writesBytesAndText() throws Exception
	{
		data.put("lorvemex.coreUI.Object", new byte[] { 1, 2 });
		data.put("lorvemex.commonUI.FileName", tmp.resolve("out/b.bin").toString());
		// The missing "out" directory is created, and the full written path is reported under
		// NewFilename.
		assertEquals("Success", run(new WriteFile()));
		assertEquals(tmp.resolve("out/b.bin").toString(), data.get("lorvemex.commonUI.NewFilename"));
		assertArrayEquals(new byte[] { 1, 2 }, Files.readAllBytes(tmp.resolve("out/b.bin")));
		data.put("lorvemex.coreUI.Object", "not bytes");
		// The Object must be a byte array, and anything else makes WriteFile throw.
		assertThrows(ApplicationProcessException.class, () -> run(new WriteFile()));

		// WriteStringToFileAction takes its inputs from different keys than WriteFile does: the
		// string, a file name and a directory.
		data.put("lorvemex.core.String", "grüße;");
		data.put("lorvemex.coreUI.Filename", "t.txt");
		data.put("lorvemex.coreUI.Directory", tmp.resolve("text").toString());
		data.put("lorvemex.coreUI.AppendToFile", true);
		assertEquals("Success", run(new WriteStringToFileAction()));
		assertEquals("Success", run(new WriteStringToFileAction()));
		// With AppendToFile set, two runs leave the text twice, and it reads back intact as UTF-8.
		assertEquals("grüße;grüße;", Files.readString(tmp.resolve("text/t.txt"), StandardCharsets.UTF_8));
	}

	@Test
	void editsLinesAndDropsTheirCommentMarkers() throws Exception
	{
		// The first line is wrapped in the comment markers and holds a key from the substitution
		// map, while the second holds the search string.
		file("conf/app.ini", "#host=HOST#\nport=PORT\nname=x\n");
		Map<String, String> substitutions = new HashMap<>();
		substitutions.put("HOST", "127.0.0.1");
		data.put("lorvemex.commonUI.SubstitutionMap", substitutions);
		data.put("lorvemex.commonUI.CommentStart", "#");
		data.put("lorvemex.commonUI.CommentEnd", "#");
		data.put("lorvemex.commonUI.SearchString", "PORT");
		data.put("lorvemex.commonUI.ReplaceString", "8080");
		data.put("lorvemex.commonUI.DirectoryPath", tmp.resolve("conf").toString());
		data.put("lorvemex.commonUI.FileName", "app.ini");
		assertEquals("Success", run(new EditFileAction()));
		// The markers are dropped and HOST is replaced on the first line, PORT becomes 8080, and
		// every line is written back ending in CRLF.
		assertEquals("host=127.0.0.1\r\nport=8080\r\nname=x\r\n", Files.readString(tmp.resolve("conf/app.ini")));
		data.put("lorvemex.commonUI.FileName", "app.ini");
		// Once the file has been edited nothing is left to change, so a second run returns NoData.
		assertEquals("NoData", run(new EditFileAction()));
		data.put("lorvemex.commonUI.FileName", "none.ini");
		// A missing file gives a NotFound outcome here instead of an exception.
		assertEquals("NotFound", run(new EditFileAction()));
	}

	@Test
	void readsAnObjectFromXml() throws Exception
	{
		data.put("lorvemex.commonUI.FileName", file("list.xml", "<core:coreFileList xmlns:core=\"http://www.lorvemex.com/core\">"
			+ "<filesList><file>in/a.txt</file><filename>a.txt</filename></filesList></core:coreFileList>").getPath());
		assertEquals("Success", run(new CreateObjectFromXmlFile()));
		CoreFileList list = (CoreFileList) data.get("lorvemex.coreUI.Object");
		// The XML is bound to a CoreFileList, and the file element becomes a File.
		assertEquals(new File("in/a.txt"), list.getFilesList().get(0).getFile());
		data.put("lorvemex.commonUI.FileName", file("bad.xml", "<unknown/>").getPath());
		// An unknown root element makes the binding fail with the InvalidData code.
		assertEquals("InvalidData", assertThrows(ApplicationProcessException.class, () -> run(new CreateObjectFromXmlFile())).getErrorCode());
	}

	@Test
	void makesChecksums() throws Exception
	{
		file("c.txt", "content");
		data.put("lorvemex.commonUI.DirectoryPath", tmp.toString());
		data.put("lorvemex.commonUI.FileName", "c.txt");
		assertEquals("Success", run(new CreateFileChecksumAction()));
		assertEquals("9a0364b9e99bb480dd25e1f0284c8555", data.get("lorvemex.commonUI.Checksum"));
		// With no algorithm given, MD5 is used and its name is written back to ChecksumAlgorithm;
		// the checksum is lower-case hex.
		assertEquals("MD5", data.get("lorvemex.commonUI.ChecksumAlgorithm"));
		data.put("lorvemex.commonUI.ChecksumAlgorithm", "SHA-256");
		assertEquals("Success", run(new CreateFileChecksumAction()));
		assertEquals("ed7002b439e9ac845f22357d822bac1444730fbdb6016d3ec9432297b9ec9f73", data.get("lorvemex.commonUI.Checksum"));
		data.put("lorvemex.commonUI.ChecksumAlgorithm", "NONE");
		// An unknown algorithm name and a missing file are both reported as outcomes, not thrown.
		assertEquals("NoSuchAlgorithm", run(new CreateFileChecksumAction()));
		data.put("lorvemex.commonUI.FileName", "none.txt");
		assertEquals("NotFound", run(new CreateFileChecksumAction()));
	}

	@Test
	void zipsADirectoryAndUnzipsIt() throws Exception
	{
		file("d/a.txt", "a");
		file("d/b.txt", "b");
		file("d/sub/c.txt", "c");
		data.put("lorvemex.commonUI.SourceDirectory", tmp.resolve("d").toString());
		data.put("lorvemex.commonUI.FilenamePrefix", "Backup");
		data.put("lorvemex.commonUI.DeleteFiles", true);
		assertEquals("Success", run(new ZipDirectoryAction()));
		File zip = new File((String) data.get("lorvemex.commonUI.ZipFileName"));
		// The archive name is the prefix, an underscore, fourteen digits and an upper-case ".ZIP".
		assertTrue(zip.getName().matches("Backup_\\d{14}\\.ZIP"), zip.getName());
		// Only the top-level files are archived, and the sub directory is left out.
		assertEquals(List.of("a.txt", "b.txt"), entries(zip));
		// DeleteFiles removes the sources that went into the archive.
		assertFalse(tmp.resolve("d/a.txt").toFile().exists());

		data.put("lorvemex.commonUI.File", zip);
		data.put("lorvemex.commonUI.TargetDirectory", tmp.resolve("x").toString());
		// UnzipFileAction extracts into a target directory that does not yet exist.
		assertEquals("Success", run(new UnzipFileAction()));
		assertEquals("b", Files.readString(tmp.resolve("x/b.txt")));

		// A relative zip name is placed in the source directory, and the output names it there.
		data.put("lorvemex.commonUI.ZipFileName", "named.zip");
		assertEquals("Success", run(new ZipDirectoryAction()));
		assertEquals(tmp.resolve("d/named.zip").toString(), data.get("lorvemex.commonUI.ZipFileName"));
	}

	@Test
	void zipsAListOfFiles() throws Exception
	{
		data.put("lorvemex.commonUI.FileList", List.of(file("a.txt", "a"), file("b.txt", "b")));
		data.put("lorvemex.commonUI.ZipFileName", tmp.resolve("list.zip").toString());
		assertEquals("Success", run(new ZipFilesAction()));
		// Entries are named by file name only, without their directories.
		assertEquals(List.of("a.txt", "b.txt"), entries(tmp.resolve("list.zip").toFile()));
		data.put("lorvemex.commonUI.FileList", List.of());
		// An empty file list is rejected with an exception rather than an empty archive.
		assertThrows(ApplicationProcessException.class, () -> run(new ZipFilesAction()));
	}
}
