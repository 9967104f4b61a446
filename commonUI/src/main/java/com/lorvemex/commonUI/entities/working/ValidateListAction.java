/*
 * Runs a row validator, named by a class-name string, over a list of working-copy entries and
 * sorts the broken rules into error and warning collections. The validator is created by
 * reflection and initialised with the input data, merged with the optional additional data when
 * present, before any row is checked. Deleted entries and the column set's default row are
 * skipped. A row with any non-warning rule gets a ROW_IN_ERROR marker and joins the invalid list,
 * while a row with only warnings gets a ROW_HAS_WARNINGS marker. The outcome is Invalid when any
 * row failed, Success when none did, and Fail when a DatabaseException occurs.
 */
package com.lorvemex.commonUI.entities.working;

import com.lorvemex.commonUI.entities.working.workingColumnSet.IWorkingColumnSet;
import com.lorvemex.core.application.process.ApplicationProcessData;
import com.lorvemex.core.application.process.ApplicationProcessException;
import com.lorvemex.core.application.process.IApplicationProcessData;
import com.lorvemex.core.application.process.IApplicationProcessOutcome;
import com.lorvemex.core.database.DatabaseException;
import com.lorvemex.core.database.list.PageableArrayList;
import com.lorvemex.core.entities.BrokenRule;
import com.lorvemex.core.entities.IBrokenRule;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.core.workingCopy.data.IWorkingCopyDataEntry;
import com.lorvemex.coreUI.actions.IUIAction;
import com.lorvemex.coreUI.annotations.Input;
import com.lorvemex.coreUI.annotations.Inputs;
import com.lorvemex.coreUI.annotations.Outcomes;
import com.lorvemex.coreUI.annotations.Output;
import com.lorvemex.coreUI.annotations.Outputs;
import com.lorvemex.coreUI.processes.CoreUIDataTypes;
import com.lorvemex.coreUI.processes.CoreUIOutcomes;
import com.lorvemex.coreUI.processes.FormErrors;
import com.lorvemex.coreUI.processes.IFormErrors;
import com.lorvemex.coreUI.processes.UIProcessException;

import java.util.ArrayList;
import java.util.List;

/**
 * An Lorvemex Action that performs the row based validation for a working copy table
 * 
 * This action class is designed to be either used as a Menu, View, or any other Action 
 * Runner definition 'action class'.
 */
@Inputs
({
  // AdditionalData is the only optional input, and execute treats its absence by initialising the
  // validator with the inputs alone.
  @Input(name =  "lorvemex.coreUI.List",                       type=List.class, required = true),
  @Input(name =  "lorvemex.commonUI.WorkingCopyRowValidator",type=String.class, required = true),
  @Input(name =  "lorvemex.commonUI.WorkingColumnSet",        type=IWorkingColumnSet.class, required = true),
  @Input(name =  "lorvemex.commonUI.AdditionalData",           type=IApplicationProcessData.class)
})

@Outputs
({
  @Output(name ="lorvemex.coreUI.ErrorMessages" , type=IFormErrors.class),
  @Output(name ="lorvemex.coreUI.WarningMessages" , type=IFormErrors.class),
  @Output(name ="lorvemex.coreUI.List" , type=List.class),
})

@Outcomes({"Success", "Invalid" ,"Fail"})

public class ValidateListAction
implements IUIAction
{

  /**
   * Serialization identifier
   */
  private static final long      serialVersionUID    = 1L;
  
  /**
   * The resource bundle name.
   */
  private static final String WORKING_COPY_MAINTENANCE_MESSAGES = "Maintenance/WorkingCopyMaintenanceMessages";
  
  /**
   * The logger for this class
   */
  private static Logger logger = Logger.getLogger(ValidateListAction.class.getName());
  /**
   * Execute
   */
  @Override
  @SuppressWarnings("unchecked")
  public IApplicationProcessOutcome execute
  (
    IApplicationProcessData inputData,
    IApplicationProcessData outputData
  )
  throws 
    UIProcessException,
    ApplicationProcessException
  {
    List<IWorkingCopyDataEntry> list = null;
    
    if (inputData.containsNotNullData("lorvemex.coreUI.List"))
    {
      list = (List<IWorkingCopyDataEntry>) inputData.getData("lorvemex.coreUI.List");
    
      IWorkingColumnSet workingSet = null;
      
      if (inputData.containsNotNullData("lorvemex.commonUI.WorkingColumnSet"))
      {
        workingSet = (IWorkingColumnSet) inputData.getData("lorvemex.commonUI.WorkingColumnSet");
        
        String rowValidatorClassName = null;
        // The validator name is checked only after the list and column set, so those two missing
        // inputs are reported first.
        if (inputData.containsNotNullData("lorvemex.commonUI.WorkingCopyRowValidator"))
        {
          rowValidatorClassName = (String) inputData.getData("lorvemex.commonUI.WorkingCopyRowValidator");
        }
        else
        {
          throw new UIProcessException("MissingData", "The variable 'lorvemex.commonUI.WorkingCopyRowValidator' is required as an input");
        }
        
        IApplicationProcessData additionalData = null;
        
        if (inputData.containsNotNullData("lorvemex.commonUI.AdditionalData"))
        {
          additionalData = (IApplicationProcessData) inputData.getData("lorvemex.commonUI.AdditionalData");
        }
        

        //instantiate the validator
        IWorkingCopyRowValidator rowValidator = null;
        
        try
        {
          // Class.forName plus newInstance needs a class with an accessible no-argument
          // constructor. A missing class, a failed construction or a class that is not an
          // IWorkingCopyRowValidator all become a ConfigurationError.
          rowValidator = (IWorkingCopyRowValidator) Class.forName(rowValidatorClassName).newInstance();
        }
        catch (Exception ex)
        {
          throw new UIProcessException(ex, "ConfigurationError" , "Could not instantiate row validator class: " + rowValidatorClassName);
        }
        
        // initialise the validator with the additional data
        if (additionalData != null)
        {
          // The merged data goes in a new object rather than into inputData, so the caller's
          // inputs are not extended by the additional data.
          IApplicationProcessData allData = new ApplicationProcessData();
          allData.addAll(inputData);
          allData.addAll(additionalData);
          
          rowValidator.initialise(allData);
        }
        else
        {
          rowValidator.initialise(inputData);
        }
              
        IFormErrors            errorMessages   = new FormErrors();
        IFormErrors            warningMessages = new FormErrors();
        // Only failing rows are collected here, and this list, not the input list, becomes the
        // output list.
        PageableArrayList<IWorkingCopyDataEntry>   invalidList = new PageableArrayList<IWorkingCopyDataEntry>();
        
        try
        {
          // One rule list is reused for every row and cleared first, so the rules of one row never
          // carry into the next.
          List<IBrokenRule> brokenRules = new ArrayList<IBrokenRule>();
          // row by row validation using the mapped column
          for (IWorkingCopyDataEntry entry : list)
          {
            // do not validate the deleted
            if (entry.getStatus() != IWorkingCopyDataEntry.Status.DELETED)
            {
              // do not validate the default
              if (!WorkingCopyFunctionLibrary.isDefault(workingSet, entry))
              {
                // Resets for each row, so the marker below reflects only this row's rules.
                boolean hasError = false;
                
                brokenRules.clear();
                rowValidator.validateRow(brokenRules, entry);
                
                if (!brokenRules.isEmpty())
                {
                  
                  // these are broken rules so split them into errors and warnings
                  for (IBrokenRule rule : brokenRules)
                  {
                    // Calling equals on the literal keeps a null error code from throwing, and
                    // such a rule counts as an error.
                    if ("WARNING".equals(rule.getErrorCode()))
                    {
                      warningMessages.addFieldError(rule);
                    }
                    else
                    {
                      errorMessages.addFieldError(rule);
                      // A single error is enough to mark the row, even when the row also has
                      // warnings.
                      hasError = true;
                    }
                    
                  }
                  // if we have had an error then...
                  if (hasError)
                  {
                    // add a special marker error for the whole row
                    errorMessages.addFieldError(new BrokenRule("Invalid", WORKING_COPY_MAINTENANCE_MESSAGES, "ROW_IN_ERROR", entry.getId()));
                    
                    // Each failing entry is added once, however many errors it has.
                    invalidList.add(entry);

                  }
                  else
                  {
                    // otherwise all rules are just warnings
                    warningMessages.addFieldError(new BrokenRule("WARNING", WORKING_COPY_MAINTENANCE_MESSAGES, "ROW_HAS_WARNINGS", entry.getId()));
                  }
                }
              }
            }
          }
        }
        catch (DatabaseException ex)
        {
          // Only DatabaseException is caught here; runtime exceptions from the validator propagate
          // to the caller.
          logger.log (1000, "Failed to validate working copy", ex);
          return CoreUIOutcomes.FAIL_OUTCOME;
        }
      
        // Total rows and rows per page are both set to the size, so the invalid list is one full
        // page: three invalid rows give total 3 and page size 3, and none gives 0 and 0.
        invalidList.setTotalRows(invalidList.size());
        invalidList.setRowsPerPage(invalidList.size());
        
        // Both message collections and the invalid list are always set, even when empty, so later
        // steps can read them on Success too.
        outputData.setData(CoreUIDataTypes.ERROR_MESSAGES_DATA, errorMessages);
        outputData.setData(CoreUIDataTypes.WARNING_MESSAGES_DATA, warningMessages);
        outputData.setData(CoreUIDataTypes.LIST_DATA, invalidList);
        
        // Warnings alone never cause Invalid, because only rows with an error reach invalidList.
        if (invalidList.size() > 0)
        {
          return CoreUIOutcomes.INVALID_OUTCOME; 
        }
        else
        {
          return CoreUIOutcomes.SUCCESS_OUTCOME;
        }
      }
      else
      {
        throw new UIProcessException("MissingData", "The variable 'lorvemex.commonUI.WorkingColumnSet' is required as an input");
      }
    }
    else
    {
      throw new UIProcessException("MissingData", "The variable 'lorvemex.coreUI.List' is required as an input");
    }
  }

}
