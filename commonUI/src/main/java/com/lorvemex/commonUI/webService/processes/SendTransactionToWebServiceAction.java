/*
 * Wraps the transaction from the process inputs in a request message entity, sends it to a web
 * service and stores the reply as the response output. The message entity is created by name and
 * namespace through the entity factory. It is given the transaction and passed with the service
 * URL to the web-service utility. A reply that is not an entity, a missing transaction and any
 * failure during creation or invocation all surface as the same localized
 * FAILED_TO_INVOKE_WEB_SERVICE error. The only outcome ever returned is success.
 */
package com.lorvemex.commonUI.webService.processes;

import com.lorvemex.commonUI.CommonUIDataTypes;
import com.lorvemex.commonUI.resources.ErrorMessages;
import com.lorvemex.core.application.process.ApplicationProcessException;
import com.lorvemex.core.application.process.IApplicationProcessData;
import com.lorvemex.core.application.process.IApplicationProcessOutcome;
import com.lorvemex.core.entities.IEntity;
import com.lorvemex.core.entities.IXMLSerializable;
import com.lorvemex.core.factories.EntityFactory;
import com.lorvemex.core.transaction.IProcessTransactionMessage;
import com.lorvemex.core.transaction.ITransaction;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.core.utilities.WebServicesUtil;
import com.lorvemex.core.webService.WebServiceInvocationException;
import com.lorvemex.coreUI.actions.IUIAction;
import com.lorvemex.coreUI.annotations.Input;
import com.lorvemex.coreUI.annotations.Inputs;
import com.lorvemex.coreUI.annotations.Outcomes;
import com.lorvemex.coreUI.annotations.Output;
import com.lorvemex.coreUI.annotations.Outputs;
import com.lorvemex.coreUI.processes.CoreUIOutcomes;
import com.lorvemex.coreUI.processes.LocalizedUIProcessException;
import com.lorvemex.coreUI.processes.UIProcessException;

/**
 * Action used to send an {@link ITransaction} to an external WebService.
 * The request message is created as an IProcessTransactionMessage wrapping the transaction.
 *
 */
@Inputs(
{
    @Input(name="lorvemex.commonUI.WebService.ServiceUrl", type=String.class),
    @Input(name="lorvemex.commonUI.WebService.DefinitionUrl", type=String.class),
    @Input(name="lorvemex.commonUI.WebService.ProcessMessageName", type=String.class),
    @Input(name="lorvemex.commonUI.WebService.MessageNamespace", type=String.class),
    @Input(name="lorvemex.commonUI.Transaction", type=ITransaction.class)
})
@Outputs(
{
    @Output(name="lorvemex.commonUI.WebService.Response", type=IXMLSerializable.class)
})
@Outcomes("Success")
public class SendTransactionToWebServiceAction implements IUIAction
{

    private static final long serialVersionUID = 1L;
    private static Logger log = Logger.getLogger(SendTransactionToWebServiceAction.class.getName());

    @Override
    public IApplicationProcessOutcome execute(IApplicationProcessData inputs, IApplicationProcessData outputs)
            throws UIProcessException, ApplicationProcessException
    {
        String serviceUrl = (String)inputs.getData(CommonUIDataTypes.WEB_SERVICE_URL_DATA);
        String serviceDefinitionUrl = null;
        if (inputs.containsNotNullData(CommonUIDataTypes.WEB_SERVICE_DEFINITION_URL_DATA))
        {
            serviceDefinitionUrl = (String)inputs.getData(CommonUIDataTypes.WEB_SERVICE_DEFINITION_URL_DATA);
        }
        String processTransactionMessageName = (String)inputs.getData(CommonUIDataTypes.WEB_SERVICE_PROCESS_MESSAGE_NAME_DATA);
        String messageNamespace = (String)inputs.getData(CommonUIDataTypes.WEB_SERVICE_MESSAGE_NAME_SPACE_DATA);
        ITransaction transaction = (ITransaction)inputs.getData(CommonUIDataTypes.TRANSACTION_DATA);
        IXMLSerializable result = null;
        // Without a transaction there is nothing to send, so the else branch fails at once with
        // the same error key as an invocation failure and writes no log entry.
        if (transaction != null)
        {
            try
            {
                // The factory builds an entity from the configured message name and namespace. If
                // that entity is not an IProcessTransactionMessage, the cast throws
                // ClassCastException, which the Throwable handler turns into the localized error.
                IProcessTransactionMessage messageObject = (IProcessTransactionMessage)EntityFactory.getInstance().getEntityByName(processTransactionMessageName, messageNamespace);
                messageObject.setTransaction(transaction);
                IXMLSerializable requestMessage = messageObject;

                // The reply is cast to IXMLSerializable before the entity check. A reply of
                // another type fails that cast and also ends in the Throwable handler.
                result = (IXMLSerializable)WebServicesUtil.invokeWebService(serviceUrl, requestMessage);
                // A null reply fails this instanceof test. A service that returns nothing is
                // therefore logged as invalid, with "Got: null" in the message, and raised as an
                // error instead of producing an empty output.
                if (result instanceof IEntity)
                {
                    outputs.setData(CommonUIDataTypes.WEB_SERVICE_RESPONSE_DATA, (IXMLSerializable)result);
                }
                else
                {
                    log.log(1000, "Invalid result from web service : " + serviceUrl + " Expected IEntity. Got: " + result);
                    // This exception is thrown inside the try, so the Throwable handler below
                    // catches it, logs the failure again and replaces it with a new exception
                    // carrying the same key.
                    throw new LocalizedUIProcessException(ErrorMessages.BASE_NAME, "FAILED_TO_INVOKE_WEB_SERVICE");
                }
            }
            catch(WebServiceInvocationException e)
            {
                log.log(1000, "Failed to send transaction to web service : " + serviceUrl, e);
                // The invocation error is logged with its cause, but the thrown exception carries
                // only the localized key.
                throw new LocalizedUIProcessException(ErrorMessages.BASE_NAME, "FAILED_TO_INVOKE_WEB_SERVICE");
            }
            catch (Throwable e)
            {
                log.log(1000, "Failed to send transaction to web service : " + serviceUrl, e);
                // Catches everything else, including runtime exceptions and errors, so callers
                // only ever see the localized process exception from this block.
                throw new LocalizedUIProcessException(ErrorMessages.BASE_NAME, "FAILED_TO_INVOKE_WEB_SERVICE");
            }
        }
        else
        {
            throw new LocalizedUIProcessException(ErrorMessages.BASE_NAME, "FAILED_TO_INVOKE_WEB_SERVICE");
        }

        // Reached only after the response output has been set.
        return CoreUIOutcomes.SUCCESS_OUTCOME;
    }


}
