package com.lorvemex.commonUI.list.processes;

import com.lorvemex.core.application.process.ApplicationProcessDataType;
import com.lorvemex.core.application.process.ApplicationProcessException;
import com.lorvemex.core.application.process.ApplicationProcessOutcome;
import com.lorvemex.core.application.process.IApplicationProcessData;
import com.lorvemex.core.application.process.IApplicationProcessDataType;
import com.lorvemex.core.application.process.IApplicationProcessOutcome;
import com.lorvemex.core.listFilters.IListFilter;
import com.lorvemex.core.servers.IListCriteria;
import com.lorvemex.coreUI.actions.IUIAction;
import com.lorvemex.coreUI.actions.UIActionFunctions;
import com.lorvemex.coreUI.annotations.Input;
import com.lorvemex.coreUI.annotations.Inputs;
import com.lorvemex.coreUI.annotations.Outcomes;
import com.lorvemex.coreUI.annotations.Outputs;
import com.lorvemex.coreUI.processes.UIProcessException;

/**
 * <p>
 * Process Description:
 * </p>
 * <p>
 * This action is responsible for comparing criteria filters between two criteria.
 * </p>
 * <p>
 * <b>User navigation inputs:</b>
 * </p>
 * <ul>
 * <li><b>Criteria1</b> - the first criteria to check.</li>
 * <li><b>Criteria2</b> - the second criteria to check.</li>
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
 * <li><b>Same</b> - every filter of the first criteria has a filter with the
 * same id in the second criteria.</li>
 * <li><b>Different</b> - a filter of the first criteria is missing from the
 * second, or one/both is null.</li>
 * </ul>
 * 
 */
@Inputs({
    @Input(name="lorvemex.commonUI.Criteria1", type=IListCriteria.class),
    @Input(name="lorvemex.commonUI.Criteria2", type=IListCriteria.class)
})
@Outputs({
})
@Outcomes({"Same", "Different"})
public class CompareCriteriaFiltersAction implements IUIAction {
    /**
     * Standard Serial version UID.
     */
    private static final long serialVersionUID = 1L;    
    
    /**
     * The name of the first criteria data item.
     */
    public static final String CRITERIA_1_DATA_NAME = "lorvemex.commonUI.Criteria1";
    /**
     * The data item for holding the first criteria.
     */
    public static final IApplicationProcessDataType CRITERIA_1_DATA = new
            ApplicationProcessDataType(CRITERIA_1_DATA_NAME, IListCriteria.class.getName());
    /**
     * The name of the second criteria data item.
     */
    public static final String CRITERIA_2_DATA_NAME = "lorvemex.commonUI.Criteria2";
    /**
     * The data item for holding the second criteria.
     */
    public static final IApplicationProcessDataType CRITERIA_2_DATA = new
            ApplicationProcessDataType(CRITERIA_2_DATA_NAME, IListCriteria.class.getName());

    /**
     * The same outcome name.
     */
    public static final String SAME_OUTCOME_NAME = "Same";
    /**
     * The same outcome
     */
    public static final IApplicationProcessOutcome SAME_OUTCOME = new ApplicationProcessOutcome(SAME_OUTCOME_NAME);
    /**
     * The different outcome name.
     */
    public static final String DIFFERENT_OUTCOME_NAME = "Different";
    /**
     * The different outcome.
     */
    public static final IApplicationProcessOutcome DIFFERENT_OUTCOME = new ApplicationProcessOutcome(DIFFERENT_OUTCOME_NAME);
    /**
     * Default CTor.
     */
    public CompareCriteriaFiltersAction() {
    }

    // "Same" means every filter id in the first criteria is found in the second. Filter values are
    // not compared, and extra filters in the second criteria are ignored, so the test is
    // one-directional.
    @Override
    public IApplicationProcessOutcome execute(IApplicationProcessData inputData, IApplicationProcessData outputData) 
                throws UIProcessException, ApplicationProcessException {
        IListCriteria criteria1 = UIActionFunctions.getOptionalDataItem(inputData, CRITERIA_1_DATA);
        IListCriteria criteria2 = UIActionFunctions.getOptionalDataItem(inputData, CRITERIA_2_DATA);
        if (criteria1 != null && criteria2 != null) {
            // Compare filter contents:
            for (IListFilter filter1 : criteria1.getFilters()) {
                String id = filter1.getId();
                IListFilter filter2 = criteria2.getFilter(id);
                if (filter2 == null) {
                    return DIFFERENT_OUTCOME;
                }
            }
            
            // A first criteria with no filters is always "Same" as any non-null second criteria.
            return SAME_OUTCOME;
        }
        // Either criteria missing gives "Different", even when both are missing.
        return DIFFERENT_OUTCOME;
    }
}
