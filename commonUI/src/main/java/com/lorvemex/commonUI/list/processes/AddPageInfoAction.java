/*
 * Sets paging on a list criteria: the page size as row count, a row offset and a total row count
 * limit. The criteria come from the input, or a new ListCriteria through an overridable factory
 * method. A missing page size falls back to 10, and a missing limit falls back to 0. A missing
 * offset keeps the offset already on the criteria, or 0 when there is none. The private helper
 * creates the PageInfo when it is absent and then overwrites its three fields.
 */
package com.lorvemex.commonUI.list.processes;

import com.lorvemex.core.application.process.ApplicationProcessException;
import com.lorvemex.core.application.process.IApplicationProcessData;
import com.lorvemex.core.application.process.IApplicationProcessOutcome;
import com.lorvemex.core.servers.IListCriteria;
import com.lorvemex.core.servers.IPageInfo;
import com.lorvemex.core.servers.ListCriteria;
import com.lorvemex.core.servers.PageInfo;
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

/**
 * This UI action is used to add or update the PageInfo in the list criteria. The found 
 * rows will be limited to the given page size and the offset by the row offset.
 * 
 *
 */
@Inputs({
    @Input(name = "lorvemex.coreUI.ListCriteria", type = IListCriteria.class),
    @Input(name = "lorvemex.coreUI.PageSize", type = Integer.class),
    @Input(name = "lorvemex.coreUI.RowOffset", type = Integer.class),
    @Input(name = "lorvemex.coreUI.CountRowLimit", type = Integer.class) })

@Outputs({
    @Output(name = "lorvemex.coreUI.ListCriteria", type = IListCriteria.class) })

@Outcomes("Success")
public class AddPageInfoAction implements IUIAction {
	
	/** The serialVersionUID */
	private static final long serialVersionUID = 1L;
	
	// default page size when none is given
	public static final Integer DEFAULT_PAGE_SIZE = 10;

	/**
	 * {@inheritDoc}
	 */
	@Override
	public IApplicationProcessOutcome execute(IApplicationProcessData inputData, IApplicationProcessData outputData) 
	throws UIProcessException, ApplicationProcessException {
		
		// The default criteria come from createDefaultCriteria, so a subclass can change what is
		// used when no criteria are supplied.
		IListCriteria criteria = (IListCriteria) UIActionFunctions.getOptionalDataItem(inputData, CoreUIDataTypes.LIST_CRITERIA_DATA, createDefaultCriteria());
		// With no page size input, pages hold 10 rows.
		Integer pageSize = (Integer) UIActionFunctions.getOptionalDataItem(inputData, CoreUIDataTypes.PAGE_SIZE_DATA, DEFAULT_PAGE_SIZE);

		// try and get a row offset
		IPageInfo pageInfo = criteria.getPageInfo();
		// The current offset of the criteria is the fallback for the input, so running this
		// without a RowOffset keeps the page position; an existing offset of 20 stays 20, while
		// criteria with no PageInfo give 0.
		int criteriaRowOffset = pageInfo == null ? 0 : pageInfo.getRowOffset();
		Integer rowOffset = (Integer) UIActionFunctions.getOptionalDataItem(inputData, CoreUIDataTypes.ROW_OFFSET_DATA, criteriaRowOffset);
		// A limit of 0 is stored whenever no limit is supplied.
		Integer totalRowCountLimit = (Integer) UIActionFunctions.getOptionalDataItem(inputData, CoreUIDataTypes.TOTAL_ROW_COUNT_LIMIT_DATA, 0);

		// The criteria are changed in place, not copied.
		addPageInfo(criteria, pageSize, rowOffset, totalRowCountLimit);

		outputData.setData(CoreUIDataTypes.LIST_CRITERIA_DATA, criteria);
		
		return CoreUIOutcomes.SUCCESS_OUTCOME;
	}
	
	// Protected, so a subclass can override it to supply a different criteria object when the
	// input has none.
	protected IListCriteria createDefaultCriteria() {
		
		IListCriteria criteria = new ListCriteria();
		
		return criteria;
	}

	// Called only after the offset fallback in execute was read from the criteria's old PageInfo,
	// so the order of these steps matters.
	private void addPageInfo(IListCriteria criteria, Integer pageSize, Integer rowOffset, Integer totalRowCountLimit) {

		// A PageInfo is created only when missing, so an existing one keeps any fields not set
		// below.
		if (criteria.getPageInfo() == null) {
			IPageInfo pageInfo = new PageInfo();
			pageInfo.setRowOffset(0);
			criteria.setPageInfo(pageInfo);
		}
		
		// All three fields are set on every call, replacing what the PageInfo held.
		criteria.getPageInfo().setRowCount(pageSize);
		// This replaces the 0 set when the PageInfo was just created.
		criteria.getPageInfo().setRowOffset(rowOffset);
		criteria.getPageInfo().setTotalRowCountLimit(totalRowCountLimit);
	}
}
