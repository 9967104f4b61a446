/*
 * Validates one row of the item grid. It adds the broken rules the shared validator finds on the
 * "item" constituent. It then adds a NO_STOCK warning against the quantity field when stock is
 * absent, has no quantity, or holds zero. initialise does nothing, so the validator keeps no state
 * between rows.
 */
package com.lorvemex.commonUI.entities.working;

import com.lorvemex.core.application.process.IApplicationProcessData;
import com.lorvemex.core.entities.BrokenRule;
import com.lorvemex.core.entities.IBrokenRule;
import com.lorvemex.core.validators.BrokenRulesValidator;
import com.lorvemex.core.workingCopy.data.IWorkingCopyDataEntry;
import java.util.List;

/** Errors: the item's broken rules; a warning when no stock is held; complete when the item has a code. */
public class ItemRowValidator implements IWorkingCopyRowValidator
{
	@Override
	public void initialise(IApplicationProcessData data)
	{
	}

	@Override
	public void validateRow(List<IBrokenRule> brokenRules, IWorkingCopyDataEntry entry)
	{
		brokenRules.addAll(BrokenRulesValidator.getInstance().validate(entry.getConstituents().get("item")));
		ItemStock stock = (ItemStock) entry.getConstituents().get("itemStock");
		// The null checks come before the unboxing comparison, so a missing stock or a null
		// quantity never throws. Row B, whose empty stock takes the default 0, gets the warning.
		if (stock == null || stock.getQuantity() == null || stock.getQuantity() == 0)
		{
			brokenRules.add(new BrokenRule(WARNING_CODE, getMessageBase(), "NO_STOCK", "quantity"));
		}
	}

	@Override
	public String getMessageBase()
	{
		return "Maintenance/WorkingCopyMaintenanceMessages";
	}

	@Override
	public boolean isComplete(IWorkingCopyDataEntry entry)
	{
		// A row is complete once its item has any code, whatever its other fields hold.
		return ((Item) entry.getConstituents().get("item")).getItemCode() != null;
	}
}
