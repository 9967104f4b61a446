/* Stand-in for the absent web container: a plain JSF context of one request, made current by install(),
 * whose servlet response keeps what a job writes to it (status, content type, headers, length, body). The rest of
 * the container is not rebuilt: its other members are unsupported. */
package com.lorvemex.coreUI.faces;

import java.io.ByteArrayOutputStream;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletResponse;

public class StandInFacesContext extends FacesContext
{
	private final Response response = new Response();
	private final External external = new External();
	private boolean responseComplete;

	/** Makes a new context the current one of this thread. */
	public static StandInFacesContext install()
	{
		StandInFacesContext context = new StandInFacesContext();
		setCurrentInstance(context);
		return context;
	}

	public Response getServletResponse()
	{
		return response;
	}

	@Override
	public ExternalContext getExternalContext()
	{
		return external;
	}

	@Override
	public boolean getResponseComplete()
	{
		return responseComplete;
	}

	@Override
	public void responseComplete()
	{
		responseComplete = true;
	}

	@Override
	public void release()
	{
		// Only this thread's current context is cleared: the response and the complete flag stay
		// readable afterwards, whereas JSF says a released context throws IllegalStateException on
		// any further call.
		setCurrentInstance(null);
	}

	public javax.faces.application.Application getApplication()
	{
		throw new UnsupportedOperationException("getApplication");
	}

	public java.util.Iterator<java.lang.String> getClientIdsWithMessages()
	{
		throw new UnsupportedOperationException("getClientIdsWithMessages");
	}

	public javax.faces.application.FacesMessage.Severity getMaximumSeverity()
	{
		throw new UnsupportedOperationException("getMaximumSeverity");
	}

	public java.util.Iterator<javax.faces.application.FacesMessage> getMessages(java.lang.String a0)
	{
		throw new UnsupportedOperationException("getMessages");
	}

	public java.util.Iterator<javax.faces.application.FacesMessage> getMessages()
	{
		throw new UnsupportedOperationException("getMessages");
	}

	public javax.faces.render.RenderKit getRenderKit()
	{
		throw new UnsupportedOperationException("getRenderKit");
	}

	public boolean getRenderResponse()
	{
		// This throws, while JSF returns whether renderResponse() was called; the
		// response-complete flag is the only phase flag kept here.
		throw new UnsupportedOperationException("getRenderResponse");
	}

	public javax.faces.context.ResponseStream getResponseStream()
	{
		throw new UnsupportedOperationException("getResponseStream");
	}

	public void setResponseStream(javax.faces.context.ResponseStream a0)
	{
		throw new UnsupportedOperationException("setResponseStream");
	}

	public javax.faces.context.ResponseWriter getResponseWriter()
	{
		throw new UnsupportedOperationException("getResponseWriter");
	}

	public void setResponseWriter(javax.faces.context.ResponseWriter a0)
	{
		throw new UnsupportedOperationException("setResponseWriter");
	}

	public javax.faces.component.UIViewRoot getViewRoot()
	{
		throw new UnsupportedOperationException("getViewRoot");
	}

	public void setViewRoot(javax.faces.component.UIViewRoot a0)
	{
		throw new UnsupportedOperationException("setViewRoot");
	}

	public void addMessage(java.lang.String a0, javax.faces.application.FacesMessage a1)
	{
		throw new UnsupportedOperationException("addMessage");
	}

	public void renderResponse()
	{
		throw new UnsupportedOperationException("renderResponse");
	}

	/** The request's external context: its response is the stand-in servlet response. */
	public class External extends ExternalContext
	{
		@Override
		public Object getResponse()
		{
			return response;
		}

		public void dispatch(java.lang.String a0) throws java.io.IOException
		{
			throw new UnsupportedOperationException("dispatch");
		}

		public void log(java.lang.String a0)
		{
			throw new UnsupportedOperationException("log");
		}

		public void log(java.lang.String a0, java.lang.Throwable a1)
		{
			throw new UnsupportedOperationException("log");
		}

		public java.io.InputStream getResourceAsStream(java.lang.String a0)
		{
			throw new UnsupportedOperationException("getResourceAsStream");
		}

		public java.net.URL getResource(java.lang.String a0) throws java.net.MalformedURLException
		{
			throw new UnsupportedOperationException("getResource");
		}

		public java.lang.Object getContext()
		{
			throw new UnsupportedOperationException("getContext");
		}

		public void redirect(java.lang.String a0) throws java.io.IOException
		{
			throw new UnsupportedOperationException("redirect");
		}

		public java.util.Set<java.lang.String> getResourcePaths(java.lang.String a0)
		{
			throw new UnsupportedOperationException("getResourcePaths");
		}

		public java.lang.Object getSession(boolean a0)
		{
			throw new UnsupportedOperationException("getSession");
		}

		public java.util.Map<java.lang.String, java.lang.Object> getSessionMap()
		{
			throw new UnsupportedOperationException("getSessionMap");
		}

		public java.security.Principal getUserPrincipal()
		{
			throw new UnsupportedOperationException("getUserPrincipal");
		}

		public boolean isUserInRole(java.lang.String a0)
		{
			throw new UnsupportedOperationException("isUserInRole");
		}

		public java.lang.String encodeActionURL(java.lang.String a0)
		{
			throw new UnsupportedOperationException("encodeActionURL");
		}

		public java.lang.String encodeNamespace(java.lang.String a0)
		{
			throw new UnsupportedOperationException("encodeNamespace");
		}

		public java.lang.String encodeResourceURL(java.lang.String a0)
		{
			throw new UnsupportedOperationException("encodeResourceURL");
		}

		public java.lang.String encodeWebsocketURL(java.lang.String a0)
		{
			throw new UnsupportedOperationException("encodeWebsocketURL");
		}

		public java.util.Map<java.lang.String, java.lang.Object> getApplicationMap()
		{
			throw new UnsupportedOperationException("getApplicationMap");
		}

		public java.lang.String getAuthType()
		{
			throw new UnsupportedOperationException("getAuthType");
		}

		public java.lang.String getInitParameter(java.lang.String a0)
		{
			throw new UnsupportedOperationException("getInitParameter");
		}

		public java.util.Map<java.lang.String, java.lang.String> getInitParameterMap()
		{
			throw new UnsupportedOperationException("getInitParameterMap");
		}

		public java.lang.String getRemoteUser()
		{
			throw new UnsupportedOperationException("getRemoteUser");
		}

		public java.lang.Object getRequest()
		{
			throw new UnsupportedOperationException("getRequest");
		}

		public java.lang.String getRequestContextPath()
		{
			throw new UnsupportedOperationException("getRequestContextPath");
		}

		public java.util.Map<java.lang.String, java.lang.Object> getRequestCookieMap()
		{
			throw new UnsupportedOperationException("getRequestCookieMap");
		}

		public java.util.Map<java.lang.String, java.lang.String> getRequestHeaderMap()
		{
			throw new UnsupportedOperationException("getRequestHeaderMap");
		}

		public java.util.Map<java.lang.String, java.lang.String[]> getRequestHeaderValuesMap()
		{
			throw new UnsupportedOperationException("getRequestHeaderValuesMap");
		}

		public java.util.Locale getRequestLocale()
		{
			throw new UnsupportedOperationException("getRequestLocale");
		}

		public java.util.Iterator<java.util.Locale> getRequestLocales()
		{
			throw new UnsupportedOperationException("getRequestLocales");
		}

		public java.util.Map<java.lang.String, java.lang.Object> getRequestMap()
		{
			throw new UnsupportedOperationException("getRequestMap");
		}

		public java.util.Map<java.lang.String, java.lang.String> getRequestParameterMap()
		{
			throw new UnsupportedOperationException("getRequestParameterMap");
		}

		public java.util.Iterator<java.lang.String> getRequestParameterNames()
		{
			throw new UnsupportedOperationException("getRequestParameterNames");
		}

		public java.util.Map<java.lang.String, java.lang.String[]> getRequestParameterValuesMap()
		{
			throw new UnsupportedOperationException("getRequestParameterValuesMap");
		}

		public java.lang.String getRequestPathInfo()
		{
			throw new UnsupportedOperationException("getRequestPathInfo");
		}

		public java.lang.String getRequestServletPath()
		{
			throw new UnsupportedOperationException("getRequestServletPath");
		}
	}

	/** A servlet response that keeps what is written to it. */
	public static class Response implements HttpServletResponse
	{
		private final ByteArrayOutputStream body = new ByteArrayOutputStream();
		private final Map<String, String> headers = new LinkedHashMap<String, String>();
		private String contentType;
		private int contentLength = -1;
		private int status = SC_OK;

		public int getStatus()
		{
			return status;
		}

		public byte[] getBody()
		{
			return body.toByteArray();
		}

		public String getHeader(String name)
		{
			return headers.get(name);
		}

		public int getContentLength()
		{
			return contentLength;
		}

		public String getContentType()
		{
			return contentType;
		}

		/**
		 * The type is stored exactly as given: unlike a servlet container, no charset is taken
		 * from it, and getCharacterEncoding throws instead of reporting one.
		 */
		public void setContentType(String contentType)
		{
			this.contentType = contentType;
		}

		/**
		 * One value is kept per name, and names match only with the same case, while a servlet
		 * container matches header names ignoring case.
		 */
		public void setHeader(String name, String value)
		{
			headers.put(name, value);
		}

		/**
		 * Only the field changes: no Content-Length header is set, so getHeader gives null for it,
		 * whereas a container sends the length as that header.
		 */
		public void setContentLength(int length)
		{
			contentLength = length;
		}

		/**
		 * Each call returns a new stream over the same in-memory body. Nothing is sent or
		 * committed, and getWriter throws, so a stream is the only way to write here.
		 */
		public ServletOutputStream getOutputStream()
		{
			return new ServletOutputStream()
			{
				@Override
				public void write(int b)
				{
					body.write(b);
				}
			};
		}

		public boolean containsHeader(java.lang.String a0)
		{
			throw new UnsupportedOperationException("containsHeader");
		}

		public java.lang.String encodeURL(java.lang.String a0)
		{
			throw new UnsupportedOperationException("encodeURL");
		}

		public java.lang.String encodeRedirectURL(java.lang.String a0)
		{
			throw new UnsupportedOperationException("encodeRedirectURL");
		}

		public java.lang.String encodeUrl(java.lang.String a0)
		{
			throw new UnsupportedOperationException("encodeUrl");
		}

		public java.lang.String encodeRedirectUrl(java.lang.String a0)
		{
			throw new UnsupportedOperationException("encodeRedirectUrl");
		}

		/**
		 * This throws rather than setting the error status as a container does; only
		 * setStatus(int) stores a status here.
		 */
		public void sendError(int a0, java.lang.String a1) throws java.io.IOException
		{
			throw new UnsupportedOperationException("sendError");
		}

		public void sendError(int a0) throws java.io.IOException
		{
			throw new UnsupportedOperationException("sendError");
		}

		public void sendRedirect(java.lang.String a0) throws java.io.IOException
		{
			throw new UnsupportedOperationException("sendRedirect");
		}

		public void setDateHeader(java.lang.String a0, long a1)
		{
			throw new UnsupportedOperationException("setDateHeader");
		}

		public void addDateHeader(java.lang.String a0, long a1)
		{
			throw new UnsupportedOperationException("addDateHeader");
		}

		/**
		 * This throws, unlike a container, which adds one more value under the name; headers can
		 * be stored here only through setHeader.
		 */
		public void addHeader(java.lang.String a0, java.lang.String a1)
		{
			throw new UnsupportedOperationException("addHeader");
		}

		public void setIntHeader(java.lang.String a0, int a1)
		{
			throw new UnsupportedOperationException("setIntHeader");
		}

		public void addIntHeader(java.lang.String a0, int a1)
		{
			throw new UnsupportedOperationException("addIntHeader");
		}

		public void setStatus(int status)
		{
			this.status = status;
		}

		public void setStatus(int a0, java.lang.String a1)
		{
			throw new UnsupportedOperationException("setStatus");
		}

		public void addCookie(javax.servlet.http.Cookie a0)
		{
			throw new UnsupportedOperationException("addCookie");
		}

		public void reset()
		{
			throw new UnsupportedOperationException("reset");
		}

		public void flushBuffer() throws java.io.IOException
		{
			throw new UnsupportedOperationException("flushBuffer");
		}

		public java.util.Locale getLocale()
		{
			throw new UnsupportedOperationException("getLocale");
		}

		public void setLocale(java.util.Locale a0)
		{
			throw new UnsupportedOperationException("setLocale");
		}

		public java.io.PrintWriter getWriter() throws java.io.IOException
		{
			throw new UnsupportedOperationException("getWriter");
		}

		public java.lang.String getCharacterEncoding()
		{
			throw new UnsupportedOperationException("getCharacterEncoding");
		}

		public void setBufferSize(int a0)
		{
			throw new UnsupportedOperationException("setBufferSize");
		}

		public int getBufferSize()
		{
			throw new UnsupportedOperationException("getBufferSize");
		}

		public void resetBuffer()
		{
			throw new UnsupportedOperationException("resetBuffer");
		}

		public boolean isCommitted()
		{
			throw new UnsupportedOperationException("isCommitted");
		}
	}
}
