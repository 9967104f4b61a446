/* Stand-in for the absent framework: brings the database schema up to the entity mappings: makes the
 * tables that are absent and adds the columns that a table lacks. */
package com.lorvemex.core.database.schema;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashSet;
import java.util.Set;

import javax.xml.namespace.QName;

import com.lorvemex.core.database.DataAccessContext;
import com.lorvemex.core.database.DatabaseException;
import com.lorvemex.core.database.DatabaseUtils;
import com.lorvemex.core.database.IDBConnection;
import com.lorvemex.core.database.IDataAccessSession;
import com.lorvemex.core.factories.EntityFactory;
import com.lorvemex.core.persistence.EntityTable;
import com.lorvemex.core.persistence.MappingManager;
import com.lorvemex.core.persistence.mapping.IEntityMapping;
import com.lorvemex.core.persistence.mapping.IPropertyMapping;

public class SchemaManager
{
	public void updateSchema() throws DatabaseException
	{
		IDataAccessSession session = DataAccessContext.createDataAccessSession();
		try
		{
			IDBConnection connection = (IDBConnection) session.getConnection();
			for (QName qname : EntityFactory.getInstance().getEntityQNames())
			{
				IEntityMapping mapping = MappingManager.getInstance().findMapping(qname);
				if (mapping == null)
				{
					continue;
				}
				EntityTable.of(mapping).ensureTable(connection);
				Set<String> columns = new HashSet<String>();
				try (ResultSet rs = connection.getMetaData().getColumns(null, null, mapping.getTableName(), null))
				{
					while (rs.next())
					{
						columns.add(rs.getString("COLUMN_NAME"));
					}
				}
				for (IPropertyMapping property : mapping.getPropertyMappings())
				{
					if (!columns.contains(property.getColumnName()))
					{
						try (Statement statement = connection.getJDBCConnection().createStatement())
						{
							statement.execute("ALTER TABLE " + mapping.getTableName() + " ADD COLUMN "
								+ property.getColumnName() + " " + property.getColumnType());
						}
					}
				}
			}
		}
		catch (SQLException e)
		{
			throw DatabaseUtils.toDatabaseException(e, "Cannot update the schema");
		}
		finally
		{
			DatabaseUtils.safeClose(session);
		}
	}
}
