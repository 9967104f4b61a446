/*
 * Builds a working copy session key tied to the signed-on user and a working copy table name, and
 * places it in the output. Both inputs are checked first, and a missing one throws. The key is
 * built from the string "USER|" followed by the user id, together with the table name. For a user
 * id of abc, the first value is "USER|abc". Because only the user id is used, the same user and
 * table give the same values on every run.
 */
package com.lorvemex.commonUI.entities.working;

import com.lorvemex.commonUI.CommonUIDataTypes;
import com.lorvemex.core.application.process.ApplicationProcessException;
import com.lorvemex.core.application.process.IApplicationProcessData;
import com.lorvemex.core.application.process.IApplicationProcessOutcome;
import com.lorvemex.core.signOn.ISignedOnUser;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.core.workingCopy.IWorkingCopySessionKey;
import com.lorvemex.core.workingCopy.WorkingCopySessionKey;
import com.lorvemex.coreUI.actions.IUIAction;
import com.lorvemex.coreUI.annotations.Input;
import com.lorvemex.coreUI.annotations.Inputs;
import com.lorvemex.coreUI.annotations.Outcomes;
import com.lorvemex.coreUI.annotations.Output;
import com.lorvemex.coreUI.annotations.Outputs;
import com.lorvemex.coreUI.processes.CoreUIOutcomes;
import com.lorvemex.coreUI.processes.UIProcessException;

/**
 * This creates an IWorkingCopySessionKey based on the signed on user's ID
 * and the provided working copy table name.
 */
@Inputs({
        // Both inputs are required and are checked in execute.
        @Input(name = "lorvemex.coreUI.User", type = ISignedOnUser.class, required = true),
        @Input(name = "lorvemex.commonUI.WorkingCopyTableName", type = String.class, required = true)
})
@Outputs({
        @Output(name = "lorvemex.commonUI.WorkingCopySessionKey", type = IWorkingCopySessionKey.class)
})
@Outcomes({
        "Success"
})
public class CreateUserBasedWorkingCopySessionKeyAction implements IUIAction {
    private static final long serialVersionUID = 1L;

    private static Logger logger = Logger.getLogger(CreateUserBasedWorkingCopySessionKeyAction.class.getName());

    @Override
    public IApplicationProcessOutcome execute(IApplicationProcessData inputData, IApplicationProcessData outputData)
            throws UIProcessException, ApplicationProcessException {

        ISignedOnUser user = null;
        // Missing inputs throw instead of returning an outcome, which is why Success is the only
        // declared outcome.
        if (inputData.containsNotNullData("lorvemex.coreUI.User")) {
            user = (ISignedOnUser) inputData.getData("lorvemex.coreUI.User");
        } else {
            throw new UIProcessException("MissingData", "The variable 'lorvemex.coreUI.User' is required as an input");
        }

        String workingCopyTableName = null;
        if (inputData.containsNotNullData("lorvemex.commonUI.WorkingCopyTableName")) {
            workingCopyTableName = (String) inputData.getData("lorvemex.commonUI.WorkingCopyTableName");
        } else {
            throw new UIProcessException("MissingData", "The variable 'lorvemex.commonUI.WorkingCopyTableName'"
                    + " is required as an input");
        }

        // Nothing from the current login session is used, only the user id and table name, so the
        // values are the same across the user's separate sessions.
        WorkingCopySessionKey sessionKey = new WorkingCopySessionKey("USER|" + user.getUserId(), workingCopyTableName);
        // The key is stored under WORKING_COPY_SESSION_KEY_DATA, the same name that
        // CreateStringForCopyAction reads as its session key input.
        outputData.setData(CommonUIDataTypes.WORKING_COPY_SESSION_KEY_DATA, sessionKey);
        return CoreUIOutcomes.SUCCESS_OUTCOME;
    }

}
