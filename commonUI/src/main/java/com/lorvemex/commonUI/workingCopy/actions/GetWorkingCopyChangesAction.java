/*
 * Asks a working-copy server for the entities that changed under a list criteria, then sorts their
 * keys into added, removed and modified lists, which become three outputs. The server name is
 * required, the criteria must also be present, and the endpoint, list name and partial-copy flag
 * are optional. The server is found through EntityServerProxy and has to implement
 * IWorkingCopyServer. The "WorkingStatus" entry in each returned element's data map decides which
 * list receives that element's key. A database failure is logged and rethrown as a
 * UIProcessException carrying its error code; otherwise the action returns the Success outcome.
 */
package com.lorvemex.commonUI.workingCopy.actions;

import com.lorvemex.commonUI.CommonUIDataTypes;
import com.lorvemex.core.application.process.ApplicationProcessDataType;
import com.lorvemex.core.application.process.ApplicationProcessException;
import com.lorvemex.core.application.process.IApplicationProcessData;
import com.lorvemex.core.application.process.IApplicationProcessDataType;
import com.lorvemex.core.application.process.IApplicationProcessOutcome;
import com.lorvemex.core.database.DatabaseException;
import com.lorvemex.core.database.list.IKeyedListElement;
import com.lorvemex.core.entities.IEntityKey;
import com.lorvemex.core.factories.UnknownServerException;
import com.lorvemex.core.servers.EntityServerProxy;
import com.lorvemex.core.servers.IListCriteria;
import com.lorvemex.core.servers.IServer;
import com.lorvemex.core.servers.IWorkingCopyServer;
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

@Inputs({
    @Input(name="lorvemex.coreUI.WorkingCopyServerName",type=QName.class,required=true),
    @Input(name="lorvemex.coreUI.EndpointReference", type=IServiceEndpointReference.class),
    @Input(name="lorvemex.coreUI.ListName", type=String.class),
    @Input(name="lorvemex.coreUI.ListCriteria", type=IListCriteria.class),
    @Input(name="lorvemex.commonUI.IsPartialWorkingCopy", type=Boolean.class)
})
@Outputs({
    // The output names point at the constants below, so the declared outputs always match the keys
    // that execute writes.
    @Output(name=GetWorkingCopyChangesAction.ADDED_ENTITIES_LIST_DATA_NAME, type=List.class),
    @Output(name=GetWorkingCopyChangesAction.REMOVED_ENTITIES_LIST_DATA_NAME, type=List.class),
    @Output(name=GetWorkingCopyChangesAction.MODIFIED_ENTITIES_LIST_DATA_NAME, type=List.class)
})
@Outcomes({"Success"})
public class GetWorkingCopyChangesAction implements IUIAction {

  private static final long serialVersionUID = 1L;
  private static Logger logger = Logger.getLogger(GetWorkingCopyChangesAction.class.getName());
  
  public static final String ADDED_ENTITIES_LIST_DATA_NAME="lorvemex.commonUI.AddedEntitiesList";
  // Pairs the output name with the List type and serves as the key passed to outputData.setData.
  public static final IApplicationProcessDataType ADDED_ENTITIES_LIST_DATA = new ApplicationProcessDataType(ADDED_ENTITIES_LIST_DATA_NAME,List.class.getName());

  public static final String REMOVED_ENTITIES_LIST_DATA_NAME="lorvemex.commonUI.RemovedEntitiesList";
  public static final IApplicationProcessDataType REMOVED_ENTITIES_LIST_DATA = new ApplicationProcessDataType(REMOVED_ENTITIES_LIST_DATA_NAME,List.class.getName());

  public static final String MODIFIED_ENTITIES_LIST_DATA_NAME="lorvemex.commonUI.ModifiedEntitiesList";
  public static final IApplicationProcessDataType MODIFIED_ENTITIES_LIST_DATA = new ApplicationProcessDataType(MODIFIED_ENTITIES_LIST_DATA_NAME,List.class.getName());

  @SuppressWarnings({ "unchecked"})
  @Override
  public IApplicationProcessOutcome execute(
      IApplicationProcessData inputData, IApplicationProcessData outputData)
      throws ApplicationProcessException, UIProcessException {

    QName workingCopyServerName = null;
    IServiceEndpointReference endpointRef = null;
    IListCriteria listCriteria = null;
    String listName = null;
    try{
      // Operation Inputs
      workingCopyServerName      = UIActionFunctions.getRequiredDataItem(inputData,CoreUIDataTypes.WORKING_COPY_SERVER_NAME_DATA);
      endpointRef = UIActionFunctions.getOptionalDataItem(inputData,CoreUIDataTypes.ENDPOINT_REFERENCE_DATA);
      listName = UIActionFunctions.getOptionalDataItem(inputData,CoreUIDataTypes.LIST_NAME_DATA);
      listCriteria = UIActionFunctions.getOptionalDataItem(inputData,CoreUIDataTypes.LIST_CRITERIA_DATA);
      // If the flag is missing it defaults to false, so the server is asked about a full working
      // copy.
      boolean isPartialCopy = UIActionFunctions.getOptionalDataItem(inputData,CommonUIDataTypes.IS_PARTIAL_WORKING_COPY_DATA, false);

      // The annotation marks the criteria as optional, but this check makes it mandatory: without
      // it the action fails with the localized INVALID_KEY message before any server is contacted.
      if(listCriteria == null)
        throw new LocalizedUIProcessException(ErrorMessages.BASE_NAME,"INVALID_KEY");


      IWorkingCopyServer workingCopyServer = null;
      // Look up the working copy server
      try{
        // Looks up the server by qualified name and the optional endpoint reference; an unknown
        // name raises UnknownServerException, which the catch below rewraps with the
        // InvalidServerName code.
        IServer<?,?> server =  EntityServerProxy.getServer(workingCopyServerName,endpointRef);
        // Only a working-copy server offers listChangedEntities, so any other server type is
        // rejected with the InvalidWorkingCopyServer code.
        if(!(server instanceof IWorkingCopyServer))
          throw new UIProcessException("InvalidWorkingCopyServer","The server " +server.getClass().getName() +" is not an IWorkingServer.");
        workingCopyServer = (IWorkingCopyServer)server;
      }
      catch(UnknownServerException e){
        throw new UIProcessException(e,"InvalidServerName");
      }
      // Each element returned pairs an entity key with a data map, and that map's "WorkingStatus"
      // entry holds the change status.
      List<IKeyedListElement<?>> list = workingCopyServer.listChangedEntities(listCriteria, listName,isPartialCopy);

      // The three lists are always created, so when nothing changed each output is an empty list
      // rather than being absent.
      List<IEntityKey> removedList = new ArrayList<IEntityKey>();
      List<IEntityKey> addedList = new ArrayList<IEntityKey>();
      List<IEntityKey> modifiedList = new ArrayList<IEntityKey>();
      for(IKeyedListElement<?> element: list){
        IWorkingCopyServer.WorkingStatus status = (IWorkingCopyServer.WorkingStatus)element.getData().get("WorkingStatus");
        // The switch has no default branch, so any non-null status other than these three leaves
        // the key out of every output; for example, statuses ADDED, MODIFIED, ADDED for keys k1,
        // k2, k3 give added [k1, k3], modified [k2] and removed [].
        switch(status){
          case ADDED:
            addedList.add(element.getKey());
            break;
          case REMOVED:
            removedList.add(element.getKey());
            break;
          case MODIFIED:
            modifiedList.add(element.getKey());
            break;
        }
      }
      // The outputs are written only after the loop finishes, so a failure while sorting leaves
      // none of them set.
      outputData.setData(ADDED_ENTITIES_LIST_DATA,addedList);
      outputData.setData(REMOVED_ENTITIES_LIST_DATA,removedList);
      outputData.setData(MODIFIED_ENTITIES_LIST_DATA,modifiedList);
    }
    catch(DatabaseException e){
      // The exception is logged with its stack trace before being wrapped, and the wrapper takes
      // the database's own error code.
      logger.log(1000, "Database Error", e);
      throw new UIProcessException(e,e.getErrorCode());
    }

    return CoreUIOutcomes.SUCCESS_OUTCOME;
  }
}
