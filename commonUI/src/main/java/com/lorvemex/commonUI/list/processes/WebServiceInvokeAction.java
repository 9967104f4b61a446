/*
 * Calls a web service operation through an Axis2 ServiceClient and puts the returned XML element
 * into the process output. execute reads the method name, service namespace and endpoint URL, any
 * of which may be absent. invokeMethod builds a request element named after the method in that
 * namespace, sends it to the URL with a SOAP action of "urn:" plus the method name, and returns
 * the reply. An AxisFault from the call is logged and leaves the result null, and every path
 * through execute that returns gives Success.
 */
package com.lorvemex.commonUI.list.processes;

import com.lorvemex.core.application.process.ApplicationProcessDataType;
import com.lorvemex.core.application.process.ApplicationProcessException;
import com.lorvemex.core.application.process.IApplicationProcessData;
import com.lorvemex.core.application.process.IApplicationProcessDataType;
import com.lorvemex.core.application.process.IApplicationProcessOutcome;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.coreUI.actions.IUIAction;
import com.lorvemex.coreUI.annotations.Input;
import com.lorvemex.coreUI.annotations.Inputs;
import com.lorvemex.coreUI.annotations.Outcomes;
import com.lorvemex.coreUI.annotations.Output;
import com.lorvemex.coreUI.annotations.Outputs;
import com.lorvemex.coreUI.processes.CoreUIDataTypes;
import com.lorvemex.coreUI.processes.CoreUIOutcomes;
import com.lorvemex.coreUI.processes.UIProcessException;

import java.util.List;

import org.apache.axiom.om.OMAbstractFactory;
import org.apache.axiom.om.OMElement;
import org.apache.axiom.om.OMFactory;
import org.apache.axiom.om.OMNamespace;
import org.apache.axis2.AxisFault;
import org.apache.axis2.addressing.EndpointReference;
import org.apache.axis2.client.ServiceClient;

@Inputs(
		{
			// None of these inputs is marked required; execute reads each one only when its entry
			// is present.
			@Input(name="web.service.invoke.Method",type=String.class),
			@Input(name="web.service.invoke.NameSpace",type=String.class),
			@Input(name="web.service.invoke.Url",type=String.class)
		}
		)

@Outputs(
			{
				@Output(name="lorvemex.coreUI.Object",type=Object.class)	
				
			}
		
		)
@Outcomes("Success")
public class WebServiceInvokeAction implements IUIAction {
	
	private static Logger logger = Logger.getLogger(WebServiceInvokeAction.class);
	
	private static final long serialVersionUID = 1l;
	
	public static final String METHOD_NAME_NAME = "web.service.invoke.Method";
	public static final IApplicationProcessDataType METHOD_NAME = 
		new ApplicationProcessDataType(METHOD_NAME_NAME,String.class.getName());
	
	public static final String SERVICE_NS_NAME = "web.service.invoke.NameSpace";
	public static final IApplicationProcessDataType SERVICE_NS = 
		new ApplicationProcessDataType(SERVICE_NS_NAME,String.class.getName());
	
	public static final String SERVICE_URL_NAME = "web.service.invoke.Url";
	public static final IApplicationProcessDataType SERVICE_URL = 
		new ApplicationProcessDataType(SERVICE_URL_NAME,String.class.getName());
	
	public WebServiceInvokeAction(){
		super();
	}

	public IApplicationProcessOutcome execute(IApplicationProcessData inputData,
			IApplicationProcessData outputData) throws UIProcessException,
			ApplicationProcessException {
		if(inputData != null && outputData != null){
			String methodName = null;
			String serviceNs = null;
			String axisMgmtUrl = null;
			
			// Each value is read only when its entry is present; otherwise the variable stays
			// null.
			if(inputData.containsData(METHOD_NAME))methodName = (String)inputData.getData(METHOD_NAME);
			if(inputData.containsData(SERVICE_NS)) serviceNs = (String)inputData.getData(SERVICE_NS);
			if(inputData.containsData(SERVICE_URL)) axisMgmtUrl = (String)inputData.getData(SERVICE_URL);
			
			Object result = null;
			// Without a namespace no call is made, and the output receives a null object.
			if(serviceNs != null){
				try {
					// execute passes no parameters, so the request is the method element with no
					// children.
					result = invokeMethod(serviceNs, axisMgmtUrl, methodName, null);
				} catch (AxisFault e) {
					logger.log(1000,"Axis Fault", e);
				}
			}
			
			// The output is written even when the call was skipped or faulted, so later steps must
			// accept a null lorvemex.coreUI.Object.
			outputData.setData(CoreUIDataTypes.OBJECT_DATA, result);
			return CoreUIOutcomes.SUCCESS_OUTCOME;
		}
		throw new NullPointerException("Input and output data cannot be null.");
		
	}
	
	
    // Builds the request, sends it and blocks for the reply. The client is cleaned up in the
    // finally block whether or not sendReceive succeeds.
    public OMElement invokeMethod(String serviceNs,String axisMgmtUrl,String method, List<String> params)
    throws AxisFault {
    	
    	ServiceClient client = null;
    	try{
    		client = new ServiceClient(); 
    	} catch (Throwable t) {              
    		// A failure to construct the client is logged with the list of Axis2 and Axiom jars
    		// the classpath needs, and is not rethrown.
    		String message = "Required classes not found in communicating with Axis2 server.\n Please insert \n" +
					 "axiom-api-1.2.2.jar \n" +
					 "axiom-dom-1.2.2.jar \n" +
					 "axiom-impl-1.2.2.jar \n" +
					 "axis2-kernel-1.1.1.jar \n" +
					 "XmlSchema-1.3.2.jar \n" +
					 "wstx-asl-3.2.0.jar \n" +
					 "stax-api-1.0.1.jar \n" +
					 " files into the classpath." ;  
    		logger.log(1000, message,t);    		
    	}
    	
    	OMFactory factory = OMAbstractFactory.getOMFactory();
    	String attr = "ns";
		OMNamespace ns = factory.createOMNamespace(serviceNs, attr);
		OMElement result = factory.createOMElement(attr, ns);
		  
		OMElement methodElement = factory.createOMElement(method, ns);
    	if(params != null){
    		// Each parameter becomes a text child of a single "symbol" element in the service
    		// namespace, and that element is attached under the method element.
    		OMElement paramElement = factory.createOMElement("symbol", ns);
    		for(int i=0;params.size() >  i;i++){
    			paramElement.addChild(factory.createOMText(paramElement,params.get(i)));
    			methodElement.addChild(paramElement);
    		}
    	}

		try {
			client.setTargetEPR(new EndpointReference(axisMgmtUrl));

			// For a method named "getVersion", the SOAP action becomes "urn:getVersion".
			client.getOptions().setAction("urn:"+method);

			result = client.sendReceive(methodElement);
			// build() makes the whole reply tree be read before cleanup runs in the finally block,
			// so the returned element stays usable after the client is released.
			result.build();
		} finally {
			client.cleanup();
		}
		return result;


    }

}
