/*
 * Runs InvokeRestServiceAction and the endpoint status actions against a local HTTP peer whose
 * reply depends on the request path, then reads each result back from the process data. A new peer
 * is started before each test and closed after it. endpoint() places a RestEndpoint on that peer
 * into the data, so each call replaces the endpoint the next action uses. The data map carries
 * state between runs within a test, which is why results, request bodies and handler names are
 * reset or removed between steps. Tests that set system properties clear them in a finally block.
 */
package com.lorvemex.commonUI.webService.processes;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashMap;
import java.util.Map;
import java.util.stream.Stream;

import org.apache.axiom.om.OMElement;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.lorvemex.commonUI.HostedTest;
import com.lorvemex.commonUI.LocalHttpPeer;
import com.lorvemex.commonUI.endpoint.actions.GetEndpointStatusAction;
import com.lorvemex.commonUI.endpoint.actions.WriteEndpointStatusAction;
import com.lorvemex.commonUI.oAuth.handlers.LocalAccessTokenBasedAuthenticationMessageHandler;
import com.lorvemex.core.application.process.ErrorDetails;
import com.lorvemex.core.signOn.UserPrincipal;
import com.lorvemex.core.utilities.IPropertyValue;
import com.lorvemex.core.utilities.StringPropertyValue;
import com.lorvemex.core.webService.epr.HttpAuthenticationType;
import com.lorvemex.core.webService.epr.RestEndpoint;
import com.lorvemex.core.webService.epr.RestPayloadFormat;
import com.lorvemex.coreUI.processes.CoreUIDataTypes;

class RestActionsTest extends HostedTest
{
	/** What a JSON reply is read into: the reply's extra fields are ignored. */
	public static class Item
	{
		public String name;
		public int qty;
	}

	private LocalHttpPeer peer;

	@BeforeEach
	void startPeer() throws Exception
	{
		peer = new LocalHttpPeer(r -> {
			switch (r.path)
			{
				case "/token":
					return new String[] { "200", "application/json", "{\"access_token\":\"tok-1\",\"expires_in\":60,\"token_type\":\"Bearer\"}" };
				case "/rest/stock":
				case "/rest/item":
					return new String[] { "200", "application/json", "{\"name\":\"apple\",\"qty\":3,\"aisle\":7}" };
				case "/rest/xml":
					return new String[] { "200", "application/xml", "<item><name>pear</name></item>" };
				case "/rest/text":
					// The query is echoed so a test can see how the parameters map was encoded,
					// for example plain sku=42.
					return new String[] { "200", "text/plain", "plain " + r.query };
				case "/rest/echo":
					// The method, the first Authorization header and the body are joined by
					// spaces, so one string shows how the request was signed and what it carried.
					return new String[] { "200", "text/plain", r.method + " " + r.headers.getFirst("Authorization") + " " + r.body };
				default:
					// Unknown paths answer 404 with errorCode and messageText, which the failure
					// test reads back through ErrorDetails.
					return new String[] { "404", "application/json", "{\"errorCode\":\"NoSuchItem\",\"messageText\":\"no " + r.path + "\"}" };
			}
		});
	}

	@AfterEach
	void stopPeer()
	{
		peer.close();
	}

	/**
	 * Every endpoint is tagged Stock, so all calls in a test feed the same monitoring status; a
	 * null format leaves the payload format unset.
	 */
	private RestEndpoint endpoint(String path, RestPayloadFormat format) throws Exception
	{
		RestEndpoint ep = new RestEndpoint();
		ep.setUrl(peer.url() + path);
		ep.setPayloadFormat(format);
		ep.setMonitoringTag("Stock");
		data.setData(CoreUIDataTypes.ENDPOINT_REFERENCE_DATA, ep);
		return ep;
	}

	@Test
	void eachMessageHandlerReadsItsReply() throws Exception
	{
		// With no format set, the parameters map reaches the peer as the query, so the text reply
		// is plain sku=42.
		endpoint("/rest/text", null);
		data.put(InvokeRestServiceAction.PARAMETERS_DATA_NAME, Map.of("sku", "42"));
		assertEquals("Success", run(new InvokeRestServiceAction()));
		assertEquals("plain sku=42", data.get(CoreUIDataTypes.OBJECT_DATA));
		// Response headers are stored as a map, and the key is looked up exactly as Content-type.
		assertEquals("text/plain", ((Map<?, ?>) data.get(InvokeRestServiceAction.RESPONSE_HEADERS_DATA_NAME)).get("Content-type"));

		endpoint("/rest/item", RestPayloadFormat.JSON);
		// Naming a class makes the JSON reply read into Item, so qty is 3.
		data.put(InvokeRestServiceAction.RESPONSE_OBJECT_CLASS_NAME_DATA_NAME, Item.class.getName());
		assertEquals("Success", run(new InvokeRestServiceAction()));
		assertEquals(3, assertInstanceOf(Item.class, data.get(CoreUIDataTypes.OBJECT_DATA)).qty);

		// Without a class name the same JSON reply is read into a Map.
		data.remove(InvokeRestServiceAction.RESPONSE_OBJECT_CLASS_NAME_DATA_NAME);
		assertEquals("Success", run(new InvokeRestServiceAction()));
		assertEquals("apple", ((Map<?, ?>) data.get(CoreUIDataTypes.OBJECT_DATA)).get("name"));

		// An XML reply becomes an OMElement whose first child, name, holds pear.
		endpoint("/rest/xml", RestPayloadFormat.XML);
		assertEquals("Success", run(new InvokeRestServiceAction()));
		assertEquals("pear", assertInstanceOf(OMElement.class, data.get(CoreUIDataTypes.OBJECT_DATA)).getFirstElement().getText());

		// The request format is CSV, but the reply is read by its text/plain content type. The
		// parameters map is still in the data, so the query and reply match the first call.
		RestEndpoint inferred = endpoint("/rest/text", RestPayloadFormat.CSV);
		inferred.setResponsePayloadFormat(RestPayloadFormat.CONTENT_TYPE_INFERRED);
		assertEquals("Success", run(new InvokeRestServiceAction()));
		assertEquals("plain sku=42", data.get(CoreUIDataTypes.OBJECT_DATA));
	}

	@Test
	void notFoundFailsWithStatusAndErrorDetails() throws Exception
	{
		// The 404 turns the outcome to Fail, keeps the status as the number 404 and reads the
		// error body into ErrorDetails.
		endpoint("/rest/missing", RestPayloadFormat.JSON);
		assertEquals("Fail", run(new InvokeRestServiceAction()));
		assertEquals(404, data.get(InvokeRestServiceAction.STATUS_CODE_DATA_NAME));
		assertEquals("NoSuchItem", ((ErrorDetails) data.getData(ErrorDetails.ENTITY_DATA_TYPE)).getErrorCode());

		// The status for tag Stock follows the last call: Failed after the 404, Healthy after the
		// next success and TimedOut after TIMED_OUT is written. A tag no call used reports
		// Unknown.
		data.put(GetEndpointStatusAction.MONITORING_TAG_DATA_NAME, "Stock");
		assertEquals("Failed", run(new GetEndpointStatusAction()));
		endpoint("/rest/item", null);
		assertEquals("Success", run(new InvokeRestServiceAction()));
		assertEquals("Healthy", run(new GetEndpointStatusAction()));
		data.put(WriteEndpointStatusAction.ENDPOINT_STATUS_CODE_STRING_DATA_NAME, "TIMED_OUT");
		assertEquals("Success", run(new WriteEndpointStatusAction()));
		assertEquals("TimedOut", run(new GetEndpointStatusAction()));
		data.put(GetEndpointStatusAction.MONITORING_TAG_DATA_NAME, "NeverCalled");
		assertEquals("Unknown", run(new GetEndpointStatusAction()));
	}

	@Test
	void authenticationHandlersSignTheRequest() throws Exception
	{
		RestEndpoint ep = endpoint("/rest/echo", null);
		ep.setHttpMethod(RestEndpoint.HTTPMethod.POST);
		// OBJECT_DATA is the request body and is replaced by the reply, so it is reset to hello
		// before each call.
		data.setData(CoreUIDataTypes.OBJECT_DATA, "hello");
		// Basic authentication takes the principal's name and its password credential; the
		// expected header is Basic followed by those two, encoded.
		ep.setAuthenticationType(HttpAuthenticationType.BASIC);
		Map<String, IPropertyValue> credentials = new HashMap<>();
		credentials.put("password", new StringPropertyValue("secret"));
		ep.setUserPrincipal(new UserPrincipal("clerk", credentials));
		assertEquals("Success", run(new InvokeRestServiceAction()));
		assertEquals("POST Basic Y2xlcms6c2VjcmV0 hello", data.get(CoreUIDataTypes.OBJECT_DATA));

		// One-legged OAuth 1 reads the consumer key and secret from the endpoint's properties. The
		// signature changes from call to call, so the regex matches only the key and a non-empty
		// signature.
		ep.setAuthenticationType(HttpAuthenticationType.OAUTH_VERSION_1_OneLegged);
		ep.setProperty("lorvemex.auth.ConsumerKey", "key");
		ep.setProperty("lorvemex.auth.ConsumerSecret", "shh");
		data.setData(CoreUIDataTypes.OBJECT_DATA, "hello");
		assertEquals("Success", run(new InvokeRestServiceAction()));
		assertTrue(((String) data.get(CoreUIDataTypes.OBJECT_DATA)).matches("POST OAuth oauth_consumer_key=\"key\", .*oauth_signature=\".+\".* hello"));

		ep.setAuthenticationType(HttpAuthenticationType.X_API_KEY);
		data.setData(CoreUIDataTypes.OBJECT_DATA, "hello");
		// Without the ApiKey property the X_API_KEY call fails; once the property is set, its
		// value is sent as the X-API-Key header.
		assertEquals("Fail", run(new InvokeRestServiceAction()));
		ep.setProperty("lorvemex.auth.ApiKey", "k-9");
		data.setData(CoreUIDataTypes.OBJECT_DATA, "hello");
		assertEquals("Success", run(new InvokeRestServiceAction()));
		assertEquals("k-9", peer.last().headers.getFirst("X-API-Key"));

		// an account's local access token (the host product's credentials provider reads the settings)
		System.setProperty("Credentials.POS_API.userId", "pos");
		System.setProperty("Credentials.POS_API.access_token", "tok-9");
		System.setProperty("Identity.TokenUrl", peer.url() + "/token");
		System.setProperty("Identity.ClientId", "till");
		System.setProperty("Identity.ClientSecret", "pw");
		try
		{
			// With a handler class named in the data, the request carries the POS_API account's
			// local token tok-9 as a Bearer value, even though the endpoint's type is still
			// X_API_KEY.
			ep.setAccountCredentialsId("POS_API");
			data.put(InvokeRestServiceAction.AUTHENTICATION_HANDLER_DATA_NAME, LocalAccessTokenBasedAuthenticationMessageHandler.class.getName());
			data.setData(CoreUIDataTypes.OBJECT_DATA, "hello");
			assertEquals("Success", run(new InvokeRestServiceAction()));
			assertEquals("POST Bearer tok-9 hello", data.get(CoreUIDataTypes.OBJECT_DATA));
			// An account id with no credential settings makes the call fail.
			ep.setAccountCredentialsId("NONE");
			data.setData(CoreUIDataTypes.OBJECT_DATA, "hello");
			assertEquals("Fail", run(new InvokeRestServiceAction()));
			// Removing the handler lets the endpoint's authentication type choose the signing
			// again.
			data.remove(InvokeRestServiceAction.AUTHENTICATION_HANDLER_DATA_NAME);

			ep.setAuthenticationType(HttpAuthenticationType.OPEN_ID);
			data.setData(CoreUIDataTypes.OBJECT_DATA, "hello");
			// OPEN_ID fetches a token from Identity.TokenUrl, the peer's /token path, which
			// answers tok-1. That token request is second to last because the echo call comes
			// after it.
			assertEquals("Success", run(new InvokeRestServiceAction()));
			assertEquals("POST Bearer tok-1 hello", data.get(CoreUIDataTypes.OBJECT_DATA));
			assertEquals("grant_type=client_credentials", peer.requests.get(peer.requests.size() - 2).body);
		}
		finally
		{
			// All five credential and identity properties are cleared so that later tests start
			// without them.
			Stream.of("Credentials.POS_API.userId", "Credentials.POS_API.access_token", "Identity.TokenUrl", "Identity.ClientId", "Identity.ClientSecret")
				.forEach(System::clearProperty);
		}
	}

	@Test
	void endpointIsResolvedFromTheConnection() throws Exception
	{
		// The connection for definition Store, process StoreServer and point Stock resolves to an
		// endpoint on the peer; apple appears only in the /rest/stock and /rest/item replies.
		System.setProperty("Connections.StoreServer.Url", peer.url());
		try
		{
			data.setData(CoreUIDataTypes.PROCESS_CONNECTIONS_DEFINITION_ID_DATA, "Store");
			data.setData(CoreUIDataTypes.CONNECTED_PROCESS_ID_DATA, "StoreServer");
			data.setData(CoreUIDataTypes.CONNECTION_POINT_ID_DATA, "Stock");
			assertEquals("Success", run(new InvokeRestServiceAction()));
			assertTrue(((String) data.get(CoreUIDataTypes.OBJECT_DATA)).contains("apple"));
		}
		finally
		{
			System.clearProperty("Connections.StoreServer.Url");
		}
	}
}
