/*
 * Runs a REST service call as a UI process action and reports a Success or Fail outcome. The
 * endpoint comes from the input data, or from a connected-process resolution action that writes it
 * into the output data. A new invoker is built for each call. It is configured in this order:
 * transform parameters, an authentication handler, a main message handler, then separate request
 * and response message handlers. Each is taken from an explicit class-name input or endpoint
 * property, or else derived from the endpoint's authentication type and payload formats. The
 * response or error body, status code and response headers are written back to the output data.
 */
package com.lorvemex.commonUI.webService.processes;

import com.lorvemex.commonUI.CommonUIDataTypes;
import com.lorvemex.commonUI.webService.rest.ContentTypeInferredResponseMessageHandler;
import com.lorvemex.core.application.process.ApplicationProcessDataType;
import com.lorvemex.core.application.process.ApplicationProcessException;
import com.lorvemex.core.application.process.ErrorDetails;
import com.lorvemex.core.application.process.IApplicationProcessData;
import com.lorvemex.core.application.process.IApplicationProcessDataType;
import com.lorvemex.core.application.process.IApplicationProcessOutcome;
import com.lorvemex.core.application.process.IErrorDetails;
import com.lorvemex.core.authentication.IIdentityTokenStore;
import com.lorvemex.core.authentication.OpenIdAuthenticationMessageHandler;
import com.lorvemex.core.endpoint.EndpointMonitor;
import com.lorvemex.core.entities.IEntity;
import com.lorvemex.core.json.rest.RestJsonInferredMessageHandler;
import com.lorvemex.core.json.rest.RestJsonMessageHandler;
import com.lorvemex.core.json.rest.RestQNameJsonInferredMessageHandler;
import com.lorvemex.core.json.serializer.JsonSerializerUtil;
import com.lorvemex.core.processConnections.IEndpointReference;
import com.lorvemex.core.processConnections.IProcessConnectionsContext;
import com.lorvemex.core.signOn.IUserPasswordPrincipal;
import com.lorvemex.core.signOn.IUserPrincipal;
import com.lorvemex.core.signOn.IUserPrincipleWithKeyStore;
import com.lorvemex.core.utilities.ClassFactory;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.core.utilities.StringUtils;
import com.lorvemex.core.utilities.WebServicesUtil;
import com.lorvemex.core.webService.epr.IRestEndpoint;
import com.lorvemex.core.webService.epr.RestPayloadFormat;
import com.lorvemex.core.webService.rest.DefaultRestServiceInvoker;
import com.lorvemex.core.webService.rest.IRestAuthenticationHandler;
import com.lorvemex.core.webService.rest.IRestMessageHandler;
import com.lorvemex.core.webService.rest.IRestRequestMessageHandler;
import com.lorvemex.core.webService.rest.IRestResponseMessageHandler;
import com.lorvemex.core.webService.rest.IRestServiceInvoker;
import com.lorvemex.core.webService.rest.OAuthOneLeggedAuthenticationHandler;
import com.lorvemex.core.webService.rest.RestBasicAuthenticationHandler;
import com.lorvemex.core.webService.rest.RestFileRequestMessageHandler;
import com.lorvemex.core.webService.rest.RestRawMessageHandler;
import com.lorvemex.core.webService.rest.RestServiceInvocationException;
import com.lorvemex.core.webService.rest.RestTextMessageHandler;
import com.lorvemex.core.webService.rest.RestXApiKeyAuthenticationHandler;
import com.lorvemex.core.webService.rest.RestXmlMessageHandler;
import com.lorvemex.core.webService.rest.RestXmlToJsonMessageHandler;
import com.lorvemex.coreUI.actions.IUIAction;
import com.lorvemex.coreUI.actions.UIActionFunctions;
import com.lorvemex.coreUI.annotations.Input;
import com.lorvemex.coreUI.annotations.Inputs;
import com.lorvemex.coreUI.annotations.Outcomes;
import com.lorvemex.coreUI.annotations.Output;
import com.lorvemex.coreUI.annotations.Outputs;
import com.lorvemex.coreUI.processConnections.actions.ResolveConnectedProcessEndpointReferenceAction;
import com.lorvemex.coreUI.processes.CoreUIDataTypes;
import com.lorvemex.coreUI.processes.CoreUIOutcomes;
import com.lorvemex.coreUI.processes.UIProcessContext;
import com.lorvemex.coreUI.processes.UIProcessException;

import java.util.Map;
import java.util.Map.Entry;

/**
 * <p>
 * Action invoking a REST based service.
 * </p>
 * This action invokes a REST based service identified by a
 * {@link IRestEndpoint} passed in as an
 * {@link CoreUIDataTypes#ENDPOINT_REFERENCE_DATA} data item if present,
 * otherwise it attempts to resolve the endpoint from a connected process
 * supplying the service.
 * <p>
 * Authentication is determined by the {@linkplain IRestEndpoint#getAuthenticationType() authentication type}
 * associated with the supplied {@link IRestEndpoint}, optionally overridden by
 * a {@linkplain InvokeRestServiceAction#AUTHENTICATION_HANDLER_DATA authentication handler}
 *  input if supplied.
 * </p>
 * The message handler used to parse
 * the message is derived from the {@linkplain IRestEndpoint#getPayloadFormat()
 * payload format} associated with the supplied {@link IRestEndpoint}. It can be
 * overridden by setting explicitly the endpoint property
 * {@linkplain InvokeRestServiceAction#MESSAGE_HANDLER_DATA} to the fully
 * qualified class implementing a message parser, or by defining the
 * {@linkplain InvokeRestServiceAction#RESPONSE_MESSAGE_HANDLER_DATA} input to the fully qualified class implementing a message parser.
 * </p>
 * <table border = "1" summary="Inputs">
 * <caption >
 * <b>Inputs</b></caption>
 * <tr>
 * <td align="center" ><b>Name</b></td>
 * <td align="center" ><b>Type</b></td>
 * <td align="center" ><b>Mandatory</b></td>
 * <td align="center" ><b>Description</b></td>
 * </tr>
 * <tr>
 * <td align="left" >lorvemex.coreUI.EndpointReference</td>
 * <td align="left" >{@link IEndpointReference}</td>
 * <td align="left" >No</td>
 * <td align="left" >The endpoint reference to use.</td>
 * </tr>
 * <tr>
 * <td align="left" >{@value #AUTHENTICATION_HANDLER_DATA_NAME}</td>
 * <td align="left" >String</td>
 * <td align="left" >No</td>
 * <td align="left" >Fully qualified class name implementing {@link IRestAuthenticationHandler}. Authentication handler parameters are selected using endpoint propeties listed in this implementation.</td>
 * </tr>
 * <tr>
 * <td align="left" >{@value #MESSAGE_HANDLER_DATA_NAME}</td>
 * <td align="left" >String</td>
 * <td align="left" >No</td>
 * <td align="left" >Fully qualified class name implementing {@link IRestMessageHandler}.<ul>
 * <li>{@link RestRawMessageHandler} returns the response as String data;</li>
 * <li>{@link RestJsonMessageHandler} returns the response object parsed using Jackson JSON deserializer. The {@linkplain RestJsonMessageHandler JSON message handler} must be defined with a response object class name input;</li>
 * <li>{@link RestXmlMessageHandler} returns the response Object as an <a href="https://docs.oracle.com/javase/tutorial/jaxb/mapping/anyref.html">XML JAXB</a> parsed object.</li></ul></td>
 * </tr>
 * <tr>
 * <td align="left" >lorvemex.coreUI.Object</td>
 * <td align="left" >Object</td>
 * <td align="left" >No</td>
 * <td align="left" >Request object to send to the service.</td>
 * </tr>
 * <tr>
 * <td align="left" >{@value #PARAMETERS_DATA_NAME}</td>
 * <td align="left" >Map</td>
 * <td align="left" >No</td>
 * <td align="left" >Request parameters (name-value map) to send as query parameters.</td>
 * </tr>
 * <tr>
 * <td align="left" >{@value #RESPONSE_OBJECT_CLASS_NAME_DATA_NAME}</td>
 * <td align="left" >String</td>
 * <td align="left" >Yes when using a {@linkplain RestJsonMessageHandler JSON message handler} or when the REST response is in JSON and an XML message hanlder is required</td>
 * <td align="left" >Fully qualified class name of the response object type expected in the response. The object will be returned as an lorvemex.coreUI.Object output.</td>
 * </tr>
 * <tr>
 * <td align="left" >{@value #IDENTITY_TOKEN_STORE_CLASS_DATA_NAME}</td>
 * <td align="left" >String</td>
 * <td align="left" >No</td>
 * <td align="left" >Fully qualified class name implementing {@link IIdentityTokenStore}, used for OpenID authentication. Defaults to {@value #IDENTITY_TOKEN_STORE_CLASS_NAME}.</td>
 * </tr>
 * </table>
 * 
 * <table border = "0" summary="Outputs">
 * <caption >
 * <b>Outputs</b></caption>
 * <tr>
 * <td align="center" ><b>Name</b></td>
 * <td align="center" ><b>Type</b></td>
 * <td align="center" ><b>Description</b></td>
 * </tr>
 * <tr>
 * <td align="left" >lorvemex.coreUI.Object</td>
 * <td align="left" >Object</td>
 * <td align="left" >Response object returned from the web service.</td>
 * </tr>
 * <tr>
 * <td align="left" >{@value #STATUS_CODE_DATA_NAME}</td>
 * <td align="left" >Integer</td>
 * <td align="left" >Returned status code. This data item is only available when the request throws a {@link RestServiceInvocationException} exception, which is then attached to the error response when that is an {@link IErrorDetails}, output as lorvemex.core.ErrorDetails.</td>
 * </tr>
 * </table>
 * 
 * 
 */
@Inputs
({
    // The connected-process and process-connections inputs are never read by name in execute; they
    // reach ResolveConnectedProcessEndpointReferenceAction only because the whole inputData is
    // passed to it when no endpoint reference is supplied.
    @Input(name = "lorvemex.coreUI.ConnectedProcessClientId",
            type = String.class),
    @Input(name = "lorvemex.coreUI.ConnectedProcessHostId",
            type = String.class),
    @Input(name = "lorvemex.coreUI.ConnectedProcessId",
            type = String.class),
    @Input(name = "lorvemex.coreUI.ConnectionPointId",
            type = String.class),
    @Input(name = "lorvemex.coreUI.ProcessConnectionsContext",
            type = IProcessConnectionsContext.class),
    @Input(name = "lorvemex.coreUI.ProcessConnectionsDefinitionId",
            type = String.class),
    @Input(name = "lorvemex.coreUI.EndpointReference", 
            type = IEndpointReference.class),
    @Input(name = "lorvemex.service.AuthenticationHandler", 
            type = String.class),
    @Input(name = "lorvemex.service.MessageHandler",
            type = String.class),
    @Input(name = "lorvemex.coreUI.Object",
            type = Object.class),
    @Input(name = "lorvemex.service.Parameters",
            type = Map.class),
    @Input(name = "lorvemex.service.ResponseObjectClassName",
            type = String.class),
    @Input(name = "lorvemex.service.JsonSerializerFormat",
            type = JsonSerializerUtil.Format.class),
    @Input(name = "lorvemex.coreUI.TrainingMode",
            type = Boolean.class),
    @Input(name = "lorvemex.service.Headers",
        type = Map.class),
    @Input(name = "lorvemex.webService.RequestTransformParams",
            type = Map.class),
    @Input(name = "lorvemex.webService.ResponseTransformParams",
            type = Map.class),
    @Input(name = "lorvemex.commonUI.LocationId",
            type = String.class),
    @Input(name = "lorvemex.coreUI.connectTimeoutSecs",
            type = Integer.class)
})
@Outputs({
    // The Object output carries the parsed response on success, or the error response body
    // (possibly null) after a RestServiceInvocationException; ErrorDetails is written only when
    // that body implements IErrorDetails.
    @Output(name = "lorvemex.coreUI.Object", type = Object.class),
    @Output(name = "lorvemex.core.ErrorDetails", type = ErrorDetails.class),
    @Output(name = "lorvemex.service.StatusCode", type = Integer.class)
})
@Outcomes({"Fail",
    "Success"})
public class InvokeRestServiceAction
        implements IUIAction
{
    private static final long serialVersionUID = 1L;
    private static final Logger logger = Logger.getLogger(InvokeRestServiceAction.class);

    // Names a class implementing IRestAuthenticationHandler; when present it replaces any handler
    // the endpoint's authentication type would select, and that type is then never examined.
    public static final String AUTHENTICATION_HANDLER_DATA_NAME = "lorvemex.service.AuthenticationHandler";
    public static final IApplicationProcessDataType AUTHENTICATION_HANDLER_DATA =
            new ApplicationProcessDataType(AUTHENTICATION_HANDLER_DATA_NAME, String.class.getName());
    // The same name is also looked up as an endpoint property, and a non-null property value
    // overrides the input, so endpoint configuration wins over process data for the main message
    // handler.
    public static final String MESSAGE_HANDLER_DATA_NAME = "lorvemex.service.MessageHandler";
    public static final IApplicationProcessDataType MESSAGE_HANDLER_DATA =
            new ApplicationProcessDataType(MESSAGE_HANDLER_DATA_NAME, String.class.getName());
    // Like the response handler name below, this is read both as an input and as an endpoint
    // property of the same name, with the endpoint property taking precedence.
    public static final String REQUEST_MESSAGE_HANDLER_DATA_NAME = "lorvemex.service.RequestMessageHandler";
    public static final IApplicationProcessDataType REQUEST_MESSAGE_HANDLER_DATA =
            new ApplicationProcessDataType(REQUEST_MESSAGE_HANDLER_DATA_NAME, String.class.getName());
    public static final String RESPONSE_MESSAGE_HANDLER_DATA_NAME = "lorvemex.service.ResponseMessageHandler";
    public static final IApplicationProcessDataType RESPONSE_MESSAGE_HANDLER_DATA =
            new ApplicationProcessDataType(RESPONSE_MESSAGE_HANDLER_DATA_NAME, String.class.getName());
    public static final String PARAMETERS_DATA_NAME = "lorvemex.service.Parameters";
    public static final IApplicationProcessDataType PARAMETERS_DATA =
            new ApplicationProcessDataType(PARAMETERS_DATA_NAME, Map.class.getName());
    public static final String REQUEST_TRANSFORM_PARAMS_DATA_NAME = "lorvemex.webService.RequestTransformParams";
    public static final IApplicationProcessDataType REQUEST_TRANSFORM_PARAMS_DATA =
            new ApplicationProcessDataType(REQUEST_TRANSFORM_PARAMS_DATA_NAME, Map.class.getName());
    public static final String RESPONSE_TRANSFORM_PARAMS_DATA_NAME = "lorvemex.webService.ResponseTransformParams";
    public static final IApplicationProcessDataType RESPONSE_TRANSFORM_PARAMS_DATA =
            new ApplicationProcessDataType(RESPONSE_TRANSFORM_PARAMS_DATA_NAME, Map.class.getName());
    // Only read under the ENTITY_JSON, JSON_CLASS and JSON payload formats and the matching
    // response formats; under JSON an empty string counts as absent, while the JSON_CLASS paths
    // test only for null.
    public static final String RESPONSE_OBJECT_CLASS_NAME_DATA_NAME = "lorvemex.service.ResponseObjectClassName";
    public static final IApplicationProcessDataType RESPONSE_OBJECT_CLASS_NAME_DATA =
            new ApplicationProcessDataType(RESPONSE_OBJECT_CLASS_NAME_DATA_NAME, String.class.getName());
    // When absent, ErrorDetails is used as the error class passed to the two-argument
    // RestJsonMessageHandler constructor; it is not consulted when a serializer format is
    // supplied.
    public static final String RESPONSE_ERROR_CLASS_NAME_DATA_NAME = "lorvemex.service.ResponseErrorClassName";
    public static final IApplicationProcessDataType RESPONSE_ERROR_CLASS_NAME_DATA =
            new ApplicationProcessDataType(RESPONSE_ERROR_CLASS_NAME_DATA_NAME, String.class.getName());
    // Although registered with a String type name, the value is read back and cast to
    // JsonSerializerUtil.Format, so callers must supply the enum value.
    public static final String JSON_SERIALIZER_FORMAT_DATA_NAME = "lorvemex.service.JsonSerializerFormat";
    public static final IApplicationProcessDataType JSON_SERIALIZER_FORMAT_DATA =
            new ApplicationProcessDataType(JSON_SERIALIZER_FORMAT_DATA_NAME, String.class.getName());
    public static final String HEADERS_DATA_NAME = "lorvemex.service.Headers";
    public static final IApplicationProcessDataType HEADERS_DATA =
            new ApplicationProcessDataType(HEADERS_DATA_NAME, Map.class.getName());
    // Written only after a successful invoke and only when the invoker reports non-null response
    // headers.
    public static final String RESPONSE_HEADERS_DATA_NAME = "lorvemex.service.ResponseHeaders";
    public static final IApplicationProcessDataType RESPONSE_HEADERS_DATA =
            new ApplicationProcessDataType(RESPONSE_HEADERS_DATA_NAME, Map.class.getName());
    // Written only in the RestServiceInvocationException path, taken from that exception's status
    // code.
    public static final String STATUS_CODE_DATA_NAME = "lorvemex.service.StatusCode";
    public static final IApplicationProcessDataType STATUS_CODE_DATA =
            new ApplicationProcessDataType(STATUS_CODE_DATA_NAME, Integer.class.getName());

    // Unlike the other data types here, this one is built from the Class object rather than its
    // name.
    public static final  String IDENTITY_TOKEN_STORE_CLASS_DATA_NAME = "lorvemex.service.IdentityTokenStoreClassName";
    public static final IApplicationProcessDataType IDENTITY_TOKEN_STORE_DATA_CLASS_NAME_TYPE =
            new ApplicationProcessDataType(IDENTITY_TOKEN_STORE_CLASS_DATA_NAME, String.class);
    // Fallback token store class for OPEN_ID authentication when the identity token store input is
    // null or empty.
    public static final String IDENTITY_TOKEN_STORE_CLASS_NAME = "com.lorvemex.commonUI.authentication.IdentityTokenStore";

    // Returns SUCCESS only after invoke completes without a RestServiceInvocationException.
    // Handler-creation and class-loading failures return FAIL or throw UIProcessException,
    // depending on the branch. An outcome other than SUCCESS from endpoint resolution is returned
    // unchanged. Other runtime exceptions from the invoker or handlers propagate to the caller.
    @SuppressWarnings("unchecked")
    @Override
    public IApplicationProcessOutcome execute(IApplicationProcessData inputData, IApplicationProcessData outputData)
            throws UIProcessException, ApplicationProcessException {
        // May be null; it is passed to invoke unchanged and also steers the ENTITY_JSON and
        // JSON_CLASS handler choice through an IEntity check.
        Object requestObject = UIActionFunctions.getOptionalDataItem(inputData, CoreUIDataTypes.OBJECT_DATA);
        // Whole seconds; stays null unless supplied, in which case the invoker's own connect
        // timeout is left untouched.
        Integer connectTimeoutSecs = (Integer) UIActionFunctions.getOptionalDataItem(inputData, "lorvemex.coreUI.connectTimeoutSecs");

        // A supplied endpoint reference skips connected-process resolution entirely.
        IEndpointReference endpoint = (IEndpointReference) UIActionFunctions.getOptionalDataItem(inputData, CoreUIDataTypes.ENDPOINT_REFERENCE_DATA);
        if (endpoint == null) {
            // The resolver needs the view of the currently running process, so this path depends
            // on a UIProcessContext with a process runner being active.
            ResolveConnectedProcessEndpointReferenceAction resolveEndpointAction = new ResolveConnectedProcessEndpointReferenceAction();
            resolveEndpointAction.setView(UIProcessContext.getContext()
                    .getProcessRunner().getView());
            IApplicationProcessOutcome outcome = resolveEndpointAction.execute(inputData, outputData);
            // Any non-success outcome from resolution, such as a failure to find the connection,
            // ends this action with that same outcome before any invoker is used.
            if (! outcome.equals(CoreUIOutcomes.SUCCESS_OUTCOME)) {
                return outcome;
            }
            endpoint = (IEndpointReference) outputData.getData(CoreUIDataTypes.ENDPOINT_REFERENCE_DATA);
        }
        // Reached when resolution reported success but left no endpoint in the output data, or
        // when neither route produced one.
        if (endpoint == null) {
            throw new UIProcessException("ConfigurationError", "No endpoint was supplied, or could be resolved from the supplied inputs");
        }
        // Only IRestEndpoint references carry the authentication type, payload formats and
        // properties used below, so other endpoint kinds are rejected as configuration errors.
        if (! (endpoint instanceof IRestEndpoint)) {
            throw new UIProcessException("ConfigurationError", "Wrong endpoint type: " + endpoint.getClass().getName());
        }

        IRestEndpoint restEndpoint = (IRestEndpoint) endpoint;
        // A fresh invoker per execution means handlers configured here never leak into another
        // call.
        IRestServiceInvoker invoker = new DefaultRestServiceInvoker();
        Map<String, String> requestTransformParams = (Map<String, String>) UIActionFunctions.getOptionalDataItem(inputData, REQUEST_TRANSFORM_PARAMS_DATA);
        Map<String, String> responseTransformParams = (Map<String, String>) UIActionFunctions.getOptionalDataItem(inputData, RESPONSE_TRANSFORM_PARAMS_DATA);
        // Entries are put into the maps the endpoint returns, so an input key overwrites the
        // endpoint's existing value for that key. For example, endpoint params {a=1} plus input
        // {a=2, b=3} leave {a=2, b=3}.
        if(requestTransformParams != null && !requestTransformParams.isEmpty()){
            for(Entry<String, String> entry : requestTransformParams.entrySet()){
                restEndpoint.getRequestTransformerParams().put(entry.getKey(), entry.getValue());
            }
        }
        if(responseTransformParams != null && !responseTransformParams.isEmpty()){
            for(Entry<String, String> entry : responseTransformParams.entrySet()){
                restEndpoint.getResponseTransformerParams().put(entry.getKey(), entry.getValue());
            }
        }
        // An explicit authentication handler class name takes precedence; the endpoint's
        // authentication type is consulted only when this is null.
        String authenticationHandler = (String) UIActionFunctions.getOptionalDataItem(inputData, AUTHENTICATION_HANDLER_DATA);
        if (authenticationHandler != null) {
            try {
                // Any failure to load or instantiate the named class ends the action with FAIL
                // rather than an exception.
                IRestAuthenticationHandler handler = (IRestAuthenticationHandler) ClassFactory.createInstance(authenticationHandler);
                invoker.setAuthenticationHandler(handler);
            } catch (ClassNotFoundException | InstantiationException | IllegalAccessException e) {
                logger.log(1000, "Failed to invoke REST service", e);
                return CoreUIOutcomes.FAIL_OUTCOME;
            }
        } else if (restEndpoint.getAuthenticationType() != null) {
            // A null authentication type sets no handler at all, which matches NONE here.
            switch (restEndpoint.getAuthenticationType()) {
                case NONE:
                    break;
                // Besides installing the basic handler, this case rewrites endpoint credential
                // properties, which the basic handler presumably reads from the endpoint.
                case BASIC:
                    invoker.setAuthenticationHandler(new RestBasicAuthenticationHandler());
                    String locationId = (String) UIActionFunctions.getOptionalDataItem(inputData, CommonUIDataTypes.LOCATION_ID);
                    //Overwrite props with the user principal for the endpoint, if one is found
                    IUserPrincipal userPrincipal = WebServicesUtil.getUserPrincipalForEPR(restEndpoint,"",locationId);
                    // With no principal found for this endpoint and location, the endpoint's
                    // existing credential properties are used unchanged.
                    if(userPrincipal!=null){
                        // The username is always written from the principal; password and keystore
                        // properties follow only when the principal implements the matching
                        // interface, and both may apply to one principal.
                        restEndpoint.setProperty("lorvemex.auth.Username", userPrincipal.getUserId());

                        if(userPrincipal instanceof IUserPasswordPrincipal){
                            IUserPasswordPrincipal passwordPrincipal = (IUserPasswordPrincipal)userPrincipal;
                            restEndpoint.setProperty("lorvemex.auth.Password", passwordPrincipal.getPassword());
                        }
                        if(userPrincipal instanceof IUserPrincipleWithKeyStore){
                            IUserPrincipleWithKeyStore userPrincipleWithKeyStore = (IUserPrincipleWithKeyStore)userPrincipal;
                            restEndpoint.setProperty("lorvemex.auth.keystoreType", userPrincipleWithKeyStore.getKeyStoreType());
                            restEndpoint.setProperty("lorvemex.auth.keystore", userPrincipleWithKeyStore.getKeyStoreBase64());
                            restEndpoint.setProperty("lorvemex.auth.keystorePassword", userPrincipleWithKeyStore.getKeyStorePassword());
                        }
                    }
                    break;
                case X_API_KEY:
                    invoker.setAuthenticationHandler(new RestXApiKeyAuthenticationHandler());
                    break;
                case OAUTH_VERSION_1_OneLegged:
                	invoker.setAuthenticationHandler(new OAuthOneLeggedAuthenticationHandler());
                	break;
                // An OPEN_ID handler needs an identity token store before it is installed; the
                // store class is chosen by input or falls back to the default.
                case OPEN_ID:
                    OpenIdAuthenticationMessageHandler handler = new OpenIdAuthenticationMessageHandler();
                    String identityTokenStoreClassName = (String) UIActionFunctions.getOptionalDataItem(inputData,
                            IDENTITY_TOKEN_STORE_DATA_CLASS_NAME_TYPE);

                    // Null and empty names both fall back to IDENTITY_TOKEN_STORE_CLASS_NAME.
                    if (StringUtils.isEmpty(identityTokenStoreClassName)) {
                        identityTokenStoreClassName = IDENTITY_TOKEN_STORE_CLASS_NAME;
                    }
                    // The break sits inside the try and the catch returns, so this case can never
                    // fall through into the default branch.
                    try {
                        IIdentityTokenStore tokenStore = (IIdentityTokenStore) ClassFactory.createInstance(identityTokenStoreClassName);
                        handler.setStore(tokenStore);
                        invoker.setAuthenticationHandler(handler);
                        break;
                    } catch (InstantiationException | IllegalAccessException | ClassNotFoundException e) {
                        logger.log(1000, "Failed to invoke REST service. Failed to create identityTokenStore for the class name " + identityTokenStoreClassName, e);
                        return CoreUIOutcomes.FAIL_OUTCOME;
                    }
                // Any authentication type without a case here is a configuration error and aborts
                // the action with an exception, not a FAIL outcome.
                default:
                    throw new UIProcessException("ConfigurationError", "Unsupported authentication type: " + restEndpoint.getAuthenticationType());
            }
        }
        // Precedence is endpoint property first, then this input, then the payload-format default
        // chosen below.
        String messageHandler = (String) UIActionFunctions.getOptionalDataItem(inputData, MESSAGE_HANDLER_DATA);
        if(restEndpoint.getProperty(MESSAGE_HANDLER_DATA.getName()) != null){
        	messageHandler = restEndpoint.getProperty(MESSAGE_HANDLER_DATA.getName());
        }
        // An explicitly named handler replaces the whole payload-format switch; a class that is
        // not an IRestMessageHandler is caught as a ClassCastException and yields FAIL.
        if (messageHandler != null) {
            try {
                IRestMessageHandler handler = (IRestMessageHandler) ClassFactory.createInstance(messageHandler);
                invoker.setMessageHandler(handler);
            } catch (ClassCastException | ClassNotFoundException | InstantiationException | IllegalAccessException e) {
                logger.log(1000, "Failed to invoke REST service", e);
                return CoreUIOutcomes.FAIL_OUTCOME;
            }
        } else if (restEndpoint.getPayloadFormat() != null) {
            String responseObjectClassName = null;
            Class<?> responseObjectClass = null;
            // Formats without a case here, or reaching the empty default, leave the invoker's
            // message handler unset by this method.
            switch (restEndpoint.getPayloadFormat()) {
                // ENTITY_JSON with a non-entity request is sent and read raw; an IEntity request
                // falls through into JSON_CLASS handling.
                case ENTITY_JSON:
                    if(! (requestObject instanceof IEntity) || restEndpoint.getPayloadFormat() != RestPayloadFormat.ENTITY_JSON){
                        invoker.setMessageHandler(new RestRawMessageHandler());
                        break;
                    }
                    // An entity request is handled as for JSON_CLASS
                case JSON_CLASS:
                    // True for any entity request, and for every ENTITY_JSON request that reached
                    // here by fall-through. Non-entity JSON_CLASS requests take the branches
                    // further down instead.
                    if ((requestObject instanceof IEntity) || (restEndpoint.getPayloadFormat() == RestPayloadFormat.ENTITY_JSON)) {
                        // If there is no response object class defined, then a model object is to be returned.
                        responseObjectClassName = (String) UIActionFunctions.getOptionalDataItem(inputData,
                            RESPONSE_OBJECT_CLASS_NAME_DATA);
                        // Without a response class name, the response is handled as a model object
                        // through RestXmlToJsonMessageHandler.
                        if (responseObjectClassName == null) {
                            invoker.setMessageHandler(new RestXmlToJsonMessageHandler());
                        } else {
                            // A missing response class here throws UIProcessException, whereas the
                            // non-entity branch below returns FAIL for the same problem.
                            try {
                                responseObjectClass = Class.forName(responseObjectClassName);
                                
                                JsonSerializerUtil.Format jsonSerializerFormat = (JsonSerializerUtil.Format)UIActionFunctions.getOptionalDataItem(inputData,
                                    JSON_SERIALIZER_FORMAT_DATA);

                                RestJsonMessageHandler restJsonMessageHandler = null;
                                if (jsonSerializerFormat != null) {
                                    restJsonMessageHandler = new RestJsonMessageHandler((Class) responseObjectClass,jsonSerializerFormat);
                                } else {
                                    // With no serializer format, the handler instead gets an error
                                    // class, defaulting to ErrorDetails, for parsing error bodies;
                                    // with a format, no error class is passed.
                                    restJsonMessageHandler = new RestJsonMessageHandler((Class) responseObjectClass ,
                                    Class.forName((String) UIActionFunctions.getOptionalDataItem(inputData,
                                        RESPONSE_ERROR_CLASS_NAME_DATA, ErrorDetails.class.getName())));
                                }
                                invoker.setMessageHandler(restJsonMessageHandler );
                            } catch (ClassNotFoundException e) {
                                throw new UIProcessException(e, "ErrorRunningAction", "Unable to load class");
                            }
                        }
                    } else if (inputData.containsNotNullData(RESPONSE_OBJECT_CLASS_NAME_DATA)) {
                        // Non-entity JSON_CLASS requests get a typed JSON handler only when a
                        // response class name is present and non-null; both the response class and
                        // the error class must load, or the action returns FAIL.
                        try {
                            invoker.setMessageHandler(new RestJsonMessageHandler(
                                    Class.forName((String) UIActionFunctions.getOptionalDataItem(inputData,
                                    RESPONSE_OBJECT_CLASS_NAME_DATA)),
                                    Class.forName((String) UIActionFunctions.getOptionalDataItem(inputData,
                                    RESPONSE_ERROR_CLASS_NAME_DATA, ErrorDetails.class.getName()))));
                        } catch (ClassNotFoundException e) {
                            logger.log(1000, "Failed to invoke REST service. Response class not found.", e);
                            return CoreUIOutcomes.FAIL_OUTCOME;
                        }
                    } else {
                        // A non-entity JSON_CLASS request with no response class name falls back
                        // to raw handling.
                        invoker.setMessageHandler(new RestRawMessageHandler());
                    }
                    break;
                // Plain JSON always yields a RestJsonMessageHandler, typed when a response class
                // is named and untyped otherwise.
                case JSON:
                    try {
                        responseObjectClassName = (String) UIActionFunctions.getOptionalDataItem(inputData,
                            RESPONSE_OBJECT_CLASS_NAME_DATA);
                        // An empty name is treated like null, so the untyped handler with only an
                        // error class is built.
                        if (StringUtils.notEmpty(responseObjectClassName)) {
                            responseObjectClass = Class.forName(responseObjectClassName);
                        }
                        
                        RestJsonMessageHandler<?> restJsonMessageHandler = null;
                        if (responseObjectClass != null) {
                            JsonSerializerUtil.Format jsonSerializerFormat = (JsonSerializerUtil.Format)UIActionFunctions.getOptionalDataItem(inputData,
                                JSON_SERIALIZER_FORMAT_DATA);
                            if (jsonSerializerFormat != null) {
                                restJsonMessageHandler = new RestJsonMessageHandler(responseObjectClass,jsonSerializerFormat);
                            } else {
                                restJsonMessageHandler = new RestJsonMessageHandler(responseObjectClass);
                            }
                        } else {
                            
                            // The response type is null here, so only the error class, defaulting
                            // to ErrorDetails, is supplied to the handler.
                            restJsonMessageHandler = new RestJsonMessageHandler(
                                    null,
                                Class.forName((String) UIActionFunctions.getOptionalDataItem(inputData,
                                    RESPONSE_ERROR_CLASS_NAME_DATA, ErrorDetails.class.getName())));
                        }
                        invoker.setMessageHandler(restJsonMessageHandler);
                    } catch (ClassNotFoundException e) {
                        // The message names the response class input even when it was the error
                        // class that failed to load.
                        throw new UIProcessException(e, "ErrorRunningAction", "Unable to load class with name " + RESPONSE_OBJECT_CLASS_NAME_DATA_NAME + ": " + responseObjectClassName);
                    }
                    break;
                // Needs no inputs; the response type is left for the handler itself to infer.
                case JSON_CLASS_INFERRED:RestJsonInferredMessageHandler restJsonMessageHandler;
                    restJsonMessageHandler = new RestJsonInferredMessageHandler();
                    invoker.setMessageHandler(restJsonMessageHandler);
                    break;
                // Like the inferred JSON case, this handler takes no response class input.
                case JSON_QNAME:
                    RestQNameJsonInferredMessageHandler hanlder = new RestQNameJsonInferredMessageHandler();
                    invoker.setMessageHandler(hanlder);
                    break;
                // After setting the XML handler, control falls into the empty default and leaves
                // the switch.
                case XML:
                    invoker.setMessageHandler(new RestXmlMessageHandler());
                default:
                break;
            }
        } else {
            // With neither an explicit handler name nor a payload format, the response is handled
            // raw.
            invoker.setMessageHandler(new RestRawMessageHandler());
        }
        // Converts seconds to the invoker's milliseconds, for example 30 becomes 30000.
        if(connectTimeoutSecs !=null){
             invoker.setConnectTimeoutMilliseconds(connectTimeoutSecs*1000);
        }
        // Runs after the main message handler is chosen, so a request or response handler named
        // here is installed in addition to it. Either call may throw UIProcessException or
        // IllegalArgumentException, which are not turned into a FAIL outcome.
        setRestRequestMessageHandler(inputData, restEndpoint, invoker);
        setRestResponseMessageHandler(inputData, restEndpoint, invoker);
        // Both maps are optional and passed to invoke as-is, including when null.
        Map<String, String> params = (Map<String, String>) UIActionFunctions.getOptionalDataItem(inputData, PARAMETERS_DATA);
        Map<String, String> headers = (Map<String, String>) UIActionFunctions.getOptionalDataItem(inputData, HEADERS_DATA);
        try {
            // Only RestServiceInvocationException is turned into a FAIL outcome; any other
            // exception thrown by invoke leaves the method unhandled.
            Object responseObject = invoker.invoke(restEndpoint, requestObject,  params, headers);
            // Response headers are taken from the invoker after the call, which is another reason
            // the invoker is not shared between executions.
            if (invoker.getResponseHeaders() != null) {
                outputData.setData(RESPONSE_HEADERS_DATA, invoker.getResponseHeaders());
            }
            // Healthy status is recorded against the endpoint's monitoring tag only after invoke
            // returns without throwing.
            EndpointMonitor.logHealthyStatus(restEndpoint.getMonitoringTag());
            outputData.setData(CoreUIDataTypes.OBJECT_DATA, responseObject);
            return CoreUIOutcomes.SUCCESS_OUTCOME;
        } catch (RestServiceInvocationException e) {
            // The failure is recorded against the same monitoring tag before the error body is
            // examined.
            EndpointMonitor.logFailedStatus(restEndpoint.getMonitoringTag());
            String errorMessage = "Failed to invoke REST service";
            Object errorResponse = e.getResponse();

            // The exception is attached to an IErrorDetails body before it is published, so
            // downstream steps can reach the cause through the ErrorDetails output.
            if (errorResponse instanceof IErrorDetails) {
                ((IErrorDetails)errorResponse).setException(e);
                outputData.setData(ErrorDetails.ENTITY_DATA_TYPE, errorResponse);
            }
            // The Object output is overwritten even when the error body is null or not an
            // IErrorDetails.
            outputData.setData(CoreUIDataTypes.OBJECT_DATA, errorResponse );
            // The status code comes from the exception, so it is available only on this failure
            // path.
            outputData.setData(STATUS_CODE_DATA, e.getStatusCode());
            logger.log(1000, errorMessage, e);
            return CoreUIOutcomes.FAIL_OUTCOME;
        }
    }

    // Chooses the response handler: an explicit class name first (endpoint property over input),
    // then a default for the response payload format; with neither, no response handler is set. A
    // class that cannot be loaded or instantiated throws UIProcessException rather than returning
    // a FAIL outcome.
    private void setRestResponseMessageHandler(IApplicationProcessData inputData, IRestEndpoint restEndpoint,
            IRestServiceInvoker invoker) throws UIProcessException {
        
        String responseHanlderClassname = (String) UIActionFunctions.getOptionalDataItem(inputData,
                RESPONSE_MESSAGE_HANDLER_DATA);
        // The endpoint property overrides the input value even when the input is set.
        if(restEndpoint.getProperty(RESPONSE_MESSAGE_HANDLER_DATA_NAME) != null){
            responseHanlderClassname = restEndpoint.getProperty(RESPONSE_MESSAGE_HANDLER_DATA_NAME);
        }
        // An empty name is treated the same as a missing one and falls through to the
        // payload-format default.
        if (StringUtils.notEmpty(responseHanlderClassname)) {
            try {
                IRestResponseMessageHandler handler = (IRestResponseMessageHandler) ClassFactory.createInstance(responseHanlderClassname);
                invoker.setResponseMessageHandler(handler);
            } catch (ClassNotFoundException | InstantiationException | IllegalAccessException e) {
                logger.log(1000, "The request class could not be found for :" + responseHanlderClassname, e);
                // The message says "request class" although this is the response handler name;
                // callers see it as a UIProcessException carrying the cause.
                throw new UIProcessException(e, "The request class could not be found for the name :" + responseHanlderClassname);
            }

        } else if (restEndpoint.getResponsePayloadFormat() != null) {
            // Only called when the endpoint declares a response payload format, so the switch in
            // getDefaultResponseMessageHandler never sees null.
            invoker.setResponseMessageHandler(getDefaultResponseMessageHandler(restEndpoint, inputData));
        } 
    }

    // Mirrors setRestResponseMessageHandler for the request side: endpoint property over input,
    // then a default for the request payload format, otherwise nothing is set.
    private void setRestRequestMessageHandler(IApplicationProcessData inputData, IRestEndpoint restEndpoint,
            IRestServiceInvoker invoker) throws UIProcessException {
        
        String requestHanlderClassname = (String) UIActionFunctions.getOptionalDataItem(inputData,
                REQUEST_MESSAGE_HANDLER_DATA);
        // Same precedence as for the response handler: a non-null endpoint property replaces the
        // input value.
        if(restEndpoint.getProperty(REQUEST_MESSAGE_HANDLER_DATA_NAME) != null){
            requestHanlderClassname = restEndpoint.getProperty(REQUEST_MESSAGE_HANDLER_DATA_NAME);
        }
        if (StringUtils.notEmpty(requestHanlderClassname)) {
            try {
                IRestRequestMessageHandler handler = (IRestRequestMessageHandler) ClassFactory.createInstance(requestHanlderClassname);
                invoker.setRequestMessageHandler(handler);
            } catch (ClassNotFoundException | InstantiationException | IllegalAccessException e) {
                logger.log(1000, "The request class could not be found for :" + requestHanlderClassname, e);
                // Load or instantiation failures become a UIProcessException that propagates out
                // of execute.
                throw new UIProcessException(e, "The request class could not be found for the name :" + requestHanlderClassname);
            }

        } else if (restEndpoint.getRequestPayloadFormat() != null) {
            invoker.setRequestMessageHandler(getDefaultRequestMessageHandler(restEndpoint));
        } 
    }

    // Maps each request payload format to a handler. ENTITY_JSON and JSON_CLASS share the
    // XML-to-JSON handler; JSON and JSON_QNAME share the QName inferred handler; ZIP sends a file.
    private IRestRequestMessageHandler getDefaultRequestMessageHandler(IRestEndpoint restEndpoint) {
        switch (restEndpoint.getRequestPayloadFormat()) {
            case ENTITY_JSON:
            case JSON_CLASS:
                return new RestXmlToJsonMessageHandler();
            case JSON:
            case JSON_QNAME:
                return new RestQNameJsonInferredMessageHandler();
            case JSON_CLASS_INFERRED:
                return new RestJsonInferredMessageHandler();
            case XML:
                return new RestXmlMessageHandler();
            case ZIP:
                return new RestFileRequestMessageHandler();
           // A request body format cannot be guessed from a response content type, so this throws
           // an unchecked IllegalArgumentException that leaves execute uncaught.
           case CONTENT_TYPE_INFERRED:
                throw new IllegalArgumentException("Request payload format cannot be inferred");
            // Any format without a case above, such as CSV, is sent raw.
            default:
                return new RestRawMessageHandler();

        }
    }

    // Maps each response payload format to a response handler. Only ENTITY_JSON and JSON_CLASS
    // read inputs: the response class name and the serializer format. Here plain JSON gets the
    // QName inferred handler rather than the typed handler the main payload switch in execute
    // builds.
    private IRestResponseMessageHandler getDefaultResponseMessageHandler(IRestEndpoint restEndpoint, IApplicationProcessData inputData) throws UIProcessException {
        switch (restEndpoint.getResponsePayloadFormat()) {
            case ENTITY_JSON:
            case JSON_CLASS:
                String responseObjectClassName = (String) UIActionFunctions.getOptionalDataItem(inputData,
                    RESPONSE_OBJECT_CLASS_NAME_DATA);
                // Without a response class name, the response is treated as a model object, as in
                // execute.
                if (responseObjectClassName == null) {
                    return new RestXmlToJsonMessageHandler();
                } else {
                    try {
                        Class responseObjectClass = Class.forName(responseObjectClassName);

                        JsonSerializerUtil.Format jsonSerializerFormat = (JsonSerializerUtil.Format) UIActionFunctions.getOptionalDataItem(inputData,
                            JSON_SERIALIZER_FORMAT_DATA);
                        if (jsonSerializerFormat != null) {
                            return new RestJsonMessageHandler(responseObjectClass, jsonSerializerFormat);
                        } else {
                            // Unlike the main switch in execute, no error class is passed when the
                            // serializer format is absent.
                            return new RestJsonMessageHandler((Class) responseObjectClass);
                        }

                    } catch (ClassNotFoundException e) {
                        throw new UIProcessException(e, "ErrorRunningAction", "Unable to load class with name " + RESPONSE_OBJECT_CLASS_NAME_DATA_NAME + ": " + responseObjectClassName);
                    }
                }
            // JSON and JSON_QNAME share one handler.
            case JSON:
            case JSON_QNAME:
                return new RestQNameJsonInferredMessageHandler();
            case JSON_CLASS_INFERRED:
                return new RestJsonInferredMessageHandler();
            case XML:
                return new RestXmlMessageHandler();
            // ZIP is allowed as a request format but rejected for responses with an unchecked
            // exception.
            case ZIP:
                throw new IllegalArgumentException("Response format type is not supported");
            // Picks the parser from the response content type at run time, the only format
            // resolved that late.
            case CONTENT_TYPE_INFERRED:
                return new ContentTypeInferredResponseMessageHandler();
            case CSV:
                return new RestTextMessageHandler();
           
            // Any remaining format falls back to raw handling of the response.
            default:
                return new RestRawMessageHandler();
        }
    }
}
