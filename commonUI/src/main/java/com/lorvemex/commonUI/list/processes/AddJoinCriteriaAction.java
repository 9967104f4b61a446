/*
 * Appends a join criteria to an existing list criteria and writes the changed criteria back out.
 * The join is named from the required join-name input, and its join property comes from the
 * subclass through getJoinProperty. Subclasses decide only the property; this base class reads the
 * inputs, manages the criteria's join list and sets the output.
 */
package com.lorvemex.commonUI.list.processes;

import com.lorvemex.commonUI.CommonUIDataTypes;
import com.lorvemex.core.application.process.ApplicationProcessException;
import com.lorvemex.core.application.process.IApplicationProcessData;
import com.lorvemex.core.application.process.IApplicationProcessOutcome;
import com.lorvemex.core.database.list.IJoinProperty;
import com.lorvemex.core.servers.IJoinCriteria;
import com.lorvemex.core.servers.IListCriteria;
import com.lorvemex.core.servers.JoinCriteria;
import com.lorvemex.coreUI.actions.IUIAction;
import com.lorvemex.coreUI.actions.UIActionFunctions;
import com.lorvemex.coreUI.annotations.Input;
import com.lorvemex.coreUI.annotations.Inputs;
import com.lorvemex.coreUI.annotations.Outcomes;
import com.lorvemex.coreUI.annotations.Output;
import com.lorvemex.coreUI.annotations.Outputs;
import com.lorvemex.coreUI.processes.CoreUIDataTypes;
import com.lorvemex.coreUI.processes.CoreUIOutcomes;
import com.lorvemex.coreUI.processes.UIProcessException;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * Add a new Join Criteria to the ListCriteria. The join property is supplied by the derived UI action
 * through {@link #getJoinProperty(IApplicationProcessData)}.
 * 
 */
@Inputs( { 
    @Input(name = "lorvemex.commonUI.JoinName", type = String.class, required = true)
    , @Input(name = "lorvemex.coreUI.ListCriteria", type = IListCriteria.class, required = true)
})
@Outputs( { 
    @Output(name = "lorvemex.coreUI.ListCriteria", type = IListCriteria.class)
})
@Outcomes( {"Success" } ) 
public abstract class AddJoinCriteriaAction implements IUIAction
{

    private static final long serialVersionUID = 1L;

    @Override
    public IApplicationProcessOutcome execute(IApplicationProcessData inputData, 
            IApplicationProcessData outputData)
    throws UIProcessException, ApplicationProcessException
    {
        // Both items are required, so a missing one fails before getJoinProperty is called.
        String joinName = (String)UIActionFunctions.getRequiredDataItem(inputData, CommonUIDataTypes.JOIN_NAME_DATA);
        IListCriteria criteria = (IListCriteria)UIActionFunctions.getRequiredDataItem(inputData, CoreUIDataTypes.LIST_CRITERIA_DATA);
        
        // The subclass hook runs before any change to the criteria, so if it throws, the criteria
        // is left untouched.
        IJoinProperty joinProperty = getJoinProperty(inputData);
        
        List<IJoinCriteria> joinCriteriaList = criteria.getJoinCriteria();
        // A criteria without a join list gets a new one attached first, so the add below always
        // goes into the list held by the criteria.
        if (joinCriteriaList == null)
        {
            joinCriteriaList = new ArrayList<IJoinCriteria>();
            criteria.setJoinCriteria(joinCriteriaList);
        }
        IJoinCriteria joinCriteria = new JoinCriteria();
        joinCriteria.setJoinName(joinName);
        joinCriteria.setJoinProperty(joinProperty);
        
        // Entries are only appended, so adding the same join name twice gives two entries.
        joinCriteriaList.add(joinCriteria);
        
        // The output is the input criteria object itself, now including the new join.
        outputData.setData(CoreUIDataTypes.LIST_CRITERIA_DATA, criteria);
    
        return CoreUIOutcomes.SUCCESS_OUTCOME;
    }

    /**
     * Override point to determine the join property of the join criteria to add.
     * 
     * @return - the IJoinProperty
     */
    protected abstract IJoinProperty getJoinProperty(IApplicationProcessData inputData)
    throws UIProcessException, ApplicationProcessException;

}
