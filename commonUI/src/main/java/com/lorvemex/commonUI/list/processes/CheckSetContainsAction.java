package com.lorvemex.commonUI.list.processes;

import com.lorvemex.commonUI.CommonUIDataTypes;
import com.lorvemex.core.application.process.ApplicationProcessException;
import com.lorvemex.core.application.process.IApplicationProcessData;
import com.lorvemex.core.application.process.IApplicationProcessOutcome;
import com.lorvemex.coreUI.actions.IUIAction;
import com.lorvemex.coreUI.annotations.Input;
import com.lorvemex.coreUI.annotations.Inputs;
import com.lorvemex.coreUI.annotations.Outcomes;
import com.lorvemex.coreUI.annotations.Outputs;
import com.lorvemex.coreUI.processes.CoreUIDataTypes;
import com.lorvemex.coreUI.processes.CoreUIOutcomes;
import com.lorvemex.coreUI.processes.UIProcessException;

import java.util.Set;

/**
 * <p>
 * Process Description:
 * </p>
 * <p>
 * This action is responsible for checking a set to see whether it contains
 * a provided object.
 * </p>
 * <p>
 * <b>User navigation inputs:</b>
 * </p>
 * <ul>
 * <li><b>Object</b> - the object to look for in the set.</li>
 * <li><b>Set</b> - a set of objects to check for containing the provided
 * object.</li>
 * </ul>
 * <p>
 * <b>Output items:</b>
 * </p>
 * <ul>
 * </ul>
 * <p>
 * <b>Outcomes:</b>
 * </p>
 * <ul>
 * <li><b>True</b> - the set is present and the object is in it.</li>
 * <li><b>False</b> - the set is not present or the object is not in it.</li>
 * </ul>
 * 
 */
@Inputs({
    @Input(name="lorvemex.coreUI.Object", type=Object.class),
    @Input(name="lorvemex.commonUI.Set", type=Set.class),
})
@Outputs({
})
@Outcomes({"True", "False"})
public class CheckSetContainsAction implements IUIAction {
    /**
     * Standard Serial version UID.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Default CTor.
     */
    public CheckSetContainsAction() {
    }

    // Answers "True" only when both the object and the set are present and non-null and the set
    // contains the object. Any missing input gives "False", never an error.
    @SuppressWarnings("unchecked")
    @Override
    public IApplicationProcessOutcome execute(IApplicationProcessData inputData, IApplicationProcessData outputData) 
                throws UIProcessException, ApplicationProcessException {
        Object data = null;
        if (inputData.containsNotNullData(CoreUIDataTypes.OBJECT_DATA)) {
            data = inputData.getData(CoreUIDataTypes.OBJECT_DATA);
        }
        Set<Object> set = null;
        if (inputData.containsNotNullData(CommonUIDataTypes.SET_DATA)) {
            set = (Set<Object>)inputData.getData(CommonUIDataTypes.SET_DATA);
        }
        if (data != null && set != null) {
            // Membership uses the set's own rules: equals and hashCode for hashed sets, the
            // comparator for sorted ones.
            if (set.contains(data)) {
                return CoreUIOutcomes.TRUE_OUTCOME;
            }
        }
        return CoreUIOutcomes.FALSE_OUTCOME;
    }

}
