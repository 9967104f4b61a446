/*
 * Copies the list given under "lorvemex.coreUI.List" into a new list in which each element is
 * wrapped in a ModifiableListElement, and writes the copy to the output as LIST_DATA. A paged
 * input list produces a PagedArrayList that carries over the column names and paging values. Any
 * other list produces a plain ArrayList. The input list itself is not modified, and the only
 * outcome is Success.
 */
package com.lorvemex.commonUI.actions;

import com.lorvemex.core.application.process.ApplicationProcessException;
import com.lorvemex.core.application.process.IApplicationProcessData;
import com.lorvemex.core.application.process.IApplicationProcessOutcome;
import com.lorvemex.core.database.list.IKeyedListElement;
import com.lorvemex.core.database.list.IPagedList;
import com.lorvemex.core.database.list.ModifiableListElement;
import com.lorvemex.core.database.list.PagedArrayList;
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

import java.util.ArrayList;
import java.util.List;

/**
 * Copy a list into a new list whose elements are modifiable, keeping the paging details of a paged
 * list
 * 
 */
@Inputs(
{
    @Input(
        name = "lorvemex.coreUI.List",
        type = List.class,
        required = true),
})
@Outputs(
{
    @Output(
        name = "lorvemex.coreUI.List",
        type = List.class),
})
@Outcomes(
{
    "Success"
})
public class MakeListModifiableAction implements IUIAction
{
    private static final long serialVersionUID = 1L;

    private static Logger logger = Logger.getLogger(MakeListModifiableAction.class.getName());

    @Override
    public IApplicationProcessOutcome execute(IApplicationProcessData inputData, IApplicationProcessData outputData)
                    throws UIProcessException, ApplicationProcessException
    {
        List<IKeyedListElement<?>> list = null;
        // An entry that is present but null counts as missing and raises the MissingData
        // exception.
        if (inputData.containsNotNullData("lorvemex.coreUI.List"))
        {
            list = (List<IKeyedListElement<?>>) inputData.getData("lorvemex.coreUI.List");

        }
        else
        {
            // throw an exception, the input is required
            throw new UIProcessException("MissingData", "The variable 'lorvemex.coreUI.List' is required as an input");
        }

        // create a new list
        List<ModifiableListElement<?>> modifiableList = null;

        // The copy takes the column names and the three paging values so it pages like the source;
        // for example, offset 20, 10 rows per page and 57 total rows are carried over unchanged.
        if (list instanceof IPagedList)
        {
            modifiableList = new PagedArrayList(((IPagedList)list).getColumnNames());
            ((IPagedList)modifiableList).setCurrentRowOffset(((IPagedList)list).getCurrentRowOffset());
            ((IPagedList)modifiableList).setRowsPerPage(((IPagedList)list).getRowsPerPage());
            ((IPagedList)modifiableList).setTotalRows(((IPagedList)list).getTotalRows());
        }
        else
        {
            // A non-paged list has no paging details to keep, so a plain ArrayList is enough.
            modifiableList = new ArrayList();
        }

        // for each of the original elements, create a new element copy that is modifiable
        for (IKeyedListElement element : list)
        {
            // Elements are wrapped one for one in their original order, so the copy has the same
            // size and sequence as the input.
            ModifiableListElement newElement = new ModifiableListElement(element);
            modifiableList.add(newElement);
        }

        // assign the output data a new, modifiable list instance. The original list should not be changed
        outputData.setData(CoreUIDataTypes.LIST_DATA, modifiableList);

        // Success is the only outcome; a missing input is reported by the exception thrown above.
        return CoreUIOutcomes.SUCCESS_OUTCOME;
    }
}
