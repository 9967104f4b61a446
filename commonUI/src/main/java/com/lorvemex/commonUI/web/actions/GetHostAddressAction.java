/*
 * Writes a host address string to HOSTADDRESS_DATA. If a host name is supplied, that name is
 * copied to the output unchanged and is not resolved; for example, an input of "build01" gives an
 * output of "build01". Only when no name is given does it look up the local host and output its
 * textual IP address.
 */
package com.lorvemex.commonUI.web.actions;

import com.lorvemex.core.application.process.ApplicationProcessDataType;
import com.lorvemex.core.application.process.ApplicationProcessException;
import com.lorvemex.core.application.process.IApplicationProcessData;
import com.lorvemex.core.application.process.IApplicationProcessDataType;
import com.lorvemex.core.application.process.IApplicationProcessOutcome;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.coreUI.actions.IUIAction;
import com.lorvemex.coreUI.annotations.Input;
import com.lorvemex.coreUI.annotations.Inputs;
import com.lorvemex.coreUI.annotations.Outcomes;
import com.lorvemex.coreUI.annotations.Output;
import com.lorvemex.coreUI.annotations.Outputs;
import com.lorvemex.coreUI.processes.CoreUIOutcomes;
import com.lorvemex.coreUI.processes.UIProcessException;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * This action returns the local IP address, or the given host name if one is supplied.
 */
@Inputs(
{
    // Same key that GetHostNameAction writes its output under, so that action's result is passed
    // straight through here.
    @Input(
        name = "lorvemex.commonUI.Hostname",
        type = java.lang.String.class)
})
@Outputs(
{
    @Output(
        name = "lorvemex.commonUI.HostAddress",
        type = java.lang.String.class)
})
@Outcomes(
{
    "Success"
})
public class GetHostAddressAction 
    implements IUIAction
{
    public static final String HOSTADDRESS_DATA_NAME = "lorvemex.commonUI.HostAddress";     
    // Typed descriptor that execute passes to setData, pairing the output name with String.
    public static final IApplicationProcessDataType HOSTADDRESS_DATA = new ApplicationProcessDataType(
        HOSTADDRESS_DATA_NAME,
        String.class.getName());

    private static final long serialVersionUID = 1L;
    private static Logger logger = Logger.getLogger(GetHostAddressAction.class.getName());

    /* (non-Javadoc)
     * @see com.lorvemex.coreUI.actions.IUIAction#execute(com.lorvemex.core.application.process.IApplicationProcessData, com.lorvemex.core.application.process.IApplicationProcessData)
     */
    @Override
    public IApplicationProcessOutcome execute(
        IApplicationProcessData inputData,
        IApplicationProcessData outputData)
        throws UIProcessException, ApplicationProcessException
    {
        String hostName = null;
        if (inputData.containsNotNullData("lorvemex.commonUI.Hostname"))
        {
            hostName = (String)inputData.getData("lorvemex.commonUI.Hostname");
        }
        
        // Null here means the input was missing or null, because only non-null data is read above.
        if(hostName == null)
        {
            InetAddress address;
            try 
            {
                // getLocalHost is the static InetAddress method reached through the subclass name,
                // so naming Inet4Address does not restrict which address family comes back.
                address = Inet4Address.getLocalHost();
                hostName = address.getHostAddress();
            } 
            catch (UnknownHostException e) 
            {      
                // A lookup failure becomes an ApplicationProcessException, so no output is set and
                // no outcome is returned.
                throw new ApplicationProcessException(e, "Failed to resolve local host");
            }
        }

        outputData.setData(
            HOSTADDRESS_DATA,
            hostName);
            
        return CoreUIOutcomes.SUCCESS_OUTCOME;
    }
}
