/*
 * Checks that the schema update action restores a column that a mapped table lacks. It saves a
 * generated-id record so the GENERATED_ID table exists, then drops LAST_GENERATED_ID over the raw
 * JDBC connection. It then runs the action and checks the metadata; the session is closed in
 * finally whatever the outcome.
 */
package com.lorvemex.commonUI.deployment.actions;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Connection;
import java.sql.ResultSet;

import org.junit.jupiter.api.Test;

import com.lorvemex.commonUI.HostedTest;
import com.lorvemex.core.database.DataAccessContext;
import com.lorvemex.core.database.DatabaseUtils;
import com.lorvemex.core.database.IDBConnection;
import com.lorvemex.core.database.IDataAccessSession;
import com.lorvemex.core.generatedId.GeneratedId;
import com.lorvemex.core.servers.EntityServerProxy;

class SchemaUpdateActionTest extends HostedTest
{
	@Test
	void addsTheColumnsThatAMappedTableLacks() throws Exception
	{
		EntityServerProxy.getServer(GeneratedId.ENTITY_QNAME).save(new GeneratedId("SCHEMA", 1L));
		IDataAccessSession session = DataAccessContext.createDataAccessSession();
		try
		{
			Connection jdbc = ((IDBConnection) session.getConnection()).getJDBCConnection();
			jdbc.createStatement().execute("ALTER TABLE GENERATED_ID DROP COLUMN LAST_GENERATED_ID");
			assertEquals("Success", run(new SchemaUpdateAction()));
			// Null catalog and schema patterns match the table in any catalog or schema. At least
			// one result row means the column is back.
			try (ResultSet columns = jdbc.getMetaData().getColumns(null, null, "GENERATED_ID", "LAST_GENERATED_ID"))
			{
				assertTrue(columns.next());
			}
		}
		finally
		{
			DatabaseUtils.safeClose(session);
		}
	}
}
