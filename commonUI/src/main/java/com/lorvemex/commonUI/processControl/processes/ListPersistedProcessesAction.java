/*
 * Lists the persisted UI processes through the process persistence manager singleton and places
 * the result in the process data. The list criteria input is optional, and an absent or null value
 * is replaced with a fresh ListCriteria before the query. Both the list and the criteria actually
 * applied are written to the output, and the only outcome returned is Success.
 */
package com.lorvemex.commonUI.processControl.processes;

import com.lorvemex.commonUI.CommonUIDataTypes;
import com.lorvemex.core.application.process.ApplicationProcessException;
import com.lorvemex.core.application.process.IApplicationProcessData;
import com.lorvemex.core.application.process.IApplicationProcessOutcome;
import com.lorvemex.core.database.list.IKeyedListElement;
import com.lorvemex.core.servers.IListCriteria;
import com.lorvemex.core.servers.ListCriteria;
import com.lorvemex.coreUI.actions.IUIAction;
import com.lorvemex.coreUI.annotations.Input;
import com.lorvemex.coreUI.annotations.Inputs;
import com.lorvemex.coreUI.annotations.Outcomes;
import com.lorvemex.coreUI.annotations.Output;
import com.lorvemex.coreUI.annotations.Outputs;
import com.lorvemex.coreUI.processes.CoreUIDataTypes;
import com.lorvemex.coreUI.processes.CoreUIOutcomes;
import com.lorvemex.coreUI.processes.IUIProcessPersistenceManager;
import com.lorvemex.coreUI.processes.UIProcessException;
import com.lorvemex.coreUI.processes.UIProcessPersistenceManager;

import java.util.List;

@Inputs({
    @Input(name = "lorvemex.coreUI.ListCriteria", type = IListCriteria.class)
})
@Outputs({
    @Output(name = "lorvemex.commonUI.PersistedProcessesList", type = List.class),
    @Output(name = "lorvemex.coreUI.ListCriteria", type = IListCriteria.class)
})

@Outcomes("Success")
public class ListPersistedProcessesAction implements IUIAction
{
    private static final long serialVersionUID = 1L;
    
    @Override
    public IApplicationProcessOutcome execute(IApplicationProcessData inputData, IApplicationProcessData outputData) throws ApplicationProcessException, UIProcessException
    {
        IUIProcessPersistenceManager manager = UIProcessPersistenceManager.getInstance();
        
        IListCriteria criteria = null;
        if (inputData.containsNotNullData(CoreUIDataTypes.LIST_CRITERIA_DATA))
        {
            criteria = (IListCriteria)inputData.getData(CoreUIDataTypes.LIST_CRITERIA_DATA);
        }
        // Covers both a missing item and a stored null, so the manager is never handed null
        // criteria.
        if (criteria == null)
        {
            criteria = new ListCriteria();
        }
        
        List<IKeyedListElement> list = manager.listPersistedProcesses(criteria);
        
        outputData.setData(CommonUIDataTypes.PERSISTED_PROCESSES_LIST_DATA, list);
        // Writes back the criteria that was used, including a default created here, so later steps
        // see what the list was built from.
        outputData.setData(CoreUIDataTypes.LIST_CRITERIA_DATA, criteria);
        
        return CoreUIOutcomes.SUCCESS_OUTCOME;
    }
}
