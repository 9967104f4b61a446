/*
 * Writes an application process log entry through the parent action, then records that entry's id
 * on the business process records it belongs to. Inside a data access session, reused if one is
 * open and otherwise opened here and closed afterwards, it finds the BP instance by instance id
 * and the activity instance by instance id, activity id and activity instance reference. It
 * creates the activity instance if none exists and stores the entry id as the last log entry on
 * both records. Error entries also go to the system logger with the BP instance and activity ids
 * appended. Failures are logged, never rethrown.
 */
package com.lorvemex.commonUI.actions;

import com.lorvemex.commonUI.logging.IApplicationProcessLogEntry;
import com.lorvemex.commonUI.logging.LogEntryType;
import com.lorvemex.commonUI.logging.actions.WriteApplicationProcessLogAction;
import com.lorvemex.core.application.process.ApplicationProcessException;
import com.lorvemex.core.application.process.IApplicationProcessData;
import com.lorvemex.core.business.process.BPActivityInstance;
import com.lorvemex.core.business.process.BPInstance;
import com.lorvemex.core.business.process.BPInstanceKey;
import com.lorvemex.core.business.process.IBPActivityInstance;
import com.lorvemex.core.business.process.IBPActivityInstanceKey;
import com.lorvemex.core.business.process.IBPActivityInstanceServer;
import com.lorvemex.core.business.process.IBPInstance;
import com.lorvemex.core.business.process.IBPInstanceKey;
import com.lorvemex.core.business.process.IBPInstanceServer;
import com.lorvemex.core.database.DataAccessContext;
import com.lorvemex.core.database.DatabaseException;
import com.lorvemex.core.database.IDataAccessSession;
import com.lorvemex.core.database.list.IKeyedListElement;
import com.lorvemex.core.entities.IKeyedEntity;
import com.lorvemex.core.entities.PropertyValidationException;
import com.lorvemex.core.factories.EntityFactory;
import com.lorvemex.core.factories.UnknownEntityException;
import com.lorvemex.core.factories.UnknownServerException;
import com.lorvemex.core.listFilters.TextValueFilter;
import com.lorvemex.core.localisation.MessageResources;
import com.lorvemex.core.servers.EntityServerProxy;
import com.lorvemex.core.servers.IListCriteria;
import com.lorvemex.core.servers.ListCriteria;
import com.lorvemex.core.servers.LockType;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.core.utilities.StringUtils;
import com.lorvemex.coreUI.annotations.Input;
import com.lorvemex.coreUI.annotations.Inputs;
import com.lorvemex.coreUI.annotations.Outcomes;
import com.lorvemex.coreUI.annotations.Outputs;

import java.util.List;
import java.util.Locale;

/**
 * The WriteBPActivityEventToAppProcessLogAction class extends the WriteApplicationProcessLogAction to
 * include capturing the last log entry for a business process activity instance in the BPActivityInstance entity,
 * and logging error entries to the system logger.
 *
 */
@Inputs( {
  @Input( name="Exception", type=java.lang.Throwable.class ),
  @Input( name="lorvemex.coreUI.MessageBasename", type=java.lang.String.class ),
  @Input( name="lorvemex.coreUI.Message", type=java.lang.String.class),
  @Input( name="lorvemex.coreUI.MessageId", type=java.lang.String.class ),
  @Input( name="lorvemex.coreUI.LoggingLocale", type=java.util.Locale.class ),
  @Input( name="lorvemex.coreUI.ProcessId", type=java.lang.String.class ),
  @Input( name="lorvemex.coreUI.ReferenceId", type=java.lang.String.class ),
  @Input( name="lorvemex.coreUI.UserId", type=java.lang.String.class ),
  @Input( name="lorvemex.coreUI.DeviceId", type=java.lang.String.class ),
  @Input( name="lorvemex.commonUI.logging.EntryType", type=java.lang.String.class ),
  @Input( name="lorvemex.commonUI.logging.LogEntryType", type=java.lang.Integer.class ),
  @Input( name="lorvemex.core.business.process.BusinessProcessInstanceId", type=java.lang.String.class ),
  @Input( name="lorvemex.core.business.process.BusinessProcessActivityId", type=java.lang.String.class ),
  @Input( name="lorvemex.core.business.process.BusinessProcessActivityInstanceRef", type=java.lang.String.class )
} )
@Outputs ( { } )
@Outcomes ( { "Success" } )

public class WriteBPActivityEventToAppProcessLogAction
  extends WriteApplicationProcessLogAction
{
  private static final long serialVersionUID = 1L;

  private static Logger logger = Logger.getLogger( WriteBPActivityEventToAppProcessLogAction.class.getName() );

  /**
   * This public constructor enables the action to be instantiated.
   */
  public WriteBPActivityEventToAppProcessLogAction()
  { }

  /**
   * This method saves the log entry data to a persistent data store. It has been
   * extended to include update of the BPActivityInstance entity.
   *
   * @see com.lorvemex.commonUI.logging.actions.WriteApplicationProcessLogAction#saveLogEntry(com.lorvemex.commonUI.logging.IApplicationProcessLogEntry, com.lorvemex.core.application.process.IApplicationProcessData, com.lorvemex.core.application.process.IApplicationProcessData)
   */
  @Override
  protected void saveLogEntry( IApplicationProcessLogEntry logEntry,
                               IApplicationProcessData inputData,
                               IApplicationProcessData outputData )
  {
    IDataAccessSession session = null;
    // True only when this call opened the session, so the finally block closes just what it opened
    // and leaves a caller's session open.
    boolean newSession = false;
    try
    {
      if ( DataAccessContext.isSessionOpen() )
        session = DataAccessContext.getCurrentSession();
      else
      {
        session = DataAccessContext.openSession();
        newSession = true;
      }
      // The parent writes the entry before any BP record is touched, and the value of
      // getLogEntryId is what the records below receive.
      super.saveLogEntry( logEntry, inputData, outputData );

      // Update the BPActivityInstance entity
      IBPActivityInstanceServer bpActInstServer = (IBPActivityInstanceServer)EntityServerProxy.getServer( BPActivityInstance.ENTITY_QNAME );
      IBPInstanceServer bpInstServer = (IBPInstanceServer)EntityServerProxy.getServer( BPInstance.ENTITY_QNAME );
      IListCriteria crit = new ListCriteria();
      // Each id defaults to null when absent; all three must be non-empty for the BP records to be
      // updated, but the error logging further down runs either way.
      String bpInstanceId = inputData.getStringData( "lorvemex.core.business.process.BusinessProcessInstanceId", null );
      String activityId = inputData.getStringData( "lorvemex.core.business.process.BusinessProcessActivityId", null );
      String activityInstanceReference = inputData.getStringData( "lorvemex.core.business.process.BusinessProcessActivityInstanceRef", null );
      IBPInstance bpInst;
      if ( ( StringUtils.notEmpty( bpInstanceId ) ) &&
              ( StringUtils.notEmpty( activityId ) ) &&
              ( StringUtils.notEmpty( activityInstanceReference ) ) )
      {

        // A single criteria object is reused: at this point it holds only the InstanceId filter,
        // for the BP instance lookup.
        crit.getFilters().add( new TextValueFilter( "InstanceId", bpInstanceId ) );
        bpInst = null;
        List<?> bpInstances = bpInstServer.listAll( crit );
        if ( bpInstances.isEmpty() == false )
        {
          // If several rows share the instance id, only the first is used; it is reloaded with an
          // update lock before being changed.
          IKeyedListElement<?> bpInstRef = (IKeyedListElement<?>)bpInstances.get( 0 );
          bpInst = (IBPInstance) bpInstServer.load( (IBPInstanceKey)bpInstRef.getKey(), LockType.UPDATE_LOCK );
        }

        // These two filters are added on top of InstanceId, so the activity lookup must match all
        // three values, e.g. instance "B1", activity "A2" and reference "R3" together.
        crit.getFilters().add( new TextValueFilter( "ActivityId", activityId ) );
        crit.getFilters().add( new TextValueFilter( "ActivityInstanceReference", activityInstanceReference ) );
        List<?> activtyInstances = bpActInstServer.listAll( crit );
        IBPActivityInstance bpActInst = null;
        if ( activtyInstances.isEmpty() == false )
        {
          IKeyedListElement<?> bpActRef = (IKeyedListElement<?>)activtyInstances.get( 0 );
          bpActInst = (IBPActivityInstance) bpActInstServer.load( (IBPActivityInstanceKey)bpActRef.getKey(), LockType.UPDATE_LOCK );
        }
        // With no matching activity instance, a new one is built with a fresh UUID as its id, the
        // given activity id and reference, and a key pointing at the BP instance id, even when no
        // BP instance row was found.
        if ( bpActInst == null )
        {
          bpActInst = (IBPActivityInstance)EntityFactory.getInstance().getEntityByName( BPActivityInstance.ENTITY_QNAME );
          bpActInst.setActivityInstanceId( StringUtils.getUUID() );
          bpActInst.setActivityId( activityId );
          bpActInst.setActivityInstanceReference( activityInstanceReference );
          bpActInst.setBPInstanceKey( new BPInstanceKey( bpInstanceId ) );
        }
        bpActInst.setLastLogEntryId( logEntry.getLogEntryId() );
        bpActInstServer.save( (IKeyedEntity)bpActInst );
        // The BP instance is updated only if the lookup above found one; otherwise only the
        // activity instance is saved.
        if ( bpInst != null )
        {
          bpInst.setLastLogEntryId( logEntry.getLogEntryId() );
          bpInstServer.save( (IKeyedEntity)bpInst );
        }
      }
      if ( logEntry.getLogEntryType() == LogEntryType.ERROR )
      {
        String message = logEntry.getMessageText();
        // When the entry has no literal text, the message is resolved from its message base and id
        // through the localised message resources.
        if ( StringUtils.isEmpty( message ) )
        {
          message = MessageResources.getLocalizedMessage( logEntry.getMessageBase(), logEntry.getMessageId() );
        }
        // The ids are appended as they are, so an absent id appears as "null" in the logged text.
        message += ", bpInstanceId: " + bpInstanceId;
        message += ", activityId: " + activityId;
        logger.log( 1000, message );
      }
    }
    catch ( DatabaseException e )
    {
      // Database and unknown-server failures are logged here and not propagated, so the calling
      // process carries on.
      logger.log( 1000, "Error saving BP Activity event in Application Process Log.", e );
    }
    catch ( UnknownServerException e )
    {
      logger.log( 1000, "Error saving BP Activity event in Application Process Log.", e );
    }
    catch ( UnknownEntityException e )
    {
      logger.log( 1000, "Unexpected error getting server for BPActivityInstance entities.", e );
    }
    catch ( PropertyValidationException e )
    {
      logger.log( 1000, "Unexpected error setting properties on the BPActivityInstance record.", e );
    }
    catch ( ApplicationProcessException e )
    {
      // An ApplicationProcessException from any step above ends the update at that point and is
      // only logged.
      logger.log( 1000, "Data required to update the BPActivityInstance record is missing.", e );
    }
    finally
    {
      if ( newSession )
        try
        {
          // Close failures are swallowed so that they cannot replace an unchecked exception still
          // propagating from the try block.
          session.close();
        }
        catch ( Exception e )
        { }
    }
  }

}
