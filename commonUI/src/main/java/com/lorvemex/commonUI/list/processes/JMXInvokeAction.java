package com.lorvemex.commonUI.list.processes;

import com.lorvemex.core.application.process.ApplicationProcessDataType;
import com.lorvemex.core.application.process.ApplicationProcessException;
import com.lorvemex.core.application.process.IApplicationProcessData;
import com.lorvemex.core.application.process.IApplicationProcessDataType;
import com.lorvemex.core.application.process.IApplicationProcessOutcome;
import com.lorvemex.core.jmx.IJMXConnectorClient;
import com.lorvemex.core.jmx.JMXException;
import com.lorvemex.core.jmx.rmi.JMXRMIConnectorClientAdaptor;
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

import java.net.MalformedURLException;
import java.util.List;

import javax.management.remote.JMXServiceURL;

/**
 * This class is invokes an method for a given mbean.
 * The process allow user configure parameter list for the target jmx method invoked.
 */
@Inputs({
    // None of these inputs is required; without a URL no call is made and the output is null.
    @Input(name=JMXInvokeAction.METHOD_NAME_NAME, type = String.class),
    @Input(name=JMXInvokeAction.MBEAN_NAME_NAME, type = String.class),
    @Input(name=JMXInvokeAction.DOMAIN_NAME_NAME, type = String.class),
    @Input(name=JMXInvokeAction.URL_NAME,type=String.class),
    @Input(name="lorvemex.core.ParameterList", type = List.class),
})
@Outputs ({
    @Output(name="lorvemex.coreUI.Object", type=Object.class)
})
@Outcomes({"Success"})
public class JMXInvokeAction implements IUIAction
{
    /**
     * Local access to logging.
     */
    private static Logger logger = Logger.getLogger(JMXInvokeAction.class);
    
    /**
     * The serial version UID for this class.
     */
    private static final long serialVersionUID = 1L;

    /**
     * The MBean Name Input name and type.
     */
    public static final String MBEAN_NAME_NAME = "jmx.invoke.MBean";
    // The MBean name is passed to the connector client as given.
    public static final IApplicationProcessDataType MBEAN_NAME = new ApplicationProcessDataType(MBEAN_NAME_NAME, String.class.getName());
    
    /**
     * The Method name Input name and type
     */
    public static final String METHOD_NAME_NAME = "jmx.invoke.Method";
    public static final IApplicationProcessDataType METHOD_NAME = new ApplicationProcessDataType(METHOD_NAME_NAME, String.class.getName());

    /**
     * The Domain Name Input Name and type
     */
    public static final String DOMAIN_NAME_NAME = "jmx.invoke.DomainName";
    public static final IApplicationProcessDataType DOMAIN_NAME = new ApplicationProcessDataType(DOMAIN_NAME_NAME, String.class.getName());
    
    /**
     * Set jmx invocation from JMXServiceURL
     * 
     */
    public static final String URL_NAME = "jmx.invoke.Url";
    public static final IApplicationProcessDataType URL = new ApplicationProcessDataType(URL_NAME, String.class.getName());
    
    /* (non-Javadoc)
     * @see com.lorvemex.coreUI.actions.IUIAction#execute(com.lorvemex.core.application.process.IApplicationProcessData, com.lorvemex.core.application.process.IApplicationProcessData)
     */
    public IApplicationProcessOutcome execute(IApplicationProcessData inputData, IApplicationProcessData outputData) throws UIProcessException,
        ApplicationProcessException
    {
        // Null process data is rejected with a NullPointerException rather than a
        // UIProcessException.
        if(inputData != null && outputData != null)
        {
            //parameter  
            String methodName = (String)inputData.getData(METHOD_NAME);
            String mBeanName = (String)inputData.getData(MBEAN_NAME);
            String domainName = (String)inputData.getData(DOMAIN_NAME);
            String jmxServiceUrl = null;
            // containsData is used, not containsNotNullData, so a present but null URL also skips
            // the call.
            if(inputData.containsData(URL))
            {
                jmxServiceUrl = (String)inputData.getData(URL);
            }
            
            List<?> methodParameterList = null;
            if(inputData.containsData(AddToParameterListAction.LIST_PARAMETERS))
            {
                methodParameterList = (List<?>)inputData.getData(AddToParameterListAction.LIST_PARAMETERS);
            }
            

            Object result = null;
            IJMXConnectorClient client = null;
            
            //use the jmx client to invoke the method with parameters
            try
            {
                // Only the RMI connector is supported; without a URL the result stays null and
                // Success is still returned.
                if(jmxServiceUrl != null)//use the RMI connector to invoke method
                {
                    client = new JMXRMIConnectorClientAdaptor();
                    JMXServiceURL url = new JMXServiceURL(jmxServiceUrl);
                    client.initialise(domainName, url);
                    
                    result = this.invokeMethod(client, mBeanName, methodName, methodParameterList);
                }
            }
            catch (JMXException e)
            {
               // JMX and URL errors are logged and fail the action.
               logger.log(1000, 
                       "Error occurred when invoke method : " + methodName + " of mbean : " + mBeanName + " in domain :" + domainName + " at jmxUrl : " + jmxServiceUrl, 
                       e);
               throw new UIProcessException(e, "ErrorRunningAction", "Failed to invoke method " + methodName + " of mbean " + mBeanName + ".");
            }
            catch (MalformedURLException e)
            {
                logger.log(1000, 
                        "Error occurred when create client for jmxUrl :" + jmxServiceUrl, e);
                throw new UIProcessException(e, "ErrorRunningAction", "Failed to create JMX Client.");
            }
            finally
            {
                // The connection opened for this call is closed once the call is made.
                if(client != null)
                {
                    try
                    {
                        client.close();
                    }
                    catch (JMXException e)
                    {
                        logger.log(1000, "Failed to close JMX client for jmxUrl :" + jmxServiceUrl, e);
                    }
                }
            }
            
            // Written even as null, so a stale result from an earlier step is overwritten.
            outputData.setData(CoreUIDataTypes.OBJECT_DATA, result);

            return CoreUIOutcomes.SUCCESS_OUTCOME;
        }
        else
        {
            throw new NullPointerException("Input and output data cannot be null.");
        }   
    }
    
    /**
     * Invoke method with parameter list supplied 
     * 
     * @param client          The connector client for remote method
     * @param mBeanName       The interface name of Mbean
     * @param methodName      The method name of Mbean that invoked
     * @param methodParameterList  The operation parameter list supplied for invoking method
     *
     * @return the result after invocation
     */
    protected Object invokeMethod(IJMXConnectorClient client, String mBeanName, String methodName, List<?> methodParameterList) throws JMXException
    {
        Object result = null;
        // An empty list is treated like no list and uses the parameterless invoke.
        if(methodParameterList != null && methodParameterList.size() > 0)
        {
            int parametersCount = methodParameterList.size();
            Object[] values = new Object[parametersCount];
            for(int i = 0; i < parametersCount; i++)
            {
                Object parameter = methodParameterList.get(i);
                values[i] = parameter;
            }
            // This class's loader is passed along with the argument values.
            result = client.invoke(mBeanName, methodName, values, this.getClass().getClassLoader());
        }
        else
        {
            result = client.invoke(mBeanName, methodName);
        }
        
        return result;
    }
}
