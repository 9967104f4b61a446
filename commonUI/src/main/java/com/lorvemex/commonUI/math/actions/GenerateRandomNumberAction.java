package com.lorvemex.commonUI.math.actions;

import com.lorvemex.core.application.process.ApplicationProcessDataType;
import com.lorvemex.core.application.process.ApplicationProcessException;
import com.lorvemex.core.application.process.IApplicationProcessData;
import com.lorvemex.core.application.process.IApplicationProcessDataType;
import com.lorvemex.core.application.process.IApplicationProcessOutcome;
import com.lorvemex.core.utilities.MathsUtils;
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
 * Generate Random number between 0 and input {@link #LIMIT_DATA_TYPE} or between {@link #FLOOR_DATA_TYPE}
 * value and input {@link #LIMIT_DATA_TYPE}.
 * </p>
 * <b>This process is executed in the context of the application process
 * in which the process variables are stored.</b>
 */
@Inputs({
    // Limit is mandatory. Floor may be left out, and execute then uses 0 in its place.
    @Input(name=GenerateRandomNumberAction.LIMIT_DATA_TYPE_NAME,type=Integer.class, required=true),
    @Input(name=GenerateRandomNumberAction.FLOOR_DATA_TYPE_NAME,type=Integer.class, required=false)})
@Outputs({
    // The result is published under this name so later steps can read the generated value.
    @Output(name=GenerateRandomNumberAction.RANDOM_NUMBER_DATA_TYPE_NAME, type=Integer.class)})
@Outcomes({"Success"})
public class GenerateRandomNumberAction implements IUIAction {

    /**
     * Upper limit for the random number.
     */
    public static final String LIMIT_DATA_TYPE_NAME = "lorvemex.commonUI.Limit";

    /**
     * Upper limit for the random number.
     */
    public static final IApplicationProcessDataType LIMIT_DATA_TYPE =
        new ApplicationProcessDataType(LIMIT_DATA_TYPE_NAME, Integer.class.getName());

    /**
     * Floor for the random number.
     */
    public static final String FLOOR_DATA_TYPE_NAME = "lorvemex.commonUI.Floor";

    /**
     * Floor for the random number.
     */
    public static final IApplicationProcessDataType FLOOR_DATA_TYPE =
        new ApplicationProcessDataType(FLOOR_DATA_TYPE_NAME, Integer.class.getName());

    /**
     * Random number that is generated using limit input.
     */
    public static final String RANDOM_NUMBER_DATA_TYPE_NAME = "lorvemex.commonUI.RandomNumber";

    /**
     * Generated Random number according to limit.
     */
    public static final IApplicationProcessDataType RANDOM_NUMBER_DATA_TYPE =
        new ApplicationProcessDataType(RANDOM_NUMBER_DATA_TYPE_NAME, Integer.class.getName());

    /**
     * Serial UID.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Executes the process to generate random number.
     * </p>
     * <b>This process is executed in the context of the application process
     * in which the process variables are stored.</b>
     *
     * @see com.lorvemex.coreUI.actions.IUIAction
     *      #execute(com.lorvemex.core.application.process.IApplicationProcessData
     *              ,com.lorvemex.core.application.process.IApplicationProcessData)
     */
    public IApplicationProcessOutcome execute (final IApplicationProcessData inputData,
                                               final IApplicationProcessData outputData)
        throws UIProcessException, ApplicationProcessException {

        // Limit has no default. It is read as the required upper bound passed to
        // MathsUtils.randomInt.
        final Integer limit = (Integer) UIActionFunctions
            .getRequiredDataItem(inputData, LIMIT_DATA_TYPE);

        // An absent floor becomes 0. For example, limit 10 with no floor calls randomInt(0, 10),
        // and limit 10 with floor 5 calls randomInt(5, 10).
        final Integer floor = (Integer) UIActionFunctions
                .getOptionalDataItem(inputData, FLOOR_DATA_TYPE, 0);


        // Floor is passed first and limit second. Swapping these arguments would reverse the range
        // given to randomInt.
        outputData.setData(RANDOM_NUMBER_DATA_TYPE, MathsUtils.randomInt(floor, limit));
        // Success is the only outcome this action returns, matching the single outcome declared on
        // the class.
        return CoreUIOutcomes.SUCCESS_OUTCOME;
    }
}
