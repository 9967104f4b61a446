/*
 * Checks CheckConnectionPointExists, which looks up a connection point by definition id, client
 * id, connected process id and point id, and on success places an endpoint reference in data. The
 * first test uses the definitions found while ProcessConnections.Definitions is unset, with a
 * system property supplying the server URL; the second writes its own definitions file and points
 * that property at it.
 */
package com.lorvemex.commonUI.connection;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.lorvemex.commonUI.HostedTest;
import com.lorvemex.commonUI.connection.actions.CheckConnectionPointExists;
import com.lorvemex.core.webService.epr.RestEndpoint;
import com.lorvemex.core.webService.epr.SoapHttpEndpoint;
import com.lorvemex.coreUI.processes.CoreUIDataTypes;

class CheckConnectionPointExistsTest extends HostedTest
{
	@Test
	void findsDefinedPointsOnly() throws Exception
	{
		// The URL from this property appears in the endpoint with /soap appended, as the assertion
		// below shows.
		System.setProperty("Connections.StoreServer.Url", "http://127.0.0.1:1");
		try
		{
			data.setData(CoreUIDataTypes.PROCESS_CONNECTIONS_DEFINITION_ID_DATA, "Store");
			data.setData(CoreUIDataTypes.CONNECTED_PROCESS_CLIENT_ID_DATA, "Till1");
			data.setData(CoreUIDataTypes.CONNECTED_PROCESS_ID_DATA, "StoreServer");
			data.setData(CoreUIDataTypes.CONNECTION_POINT_ID_DATA, "CalculateTotal");
			assertEquals("Success", run(new CheckConnectionPointExists()));
			assertEquals("http://127.0.0.1:1/soap", ((SoapHttpEndpoint) data.get(CoreUIDataTypes.ENDPOINT_REFERENCE_DATA)).getUrl());

			// Refunds is not defined and gives NotFound; Report under Office is refused for client
			// Till1 but found for BackOffice, so definitions limit points to listed clients.
			data.setData(CoreUIDataTypes.CONNECTION_POINT_ID_DATA, "Refunds");
			assertEquals("NotFound", run(new CheckConnectionPointExists()));
			data.setData(CoreUIDataTypes.CONNECTED_PROCESS_ID_DATA, "Office");
			data.setData(CoreUIDataTypes.CONNECTION_POINT_ID_DATA, "Report");
			assertEquals("NotFound", run(new CheckConnectionPointExists()));
			data.setData(CoreUIDataTypes.CONNECTED_PROCESS_CLIENT_ID_DATA, "BackOffice");
			assertEquals("Success", run(new CheckConnectionPointExists()));

			// A definitions path that cannot be found gives Fail, which is kept apart from
			// NotFound.
			System.setProperty("ProcessConnections.Definitions", "no/such/definitions.properties");
			assertEquals("Fail", run(new CheckConnectionPointExists()));
		}
		finally
		{
			System.clearProperty("ProcessConnections.Definitions");
			System.clearProperty("Connections.StoreServer.Url");
		}
	}

	@Test
	void aRestPointGetsItsParameters(@TempDir Path tmp) throws Exception
	{
		// clients=* lets any client in; the type, url and param.<name> entries of the Items point
		// become a REST endpoint, whose param entries are read back as endpoint properties.
		Path definitions = Files.writeString(tmp.resolve("connections.properties"), "Shop.Stock.clients=*\n"
			+ "Shop.Stock.Items.type=REST\nShop.Stock.Items.url=http://127.0.0.1:1/items\nShop.Stock.Items.param.lorvemex.auth.Username=clerk\n");
		System.setProperty("ProcessConnections.Definitions", definitions.toString());
		try
		{
			data.setData(CoreUIDataTypes.PROCESS_CONNECTIONS_DEFINITION_ID_DATA, "Shop");
			data.setData(CoreUIDataTypes.CONNECTED_PROCESS_CLIENT_ID_DATA, "Till1");
			data.setData(CoreUIDataTypes.CONNECTED_PROCESS_ID_DATA, "Stock");
			data.setData(CoreUIDataTypes.CONNECTION_POINT_ID_DATA, "Items");
			assertEquals("Success", run(new CheckConnectionPointExists()));
			assertEquals("clerk", ((RestEndpoint) data.get(CoreUIDataTypes.ENDPOINT_REFERENCE_DATA)).getProperty("lorvemex.auth.Username"));
		}
		finally
		{
			System.clearProperty("ProcessConnections.Definitions");
		}
	}
}
