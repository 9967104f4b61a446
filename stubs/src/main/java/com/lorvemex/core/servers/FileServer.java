/* Stand-in for the absent framework: a server that keeps each entity in a file of its own (serialised)
 * in a folder of the entity; an entity saved with no id gets a new one. */
package com.lorvemex.core.servers;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import javax.xml.namespace.QName;

import com.lorvemex.core.database.DBConnection;
import com.lorvemex.core.database.DatabaseException;
import com.lorvemex.core.database.DatabaseUtils;
import com.lorvemex.core.database.NoSuchRecordException;
import com.lorvemex.core.database.list.IKeyedListElement;
import com.lorvemex.core.entities.IEntityKey;
import com.lorvemex.core.entities.IKeyedEntity;
import com.lorvemex.core.factories.EntityFactory;
import com.lorvemex.core.persistence.EntityTable;
import com.lorvemex.core.persistence.MappingManager;
import com.lorvemex.core.utilities.StringUtils;

public class FileServer<K extends IEntityKey, E extends IKeyedEntity<?>> implements IServer<K, E>
{
	private final QName entityQName;
	private final File folder;

	public FileServer(QName entityQName, File folder)
	{
		this.entityQName = entityQName;
		this.folder = folder;
	}

	public File getFolder()
	{
		return folder;
	}

	private File file(IEntityKey key)
	{
		return new File(folder, URLEncoder.encode(key.toString(), StandardCharsets.UTF_8) + ".entity");
	}

	@SuppressWarnings("unchecked")
	public E load(IEntityKey key, LockType lockType) throws DatabaseException
	{
		File file = file(key);
		if (!file.isFile())
		{
			throw new NoSuchRecordException("No " + entityQName.getLocalPart() + " file has the key " + key);
		}
		try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file)))
		{
			return (E) in.readObject();
		}
		catch (IOException | ClassNotFoundException e)
		{
			throw new DatabaseException("FileError", "Cannot read " + file, e);
		}
	}

	public void save(E entity) throws DatabaseException
	{
		IKeyedEntity<?> keyed = (IKeyedEntity<?>) entity;
		if (keyed.getId() == null)
		{
			keyed.setId(StringUtils.getUUID());
		}
		folder.mkdirs();
		File file = file(keyed.getKey());
		try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file)))
		{
			out.writeObject(entity);
		}
		catch (IOException e)
		{
			throw new DatabaseException("FileError", "Cannot write " + file, e);
		}
	}

	public void saveIfNewer(E entity) throws DatabaseException
	{
		save(entity);
	}

	@SuppressWarnings("unchecked")
	public void insert(IKeyedEntity<?> entity) throws DatabaseException
	{
		if (entity.getId() != null && checkExists(entity.getKey()))
		{
			throw new DatabaseException("DuplicateKey", entityQName.getLocalPart() + " " + entity.getKey() + " exists");
		}
		save((E) entity);
	}

	public void delete(K key) throws DatabaseException
	{
		if (!file(key).delete())
		{
			throw new NoSuchRecordException("No " + entityQName.getLocalPart() + " file has the key " + key);
		}
	}

	public void deleteAll()
	{
		File[] files = folder.listFiles();
		for (int i = 0; files != null && i < files.length; i++)
		{
			files[i].delete();
		}
	}

	public void truncate()
	{
		deleteAll();
	}

	public boolean checkExists(IEntityKey key)
	{
		return file(key).isFile();
	}

	/** The entities that the criteria select, in its order, its page only: the files' entities are filtered,
	 * ordered and paged as the database servers do, in a table of a private in-memory database (closing the
	 * connection rolls its rows back). */
	@SuppressWarnings("rawtypes")
	public List<IKeyedListElement> listAll(IListCriteria criteria) throws DatabaseException
	{
		File[] files = folder.listFiles();
		try (Connection jdbc = DriverManager.getConnection("jdbc:hsqldb:mem:fileServerLists", "SA", ""))
		{
			DBConnection connection = new DBConnection(jdbc);
			for (int i = 0; files != null && i < files.length; i++)
			{
				try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(files[i])))
				{
					IKeyedEntity<?> entity = (IKeyedEntity<?>) in.readObject();
					if (EntityFactory.getInstance().getEntityClass(entityQName) == null)
					{
						EntityFactory.getInstance().register(entityQName, entity.getClass());
					}
					table().insert(connection, entity);
				}
				catch (IOException | ClassNotFoundException e)
				{
					throw new DatabaseException("FileError", "Cannot read " + files[i], e);
				}
			}
			return EntityFactory.getInstance().getEntityClass(entityQName) == null ? new ArrayList<IKeyedListElement>()
				: table().list(connection, criteria, null);
		}
		catch (SQLException e)
		{
			throw DatabaseUtils.toDatabaseException(e, "Cannot list " + folder);
		}
	}

	private EntityTable table()
	{
		return EntityTable.of(MappingManager.getInstance().findMapping(entityQName));
	}

	public Integer countAll(IListCriteria criteria) throws DatabaseException
	{
		return listAll(criteria).size();
	}

	public IListMetaData getListMetaData(String listName)
	{
		return new ListMetaData(new ArrayList<String>());
	}
}
