/*
 * Saves either a single keyed entity or a list of entities to the working-copy server named by the
 * required input. A single entity takes precedence over a list. If that entity is timestamped, its
 * last-updated time is set first, and its key becomes the Key output. A list goes to the server's
 * bulk save, and only when it is non-empty. Database and unknown-server failures are logged and
 * rethrown as UIProcessException.
 */
package com.lorvemex.commonUI.workingCopy.actions;

import com.lorvemex.core.application.process.ApplicationProcessException;
import com.lorvemex.core.application.process.IApplicationProcessData;
import com.lorvemex.core.application.process.IApplicationProcessOutcome;
import com.lorvemex.core.database.DatabaseException;
import com.lorvemex.core.entities.IEntityKey;
import com.lorvemex.core.entities.IKeyedEntity;
import com.lorvemex.core.entities.ITimestampedEntity;
import com.lorvemex.core.entities.PropertyValidationException;
import com.lorvemex.core.factories.UnknownServerException;
import com.lorvemex.core.servers.EntityServerProxy;
import com.lorvemex.core.servers.IServer;
import com.lorvemex.core.servers.IWorkingCopyServer;
import com.lorvemex.core.utilities.DateUtils;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.core.webService.epr.IServiceEndpointReference;
import com.lorvemex.coreUI.actions.IUIAction;
import com.lorvemex.coreUI.actions.UIActionFunctions;
import com.lorvemex.coreUI.annotations.Input;
import com.lorvemex.coreUI.annotations.Inputs;
import com.lorvemex.coreUI.annotations.Outcomes;
import com.lorvemex.coreUI.annotations.Output;
import com.lorvemex.coreUI.annotations.Outputs;
import com.lorvemex.coreUI.processes.CoreUIDataTypes;
import com.lorvemex.coreUI.processes.CoreUIOutcomes;
import com.lorvemex.coreUI.processes.LocalizedUIProcessException;
import com.lorvemex.coreUI.processes.UIProcessException;
import com.lorvemex.coreUI.resources.ErrorMessages;

import java.util.ArrayList;
import java.util.List;

import javax.xml.namespace.QName;

/**
 * execute reads the server, entity and entity-list inputs using these same literal strings, so
 * renaming one means changing both places.
 */
@Inputs({
  @Input(name="lorvemex.coreUI.WorkingCopyServerName",type=QName.class,required=true),
  @Input(name="lorvemex.coreUI.EndpointReference",type=IServiceEndpointReference.class),
  @Input(name="lorvemex.coreUI.Entity",type=IKeyedEntity.class),
  @Input(name="lorvemex.coreUI.EntityList",type=List.class)
})
@Outputs({@Output(name="lorvemex.coreUI.Key",type=IEntityKey.class)})
@Outcomes({"Success"})
public class SaveWorkingCopyAction implements IUIAction {

  private static final long serialVersionUID = 1L;
  private static Logger logger = Logger.getLogger(SaveWorkingCopyAction.class.getName());

  @Override
  public IApplicationProcessOutcome execute(IApplicationProcessData inputData,IApplicationProcessData outputData)
      throws ApplicationProcessException, UIProcessException {

    
    QName workingCopyServerName = null;
    IServiceEndpointReference endpointRef = null;
    IKeyedEntity entity = null;
    List<?> entityList = null;
    List<IEntityKey> inputKeyList = null;
    
    try{
      // Operation Inputs
      workingCopyServerName      = UIActionFunctions.getRequiredDataItem(inputData,"lorvemex.coreUI.WorkingCopyServerName");
      endpointRef = UIActionFunctions.getOptionalDataItem(inputData,CoreUIDataTypes.ENDPOINT_REFERENCE_DATA);
      
      // Both the entity and the list are optional on their own, but the check below requires at
      // least one of them.
      entity  = UIActionFunctions.getOptionalDataItem(inputData,"lorvemex.coreUI.Entity");
      entityList  = UIActionFunctions.getOptionalDataItem(inputData,"lorvemex.coreUI.EntityList");

      // When neither is supplied, the action fails with the localized INVALID_DATA message before
      // any server lookup.
      if(entity == null && entityList == null)
        throw new LocalizedUIProcessException(ErrorMessages.BASE_NAME,"INVALID_DATA");

      IWorkingCopyServer workingCopyServer = null;
      try{
        // The server is resolved the same way as for listing changes, and anything that is not a
        // working-copy server is rejected.
        IServer<?,?> server =  EntityServerProxy.getServer(workingCopyServerName,endpointRef);
        if(!(server instanceof IWorkingCopyServer))
          throw new UIProcessException("InvalidWorkingCopyServer","The server " +server.getClass().getName() +" is not an IWorkingServer.");
        workingCopyServer = (IWorkingCopyServer)server;
      }
      catch(UnknownServerException e){
        throw new UIProcessException(e,"InvalidServerName");
      }
      
      // When an entity is supplied, it wins: a list passed alongside it is ignored.
      if(entity!=null){
        // The timestamp is set before saving so that the stored copy carries the new time.
        updateLastUpdated(entity);
        workingCopyServer.save(entity);
        // Only this single-entity path writes the Key output; the list path sets no output.
        outputData.setData(CoreUIDataTypes.ENTITY_KEY_DATA,entity.getKey());

        IEntityKey key = entity.getKey();
        if(inputKeyList!=null){
          if(!inputKeyList.contains(key))
            inputKeyList.add(key);
        }
        else{
          inputKeyList = new ArrayList<IEntityKey>();
          inputKeyList.add(key);
        }
      }
      else if(entityList.size()>0){

        // Execution gets here only with a non-empty list, and entityList cannot be null because
        // the earlier check guaranteed that either it or the entity was set.
        List<IEntityKey> keyList = workingCopyServer.save(entityList);

        if(inputKeyList!=null){
          for(IEntityKey key : keyList){
            if(!inputKeyList.contains(key))
              inputKeyList.add(key);
          }
        }
        else
          inputKeyList = keyList;
      }


    }
    catch(DatabaseException e){
      // The exception is logged with its stack trace, then wrapped using the database's error
      // code.
      logger.log(1000, "Database Error", e);
      throw new UIProcessException(e,e.getErrorCode());
    }
    catch (UnknownServerException e) {
      // This is logged and reported with the same InvalidServerName code that the lookup failure
      // uses.
      logger.log(1000, "Unexpected Error", e);
      throw new UIProcessException(e,"InvalidServerName");
    }
    return CoreUIOutcomes.SUCCESS_OUTCOME;
  }


  /**
   * Update entity last updated
   * @param entity
   */
  private void updateLastUpdated(IKeyedEntity<?> entity) {
    // Entities that are not timestamped are saved with no changes made to them.
    if(entity instanceof ITimestampedEntity){
      // update entity last updated
      try {
        ((ITimestampedEntity)entity).setLastUpdated(DateUtils.getNow());
      } catch (PropertyValidationException e){
        // A validation failure while setting the timestamp is logged and swallowed, so the save
        // still goes ahead.
        logger.log(1000,"Failed to update last updated for '"+entity.getEntityQName().getLocalPart()+"' key '"+ entity.getKey()+"'",e);
      }
    }
  }
}
