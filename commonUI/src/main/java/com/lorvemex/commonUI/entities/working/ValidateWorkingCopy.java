package com.lorvemex.commonUI.entities.working;

import com.lorvemex.commonUI.entities.working.workingColumnSet.IWorkingColumnSet;
import com.lorvemex.core.application.process.ApplicationProcessData;
import com.lorvemex.core.application.process.ApplicationProcessException;
import com.lorvemex.core.application.process.IApplicationProcessData;
import com.lorvemex.core.application.process.IApplicationProcessOutcome;
import com.lorvemex.core.database.DatabaseException;
import com.lorvemex.core.listFilters.ObjectValueFilter;
import com.lorvemex.core.servers.IListCriteria;
import com.lorvemex.core.servers.ListCriteria;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.core.workingCopy.IWorkingCopySessionKey;
import com.lorvemex.core.workingCopy.IWorkingCopyTableManager;
import com.lorvemex.core.workingCopy.WorkingCopyTableManager;
import com.lorvemex.core.workingCopy.data.IWorkingCopyDataEntry;
import com.lorvemex.coreUI.annotations.Input;
import com.lorvemex.coreUI.annotations.Inputs;
import com.lorvemex.coreUI.annotations.Outcomes;
import com.lorvemex.coreUI.annotations.Output;
import com.lorvemex.coreUI.annotations.Outputs;
import com.lorvemex.coreUI.processes.CoreUIDataTypes;
import com.lorvemex.coreUI.processes.CoreUIOutcomes;
import com.lorvemex.coreUI.processes.IFormErrors;
import com.lorvemex.coreUI.processes.UIProcessException;

import java.util.List;

/**
 * An Lorvemex Action that performs a the validation for a working copy table
 * 
 * This action can be executed as an "Action" process definition using the
 * Action Runner, defined in CoreUI and specifying
 * com.lorvemex.commonUI.entities.working.ValidateWorkingCopy as the fully qualified name
 */
@Inputs
({
 @Input(name = "lorvemex.commonUI.WorkingCopySessionKey", type=IWorkingCopySessionKey.class, required = true),
 @Input(name = "lorvemex.commonUI.WorkingCopyRowValidator", type=String.class, required = true),
 @Input(name = "lorvemex.commonUI.WorkingColumnSet" , type=IWorkingColumnSet.class, required = true),
 @Input(name = "lorvemex.commonUI.AdditionalData" , type=IApplicationProcessData.class)
})

@Outputs
({
 @Output(name = "lorvemex.coreUI.List", type=List.class),
 @Output(name = "lorvemex.coreUI.ErrorMessages" , type=IFormErrors.class),
 @Output(name = "lorvemex.coreUI.WarningMessages" , type=IFormErrors.class)
})

@Outcomes({"Success", "Invalid" ,"Fail"})

public class ValidateWorkingCopy
extends ValidateListAction
{
  /**
   * Serialization identifier
   */
  private static final long      serialVersionUID    = 1L;

  /**
   * The logger for this class
   */
  private static Logger logger = Logger.getLogger(ValidateWorkingCopy.class.getName());
  /**
   * Execute
   */
  @Override
  public IApplicationProcessOutcome execute
  (
    IApplicationProcessData inputData,
    IApplicationProcessData outputData
  )
  throws 
    UIProcessException,
    ApplicationProcessException
  {
    IWorkingCopySessionKey workingCopySessionKey;
    
    if (inputData.containsNotNullData("lorvemex.commonUI.WorkingCopySessionKey"))
    {
      workingCopySessionKey = (IWorkingCopySessionKey)inputData.getData("lorvemex.commonUI.WorkingCopySessionKey");
    
      // delegate all that hard work to our parent
      
      IWorkingCopyTableManager tableManager = WorkingCopyTableManager.getWorkingCopyTableManager();
      
      try
      {
        // build a working copy table criteria to populate the list
        IListCriteria criteria = new ListCriteria();
        
        // make sure we filter on modified and new
        ObjectValueFilter statusFilter = new ObjectValueFilter("status");
        // Only modified and new entries are validated; unchanged and deleted entries are never
        // loaded, so the parent's deleted check has nothing to exclude here.
        statusFilter.setValues(new Object [] {IWorkingCopyDataEntry.Status.MODIFIED, IWorkingCopyDataEntry.Status.NEW});
        
        criteria.getFilters().add(statusFilter);
        
        List<IWorkingCopyDataEntry> fullList = tableManager.listWorking(workingCopySessionKey, criteria);
        
        // create new inputs
        IApplicationProcessData superInputs = new ApplicationProcessData();
        // The original inputs are copied so the caller's input data is not altered by replacing
        // the list.
        superInputs.addAll(inputData);
        
        // set the list data back in whatever was our original list name
        superInputs.setData(CoreUIDataTypes.LIST_DATA, fullList);
        
        // call parent now we've got the data
        return super.execute(superInputs, outputData);
        
      }
      catch (DatabaseException ex)
      {
        // Only the listing failure is caught here; exceptions thrown by the parent's execute pass
        // straight to the caller, and the parent handles its own database failures as Fail.
        logger.log (1000, "Failed to validate working copy: " + workingCopySessionKey, ex);
        return CoreUIOutcomes.FAIL_OUTCOME;
      }
    }
    else
    {
      // The session key is checked here, but the other required inputs are checked by the parent
      // after the list has already been loaded.
      throw new UIProcessException("MissingData", "The variable 'lorvemex.commonUI.WorkingCopySessionKey' is required as an input");
    }
  }

}
