/*
 * Compares the free disk space of the application home directory, in kilobytes, against the error
 * and warning thresholds held by a required system resource monitor service definition, and
 * reports which band it falls in. The error band is tested before the warning band. The measured
 * value and the threshold it crossed are written to the output data only when an alert is raised.
 * A failure to read free space ends in the Fail outcome instead of an exception.
 */
package com.lorvemex.commonUI.system.monitor;

import com.lorvemex.core.application.process.ApplicationProcessDataType;
import com.lorvemex.core.application.process.ApplicationProcessException;
import com.lorvemex.core.application.process.ApplicationProcessOutcome;
import com.lorvemex.core.application.process.IApplicationProcessData;
import com.lorvemex.core.application.process.IApplicationProcessDataType;
import com.lorvemex.core.application.process.IApplicationProcessOutcome;
import com.lorvemex.core.services.definitions.ISystemResourceMonitorServiceDefinition;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.core.utilities.PropertyRegistry;
import com.lorvemex.coreUI.actions.IUIAction;
import com.lorvemex.coreUI.actions.UIActionFunctions;
import com.lorvemex.coreUI.annotations.Input;
import com.lorvemex.coreUI.annotations.Inputs;
import com.lorvemex.coreUI.annotations.Outcomes;
import com.lorvemex.coreUI.annotations.Output;
import com.lorvemex.coreUI.annotations.Outputs;
import com.lorvemex.coreUI.processes.CoreUIOutcomes;
import com.lorvemex.coreUI.processes.UIProcessException;

import java.io.IOException;

import org.apache.commons.io.FileSystemUtils;

/**
 * A check to determine how much disk space is available.
 * <br>Input:
 * {SystemResourceMonitorServiceDefinition lorvemex.coreUI.SystemResourceMonitorServiceDefinition, required=true}</br>
 * <br>Output:
 * {Long lorvemex.commonUI.DiskAlertValue}</br>
 * <br>Output:
 * {Long lorvemex.commonUI.DiskAlertThreshold}</br>
 * <br>Outcome:
 * Success </br>
 * <br>Outcome:
 * Error </br>
 * <br>Outcome:
 * Warning </br>
 * <br>Outcome:
 * Fail </br>
 *
 */
@Inputs({
  @Input(name = "lorvemex.coreUI.SystemResourceMonitorServiceDefinition", type = ISystemResourceMonitorServiceDefinition.class,
     required = true)
})
@Outputs({ @Output(name = "lorvemex.commonUI.DiskAlertValue", type = Long.class),
          @Output(name = "lorvemex.commonUI.DiskAlertThreshold", type = Long.class)
})
@Outcomes({
  "Success",
  "Error",
  "Warning",
  "Fail"
})
public class SystemDiskCheckAction implements IUIAction
{
   private static final long serialVersionUID = 1L;
   private static Logger logger                    = Logger.getLogger(SystemDiskCheckAction.class.getName());

   // Key of the output holding the measured free space in kilobytes; it matches the name in the
   // Outputs annotation.
   public static final String DISK_ALERT_VALUE_NAME = "lorvemex.commonUI.DiskAlertValue";
   public static final IApplicationProcessDataType DISK_ALERT_VALUE = new ApplicationProcessDataType(DISK_ALERT_VALUE_NAME, Long.class.getName());

   public static final String DISK_ALERT_THRESHOLD_NAME = "lorvemex.commonUI.DiskAlertThreshold";
   public static final IApplicationProcessDataType DISK_ALERT_THRESHOLD = new ApplicationProcessDataType(DISK_ALERT_THRESHOLD_NAME, Long.class.getName());

   public static final String SYSTEM_RESOURCE_MONITOR_NAME = "lorvemex.coreUI.SystemResourceMonitorServiceDefinition";
   public static final IApplicationProcessDataType SYSTEM_RESOURCE_MONITOR = new ApplicationProcessDataType(SYSTEM_RESOURCE_MONITOR_NAME, ISystemResourceMonitorServiceDefinition.class.getName());

   // Outcome returned when free space is below the warning threshold but not below the error
   // threshold.
   public static final String WARNING_OUTOME_NAME = "Warning";
   public static final IApplicationProcessOutcome WARNING_OUTCOME = new ApplicationProcessOutcome(WARNING_OUTOME_NAME);

   public IApplicationProcessOutcome execute(IApplicationProcessData inputData, IApplicationProcessData outputData) throws UIProcessException, ApplicationProcessException {

      ISystemResourceMonitorServiceDefinition serviceDefinition = (ISystemResourceMonitorServiceDefinition)UIActionFunctions.getRequiredDataItem(inputData, SYSTEM_RESOURCE_MONITOR);

      // Both thresholds are in kilobytes, the same unit freeSpaceKb returns, so they are compared
      // directly; they are unboxed in the comparisons below.
      Long errorCapacityKb = serviceDefinition.getDiskSpaceErrorCapacityKb();
      Long warningCapacityKb = serviceDefinition.getDiskSpaceWarningCapacityKb();


      try {
         // Commons IO freeSpaceKb reports the free space of the volume that holds the given path,
         // so the check measures whichever volume the application home is on.
         long currentFreeSpace = FileSystemUtils.freeSpaceKb(PropertyRegistry.getApplicationHome());
         // Tested first so that space below both thresholds reports Error. With error 100000 and
         // warning 500000, 80000 KB free gives Error with threshold 100000, while 300000 KB free
         // gives Warning with threshold 500000.
         if (currentFreeSpace < errorCapacityKb){
            outputData.setData(DISK_ALERT_VALUE, Long.valueOf(currentFreeSpace));
            outputData.setData(DISK_ALERT_THRESHOLD, errorCapacityKb);
            return CoreUIOutcomes.ERROR_OUTCOME;
         }
         else if (currentFreeSpace < warningCapacityKb){
            outputData.setData(DISK_ALERT_VALUE, Long.valueOf(currentFreeSpace));
            outputData.setData(DISK_ALERT_THRESHOLD, warningCapacityKb);
            return WARNING_OUTCOME;
         }
      } catch (IOException e1) {
         logger.log(1000, "Error in determining availible disk space", e1);
         return CoreUIOutcomes.FAIL_OUTCOME;
      }

      // Reached when free space is at or above both thresholds; no output data is written in that
      // case.
      return CoreUIOutcomes.SUCCESS_OUTCOME;
   }
}
