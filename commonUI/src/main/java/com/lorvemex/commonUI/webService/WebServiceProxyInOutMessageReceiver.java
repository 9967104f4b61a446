/*
 * Prepares Axis2 service objects for proxied web service operations and routes their calls. When
 * the service object is created for an incoming message, parameters configured on the invoked
 * operation are read into two maps keyed by the operation's local name: a process id mapping and a
 * list of process data items. Those maps are handed to the service object according to the
 * interfaces it implements. Later invocations go to invokeProxiedService for proxy services, or to
 * the superclass's handling otherwise.
 */
package com.lorvemex.commonUI.webService;

import com.lorvemex.core.application.process.ApplicationProcessDataItem;
import com.lorvemex.core.application.process.IApplicationProcessDataItem;
import com.lorvemex.core.application.process.IApplicationProcessDataType;
import com.lorvemex.core.utilities.ReflectionException;
import com.lorvemex.core.utilities.XMLException;
import com.lorvemex.core.webService.axis2.RawXMLInOutMessageReceiver;
import com.lorvemex.coreUI.processes.CoreUIDataTypes;
import com.lorvemex.coreUI.processes.service.IConfiguredProcessService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.stream.XMLStreamException;

import org.apache.axiom.om.OMElement;
import org.apache.axis2.AxisFault;
import org.apache.axis2.context.MessageContext;
import org.apache.axis2.description.AxisOperation;
import org.apache.axis2.description.AxisService;

public class WebServiceProxyInOutMessageReceiver extends RawXMLInOutMessageReceiver
{
	/**
	 * Operation parameter whose value is wrapped as connected process id data;
	 * OPERATION_CONNECTION_POINT plays the same role for connection point id data.
	 */
	public static final String OPERATION_CONNECTED_PROCESS = "connectedProcessId";

	public static final String OPERATION_CONNECTION_POINT = "connectionPointId";

	public WebServiceProxyInOutMessageReceiver()
	{
	}

	/**
	 * Both maps are filled only for the operation of this message, so each holds at most one
	 * entry.
	 */
	@Override
	protected Object createServiceClass(MessageContext inMessage) throws ClassNotFoundException,
			InstantiationException, IllegalAccessException, AxisFault
	{
		Object serviceObject = super.createServiceClass(inMessage);
		AxisService service = inMessage.getServiceContext().getAxisService();

		Map<String, String> processMapping = new HashMap<String, String>();

		Map<String, List<IApplicationProcessDataItem<Object>>> inputDataMappings = new HashMap<String, List<IApplicationProcessDataItem<Object>>>();

		service.getOperations();
		setupInputMappings(inMessage, processMapping, inputDataMappings);

		// An object implementing both interfaces receives both maps; one implementing neither is
		// returned without them.
		if (serviceObject instanceof IConfiguredProcessService)
		{
			((IConfiguredProcessService) serviceObject).initialise(processMapping);
		}
		if (serviceObject instanceof BaseWebServiceProxyService)
		{
			((BaseWebServiceProxyService) serviceObject).initialiseInputData(inputDataMappings);
		}

		return serviceObject;
	}

	/**
	 * The data list is put even when neither parameter is set, so the operation always has an
	 * entry, possibly an empty one. For example, an operation named getOrder that carries only
	 * connectionPointId yields {getOrder: [connection point item]} and no process mapping.
	 */
	protected void setupInputMappings(MessageContext inMessage,
			Map<String, String> processMapping,
			Map<String, List<IApplicationProcessDataItem<Object>>> inputDataMappings)
	{
		AxisOperation op = inMessage.getOperationContext().getAxisOperation();
		if (op.getParameter("ExecuteProcessId") != null)
		{
			// The parameter value is cast to String, so a non-string value fails here with a
			// ClassCastException.
			processMapping.put(op.getName().getLocalPart(),
					(String) op.getParameterValue("ExecuteProcessId"));
		}
		List<IApplicationProcessDataItem<Object>> inputData = new ArrayList<IApplicationProcessDataItem<Object>>();

		if (op.getParameter(OPERATION_CONNECTED_PROCESS) != null)
		{
			inputData.add(getDataItem(op, OPERATION_CONNECTED_PROCESS, CoreUIDataTypes.CONNECTED_PROCESS_ID_DATA));
		}
		if (op.getParameter(OPERATION_CONNECTION_POINT) != null)
		{
			inputData.add(getDataItem(op, OPERATION_CONNECTION_POINT, CoreUIDataTypes.CONNECTION_POINT_ID_DATA));
		}

		inputDataMappings.put(op.getName().getLocalPart(), inputData);
	}

	private IApplicationProcessDataItem<Object> getDataItem(AxisOperation op, String parameter,
			IApplicationProcessDataType dataType)
	{
		IApplicationProcessDataItem<Object> item = new ApplicationProcessDataItem<Object>(dataType,
				op.getParameterValue(parameter));
		return item;
	}

	/**
	 * Proxy services receive just the method name and the request element, and the element they
	 * return is the response; inMessage is not passed on to them.
	 */
	@Override
	protected OMElement invokeMethod(OMElement methodNode, Object serviceObject,
			String methodName,
			MessageContext inMessage) throws ReflectionException, AxisFault,
			XMLStreamException, XMLException
	{
		if (serviceObject instanceof BaseWebServiceProxyService)
		{
			return ((BaseWebServiceProxyService) serviceObject).invokeProxiedService(methodName,
					methodNode);
		}
		else
		{
			return super.invokeMethod(methodNode,
					serviceObject,
					methodName,
					inMessage);
		}
	}
}
