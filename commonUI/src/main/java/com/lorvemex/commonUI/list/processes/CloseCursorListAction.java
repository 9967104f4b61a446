/*
 * Closes the cursor list from the input data if one is present and still open. It then puts the
 * same list object back into the output under the same data item, so later steps see it closed.
 * Returns Success whether or not a list was supplied; a database failure on close becomes a
 * localized process error instead.
 */
package com.lorvemex.commonUI.list.processes;

import com.lorvemex.commonUI.resources.ErrorMessages;
import com.lorvemex.core.application.process.ApplicationProcessException;
import com.lorvemex.core.application.process.IApplicationProcessData;
import com.lorvemex.core.application.process.IApplicationProcessOutcome;
import com.lorvemex.core.database.DatabaseException;
import com.lorvemex.core.database.list.ICursorDataList;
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
import com.lorvemex.coreUI.processes.LocalizedUIProcessException;
import com.lorvemex.coreUI.processes.UIProcessException;

/**
 * <p>
 * Process Description:
 * </p>
 * <p>
 * This action is responsible for closing a cursor list.
 * </p>
 * <p>
 * <b>User navigation inputs:</b>
 * </p>
 * <ul>
 * <li><b>CursorList</b> - the required list.</li>
 * </ul>
 * <p>
 * <b>Output items:</b>
 * </p>
 * <ul>
 * <li><b>CursorList</b> - the closed list.</li>
 * </ul>
 * <p>
 * <b>Outcomes:</b>
 * </p>
 * <ul>
 * <li><b>Success</b> - the list was closed.</li>
 * </ul>
 * 
 */
@Inputs({
    // Not marked required, and read with getOptionalDataItem, so a missing list is passed through
    // as null rather than raising an error.
    @Input(name="lorvemex.coreUI.CursorList", type=ICursorDataList.class)
})
@Outputs({
    @Output(name="lorvemex.coreUI.CursorList", type=ICursorDataList.class)
})
@Outcomes({"Success"})
public class CloseCursorListAction implements IUIAction {
    /**
     * Standard Serial version UID.
     */
    private static final long serialVersionUID = 1L;    
    /**
     * Code logger
     */
    private static Logger logger = Logger.getLogger(CloseCursorListAction.class.getName());
    /**
     * Standard initialiser.
     */
    public CloseCursorListAction() {
    }

    @Override
    public IApplicationProcessOutcome execute(IApplicationProcessData inputData, IApplicationProcessData outputData) 
                throws UIProcessException, ApplicationProcessException {
        // Both data holders must be non-null; otherwise none of the work runs and the method ends
        // in a NullPointerException.
        if (inputData != null && outputData != null) {
            ICursorDataList<?> cursorList = UIActionFunctions.getOptionalDataItem (inputData, CoreUIDataTypes.CURSOR_LIST_DATA);
            
            try {
                // Checking isClosed first means an already closed list is not closed again; a null
                // list skips the close entirely.
                if (cursorList != null && !cursorList.isClosed()) {
                    cursorList.close();
                }
            } catch (DatabaseException e) {
                // The DatabaseException is logged here because it is not passed to the localized
                // exception thrown next.
                logger.log(1000, "Failed to close cursor list", e);
                throw new LocalizedUIProcessException(ErrorMessages.BASE_NAME, "FAILED_TO_LIST");
            }
            // Set even when nothing was closed, including null, so the output mirrors exactly what
            // came in.
            outputData.setData(CoreUIDataTypes.CURSOR_LIST_DATA, cursorList);
            return CoreUIOutcomes.SUCCESS_OUTCOME;
        }
        throw new NullPointerException("Input and output data cannot be null.");
    }
}
