/*
 * Builds a map from the input list by evaluating the input expression once per element and storing
 * each element under the key that evaluation returns. The element is handed to the evaluator as
 * the input named "item" before each evaluation. The list is checked first and then the
 * expression; if either is absent or null, execute throws a MissingData UIProcessException. An
 * element whose evaluation throws is logged and skipped, and the finished HashMap is written to
 * the map output with a Success outcome.
 */
package com.lorvemex.commonUI.list.processes;

import com.lorvemex.core.application.process.ApplicationProcessException;
import com.lorvemex.core.application.process.IApplicationProcessData;
import com.lorvemex.core.application.process.IApplicationProcessOutcome;
import com.lorvemex.core.el.ApplicationProcessELEvaluator;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.coreUI.actions.IUIAction;
import com.lorvemex.coreUI.annotations.Input;
import com.lorvemex.coreUI.annotations.Inputs;
import com.lorvemex.coreUI.annotations.Outcomes;
import com.lorvemex.coreUI.annotations.Output;
import com.lorvemex.coreUI.annotations.Outputs;
import com.lorvemex.coreUI.processes.CoreUIDataTypes;
import com.lorvemex.coreUI.processes.CoreUIOutcomes;
import com.lorvemex.coreUI.processes.UIProcessException;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Generates a Map whose keys are calculated from a list.
 */
@Inputs(value = {   @Input(name = "lorvemex.coreUI.List", type = List.class, required=true),
                    @Input(name = "lorvemex.coreUI.Expression", type = String.class, required=true)
                })
@Outputs(value = {  @Output(name = "lorvemex.coreUI.Map", type = Map.class) })
@Outcomes(value={ "Success" })
public class ConvertListToMapAction  implements IUIAction 
{
    private static final long serialVersionUID = 1L;
    private static Logger logger = Logger.getLogger(ConvertListToMapAction.class.getName());
    
    /**
     * Execute the action.
     * 
     * @param inputData The input data for this action.
     * @param outputData The output data from this action. On entry, this is an empty data store.
     * 
     * @return The outcome from this action.
     */
    public IApplicationProcessOutcome execute(   IApplicationProcessData inputData, 
                                                    IApplicationProcessData outputData) throws UIProcessException, ApplicationProcessException
    {
        List<?> list = null;
        // Because the list is tested before the expression, a call missing both inputs reports
        // only the missing list.
        if (inputData.containsNotNullData(CoreUIDataTypes.LIST_DATA))
        {
            list = (List<?>)inputData.getData(CoreUIDataTypes.LIST_DATA);
            
            String expression = null;
            if (inputData.containsNotNullData("lorvemex.coreUI.Expression"))
            {
                expression = (String)inputData.getData("lorvemex.coreUI.Expression");
                
                // Keys come from the expression, so duplicates are possible, and HashMap keeps the
                // last one: if elements a and b both evaluate to 1, the map ends as {1=b}.
                Map<Object, Object> map = new HashMap<Object, Object>();
                
                // A single evaluator serves the whole loop; "item" is added again with the current
                // element on each pass, before evaluate runs.
                ApplicationProcessELEvaluator evaluator = new ApplicationProcessELEvaluator();
                for (Object elem : list)
                {
                    evaluator.addInputData("item", elem);
                    try
                    {
                        // Asking for java.lang.Object as the result type means the key may be any
                        // object the expression yields.
                        Object key = evaluator.evaluate(expression, Object.class.getName());
                        map.put(key, elem);
                    }
                    catch (Exception ex)
                    {
                        // Any exception from one evaluation is caught here, so the loop goes on.
                        // With three elements where only the second fails and the other two keys
                        // differ, the map ends with two entries.
                        logger.log(1000, "Evaluation of expression: '"+expression+"' failed with item: '"+elem+"'", ex);
                    }
                }

                // An empty list still reaches this point and yields an empty map with a Success
                // outcome.
                outputData.setData(CoreUIDataTypes.MAP_DATA, map);
                return CoreUIOutcomes.SUCCESS_OUTCOME;
            }
            else
            {
                throw new UIProcessException("MissingData", "The variable 'lorvemex.coreUI.Expression' is required as an input");
            }
        }
        else
        {
            throw new UIProcessException("MissingData", "The variable 'lorvemex.coreUI.List' is required as an input");
        }
    }
    
    

}
