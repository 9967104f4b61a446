/*
 * Calls a wrapped web service operation through InvokeWrappedWebServiceWithConnectionAction and
 * returns its XML response element. invokeProxiedService first builds a WebServiceView and a
 * UIProcessRunner and opens a UIProcessContext for them. It then fills the input data from
 * setupInputData with connection settings from PropertyRegistry, the operation name and the
 * request element, and runs the action. A successful outcome must carry an OMElement under
 * OBJECT_DATA. Every failure path ends in an exception, and the context is cleared on every exit.
 */
package com.lorvemex.commonUI.webService;

import com.lorvemex.commonUI.webService.processes.InvokeWrappedWebServiceAction;
import com.lorvemex.commonUI.webService.processes.InvokeWrappedWebServiceWithConnectionAction;
import com.lorvemex.core.application.process.ApplicationProcessData;
import com.lorvemex.core.application.process.ApplicationProcessException;
import com.lorvemex.core.application.process.IApplicationProcessData;
import com.lorvemex.core.application.process.IApplicationProcessOutcome;
import com.lorvemex.core.services.ServiceException;
import com.lorvemex.core.signOn.PrivilegeManager;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.core.utilities.PropertyRegistry;
import com.lorvemex.core.utilities.XMLException;
import com.lorvemex.coreUI.actions.UIActionFunctions;
import com.lorvemex.coreUI.processConnections.actions.ResolveConnectionProviderAction;
import com.lorvemex.coreUI.processes.CoreUIDataTypes;
import com.lorvemex.coreUI.processes.CoreUIOutcomes;
import com.lorvemex.coreUI.processes.IUIProcessRunner;
import com.lorvemex.coreUI.processes.LocalizedUIProcessException;
import com.lorvemex.coreUI.processes.UIProcessContext;
import com.lorvemex.coreUI.processes.UIProcessException;
import com.lorvemex.coreUI.processes.UIProcessRunner;
import com.lorvemex.coreUI.processes.service.BaseConfiguredProcessService;
import com.lorvemex.coreUI.views.IProcessView;
import com.lorvemex.coreUI.views.WebServiceView;

import org.apache.axiom.om.OMElement;
import org.apache.axiom.om.impl.jaxp.OMResult;

/**
 * Provides behaviour common to service implementations whose responsibility is
 * to invoke a wrapped web service and conditionally transform the response data
 * prior to responding to a system-internal web service caller.
 * 
 */
public abstract class BaseWebServiceProxyService extends
		BaseConfiguredProcessService {
	
	private static final Logger logger = Logger.getLogger( BaseWebServiceProxyService.class );	

    /**
	 * Invokes the proxied service with common response handling.
	 * 
	 * @param aWebServiceOperationName
	 *            the wrapped service operation name.
	 * @param anOmElement
	 *            the service Wrapped Document of the web service.
	 * @throws XMLException
	 *             if any problems occur reading XML
	 * @return the OMElement result of the proxied service.
	 */
	protected OMElement invokeProxiedService( String aWebServiceOperationName,
			OMElement anOmElement ) throws XMLException {

		// The view is made first because the runner is built around it; the runner is then handed
		// back to the view once the context exists, so each holds the other.
		IProcessView webServiceView = new WebServiceView();		
		final IUIProcessRunner runner = new UIProcessRunner(webServiceView);
		
		// Everything after the context is opened sits in this try, so the finally block can clear
		// it whether the call returns, fails or throws.
		try {

			// initialise servlet context
			UIProcessContext.makeContext( runner, PrivilegeManager.getInstance() );

			webServiceView.setProcessRunner(runner);
			
			// call services
			IApplicationProcessData inputData = setupInputData( aWebServiceOperationName );
			// The device id and device type from PropertyRegistry go in as the client and host
			// ids. The connections definition id goes in with them, for the action to resolve the
			// connection.
			inputData
					.setData( CoreUIDataTypes.CONNECTED_PROCESS_CLIENT_ID_DATA,
							PropertyRegistry.getServiceDeviceId() );
			inputData.setData(
					CoreUIDataTypes.CONNECTED_PROCESS_HOST_ID_DATA,
					PropertyRegistry.getServiceDeviceType() );
			inputData
					.setData(
							CoreUIDataTypes.PROCESS_CONNECTIONS_DEFINITION_ID_DATA,
							PropertyRegistry
									.getProcessConnectionsDefinitionId() );
			// Both ignore flags are FALSE, which lets ResolveConnectionProviderAction treat an
			// undefined connection link or point as not ignorable.
			inputData.setData(
					ResolveConnectionProviderAction.IGNORE_UNDEFINED_CONNECTION_LINK_DATA,
					Boolean.FALSE );
			inputData.setData(
					ResolveConnectionProviderAction.IGNORE_UNDEFINED_CONNECTION_POINT_DATA,
					Boolean.FALSE );
			// WRAPPED_DATA is TRUE because anOmElement is the service's wrapped document, and the
			// operation name travels beside it.
			inputData.setData( InvokeWrappedWebServiceAction.WRAPPED_DATA,
					Boolean.TRUE );
			inputData.setData(
					InvokeWrappedWebServiceAction.WEB_SERVICE_OPERATION_NAME_DATA,
					aWebServiceOperationName );
			// The request element goes in under OBJECT_DATA, and the response is read back from
			// the same key in outputData.
			inputData.setData( CoreUIDataTypes.OBJECT_DATA, anOmElement );

			IApplicationProcessData outputData = new ApplicationProcessData();

			// The action is executed directly with a fresh output container, and its outcome
			// object is compared against the success outcome.
			InvokeWrappedWebServiceWithConnectionAction aWebServiceAction = new InvokeWrappedWebServiceWithConnectionAction();
			IApplicationProcessOutcome outcome = aWebServiceAction.execute(
					inputData, outputData );

			// Any outcome other than SUCCESS_OUTCOME is logged and raised as a ServiceException
			// with code "ServiceCallFailed" and the operation name in the message.
			if ( !CoreUIOutcomes.SUCCESS_OUTCOME.equals( outcome ) ) {
				logger.log( 1000, "Failure calling proxied service for operation: " + aWebServiceOperationName);
				throw new ServiceException( "ServiceCallFailed",
						"Failure calling proxied service for operation: "
								+ aWebServiceOperationName );
			}

			// The optional read gives null when the action stored nothing, and null skips both
			// branches below.
			Object result = UIActionFunctions.getOptionalDataItem( outputData,
					CoreUIDataTypes.OBJECT_DATA );		
			if (result instanceof OMElement) {
				return (OMElement) result;
			}
			else if (result!=null){
				StringBuilder anErrorMessage = new StringBuilder();
				anErrorMessage.append( "Result object is the wrong type." );
				anErrorMessage.append( " Actual Type: " ).append( result.getClass().getName() ).append( "; " );
				anErrorMessage.append( " Expected Type: " ).append( OMResult.class.getName() ).append( "; " );
				logger.log( 1000, anErrorMessage.toString() );
			}
		}
		catch ( LocalizedUIProcessException exception ) {
			logger.log( 1000, "Exception while preparing response",exception );
			// An XMLException cause is rethrown as is, so callers receive the method's declared
			// checked exception. Any other cause is wrapped in a ServiceException.
			if (exception.getCause() instanceof XMLException){
				throw (XMLException) exception.getCause();
			}
			throw new ServiceException( "ServiceCallFailed",
					"Exception while preparing response", exception );
		}
		catch ( UIProcessException exception ) {
			logger.log( 1000, "Exception while preparing response",exception );
			throw new ServiceException( "ServiceCallFailed",
					"Exception while preparing response", exception );
		}
		catch ( ApplicationProcessException exception ) {
			logger.log( 1000, "Exception while preparing response",exception );
			throw new ServiceException( "ServiceCallFailed",
					"Exception while preparing response", exception );
		}
		finally {
			// Runs on return and on every throw, so no UIProcessContext stays open after the call.
			UIProcessContext.clearContext();
		}
		// Reached only when the action succeeded but left no OMElement, either because the result
		// was null or because it had the wrong type.
		throw new ServiceException( "ServiceCallFailed",
				"Exception while preparing response" );
	}

}
