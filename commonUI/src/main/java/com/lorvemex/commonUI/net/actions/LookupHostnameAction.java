/*
 * Resolves the local machine's host name and IP address through InetAddress and writes both as
 * outputs, returning Success, or raising a UIProcessException when the local host cannot be
 * resolved.
 */
package com.lorvemex.commonUI.net.actions;

import com.lorvemex.commonUI.CommonUIDataTypes;
import com.lorvemex.core.application.process.ApplicationProcessException;
import com.lorvemex.core.application.process.IApplicationProcessData;
import com.lorvemex.core.application.process.IApplicationProcessOutcome;
import com.lorvemex.coreUI.actions.IUIAction;
import com.lorvemex.coreUI.annotations.Inputs;
import com.lorvemex.coreUI.annotations.Outcomes;
import com.lorvemex.coreUI.annotations.Output;
import com.lorvemex.coreUI.annotations.Outputs;
import com.lorvemex.coreUI.processes.CoreUIOutcomes;
import com.lorvemex.coreUI.processes.UIProcessException;

import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * This action looks up the host name and IP address of the local host
 */
@Inputs({})
@Outputs({ @Output(name = "lorvemex.commonUI.Hostname", type = String.class),
		@Output(name = "lorvemex.commonUI.IPAddress", type = String.class) })
@Outcomes({ "Success" })
public class LookupHostnameAction implements IUIAction {

	private static final long serialVersionUID = 1L;

	@Override
	public IApplicationProcessOutcome execute(IApplicationProcessData inputData, IApplicationProcessData outputData)
		throws UIProcessException, ApplicationProcessException {

		try {
			// Each value comes from its own getLocalHost call, so the two lookups are separate;
			// either one failing with UnknownHostException aborts before any output is set, since
			// both setData calls come after both lookups.
			String ipAddress = InetAddress.getLocalHost().getHostAddress();
			String hostname = InetAddress.getLocalHost().getHostName();

			outputData.setData(CommonUIDataTypes.HOSTNAME_DATA, hostname);
			outputData.setData(CommonUIDataTypes.IP_ADDRESS_DATA, ipAddress);
		} catch (UnknownHostException e) {
			// The cause is kept so the resolution error reaches the process error handling along
			// with the message.
			throw new UIProcessException(e, "ErrorRunningAction", "Failed to lookup host ip address");
		}

		return CoreUIOutcomes.SUCCESS_OUTCOME;
	}

}
