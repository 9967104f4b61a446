/*
 * Wraps a required input list in a PagedListWrapper and publishes it under the PagedList data name
 * with the Success outcome. execute reads an optional IPageInfo, then getPageSize and getRowOffset
 * each resolve their value from an explicit input first and from the page info second. The wrapper
 * is built with the page size, and the row offset is applied to it afterwards.
 */
package com.lorvemex.commonUI.list.actions;

import com.lorvemex.commonUI.list.processes.GetPageSizeAction;
import com.lorvemex.core.application.process.ApplicationProcessData;
import com.lorvemex.core.application.process.ApplicationProcessDataType;
import com.lorvemex.core.application.process.ApplicationProcessException;
import com.lorvemex.core.application.process.IApplicationProcessData;
import com.lorvemex.core.application.process.IApplicationProcessDataType;
import com.lorvemex.core.application.process.IApplicationProcessOutcome;
import com.lorvemex.core.database.list.IPagedList;
import com.lorvemex.core.database.list.PagedListWrapper;
import com.lorvemex.core.servers.IPageInfo;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.coreUI.actions.IUIAction;
import com.lorvemex.coreUI.actions.UIActionFunctions;
import com.lorvemex.coreUI.annotations.Input;
import com.lorvemex.coreUI.annotations.Inputs;
import com.lorvemex.coreUI.annotations.Outcomes;
import com.lorvemex.coreUI.annotations.Output;
import com.lorvemex.coreUI.annotations.Outputs;
import com.lorvemex.coreUI.processes.CoreUIDataTypes;
import com.lorvemex.coreUI.processes.CoreUIOutcomes;

import java.util.List;

/**
 * This action takes a List and PageInfo as inputs. The output is a paged list 
 * wrapping the input list.
 */

@Inputs({@Input(name="lorvemex.coreUI.List", type=List.class, required=true),
         @Input(name=ConvertToPagedList.PAGE_INFO_DATA_NAME, type=IPageInfo.class),
         @Input(name="lorvemex.coreUI.PageSize", type=Integer.class),
         @Input(name="lorvemex.coreUI.RowOffset", type=Integer.class)})
@Outputs(@Output(name=ConvertToPagedList.PAGED_LIST_DATA_NAME, type=IPagedList.class))
@Outcomes({"Success"})
public class ConvertToPagedList implements IUIAction
{
    private static final long serialVersionUID = 1L;
    public static final String PAGE_INFO_DATA_NAME = "lorvemex.coreUI.PageInfo";
    public static final IApplicationProcessDataType PAGE_INFO_DATA = 
            new ApplicationProcessDataType(PAGE_INFO_DATA_NAME, IPageInfo.class);
    public static final String PAGED_LIST_DATA_NAME = "lorvemex.coreUI.PagedList";
    public static final IApplicationProcessDataType PAGED_LIST_DATA = 
            new ApplicationProcessDataType(PAGED_LIST_DATA_NAME, List.class.getName());
    // Last-resort page size, used when GetPageSizeAction leaves no PageSize in its outputs.
    private static final int DEFAULT_PAGE_SIZE = 10;
    
    private static Logger logger = Logger.getLogger(ConvertToPagedList.class.getName());
    
    public IApplicationProcessOutcome execute(IApplicationProcessData inputData, IApplicationProcessData outputData)
        throws ApplicationProcessException
    {
        List<?> inputList = (List<?>)UIActionFunctions.getRequiredDataItem(inputData, CoreUIDataTypes.LIST_DATA);
        IPageInfo pageInfo = (IPageInfo)UIActionFunctions.getOptionalDataItem(inputData, PAGE_INFO_DATA);
        int pageSize = getPageSize(inputData, pageInfo);
        int rowOffset = getRowOffset(inputData, pageInfo);
        // The wrapper takes the page size at construction; the row offset is set on it in a
        // separate call.
        IPagedList<?> list = (IPagedList<?>) new PagedListWrapper(inputList, pageSize);
        list.setCurrentRowOffset(rowOffset);
        
        outputData.setData(PAGED_LIST_DATA, list);
        
        return CoreUIOutcomes.SUCCESS_OUTCOME;
    }
    
    // Resolution order is the PageSize input, then pageInfo.getRowCount(), then GetPageSizeAction,
    // then 10. For example, with no PageSize input and a row count of 25 the result is 25; with a
    // row count of 0 the lookup action runs, and if it outputs nothing the size is 10. Only null
    // or 0 trigger the fallback, so a negative value passes through.
    private int getPageSize(IApplicationProcessData inData, IPageInfo pageInfo) throws ApplicationProcessException
    {
        Integer pageSize = (Integer)UIActionFunctions.getOptionalDataItem(inData, CoreUIDataTypes.PAGE_SIZE_DATA);
        if (pageSize==null && pageInfo!=null)
        {
            pageSize = pageInfo.getRowCount();
        }
        
        if (pageSize==null || pageSize==0)
        {
            GetPageSizeAction pageSizeAction = new GetPageSizeAction();
            // A fresh output set keeps the helper action's outputs out of this action's
            // outputData, while the helper reads the same inputs.
            IApplicationProcessData actionOutputs = new ApplicationProcessData();
            pageSizeAction.execute(inData, actionOutputs);
            pageSize = actionOutputs.getIntegerData("lorvemex.coreUI.PageSize", DEFAULT_PAGE_SIZE);
        }
        
        return pageSize;
    }
    
    // An explicit RowOffset input wins; otherwise the page info's offset is used, or 0 without
    // page info. For example, RowOffset 20 with a page info offset of 40 gives 20.
    private int getRowOffset(IApplicationProcessData inData, IPageInfo pageInfo)
    {
        int criteriaRowOffset = pageInfo==null ? 0 : pageInfo.getRowOffset();
        return (Integer)UIActionFunctions.getOptionalDataItem(inData, 
                CoreUIDataTypes.ROW_OFFSET_DATA, criteriaRowOffset);
    }

}
