/*
 * Runs the file actions on folders and files made inside a JUnit temporary folder and checks their
 * outcomes, the paths they store in process data and the resulting state on disk. The file helper
 * creates any parent folders before writing, so each test can build a tree in a few calls. Tests
 * that depend on system properties or on the working directory set them and clear them in finally
 * blocks.
 */
package com.lorvemex.commonUI.file.actions;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.lorvemex.commonUI.HostedTest;
import com.lorvemex.core.application.process.ApplicationProcessException;

/** Paths, folders, moves and listings on folders that the tests make. */
class FileActionsTest extends HostedTest
{
	/**
	 * JUnit gives each test a new temporary folder and removes it afterwards.
	 */
	@TempDir
	Path tmp;

	private File file(String path, String text) throws Exception
	{
		File file = tmp.resolve(path).toFile();
		file.getParentFile().mkdirs();
		Files.writeString(file.toPath(), text);
		return file;
	}

	@Test
	void checksAFileInTheTargetDirectory() throws Exception
	{
		File a = file("a.txt", "a");
		data.put("lorvemex.commonUI.FileName", "a.txt");
		data.put("lorvemex.commonUI.TargetDirectory", tmp.toString());
		assertEquals("Success", run(new CheckFileAction()));
		assertEquals(a, data.get("lorvemex.commonUI.File"));
		// With this flag, a relative file name counts as not found even when the file exists; an
		// absolute path to a missing file is not found either.
		data.put("lorvemex.commonUI.RelativePathAsNotFound", true);
		assertEquals("NotFound", run(new CheckFileAction()));
		data.put("lorvemex.commonUI.FileName", tmp.resolve("b.txt").toString());
		assertEquals("NotFound", run(new CheckFileAction()));
	}

	@Test
	void makesPathsAndNameParts() throws Exception
	{
		data.put("lorvemex.commonUI.DirectoryPath", "/data");
		data.put("lorvemex.commonUI.FileName", "in/a.txt");
		assertEquals("Success", run(new CreateAbsolutePathAction()));
		// The relative name is joined to the directory with "/".
		assertEquals("/data/in/a.txt", data.get("lorvemex.commonUI.NewFilename"));
		data.put("lorvemex.commonUI.FileName", "/data/in/a.txt");
		assertEquals("Success", run(new GetDirectoryPathPart()));
		assertEquals("/data/in", data.get("lorvemex.commonUI.DirectoryPath"));
		assertEquals("Success", run(new GetFileNamePart()));
		assertEquals("a.txt", data.get("lorvemex.commonUI.FileNamePart"));
	}

	@Test
	void createsADirectoryOnce() throws Exception
	{
		data.put("lorvemex.commonUI.DirectoryPath", tmp.resolve("x/y").toString());
		assertEquals("Success", run(new CreateDirectoryAction()));
		assertTrue(tmp.resolve("x/y").toFile().isDirectory());
		// Creating a folder that already exists gives "Fail".
		assertEquals("Fail", run(new CreateDirectoryAction()));
	}

	@Test
	void createsUniqueDirectoriesAndNames() throws Exception
	{
		data.put("lorvemex.commonUI.ParentDirectory", tmp.toString());
		assertEquals("Success", run(new CreateUniqueDirectoryAction()));
		File sub = new File((String) data.get("lorvemex.commonUI.SubDirectory"));
		assertTrue(sub.isDirectory());
		// The unique folder is made directly under the parent.
		assertEquals(tmp.toFile(), sub.getParentFile());

		// The unique file name goes into a "temp" folder under the application home, ends in the
		// requested type and is not created on disk.
		System.setProperty("Common.ApplicationHome", tmp.toString());
		try
		{
			data.put("lorvemex.commonUI.FileType", "txt");
			assertEquals("Success", run(new CreateUniqueFilenameAction()));
			File name = new File((String) data.get("lorvemex.commonUI.FileName"));
			assertEquals(tmp.resolve("temp").toFile(), name.getParentFile());
			assertTrue(name.getName().endsWith(".txt"));
			assertFalse(name.exists());
		}
		finally
		{
			System.clearProperty("Common.ApplicationHome");
		}
	}

	@Test
	void createsTheUsersDirectoryOfToday() throws Exception
	{
		// The relative path is the user id and the day as yyyyMMdd, joined with the platform
		// separator.
		data.put("lorvemex.commonUI.ParentDirectory", tmp.toString());
		data.put("lorvemex.coreUI.UserId", "u1");
		SimpleDateFormat day = new SimpleDateFormat("yyyyMMdd");
		String before = day.format(new Date());
		assertEquals("Success", run(new CreateUserDateDirectoryAction()));
		String after = day.format(new Date());
		String relative = (String) data.get("lorvemex.commonUI.RelativePath");
		// the run may cross midnight: its day is the one before or after it
		assertTrue(relative.equals("u1" + File.separator + before) || relative.equals("u1" + File.separator + after), relative);
		assertTrue(tmp.resolve(relative).toFile().isDirectory());
	}

	@Test
	void deletesADirectoryTreeWithItsFiles() throws Exception
	{
		file("tree/sub/a.txt", "a");
		data.put("lorvemex.commonUI.SourceDirectory", tmp.resolve("tree").toString());
		// A folder that still holds files throws unless DeleteFiles is set; with the flag the
		// whole tree is removed.
		assertThrows(ApplicationProcessException.class, () -> run(new DeleteDirectoryAction()));
		data.put("lorvemex.commonUI.DeleteFiles", true);
		assertEquals("Success", run(new DeleteDirectoryAction()));
		assertFalse(tmp.resolve("tree").toFile().exists());
	}

	@Test
	void deletesFilesByPrefixAndType() throws Exception
	{
		file("d/A1.txt", "");
		file("d/b1.txt", "");
		file("d/a2.log", "");
		file("d/c1.txt", "");
		data.put("lorvemex.commonUI.SourceDirectory", tmp.resolve("d").toString());
		// Prefixes are comma-separated with spaces and match regardless of case, so A1.txt and
		// b1.txt go; a2.log stays for its type and c1.txt for its prefix.
		data.put("lorvemex.commonUI.FileNamePrefix", "a, b");
		data.put("lorvemex.commonUI.FileType", "txt");
		assertEquals("Success", run(new DeleteFilesAction()));
		assertEquals(List.of("a2.log", "c1.txt"), List.of(tmp.resolve("d").toFile().list()).stream().sorted().toList());
		data.put("lorvemex.commonUI.SourceDirectory", tmp.resolve("none").toString());
		// A missing folder and a path naming a file both give "lorvemex.commonUI.NoSuchDirectory".
		assertEquals("lorvemex.commonUI.NoSuchDirectory", run(new DeleteFilesAction()));
		data.put("lorvemex.commonUI.SourceDirectory", tmp.resolve("d/a2.log").toString());
		assertEquals("lorvemex.commonUI.NoSuchDirectory", run(new DeleteFilesAction()));
	}

	@Test
	void movesAFileWithPrefixAndSuffix() throws Exception
	{
		data.put("lorvemex.commonUI.File", file("report.txt", "a"));
		// A relative target is resolved against the file's folder; the prefix and suffix wrap the
		// base name before the extension, so report.txt becomes moved/x_report_y.txt.
		data.put("lorvemex.commonUI.DirectoryPath", "moved");
		data.put("lorvemex.commonUI.FileNamePrefix", "x_");
		data.put("lorvemex.commonUI.FileNameSuffix", "_y");
		assertEquals("Success", run(new MoveFileAction()));
		assertEquals(tmp.resolve("moved/x_report_y.txt").toFile(), data.get("lorvemex.commonUI.File"));
		assertTrue(tmp.resolve("moved/x_report_y.txt").toFile().isFile());
		data.put("lorvemex.commonUI.File", tmp.resolve("gone.txt").toFile());
		// Moving a file that does not exist gives "Fail".
		assertEquals("Fail", run(new MoveFileAction()));

		// A bare file name is in the working directory, and so is a relative directory then.
		File bare = new File("moveFileActionTest.txt");
		Files.writeString(bare.toPath(), "b");
		try
		{
			data.put("lorvemex.commonUI.File", bare);
			// The target is given relative to the working directory, so the moved file lands in
			// the temporary folder.
			data.put("lorvemex.commonUI.DirectoryPath", Path.of("").toAbsolutePath().relativize(tmp.resolve("bare")).toString());
			assertEquals("Success", run(new MoveFileAction()));
			assertEquals("b", Files.readString(tmp.resolve("bare/x_moveFileActionTest_y.txt")));
		}
		finally
		{
			// Removes the bare file if the move did not take place.
			bare.delete();
		}
	}

	@Test
	void movesAndCopiesAllFilesOfAType() throws Exception
	{
		file("src/a.txt", "a");
		file("src/b.log", "b");
		data.put("lorvemex.commonUI.SourceDirectory", tmp.resolve("src").toString());
		data.put("lorvemex.commonUI.TargetDirectory", tmp.resolve("copy").toString());
		data.put("lorvemex.commonUI.FileExtensionData", ".txt");
		// Copying leaves the source file in place, and only files with the given extension are
		// copied.
		assertEquals("Success", run(new CopyAllToDirectoryAction()));
		assertTrue(tmp.resolve("copy/a.txt").toFile().isFile() && tmp.resolve("src/a.txt").toFile().isFile());
		// A relative target folder is resolved under the source folder, so a.txt moves into
		// src/moved and b.log stays.
		data.put("lorvemex.commonUI.TargetDirectory", "moved");
		assertEquals("Success", run(new MoveAllToDirectoryAction()));
		assertEquals(List.of("b.log", "moved"), List.of(tmp.resolve("src").toFile().list()).stream().sorted().toList());
		assertTrue(tmp.resolve("src/moved/a.txt").toFile().isFile());

		data.put("lorvemex.commonUI.SourceDirectory", tmp.resolve("none").toString());
		// A missing source throws by default; with SourceDirectoryMustExist false it gives
		// "lorvemex.commonUI.NoSuchDirectory".
		assertThrows(ApplicationProcessException.class, () -> run(new MoveAllToDirectoryAction()));
		data.put("lorvemex.commonUI.SourceDirectoryMustExist", false);
		assertEquals("lorvemex.commonUI.NoSuchDirectory", run(new MoveAllToDirectoryAction()));
	}

	@Test
	void mergesTheFilesOfADirectory() throws Exception
	{
		file("parts/1.txt", "one;");
		file("parts/2.txt", "two;");
		// These keys use the bare "lorvemex." prefix, unlike the other file actions.
		data.put("lorvemex.SourceDirectory", tmp.resolve("parts").toString());
		data.put("lorvemex.TargetDirectory", tmp.resolve("out").toString());
		data.put("lorvemex.TargetFilename", "all.txt");
		assertEquals("Success", run(new MoveFilesAndMergeAction()));
		String merged = Files.readString(tmp.resolve("out/all.txt"));
		// Two four-character parts give 8 characters; their order is not checked.
		assertTrue(merged.length() == 8 && merged.contains("one;") && merged.contains("two;"), merged);
		assertEquals(tmp.resolve("out/all.txt").toFile(), data.get("lorvemex.commonUI.File"));
		data.put("lorvemex.SourceDirectory", tmp.resolve("none").toString());
		assertEquals("Fail", run(new MoveFilesAndMergeAction()));
	}

	@Test
	void listsFilesAndFolders() throws Exception
	{
		file("top/a.txt", "a");
		file("top/sub/b.txt", "b");
		data.put("lorvemex.commonUI.TargetDirectory", tmp.resolve("top").toString());
		data.put("lorvemex.commonUI.ListFiles", true);
		data.put("lorvemex.commonUI.Recursive", true);
		assertEquals("Success", run(new ListFilesAndDirectoriesAction()));
		// The recursive listing gives paths relative to the target with "/"; it is sorted because
		// the listing order is not fixed.
		assertEquals(List.of("a.txt", "sub/b.txt"), ((List<String>) data.get("lorvemex.coreUI.List")).stream().sorted().toList());
		data.put("lorvemex.commonUI.ListFiles", false);
		data.put("lorvemex.commonUI.ListFolders", true);
		assertEquals("Success", run(new ListFilesAndDirectoriesAction()));
		assertEquals(List.of("sub"), data.get("lorvemex.coreUI.List"));
		data.put("lorvemex.commonUI.TargetDirectory", tmp.resolve("none").toString());
		assertEquals("NotFound", run(new ListFilesAndDirectoriesAction()));
	}

	@Test
	void listsFilesOldestFirst() throws Exception
	{
		File newer = file("d/a.txt", "a");
		File older = file("d/b.txt", "b");
		// The second file is set 60000 ms older than the first, so it must be listed first.
		older.setLastModified(newer.lastModified() - 60000);
		data.put("lorvemex.commonUI.TargetDirectory", tmp.resolve("d").toString());
		assertEquals("Success", run(new ListFilesAndSortedByLastModifiedAction()));
		assertEquals(List.of(older.getAbsolutePath(), newer.getAbsolutePath()), data.get("lorvemex.coreUI.List"));
		data.put("lorvemex.commonUI.TargetDirectory", newer.getPath());
		// A target that is a file gives "Fail", and an empty folder gives "NotFound".
		assertEquals("Fail", run(new ListFilesAndSortedByLastModifiedAction()));
		tmp.resolve("empty").toFile().mkdirs();
		data.put("lorvemex.commonUI.TargetDirectory", tmp.resolve("empty").toString());
		assertEquals("NotFound", run(new ListFilesAndSortedByLastModifiedAction()));
	}

	@Test
	void listsMatchingSubDirectories() throws Exception
	{
		for (String dir : new String[] { "2024/01/x", "2024/02", "2023/01", "other" })
		{
			tmp.resolve("root").resolve(dir).toFile().mkdirs();
		}
		data.put("lorvemex.commonUI.DirectoryPath", tmp.resolve("root").toString());
		// The pattern is matched against each path relative to the root, joined with "/"; the
		// anchors exclude 2024/01/x, and the matches are returned as canonical paths.
		data.put("lorvemex.commonUI.SubDirectoryPattern", "^2024/0[12]$");
		assertEquals("Success", run(new ListMatchingSubDirectoriesAction()));
		assertEquals(List.of(tmp.resolve("root/2024/01").toFile().getCanonicalPath(), tmp.resolve("root/2024/02").toFile().getCanonicalPath()),
			((List<String>) data.get("lorvemex.commonUI.DirectoryList")).stream().sorted().toList());

		// A sub-directory that is a link to a folder elsewhere is matched by its path under the root.
		tmp.resolve("y/a").toFile().mkdirs();
		Files.createSymbolicLink(tmp.resolve("root/2022"), tmp.resolve("y"));
		data.put("lorvemex.commonUI.SubDirectoryPattern", "^2022/a$");
		assertEquals("Success", run(new ListMatchingSubDirectoriesAction()));
		// The link is matched as 2022/a but returned as the canonical path of its real target,
		// y/a.
		assertEquals(List.of(tmp.resolve("y/a").toFile().getCanonicalPath()), data.get("lorvemex.commonUI.DirectoryList"));
	}
}
