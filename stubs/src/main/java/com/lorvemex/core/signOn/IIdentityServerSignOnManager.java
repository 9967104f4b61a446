/* Stand-in for the absent framework: a sign-on manager that signs users on through an identity server
 * (the user is sent to the server, which calls back with a code). */
package com.lorvemex.core.signOn;

import java.util.Map;

import com.lorvemex.core.webService.epr.IHttpServiceEndpointReference;

public interface IIdentityServerSignOnManager extends ISignOnManager
{
	/** Points the manager at the identity server: the endpoint's principal carries its settings. */
	void configure(IHttpServiceEndpointReference endPoint, String webTokenKey) throws SignOnManagerException;

	/** One leg of the sign-on, from the parameters of the user's request. */
	IdentityServerSignOnResult attemptIdentityServerSignOn(Map<String, String> requestParameters);

	/** What an identity-server sign-on came to: signed on, sent to the server, or refused. */
	final class IdentityServerSignOnResult
	{
		public enum Status
		{
			SIGNED_ON,
			SIGN_ON_REQUIRED,
			REFUSED,
			GENERAL_FAILURE
		}

		private final Status status;
		private final ISignedOnUser user;
		private final String url;
		private final SignOnResponse.Result refusal;

		private IdentityServerSignOnResult(Status status, ISignedOnUser user, String url, SignOnResponse.Result refusal)
		{
			this.status = status;
			this.user = user;
			this.url = url;
			this.refusal = refusal;
		}

		public static IdentityServerSignOnResult generalFailure()
		{
			return new IdentityServerSignOnResult(Status.GENERAL_FAILURE, null, null, SignOnResponse.Result.FAIL);
		}

		public static IdentityServerSignOnResult translateResponse(SignOnResponse response)
		{
			return new IdentityServerSignOnResult(Status.REFUSED, response.getUser(), null, response.getResult());
		}

		/** Signed on; the url, when given, is where the user goes next. */
		public static IdentityServerSignOnResult signedOn(ISignedOnUser user, String url)
		{
			return new IdentityServerSignOnResult(Status.SIGNED_ON, user, url, SignOnResponse.Result.SUCCESS);
		}

		/** The user must sign on at the identity server first: the url to send the user to. */
		public static IdentityServerSignOnResult signOnRequired(String url)
		{
			return new IdentityServerSignOnResult(Status.SIGN_ON_REQUIRED, null, url, null);
		}

		public Status getStatus()
		{
			return status;
		}

		public ISignedOnUser getUser()
		{
			return user;
		}

		public String getUrl()
		{
			return url;
		}

		public SignOnResponse.Result getResult()
		{
			return refusal;
		}
	}
}
