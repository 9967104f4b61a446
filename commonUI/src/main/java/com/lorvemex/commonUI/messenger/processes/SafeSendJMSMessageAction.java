package com.lorvemex.commonUI.messenger.processes;

import com.lorvemex.commonUI.CommonUIDataTypes;
import com.lorvemex.core.application.process.ApplicationProcessException;
import com.lorvemex.core.application.process.IApplicationProcessData;
import com.lorvemex.core.application.process.IApplicationProcessOutcome;
import com.lorvemex.core.managers.ManagerException;
import com.lorvemex.core.queues.IQueueWriter;
import com.lorvemex.core.queues.QueueException;
import com.lorvemex.core.queues.managers.IQueueManager;
import com.lorvemex.core.queues.managers.QueueManager;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.coreUI.actions.IUIAction;
import com.lorvemex.coreUI.annotations.Input;
import com.lorvemex.coreUI.annotations.Inputs;
import com.lorvemex.coreUI.annotations.Outcomes;
import com.lorvemex.coreUI.annotations.Outputs;
import com.lorvemex.coreUI.processes.CoreUIOutcomes;
import com.lorvemex.coreUI.processes.LocalizedUIProcessException;
import com.lorvemex.coreUI.processes.UIProcessException;

/**
 * This class is used to send a given JMS message to the specified queue. Any errors in doing so are caught, logged and
 * a message displayed to the user stating that the message was unable to be sent. The error displayed to the user is
 * localisable.
 */
@Inputs(
{
	@Input(name="lorvemex.commonUI.QueueName", type=String.class),
	@Input(name="lorvemex.commonUI.MessageData", type=String.class)
})
@Outputs({})
@Outcomes("Success")
public class SafeSendJMSMessageAction implements IUIAction
{
	//Required for Serializable
	private static final long serialVersionUID = 1L;
	
	private static Logger log = Logger.getLogger(SafeSendJMSMessageAction.class.getName());

	// Any failure from sendMessage, checked or runtime, is logged and replaced by one localised
	// error. Callers therefore only see the FAILED_TO_SEND_TRANSACTION message, not the underlying
	// cause.
	public IApplicationProcessOutcome execute( IApplicationProcessData inputData, IApplicationProcessData outputData) throws UIProcessException, ApplicationProcessException
	{
		// Both inputs are read without checks. A missing value reaches sendMessage as null.
		String queueName 	= (String)inputData.getData(CommonUIDataTypes.QUEUE_NAME_DATA);
		String messageData  = (String)inputData.getData(CommonUIDataTypes.MESSAGE_DATA);
		
		try
		{
			sendMessage(queueName,messageData);
		}
		catch ( Exception e )
		{
			log.log( 1000, "Failed to serialise transaction to XML.", e );
			
			throw new LocalizedUIProcessException("com.lorvemex.commonUI.resources.ErrorMessages", "FAILED_TO_SEND_TRANSACTION");
		}
		
		return CoreUIOutcomes.SUCCESS_OUTCOME;
	}
	
	/**
	 * Construct and send JMS message to specified queue.
	 */
	protected void sendMessage(String queueName, String messageData) throws ApplicationProcessException
	{
		try 
		{
			// Manager failures and queue write failures are logged with separate messages before
			// being wrapped. The log shows which stage failed even though execute reports a single
			// error.
			IQueueManager queueManager = QueueManager.getInstance(true);
			if (!queueManager.testQueue(queueName))
			{
				
			}
			
			// A writer is obtained from the queue manager on every call rather than kept between
			// sends.
			IQueueWriter writer = queueManager.getQueueWriter(queueName);
			writer.write(messageData);
		} 
		catch (ManagerException e) 
		{
			log.log(1000, "Failed to access queue manager.", e);
			throw new ApplicationProcessException( e );
		} 
		catch (QueueException e)
		{
			log.log(1000, "Failed to write to queue - "+queueName, e);
			throw new ApplicationProcessException( e );
		}
	}
}
