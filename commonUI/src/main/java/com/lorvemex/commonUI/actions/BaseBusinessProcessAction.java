/*
 * Template for business process actions: the public execute reads the business process data,
 * activity and activity type from the input, records the activity id on the data, then hands off
 * to the protected execute hook that subclasses override. The hook's outcome name is then stored
 * on the data and the data is placed on the output. Any exception along that path is logged and
 * becomes the Fail outcome, so callers get an outcome rather than an exception.
 */
package com.lorvemex.commonUI.actions;

import com.lorvemex.core.application.process.IApplicationProcessData;
import com.lorvemex.core.application.process.IApplicationProcessOutcome;
import com.lorvemex.core.business.process.BusinessProcessData;
import com.lorvemex.core.business.process.IActivity;
import com.lorvemex.core.business.process.IActivityType;
import com.lorvemex.core.business.process.IBusinessProcessData;
import com.lorvemex.core.entities.PropertyValidationException;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.coreUI.actions.IUIAction;
import com.lorvemex.coreUI.actions.UIActionFunctions;
import com.lorvemex.coreUI.annotations.Input;
import com.lorvemex.coreUI.annotations.Inputs;
import com.lorvemex.coreUI.annotations.Outcomes;
import com.lorvemex.coreUI.annotations.Output;
import com.lorvemex.coreUI.annotations.Outputs;
import com.lorvemex.coreUI.processes.CoreUIOutcomes;

/**
 * Base class for business process action.
 * 
 * It will store the execution results (Activity Id and Activity Outcome) into
 * the BusinessProcessData.
 */
@Inputs({
    @Input(name = "lorvemex.core.business.process.Activity", type = IActivity.class),
    @Input(name = "lorvemex.core.business.process.ActivityType", type = IActivityType.class),
    @Input(name = "lorvemex.core.business.process.BusinessProcessData", type = IBusinessProcessData.class)
})
@Outputs(@Output(name = "lorvemex.core.business.process.BusinessProcessData", type = IBusinessProcessData.class))
@Outcomes({ "Success", "Fail" })
public class BaseBusinessProcessAction implements IUIAction {

    private static final long serialVersionUID = 1L;

    // Shared by all instances and used for both the id-setting message and the catch-all failure
    // message.
    private static Logger logger = Logger.getLogger(BaseBusinessProcessAction.class);

    /**
     * Executes the base logic.
     */
    @Override
    public IApplicationProcessOutcome execute(IApplicationProcessData inputData, IApplicationProcessData outputData) {
        // Each path below sets this to the hook's result or to Fail, so null is never returned.
        IApplicationProcessOutcome outcome = null;

        try {
            // Each item is cast to its interface; a value of another type throws
            // ClassCastException, which the outer catch turns into Fail.
            IBusinessProcessData data = (IBusinessProcessData) UIActionFunctions.getRequiredDataItem(inputData,
                "lorvemex.core.business.process.BusinessProcessData");

            IActivity activity = (IActivity) UIActionFunctions.getRequiredDataItem(inputData,
                "lorvemex.core.business.process.Activity");
            IActivityType<?> activityType = (IActivityType<?>) UIActionFunctions.getRequiredDataItem(inputData,
                "lorvemex.core.business.process.ActivityType");

            // Store the activity being executed into the data
            try {
                // Recorded before the hook runs, so the hook sees the current activity id; a
                // validation failure is only logged and execution continues.
                data.setLastActivityId(activity.getActivityId());
            } catch (PropertyValidationException e) {
                logger.log(1000, "Error setting last activity Id (" + activity.getActivityId() + ") ", e);
            }

            // Subclasses override this to do the activity's work; a null result fails on getName
            // below and ends as Fail.
            outcome = execute(activity, activityType, data);

            // Store the Outcome
            data.setLastActivityOutcome(outcome.getName());

            // Only reached when the hook and the outcome recording succeed, so on failure the
            // output gets no business process data.
            outputData.setData(BusinessProcessData.ENTITY_DATA_TYPE, data);
        } catch (Exception e) {
            logger.log(1000, "Failed running business process action class=" + this.getClass().getName(), e);
            outcome = CoreUIOutcomes.FAIL_OUTCOME;
        }

        return outcome;
    }

    /**
     * Executes the current activity. Returns success by default.
     * 
     * @param activity
     *            the current activity being executed
     * @param activityType
     *            the activity type being executed
     * @param data
     *            the business process data
     * @return outcome
     */
    protected IApplicationProcessOutcome execute(IActivity activity, IActivityType<?> activityType, IBusinessProcessData data) {
        return CoreUIOutcomes.SUCCESS_OUTCOME;
    }
}
