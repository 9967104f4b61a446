/*
 * Runs the loan-amount action on the hosted test data twice, once at a 1% rate and once at zero
 * interest, and checks the rounded amount it writes back.
 */
package com.lorvemex.commonUI.finance;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

import com.lorvemex.commonUI.HostedTest;
import com.lorvemex.commonUI.finance.actions.CalculateLoanAmountAction;

class CalculateLoanAmountActionTest extends HostedTest
{
	@Test
	void loanIsThePresentValueOfTheRepaymentsRounded() throws Exception
	{
		data.setData(CalculateLoanAmountAction.AFFORDABLE_AMOUNT_DATA, 100.0);
		data.setData(CalculateLoanAmountAction.PERIODS_DATA, 12);
		data.setData(CalculateLoanAmountAction.INTEREST_DATA, 0.01);
		assertEquals("Success", run(new CalculateLoanAmountAction()));
		// 100 a period over 12 periods at 1% gives 100 × (1 − 1.01^−12) / 0.01 ≈ 100 × 11.2551,
		// which rounds to 1125.51.
		assertEquals(1125.51, data.get(CalculateLoanAmountAction.LOAN_AMOUNT_DATA));
		data.setData(CalculateLoanAmountAction.INTEREST_DATA, 0.0);
		run(new CalculateLoanAmountAction());
		// At zero interest nothing is discounted, so the amount is simply 100 × 12.
		assertEquals(1200.0, data.get(CalculateLoanAmountAction.LOAN_AMOUNT_DATA));
	}
}
