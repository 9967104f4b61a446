/*
 * Reads an affordable per-period payment, a number of periods and an interest rate from the input
 * data. It passes them to MathsUtils.npvOfAnnuity and writes the rounded result to the output data
 * under the loan amount key. The @Inputs and @Outputs annotations name the same keys as the data
 * type constants declared below, so a renamed key has to change in both places.
 */
package com.lorvemex.commonUI.finance.actions;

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
 * Action that calculates the loan amount supported by an affordable amount per period, given the periods and interest.
 *
 */
@Inputs({
   @Input(name=CalculateLoanAmountAction.AFFORDABLE_AMOUNT_DATA_NAME, type=Double.class, required = true),
   @Input(name=CalculateLoanAmountAction.PERIODS_DATA_NAME, type=Integer.class, required = true),
   @Input(name=CalculateLoanAmountAction.INTEREST_DATA_NAME, type=Double.class, required = true)
})
@Outputs({
   @Output(name = CalculateLoanAmountAction.LOAN_AMOUNT_DATA_NAME, type = Double.class)
})
@Outcomes("Success")
public class CalculateLoanAmountAction implements IUIAction {

   private static final long serialVersionUID = 1L;

   /**
    * The amount the customer can afford to pay per period.
    */
   public static final String AFFORDABLE_AMOUNT_DATA_NAME = "lorvemex.commonUI.AffordableAmount";
   // Each data type pairs its key with the Java class name the stored value must have, which
   // matches the cast applied to it in execute.
   public static final IApplicationProcessDataType AFFORDABLE_AMOUNT_DATA = new ApplicationProcessDataType(AFFORDABLE_AMOUNT_DATA_NAME, Double.class.getName());

	/**
	 * The number of periods the customer will pay the amount for.
	 */
    public static final String PERIODS_DATA_NAME = "lorvemex.commonUI.Periods";
    public static final IApplicationProcessDataType PERIODS_DATA = new ApplicationProcessDataType(PERIODS_DATA_NAME, Integer.class.getName());

   /**
    * The interest rate for the customer.
    */

    public static final String INTEREST_DATA_NAME = "lorvemex.commonUI.Interest";
    public static final IApplicationProcessDataType INTEREST_DATA = new ApplicationProcessDataType(INTEREST_DATA_NAME, Double.class.getName());

    /**
     * The calculated loan amount. 
     */
    public static final String LOAN_AMOUNT_DATA_NAME = "lorvemex.commonUI.LoanAmount";
    public static final IApplicationProcessDataType LOAN_AMOUNT_DATA = new ApplicationProcessDataType(LOAN_AMOUNT_DATA_NAME, Double.class.getName());

    @Override
    public IApplicationProcessOutcome execute(final IApplicationProcessData inputData,
          final IApplicationProcessData outputData)
          throws UIProcessException, ApplicationProcessException {

       // Each cast unboxes the stored value. A value stored as another type fails with
       // ClassCastException, and a null fails with NullPointerException when it is unboxed to the
       // primitive.
       double affordableAmount = (Double) UIActionFunctions.getRequiredDataItem(inputData, AFFORDABLE_AMOUNT_DATA);
       int periods = (Integer) UIActionFunctions.getRequiredDataItem(inputData, PERIODS_DATA);
       double interest = (Double) UIActionFunctions.getRequiredDataItem(inputData, INTEREST_DATA);

       // The raw inputs go to the calculation unchanged. No range check is made here on a zero or
       // negative period count or interest rate.
       double loanAmount = MathsUtils.npvOfAnnuity(affordableAmount, periods, interest);
       // Only the rounded figure is stored, so later steps never see the unrounded result of the
       // calculation.
       outputData.setData(LOAN_AMOUNT_DATA, MathsUtils.round(loanAmount));

       // Success is the only declared outcome, so any failure surfaces as an exception rather than
       // as a different outcome.
       return CoreUIOutcomes.SUCCESS_OUTCOME;
    }
}
