/*
 * Splits a batch document into its child elements by presetting the generic splitter's parameters
 * and delegating to it. Namespace-ignoring mode matches a Batch start tag with any prefix, in any
 * letter case, that carries an xmlns attribute, such as the core:Batch root the list action
 * writes. Each child becomes its own string with the root's attributes added; NotSplit means no
 * such tag was found.
 */
package com.lorvemex.commonUI.xml.processes;

import com.lorvemex.core.application.process.ApplicationProcessException;
import com.lorvemex.core.application.process.IApplicationProcessData;
import com.lorvemex.core.application.process.IApplicationProcessOutcome;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.coreUI.annotations.Input;
import com.lorvemex.coreUI.annotations.Inputs;
import com.lorvemex.coreUI.annotations.Outcomes;
import com.lorvemex.coreUI.annotations.Output;
import com.lorvemex.coreUI.annotations.Outputs;
import com.lorvemex.coreUI.processes.UIProcessException;

import java.util.List;

@Inputs({ @Input(name = "lorvemex.coreUI.XML", type = String.class, required = true) })
@Outputs({ @Output(name = "lorvemex.coreUI.List", type = List.class) })
@Outcomes({ "Success", "NotSplit" })
public class SplitBatchXMLAction extends SplitXMLAction {

	private static final Logger logger = Logger.getLogger(SplitBatchXMLAction.class.getName());

	private static final long serialVersionUID = 1L;

	@Override
	public IApplicationProcessOutcome execute(IApplicationProcessData inputData, IApplicationProcessData outputData)
	    throws UIProcessException, ApplicationProcessException {
		// Both values are written into the caller's input data, replacing any values already set
		// there, so they are still visible after this action returns.
		inputData.setData(SplitXMLAction.IGNORE_NAMESPACE_DATA, Boolean.TRUE);
		inputData.setData(SplitXMLAction.NODE_TO_FIND_DATA, "Batch");
		return super.execute(inputData, outputData);
	}
}
