/*
 * Estimates how much of the JVM's maximum heap is in use, as a whole-number percentage, and
 * compares it with the error and warning percentages of a required system resource monitor service
 * definition. The error percentage is tested first. On an alert, the usage and the crossed
 * threshold go to the output data and the Error or Warning outcome is returned; otherwise the
 * outcome is Success.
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
 * A check to determine how much memory is available.
 * <br>Input:
 * {SystemResourceMonitorServiceDefinition lorvemex.coreUI.SystemResourceMonitorServiceDefinition, required=true}</br>
 * <br>Output:
 * {Double lorvemex.commonUI.MemoryAlertValue}</br>
 * <br>Output:
 * {Integer lorvemex.commonUI.MemoryAlertThreshold}</br>
 * <br>Outcome:
 * Success </br>
 * <br>Outcome:
 * Error </br>
 * <br>Outcome:
 * Warning </br>
 *
 */
@Inputs({
  @Input(name = "lorvemex.coreUI.SystemResourceMonitorServiceDefinition", type = ISystemResourceMonitorServiceDefinition.class,
        required = true)
})
@Outputs({
  @Output(name = "lorvemex.commonUI.MemoryAlertValue", type = Double.class),
  @Output(name = "lorvemex.commonUI.MemoryAlertThreshold", type = Integer.class)
})
@Outcomes({
  "Success",
  "Error",
  "Warning"
})
public class SystemMemoryCheckAction implements IUIAction{
   
   private static final long serialVersionUID = 1L;
   private static Logger logger                    = Logger.getLogger(SystemMemoryCheckAction.class.getName());
   
   // Output holding the usage percentage. It is typed Double, but the value placed in it is always
   // a whole number, as the calculation below shows.
   public static final String MEMORY_ALERT_VALUE_NAME = "lorvemex.commonUI.MemoryAlertValue";
   public static final IApplicationProcessDataType MEMORY_ALERT_VALUE = new ApplicationProcessDataType(MEMORY_ALERT_VALUE_NAME, Double.class.getName());
   
   public static final String MEMORY_ALERT_THRESHOLD_NAME = "lorvemex.commonUI.MemoryAlertThreshold";
   public static final IApplicationProcessDataType MEMORY_ALERT_THRESHOLD = new ApplicationProcessDataType(MEMORY_ALERT_THRESHOLD_NAME, Integer.class.getName());
   
   public static final String SYSTEM_RESOURCE_MONITOR_NAME = "lorvemex.coreUI.SystemResourceMonitorServiceDefinition";
   public static final IApplicationProcessDataType SYSTEM_RESOURCE_MONITOR = new ApplicationProcessDataType(SYSTEM_RESOURCE_MONITOR_NAME, ISystemResourceMonitorServiceDefinition.class.getName());
   
   public static final String WARNING_OUTOME_NAME = "Warning";
   public static final IApplicationProcessOutcome WARNING_OUTCOME = new ApplicationProcessOutcome(WARNING_OUTOME_NAME);
   
   public IApplicationProcessOutcome execute(IApplicationProcessData inputData, IApplicationProcessData outputData) throws UIProcessException, ApplicationProcessException {
      
      ISystemResourceMonitorServiceDefinition serviceDefinition = (ISystemResourceMonitorServiceDefinition)UIActionFunctions.getRequiredDataItem(inputData, SYSTEM_RESOURCE_MONITOR);
      Integer errorPercent = serviceDefinition.getMemorySpaceErrorPercent();
      Integer warningPercent = serviceDefinition.getMemorySpaceWarningPercent();
      
      // Used heap is total minus free, measured against maxMemory rather than totalMemory, so a
      // heap that has not yet grown to its limit shows a lower percentage. The three reads are
      // separate calls, and the figures can shift between them.
      long currentTotal = Runtime.getRuntime().totalMemory();
      long currentFree = Runtime.getRuntime().freeMemory();
      long currentMax = Runtime.getRuntime().maxMemory();
      
      // The division is done in long arithmetic before the result becomes a double, so any
      // fraction is dropped. Total 512 MB, free 128 MB and max 1024 MB give 38400/1024 = 37, which
      // is stored as 37.0. When maxMemory reports Long.MAX_VALUE because there is no limit, the
      // result is 0.
      double currentUsagePercent=(100L*(currentTotal-currentFree)/currentMax);
      
      // The comparison is strict, so usage exactly at a threshold does not trigger it. With error
      // 90 and warning 75, usage 90.0 gives Warning and 91.0 gives Error.
      if (errorPercent < currentUsagePercent){
         outputData.setData(MEMORY_ALERT_VALUE, Double.valueOf(currentUsagePercent));
         outputData.setData(MEMORY_ALERT_THRESHOLD, errorPercent);
         return CoreUIOutcomes.ERROR_OUTCOME;
      }
      else if (warningPercent < currentUsagePercent){
         outputData.setData(MEMORY_ALERT_VALUE, Double.valueOf(currentUsagePercent));
         outputData.setData(MEMORY_ALERT_THRESHOLD, warningPercent);
         return WARNING_OUTCOME;
      }
      
      // Usage is at or below both percentages, and nothing is written to the output data.
      return CoreUIOutcomes.SUCCESS_OUTCOME;
   }
}
