/*
 * Lists the print services installed in the Java runtime and picks a default printer name for a
 * selection list. Names are gathered in lookup order, optionally preceded by a null entry for a
 * blank choice, and written out together with the default name. The system default print service
 * wins; only when there is none is the caller's PrinterName input used, and only if it exactly
 * matches a listed name.
 */
package com.lorvemex.commonUI.print.processes;

import com.lorvemex.commonUI.CommonUIDataTypes;
import com.lorvemex.core.application.process.ApplicationProcessDataType;
import com.lorvemex.core.application.process.ApplicationProcessException;
import com.lorvemex.core.application.process.IApplicationProcessData;
import com.lorvemex.core.application.process.IApplicationProcessDataType;
import com.lorvemex.core.application.process.IApplicationProcessOutcome;
import com.lorvemex.coreUI.actions.IUIAction;
import com.lorvemex.coreUI.actions.UIActionFunctions;
import com.lorvemex.coreUI.annotations.Input;
import com.lorvemex.coreUI.annotations.Inputs;
import com.lorvemex.coreUI.annotations.Outcomes;
import com.lorvemex.coreUI.annotations.Output;
import com.lorvemex.coreUI.annotations.Outputs;
import com.lorvemex.coreUI.processes.CoreUIOutcomes;
import com.lorvemex.coreUI.processes.UIProcessException;

import java.util.ArrayList;
import java.util.List;

import javax.print.PrintService;
import javax.print.PrintServiceLookup;

@Inputs
    (
        {
        @Input(name = LookupPrintersAction.PRINTER_NAME_DATA_NAME, type = String.class),
        @Input(name = "lorvemex.coreUI.ListAllowBlank", type = Boolean.class)
        }
    )
@Outputs
    (
        {
        @Output(name = LookupPrintersAction.PRINTER_NAMES_DATA_NAME, type = List.class),
        @Output(name = LookupPrintersAction.DEFAULT_PRINTER_NAME_DATA_NAME, type = String.class)
        }
    )
@Outcomes("Success")
public class LookupPrintersAction
implements IUIAction {

	/**
	 * Serial version id
	 */
private static final long serialVersionUID = 1L;

	/**
	 * List of printer names.
	 */
	public static final String PRINTER_NAMES_DATA_NAME = "lorvemex.coreUI.PrinterNames"; 
	/**
	 * List of printer names.
	 */
	public static final IApplicationProcessDataType PRINTER_NAMES_DATA = new ApplicationProcessDataType(PRINTER_NAMES_DATA_NAME, List.class.getName());

	/**
	 * Default printer name.
	 */
	public static final String DEFAULT_PRINTER_NAME_DATA_NAME = "lorvemex.coreUI.DefaultPrinterName";
	/**
	 * Default printer name.
	 */
	public static final IApplicationProcessDataType DEFAULT_PRINTER_NAME_DATA = new ApplicationProcessDataType(DEFAULT_PRINTER_NAME_DATA_NAME, String.class.getName());

	/**
	 * Printer name.
	 */
	public static final String PRINTER_NAME_DATA_NAME = "lorvemex.coreUI.PrinterName";
	/**
	 * Printer name.
	 */
	public static final IApplicationProcessDataType PRINTER_NAME_DATA = new ApplicationProcessDataType(PRINTER_NAME_DATA_NAME, String.class.getName());

	/**
	 * {@inheritDoc}
	 */
	@Override
	public IApplicationProcessOutcome execute(IApplicationProcessData inputData, IApplicationProcessData outputData)
			throws ApplicationProcessException, UIProcessException {
		// declare the output variables
		final List<String> printerNames = new ArrayList<String>();
		String defaultPrinterName = null;
		// When the blank option is allowed, a null entry is added first, so it sits at index 0
		// ahead of every real printer name.
		boolean listAllowBlankData = (Boolean) UIActionFunctions.getOptionalDataItem(inputData, CommonUIDataTypes.LIST_ALLOW_BLANK_DATA, false);
		if (listAllowBlankData)
			printerNames.add(null);
		// gets an array of all installed print services
		final PrintService[] printServices = PrintServiceLookup.lookupPrintServices(null, null);
		// Passing a null flavor and null attributes to lookupPrintServices returns every service
		// without filtering; an empty array leaves the list holding at most the blank entry.
		if (printServices.length > 0) {
			PrintService printService;
			for (int pos = 0; pos < printServices.length; pos++) {
				printService = printServices[pos];
				printerNames.add(printService.getName());
			}
		}
		// locates the default print service for this environment
		// Returns: the default print service, or null if there is no default.
		PrintService printerService;
		printerService = PrintServiceLookup.lookupDefaultPrintService();
		if (printerService != null)
			defaultPrinterName = printerService.getName();
		// The input printer name is only a fallback and is ignored when a system default exists.
		// Example: with no default and names [null, "A", "B"], input "B" gives "B", while input
		// "b" or "C" leaves the default null because the match is exact.
		if (defaultPrinterName == null && !printerNames.isEmpty() && inputData.containsNotNullData(PRINTER_NAME_DATA_NAME)) {
			final String printerName = (String) inputData.getData(PRINTER_NAME_DATA_NAME);
			// An empty name is skipped outright; the null blank entry never matches because equals
			// is called on the input, not on the list item.
			if (!printerName.isEmpty()) {
				for (String printer : printerNames) {
					if (printerName.equals(printer))
						defaultPrinterName = printerName;
				}
			}
		}
		// set the process data
		outputData.setData(PRINTER_NAMES_DATA, printerNames);
		// The default may be null, both when nothing matched and when no printers exist; the list
		// is written even when it is empty.
		outputData.setData(DEFAULT_PRINTER_NAME_DATA, defaultPrinterName);
		return CoreUIOutcomes.SUCCESS_OUTCOME;
	}

}
