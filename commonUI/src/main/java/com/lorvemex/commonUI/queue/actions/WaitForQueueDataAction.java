/*
 * Blocks the calling process until the given queue reader holds data or a timeout passes, and
 * reports Success, Timeout or Fail. Readers that can peek wait through peekWait. Other readers are
 * polled by item count every 100 ms. Queue errors are logged and turned into Fail, and a missing
 * reader throws instead of returning an outcome.
 */
package com.lorvemex.commonUI.queue.actions;

import com.lorvemex.core.application.process.ApplicationProcessException;
import com.lorvemex.core.application.process.IApplicationProcessData;
import com.lorvemex.core.application.process.IApplicationProcessOutcome;
import com.lorvemex.core.queues.IPeekingQueueReader;
import com.lorvemex.core.queues.IQueueReader;
import com.lorvemex.core.queues.QueueException;
import com.lorvemex.core.utilities.DateUtils;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.coreUI.actions.IUIAction;
import com.lorvemex.coreUI.annotations.Input;
import com.lorvemex.coreUI.annotations.Inputs;
import com.lorvemex.coreUI.annotations.Outcomes;
import com.lorvemex.coreUI.annotations.Outputs;
import com.lorvemex.coreUI.processes.CoreUIOutcomes;
import com.lorvemex.coreUI.processes.UIProcessException;

@Inputs
	({
	@Input(name= "lorvemex.coreUI.QueueReader", type= IQueueReader.class, required=true),
	@Input(name= "lorvemex.coreUI.TimeoutMS", type= Integer.class),
	@Input(name= "lorvemex.coreUI.TimeoutSecs", type= Integer.class),
	})

@Outputs
	({
		
	})
	
@Outcomes({"Success", "Timeout", "Fail"})

public class WaitForQueueDataAction implements IUIAction
	{
	private static Logger logger = Logger.getLogger(WaitForQueueDataAction.class.getName());
	private static final long serialVersionUID = 1L;
	
	public IApplicationProcessOutcome execute
			(
			IApplicationProcessData inputData,
			IApplicationProcessData outputData
			)
			throws UIProcessException, ApplicationProcessException
		{
		IQueueReader queueReader = null;
		
		if(inputData.containsNotNullData("lorvemex.coreUI.QueueReader"))
			{
			queueReader = inputData.getData("lorvemex.coreUI.QueueReader");
								
			// The two timeout inputs add together. For example, TimeoutMS 500 with TimeoutSecs 2
			// gives 500 + 2000 = 2500 ms. With neither input the timeout stays 0.
			int timeout = 0;
			
			if(inputData.containsNotNullData("lorvemex.coreUI.TimeoutMS"))
				{
				timeout = inputData.getData("lorvemex.coreUI.TimeoutMS");
				}
			if(inputData.containsNotNullData("lorvemex.coreUI.TimeoutSecs"))
				{
				timeout += 1000 * ((Integer)inputData.getData("lorvemex.coreUI.TimeoutSecs")).intValue();
				}
			
			try
				{
				if(queueReader instanceof IPeekingQueueReader)
					{
					// A non-null peeked item counts as data present. A null result is reported as
					// Timeout.
					Object result = ((IPeekingQueueReader) queueReader).peekWait(timeout);
					
					if (result != null)
						{
						return CoreUIOutcomes.SUCCESS_OUTCOME;
						}
					else
						{
						return CoreUIOutcomes.TIMEOUT_OUTCOME;
						}
					}
				else
					{
					
					// This loop checks the count first and then sleeps 100 ms. Data can therefore
					// be noticed up to about 100 ms after it arrives, and the total wait can run
					// past the timeout by up to one sleep.
					long startTime = System.currentTimeMillis();
					
					while(!DateUtils.testTimeout(startTime, System.currentTimeMillis(), timeout))
						{
						if(queueReader.getNumberQueuedItems() > 0)
							{
							return CoreUIOutcomes.SUCCESS_OUTCOME;
							}
						Thread.sleep(100);
						}
					return CoreUIOutcomes.TIMEOUT_OUTCOME;
					}
				}
			catch(QueueException ex)
				{
				logger.log
					(
					1000,
					"Unepxected exception while reading from queue",
					ex
					);
				// A queue failure is reported through the Fail outcome rather than rethrown, so
				// the process can branch on it.
				return CoreUIOutcomes.FAIL_OUTCOME;
				}
			catch(InterruptedException ex)
				{
				// An interrupt during the polling sleep ends the wait early and is reported as
				// Timeout.
				return CoreUIOutcomes.TIMEOUT_OUTCOME;
				}
			}
		else
			{
			// Reached when the reader input is absent or null.
			throw(new UIProcessException("MissingData",
									"The variable 'lorvemex.coreUI.QueueReader' is required as an input"));
			}
		}
	}
