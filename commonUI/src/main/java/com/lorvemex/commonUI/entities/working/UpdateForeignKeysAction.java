/*
 * Copies foreign-key values from parent constituents into child constituents for each working-copy
 * entry in a list, in place. execute requires the list and the working column set, throwing
 * UIProcessException if either is missing, then hands both to processList and turns any exception
 * raised while processing into the Fail outcome. processList reads one table definition and
 * applies it to every entry that is not the column set's default row. updateKeys then recurses
 * from the principal entity definition through its associated entities, creating absent child
 * constituents when the definition allows it.
 */
package com.lorvemex.commonUI.entities.working;

import com.lorvemex.commonUI.entities.working.workingColumnSet.IWorkingColumnSet;
import com.lorvemex.core.application.process.ApplicationProcessException;
import com.lorvemex.core.application.process.IApplicationProcessData;
import com.lorvemex.core.application.process.IApplicationProcessOutcome;
import com.lorvemex.core.database.DatabaseException;
import com.lorvemex.core.database.list.IPropertyJoinProperty;
import com.lorvemex.core.entities.IKeyedEntity;
import com.lorvemex.core.factories.EntityFactory;
import com.lorvemex.core.factories.UnknownEntityException;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.core.utilities.PropertyAccessFunctions;
import com.lorvemex.core.workingCopy.IWorkingCopyTableManager;
import com.lorvemex.core.workingCopy.WorkingCopyTableManager;
import com.lorvemex.core.workingCopy.data.IWorkingCopyDataEntry;
import com.lorvemex.core.workingCopy.def.IWorkingCopyEntityDef;
import com.lorvemex.core.workingCopy.def.IWorkingCopyTableDef;
import com.lorvemex.coreUI.actions.IUIAction;
import com.lorvemex.coreUI.annotations.Input;
import com.lorvemex.coreUI.annotations.Inputs;
import com.lorvemex.coreUI.annotations.Outcomes;
import com.lorvemex.coreUI.annotations.Output;
import com.lorvemex.coreUI.annotations.Outputs;
import com.lorvemex.coreUI.processes.CoreUIOutcomes;
import com.lorvemex.coreUI.processes.UIProcessException;

import java.util.Iterator;
import java.util.List;

/**
 * An Lorvemex Action that updates the foreign keys of the entries in a working copy list
 * 
 * This action can be executed as an "Action" process definition using the
 * Action Runner, defined in CoreUI and specifying
 * com.lorvemex.commonUI.entities.working.UpdateForeignKeysAction as the fully qualified name
 */
@Inputs
({
  @Input(name ="lorvemex.coreUI.List", type=List.class, required = true),
  @Input(name ="lorvemex.commonUI.WorkingColumnSet", type= IWorkingColumnSet.class, required = true)
})

@Outputs
({
  @Output(name ="lorvemex.coreUI.List", type=List.class),
})

@Outcomes({"Success", "Fail"})

public class UpdateForeignKeysAction
implements IUIAction
{

  /**
   * Serialization identifier
   */
  private static final long      serialVersionUID    = 1L;
  
  /**
   * The logger for this class
   */
  private static Logger logger = Logger.getLogger(UpdateForeignKeysAction.class.getName());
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
    // The list is checked before the column set, so when both are missing the error reports the
    // list.
    if (inputData.containsNotNullData("lorvemex.coreUI.List"))
    {
      list = (List<IWorkingCopyDataEntry>) inputData.getData("lorvemex.coreUI.List");
      
      IWorkingColumnSet workingColumnSet = null;
      
      if (inputData.containsNotNullData("lorvemex.commonUI.WorkingColumnSet"))
      {
        workingColumnSet = (IWorkingColumnSet)inputData.getData("lorvemex.commonUI.WorkingColumnSet");
        
        try
        {
          // Entries are changed in place, so the caller's list holds the updated keys after this
          // call.
          processList(list, workingColumnSet);

          return CoreUIOutcomes.SUCCESS_OUTCOME;
        }
        catch (Exception e)
        {
          // The catch takes every exception, including the UIProcessException raised by
          // updateKeys, so a failed copy ends as Fail and does not propagate.
          logger.log (1000, "Failed to update foreign keys", e);
          return CoreUIOutcomes.FAIL_OUTCOME;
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
  
  /**
   * process the list - updating foreign keys
   * @param list
   * @param workingColumnSet
   * @throws DatabaseException
   * @throws UIProcessException
   */
  protected void processList(List<IWorkingCopyDataEntry> list, IWorkingColumnSet workingColumnSet)
  throws 
    DatabaseException,
    UIProcessException
  {
    // Returning here is needed because the table name is read from element 0, which would throw on
    // an empty list.
    if (list.isEmpty())
    {
      return;
    }
    
    IWorkingCopyTableManager tableManager = WorkingCopyTableManager.getWorkingCopyTableManager();
  
    //get the table def and first entry
    IWorkingCopyTableDef tableDef = null;
    // Only the first entry's table name is used, so all entries are treated as rows of that one
    // table.
    String     tableName = list.get(0).getWorkingCopyTableName();
    
    tableDef = tableManager.getTableDefinition(tableName);
    
    for (Iterator<IWorkingCopyDataEntry> entryIter = list.iterator(); entryIter.hasNext();)
    {
      IWorkingCopyDataEntry entry = entryIter.next();
    
      // Entries that WorkingCopyFunctionLibrary.isDefault matches against the column set are left
      // untouched.
      if (!WorkingCopyFunctionLibrary.isDefault(workingColumnSet, entry))
      {
        // Each entry starts at the principal definition, and updateKeys walks down the definition
        // tree from there.
        updateKeys(tableDef.getPrincipalEntityDef(), entry);
      }
    
    }

  }

  /**
   * Update the foreign keys
   * @param def
   * @param entry
   * @throws UIProcessException
   */
  protected void updateKeys(IWorkingCopyEntityDef def, IWorkingCopyDataEntry entry)
  throws UIProcessException
  {
    // whatever we are processing, if we have a parent then we need to do it
    if (def.getParentEntityDef() != null)
    {
      IWorkingCopyEntityDef parentDef = def.getParentEntityDef();
      
      // Constituents are keyed by the local part of the definition's base entity QName, and the
      // same key is used for the put below and the parent lookups in child definitions.
      IKeyedEntity<?> childObject = (IKeyedEntity<?>) entry.getConstituents().get(def.getWorkingCopyBaseEntityName().getLocalPart());

      if (childObject == null)
      {
        if (def.isManualList())
        {
          // Returning here skips this definition's associated entities as well, so nothing under a
          // manual list with no constituent is updated.
          return;
        }
        
        // create one if we need to
        try
        {
          // A new entity is made from the working copy entity name but stored under the base
          // entity name's local part, so the lookups above and in child definitions find it.
          childObject = (IKeyedEntity<?>) EntityFactory.getInstance().getEntityByName(def.getWorkingCopyEntityName());
          entry.getConstituents().put(def.getWorkingCopyBaseEntityName().getLocalPart(), childObject);
        }
        catch (UnknownEntityException e)
        {
          throw new UIProcessException(e, "Unknown entity exception raised while created constituent: " + def.getWorkingCopyEntityName());
        }
        
      }


      // go through the join properties
      for (IPropertyJoinProperty join : def.getJoinProperties())
      {
        // The join reads property from on the parent constituent and writes property to on the
        // child, for example the parent's id into the child's parentId.
        String from = join.getFromProperty();
        String to   = join.getToProperty();
        
        // get the parent object
        Object parentObject = entry.getConstituents().get(parentDef.getWorkingCopyBaseEntityName().getLocalPart());

        // With no parent constituent the join is skipped silently and the child keeps whatever
        // value it already had.
        if (parentObject != null)
        {
          Object parentValue;
          try
          {
            parentValue = PropertyAccessFunctions.invokeGetter(parentObject, from);
            PropertyAccessFunctions.invokeSetter(childObject, to, parentValue);
          }
          catch (Exception ex)
          {
            throw new UIProcessException(ex, "Exception while updating foreign key property from: " + from + " to: " + to);
          }
        }
      }
      
    }

    // and then any children
    
    if (def.getAssociatedEntities() != null)
    {
      // Children are visited only after this definition's keys are copied, so a child's join reads
      // its parent constituent after that constituent has been created and updated.
      for (IWorkingCopyEntityDef child : def.getAssociatedEntities())
      {
        // Filter-only definitions are skipped together with everything below them.
        if (!child.isFilterOnly())
          {
          updateKeys(child, entry);
        }
      }
    }
    
    
  }
      
}
