/* Stand-in for the absent framework: sends a file (a File or a path) as an application/zip body. */
package com.lorvemex.core.webService.rest;

import java.io.File;

import org.apache.http.HttpEntity;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.FileEntity;

import com.lorvemex.core.webService.epr.IRestEndpoint;

public class RestFileRequestMessageHandler implements IRestRequestMessageHandler
{
	@Override
	public HttpEntity createRequestEntity(IRestEndpoint endpoint, Object request) throws RestServiceInvocationException
	{
		if (request == null || request instanceof HttpEntity)
		{
			return (HttpEntity) request;
		}
		File file = request instanceof File ? (File) request : new File(request.toString());
		if (!file.isFile())
		{
			throw new RestServiceInvocationException("No such file: " + file);
		}
		return new FileEntity(file, ContentType.create("application/zip"));
	}
}
