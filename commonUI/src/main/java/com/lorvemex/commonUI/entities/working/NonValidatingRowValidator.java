/*
 * Row validator that accepts everything. Initialisation and row validation do nothing, and every
 * row counts as complete, so it suits working copies whose rows need no checks.
 */
package com.lorvemex.commonUI.entities.working;

import com.lorvemex.core.application.process.ApplicationProcessException;
import com.lorvemex.core.application.process.IApplicationProcessData;
import com.lorvemex.core.database.DatabaseException;
import com.lorvemex.core.entities.IBrokenRule;
import com.lorvemex.core.workingCopy.data.IWorkingCopyDataEntry;
import com.lorvemex.coreUI.processes.UIProcessException;

import java.util.List;

public class NonValidatingRowValidator
  implements IWorkingCopyRowValidator {
  /**
   * Resource base name returned by getMessageBase for looking up messages.
   */
  private static final String MESSAGE_BASE = "Maintenance/WorkingCopyMaintenanceMessages";

  @Override
  public String getMessageBase() {
    return MESSAGE_BASE;
  }

  @Override
  public void initialise(IApplicationProcessData initialiseData)
  throws UIProcessException, ApplicationProcessException {
    /*
     * This validator does nothing
     */
  }

  /**
   * Nothing is added to brokenRules, so a caller collecting rule breaks always finds none from
   * this validator.
   */
  @Override
  public void validateRow(
    List<com.lorvemex.core.entities.IBrokenRule> brokenRules,
    IWorkingCopyDataEntry rowEntry)
  throws DatabaseException {
    /*
     * This validator does nothing
     */
  }

  @Override
  public boolean isComplete(IWorkingCopyDataEntry rowEntry) {
    /*
     * All rows are considered to be complete
     */
    return true;
  }
}
