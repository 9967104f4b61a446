package com.lorvemex.commonUI.list.processes;

import com.lorvemex.core.application.process.ApplicationProcessDataType;
import com.lorvemex.core.application.process.ApplicationProcessException;
import com.lorvemex.core.application.process.ApplicationProcessOutcome;
import com.lorvemex.core.application.process.IApplicationProcessData;
import com.lorvemex.core.application.process.IApplicationProcessDataType;
import com.lorvemex.core.application.process.IApplicationProcessOutcome;
import com.lorvemex.coreUI.actions.IUIAction;
import com.lorvemex.coreUI.annotations.Input;
import com.lorvemex.coreUI.annotations.Inputs;
import com.lorvemex.coreUI.annotations.Outcomes;
import com.lorvemex.coreUI.annotations.Outputs;
import com.lorvemex.coreUI.processes.UIProcessException;

import java.util.Map;

/**
 * <p>
 * Process Description:
 * </p>
 * <p>
 * This action is responsible for comparing maps
 * </p>
 * <p>
 * <b>User navigation inputs:</b>
 * </p>
 * <ul>
 * <li><b>Map1</b> - the first map to check.</li>
 * <li><b>Map2</b> - the second map to check.</li>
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
 * <li><b>Same</b> - the maps both have entries with the same value, or both
 * are null.</li>
 * <li><b>Different</b> - the maps differ or only one is null.</li>
 * </ul>
 * 
 */
@Inputs({
    @Input(name="lorvemex.commonUI.Map1", type=Map.class),
    @Input(name="lorvemex.commonUI.Map2", type=Map.class)
})
@Outputs({
})
@Outcomes({"Same", "Different"})
public class CompareMapEquality implements IUIAction {
    /**
     * Standard Serial version UID.
     */
    private static final long serialVersionUID = 1L;    
    
    /**
     * The name of the first map data item.
     */
    public static final String MAP_1_DATA_NAME = "lorvemex.commonUI.Map1";
    /**
     * The data item for holding the first map.
     */
    public static final IApplicationProcessDataType MAP_1_DATA = new
            ApplicationProcessDataType(MAP_1_DATA_NAME, Map.class.getName());
    /**
     * The name of the second map data item.
     */
    public static final String MAP_2_DATA_NAME = "lorvemex.commonUI.Map2";
    /**
     * The data item for holding the second map.
     */
    public static final IApplicationProcessDataType MAP_2_DATA = new
            ApplicationProcessDataType(MAP_2_DATA_NAME, Map.class.getName());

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
    public CompareMapEquality() {
    }

    // Compares two maps key by key with null-tolerant value equality. Two absent maps count as the
    // same, and exactly one absent map counts as different.
    @Override
    public IApplicationProcessOutcome execute(IApplicationProcessData inputData, IApplicationProcessData outputData) 
                throws UIProcessException, ApplicationProcessException {
        Map<?, ?> map1 = null;
        if (inputData.containsNotNullData(MAP_1_DATA)) {
            map1 = inputData.getData(MAP_1_DATA);
        }
        Map<?, ?> map2 = null;
        if (inputData.containsNotNullData(MAP_2_DATA)) {
            map2 = inputData.getData(MAP_2_DATA);
        }
        
        if (map1 == null) {
            if (map2 == null) {
                return SAME_OUTCOME;
            } else {
                return DIFFERENT_OUTCOME;
            }
        } else if (map2 == null) {
            return DIFFERENT_OUTCOME;
        } else {
            // Comparison of the two:
            if (map1.size() != map2.size()) {
                return DIFFERENT_OUTCOME;
            }
            for (Map.Entry<?, ?> entry : map1.entrySet()) {
                // The containsKey test keeps a key mapped to null apart from a missing key, since
                // get returns null for both.
                if (!map2.containsKey(entry.getKey())) {
                    return DIFFERENT_OUTCOME;
                }
                Object value1 = entry.getValue();
                Object value2 = map2.get(entry.getKey());
                if (value1 == null) {
                    if (value2 != null) {
                        return DIFFERENT_OUTCOME;
                    }
                } else if (value2 == null) {
                    return DIFFERENT_OUTCOME;
                } else if (!value1.equals(value2)) {
                    return DIFFERENT_OUTCOME;
                }
            }
            return SAME_OUTCOME;
        }
    }
}
