/*
 * Persists an outbound mail message together with the sent-message record derived from it, inside
 * one transaction on the current data session. The message is translated to its sent form, each
 * entity's server is looked up by its qualified entity name, the outbound message is saved before
 * the sent message, and the transaction is then committed. Any throwable along the way triggers a
 * rollback attempt and is rethrown wrapped in a UIProcessException, so success is returned only
 * after a commit.
 */
package com.lorvemex.commonUI.mail.actions;

import com.lorvemex.core.application.process.ApplicationProcessException;
import com.lorvemex.core.application.process.IApplicationProcessData;
import com.lorvemex.core.application.process.IApplicationProcessOutcome;
import com.lorvemex.core.database.DataAccessContext;
import com.lorvemex.core.database.IDataAccessTransaction;
import com.lorvemex.core.entities.IKeyedEntity;
import com.lorvemex.core.mail.EmailManager;
import com.lorvemex.core.mail.store.IEmailOutboundMessage;
import com.lorvemex.core.mail.store.IEmailOutboundMessageKey;
import com.lorvemex.core.mail.store.IEmailOutboundMessageServer;
import com.lorvemex.core.mail.store.IEmailSentMessage;
import com.lorvemex.core.mail.store.IEmailSentMessageServer;
import com.lorvemex.core.servers.EntityServerProxy;
import com.lorvemex.coreUI.actions.DataSessionManagementType;
import com.lorvemex.coreUI.actions.IUIAction;
import com.lorvemex.coreUI.actions.UIActionFunctions;
import com.lorvemex.coreUI.annotations.Input;
import com.lorvemex.coreUI.annotations.Inputs;
import com.lorvemex.coreUI.annotations.Outcomes;
import com.lorvemex.coreUI.annotations.Outputs;
import com.lorvemex.coreUI.annotations.SessionManagement;
import com.lorvemex.coreUI.processes.CoreUIOutcomes;
import com.lorvemex.coreUI.processes.UIProcessException;

/**
 * <p>
 * A <code>IUIAction</code> which saves the {@link IEmailOutboundMessage} with default logic that persists the email
 * message, then converts it using {@link EmailManager#translateToSentMessage(IEmailOutboundMessage)} and finally saves
 * the {@link IEmailSentMessage}.
 * </p>
 */
@Inputs({ @Input(name = "lorvemex.core.mail.store.EmailOutboundMessage", type = IEmailOutboundMessage.class) })
@Outputs({})
@Outcomes({ "Success" })
@SessionManagement(DataSessionManagementType.MAKE_SESSION_IF_NO_CURRENT)
public class SaveOutboundEmailMessageAction implements IUIAction {

  private static final long serialVersionUID = 1L;

  /**
   * The name of the Outbound Email data
   */
  public static final String OUTBOUND_EMAIL_DATA_TYPE_NAME = "lorvemex.core.mail.store.EmailOutboundMessage";

  // Needed for the cast to a parameterized message type below.
  @SuppressWarnings("unchecked")
  @Override
  public IApplicationProcessOutcome execute(IApplicationProcessData inputData, IApplicationProcessData outputData)
      throws UIProcessException, ApplicationProcessException {

    IEmailOutboundMessage<IEmailOutboundMessageKey> message = (IEmailOutboundMessage<IEmailOutboundMessageKey>) UIActionFunctions.getRequiredDataItem(inputData,
        "lorvemex.core.mail.store.EmailOutboundMessage");

    // Left null until beginTransaction returns, so a failure while getting the session or starting
    // the transaction skips the rollback.
    IDataAccessTransaction transaction = null;
    try {

      // Start a transaction
      transaction = DataAccessContext.getCurrentSession().beginTransaction();

      // Translate to a sent message
      IEmailSentMessage sentMessage = EmailManager.translateToSentMessage(message);

      IEmailOutboundMessageServer outServer = (IEmailOutboundMessageServer) EntityServerProxy.getServer(message.getEntityQName());
      IEmailSentMessageServer sentServer = (IEmailSentMessageServer) EntityServerProxy.getServer(sentMessage.getEntityQName());

      outServer.save(message);
      // Both saves share the transaction, so if this one fails the rollback request also covers
      // the outbound save made just before.
      sentServer.save((IKeyedEntity) sentMessage);

      transaction.commit();
    }
    catch (Throwable t) {
      if (transaction != null) {
        try {
          // A throwing rollback is swallowed so that the first failure, not the rollback error,
          // reaches the caller.
          transaction.rollback();
        }
        catch (Throwable e) {
          // Rollback failure is ignored; the original error is rethrown below
        }
      }
      throw new UIProcessException(t);
    }

    // No output data is written; callers get only the success outcome.
    return CoreUIOutcomes.SUCCESS_OUTCOME;
  }
}
