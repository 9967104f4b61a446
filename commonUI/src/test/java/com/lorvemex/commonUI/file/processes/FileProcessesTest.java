/*
 * Each test writes small files into a temporary directory, each file holding its own name and
 * given a fixed modification time, then runs one file action and checks either the disk or the
 * Files array it produced.
 */
package com.lorvemex.commonUI.file.processes;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.lorvemex.commonUI.HostedTest;

/** Copy, delete and directory listing on files that the tests make. */
class FileProcessesTest extends HostedTest
{
	@TempDir
	Path tmp;

	private File file(String name, long lastModified) throws Exception
	{
		File file = tmp.resolve(name).toFile();
		Files.writeString(file.toPath(), name);
		// The modification time is set explicitly so that date-ordered listings do not depend on
		// how quickly the files were written.
		file.setLastModified(lastModified);
		return file;
	}

	@Test
	void copiesAFileNamedWithASetting() throws Exception
	{
		file("a.txt", 0);
		System.setProperty("test.folder", tmp.toString());
		try
		{
			// The ${test.folder} placeholders are resolved from the system property set above. The
			// copy creates the missing "copy" directory, and the finally block clears the property
			// so it does not reach later tests.
			data.put("lorvemex.commonUI.OldFilename", "${test.folder}/a.txt");
			data.put("lorvemex.commonUI.NewFilename", "${test.folder}/copy/b.txt");
			assertEquals("Success", run(new CopyFileAction()));
			assertEquals("a.txt", Files.readString(tmp.resolve("copy/b.txt")));
		}
		finally
		{
			System.clearProperty("test.folder");
		}
	}

	@Test
	void deletesAFile() throws Exception
	{
		data.put("lorvemex.commonUI.File", file("a.txt", 0));
		assertEquals("Success", run(new DeleteFileAction()));
		assertFalse(tmp.resolve("a.txt").toFile().exists());
		// Deleting a file that is already gone gives Fail, not an exception.
		assertEquals("Fail", run(new DeleteFileAction()));
	}

	@Test
	void listsADirectoryAWildcardOrAFile() throws Exception
	{
		File b = file("b.log", 3000000);
		File a = file("a.log", 2000000);
		File c = file("c.txt", 1000000);
		data.put("lorvemex.commonUI.FileName", tmp.resolve("*.log").toString());
		data.put("lorvemex.commonUI.DateOrder", true);
		assertEquals("Success", run(new DirectoryListingAction()));
		// The wildcard keeps only the .log files, and with DateOrder set the oldest comes first: a
		// at 2000000 before b at 3000000.
		assertArrayEquals(new File[] { a, b }, (File[]) data.get("lorvemex.commonUI.Files"));
		data.put("lorvemex.commonUI.FileName", tmp.toString());
		assertEquals("Success", run(new DirectoryListingAction()));
		// DateOrder is still set, so the whole directory is listed by time: c, then a, then b.
		assertArrayEquals(new File[] { c, a, b }, (File[]) data.get("lorvemex.commonUI.Files"));
		data.put("lorvemex.commonUI.FileName", c.getPath());
		assertEquals("Success", run(new DirectoryListingAction()));
		// A path to a single file lists just that file, and a path that does not exist gives
		// NoData.
		assertArrayEquals(new File[] { c }, (File[]) data.get("lorvemex.commonUI.Files"));
		data.put("lorvemex.commonUI.FileName", tmp.resolve("none").toString());
		assertEquals("NoData", run(new DirectoryListingAction()));
	}
}
