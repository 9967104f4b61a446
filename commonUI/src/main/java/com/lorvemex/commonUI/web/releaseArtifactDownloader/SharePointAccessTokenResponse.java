package com.lorvemex.commonUI.web.releaseArtifactDownloader;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * The token endpoint's reply to the client-credentials request of SharePointReleaseArtifactDownloader,
 * read with snake_case names; the fields the downloader does not use are ignored.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class SharePointAccessTokenResponse {

	private String tokenType;
	/**
	 * Boxed so that a reply without expires_in leaves it null rather than zero. A caller must
	 * check for null before treating it as a lifetime.
	 */
	private Long expiresIn;
	private String accessToken;

	public String getTokenType() {
		return tokenType;
	}

	public void setTokenType(String tokenType) {
		this.tokenType = tokenType;
	}

	public Long getExpiresIn() {
		return expiresIn;
	}

	public void setExpiresIn(Long expiresIn) {
		this.expiresIn = expiresIn;
	}

	public String getAccessToken() {
		return accessToken;
	}

	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}
}
