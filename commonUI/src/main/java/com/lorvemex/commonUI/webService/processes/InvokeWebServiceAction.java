/*
 * Calls a remote operation from a UI process step and copies its reply into the step's output
 * data. execute reads the request, the call options and either an endpoint reference or a plain
 * service URL from the input data. The endpoint path keeps its settings in instance fields and
 * runs through invokeViaEndpoint and invokeService to a WSIF SOAP invoker or an RMI invoker; the
 * URL path calls WebServicesUtil directly. With a positive timeout the endpoint call runs on a
 * daemon InvokeThread while the caller polls the shared result and responseException fields under
 * the invokeThreadNotify monitor. A WebServiceInvocationException becomes a localized
 * UIProcessException, or is dropped with a Success outcome and no response when ErrorOnFault is
 * false.
 */
package com.lorvemex.commonUI.webService.processes;

import com.lorvemex.commonUI.CommonUIDataTypes;
import com.lorvemex.commonUI.resources.ErrorMessages;
import com.lorvemex.core.application.process.ApplicationProcessDataType;
import com.lorvemex.core.application.process.ApplicationProcessException;
import com.lorvemex.core.application.process.IApplicationProcessData;
import com.lorvemex.core.application.process.IApplicationProcessDataType;
import com.lorvemex.core.application.process.IApplicationProcessOutcome;
import com.lorvemex.core.endpoint.EndpointMonitor;
import com.lorvemex.core.entities.IXMLSerializable;
import com.lorvemex.core.processConnections.IEndpointReference;
import com.lorvemex.core.utilities.DateUtils;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.core.utilities.StringUtils;
import com.lorvemex.core.utilities.WebServicesUtil;
import com.lorvemex.core.utilities.XMLException;
import com.lorvemex.core.webService.OptimisedWsdl11EprWsifServiceInvoker;
import com.lorvemex.core.webService.WSFaultData;
import com.lorvemex.core.webService.WebServiceInvocationException;
import com.lorvemex.core.webService.WebServiceInvocationParameters;
import com.lorvemex.core.webService.epr.IRMIEndpoint;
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
import com.lorvemex.coreUI.processes.remote.RMIWebServiceInvoker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Only declared inputs are listed here; execute also reads LogErrorOnFault and the argument.* and
 * returnValue.* items.
 */
@Inputs({
      @Input(name = "lorvemex.commonUI.WebService.ServiceUrl", type = String.class),
      @Input(name = "lorvemex.commonUI.WebService.Request", type = IXMLSerializable.class),
      @Input(name = "lorvemex.coreUI.EndpointReference", type = IEndpointReference.class),
      @Input(name = "lorvemex.webService.ActionUrl", type = String.class),
      @Input(name = "lorvemex.webService.Namespace", type = String.class),
      @Input(name = "lorvemex.coreUI.OperationName", type = String.class),
      @Input(name = "lorvemex.webService.Wrapped", type = Boolean.class),
      @Input(name = "lorvemex.webService.ErrorOnFault", type = Boolean.class),
      @Input(name = "lorvemex.coreUI.InactivityTimeoutMS", type = Long.class),
      @Input(name = "lorvemex.coreUI.DeviceId", type = String.class),
      @Input(name = "lorvemex.coreUI.UserId", type = String.class)
})
@Outputs(
      @Output(name = "lorvemex.commonUI.WebService.Response", type = IXMLSerializable.class)
)
@Outcomes("Success")
public class InvokeWebServiceAction extends UIBuiltInAction {

	private static final Logger logger = Logger.getLogger(InvokeWebServiceAction.class);
	private static final long serialVersionUID = 1L;

	public static final String ACTION_URL_DATA_NAME = "lorvemex.webService.ActionUrl";
	public static final IApplicationProcessDataType ACTION_URL_DATA =
	   new ApplicationProcessDataType(ACTION_URL_DATA_NAME, String.class.getName());
	
	public static final String WRAPPED_DATA_NAME = "lorvemex.webService.Wrapped";
	public static final IApplicationProcessDataType WRAPPED_DATA =
	      new ApplicationProcessDataType(WRAPPED_DATA_NAME, Boolean.class.getName());

	public static final String WEB_SERVICE_NAMESPACE_DATA_NAME = "lorvemex.webService.Namespace";
	public static final IApplicationProcessDataType WEB_SERVICE_NAMESPACE_DATA =
	      new ApplicationProcessDataType(WEB_SERVICE_NAMESPACE_DATA_NAME, String.class.getName());

	public static final String WEB_SERVICE_OPERATION_NAME_DATA_NAME = "lorvemex.webService.OperationName";
	public static final IApplicationProcessDataType WEB_SERVICE_OPERATION_NAME_DATA =
	      new ApplicationProcessDataType(WEB_SERVICE_OPERATION_NAME_DATA_NAME, String.class.getName());
	
	// ErrorOnFault and LogErrorOnFault both default to true when the input is absent.
	public static final String ERROR_ON_FAULT = "lorvemex.webService.ErrorOnFault";
   public static final String LOG_ERROR_ON_FAULT = "lorvemex.webService.LogErrorOnFault";
	
	// The part of an argument input's name after this prefix is the name used in the Sequence
	// list.
	public static final String WEB_SERVICE_ARGUMENT_PREFIX = "lorvemex.webService.argument.";

	public static final String WEB_SERVICE_RETURN_VALUE_PREFIX = "lorvemex.webService.returnValue.";
	
	// Comma-separated argument names without the prefix, giving their call order; for example
	// "id,qty" sends argument.id then argument.qty.
	public static final String WEB_SERVICE_ARGUMENT_SEQUENCE = "lorvemex.webService.argument.Sequence";

	// Same format as the argument sequence; the names become the output items that receive the
	// result elements, by position.
	public static final String WEB_SERVICE_RETURN_VALUE_SEQUENCE = "lorvemex.webService.returnValue.Sequence";
	
	private static final String CALL_WEB_SERVICE_THREAD_NAME = "Call Web Service";
	
	// Per-call state that execute fills and invokeViaEndpoint and the invoke methods read, so
	// overlapping execute calls on one instance would share it.
	private IEndpointReference epr = null;
	private String action = null;
	private String operationName = null;
	// Set by invokeService or by InvokeThread; execute reads this field rather than
	// invokeViaEndpoint's return value.
	private Object[] result = null;
	private Object[] args = null;
	private Long timeoutMillis = null;
	private boolean wrapped = true;
	private Boolean errorOnFault = null;
	private Boolean logErrorOnFault = null; 
	// Set by InvokeThread when the call throws; timedInvoke rethrows it on the calling thread.
	private Throwable responseException = null; 
	private Thread invokeThread = null; 
	// InvokeThread notifies this monitor when it finishes, so timedInvoke wakes before its 500 ms
	// poll interval ends.
	private Object invokeThreadNotify = new Object();
	private String userId = null;
	private String deviceId = null;
	
	// Returns the Success outcome in every case that does not throw, including when no endpoint or
	// URL is given; the reply reaches outputData only through the result field.
	public IApplicationProcessOutcome execute(IApplicationProcessData inputData,
															IApplicationProcessData outputData)
															throws UIProcessException, ApplicationProcessException {		
		
	   Object xmlSerializable = null;
	   if (inputData.containsNotNullData(CommonUIDataTypes.WEB_SERVICE_REQUEST_DATA)) {
	      xmlSerializable = inputData.getData(CommonUIDataTypes.WEB_SERVICE_REQUEST_DATA);
	   }
	   
	   // Clears the per-call fields so values from an earlier run on this instance do not carry
	   // into this one.
	   result = null;
	   action = null;
	   operationName = null;
	   wrapped = true;
	   // optional timeout argument
	   timeoutMillis = (Long) UIActionFunctions.getOptionalDataItem(inputData, 
	         CoreUIDataTypes.INACTIVITY_TIMEOUT_MS, Long.valueOf(0L));

	   // A missing flag counts as true, so failures throw and are logged unless an input turns
	   // them off.
	   errorOnFault = 
	         inputData.getBooleanData(ERROR_ON_FAULT, true);
      logErrorOnFault = 
            inputData.getBooleanData(LOG_ERROR_ON_FAULT, true);
      
	   // An endpoint reference wins over a service URL when both are present.
	   if (inputData.containsNotNullData(CoreUIDataTypes.ENDPOINT_REFERENCE_DATA)) {

         epr = (IEndpointReference) inputData.getData(CoreUIDataTypes.ENDPOINT_REFERENCE_DATA);
         if (inputData.containsNotNullData(ACTION_URL_DATA)) {
            // optionally override action
            action = (String) inputData.getData(ACTION_URL_DATA);
         }
         if (inputData.containsNotNullData(CoreUIDataTypes.OPERATION_NAME_DATA)) {
            operationName = (String) inputData.getData(CoreUIDataTypes.OPERATION_NAME_DATA);
         }
         // The generic operation name input takes priority; the webService-specific one is read
         // only when it is absent.
         if (operationName == null && inputData.containsNotNullData(WEB_SERVICE_OPERATION_NAME_DATA)) {
            operationName = (String) inputData.getData(WEB_SERVICE_OPERATION_NAME_DATA);
         }
         if (inputData.containsNotNullData(WRAPPED_DATA_NAME)) {
            wrapped = (Boolean) inputData.getData(WRAPPED_DATA_NAME);
         }
         // A request object takes priority: it is sent as the only argument and any
         // lorvemex.webService.argument.* inputs are ignored.
         if (xmlSerializable != null) {
            args = new Object[]{xmlSerializable};
         } else {
            // With no request object, arguments come from the argument.* inputs in Sequence order;
            // the null check keeps args non-null for the invokers.
            args = getOperationArguments(inputData);
            if (args == null) {
               args = new Object[0];
            }
         }
         userId = WebServicesUtil.getUserId(inputData, getProcessViewData());
         deviceId = WebServicesUtil.getDeviceId(inputData, getProcessViewData());
         
         // The return value is ignored here because invokeService, or InvokeThread on the timed
         // path, already stores the reply in result.
         invokeViaEndpoint(); //Try by epr.
      }
	   else if (inputData.containsNotNullData(CommonUIDataTypes.WEB_SERVICE_URL_DATA)) {

         // URL path: the timeout, the argument inputs and the RMI route are not used here.
         String serviceUrl = (String) UIActionFunctions.getOptionalDataItem(inputData, CommonUIDataTypes.WEB_SERVICE_URL_DATA);
         // Wrapped defaults to true, the value reset above.
         wrapped = (Boolean) UIActionFunctions.getOptionalDataItem(inputData, WRAPPED_DATA_NAME, Boolean.valueOf(wrapped));
         if (wrapped) {
            result = invokeViaURL(serviceUrl, xmlSerializable, errorOnFault);
         }
         else {
            // Unwrapped calls need a namespace and operation name so WebServicesUtil can build the
            // wrapper element around the request.
            String namespace = (String) UIActionFunctions.getOptionalDataItem(inputData, WEB_SERVICE_NAMESPACE_DATA);
            operationName = (String) UIActionFunctions.getOptionalDataItem(inputData, CoreUIDataTypes.OPERATION_NAME_DATA);
            if (operationName == null) {
               operationName = (String) UIActionFunctions.getOptionalDataItem(inputData, WEB_SERVICE_OPERATION_NAME_DATA);
            }
            result = wrapAndInvokeViaURL(serviceUrl, namespace, operationName, xmlSerializable, errorOnFault);
         }
      }
            
		if (result != null) {
		   // A one-element reply also goes to WEB_SERVICE_RESPONSE_DATA when it is
		   // XML-serializable, and to OBJECT_DATA in every case.
		   if (result.length == 1) {
            if (result[0] instanceof IXMLSerializable) {
               outputData.setData(CommonUIDataTypes.WEB_SERVICE_RESPONSE_DATA, result[0]);
            }
            // A single result is also set as plain object output data.
            outputData.setData(CoreUIDataTypes.OBJECT_DATA, result[0]);
         }
		   IApplicationProcessDataType[] returns = getOperationReturnValues(inputData);
		   // Maps elements by position only when the counts match; with sequence "total,status"
		   // and a two-element result, returnValue.total gets result[0] and returnValue.status
		   // gets result[1]; any other count skips the mapping.
		   if (returns != null && result.length == returns.length) {
		      for (int i = 0; i < result.length; i++) {
		         outputData.setData(returns[i], result[i]);
		      }
		   }
		}
		
		return CoreUIOutcomes.SUCCESS_OUTCOME;
	}

	private Object[] invokeViaEndpoint() throws UIProcessException {
      
	   try {
         
		   // A non-null ActionUrl input replaces the SOAP action on the endpoint reference itself
		   // before the call.
		   if (epr instanceof SoapHttpEndpoint) {
		      SoapHttpEndpoint soapEpr = (SoapHttpEndpoint)epr;
		      if (action != null) {
		         soapEpr.setAction(action);
		      }
		      else {
		         if (StringUtils.isEmpty(soapEpr.getAction())) {
		            if (StringUtils.isEmpty(operationName)) {
		               
		            }
		            else {
		               
		            }
		         }
		      }
		   }
		   
	      // The timeout defaults to 0, which means a direct call on this thread with no time
	      // limit.
	      if (timeoutMillis > 0) {
	         timedInvoke(timeoutMillis);
	      }
	      else {
	         result = invokeService();
	      }
	   
         // Health is reported for the endpoint's monitoring tag only after a call returns without
         // throwing.
         EndpointMonitor.logHealthyStatus(epr.getMonitoringTag());
      
         return result;
      }
      catch (WebServiceInvocationException e) {
         
         EndpointMonitor.logFailedStatus(epr.getMonitoringTag());
         
         if (errorOnFault) {
            
            if (logErrorOnFault) {
               logger.log(1000, "Exception while invoking web service", e);
            }
            
            // When the fault has an XMLException part, the first one found becomes the cause of
            // the thrown exception; otherwise it is thrown with no cause.
            if (e.getFaultData() != null) {
               if (e.getFaultData().getParts() != null && !e.getFaultData().getParts().isEmpty()) {
                  WSFaultData faultData = e.getFaultData();
                  for (Object dataItem: faultData.getParts().values()) {
                     if (dataItem instanceof XMLException) {
                        throw new LocalizedUIProcessException(ErrorMessages.BASE_NAME, "FAILED_TO_INVOKE_WEB_SERVICE", (XMLException)dataItem);
                     }
                  }
               }
            }
            throw new LocalizedUIProcessException(ErrorMessages.BASE_NAME, "FAILED_TO_INVOKE_WEB_SERVICE");
         }
         else {
            // ErrorOnFault false: nothing is logged or thrown, so execute sees no result and
            // outputs nothing.
            return null;
         }
      }
      catch (Exception e) {
         
         // Other exceptions, including the timeout from timedInvoke, always throw; ErrorOnFault
         // only decides whether they are logged.
         if (errorOnFault && logErrorOnFault) {
            logger.log(1000, "Exception while invoking web service", e);
         }

         throw new LocalizedUIProcessException(ErrorMessages.BASE_NAME, "FAILED_TO_INVOKE_WEB_SERVICE");
      }
      catch (Throwable e) {
         
         if (errorOnFault && logErrorOnFault) {
            logger.log(1000, "Exception while invoking web service", e);
         }

         throw new LocalizedUIProcessException(ErrorMessages.BASE_NAME, "FAILED_TO_INVOKE_WEB_SERVICE");
      }
	}
   
   // Chooses the transport by the endpoint's type; an endpoint that is neither kind fails with the
   // same localized error.
   protected Object[] invokeService() throws Exception {
      if (epr instanceof IServiceEndpointReference) {
         return invokeWebService();
      }
      else if (epr instanceof IRMIEndpoint) {
         return invokeRMIService();
      }
      else {
         throw new LocalizedUIProcessException(ErrorMessages.BASE_NAME, "FAILED_TO_INVOKE_WEB_SERVICE");
      }
   }
   
   // Builds the call from the per-call fields; the class loader of this class is used to resolve
   // argument and reply types, and the timeout is passed through as well.
   protected Object[] invokeWebService() throws WebServiceInvocationException {
      OptimisedWsdl11EprWsifServiceInvoker invoker = new OptimisedWsdl11EprWsifServiceInvoker();
      return invoker.invokeInputOutputSync(
            new WebServiceInvocationParameters.WebServiceInvocationParametersBuilder()
            .setDeviceId(deviceId)
            .setUserId(userId)
            .setEpr((IServiceEndpointReference) epr)
            .setOperationName(operationName)
            .setArguments(args)
            .setTimeoutMillis(timeoutMillis.longValue())
            .setClassloader(this.getClass().getClassLoader())
            .setUseWrappedMessaging(wrapped)
            .setTransportType(WebServiceConstants.BindingMnemonic.SOAP_HTTP.transportUri)
            .build());
   }
   
   protected Object[] invokeRMIService() throws Exception {
      RMIWebServiceInvoker invoker = new RMIWebServiceInvoker();
      // Passes the same endpoint, operation, arguments, wrapping flag and timeout as the SOAP
      // path.
      return invoker.doInvoke((IRMIEndpoint) epr, operationName, args, wrapped, null, timeoutMillis, 
            null, null, null, 
            null, null, null, 
            null);
   }
   
   // Only an IXMLSerializable request is sent; any other value, including null, returns null
   // without a call.
   private Object[] invokeViaURL(String serviceUrl, Object xmlSerializable, boolean errorOnFault) throws UIProcessException {
      
	   if (xmlSerializable instanceof IXMLSerializable) {
         try {
            return new Object[]{
               WebServicesUtil.invokeWebService(serviceUrl, (IXMLSerializable)xmlSerializable)
            };
         }
         catch (WebServiceInvocationException e) {
            // On this path a fault is logged whenever ErrorOnFault is true; LogErrorOnFault is not
            // consulted.
            if (errorOnFault) {
               logger.log(1000, "Exception while invoking web service", e);
               throw new LocalizedUIProcessException(ErrorMessages.BASE_NAME, "FAILED_TO_INVOKE_WEB_SERVICE");
            }
            else {
               return null;
            }
         }
      }
      else {
         return null;
      }
   }

   // Same rules as invokeViaURL, but WebServicesUtil wraps the request in the named operation
   // element first.
   private Object[] wrapAndInvokeViaURL(String serviceUrl, String namespace, String operationName, Object xmlSerializable, boolean errorOnFault) throws UIProcessException {
      
      if (xmlSerializable instanceof IXMLSerializable) {
         try {
            return new Object[]{
               WebServicesUtil.wrapAndInvokeWebService(serviceUrl, namespace, operationName, (IXMLSerializable)xmlSerializable)
            };
         }
         catch (WebServiceInvocationException e) {
            if (errorOnFault) {
               logger.log(1000, "Exception while invoking web service", e);
               throw new LocalizedUIProcessException(ErrorMessages.BASE_NAME, "FAILED_TO_INVOKE_WEB_SERVICE");
            }
            else {
               return null;
            }
         }
      }
      else {
         return null;
      }
   }

	private Object[] getOperationArguments(IApplicationProcessData inputData) throws ApplicationProcessException {

		List<Object> list = new ArrayList<Object>();
		// Indexes argument inputs by full name so the sequence can look them up in any order.
		Map<String, IApplicationProcessDataType> typeList = new HashMap<String, IApplicationProcessDataType>();
		
		// Arguments
		Iterator<IApplicationProcessDataType> iterator = inputData.iterator();
		while (iterator.hasNext()) {
			IApplicationProcessDataType type = iterator.next();
			if (type.getName().startsWith(WEB_SERVICE_ARGUMENT_PREFIX)) {
				typeList.put(type.getName(), type);
			}
		}
		
		String sequence = inputData.getStringData(WEB_SERVICE_ARGUMENT_SEQUENCE, null);		

		// Without a Sequence input no arguments are sent, even if argument.* inputs exist.
		if (sequence != null) {
			// Names are not trimmed, so "a, b" looks up "argument. b", finds nothing and skips it;
			// unknown names are skipped, which can shorten the argument list.
			String[] sequenceArray = sequence.split(",");
			for (String ele : sequenceArray) {
				IApplicationProcessDataType dataType = 
						typeList.get(WEB_SERVICE_ARGUMENT_PREFIX + ele);
            if (dataType != null) {
               list.add(UIActionFunctions.getOptionalDataItem(inputData, dataType));
            }
			}
		}
		
		return list.toArray();
	}
	
   private IApplicationProcessDataType[] getOperationReturnValues(IApplicationProcessData inputData) throws ApplicationProcessException {

      List<IApplicationProcessDataType> list = new ArrayList<IApplicationProcessDataType>();
      
      // No sequence gives an empty array, which matches only an empty result.
      String sequence = inputData.getStringData(WEB_SERVICE_RETURN_VALUE_SEQUENCE, null);       
      if (sequence != null) {
         String[] sequenceArray = sequence.split(",");
         for (String ele : sequenceArray) {
            list.add(new ApplicationProcessDataType(WEB_SERVICE_RETURN_VALUE_PREFIX + ele, Object.class.getName()));
         }
      }
      
      return list.toArray(new IApplicationProcessDataType[0]);
   }

	// Waits until the worker sets result or responseException or the timeout passes, re-checking
	// at least every 500 ms; a call that returns null is treated as no reply and waits out the
	// full timeout.
	protected void timedInvoke(long timeoutMs) throws Throwable {
		
		result = null;
		responseException = null;
		invokeThread = new InvokeThread();
		invokeThread.setDaemon(true);
		invokeThread.start();				
		long startTime = System.currentTimeMillis();
		while ((result == null && responseException == null) && 
				!DateUtils.testTimeout(startTime, System.currentTimeMillis(), timeoutMs)) {
			try {
				synchronized (invokeThreadNotify) {
					// The result check inside the monitor avoids waiting when the worker finished
					// before this thread locked it.
					if (result == null) invokeThreadNotify.wait(500);
				}
			} 
			catch (InterruptedException ie) { /* ignore */ }									
		}
		// A worker exception is rethrown as is, so a WebServiceInvocationException still reaches
		// the fault handling in invokeViaEndpoint.
		if (responseException != null) {
			throw responseException;
		}
		else if (result == null) {				
			// On timeout the daemon worker is interrupted and left to end; the caller throws
			// without waiting for it.
			invokeThread.interrupt();
			throw new LocalizedUIProcessException(ErrorMessages.BASE_NAME, "FAILED_TO_INVOKE_WEB_SERVICE");
		}
	}
	
	// Inner class so run can write the enclosing action's result and responseException fields and
	// notify its monitor.
	public class InvokeThread extends Thread {
		
		public InvokeThread() {
			super(CALL_WEB_SERVICE_THREAD_NAME);
		}
		
		@Override
		public void run() {
			try {
			   result = invokeService();
			}
			catch (Throwable t) {
				responseException = t;
			}
			
			// Notifies after setting the fields so the woken caller sees the outcome.
			synchronized (invokeThreadNotify) {
				invokeThreadNotify.notifyAll();
			}
		}
	}	
}
