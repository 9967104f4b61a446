/*
 * Declares a narrower input contract for the list-filter action: the filter id and filter type are
 * both required, with entity, list name, criteria and default value as optional inputs. Execution
 * is handed unchanged to AddListFilterAction, so this class differs from its parent only in its
 * annotations.
 */
package com.lorvemex.commonUI.list.processes;

import com.lorvemex.core.application.process.ApplicationProcessException;
import com.lorvemex.core.application.process.IApplicationProcessData;
import com.lorvemex.core.application.process.IApplicationProcessOutcome;
import com.lorvemex.core.servers.IListCriteria;
import com.lorvemex.coreUI.actions.IUIAction;
import com.lorvemex.coreUI.annotations.Input;
import com.lorvemex.coreUI.annotations.Inputs;
import com.lorvemex.coreUI.annotations.Outcomes;
import com.lorvemex.coreUI.annotations.Output;
import com.lorvemex.coreUI.annotations.Outputs;
import com.lorvemex.coreUI.processes.UIProcessException;

/**
 * This action is used to add a simple list filter to the current filters.
 * 
 */
@Inputs({
        // FilterType is marked required here, alongside the filter id.
        @Input(name = "lorvemex.coreUI.FilterId", type = String.class, required = true),
        @Input(name = "lorvemex.coreUI.FilterType", type = String.class, required = true),
        @Input(name = "lorvemex.coreUI.EntityName", type = String.class),
        @Input(name = "lorvemex.coreUI.EntityNamespace", type = String.class),
        @Input(name = "lorvemex.coreUI.ListName", type = String.class),
        @Input(name = "lorvemex.coreUI.ListCriteria", type = IListCriteria.class),
        @Input(name = "lorvemex.coreUI.DefaultValue", type = Object.class) })
@Outputs({ @Output(name = "lorvemex.coreUI.ListCriteria", type = IListCriteria.class) })
@Outcomes({ "Success" })
public class AddSimpleListFilterAction extends AddListFilterAction implements IUIAction {

	/** The serialVersionUID */
	private static final long serialVersionUID = 1L;

	/**
	 * {@inheritDoc}
	 */
	@Override
	public IApplicationProcessOutcome execute(IApplicationProcessData inputData, IApplicationProcessData outputData) 
	throws UIProcessException, ApplicationProcessException {

		// The inputs and outputs are passed through untouched, so the parent's result and
		// exceptions come back as they are.
		return super.execute(inputData, outputData);
	}
}
