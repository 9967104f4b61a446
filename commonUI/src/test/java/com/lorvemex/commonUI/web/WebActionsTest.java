/*
 * Tests the web actions in the hosted application. Release-artifact downloaders list versions and
 * build download links against a LocalHttpPeer, whose lambda maps each request's path, query,
 * headers and body to a status, content type and body. Each action's outputs stay in the data map
 * for the next action to read. Further tests cover the host name and address lookups, client
 * resource requests, navigation-error outcomes, and a token request from a web view. The last test
 * closes the host and starts it again with a view class chosen through a system property, then
 * clears that property.
 */
package com.lorvemex.commonUI.web;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.InetAddress;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import com.lorvemex.commonUI.CommonUIDataTypes;
import com.lorvemex.commonUI.HostedTest;
import com.lorvemex.commonUI.LocalHttpPeer;
import com.lorvemex.commonUI.client.actions.RequestClientResourceAction;
import com.lorvemex.commonUI.web.actions.GenerateDownloadLinkAction;
import com.lorvemex.commonUI.web.actions.GetHostAddressAction;
import com.lorvemex.commonUI.web.actions.GetHostNameAction;
import com.lorvemex.commonUI.web.actions.RaiseNavigationErrorSourceAsOutcomeAction;
import com.lorvemex.commonUI.web.actions.ReleaseArtifactDownloaderSelectAction;
import com.lorvemex.commonUI.web.actions.ReleaseArtifactDownloaderTokenRequestAction;
import com.lorvemex.commonUI.web.actions.ReleaseArtifactsDownloadsListAction;
import com.lorvemex.commonUI.web.actions.RequestAuthenticationTokenAction;
import com.lorvemex.commonUI.web.releaseArtifactDownloader.LocalReleaseArtifactDownloader;
import com.lorvemex.core.release.ReleaseEntry;
import com.lorvemex.core.signOn.IUserPrincipal;
import com.lorvemex.core.signOn.UserPrincipal;
import com.lorvemex.core.utilities.StringPropertyValue;
import com.lorvemex.core.webService.epr.RestEndpoint;
import com.lorvemex.coreUI.processes.UIProcessException;
import com.lorvemex.coreUI.views.UINavigationException;
import com.lorvemex.coreUI.web.HeadlessWebView;

class WebActionsTest extends HostedTest
{
	/**
	 * Builds an endpoint with only its URL set, leaving its method and principal at their
	 * defaults.
	 */
	private RestEndpoint endpoint(String url)
	{
		RestEndpoint ep = new RestEndpoint();
		ep.setUrl(url);
		return ep;
	}

	@Test
	void sharePointTokenListAndLink() throws Exception
	{
		// The token path returns a bearer token sp-1 only for a client_credentials body that
		// carries client id app and secret s3, otherwise 401. Every other path needs the header
		// "Bearer sp-1". The Acme/POS folder lists two versions, and only the 1.10.0 folder, asked
		// with the download-URL select query, lists one file.
		try (LocalHttpPeer graph = new LocalHttpPeer(r -> {
			if (r.path.equals("/token"))
			{
				return r.body.contains("client_id=app&client_secret=s3") && r.body.contains("grant_type=client_credentials")
					? new String[] { "200", "application/json", "{\"token_type\":\"Bearer\",\"expires_in\":3599,\"ext_expires_in\":3599,\"access_token\":\"sp-1\"}" }
					: new String[] { "401", "application/json", "{}" };
			}
			if (!"Bearer sp-1".equals(r.headers.getFirst("Authorization")))
			{
				return new String[] { "401", "application/json", "{}" };
			}
			if (r.path.equals("/site/drive/root:/Acme/POS:/children"))
			{
				return new String[] { "200", "application/json", "{\"@odata.context\":\"x\",\"value\":[{\"name\":\"1.9.0\",\"size\":10},{\"name\":\"1.10.0\",\"size\":20}]}" };
			}
			return r.path.equals("/site/drive/root:/Acme/POS/1.10.0:/children") && r.query.equals("$select=content.downloadUrl,name")
				? new String[] { "200", "application/json", "{\"value\":[{\"@microsoft.graph.downloadUrl\":\"https://files/pos.zip\",\"name\":\"pos.zip\"}]}" }
				: new String[] { "404", "application/json", "{}" };
		}))
		{
			data.put(ReleaseArtifactDownloaderSelectAction.RELEASE_ARTIFACT_DOWNLOADER_TYPE, "SharePoint");
			assertEquals("Success", run(new ReleaseArtifactDownloaderSelectAction()));
			RestEndpoint token = endpoint(graph.url() + "/token");
			token.setHttpMethod(RestEndpoint.HTTPMethod.POST);
			data.put(ReleaseArtifactDownloaderTokenRequestAction.RELEASE_ARTIFACTS_DOWNLOAD_ENDPOINT_REFERENCE, token);
			// Without a principal on the endpoint the request has no credentials, the peer answers
			// 401, and the action reports NotFound.
			assertEquals("NotFound", run(new ReleaseArtifactDownloaderTokenRequestAction()));
			// The principal's name and password are the client id and secret the peer checks for.
			token.setUserPrincipal(new UserPrincipal("app", Map.of("password", new StringPropertyValue("s3"))));
			assertEquals("Success", run(new ReleaseArtifactDownloaderTokenRequestAction()));
			// The token is kept in the stored principal's credential properties under
			// "accessToken".
			assertEquals("sp-1", ((IUserPrincipal) data.get(ReleaseArtifactDownloaderTokenRequestAction.TOKEN_USER_PRINCIPAL)).getCredentialProperties().get("accessToken"));

			// The peer answers only /site/drive/root:/Acme/POS:/children, so the listing path is
			// built from the client name and device type.
			data.put(ReleaseArtifactsDownloadsListAction.RELEASE_ARTIFACTS_DOWNLOAD_ENDPOINT_REFERENCE, endpoint(graph.url() + "/site"));
			data.put(ReleaseArtifactsDownloadsListAction.CLIENT_NAME, "Acme");
			data.put(ReleaseArtifactsDownloadsListAction.OS_TYPE, "WINDOWS");
			data.put(ReleaseArtifactsDownloadsListAction.DEVICE_TYPE, "POS");
			assertEquals("Success", run(new ReleaseArtifactsDownloadsListAction()));
			List<?> versions = (List<?>) data.get(ReleaseArtifactsDownloadsListAction.VERSION_LIST_NAME);
			// Versions are ordered newest first by number: 1.10.0 comes before 1.9.0, though text
			// order would put it second; its size is 20, as listed.
			assertEquals("[1.10.0, 1.9.0]", versions.toString());
			assertEquals("20", ((ReleaseEntry) versions.get(0)).getSize());
			// The default release is the first, newest entry.
			assertEquals("1.10.0", data.get(ReleaseArtifactsDownloadsListAction.DEFAULT_RELEASE_VERSION_KEY));

			assertEquals("Success", run(new GenerateDownloadLinkAction()));
			assertEquals("https://files/pos.zip", data.get(GenerateDownloadLinkAction.URL_DATA_NAME));
			data.put(GenerateDownloadLinkAction.FILE_PATH, "Acme/POS/1.10.0/pos.zip");
			assertEquals("Success", run(new GenerateDownloadLinkAction()));
			assertEquals("https://files/pos.zip", data.get(GenerateDownloadLinkAction.URL_DATA_NAME));
			// A path naming a file the folder doesn't contain still returns Success but leaves no
			// URL.
			data.put(GenerateDownloadLinkAction.FILE_PATH, "Acme/POS/1.10.0/other.zip");
			assertEquals("Success", run(new GenerateDownloadLinkAction()));
			assertNull(data.get(GenerateDownloadLinkAction.URL_DATA_NAME));
		}
	}

	@Test
	void localDownloaderListAndLink() throws Exception
	{
		// This peer matches only the query strings of a version-list request and a download-URL
		// request for version 10.1, both for the folder Thinclient-Android.
		try (LocalHttpPeer local = new LocalHttpPeer(r -> "action=getVersionList&folderName=Thinclient-Android".equals(r.query)
			? new String[] { "200", "application/json", "{\"versionList\":[\"2.0\",\"10.1\",\"9.5\"]}" }
			: "action=getDownloadUrl&folderName=Thinclient-Android&version=10.1".equals(r.query)
				? new String[] { "200", "application/json", "{\"name\":\"app.apk\",\"downloadUrl\":\"/files/10.1/app.apk\"}" }
				: new String[] { "404", "text/plain", "" }))
		{
			// The downloader is put into the data directly instead of being chosen by the select
			// action, with the token from its own requestAccessToken(null, null).
			data.put(ReleaseArtifactsDownloadsListAction.RELEASE_ARTIFACTS_DOWNLOADER, new LocalReleaseArtifactDownloader());
			data.put(ReleaseArtifactsDownloadsListAction.ACCESS_TOKEN, new LocalReleaseArtifactDownloader().requestAccessToken(null, null));
			data.put(ReleaseArtifactsDownloadsListAction.RELEASE_ARTIFACTS_DOWNLOAD_ENDPOINT_REFERENCE, endpoint(local.url() + "/releases"));
			data.put(ReleaseArtifactsDownloadsListAction.CLIENT_NAME, "Acme");
			// The android OS type and MOBILE_POS device type must produce the folder name
			// Thinclient-Android, or the peer answers 404.
			data.put(ReleaseArtifactsDownloadsListAction.OS_TYPE, "android");
			data.put(ReleaseArtifactsDownloadsListAction.DEVICE_TYPE, "MOBILE_POS");
			assertEquals("Success", run(new ReleaseArtifactsDownloadsListAction()));
			// The peer lists 2.0, 10.1 and 9.5; they are stored sorted by number, newest first.
			assertEquals("[10.1, 9.5, 2.0]", data.get(ReleaseArtifactsDownloadsListAction.VERSION_LIST_NAME).toString());
			assertEquals("Success", run(new GenerateDownloadLinkAction()));
			// The relative downloadUrl /files/10.1/app.apk is appended to the endpoint URL ending
			// in /releases.
			assertEquals(local.url() + "/releases/files/10.1/app.apk", data.get(GenerateDownloadLinkAction.URL_DATA_NAME));

			data.put(ReleaseArtifactsDownloadsListAction.OS_TYPE, "Symbian");
			// An OS type that can't be mapped makes the list action throw IllegalStateException.
			assertThrows(IllegalStateException.class, () -> run(new ReleaseArtifactsDownloadsListAction()));
		}
		data.put(ReleaseArtifactDownloaderSelectAction.RELEASE_ARTIFACT_DOWNLOADER_TYPE, "Ftp");
		// A downloader type the select action doesn't know makes it throw UIProcessException.
		assertThrows(UIProcessException.class, () -> run(new ReleaseArtifactDownloaderSelectAction()));
	}

	@Test
	void hostNameAndAddress() throws Exception
	{
		assertEquals("Success", run(new GetHostNameAction()));
		String name = (String) data.get(CommonUIDataTypes.HOSTNAME_DATA_NAME);
		// the name just found is now a given Hostname: passed through as it is
		assertEquals("Success", run(new GetHostAddressAction()));
		assertEquals(name, data.get(GetHostAddressAction.HOSTADDRESS_DATA_NAME));
		data.remove(CommonUIDataTypes.HOSTNAME_DATA_NAME);
		run(new GetHostAddressAction());
		// With no host name given, the action looks up an address for the local host name.
		String address = (String) data.get(GetHostAddressAction.HOSTADDRESS_DATA_NAME);
		// The address is a numeric literal, since resolving it returns the same text, and it is
		// one of the addresses the found name resolves to.
		assertEquals(address, InetAddress.getByName(address).getHostAddress());
		assertTrue(Arrays.asList(InetAddress.getAllByName(name)).contains(InetAddress.getByName(address)));
	}

	@Test
	void viewRequestsAndNavigationErrors() throws Exception
	{
		data.put(RequestClientResourceAction.CLIENT_RESOURCE_IDENTIFIER_DATA_NAME, "processConnections.properties");
		assertEquals("Success", run(new RequestClientResourceAction()));
		// the host's view is a service view, not a web view: no token can be asked for
		assertEquals("Fail", run(new RequestAuthenticationTokenAction()));
		data.put("Exception", new UINavigationException("Tender", "no link"));
		// The action reads the exception from the data name "Exception"; for this navigation error
		// it raises Other.
		assertEquals("Other", run(new RaiseNavigationErrorSourceAsOutcomeAction()));
	}

	@Test
	void theWebViewThatTheSettingNamesIsAskedForAToken() throws Exception
	{
		System.setProperty("Common.ProcessView", HeadlessWebView.class.getName());
		try
		{
			// The host is closed and started again so the new process-view setting is read at
			// start-up.
			host.close();
			startApplication();
			assertEquals("Success", run(new RequestAuthenticationTokenAction()));
			// The HeadlessWebView counts token requests, and this run made exactly one.
			assertEquals(1, ((HeadlessWebView) host.getView()).getTokenRequests());
		}
		finally
		{
			// Clears the setting even when an assertion or the restart fails.
			System.clearProperty("Common.ProcessView");
		}
	}
}
