package com.lorvemex.commonUI.oAuth.actions;

import com.lorvemex.commonUI.webService.processes.InvokeRestServiceAction;
import com.lorvemex.core.application.process.ApplicationProcessData;
import com.lorvemex.core.application.process.ApplicationProcessDataType;
import com.lorvemex.core.application.process.ApplicationProcessException;
import com.lorvemex.core.application.process.IApplicationProcessData;
import com.lorvemex.core.application.process.IApplicationProcessDataType;
import com.lorvemex.core.application.process.IApplicationProcessOutcome;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.core.webService.epr.IHttpServiceEndpointReference;
import com.lorvemex.core.webService.epr.IRestEndpoint;
import com.lorvemex.core.webService.epr.RestEndpoint;
import com.lorvemex.coreUI.actions.IUIAction;
import com.lorvemex.coreUI.actions.UIActionFunctions;
import com.lorvemex.coreUI.annotations.Input;
import com.lorvemex.coreUI.annotations.Inputs;
import com.lorvemex.coreUI.annotations.Outcomes;
import com.lorvemex.coreUI.annotations.Output;
import com.lorvemex.coreUI.annotations.Outputs;
import com.lorvemex.coreUI.processes.CoreUIDataTypes;
import com.lorvemex.coreUI.processes.CoreUIOutcomes;
import com.lorvemex.coreUI.processes.UIProcessException;

/**
 * Action that retrieves and returns the JSON Web Key from the configured identity server json web key url.
 */
@Inputs
(
    @Input(name = GetJsonWebKeyAction.IS_BASE_URL_DATA_NAME, type = String.class, required = true)
)
@Outputs
(
    @Output(name = GetJsonWebKeyAction.JWK_DATA_NAME, type = String.class)
)
@Outcomes
(
    "Success"
)
public class GetJsonWebKeyAction implements IUIAction
{
    /**
     * The SerialVersionUID for this class.
     */
    private static final long serialVersionUID = 1L;

    /** Logger for the GetJsonWebKeyAction class. **/
    private static Logger logger = Logger.getLogger(GetJsonWebKeyAction.class.getName());

    /**
     * The name of the Data Item which stores the Identity server jwk base url*
     */
    public static final String IS_BASE_URL_DATA_NAME = "lorvemex.coreWeb.IsBaseUrl";
    
    /**
     * Data item name for the JWK
     */
    public static final String JWK_DATA_NAME = "lorvemex.coreWeb.JWK";
    
    /** 
     * The application process data type for a string that represents the ISBaseUrl
     */
    public static final IApplicationProcessDataType IS_BASE_URL_DATA = new ApplicationProcessDataType(IS_BASE_URL_DATA_NAME, String.class.getName());
    
    /**
     * The application process data type for a string that represents the JWK
     */
    public static final IApplicationProcessDataType JWK_DATA = new ApplicationProcessDataType(JWK_DATA_NAME, String.class.getName());

    /**
     * {@inheritDoc}
     */
    @Override
    public IApplicationProcessOutcome execute(IApplicationProcessData inputData, IApplicationProcessData outputData) throws UIProcessException, ApplicationProcessException 
    {
        // A missing URL fails inside getRequiredDataItem before any request is made. A failed
        // request still yields Success, with a null JWK.
        String isUrl = (String)UIActionFunctions.getRequiredDataItem(inputData, IS_BASE_URL_DATA);
        String jwk = this.get(isUrl);
        
        outputData.setData(JWK_DATA, jwk);
        
        return CoreUIOutcomes.SUCCESS_OUTCOME;
    }

    /**
     * Makes a request to the identity server for the json web key and returns the response.
     * @return The JSON Web Key response, or null if the request failed.
     */
    public String get(String identityServerJWTUrl) 
    {
        IApplicationProcessData inputData;
        IApplicationProcessData outputData;
        IApplicationProcessOutcome outcome;
        
        IRestEndpoint endpoint;
        
        InvokeRestServiceAction action;
        
        inputData = new ApplicationProcessData();
        outputData = new ApplicationProcessData();
        outcome = null;

        // A new action is created for every call. Unlike the token action, there is no overridable
        // factory here.
        action = new InvokeRestServiceAction();

        endpoint = this.initialiseEndpoint(new RestEndpoint(), identityServerJWTUrl);

        try 
        {
            // No OBJECT_DATA is set, so the GET is sent with no body. The response body is read
            // back from OBJECT_DATA.
            inputData.setData(CoreUIDataTypes.ENDPOINT_REFERENCE_DATA, endpoint);
            outcome = action.execute(inputData, outputData);

            // A failed call (any outcome but Success) gives null.
            String response = outcome.equals(CoreUIOutcomes.SUCCESS_OUTCOME) ? (String) outputData.get(CoreUIDataTypes.OBJECT_DATA) : null;
            return response;
        }
        catch (ApplicationProcessException e) 
        {
            // Only ApplicationProcessException is caught and turned into null. Other runtime
            // exceptions still reach the caller.
            logger.log(1000, "Failed to get the JWK from " + identityServerJWTUrl, e);
            return null;
        }
    }

    /**
     * Configures the endpoint for a GET request to the given url.
     */
    protected IRestEndpoint initialiseEndpoint(IRestEndpoint endpoint, String identityServerJWTUrl) 
    {
        // No headers are added, so the key URL is requested without authentication.
        endpoint.setHttpMethod(IHttpServiceEndpointReference.HTTPMethod.GET);
        endpoint.setUrl(identityServerJWTUrl);

        return(endpoint);
    }
}
