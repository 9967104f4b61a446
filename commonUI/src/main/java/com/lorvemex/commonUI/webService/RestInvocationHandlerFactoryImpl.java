/*
 * Chooses REST authentication and message handlers for an endpoint. The general handler follows
 * the endpoint's payload format, the request handler its request payload format, the response
 * handler its response payload format, and the authentication handler its authentication type. For
 * the JSON-based formats the input data is also consulted. An optional fully qualified response
 * class name is loaded with Class.forName to build a class-bound RestJsonMessageHandler. An
 * optional serializer format selects that handler's two-argument constructor. An unloadable class
 * name becomes a UIProcessException wrapping the ClassNotFoundException.
 */
package com.lorvemex.commonUI.webService;

import com.lorvemex.commonUI.webService.rest.ContentTypeInferredResponseMessageHandler;
import com.lorvemex.core.application.process.ApplicationProcessDataType;
import com.lorvemex.core.application.process.ApplicationProcessException;
import com.lorvemex.core.application.process.IApplicationProcessData;
import com.lorvemex.core.application.process.IApplicationProcessDataType;
import com.lorvemex.core.authentication.OpenIdAuthenticationMessageHandler;
import com.lorvemex.core.entities.IEntity;
import com.lorvemex.core.json.rest.RestJsonInferredMessageHandler;
import com.lorvemex.core.json.rest.RestJsonMessageHandler;
import com.lorvemex.core.json.rest.RestJsonRequestMessageHandler;
import com.lorvemex.core.json.rest.RestQNameJsonInferredMessageHandler;
import com.lorvemex.core.json.serializer.JsonSerializerUtil;
import com.lorvemex.core.utilities.StringUtils;
import com.lorvemex.core.webService.epr.HttpAuthenticationType;
import com.lorvemex.core.webService.epr.IRestEndpoint;
import com.lorvemex.core.webService.epr.RestPayloadFormat;
import com.lorvemex.core.webService.rest.IRestAuthenticationHandler;
import com.lorvemex.core.webService.rest.IRestInvocationHandlerFactory;
import com.lorvemex.core.webService.rest.IRestMessageHandler;
import com.lorvemex.core.webService.rest.IRestRequestMessageHandler;
import com.lorvemex.core.webService.rest.IRestResponseMessageHandler;
import com.lorvemex.core.webService.rest.OAuthOneLeggedAuthenticationHandler;
import com.lorvemex.core.webService.rest.RestBasicAuthenticationHandler;
import com.lorvemex.core.webService.rest.RestFileRequestMessageHandler;
import com.lorvemex.core.webService.rest.RestRawMessageHandler;
import com.lorvemex.core.webService.rest.RestTextMessageHandler;
import com.lorvemex.core.webService.rest.RestXApiKeyAuthenticationHandler;
import com.lorvemex.core.webService.rest.RestXmlMessageHandler;
import com.lorvemex.core.webService.rest.RestXmlToJsonMessageHandler;
import com.lorvemex.coreUI.actions.UIActionFunctions;
import com.lorvemex.coreUI.processes.CoreUIDataTypes;
import com.lorvemex.coreUI.processes.UIProcessException;

public class RestInvocationHandlerFactoryImpl implements IRestInvocationHandlerFactory {

    /**
     * Key for the fully qualified name of the class that JSON responses are bound to; the handlers
     * read it as a String and pass it to Class.forName.
     */
    public static final String RESPONSE_OBJECT_CLASS_NAME_DATA_NAME = "lorvemex.service.ResponseObjectClassName";
    public static final IApplicationProcessDataType RESPONSE_OBJECT_CLASS_NAME_DATA = new ApplicationProcessDataType(
            RESPONSE_OBJECT_CLASS_NAME_DATA_NAME, String.class.getName());
    /**
     * Key for an optional serializer format; the handlers read it back as a
     * JsonSerializerUtil.Format. When it is absent, they use the single-argument
     * RestJsonMessageHandler constructor.
     */
    public static final String JSON_SERIALIZER_FORMAT_DATA_NAME = "lorvemex.service.JsonSerializerFormat";
    public static final IApplicationProcessDataType JSON_SERIALIZER_FORMAT_DATA = 
            new ApplicationProcessDataType(JSON_SERIALIZER_FORMAT_DATA_NAME, String.class.getName());
    
    public IRestAuthenticationHandler getRestAuthenticationHandler(IRestEndpoint restEndpoint)
        throws ApplicationProcessException {
        // Delegates on the endpoint's authentication type, so a null type and NONE both come back
        // as null.
        return getAuthenticationHandler(restEndpoint.getAuthenticationType());
    }

    public IRestMessageHandler getRestMessageHandler(
            IRestEndpoint restEndpoint, IApplicationProcessData inputData) 
        throws UIProcessException {
        IRestMessageHandler restMessageHandler = null;
        // Switches on getPayloadFormat, not on the request or response format. Any format without
        // a case here, such as CSV, ZIP or CONTENT_TYPE_INFERRED, ends in a "ConfigurationError"
        // UIProcessException.
        switch (restEndpoint.getPayloadFormat()) {
            case ENTITY_JSON:
                restMessageHandler = getRestMessageHandlerForEntityJson(restEndpoint, inputData);
                break;
            case JSON_CLASS:
                restMessageHandler = getRestMessageHandlerForJsonClass(restEndpoint, inputData);
                break;
            case JSON:
                // JSON looks only at the input data, never at the request object or the endpoint.
                restMessageHandler = getRestMessageHandlerForJson(inputData);
                break;
            case JSON_CLASS_INFERRED:
                restMessageHandler = new RestJsonInferredMessageHandler();
                break;
            case JSON_QNAME:
                restMessageHandler = new RestQNameJsonInferredMessageHandler();
                break;
            case XML:
                restMessageHandler = new RestXmlMessageHandler();
                break;
            default:
                throw new UIProcessException("ConfigurationError", 
                        "Unsupported payload format type: " + restEndpoint.getPayloadFormat());
        }
        return restMessageHandler;
    }

    /**
     * For ENTITY_JSON requests without actual entities
     */
    private IRestMessageHandler getRestMessageHandlerForEntityJson(IRestEndpoint restEndpoint,
            IApplicationProcessData inputData) throws UIProcessException {
        
        // Absent request data reads as null, and null is not an IEntity, so ENTITY_JSON with no
        // entity to send gets the raw handler.
        Object requestObject = UIActionFunctions
                .getOptionalDataItem(inputData, CoreUIDataTypes.OBJECT_DATA);
        if (!(requestObject instanceof IEntity)) {
            return new RestRawMessageHandler();
        }
        
        // Only an entity request gets here. In the shared method it then skips the non-entity
        // branch and is decided by the response class name alone.
        return getRestMessageHandlerForJsonClass(restEndpoint, inputData);
    }
    
    private IRestMessageHandler getRestMessageHandlerForJsonClass(IRestEndpoint restEndpoint, 
            IApplicationProcessData inputData) throws UIProcessException {
        
        Object requestObject = UIActionFunctions
                .getOptionalDataItem(inputData, CoreUIDataTypes.OBJECT_DATA);
        
        // Read up front so that an entity request with no class name can be sent straight to the
        // XML-to-JSON handler.
        String responseObjectClassName = (String) UIActionFunctions
                .getOptionalDataItem(inputData, RESPONSE_OBJECT_CLASS_NAME_DATA);
        // With no response class name given, an entity JSON payload is converted from XML and not
        // bound to a class.
        if (responseObjectClassName == null && requestObject instanceof IEntity) {
            return new RestXmlToJsonMessageHandler();
        }
        
        // support both a defined response object class name with JsonSerializerUtils
        // and a redefined response class as an alternative to JsonSerializerUtils
        if (!(requestObject instanceof IEntity)
                && (restEndpoint.getPayloadFormat() != RestPayloadFormat.ENTITY_JSON)) {
            if (inputData.containsNotNullData(RESPONSE_OBJECT_CLASS_NAME_DATA)) {
                try {
                    responseObjectClassName = (String) UIActionFunctions
                            .getOptionalDataItem(inputData, RESPONSE_OBJECT_CLASS_NAME_DATA);
                    // This branch ignores JSON_SERIALIZER_FORMAT_DATA, unlike the entity path
                    // below, so the handler always uses its default format here.
                    return new RestJsonMessageHandler(Class.forName(responseObjectClassName));
                }
                catch (ClassNotFoundException exception) {
                    throw new UIProcessException(exception, "ErrorRunningAction",
                            "Unable to load class with name " 
                            + "lorvemex.service.ResponseObjectClassName: " + responseObjectClassName);
                }
            }
            else {
                return new RestRawMessageHandler();
            }
        }
        
        // Reached by entity requests that carry a class name. For example, a name naming a
        // loadable class with no serializer format gives RestJsonMessageHandler bound to that
        // class.
        responseObjectClassName = (String) UIActionFunctions.getOptionalDataItem(
                inputData, RESPONSE_OBJECT_CLASS_NAME_DATA);
        if (responseObjectClassName == null) {
            return new RestXmlToJsonMessageHandler();
        }
        try {
            // A name that cannot be loaded raises ClassNotFoundException, reported below with the
            // offending name.
            Class<?> responseObjectClass = Class.forName(responseObjectClassName);
            RestJsonMessageHandler restJsonMessageHandler;
            JsonSerializerUtil.Format jsonSerializerFormat = 
                    (JsonSerializerUtil.Format) UIActionFunctions
                            .getOptionalDataItem(inputData, JSON_SERIALIZER_FORMAT_DATA);
            if (jsonSerializerFormat != null) {
                restJsonMessageHandler = 
                        new RestJsonMessageHandler(responseObjectClass, jsonSerializerFormat);
            } else {
                restJsonMessageHandler = new RestJsonMessageHandler(responseObjectClass);
            }
            return restJsonMessageHandler;
        }
        catch (ClassNotFoundException exception) {
            throw new UIProcessException(exception, "ErrorRunningAction",
                    "Unable to load class with name " 
                    + "lorvemex.service.ResponseObjectClassName: " + responseObjectClassName);
        }
    }
    
    private IRestMessageHandler getRestMessageHandlerForJson(
            IApplicationProcessData inputData) throws UIProcessException {
        String responseObjectClassName = (String) UIActionFunctions
                .getOptionalDataItem(inputData, RESPONSE_OBJECT_CLASS_NAME_DATA);
        try {
            Class<?> responseObjectClass = null;
            // Only a name accepted by StringUtils.notEmpty is loaded. Otherwise no class is bound
            // and the no-argument handler is built, unlike the entity and class paths, which fall
            // back to XML-to-JSON.
            if (StringUtils.notEmpty(responseObjectClassName)) {
                responseObjectClass = Class.forName(responseObjectClassName);
            }
            RestJsonMessageHandler<?> restJsonMessageHandler = null;
            if (responseObjectClass != null) {
                JsonSerializerUtil.Format jsonSerializerFormat = 
                        (JsonSerializerUtil.Format) UIActionFunctions
                            .getOptionalDataItem(inputData, JSON_SERIALIZER_FORMAT_DATA);
                if (jsonSerializerFormat != null) {
                    restJsonMessageHandler = 
                            new RestJsonMessageHandler(responseObjectClass, jsonSerializerFormat);
                } else {
                    restJsonMessageHandler = new RestJsonMessageHandler(responseObjectClass);
                }
            }
            else {
                restJsonMessageHandler = new RestJsonMessageHandler();
            }
            return restJsonMessageHandler;
        }
        catch (ClassNotFoundException exception) {
            throw new UIProcessException(exception, "ErrorRunningAction",
                    "Unable to load class with name " 
                    + "lorvemex.service.ResponseObjectClassName: " + responseObjectClassName);
        }
    }

    public IRestRequestMessageHandler getRestRequestMessageHandler(IRestEndpoint restEndpoint) {
        IRestRequestMessageHandler restRequestMessageHandler = null;
        // All three JSON formats share one request handler, because class binding matters only for
        // responses. Formats without a case, such as CSV, fall to the raw handler.
        switch (restEndpoint.getRequestPayloadFormat()) {
            case ENTITY_JSON:
            case JSON_CLASS:
            case JSON:
                restRequestMessageHandler = new RestJsonRequestMessageHandler();
                break;
            case JSON_CLASS_INFERRED:
                restRequestMessageHandler = new RestJsonInferredMessageHandler();
                break;
            case JSON_QNAME:
                restRequestMessageHandler = new RestQNameJsonInferredMessageHandler();
                break;
            case XML:
                restRequestMessageHandler = new RestXmlMessageHandler();
                break;
            case ZIP:
                restRequestMessageHandler = new RestFileRequestMessageHandler();
                break;
            case CONTENT_TYPE_INFERRED:
                // This is an unchecked IllegalArgumentException rather than a UIProcessException,
                // so the method needs no throws clause for it.
                throw new IllegalArgumentException("Request payload format cannot be inferred");
            default:
                restRequestMessageHandler = new RestRawMessageHandler();
                break;
        }
        return restRequestMessageHandler; 
    }

    public IRestResponseMessageHandler getRestResponseMessageHandler(
            IRestEndpoint restEndpoint, IApplicationProcessData inputData) 
            throws UIProcessException {
        IRestResponseMessageHandler restResponseMessageHandler = null;
        // Switches on the response payload format. Here plain JSON maps to the QName-inferred
        // handler, whereas getRestMessageHandler gives JSON a RestJsonMessageHandler.
        switch (restEndpoint.getResponsePayloadFormat()) {
            case ENTITY_JSON:
            case JSON_CLASS:
                // ENTITY_JSON and JSON_CLASS both decide by the response class name alone, with no
                // check on the request object.
                restResponseMessageHandler = getRestResponseMessageHandlerForJson(inputData);
                break;
            case JSON:
            case JSON_QNAME:
                restResponseMessageHandler = new RestQNameJsonInferredMessageHandler();
                break;
            case JSON_CLASS_INFERRED:
                restResponseMessageHandler = new RestJsonInferredMessageHandler();
                break;
            case XML:
                restResponseMessageHandler = new RestXmlMessageHandler();
                break;
            case CSV:
                restResponseMessageHandler = new RestTextMessageHandler();
                break;
            case ZIP:
                // ZIP is accepted for requests but rejected for responses with an unchecked
                // exception.
                throw new IllegalArgumentException("Response format type is not supported");
            case CONTENT_TYPE_INFERRED:
                restResponseMessageHandler = new ContentTypeInferredResponseMessageHandler();
                break;
            default:
                restResponseMessageHandler = new RestRawMessageHandler();
                break;
        }
        return restResponseMessageHandler;
    }

    public IRestAuthenticationHandler getAuthenticationHandler(HttpAuthenticationType type)
            throws ApplicationProcessException {
        // Returns before the switch, because switching on a null enum would throw
        // NullPointerException. Callers therefore get null for a missing type as well as for NONE.
        if (type == null) {
            return null;
        }
        IRestAuthenticationHandler restAuthenticationHandler = null;
        switch (type) {
            case NONE:
                restAuthenticationHandler = null;
                break;
            case OAUTH_VERSION_1_OneLegged:
                restAuthenticationHandler = new OAuthOneLeggedAuthenticationHandler();
                break;
            case BASIC:
                restAuthenticationHandler = new RestBasicAuthenticationHandler();
                break;
            case X_API_KEY:
                restAuthenticationHandler = new RestXApiKeyAuthenticationHandler();
                break;
            case OPEN_ID:
                restAuthenticationHandler = new OpenIdAuthenticationMessageHandler();
                break;
            default:
                // Only a type without a case here can reach this branch, and it is reported as a
                // configuration error naming the type.
                throw new UIProcessException("ConfigurationError", 
                        "Unsupported authentication type: " + type);
        }
        return restAuthenticationHandler;
    }

    /**
     * The handlers are built with the raw RestJsonMessageHandler type, hence the suppression.
     * Callers assign the result to an IRestResponseMessageHandler variable without a cast.
     */
    @SuppressWarnings("rawtypes")
    private IRestMessageHandler getRestResponseMessageHandlerForJson(IApplicationProcessData inputData)
            throws UIProcessException {
        
        String responseObjectClassName = (String) UIActionFunctions
                .getOptionalDataItem(inputData, RESPONSE_OBJECT_CLASS_NAME_DATA);
        // With no class name the response is converted from XML to JSON. An empty string is not
        // treated as absent here and goes to Class.forName.
        if (responseObjectClassName == null) {
            return new RestXmlToJsonMessageHandler();
        }
        try {
            Class<?> responseObjectClass = Class.forName(responseObjectClassName);
            JsonSerializerUtil.Format jsonSerializerFormat = 
                    (JsonSerializerUtil.Format) UIActionFunctions
                            .getOptionalDataItem(inputData, JSON_SERIALIZER_FORMAT_DATA);
            // A stored format picks the two-argument constructor; otherwise the class-only
            // constructor is used.
            if (jsonSerializerFormat != null) {
                return 
                        new RestJsonMessageHandler(responseObjectClass, jsonSerializerFormat);
            } else {
                return new RestJsonMessageHandler(responseObjectClass);
            }
        }
        catch (ClassNotFoundException exception) {
            throw new UIProcessException(exception, "ErrorRunningAction",
                    "Unable to load class with name " 
                    + "lorvemex.service.ResponseObjectClassName: " + responseObjectClassName);
        }
    }

}
