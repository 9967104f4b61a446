/*
 * Writes the shutdown check file as a UI action: it reads the required lock file name and the
 * optional directory, builds the file path, and passes it to ShutdownUtils.writeShutdownCheckFile,
 * returning Fail on a false result and Success on a true one.
 */
package com.lorvemex.commonUI.actions;

import com.lorvemex.core.application.process.ApplicationProcessException;
import com.lorvemex.core.application.process.IApplicationProcessData;
import com.lorvemex.core.application.process.IApplicationProcessOutcome;
import com.lorvemex.core.shutdown.ShutdownUtils;
import com.lorvemex.core.utilities.PropertyRegistry;
import com.lorvemex.coreUI.actions.IUIAction;
import com.lorvemex.coreUI.actions.UIActionFunctions;
import com.lorvemex.coreUI.annotations.Input;
import com.lorvemex.coreUI.annotations.Inputs;
import com.lorvemex.coreUI.annotations.Outcomes;
import com.lorvemex.coreUI.annotations.Outputs;
import com.lorvemex.coreUI.processes.CoreUIOutcomes;
import com.lorvemex.coreUI.processes.UIProcessException;

import java.io.File;

@Inputs ( {
  @Input ( name="lorvemex.coreUI.LockFileName", type=java.lang.String.class, required=true ),
  @Input ( name="lorvemex.coreUI.LockFileDirectory", type=java.lang.String.class )
} )
@Outputs ( { } )
@Outcomes ( { "Success", "Fail" } )

public class WriteShutdownCheckFileAction
  implements IUIAction
{
  private static final long serialVersionUID = 1L;

  @Override
  public IApplicationProcessOutcome execute ( IApplicationProcessData inputData,
                                              IApplicationProcessData outputData )
    throws UIProcessException, ApplicationProcessException
  {
    // The data types come from CheckUnexpectedShutdownAction, so both actions read the lock file
    // from the same input names.
    String lockFileName = UIActionFunctions.getRequiredDataItem ( inputData,
                                                                  CheckUnexpectedShutdownAction.LOCK_FILE_NAME_DATA );
    // When no directory is given, the application data home from the property registry is used,
    // e.g. a name of "app.lock" with no directory resolves to that home plus "app.lock".
    String lockFileDirectory = UIActionFunctions.getOptionalDataItem ( inputData,
                                                                       CheckUnexpectedShutdownAction.LOCK_FILE_DIR_DATA,
                                                                       PropertyRegistry.getApplicationDataHome () );
    File lockFile = new File ( lockFileDirectory,
                               lockFileName );
    // A failed write is reported through the outcome instead of an exception, so the process can
    // branch on Fail.
    if ( ShutdownUtils.writeShutdownCheckFile ( lockFile ) == false )
      return CoreUIOutcomes.FAIL_OUTCOME;
    else
      return CoreUIOutcomes.SUCCESS_OUTCOME;
  }

}
