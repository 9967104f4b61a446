/* Stand-in for the absent framework: servers that keep entities in files, in a folder per entity under
 * the setting lorvemex.fileServer.folder (else a folder in the temporary directory). */
package com.lorvemex.core.factories;

import java.io.File;
import java.util.Collections;
import java.util.Iterator;

import javax.xml.namespace.QName;

import com.lorvemex.core.servers.FileServer;
import com.lorvemex.core.servers.IServer;
import com.lorvemex.core.utilities.PropertyRegistry;

public final class FileServerFactory implements IServerFactory
{
	public static final String FOLDER_SETTING = "lorvemex.fileServer.folder";

	private static final FileServerFactory INSTANCE = new FileServerFactory();

	private FileServerFactory()
	{
	}

	public static FileServerFactory getInstance()
	{
		return INSTANCE;
	}

	public IServer<?, ?> getServerByName(QName entityQName) throws UnknownServerException
	{
		if (entityQName == null)
		{
			throw new UnknownServerException("No entity named");
		}
		String root = PropertyRegistry.getCoreConfigs().getProperty(FOLDER_SETTING,
			new File(System.getProperty("java.io.tmpdir"), "lorvemex-files").getPath());
		return new FileServer<>(entityQName, new File(root, entityQName.getLocalPart()));
	}

	/** File servers keep no dated records to purge. */
	public Iterator<QName> getPurgeableServerQNames()
	{
		return Collections.<QName> emptyIterator();
	}
}
