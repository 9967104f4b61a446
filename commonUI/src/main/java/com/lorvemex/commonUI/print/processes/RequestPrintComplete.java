/*
 * Sends a print-complete request to the primary printer taken from the input data, with an
 * optional timeout in milliseconds that defaults to 0. The request is sent only when the printer
 * reports itself online. An offline printer, a DeviceException or a missing printer all end in
 * FAILED_TO_PRINT. The error messages come from the commonUI resource bundle rather than the
 * coreUI one used by the render processes.
 */
package com.lorvemex.commonUI.print.processes;

import com.lorvemex.commonUI.CommonUIDataTypes;
import com.lorvemex.commonUI.resources.ErrorMessages;
import com.lorvemex.core.application.process.ApplicationProcessException;
import com.lorvemex.core.application.process.IApplicationProcessData;
import com.lorvemex.core.application.process.IApplicationProcessOutcome;
import com.lorvemex.coreUI.actions.IUIAction;
import com.lorvemex.coreUI.annotations.Input;
import com.lorvemex.coreUI.annotations.Inputs;
import com.lorvemex.coreUI.annotations.Outcomes;
import com.lorvemex.coreUI.annotations.Outputs;
import com.lorvemex.coreUI.peripherals.DeviceException;
import com.lorvemex.coreUI.peripherals.printer.IPrinter;
import com.lorvemex.coreUI.processes.CoreUIDataTypes;
import com.lorvemex.coreUI.processes.CoreUIOutcomes;
import com.lorvemex.coreUI.processes.LocalizedUIProcessException;
import com.lorvemex.coreUI.processes.UIProcessException;

/**
 * User process that sends a print complete request to the printer.
 * 
 * 
 * Inputs:
 * <ul>
 * <li><b>PrimaryPrinter:</b>IPrinter - Printer to send the print complete request to.</li>
 * <li><b>lorvemex.coreUI.TimeoutMS</b>: Integer - optional timeout in milliseconds passed with the request</li>
 * </ul>
 * 
 * Outcomes:
 * <ul>
 * <li><b>lorvemex.coreUI.Success.SUCCESS</b></li>
 * </ul>
 * 
 * @see CommonUIDataTypes
 * @see CoreUIOutcomes
 */
@Inputs({  @Input(name = "PrimaryPrinter", type = IPrinter.class, required=true),
	       @Input(name = "lorvemex.coreUI.TimeoutMS", type=Integer.class)})
@Outputs({ })
@Outcomes({ "Success" })
public class RequestPrintComplete implements IUIAction
{
	private static final long serialVersionUID = 1L;

	@Override
	public IApplicationProcessOutcome execute(IApplicationProcessData inputData, IApplicationProcessData outputData) 
		throws ApplicationProcessException, UIProcessException
	{
		// The printer is read through the CommonUIDataTypes descriptor, not by the literal name in
		// the @Input annotation.
		if(inputData.containsNotNullData(CommonUIDataTypes.PRIMARY_PRINTER))
		{
			IPrinter printer = (IPrinter)inputData.getData(CommonUIDataTypes.PRIMARY_PRINTER);

            // When no timeout is supplied, sendPrintComplete receives 0. A supplied Integer is
            // unboxed into this int.
            int timeout = 0;
            if(inputData.containsNotNullData(CoreUIDataTypes.TIMEOUT_MS))
            {
                timeout = (Integer)inputData.getData(CoreUIDataTypes.TIMEOUT_MS);
            }
			try
			{
			    // Online status is checked first, so no request reaches an offline printer. Both
			    // getOnline and sendPrintComplete sit inside the try, so a DeviceException from
			    // either one is caught below.
			    if(printer.getOnline())
			    {
			        printer.sendPrintComplete(timeout);
			    }
			    else
			    {
			        // The offline case carries a fixed detail message instead of a cause
			        // exception.
			        throw new LocalizedUIProcessException(ErrorMessages.BASE_NAME, "FAILED_TO_PRINT", "RequestPrintComplete. Printer is Offline.");
			    }
			}
			catch(DeviceException de)
			{
				// The DeviceException is passed as the cause, so its details stay attached to the
				// FAILED_TO_PRINT error.
				throw new LocalizedUIProcessException(de, ErrorMessages.BASE_NAME, "FAILED_TO_PRINT");
			}

			// This is reached only after sendPrintComplete has returned without throwing.
			return CoreUIOutcomes.SUCCESS_OUTCOME;
		}
		else
		{			
			// Create base exception to show how the error was generated
			ApplicationProcessException ape = new ApplicationProcessException("RequestPrintComplete. Printer not available.");
			// A missing printer is also reported as FAILED_TO_PRINT, not MISSING_DATA. The wrapped
			// ApplicationProcessException's message names this process.
			throw new LocalizedUIProcessException(ErrorMessages.BASE_NAME, "FAILED_TO_PRINT",  ape);
		}
	}
}
