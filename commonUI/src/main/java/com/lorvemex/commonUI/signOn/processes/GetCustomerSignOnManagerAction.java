/*
 * Creates a customer sign-on manager and puts it in the output data. An optional class-name input
 * chooses the implementation. When StringUtils.isEmpty reports that name as empty, the no-argument
 * CustomerSignOnManager factory is used; otherwise the name is passed to the factory. If the
 * factory returns null, the Fail outcome is returned and nothing is written. Otherwise the manager
 * is stored under CUSTOMER_SIGN_ON_MANAGER_DATA and Success is returned.
 */
package com.lorvemex.commonUI.signOn.processes;

import com.lorvemex.core.application.process.ApplicationProcessDataType;
import com.lorvemex.core.application.process.ApplicationProcessException;
import com.lorvemex.core.application.process.IApplicationProcessData;
import com.lorvemex.core.application.process.IApplicationProcessDataType;
import com.lorvemex.core.application.process.IApplicationProcessOutcome;
import com.lorvemex.core.signOn.CustomerSignOnManager;
import com.lorvemex.core.signOn.ICustomerSignOnManager;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.core.utilities.StringUtils;
import com.lorvemex.coreUI.actions.IUIAction;
import com.lorvemex.coreUI.actions.UIActionFunctions;
import com.lorvemex.coreUI.annotations.Input;
import com.lorvemex.coreUI.annotations.Inputs;
import com.lorvemex.coreUI.annotations.Outcomes;
import com.lorvemex.coreUI.annotations.Output;
import com.lorvemex.coreUI.annotations.Outputs;
import com.lorvemex.coreUI.processes.CoreUIOutcomes;

/**
 * Gets a new customer sign on manager.
 *
 */
@Inputs (
    {
        @Input (name=GetCustomerSignOnManagerAction.CUSTOMER_SIGN_ON_MANAGER_CLASS_NAME_DATA_NAME, type = String.class, required = false)
    }
)

@Outputs (
    {
        @Output (name=GetCustomerSignOnManagerAction.CUSTOMER_SIGN_ON_MANAGER_DATA_NAME, type = ICustomerSignOnManager.class)
    }
)

@Outcomes (
    {
	"Fail",
	"Success"    
    }
)

public class GetCustomerSignOnManagerAction implements IUIAction {
    
    private static final long serialVersionUID = 1L;
    
    // Logging
    private static final Logger logger = Logger.getLogger(GetCustomerSignOnManagerAction.class.getName());

    // This is the key of the optional input that names the manager class. The @Input annotation
    // refers to it, so renaming the value changes the expected input name.
    public static final String CUSTOMER_SIGN_ON_MANAGER_CLASS_NAME_DATA_NAME = 
        "lorvemex.signOn.CustomerSignOnManagerClassname";

    // Pairs that key with String so the class name can be looked up in the input data.
    public static final IApplicationProcessDataType CUSTOMER_SIGN_ON_MANAGER_CLASS_NAME_DATA = 
        new ApplicationProcessDataType(CUSTOMER_SIGN_ON_MANAGER_CLASS_NAME_DATA_NAME, String.class.getName());
    
    public static final String CUSTOMER_SIGN_ON_MANAGER_DATA_NAME = 
        "lorvemex.signOn.CustomerSignOnManager";

    // The data type under which the created manager is written; the @Output annotation uses its
    // name constant.
    public static final IApplicationProcessDataType CUSTOMER_SIGN_ON_MANAGER_DATA = 
        new ApplicationProcessDataType(CUSTOMER_SIGN_ON_MANAGER_DATA_NAME, ICustomerSignOnManager.class.getName());
    
    @Override
    public IApplicationProcessOutcome execute(IApplicationProcessData inputData, IApplicationProcessData outputData)
            throws ApplicationProcessException {
        
        // The input is declared required = false, so the emptiness check below chooses between the
        // default factory and the named one.
        String customerSignOnManagerClassname = (String) UIActionFunctions.getOptionalDataItem(inputData, CUSTOMER_SIGN_ON_MANAGER_CLASS_NAME_DATA);
        ICustomerSignOnManager customerSignOnManger = null;

        if (StringUtils.isEmpty(customerSignOnManagerClassname)) {
          
            customerSignOnManger = CustomerSignOnManager.createCustomerSignOnManager();
            
        }
            
        else {
            
            customerSignOnManger = CustomerSignOnManager.createCustomerSignOnManager(customerSignOnManagerClassname);
            
        }
        
        // If the factory yields no manager, the Fail outcome is returned instead of an exception,
        // and the output entry is left unset.
        if (customerSignOnManger == null) {

            return CoreUIOutcomes.FAIL_OUTCOME;

        }
        
        outputData.setData(CUSTOMER_SIGN_ON_MANAGER_DATA, customerSignOnManger);
        
        return CoreUIOutcomes.SUCCESS_OUTCOME;
        
        
    }

}
