/*
 * Evaluates an if activity's conditional expression against the business process data and answers
 * Yes or No. It runs as the hook called by the base class, which records the returned outcome name
 * as the last activity outcome. Only a condition that evaluates to Boolean true gives Yes; a wrong
 * activity type, an empty condition, a null or false result, or an evaluation error all give No.
 */
package com.lorvemex.commonUI.actions;

import com.lorvemex.core.application.process.ApplicationProcessOutcome;
import com.lorvemex.core.application.process.IApplicationProcessOutcome;
import com.lorvemex.core.business.process.BusinessProcessUtil;
import com.lorvemex.core.business.process.IActivity;
import com.lorvemex.core.business.process.IActivityType;
import com.lorvemex.core.business.process.IBusinessProcessData;
import com.lorvemex.core.business.process.IfActionActivity;
import com.lorvemex.core.el.ELUtils;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.core.utilities.StringUtils;
import com.lorvemex.coreUI.annotations.Input;
import com.lorvemex.coreUI.annotations.Inputs;
import com.lorvemex.coreUI.annotations.Outcomes;
import com.lorvemex.coreUI.annotations.Output;
import com.lorvemex.coreUI.annotations.Outputs;

/**
 * Implementation for an IF action. Will evaluate the expression of the
 * Activity.
 */
@Inputs({
    @Input(name = "lorvemex.core.business.process.Activity", type = IActivity.class),
    @Input(name = "lorvemex.core.business.process.ActivityType", type = IActivityType.class),
    @Input(name = "lorvemex.core.business.process.BusinessProcessData", type = IBusinessProcessData.class)
})
@Outputs(@Output(name = "lorvemex.core.business.process.BusinessProcessData", type = IBusinessProcessData.class))
@Outcomes({ "Yes", "No", "Success", "Fail" })
public class BusinessProcessIfAction extends BaseBusinessProcessAction {

    private static final long serialVersionUID = 1L;

    // Separate from the base class's private logger, so messages name this class.
    private static Logger logger = Logger.getLogger(BusinessProcessIfAction.class);

    /**
     * Executes this condition.
     * 
     * @param activity
     *            the current activity being executed
     * @param activityType
     *            the activity type being executed
     * @param data
     *            the business process data
     * @return outcome
     */
    @Override
    protected IApplicationProcessOutcome execute(IActivity activity, IActivityType<?> activityType, IBusinessProcessData data) {
        String condition;
        if (activity instanceof IfActionActivity) {
            condition = ((IfActionActivity) activity).getConditionalExpression();
        } else {
            logger.log(1000, "Invalid activity " + activity);
            // Answers No rather than Fail, so the process follows its No branch instead of failing
            // the action.
            return new ApplicationProcessOutcome("No");

        }

        if (!StringUtils.isEmpty(condition)) {

            // The condition is passed through ELUtils before evaluation; the error message below
            // logs this converted form.
            condition = ELUtils.createVariableOrELExpression(condition);

            try {

                Boolean result = new BusinessProcessUtil().evaluateCondition(condition, data);
                // Checks null first because unboxing a null Boolean would throw.
                if (result != null && result) {
                    return new ApplicationProcessOutcome("Yes");
                    // otherwise return default 'No'
                }
            } catch (Exception e) {

                // Evaluation errors are logged and fall through to No, not Fail.
                logger.log(1000, "Error evaluating condition='" + condition + "'", e);

            }

        }

        return new ApplicationProcessOutcome("No");

    }
}
