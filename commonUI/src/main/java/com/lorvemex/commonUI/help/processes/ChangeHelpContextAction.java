/*
 * Copies the three help topic levels and the current state id from the input data into a data
 * event. It hands that event to the owning process's view as an internal asynchronous event.
 * Nothing is written to the output data, and the action reports success unless dispatching the
 * event throws.
 */
package com.lorvemex.commonUI.help.processes;

import com.lorvemex.commonUI.CommonUIDataTypes;
import com.lorvemex.core.application.process.ApplicationProcessException;
import com.lorvemex.core.application.process.IApplicationProcessData;
import com.lorvemex.core.application.process.IApplicationProcessDataType;
import com.lorvemex.core.application.process.IApplicationProcessOutcome;
import com.lorvemex.coreUI.actions.IUIAction;
import com.lorvemex.coreUI.actions.UIBuiltInAction;
import com.lorvemex.coreUI.annotations.Input;
import com.lorvemex.coreUI.annotations.Inputs;
import com.lorvemex.coreUI.annotations.Outcomes;
import com.lorvemex.coreUI.annotations.Outputs;
import com.lorvemex.coreUI.processes.CoreUIDataTypes;
import com.lorvemex.coreUI.processes.CoreUIOutcomes;
import com.lorvemex.coreUI.processes.UIProcessException;
import com.lorvemex.coreUI.prompts.UIDataEvent;
import com.lorvemex.coreUI.views.ViewException;

/**
 * Action which notifies the view of a help context change.
 * 
 *
*/
@Inputs({
   @Input(name="lorvemex.commonUI.HelpTopic", type=String.class),
   @Input(name="lorvemex.commonUI.HelpSubTopic", type=String.class),
   @Input(name="lorvemex.commonUI.HelpSubSubTopic", type=String.class)
})
@Outputs ({
})
@Outcomes("Success")
public class ChangeHelpContextAction extends UIBuiltInAction implements IUIAction {

   private static final long serialVersionUID = 1L;

   @Override
   public IApplicationProcessOutcome execute(final IApplicationProcessData inputData,
				                                 final IApplicationProcessData outputData)
	   throws UIProcessException, ApplicationProcessException {
      // Missing values default to the empty string, so the event always carries all four entries
      // and never a null.
      String topic = inputData.getStringData(CommonUIDataTypes.HELP_TOPIC_DATA.getName(), "");
      String subTopic = inputData.getStringData(CommonUIDataTypes.HELP_SUB_TOPIC_DATA.getName(), "");
      String subSubTopic = inputData.getStringData(CommonUIDataTypes.HELP_SUB_SUB_TOPIC_DATA.getName(), "");
      // The state id is passed through unchanged with the topics, using the same data type as the
      // key in both the input and the event.
      String stateId = inputData.getStringData(CoreUIDataTypes.STATE_ID_DATA.getName(), "");

	   try {
	      // The event reuses the data types the values were read under as its keys, so a reader of
	      // the event can fetch them by the same types.
	      UIDataEvent helpContextChangeEvent = new UIDataEvent("lorvemex.commonUI.HelpContextChanged");
         
	      helpContextChangeEvent.setData(CommonUIDataTypes.HELP_TOPIC_DATA, topic);
	      helpContextChangeEvent.setData(CommonUIDataTypes.HELP_SUB_TOPIC_DATA, subTopic);
	      helpContextChangeEvent.setData(CommonUIDataTypes.HELP_SUB_SUB_TOPIC_DATA, subSubTopic);
	      helpContextChangeEvent.setData(CoreUIDataTypes.STATE_ID_DATA, stateId);

         // This step needs the action to belong to a process that has a view.
         getProcess().getView().processInternalAsyncEvent(helpContextChangeEvent);
		} catch (ViewException e) {
         // A ViewException or an ApplicationProcessException from building or dispatching the
         // event is wrapped in UIProcessException, so callers handle a single failure type.
         throw new UIProcessException(e);
		} catch (ApplicationProcessException e) {
		   throw new UIProcessException(e);
		}
		
		// Always return a Success outcome.
		return CoreUIOutcomes.SUCCESS_OUTCOME;
    }

    // These overrides repeat in code the outcomes and input types that the class annotations
    // declare.
    @Override
   protected IApplicationProcessOutcome[] getActionOutcomes()
    {
        return new IApplicationProcessOutcome[] {
            CoreUIOutcomes.SUCCESS_OUTCOME
        };
    }

    @Override
   protected IApplicationProcessDataType[] getInputTypes()
    {
    	return new IApplicationProcessDataType[] {
    			CommonUIDataTypes.HELP_TOPIC_DATA,
    			CommonUIDataTypes.HELP_SUB_TOPIC_DATA,
    			CommonUIDataTypes.HELP_SUB_SUB_TOPIC_DATA
    	};
    }


    @Override
   protected IApplicationProcessDataType[] getOutputTypes()
    {
        // NO_OUTPUTS is inherited from UIBuiltInAction and corresponds to the empty @Outputs
        // annotation.
        return NO_OUTPUTS;
    }
}
