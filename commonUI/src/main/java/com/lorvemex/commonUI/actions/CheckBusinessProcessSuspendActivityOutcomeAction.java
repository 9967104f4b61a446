package com.lorvemex.commonUI.actions;

import com.lorvemex.core.application.process.ApplicationProcessDataType;
import com.lorvemex.core.application.process.ApplicationProcessException;
import com.lorvemex.core.application.process.IApplicationProcessData;
import com.lorvemex.core.application.process.IApplicationProcessDataType;
import com.lorvemex.core.application.process.IApplicationProcessOutcome;
import com.lorvemex.core.business.process.ActivityOutcome;
import com.lorvemex.core.business.process.BusinessProcessUtil;
import com.lorvemex.core.business.process.IActivityOutcome;
import com.lorvemex.core.business.process.IBusinessProcess;
import com.lorvemex.core.business.process.ISuspendActivityOutcome;
import com.lorvemex.coreUI.actions.IUIAction;
import com.lorvemex.coreUI.actions.UIActionFunctions;
import com.lorvemex.coreUI.annotations.Input;
import com.lorvemex.coreUI.annotations.Inputs;
import com.lorvemex.coreUI.annotations.Outcomes;
import com.lorvemex.coreUI.annotations.Output;
import com.lorvemex.coreUI.annotations.Outputs;
import com.lorvemex.coreUI.processes.CoreUIOutcomes;
import com.lorvemex.coreUI.processes.UIProcessException;

/**
 * Action to determine whether the given activity outcome is a suspend activity
 * outcome.
 */
@Inputs({
    // Either a business process or its id is enough; when both are given the process object wins.
    @Input(name = "lorvemex.core.business.process.BusinessProcess", type = IBusinessProcess.class),
    @Input(name = "lorvemex.coreUI.business.process.BusinessProcessID", type = String.class),
    @Input(name = "lorvemex.coreUI.business.process.BusinessProcessActivityId", type = String.class),
    @Input(name = "lorvemex.coreUI.business.process.BusinessProcessActivityOutcome", type = String.class)
})
@Outputs({
    // Suspend is always written when inputs are complete; the activity outcome is written only
    // when one is found.
    @Output(name = "lorvemex.coreUI.business.process.Suspend", type = Boolean.class),
    @Output(name = "lorvemex.core.business.process.ActivityOutcome", type = IActivityOutcome.class)
})
@Outcomes({ "Success", "Fail" })
public class CheckBusinessProcessSuspendActivityOutcomeAction implements IUIAction {

    /**
     * Version ID for serialisation
     */
    private static final long serialVersionUID = 1L;

    /**
     * Business Process Data for the name the suspend indicator will be stored
     */
    public static final String BUSINESS_PROCESS_SUSPEND_DATA_NAME = "lorvemex.coreUI.business.process.Suspend";

    /**
     * IApplicationProcessDataType for the suspend indicator
     */
    public static final IApplicationProcessDataType BUSINESS_PROCESS_SUSPEND_DATA = new ApplicationProcessDataType(BUSINESS_PROCESS_SUSPEND_DATA_NAME,
        Boolean.class.getName());

    /**
     * Executes the evaluation of a suspend activity. Will be successful as long
     * as the activity and outcome are specified along with a business process
     * or business process id.
     * 
     * @param inputData
     *            the input data
     * @param outputData
     *            the output data
     * @return outcome of the implementation
     * @throws UIProcessException
     *             if there is a process failure
     * @throws ApplicationProcessException
     *             if there is a failure in creating the process execution
     *             details
     */
    @Override
    public IApplicationProcessOutcome execute(IApplicationProcessData inputData, IApplicationProcessData outputData)
        throws UIProcessException, ApplicationProcessException {

        IBusinessProcess businessProcess = (IBusinessProcess) UIActionFunctions.getOptionalDataItem(inputData,
            "lorvemex.core.business.process.BusinessProcess");
        String businessProcessId = (String) UIActionFunctions.getOptionalDataItem(inputData,
            "lorvemex.coreUI.business.process.BusinessProcessID");

        String activityId = (String) UIActionFunctions.getOptionalDataItem(inputData,
            "lorvemex.coreUI.business.process.BusinessProcessActivityId");
        String outcome = (String) UIActionFunctions.getOptionalDataItem(inputData,
            "lorvemex.coreUI.business.process.BusinessProcessActivityOutcome");

        // Missing inputs give Fail rather than an exception, even though each lookup is optional.
        if ((businessProcess == null && businessProcessId == null) || activityId == null || outcome == null) {
            return CoreUIOutcomes.FAIL_OUTCOME;
        }

        IActivityOutcome activityOutcome = null;

        BusinessProcessUtil bpUtil = new BusinessProcessUtil();

        if (businessProcess != null) {

            // the Activity Outcome based on the business process activity
            // outcome
            activityOutcome = bpUtil.getActivityOutcome(businessProcess, activityId, outcome);

        } else if (businessProcessId != null) {

            // the Activity Outcome based on the business process id and
            // activity details
            activityOutcome = bpUtil.getActivityOutcome(businessProcessId, activityId, outcome);
        } else {
            // This branch cannot be reached after the check above; it is kept as a fallback
            // return.
            return CoreUIOutcomes.FAIL_OUTCOME;
        }

        // set the default to false - allows us to set
        // the Suspend data if no activity is found
        Boolean suspend = false;

        // set the Business Process Activity Outcome
        if (activityOutcome != null) {

            outputData.setData(ActivityOutcome.ENTITY_DATA_TYPE, activityOutcome);

            // Suspend is true only when the found outcome is an ISuspendActivityOutcome; an
            // outcome that is not found leaves it false.
            suspend = activityOutcome instanceof ISuspendActivityOutcome;
        }

        // set the indicator whether the
        // Business Process Activity Outcome is
        // a Suspend Activity Outcome
        outputData.setData(BUSINESS_PROCESS_SUSPEND_DATA, suspend);

        // always return success - the suspend
        // indicator (or the absence or the Activity Outcome)
        // indicates whether an Activity Outcome was found

        return CoreUIOutcomes.SUCCESS_OUTCOME;
    }

}
