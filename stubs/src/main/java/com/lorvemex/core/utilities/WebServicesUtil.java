/* Stand-in for the absent framework: helpers of web service calls: the user and device header values, the credentials of an endpoint, and calls of a bare service URL with a whole (JAXB) message. */
package com.lorvemex.core.utilities;

import java.io.StringReader;

import javax.xml.bind.JAXBContext;
import javax.xml.namespace.QName;

import org.apache.axiom.om.OMElement;

import com.lorvemex.core.application.process.ApplicationProcessDataType;
import com.lorvemex.core.application.process.IApplicationProcessData;
import com.lorvemex.core.application.process.IApplicationProcessDataType;
import com.lorvemex.core.entities.IXMLSerializable;
import com.lorvemex.core.factories.EntityFactory;
import com.lorvemex.core.signOn.ISignedOnUser;
import com.lorvemex.core.signOn.IUserPrincipal;
import com.lorvemex.core.signOn.SignedOnUser;
import com.lorvemex.core.webService.OptimisedWsdl11EprWsifServiceInvoker;
import com.lorvemex.core.webService.WebServiceInvocationException;
import com.lorvemex.core.webService.epr.IHttpServiceEndpointReference;
import com.lorvemex.core.webService.epr.SoapHttpEndpoint;
import com.lorvemex.core.webService.epr.WebServiceConstants;
import com.lorvemex.coreUI.processes.CoreUIDataTypes;

public final class WebServicesUtil
{
	public static final IApplicationProcessDataType HEADER_USER_ID_DATA = new ApplicationProcessDataType("lorvemex.coreUI.UserId", String.class.getName());
	public static final IApplicationProcessDataType HEADER_DEVICE_DATA = new ApplicationProcessDataType("lorvemex.coreUI.DeviceId", String.class.getName());

	private WebServicesUtil()
	{
	}

	private static Object find(IApplicationProcessDataType type, IApplicationProcessData... sources)
	{
		for (IApplicationProcessData data : sources)
		{
			if (data != null && data.containsNotNullData(type))
			{
				try
				{
					return data.getData(type);
				}
				catch (Exception e)
				{
					// not there after all
				}
			}
		}
		return null;
	}

	/** The user id header value: the header data, else the signed-on user, from the input then the view data. */
	public static String getUserId(IApplicationProcessData inputData, IApplicationProcessData viewData)
	{
		Object id = find(HEADER_USER_ID_DATA, inputData, viewData);
		if (id == null)
		{
			Object user = find(SignedOnUser.ENTITY_DATA_TYPE, inputData, viewData);
			id = user instanceof ISignedOnUser ? ((ISignedOnUser) user).getUserId() : null;
		}
		return id == null ? null : id.toString();
	}

	/** The device id header value: the header data, else the device id, from the input then the view data. */
	public static String getDeviceId(IApplicationProcessData inputData, IApplicationProcessData viewData)
	{
		Object id = find(HEADER_DEVICE_DATA, inputData, viewData);
		if (id == null)
		{
			id = find(CoreUIDataTypes.DEVICE_ID_DATA, inputData, viewData);
		}
		return id == null ? null : id.toString();
	}

	/** The credentials for calling the endpoint (user and location are not needed here: the endpoint holds them). */
	public static IUserPrincipal getUserPrincipalForEPR(IHttpServiceEndpointReference epr, String userId, String locationId)
	{
		return epr.getUserPrincipal();
	}

	/** Sends the message as the whole body to the URL and returns the reply (JAXB when its class is registered, else an Axiom element). */
	public static Object invokeWebService(String serviceUrl, IXMLSerializable request) throws WebServiceInvocationException
	{
		return call(serviceUrl, null, null, request, true);
	}

	/** Sends the message inside an element named after the operation, in the namespace, and returns the reply's content. */
	public static Object wrapAndInvokeWebService(String serviceUrl, String namespace, String operationName, IXMLSerializable request)
		throws WebServiceInvocationException
	{
		return call(serviceUrl, namespace, operationName, request, false);
	}

	private static Object call(String url, String namespace, String operationName, IXMLSerializable request, boolean wrapped) throws WebServiceInvocationException
	{
		Object[] result = new OptimisedWsdl11EprWsifServiceInvoker().invokeInputOutputSync(null, new SoapHttpEndpoint(url, namespace), operationName,
			new Object[] { request }, WebServicesUtil.class.getClassLoader(), wrapped, WebServiceConstants.BindingMnemonic.SOAP_HTTP.transportUri, 0L);
		if (result.length == 0)
		{
			return null;
		}
		if (result[0] instanceof OMElement)
		{
			OMElement e = (OMElement) result[0];
			Class<?> type = EntityFactory.getInstance().getEntityClass(new QName(e.getNamespaceURI(), e.getLocalName()));
			if (type != null)
			{
				try
				{
					return JAXBContext.newInstance(type).createUnmarshaller().unmarshal(new StringReader(e.toString()));
				}
				catch (Exception ex)
				{
					throw new WebServiceInvocationException("Cannot read the reply as " + type.getName(), ex);
				}
			}
		}
		return result[0];
	}
}
