/*
 * Configures the endpoint reference supplied to a process before a web service call. Optional
 * inputs set the action, the request and response transformer locations and the SOAP version. All
 * remaining inputs are copied into both transformer parameter maps under the last dot-separated
 * segment of their names. Settings apply only to SOAP over HTTP endpoints; any other endpoint is
 * passed through unchanged, and a missing endpoint reference raises a UIProcessException.
 */
package com.lorvemex.commonUI.webService.processes;

import com.lorvemex.core.application.process.ApplicationProcessException;
import com.lorvemex.core.application.process.IApplicationProcessData;
import com.lorvemex.core.application.process.IApplicationProcessDataType;
import com.lorvemex.core.application.process.IApplicationProcessOutcome;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.core.utilities.StringUtils;
import com.lorvemex.core.webService.epr.IServiceEndpointReference;
import com.lorvemex.core.webService.epr.ISoapHttpEndpoint;
import com.lorvemex.coreUI.actions.IUIAction;
import com.lorvemex.coreUI.annotations.Input;
import com.lorvemex.coreUI.annotations.Inputs;
import com.lorvemex.coreUI.annotations.Outcomes;
import com.lorvemex.coreUI.annotations.Output;
import com.lorvemex.coreUI.annotations.Outputs;
import com.lorvemex.coreUI.processes.CoreUIDataTypes;
import com.lorvemex.coreUI.processes.CoreUIOutcomes;
import com.lorvemex.coreUI.processes.UIProcessException;

/**
 * Only the endpoint reference is required; each of the four string inputs may be absent or null,
 * in which case the matching endpoint setting is left as it was.
 */
@Inputs({ //
		@Input(name = "lorvemex.commonUI.webService.ActionURL", type = String.class), //
		@Input(name = "lorvemex.commonUI.webService.RequestTransformURL", type = String.class), //
		@Input(name = "lorvemex.commonUI.webService.ResponseTransformURL", type = String.class), //
		@Input(name = "lorvemex.commonUI.webService.SOAPVersion", type = String.class), //
		@Input(name = "lorvemex.coreUI.EndpointReference", type = IServiceEndpointReference.class,
				required = true) })
@Outputs({ //
		@Output(name = "lorvemex.coreUI.EndpointReference", type = IServiceEndpointReference.class) })
@Outcomes({ "Success" })
public class InitialiseEndpoint implements IUIAction
{

	private static final long serialVersionUID = 1L;
	private static Logger logger = Logger.getLogger(InitialiseEndpoint.class.getName());

	/*
	 * (non-Javadoc)
	 * @see com.lorvemex.coreUI.actions.IUIAction#execute(com.lorvemex.core.application.process.IApplicationProcessData, com.lorvemex.core.application.process.IApplicationProcessData)
	 */
	@Override
	public IApplicationProcessOutcome execute(IApplicationProcessData inputData,
			IApplicationProcessData outputData) throws UIProcessException,
			ApplicationProcessException
	{
		// Stays null unless the input is present with a non-null value; the same pattern applies
		// to both transform URLs.
		String actionURL = null;
		if (inputData.containsNotNullData("lorvemex.commonUI.webService.ActionURL"))
		{
			actionURL = (String) inputData.getData("lorvemex.commonUI.webService.ActionURL");
		}

		String requestTransformURL = null;
		if (inputData.containsNotNullData("lorvemex.commonUI.webService.RequestTransformURL"))
		{
			requestTransformURL = (String) inputData.getData("lorvemex.commonUI.webService.RequestTransformURL");
		}

		String responseTransformURL = null;
		if (inputData.containsNotNullData("lorvemex.commonUI.webService.ResponseTransformURL"))
		{
			responseTransformURL = (String) inputData.getData("lorvemex.commonUI.webService.ResponseTransformURL");
		}

		IServiceEndpointReference endpointReference = null;
		// If the endpoint reference is absent or null, the code skips all configuration and
		// reaches the MissingData exception below.
		if (inputData.containsNotNullData("lorvemex.coreUI.EndpointReference"))
		{
			endpointReference = (IServiceEndpointReference) inputData.getData("lorvemex.coreUI.EndpointReference");

			String soapVersion = null;
			if (inputData.containsNotNullData("lorvemex.commonUI.webService.SOAPVersion"))
			{
				soapVersion = (String) inputData.getData("lorvemex.commonUI.webService.SOAPVersion");
				// The short forms 1.1 and 1.2 become the SOAP 1.1 and SOAP 1.2 envelope namespace
				// URIs; any other text, such as a full URI, is passed on unchanged.
				if (soapVersion.equals("1.1"))
				{
					soapVersion = "http://schemas.xmlsoap.org/soap/envelope/";
				}
				else if (soapVersion.equals("1.2"))
				{
					soapVersion = "http://www.w3.org/2003/05/soap-envelope";
				}
			}

			// Only this endpoint type takes the settings and parameters; other endpoint references
			// reach the output untouched.
			if (endpointReference instanceof ISoapHttpEndpoint)
			{
				ISoapHttpEndpoint endpoint = (ISoapHttpEndpoint) endpointReference;

				// Each setter is guarded by StringUtils.isEmpty, so an input that counts as empty
				// leaves the existing endpoint setting in place.
				if (!StringUtils.isEmpty(actionURL))
				{
					endpoint.setAction(actionURL);
				}
				if (!StringUtils.isEmpty(requestTransformURL))
				{
					endpoint.setRequestTransformer(requestTransformURL);
				}
				if (!StringUtils.isEmpty(responseTransformURL))
				{
					endpoint.setResponseTransformer(responseTransformURL);
				}
				if (!StringUtils.isEmpty(soapVersion))
				{
					endpoint.setSOAPVersionURI(soapVersion);
				}

				// The five inputs already consumed are skipped; every other input becomes a
				// transformer parameter.
				for (IApplicationProcessDataType type : inputData)
				{
					if (type.getName().equals("lorvemex.commonUI.webService.ActionURL")
							|| type.getName().equals("lorvemex.commonUI.webService.RequestTransformURL")
							|| type.getName().equals("lorvemex.commonUI.webService.ResponseTransformURL")
							|| type.getName().equals("lorvemex.commonUI.webService.SOAPVersion")
							|| type.getName().equals("lorvemex.coreUI.EndpointReference"))
					{
						// Don't pass them as parameters
						continue;
					}

					// Use the last part of the name as the parameter name
					String namePart = type.getName();
					// For example "lorvemex.commonUI.webService.StoreId" becomes "StoreId"; two
					// inputs with the same last part overwrite each other.
					if (namePart.indexOf(".") != -1)
					{
						namePart = namePart.substring(namePart.lastIndexOf(".") + 1);
					}

					// A null value stays null and is stored as such; anything that is not a string
					// is stored as its toString text.
					Object value = inputData.getData(type);
					if (value != null && !(value instanceof String))
					{
						// Not string - just convert
						value = value.toString();
					}
					// Add the parameter to the transformer parameters
					endpoint.getRequestTransformerParams().put(namePart, (String) value);
					// The same value goes into both maps, so the request and response transforms
					// see identical parameters.
					endpoint.getResponseTransformerParams().put(namePart, (String) value);
				}
			}
			// The same endpoint object is written back under the name it was read from.
			outputData.setData(CoreUIDataTypes.ENDPOINT_REFERENCE_DATA, endpointReference);
			return CoreUIOutcomes.SUCCESS_OUTCOME;
		} 
		else
		{
			throw new UIProcessException("MissingData",
					"The variable 'lorvemex.coreUI.EndpointReference' is required as an input");
		}
	}

}
