/*
 * Finds the local host name and writes it to CommonUIDataTypes.HOSTNAME_DATA. It tries environment
 * variables first and falls back to a DNS lookup only when that yields nothing. If both steps come
 * up empty, it returns NotFound without setting any output. Lookup failures are logged and turned
 * into null rather than thrown, so execute never fails on them.
 */
package com.lorvemex.commonUI.web.actions;

import com.lorvemex.commonUI.CommonUIDataTypes;
import com.lorvemex.core.application.process.ApplicationProcessException;
import com.lorvemex.core.application.process.IApplicationProcessData;
import com.lorvemex.core.application.process.IApplicationProcessOutcome;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.core.utilities.StringUtils;
import com.lorvemex.coreUI.actions.IUIAction;
import com.lorvemex.coreUI.annotations.Outcomes;
import com.lorvemex.coreUI.annotations.Output;
import com.lorvemex.coreUI.annotations.Outputs;
import com.lorvemex.coreUI.processes.CoreUIOutcomes;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Map;

/**
 * This action returns the name of the local host, taken from the environment
 * or, failing that, from DNS.
 */
@Outputs(
{
    // The output key matches the input that GetHostAddressAction reads.
    @Output(
        name = "lorvemex.commonUI.Hostname",
        type = java.lang.String.class)
})
@Outcomes(
{
    "Success",
    "NotFound"
})
public class GetHostNameAction 
    implements IUIAction
{
    private static final long serialVersionUID = 1L;
    private static final Logger logger = Logger.getLogger(GetHostNameAction.class.getName());

    /* (non-Javadoc)
     * @see com.lorvemex.coreUI.actions.IUIAction#execute(com.lorvemex.core.application.process.IApplicationProcessData, com.lorvemex.core.application.process.IApplicationProcessData)
     */
    @Override
    public IApplicationProcessOutcome execute(
        IApplicationProcessData inputData,
        IApplicationProcessData outputData)
        throws ApplicationProcessException
    {
        String hostName = GetHostNameAction.getEnvironmentHostName();
        // An empty environment value, for example HOSTNAME set to "", also triggers the DNS
        // fallback, not only a missing variable.
        if(StringUtils.isEmpty(hostName))
        {
            hostName = GetHostNameAction.getDNSHostName();
        }
        
        if(StringUtils.isEmpty(hostName))
        {
            // NotFound leaves the output data untouched, so later steps must not expect the host
            // name to be set.
            return CoreUIOutcomes.NOT_FOUND_OUTCOME;
        }
        
        outputData.setData(
            CommonUIDataTypes.HOSTNAME_DATA,
            hostName);

        return CoreUIOutcomes.SUCCESS_OUTCOME;
    }
    
    // Returns null on UnknownHostException so that execute can route the failure to NotFound
    // instead of throwing.
    private static String getDNSHostName()
    {
    	try 
    	{
			InetAddress addr = java.net.InetAddress.getLocalHost();
			logger.log(300, 
					"DNS hostname is " + addr);
            // getHostName returns the cached or reverse-resolved name of the local address.
            return addr.getHostName();
		} 
    	catch (UnknownHostException ex) 
    	{
            logger.log(300, "Could not use DNS to get hostname", ex);
            return null;
		}
    }
    
    // COMPUTERNAME is checked first and wins when both variables are set; a variable that is
    // present but empty is returned as it is and is then handled by the caller's empty check.
    private static String getEnvironmentHostName()
    {
    	Map<String, String> env = System.getenv();
    	if(env.containsKey("COMPUTERNAME"))
    	{
    		logger.log(300, 
        			"'COMPUTERNAME' environment variable hostname is " + env.get("COMPUTERNAME"));
            return env.get("COMPUTERNAME");
    	}
    	else if(env.containsKey("HOSTNAME"))
    	{
    		logger.log(300, 
    				"'HOSTNAME' environment variable hostname is " + env.get("HOSTNAME"));
            return env.get("HOSTNAME");
    	}
    	else
    	{
    		logger.log(300, 
    				"No environment variable found");
    	}
    	
    	// Reached only when neither variable exists.
    	return null;
    	
    }
}
