/*
 * Builds an error-details entity from optional process inputs and publishes it as this action's
 * single output. execute reads six optional items and obtains a fresh details object from the
 * entity factory. It records the message base and id, then resolves the message text from a
 * supplied message or from a localized resource bundle, evaluating expressions against the input
 * data. When non-empty application data or an exception is supplied, it copies the
 * XML-serializable items, plus the exception as an IException, into a new XML process data set
 * attached to the details. The outcome is Success unless entity creation or an input lookup
 * throws.
 */
package com.lorvemex.commonUI.actions;

import com.lorvemex.core.application.process.ApplicationProcessException;
import com.lorvemex.core.application.process.CoreDataTypes;
import com.lorvemex.core.application.process.ErrorDetails;
import com.lorvemex.core.application.process.IApplicationProcessData;
import com.lorvemex.core.application.process.IApplicationProcessDataType;
import com.lorvemex.core.application.process.IApplicationProcessOutcome;
import com.lorvemex.core.application.process.IErrorDetails;
import com.lorvemex.core.application.process.IXMLApplicationProcessData;
import com.lorvemex.core.application.process.XMLApplicationProcessData;
import com.lorvemex.core.el.ApplicationProcessELEvaluator;
import com.lorvemex.core.factories.EntityFactory;
import com.lorvemex.core.factories.UnknownEntityException;
import com.lorvemex.core.localisation.MessageResources;
import com.lorvemex.core.utilities.IException;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.core.utilities.StringUtils;
import com.lorvemex.core.utilities.XMLBindingUtils;
import com.lorvemex.core.utilities.XMLException;
import com.lorvemex.coreUI.actions.IUIAction;
import com.lorvemex.coreUI.actions.UIActionFunctions;
import com.lorvemex.coreUI.actions.UIBuiltInAction;
import com.lorvemex.coreUI.annotations.Input;
import com.lorvemex.coreUI.annotations.Inputs;
import com.lorvemex.coreUI.annotations.Outcomes;
import com.lorvemex.coreUI.annotations.Output;
import com.lorvemex.coreUI.annotations.Outputs;
import com.lorvemex.coreUI.processes.CoreUIDataTypes;
import com.lorvemex.coreUI.processes.CoreUIOutcomes;
import com.lorvemex.coreUI.processes.UIProcessException;

import java.util.Iterator;
import java.util.Locale;
import java.util.MissingResourceException;

/**
 * A UI Action to create the Error Details.
 * 
 */
@Inputs( { 
	// execute reads each of these through getOptionalDataItem, so an absent item is handled as
	// null, or as the fallback locale, rather than stopping the action.
	@Input( name = "Exception",
			type = Throwable.class ),
	@Input( name = "lorvemex.coreUI.MessageBasename",
			type = String.class ),
	@Input( name = "lorvemex.coreUI.MessageId",
			type = String.class ),
	@Input( name = "lorvemex.coreUI.Message",
			type = String.class ),
	@Input( name = "lorvemex.coreUI.ApplicationProcessData",
			type = IApplicationProcessData.class ),
	@Input( name = "lorvemex.coreUI.MessageLocale",
			type = Locale.class )
} )
@Outputs( @Output( name = "lorvemex.core.ErrorDetails",
				   type = IErrorDetails.class ) )
@Outcomes( { "Success" } )
public class CreateErrorDetailsAction 
	extends UIBuiltInAction 
	implements IUIAction 
{
	/** Serial version UID */
	private static final long serialVersionUID = 1L;
	
	// Used only for non-fatal problems: a missing bundle or key is logged at level 300 and an
	// unserializable data item at level 800.
	private static final Logger logger =
		Logger.getLogger( CreateErrorDetailsAction.class );

	/**
	 * @see com.lorvemex.coreUI.actions.IUIAction#execute( com.lorvemex.core.application.process.IApplicationProcessData, 
	 * 													   com.lorvemex.core.application.process.IApplicationProcessData )
	 */
	public IApplicationProcessOutcome execute( IApplicationProcessData inputData,
											   IApplicationProcessData outputData )
		throws UIProcessException,
			   ApplicationProcessException
	{
		// Get the inputs
		IApplicationProcessData appData = (IApplicationProcessData)
			UIActionFunctions.getOptionalDataItem( inputData,
												   "lorvemex.coreUI.ApplicationProcessData" );
		String messageBase = (String) 
			UIActionFunctions.getOptionalDataItem( inputData,
												   "lorvemex.coreUI.MessageBasename" );
		String messageId = (String)
			UIActionFunctions.getOptionalDataItem( inputData,
												   "lorvemex.coreUI.MessageId" );
		String messageText = (String)
			UIActionFunctions.getOptionalDataItem( inputData,
												   "lorvemex.coreUI.Message" );
		Throwable errorException = (Throwable)
			UIActionFunctions.getOptionalDataItem( inputData,
												   "Exception" );
		// The fallback is the user locale of the view of the inherited getProcess(); with no
		// process the fallback is null and that null reaches the bundle lookup.
		Locale locale = (Locale)
			UIActionFunctions.getOptionalDataItem( inputData,
												   CoreUIDataTypes.MESSAGE_LOCALE_DATA,
												   getProcess() != null ? getProcess().getView().getUserLocale() : null );
		
		IErrorDetails details = null;
		try
		{
			// The entity is looked up by qualified name from the factory singleton. An unknown
			// name is rethrown as a UIProcessException with id CouldNotMakeEntity, so no output is
			// set in that case.
			details = (IErrorDetails) 
				EntityFactory.getInstance().getEntityByName( ErrorDetails.ENTITY_QNAME );
		}
		catch ( UnknownEntityException e )
		{
			throw new UIProcessException( e,
										  "CouldNotMakeEntity",
										  "Failed to create " + ErrorDetails.ENTITY_QNAME +
										  " from Entity Factory." );
		}
		
		// Set message information
		details.setMessageBase( messageBase );
		// Base and id are stored even when a supplied message takes precedence or when the
		// localized lookup fails.
		details.setMessageId( messageId );
		
		// The evaluator is given the action's input data, so expressions inside message text can
		// refer to any input item.
		ApplicationProcessELEvaluator evaluator = new ApplicationProcessELEvaluator();
		evaluator.addInputData( inputData );
		// Get the message text, a message provided is used in preference to
		// a messageBase and Id.
		if ( StringUtils.notEmpty( messageText ) )
		{
			// The value is fetched again by the MESSAGE_DATA type and then expanded by
			// MessageResources.getMessage with the evaluator.
			messageText =
				(String) inputData.getData( CoreUIDataTypes.MESSAGE_DATA );
			messageText =
				MessageResources.getMessage( messageText,
											 evaluator );
		}
		else if ( StringUtils.notEmpty( messageBase ) &&
				  StringUtils.notEmpty( messageId ) )
		{
			// Attempt to load the resource bundle and the message to be used in the error message
			try 
			{
				// Reached only when no message was supplied and both base and id are non-empty; if
				// either is missing, the text stays as read, which is null or empty.
				messageText = 
					MessageResources.getLocalizedMessageWithException( messageBase,
																	   locale,
																	   messageId,
																	   evaluator );
			}
			catch ( MissingResourceException e )
			{	// Catch the exception and log it but keep processing.
				// The failure leaves messageText as it was (null or empty on this path), so the
				// details carry no text instead of the action failing.
				logger.log( 300,
							"Could not load localized message",
							e );
			}
		}
		// Set the message text
		details.setMessageText( messageText );
		
		// If required, then copy the application process data
		if ( ( appData != null && 
			   appData.containsAnyData() ) ||
			 ( errorException != null ) )
		{
			// Built only when there is something to attach; otherwise the details receive no
			// application process data.
			XMLApplicationProcessData data = new XMLApplicationProcessData();
			if ( appData != null &&
				 appData.containsAnyData() )
			{
				Iterator<IApplicationProcessDataType> iter = appData.iterator();
		        while ( iter.hasNext() )
		        {
		        	IApplicationProcessDataType type = iter.next();
		        	// Each value is looked up by the data type the iterator returns, so the copy
		        	// keeps the same type keys as appData.
		        	Object itemValue = appData.getData( type );
		        	// Check that the item can be serialized.
		        	if ( XMLBindingUtils.checkSerializable( itemValue ) )
		        	{
		        		((IXMLApplicationProcessData)data).setData( type,
		        													itemValue );
		        	}
		        	else
		        	{
		        		// Skipped items are only logged, so the attached data may be a subset of
		        		// appData.
		        		logger.log( 800,
		        					"Data item " + itemValue + " of type " + type + 
		        					" is not XML serializable and will not be added to the Error Details" );
		        	}
		        } 
			}
			
			// Handle an exception
			if ( errorException != null )
			{
				IException exception = null;
				// Check for an IException, otherwise make one up
				if ( errorException instanceof IException )
				{
					exception = (IException) errorException;
				}
				else
				{
					// A plain Throwable is wrapped in an XMLException so the details and the
					// copied data both hold an IException.
					exception = new XMLException( errorException );
				}
				// Put the Exception in the process data and in the details
				details.setException( exception );
				((IXMLApplicationProcessData)data).setData( CoreDataTypes.EXCEPTION_DATA,
															exception );
			}
			
			// Add the copied Application Process Data into the Error Details
			details.setApplicationProcessData( (IXMLApplicationProcessData)data );
		}
		
		// Set the details into the outputs
		outputData.setData( ErrorDetails.ENTITY_DATA_TYPE,
							details );
		
		// The outcome is the same whether or not text, data or an exception were attached.
		return CoreUIOutcomes.SUCCESS_OUTCOME;
	}
}
