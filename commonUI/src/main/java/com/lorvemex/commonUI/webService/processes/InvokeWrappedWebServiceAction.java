/*
 * Calls one operation on a web service endpoint synchronously and puts a single returned value
 * into the process output. execute reads the control items from the input data: endpoint,
 * operation name, SOAP action, transforms with their parameter maps, headers, connection
 * parameters, timeout, and the wrapped and XML flags. getOperationArguments collects every other
 * input item as an argument, using isValidOperationArguement to drop the control items and
 * convertToXMLObject to parse strings when the XML flag is set. invokeViaEndpoint builds the
 * invocation parameters, records endpoint health and turns failures into exceptions or a null
 * result. execute sets the userId and deviceId fields before it calls invokeViaEndpoint, and
 * invokeViaEndpoint reads them from there.
 */
package com.lorvemex.commonUI.webService.processes;

import com.lorvemex.commonUI.resources.ErrorMessages;
import com.lorvemex.core.application.process.ApplicationProcessDataType;
import com.lorvemex.core.application.process.ApplicationProcessException;
import com.lorvemex.core.application.process.IApplicationProcessData;
import com.lorvemex.core.application.process.IApplicationProcessDataType;
import com.lorvemex.core.application.process.IApplicationProcessOutcome;
import com.lorvemex.core.application.process.IParameterDef;
import com.lorvemex.core.endpoint.EndpointMonitor;
import com.lorvemex.core.processConnections.IEndpointReference;
import com.lorvemex.core.utilities.AxiomUtils;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.core.utilities.WebServicesUtil;
import com.lorvemex.core.utilities.XMLException;
import com.lorvemex.core.webService.OptimisedWsdl11EprWsifServiceInvoker;
import com.lorvemex.core.webService.WSFaultData;
import com.lorvemex.core.webService.WebServiceInvocationException;
import com.lorvemex.core.webService.WebServiceInvocationParameters;
import com.lorvemex.core.webService.Wsdl11EprWsifServiceInvoker;
import com.lorvemex.core.webService.epr.IServiceEndpointReference;
import com.lorvemex.core.webService.epr.SoapHttpEndpoint;
import com.lorvemex.core.webService.epr.WebServiceConstants;
import com.lorvemex.coreUI.actions.UIActionFunctions;
import com.lorvemex.coreUI.actions.UIBuiltInAction;
import com.lorvemex.coreUI.annotations.Input;
import com.lorvemex.coreUI.annotations.Inputs;
import com.lorvemex.coreUI.annotations.Outcomes;
import com.lorvemex.coreUI.annotations.Output;
import com.lorvemex.coreUI.annotations.Outputs;
import com.lorvemex.coreUI.processes.CoreUIDataTypes;
import com.lorvemex.coreUI.processes.CoreUIOutcomes;
import com.lorvemex.coreUI.processes.LocalizedUIProcessException;
import com.lorvemex.coreUI.processes.UIProcessException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.xml.stream.XMLStreamException;

import org.apache.axiom.om.OMContainer;
import org.apache.axiom.om.OMNode;

/**
 * Action for invoking an operation on a wrapped web service.
 */
@Inputs({
		// The endpoint reference, operation name and argument sequence are marked required, yet
		// execute still checks for the endpoint itself and skips the call when it is absent or
		// null.
		@Input(name = "lorvemex.coreUI.EndpointReference", type = IEndpointReference.class, required = true),
		@Input(name = InvokeWrappedWebServiceAction.WEB_SERVICE_OPERATION_NAME_DATA_NAME, type = String.class, required = true),
		@Input(name = InvokeWrappedWebServiceAction.WEB_SERVICE_ARGUMENT_SEQUENCE_DATA_NAME, type = String.class, required = true),
		@Input(name = InvokeWrappedWebServiceAction.ACTION_URL_DATA_NAME, type = String.class),
		@Input(name = InvokeWrappedWebServiceAction.ERROR_ON_FAULT_DATA_NAME, type = Boolean.class),
		@Input(name = InvokeWrappedWebServiceAction.REQUEST_TRANSFORM_DATA_NAME, type = String.class),
		@Input(name = InvokeWrappedWebServiceAction.REQUEST_TRANSFORM_PARAMS_DATA_NAME, type = Map.class),
		@Input(name = InvokeWrappedWebServiceAction.RESPONSE_TRANSFORM_DATA_NAME, type = String.class),
		@Input(name = InvokeWrappedWebServiceAction.RESPONSE_TRANSFORM_PARAMS_DATA_NAME, type = Map.class),
		@Input(name = InvokeWrappedWebServiceAction.FAULT_TRANSFORM_DATA_NAME, type = String.class),
		@Input(name = InvokeWrappedWebServiceAction.FAULT_TRANSFORM_PARAMS_DATA_NAME, type = Map.class),
		@Input(name = InvokeWrappedWebServiceAction.OPERATION_CONNECTION_PARAMETERS_DATA_NAME, type = List.class),
		@Input(name = "lorvemex.coreUI.InactivityTimeoutMS", type = Long.class),
		@Input(name = "lorvemex.coreUI.DeviceId", type = String.class),
		@Input(name = "lorvemex.coreUI.UserId", type = String.class),
})
@Outputs({
		// The output is written only when the invocation returns exactly one value.
		@Output(name = "lorvemex.coreUI.Object", type = Object.class),
})
@Outcomes({
		"Success",
})
public class InvokeWrappedWebServiceAction extends UIBuiltInAction
{
	private static final Logger logger = Logger.getLogger(InvokeWrappedWebServiceAction.class);

	private static final long serialVersionUID = 1L;

	// Each data name is paired with a type descriptor, and isValidOperationArguement compares the
	// descriptors to keep control items out of the argument list.
	public static final String ACTION_URL_DATA_NAME = "lorvemex.webService.ActionUrl";
	public static final IApplicationProcessDataType ACTION_URL_DATA = new ApplicationProcessDataType(ACTION_URL_DATA_NAME, String.class.getName());

    public static final String WEB_SERVICE_OPERATION_NAME_DATA_NAME = "lorvemex.webService.OperationName";
	public static final IApplicationProcessDataType WEB_SERVICE_OPERATION_NAME_DATA = new ApplicationProcessDataType(WEB_SERVICE_OPERATION_NAME_DATA_NAME, String.class.getName());

  // When this item is absent or null, wrapped messaging stays off.
  public static final String WRAPPED_DATA_NAME = "lorvemex.webService.Wrapped";
	public static final IApplicationProcessDataType WRAPPED_DATA = new ApplicationProcessDataType(WRAPPED_DATA_NAME, Boolean.class.getName());

  // When true, string arguments are parsed into Axiom elements before the call, and text that is
  // not XML fails the action.
  public static final String IS_XML_DATA_NAME = "lorvemex.webService.IsXML";
	public static final IApplicationProcessDataType IS_XML_DATA = new ApplicationProcessDataType(IS_XML_DATA_NAME, Boolean.class.getName());

	// When absent, this item counts as true, so invocation failures are raised as exceptions.
	public static final String ERROR_ON_FAULT_DATA_NAME = "lorvemex.webService.ErrorOnFault";
	public static final IApplicationProcessDataType ERROR_ON_FAULT_DATA = new ApplicationProcessDataType(ERROR_ON_FAULT_DATA_NAME, Boolean.class.getName());

	// getOperationArguments matches sequence entries against the end of a data name, not against
	// this prefix.
	public static final String WEB_SERVICE_ARGUMENT_PREFIX = "lorvemex.webService.argument.";

	// Holds a comma-separated list of name suffixes, such as "b,a", which fixes the order in which
	// the arguments are passed.
	public static final String WEB_SERVICE_ARGUMENT_SEQUENCE_DATA_NAME = "lorvemex.webService.argument.Sequence";
	public static final IApplicationProcessDataType WEB_SERVICE_ARGUMENT_SEQUENCE_DATA = new ApplicationProcessDataType(WEB_SERVICE_ARGUMENT_SEQUENCE_DATA_NAME, String.class.getName());

	public static final String REQUEST_TRANSFORM_DATA_NAME = "lorvemex.webService.RequestTransform";
	public static final IApplicationProcessDataType REQUEST_TRANSFORM_DATA = new ApplicationProcessDataType(REQUEST_TRANSFORM_DATA_NAME, String.class.getName());

	public static final String REQUEST_TRANSFORM_PARAMS_DATA_NAME = "lorvemex.webService.RequestTransformParams";
	public static final IApplicationProcessDataType REQUEST_TRANSFORM_PARAMS_DATA = new ApplicationProcessDataType(REQUEST_TRANSFORM_PARAMS_DATA_NAME, Map.class.getName());

	public static final String RESPONSE_TRANSFORM_DATA_NAME = "lorvemex.webService.ResponseTransform";
	public static final IApplicationProcessDataType RESPONSE_TRANSFORM_DATA = new ApplicationProcessDataType(RESPONSE_TRANSFORM_DATA_NAME, String.class.getName());

	public static final String RESPONSE_TRANSFORM_PARAMS_DATA_NAME = "lorvemex.webService.ResponseTransformParams";
	public static final IApplicationProcessDataType RESPONSE_TRANSFORM_PARAMS_DATA = new ApplicationProcessDataType(RESPONSE_TRANSFORM_PARAMS_DATA_NAME, Map.class.getName());

	public static final String FAULT_TRANSFORM_DATA_NAME = "lorvemex.webService.FaultTransform";
	public static final IApplicationProcessDataType FAULT_TRANSFORM_DATA = new ApplicationProcessDataType(FAULT_TRANSFORM_DATA_NAME, String.class.getName());

	public static final String FAULT_TRANSFORM_PARAMS_DATA_NAME = "lorvemex.webService.FaultTransformParams";
	public static final IApplicationProcessDataType FAULT_TRANSFORM_PARAMS_DATA = new ApplicationProcessDataType(FAULT_TRANSFORM_PARAMS_DATA_NAME, Map.class.getName());

	public static final String OPERATION_CONNECTION_PARAMETERS_DATA_NAME = "lorvemex.webService.OperationConnectionParameters";
	public static final IApplicationProcessDataType OPERATION_CONNECTION_PARAMETERS_DATA = new ApplicationProcessDataType(OPERATION_CONNECTION_PARAMETERS_DATA_NAME, List.class.getName());

	// The list is handed to the invocation builder as message headers without any change.
	public static final String OPERATION_HEADER_PARAMETERS_DATA_NAME = "lorvemex.webService.HeaderParameters";
	public static final IApplicationProcessDataType OPERATION_HEADER_PARAMETERS_DATA = new ApplicationProcessDataType(OPERATION_HEADER_PARAMETERS_DATA_NAME, List.class.getName());

	// These fields are overwritten on each execute call before invokeViaEndpoint reads them, so
	// they hold values from the latest execute call.
	private String userId = null;
	private String deviceId = null;

	@Override
	public IApplicationProcessOutcome execute(IApplicationProcessData inputData, IApplicationProcessData outputData) throws UIProcessException, ApplicationProcessException
	{
		Object [] result = null;
		Boolean errorOnFault = inputData.getBooleanData(ERROR_ON_FAULT_DATA_NAME, true); //Returns true if fault data item is not found

		// Without a non-null endpoint nothing is invoked and no output is set, but the action
		// still ends in Success.
		if (inputData.containsNotNullData(CoreUIDataTypes.ENDPOINT_REFERENCE_DATA))
		{
			IEndpointReference epr = (IEndpointReference)inputData.getData(CoreUIDataTypes.ENDPOINT_REFERENCE_DATA);
			String action = (String)UIActionFunctions.getOptionalDataItem(inputData, ACTION_URL_DATA);
			// The generic operation name wins, and the web-service-specific name is used only when
			// the generic one is missing.
			String operationName = (String)UIActionFunctions.getOptionalDataItem(inputData, CoreUIDataTypes.OPERATION_NAME_DATA);
			if(operationName == null && inputData.containsNotNullData(WEB_SERVICE_OPERATION_NAME_DATA)) {
				operationName = (String)inputData.getData(WEB_SERVICE_OPERATION_NAME_DATA);
			}
			String requestTransform = (String)UIActionFunctions.getOptionalDataItem(inputData, REQUEST_TRANSFORM_DATA);
			@SuppressWarnings("unchecked")
			Map<String, String> requestTransformParams = (Map<String, String>) UIActionFunctions.getOptionalDataItem(inputData, REQUEST_TRANSFORM_PARAMS_DATA);
			String responseTransform = (String)UIActionFunctions.getOptionalDataItem(inputData, RESPONSE_TRANSFORM_DATA);
			@SuppressWarnings("unchecked")
			Map<String, String> responseTransformParams = (Map<String, String>) UIActionFunctions.getOptionalDataItem(inputData, RESPONSE_TRANSFORM_PARAMS_DATA);
			String faultTransform = (String)UIActionFunctions.getOptionalDataItem(inputData, FAULT_TRANSFORM_DATA);
			@SuppressWarnings("unchecked")
			Map<String, String> faultTransformParams = (Map<String, String>) UIActionFunctions.getOptionalDataItem(inputData, FAULT_TRANSFORM_PARAMS_DATA);
			@SuppressWarnings("unchecked")
			List<IParameterDef> operationConnectionParameters = (List<IParameterDef>)UIActionFunctions.getOptionalDataItem(inputData, OPERATION_CONNECTION_PARAMETERS_DATA);
			@SuppressWarnings("unchecked")
			List<Object> omHeaders = (List<Object>)UIActionFunctions.getOptionalDataItem(inputData, OPERATION_HEADER_PARAMETERS_DATA);

			// A missing timeout is passed to the invoker as 0.
			Long timeoutMillis = (Long)UIActionFunctions.getOptionalDataItem(inputData, CoreUIDataTypes.INACTIVITY_TIMEOUT_MS, 0L);

			boolean wrapped = false;
			if (inputData.containsNotNullData(WRAPPED_DATA))
				wrapped = (Boolean)inputData.getData(WRAPPED_DATA);
      
      boolean isXML = false;
			if (inputData.containsNotNullData(IS_XML_DATA))
				isXML = (Boolean)inputData.getData(IS_XML_DATA);

			// Both identities come from the input data together with the process view data.
			this.userId = WebServicesUtil.getUserId(inputData, getProcessViewData());
			this.deviceId = WebServicesUtil.getDeviceId(inputData, getProcessViewData());

			// A string that fails to parse when isXML is set throws ApplicationProcessException
			// here, before any service call is made.
			Object[] args = getOperationArguments(inputData, isXML);
			result = invokeViaEndpoint(epr, action, operationName, args, wrapped, errorOnFault,
				omHeaders, requestTransform, requestTransformParams, responseTransform,
				responseTransformParams, faultTransform, faultTransformParams,
				operationConnectionParameters, timeoutMillis);
		}

		// A null result, which comes from a suppressed fault, or a result of any other length
		// leaves the output unset.
		if(result != null && result.length == 1) {
			outputData.setData(CoreUIDataTypes.OBJECT_DATA, result[0]);
		}

		return CoreUIOutcomes.SUCCESS_OUTCOME;
	}

	private Object[] invokeViaEndpoint(IEndpointReference epr, String action, String operationName, Object [] xmlSerializable, boolean wrapped, boolean errorOnFault,
			List<Object> omHeaders,
			String requestTransform,
			Map<String, String> requestParams,
			String responseTransform,
			Map<String, String> responseParams,
			String faultTransform,
			Map<String, String> faultParams,
			List<IParameterDef> operationConnectionParameters,
			Long timeoutMillis) throws UIProcessException {
	  // A new invoker is created for each call, so no invoker state is carried from one invocation
	  // to the next.
	  Wsdl11EprWsifServiceInvoker invoker = new OptimisedWsdl11EprWsifServiceInvoker();

	  // The action URL changes only SoapHttpEndpoint references, and it does so by changing the
	  // passed reference itself; other endpoint types ignore it.
	  if (epr instanceof SoapHttpEndpoint && action != null)
	  {
		  ((SoapHttpEndpoint)epr).setAction(action);
	  }
	  
    try {
    	// A null argument array is replaced by an empty array, so the builder never gets null
    	// arguments.
    	if(xmlSerializable==null) {
    		xmlSerializable = new Object[0];
    	}
      //use builder
      Object[] result = invoker.invokeInputOutputSync(new WebServiceInvocationParameters.WebServiceInvocationParametersBuilder()
      .setDeviceId(this.deviceId)
      .setUserId(this.userId)
      .setEpr((IServiceEndpointReference) epr)
      .setOperationName(operationName)
      .setArguments(xmlSerializable)
      .setHeaders(omHeaders)
      .setTimeoutMillis(timeoutMillis)
      .setRequestTransform(requestTransform)
      .setRequestParams(requestParams)
      .setResponseTransform(responseTransform)
      .setResponseParams(responseParams)
      .setFaultTransform(faultTransform)
      .setFaultParams(faultParams)
      .setOperationConnectionParameters(operationConnectionParameters)
      .setClassloader(this.getClass().getClassLoader())
      .setUseWrappedMessaging(wrapped)
      .setTransportType(WebServiceConstants.BindingMnemonic.SOAP_HTTP.transportUri)
      .build());
      
      // The endpoint is marked healthy only after the invoker returns without throwing.
      EndpointMonitor.logHealthyStatus(epr.getMonitoringTag());
    	return result;
    } catch (WebServiceInvocationException ex) {
      // The failure is recorded for the endpoint whether the error is raised or suppressed.
      EndpointMonitor.logFailedStatus(epr.getMonitoringTag());
      // When errorOnFault is false, the exception is swallowed and execution falls through to
      // return null.
      if(errorOnFault) {
      	logger.log(1000, "Exception while invoking web service", ex);
        // The fault parts are scanned in the order of their values collection, and the first
        // XMLException found becomes the cause of the localized error; if none is found, the
        // invocation exception itself is wrapped.
        if(ex.getFaultData() != null && ex.getFaultData().getParts() != null && !ex.getFaultData().getParts().isEmpty()) {
          WSFaultData faultData = ex.getFaultData();
          for (Object dataItem : faultData.getParts().values())
          {
            if (dataItem instanceof XMLException) {
              throw new LocalizedUIProcessException(ErrorMessages.BASE_NAME, 
              "FAILED_TO_INVOKE_WEB_SERVICE", 
              (XMLException) dataItem);
            } 
          }
        } 
        throw new LocalizedUIProcessException(ex, "WebServiceInvocationException", ErrorMessages.BASE_NAME, "FAILED_TO_INVOKE_WEB_SERVICE");
      }
    }
    // This line is reached only after a failure with errorOnFault false.
    return null;
	}

	// Builds the positional argument array from every input item that is not a control item.
	// Example: the items "…argument.a"="1" and "…argument.b"="2" with the sequence "b,a,c" give
	// [2, 1, null]. One sequence entry can match several items, because "a" also matches
	// "…argument.data". Without a sequence, the order follows HashMap iteration and is not
	// defined.
	protected Object[] getOperationArguments(IApplicationProcessData inputData, boolean isXML) throws ApplicationProcessException {
		List<Object> args = new ArrayList<>();
		// The map is keyed by data name, so each item appears once.
		Map<String, Object> typeList = new HashMap<>();

		// first put all valid arguement types into a map 
		for (Iterator<IApplicationProcessDataType> iterator = inputData.iterator(); iterator.hasNext();) {
			IApplicationProcessDataType type = iterator.next();
			if(isValidOperationArguement(type)){
				// The value is stored as is; it is converted to XML only when it is added to args,
				// in either branch.
				typeList.put(type.getName(), inputData.getData(type));
			}
		}
		// if an ordered sequence is specified then insert the arguments in that order
		String sequence = inputData.getStringData(WEB_SERVICE_ARGUMENT_SEQUENCE_DATA_NAME, null);
		if(sequence != null) {
			// Entries are not trimmed, so "a, b" looks for the suffix " b" with its leading space.
			String[] sequenceArray = sequence.split(",");
			for (String ele : sequenceArray) {
				boolean added = false;
				for (Map.Entry<String, Object> type : typeList.entrySet()) {
					// Every entry whose name ends with the element is added, so a short suffix can
					// add several arguments in map order.
					if(type.getKey().endsWith(ele)){
						Object value = type.getValue();
					    if(isXML) {
						    value = convertToXMLObject(value);
						}
						args.add(value);
						added = true;
					}
				}
				// A null placeholder keeps later arguments at their positions when an entry
				// matches nothing.
				if(!added) args.add(null);
			}
		} else {
		    // typeList should have all the Arguments at this point
		    for (Object obj : typeList.values()) {
		        if(isXML) {
					args.add(convertToXMLObject(obj));
				} else {
					args.add(obj);
				}
		    }
	    }
	    return args.toArray();
	}

	// Returns false for every descriptor this action or WebServicesUtil uses for control data, and
	// true for anything else, which then becomes an operation argument. A new control item has to
	// be added here, or it will be sent to the service as an argument.
	protected boolean isValidOperationArguement(IApplicationProcessDataType type) {
		if(CoreUIDataTypes.ENDPOINT_REFERENCE_DATA.equals(type)) return false;
		if(WEB_SERVICE_OPERATION_NAME_DATA.equals(type)) return false;
		if(WEB_SERVICE_ARGUMENT_SEQUENCE_DATA.equals(type)) return false;
		if(CoreUIDataTypes.OPERATION_NAME_DATA.equals(type)) return false;
		if(ACTION_URL_DATA.equals(type)) return false;
		if(ERROR_ON_FAULT_DATA.equals(type)) return false;
		if(REQUEST_TRANSFORM_DATA.equals(type)) return false;
		if(REQUEST_TRANSFORM_PARAMS_DATA.equals(type)) return false;
		if(RESPONSE_TRANSFORM_DATA.equals(type)) return false;
		if(RESPONSE_TRANSFORM_PARAMS_DATA.equals(type)) return false;
		if(FAULT_TRANSFORM_DATA.equals(type)) return false;
		if(FAULT_TRANSFORM_PARAMS_DATA.equals(type)) return false;
		if(WRAPPED_DATA.equals(type)) return false;
        if(IS_XML_DATA.equals(type)) return false;
		if(OPERATION_HEADER_PARAMETERS_DATA.equals(type)) return false;
		if(OPERATION_CONNECTION_PARAMETERS_DATA.equals(type)) return false;
		if(WebServicesUtil.HEADER_USER_ID_DATA.equals(type)) return false;
		if(WebServicesUtil.HEADER_DEVICE_DATA.equals(type)) return false;
		// The training-mode item is matched by its name only, not by a descriptor.
		if(CoreUIDataTypes.INACTIVITY_TIMEOUT_MS.equals(type) || "lorvemex.coreUI.TrainingMode".equals(type.getName())) return false;
		return true;
	}

	// Parses string values into an OMElement through AxiomUtils and returns every other value
	// unchanged, including Axiom nodes, containers and null. A parse failure is logged and
	// rethrown as ApplicationProcessException, with the IS_XML data name passed to its
	// constructor.
	protected Object convertToXMLObject(Object obj)  throws ApplicationProcessException {
		Object xmlObject = null;
		if(obj instanceof String) {
			try {
				xmlObject = AxiomUtils.createOMElement((String)obj);
			} catch (XMLStreamException e) {
				logger.log(1000, "String data is not an xml string", e);
        throw new ApplicationProcessException(e,IS_XML_DATA_NAME,"String data is not an xml string");
			}
		} else if(obj instanceof OMNode || obj instanceof OMContainer){
			xmlObject = obj;
		} else {
			xmlObject = obj;
		}
		return xmlObject;
	}
}
