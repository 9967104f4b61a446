/*
 * Serializes the transaction held by the transaction handler input to XML and writes that text to
 * the named queue through the inherited sendMessage. Any exception from serializing or sending is
 * logged and replaced by a localized UI error under the FAILED_TO_SEND_TRANSACTION key. Otherwise
 * the Success outcome is returned.
 */
package com.lorvemex.commonUI.messenger.processes;

import com.lorvemex.commonUI.CommonUIDataTypes;
import com.lorvemex.core.application.process.ApplicationProcessException;
import com.lorvemex.core.application.process.IApplicationProcessData;
import com.lorvemex.core.application.process.IApplicationProcessOutcome;
import com.lorvemex.core.transaction.ITransaction;
import com.lorvemex.core.transaction.ITransactionHandler;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.core.xml.XMLSerializerUtil;
import com.lorvemex.coreUI.annotations.Input;
import com.lorvemex.coreUI.annotations.Inputs;
import com.lorvemex.coreUI.annotations.Outcomes;
import com.lorvemex.coreUI.annotations.Outputs;
import com.lorvemex.coreUI.processes.CoreUIOutcomes;
import com.lorvemex.coreUI.processes.LocalizedUIProcessException;
import com.lorvemex.coreUI.processes.UIProcessException;

/**
 * This class is used to send a given transaction to a specified queue. It uses the SafeSendJMSMessageAction
 * as it simply needs to serialise the transaction in question in order to create the message that should be sent.
 */
@Inputs(
{
	@Input(name="lorvemex.commonUI.QueueName", type=String.class),
	@Input(name="lorvemex.commonUI.TransactionHandler", type=ITransactionHandler.class),
	@Input(name="lorvemex.commonUI.MessageData", type=String.class)
})
@Outputs({})
@Outcomes("Success")
public class SafeSendTransactionAction extends SafeSendJMSMessageAction
{
	private static final long serialVersionUID = 1L;

	// This separate logger records the failures caught here, while sendMessage keeps logging
	// through the parent's own logger.
	private static Logger log = Logger.getLogger(SafeSendTransactionAction.class.getName());

	public IApplicationProcessOutcome execute( IApplicationProcessData inputData, IApplicationProcessData outputData) throws UIProcessException, ApplicationProcessException
	{
		String queueName 				= (String)inputData.getData(CommonUIDataTypes.QUEUE_NAME_DATA);
		ITransactionHandler<?,?,?> txnHandler = (ITransactionHandler<?,?,?>)inputData.getData(CommonUIDataTypes.TRANSACTION_HANDLER_DATA);
		// The handler lookup and getTransaction run outside the try, so exceptions they raise
		// propagate as they are, not as the localized error.
		ITransaction transaction 		= txnHandler.getTransaction();

		try
		{			
			// The serialized XML becomes the message body, and sendMessage wraps queue manager and
			// queue write failures in ApplicationProcessException, which the catch below also
			// handles.
			sendMessage(queueName,XMLSerializerUtil.getInstance().getXML( transaction ));
		}
		catch ( Exception e )
		{
			log.log( 1000, "Failed to serialise transaction to XML.", e );
			
			// The cause is kept only in the log entry above, and the thrown error carries just the
			// bundle name and message key.
			throw new LocalizedUIProcessException("com.lorvemex.commonUI.resources.ErrorMessages", "FAILED_TO_SEND_TRANSACTION");
		}

		return CoreUIOutcomes.SUCCESS_OUTCOME;
	}
}
