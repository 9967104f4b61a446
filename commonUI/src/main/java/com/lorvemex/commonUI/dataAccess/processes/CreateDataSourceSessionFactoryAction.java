/*
 * Builds a database session factory from four connection settings supplied as process inputs and
 * publishes it on the output data. execute reads the URL, driver class name, username and password
 * in turn, throwing a MissingData UIProcessException at the first one that is absent or null, so
 * later inputs are not read after a failure. It then wraps the settings in a SimpleDataSource and
 * hands that to a DatasourceDataAccessSessionFactory built with the URL, returning Success. A URL
 * that fails StringUtils.notEmpty yields NoData instead, and no output is set.
 */
package com.lorvemex.commonUI.dataAccess.processes;

import com.lorvemex.core.application.process.ApplicationProcessException;
import com.lorvemex.core.application.process.IApplicationProcessData;
import com.lorvemex.core.application.process.IApplicationProcessOutcome;
import com.lorvemex.core.database.DatasourceDataAccessSessionFactory;
import com.lorvemex.core.factories.ISessionFactory;
import com.lorvemex.core.jndi.SimpleDataSource;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.core.utilities.StringUtils;
import com.lorvemex.coreUI.actions.IUIAction;
import com.lorvemex.coreUI.annotations.Input;
import com.lorvemex.coreUI.annotations.Inputs;
import com.lorvemex.coreUI.annotations.Outcomes;
import com.lorvemex.coreUI.annotations.Output;
import com.lorvemex.coreUI.annotations.Outputs;
import com.lorvemex.coreUI.processes.CoreUIDataTypes;
import com.lorvemex.coreUI.processes.CoreUIOutcomes;
import com.lorvemex.coreUI.processes.UIProcessException;

import javax.sql.DataSource;

/**
 * An action to add a db session factory manually.
 *
 */
@Inputs ({
    // All four inputs are declared required, and execute enforces this itself by checking each one
    // with containsNotNullData before casting it.
    @Input (name="lorvemex.coreUI.URL", type=String.class, required=true),
    @Input (name="lorvemex.coreUI.DriverClassName", type=String.class, required=true),
    @Input (name="lorvemex.coreUI.Username", type=String.class, required=true),
    @Input (name="lorvemex.coreUI.Password", type=String.class, required=true)
})
@Outputs ({
    @Output (name="lorvemex.coreUI.DataAccessSessionFactory", type=ISessionFactory.class)
})
@Outcomes ({"Success", "NoData"})
public class CreateDataSourceSessionFactoryAction implements IUIAction
{
    private static final long serialVersionUID = 1L;

    private static Logger logger = Logger.getLogger(CreateDataSourceSessionFactoryAction.class.getName());


    @Override
    public IApplicationProcessOutcome execute (IApplicationProcessData inputData, IApplicationProcessData outputData)
        throws UIProcessException, ApplicationProcessException
    {
        String url = null;
        if (inputData.containsNotNullData("lorvemex.coreUI.URL"))
        {
            url = (String) inputData.getData("lorvemex.coreUI.URL");
        }
        else
        {
            throw new UIProcessException("MissingData","The variable 'lorvemex.coreUI.URL' is required as an input");
        }
        
        String driverClassName = null;
        if (inputData.containsNotNullData("lorvemex.coreUI.DriverClassName"))
        {
            driverClassName = (String) inputData.getData("lorvemex.coreUI.DriverClassName");
        }
        else
        {
            throw new UIProcessException("MissingData","The variable 'lorvemex.coreUI.DriverClassName' is required as an input");
        }
        
        String username = null;
        if (inputData.containsNotNullData("lorvemex.coreUI.Username"))
        {
            username = (String) inputData.getData("lorvemex.coreUI.Username");
        }
        else
        {
            throw new UIProcessException("MissingData","The variable 'lorvemex.coreUI.Username' is required as an input");
        }
        
        String password = null;
        if (inputData.containsNotNullData("lorvemex.coreUI.Password"))
        {
            password = (String) inputData.getData("lorvemex.coreUI.Password");
        }
        else
        {
            throw new UIProcessException("MissingData","The variable 'lorvemex.coreUI.Password' is required as an input");
        }
        
        // The URL is already known to be non-null here, so this check only filters out URLs that
        // StringUtils.notEmpty rejects. For those, the outcome is NoData and outputData is left
        // untouched.
        if (StringUtils.notEmpty(url))
        {
            DataSource dataSource = new SimpleDataSource(driverClassName, url, username, password);
            DatasourceDataAccessSessionFactory factory = new DatasourceDataAccessSessionFactory(url, dataSource);
            // The factory is stored under CoreUIDataTypes.DATA_ACCESS_SESSION_FACTORY_DATA, the
            // same key SetDataAccessSessionFactoryAction reads as its input, so that action can
            // install the factory built here.
            outputData.setData(CoreUIDataTypes.DATA_ACCESS_SESSION_FACTORY_DATA, factory);
            
            return CoreUIOutcomes.SUCCESS_OUTCOME;
        }

        return CoreUIOutcomes.NO_DATA_OUTCOME;
    }
}
