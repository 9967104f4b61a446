/*
 * Picks a response decoder from the response content type and hands the streamed body to it. XML,
 * JSON, and CSV or plain text each get a fresh handler per call, and any other type fails with a
 * RestServiceInvocationException.
 */
package com.lorvemex.commonUI.webService.rest;

import com.lorvemex.core.json.rest.RestJsonInferredMessageHandler;
import com.lorvemex.core.webService.epr.IRestEndpoint;
import com.lorvemex.core.webService.rest.IRestResponseMessageHandler;
import com.lorvemex.core.webService.rest.RestServiceInvocationException;
import com.lorvemex.core.webService.rest.RestTextMessageHandler;
import com.lorvemex.core.webService.rest.RestXmlMessageHandler;

import java.io.InputStream;

public class ContentTypeInferredResponseMessageHandler implements IRestResponseMessageHandler
{
    private final static String CONTENT_TYPE_TEXT_CSV = "text/csv";
    private final static String CONTENT_TYPE_TEXT_PLAIN = "text/plain";
    private final static String  CONTENT_TYPE_APPLICATION_JSON = "application/json";
    private final static String CONTENT_TYPE_APPLICATION_XML = "application/xml";
    
    public Object processResponse(IRestEndpoint endpoint, String content, boolean isSuccess) throws RestServiceInvocationException
    {
        // Only the stream variant is supported; a caller passing an already-read string body gets
        // UnsupportedOperationException.
        throw new UnsupportedOperationException();
    }

    public Object processResponse(IRestEndpoint endpoint, InputStream inputStream, long contentLength, String charsetName, String contentType, boolean isSuccess) throws RestServiceInvocationException
    {
        IRestResponseMessageHandler restResponseMessageHandler;
        // The switch compares the whole value exactly and case-sensitively, so "application/json;
        // charset=utf-8" falls to the default and fails. A null content type makes the string
        // switch throw NullPointerException.
        switch (contentType)
        {
            case CONTENT_TYPE_APPLICATION_XML:
                restResponseMessageHandler = new RestXmlMessageHandler();
                break;
            case CONTENT_TYPE_APPLICATION_JSON:
                restResponseMessageHandler = new RestJsonInferredMessageHandler();
                break;
            // CSV is not parsed separately; it shares the text handler with text/plain.
            case CONTENT_TYPE_TEXT_CSV :
            case CONTENT_TYPE_TEXT_PLAIN:
                restResponseMessageHandler = new RestTextMessageHandler();
                break;
            default:
                throw new RestServiceInvocationException("Content type is not supported : " + contentType);
        }

        // All arguments, including the content type, are forwarded unchanged, and the chosen
        // handler's exceptions reach the caller as they are.
        Object result = restResponseMessageHandler.processResponse(endpoint, inputStream, contentLength, charsetName, contentType, isSuccess);
        return result;
    }
}
