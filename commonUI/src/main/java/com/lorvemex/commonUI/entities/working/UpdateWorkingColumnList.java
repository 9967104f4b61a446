/*
 * Puts an edited working column set at the head of a list of column sets, replacing any set with
 * the same name. Before re-adding it, each of its columns with a default value loses that default
 * if a matching column in the master set carries an equal default, so only defaults that differ
 * from the master are kept. The three inputs are checked in the order column set, master, list,
 * and each missing one throws UIProcessException. The input list and the column set are both
 * changed in place, and the same list is returned as the output with the Success outcome.
 */
package com.lorvemex.commonUI.entities.working;

import com.lorvemex.commonUI.entities.working.workingColumn.IWorkingColumn;
import com.lorvemex.commonUI.entities.working.workingColumnSet.IWorkingColumnSet;
import com.lorvemex.core.application.process.ApplicationProcessException;
import com.lorvemex.core.application.process.IApplicationProcessData;
import com.lorvemex.core.application.process.IApplicationProcessOutcome;
import com.lorvemex.core.entities.PropertyValidationException;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.coreUI.actions.IUIAction;
import com.lorvemex.coreUI.annotations.Input;
import com.lorvemex.coreUI.annotations.Inputs;
import com.lorvemex.coreUI.annotations.Outcomes;
import com.lorvemex.coreUI.annotations.Output;
import com.lorvemex.coreUI.annotations.Outputs;
import com.lorvemex.coreUI.processes.CoreUIDataTypes;
import com.lorvemex.coreUI.processes.CoreUIOutcomes;
import com.lorvemex.coreUI.processes.UIProcessException;

import java.util.Iterator;
import java.util.List;

/**
 * A class to update the list of working column sets with a column set, clearing
 * the defaults it shares with the master column set
 */
@Inputs
({
  @Input(name = "lorvemex.commonUI.WorkingColumnSet", type=IWorkingColumnSet.class, required = true),
  @Input(name = "lorvemex.commonUI.MasterWorkingColumnSet", type=IWorkingColumnSet.class, required = true),
  @Input(name = "lorvemex.coreUI.List", type=List.class, required = true),
})

@Outputs
({
  @Output(name = "lorvemex.coreUI.List", type=List.class),
})

@Outcomes
({ 
  "Success" 
})

public class UpdateWorkingColumnList
implements IUIAction
{
  /**
   * Serialization identifier
   */
  private static final long      serialVersionUID    = 1L;

  /**
   * The logger for this action
   */
  private static Logger logger = Logger.getLogger(UpdateWorkingColumnList.class.getName());

  /**
   * 
   * @see com.lorvemex.coreUI.actions.IUIAction#execute(com.lorvemex.core.application.process.IApplicationProcessData, com.lorvemex.core.application.process.IApplicationProcessData)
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
    IWorkingColumnSet workingColumnSet = null;
    
    if (inputData.containsNotNullData("lorvemex.commonUI.WorkingColumnSet"))
    {
      workingColumnSet = (IWorkingColumnSet)inputData.getData("lorvemex.commonUI.WorkingColumnSet");
      
      IWorkingColumnSet masterWorkingColumnSet = null;
      
      if (inputData.containsNotNullData("lorvemex.commonUI.MasterWorkingColumnSet"))
      {
        masterWorkingColumnSet = (IWorkingColumnSet)inputData.getData("lorvemex.commonUI.MasterWorkingColumnSet");
        
        List<IWorkingColumnSet> list = null;
        
        if (inputData.containsNotNullData("lorvemex.coreUI.List"))
        { 
          list = (List<IWorkingColumnSet>) inputData.getData("lorvemex.coreUI.List");
         
          // remove the new definition from the list of definitions
          for (Iterator<IWorkingColumnSet> iter = list.iterator(); iter.hasNext();)
          {
            IWorkingColumnSet testSet = iter.next();
            
            // Every entry whose name equals the new set's name is removed, and Iterator.remove
            // avoids a ConcurrentModificationException. As a result, the set appears once after
            // the add below.
            if (testSet.getName().equals(workingColumnSet.getName()))
            {
              iter.remove();
            }
            
            
          }
        
          // Only columns that have a default can be cleared. Columns without a default are
          // skipped.
          for (IWorkingColumn column : workingColumnSet.getWorkingColumns())
          {
            //first clear off the loose defaults
            if (column.getDefaultValue() != null)
            {
              for (IWorkingColumn masterColumn : masterWorkingColumnSet.getWorkingColumns())
              {
                // Virtual columns are compared only with virtual master columns, and mapped
                // columns only with mapped ones.
                if (column.isVirtual() == masterColumn.isVirtual())
                {
                  // For virtual columns the entity QName is not compared, so they match on
                  // property name alone. Mapped columns must also share the mapped entity QName.
                  if (column.isVirtual() || masterColumn.getMappedEntityQName().equals(column.getMappedEntityQName()))
                  {
                    // For example, a column for property status with default A is cleared when the
                    // master's status column on the same entity also defaults to A, and kept when
                    // the master defaults to B or has no default.
                    if (
                      (masterColumn.getPropertyName().equals(
                        column.getPropertyName())) &&
                        (masterColumn.getDefaultValue() != null) &&
                        masterColumn.getDefaultValue().equals(column.getDefaultValue()))
                    {
                      try
                      {
                        // Clearing happens on the input column set itself, so the object added to
                        // the list below carries only the defaults that differ from the master.
                        column.setDefaultValue(null);
                      }
                      catch (PropertyValidationException e)
                      {
                        // do nothing  - if this is set then there will never be an error so no failure is a succcess
                      }
                    }
                  }
                }
              }
            }
            
          }
          
          // replace into the list as the top entry
          list.add(0, workingColumnSet);

          // The output is the same list instance that came in, now with the edited set at index 0.
          outputData.setData(CoreUIDataTypes.LIST_DATA, list);
          
          return CoreUIOutcomes.SUCCESS_OUTCOME;
        }
        else
        {
          throw new UIProcessException("MissingData", "The variable 'lorvemex.coreUI.List' is required as an input");         
        }
      }
      else
      {
        throw new UIProcessException("MissingData", "The variable 'lorvemex.commonUI.MasterWorkingColumnSet' is required as an input");
      }
    }
    else
    {
      throw new UIProcessException("MissingData", "The variable 'lorvemex.commonUI.WorkingColumnSet' is required as an input");
    }
  }    // execute()

}
