package com.lorvemex.commonUI.actions;

import com.lorvemex.core.application.process.ApplicationProcessOutcome;
import com.lorvemex.core.application.process.IApplicationProcessOutcome;
import com.lorvemex.core.business.process.BusinessProcessUtil;
import com.lorvemex.core.business.process.IActivity;
import com.lorvemex.core.business.process.IActivityOutcome;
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

import java.util.List;

/**
 * Action implementation for the IFACTION activity. Will evaluate the expression
 * and will try to match the outcome of the activity.
 */
@Inputs({
    @Input(name = "lorvemex.core.business.process.Activity", type = IActivity.class),
    @Input(name = "lorvemex.core.business.process.ActivityType", type = IActivityType.class),
    @Input(name = "lorvemex.core.business.process.BusinessProcessData", type = IBusinessProcessData.class)
})
@Outputs(@Output(name = "lorvemex.core.business.process.BusinessProcessData", type = IBusinessProcessData.class))
@Outcomes({ "Default", "Empty", "Success", "Fail" })
public class BusinessProcessSwitchAction extends BaseBusinessProcessAction {

    private static final long serialVersionUID = 1L;

    private static Logger logger = Logger.getLogger(BusinessProcessSwitchAction.class);

    /**
     * Executes the switch action.
     * 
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
        String expression;
        // Switch reuses IfActionActivity for its expression and outcome list; any other activity
        // type gives Default.
        if (activity instanceof IfActionActivity) {
            IfActionActivity ifAction = (IfActionActivity) activity;
            expression = ifAction.getConditionalExpression();
        } else {
            logger.log(1000, "Invalid activity " + activity);
            return new ApplicationProcessOutcome("Default");

        }

        if (!StringUtils.isEmpty(expression)) {

            expression = ELUtils.createVariableOrELExpression(expression);

            try {

                Object result = new BusinessProcessUtil().evaluateExpression(expression, data);

                // A null or empty result is reported as Empty before matching, so a configured
                // outcome cannot match an empty value.
                if (StringUtils.isEmpty(result)) {
                    return new ApplicationProcessOutcome("Empty");
                }

                // Loop over the outcomes available so that we can compare them
                List<IActivityOutcome> outcomes = ((IfActionActivity) activity).getOutcomes();
                for (IActivityOutcome outcome : outcomes) {
                    // Matching is by exact equals against the outcome name, so a non-String result
                    // such as a number never matches and falls through to Default.
                    if (result.equals(outcome.getName())) {
                        // The configured outcome object is returned itself, so its own properties
                        // travel with it and its name becomes the last activity outcome.
                        return outcome;
                    }
                }

                // If we get this far, none of the outcomes match so return the
                // default outcome.
                return new ApplicationProcessOutcome("Default");

            } catch (Exception e) {

                // Evaluation errors are logged and reported as Default, just like an unmatched
                // value.
                logger.log(1000, "Error evaluating expression='" + expression + "'", e);

            }

        }

        return new ApplicationProcessOutcome("Default");

    }
}
