/* Stand-in for the absent framework: an FTP session, handed on to Apache commons-net. */
package com.lorvemex.core.communications;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPFile;
import org.apache.commons.net.ftp.FTPReply;

public class FTPHelper implements IFTPHelper
{
	public static final int DEFAULT_PORT = 21;
	private FTPClient client;

	public void openConnection(IFTPConnectionDetails connectionDetails) throws IOException
	{
		closeConnection();
		String[] hostAndPort = connectionDetails.getHost().trim().split(":");
		client = new FTPClient();
		client.connect(hostAndPort[0], hostAndPort.length > 1 ? Integer.parseInt(hostAndPort[1].trim()) : DEFAULT_PORT);
		if (!FTPReply.isPositiveCompletion(client.getReplyCode()) || !client.login(connectionDetails.getUsername(), connectionDetails.getPassword()))
		{
			String reply = client.getReplyString();
			closeConnection();
			throw new IOException("FTP login to " + connectionDetails.getHost() + " as " + connectionDetails.getUsername() + " refused: " + reply);
		}
		client.enterLocalPassiveMode();
		client.setFileType(FTP.BINARY_FILE_TYPE);
	}

	public void changeDirectory(String newDirectory) throws IOException
	{
		check(newDirectory.isEmpty() || client().changeWorkingDirectory(newDirectory), "change directory to " + newDirectory);
	}

	public String[] directoryNameList() throws IOException
	{
		List<String> names = new ArrayList<>();
		for (FTPFile file : client().listFiles())
		{
			if (file != null && file.isFile())
			{
				names.add(file.getName());
			}
		}
		return names.toArray(new String[0]);
	}

	public void uploadFile(String localFilename) throws IOException
	{
		File file = new File(localFilename);
		try (InputStream in = new FileInputStream(file))
		{
			check(client().storeFile(file.getName(), in), "upload " + localFilename);
		}
	}

	public void downloadFile(String localFilename, String remoteFilename) throws IOException
	{
		File file = new File(localFilename);
		boolean done;
		try (OutputStream out = new FileOutputStream(file))
		{
			done = client().retrieveFile(remoteFilename, out);
		}
		if (!done)
		{
			file.delete();
		}
		check(done, "download " + remoteFilename);
	}

	public void deleteFile(String remoteFilename) throws IOException
	{
		check(client().deleteFile(remoteFilename), "delete " + remoteFilename);
	}

	public void renameFile(String sourceFilename, String destinationFilename) throws IOException
	{
		check(client().rename(sourceFilename, destinationFilename), "rename " + sourceFilename + " to " + destinationFilename);
	}

	public void closeConnection() throws IOException
	{
		if (client != null && client.isConnected())
		{
			try
			{
				client.logout();
			}
			finally
			{
				client.disconnect();
			}
		}
		client = null;
	}

	private FTPClient client() throws IOException
	{
		if (client == null)
		{
			throw new IOException("No FTP connection is open");
		}
		return client;
	}

	private void check(boolean done, String what) throws IOException
	{
		if (!done)
		{
			throw new IOException("FTP could not " + what + ": " + client.getReplyString());
		}
	}
}
