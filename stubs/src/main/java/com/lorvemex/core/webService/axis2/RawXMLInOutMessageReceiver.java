/* Stand-in for the absent framework: an Axis2 in-out receiver that calls the service object's method named after the operation with the request body element and replies with the element it returns. */
package com.lorvemex.core.webService.axis2;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import javax.xml.stream.XMLStreamException;

import org.apache.axiom.om.OMElement;
import org.apache.axiom.soap.SOAPEnvelope;
import org.apache.axiom.soap.SOAPFactory;
import org.apache.axis2.AxisFault;
import org.apache.axis2.context.MessageContext;
import org.apache.axis2.receivers.AbstractInOutMessageReceiver;

import com.lorvemex.core.utilities.ReflectionException;
import com.lorvemex.core.utilities.XMLException;

public class RawXMLInOutMessageReceiver extends AbstractInOutMessageReceiver
{
	/** The service object (the service's ServiceClass). */
	protected Object createServiceClass(MessageContext inMessage) throws ClassNotFoundException, InstantiationException, IllegalAccessException, AxisFault
	{
		return getTheImplementationObject(inMessage);
	}

	protected OMElement invokeMethod(OMElement methodNode, Object serviceObject, String methodName, MessageContext inMessage)
		throws ReflectionException, AxisFault, XMLStreamException, XMLException
	{
		try
		{
			Method method = serviceObject.getClass().getMethod(methodName, OMElement.class);
			return (OMElement) method.invoke(serviceObject, methodNode);
		}
		catch (InvocationTargetException e)
		{
			if (e.getCause() instanceof XMLException)
			{
				throw (XMLException) e.getCause();
			}
			throw new ReflectionException("Call of " + methodName + " failed", e.getCause());
		}
		catch (ReflectiveOperationException e)
		{
			throw new ReflectionException("No method " + methodName + "(OMElement)", e);
		}
	}

	@Override
	public void invokeBusinessLogic(MessageContext inMessage, MessageContext outMessage) throws AxisFault
	{
		try
		{
			Object service = createServiceClass(inMessage);
			String methodName = inMessage.getOperationContext().getAxisOperation().getName().getLocalPart();
			OMElement result = invokeMethod(inMessage.getEnvelope().getBody().getFirstElement(), service, methodName, inMessage);
			SOAPFactory factory = getSOAPFactory(inMessage);
			SOAPEnvelope envelope = factory.getDefaultEnvelope();
			if (result != null)
			{
				envelope.getBody().addChild(result);
			}
			outMessage.setEnvelope(envelope);
		}
		catch (AxisFault e)
		{
			throw e;
		}
		catch (Exception e)
		{
			throw AxisFault.makeFault(e);
		}
	}
}
