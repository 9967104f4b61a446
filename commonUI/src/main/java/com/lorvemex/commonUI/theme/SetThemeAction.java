/*
 * Applies an optional theme and parent theme from the input data to the view of the process
 * running this action. Each value applied is recorded under a default-theme key through the
 * inherited addViewData. Either input may be absent: only those present are applied and recorded,
 * and an empty data set is still passed on when neither is given. A ViewException yields the Fail
 * outcome, while an ApplicationProcessException is logged and rethrown.
 */
package com.lorvemex.commonUI.theme;

import com.lorvemex.core.application.process.ApplicationProcessData;
import com.lorvemex.core.application.process.ApplicationProcessDataType;
import com.lorvemex.core.application.process.ApplicationProcessException;
import com.lorvemex.core.application.process.IApplicationProcessData;
import com.lorvemex.core.application.process.IApplicationProcessDataType;
import com.lorvemex.core.application.process.IApplicationProcessOutcome;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.coreUI.actions.IUIBuiltInAction;
import com.lorvemex.coreUI.actions.UISetViewDataAction;
import com.lorvemex.coreUI.annotations.Input;
import com.lorvemex.coreUI.annotations.Inputs;
import com.lorvemex.coreUI.annotations.Outcomes;
import com.lorvemex.coreUI.annotations.Outputs;
import com.lorvemex.coreUI.processes.CoreUIDataTypes;
import com.lorvemex.coreUI.processes.CoreUIOutcomes;
import com.lorvemex.coreUI.processes.UIProcessException;
import com.lorvemex.coreUI.views.ViewException;

/**
 * Changes the theme and parent theme of the current process's view and stores them as view data.
 * <br>Input: 
 * {String lorvemex.coreUI.Theme}</br>
 * <br>Input: 
 * {String lorvemex.coreUI.ParentTheme}</br>
 * <br>Outcome: 
 * Success </br>
 * <br>Outcome: 
 * Fail </br>
 * 
 */
@Inputs({
  @Input(name = "lorvemex.coreUI.Theme", type = String.class),
  @Input(name = "lorvemex.coreUI.ParentTheme", type = String.class)
})
@Outputs({
})
@Outcomes({
  "Success",
  "Fail"
})
public class SetThemeAction extends UISetViewDataAction implements IUIBuiltInAction
{
   private static final long serialVersionUID = 1L;
   private static Logger log = Logger.getLogger(SetThemeAction.class.getName());
   
   // Keys under which the applied values are stored as view data; they differ from the input keys
   // read from CoreUIDataTypes.
   private static final IApplicationProcessDataType DEFAULT_PARENT_THEME_DATA = new ApplicationProcessDataType("lorvemex.pos.DefaultParentTheme", String.class.getName());
   private static final IApplicationProcessDataType DEFAULT_THEME_DATA = new ApplicationProcessDataType("lorvemex.pos.DefaultTheme", String.class.getName());
   
   public IApplicationProcessOutcome execute(IApplicationProcessData inputData, IApplicationProcessData outputData) throws UIProcessException, ApplicationProcessException
   {
      //Set the themes on the view and pass them on as view data
      try
      {
         // Each value is put here only after the view call for it has returned.
         IApplicationProcessData defaultThemeInputData = new ApplicationProcessData();
         if(inputData.containsNotNullData(CoreUIDataTypes.THEME_URL_DATA))
         {
            String theme = (String)inputData.getData(CoreUIDataTypes.THEME_URL_DATA);
            // The view is updated before the value is recorded. If a later step in this block
            // throws, the view may already carry the new theme while no view data has been added.
            getProcess().getView().setTheme(theme);
            defaultThemeInputData.setData(DEFAULT_THEME_DATA, theme);
         }
         if(inputData.containsNotNullData(CoreUIDataTypes.PARENT_THEME_URL_DATA))
         {
            String parentTheme = (String)inputData.getData(CoreUIDataTypes.PARENT_THEME_URL_DATA);
            getProcess().getView().setParentTheme(parentTheme);
            defaultThemeInputData.setData(DEFAULT_PARENT_THEME_DATA, parentTheme);
         }
         super.addViewData(defaultThemeInputData);
      }
      catch (ApplicationProcessException e1) {
         // Logged here and then propagated unchanged, so the caller still sees the failure.
         log.log(1000, "Failed to change process set.", e1);
         throw e1;
      }
      catch (ViewException e1)
      {
         log.log(1000, "Failed to change process set.", e1);
         return CoreUIOutcomes.FAIL_OUTCOME;
      }

      return CoreUIOutcomes.SUCCESS_OUTCOME;
   }
}//end class SetThemeAction
