/* Stand-in for the absent framework: resolves the endpoint reference of a connection point (see ResolveConnectionProviderAction) into lorvemex.coreUI.EndpointReference. */
package com.lorvemex.coreUI.processConnections.actions;

import com.lorvemex.core.application.process.ApplicationProcessException;
import com.lorvemex.core.application.process.IApplicationProcessData;
import com.lorvemex.core.application.process.IApplicationProcessOutcome;
import com.lorvemex.core.processConnections.IConnectionProviderDef;
import com.lorvemex.coreUI.processes.CoreUIDataTypes;
import com.lorvemex.coreUI.processes.CoreUIOutcomes;
import com.lorvemex.coreUI.processes.UIProcessException;

public class ResolveConnectedProcessEndpointReferenceAction extends ResolveConnectionProviderAction
{
	private static final long serialVersionUID = 1L;

	@Override
	public IApplicationProcessOutcome execute(IApplicationProcessData inputData, IApplicationProcessData outputData) throws UIProcessException, ApplicationProcessException
	{
		IConnectionProviderDef provider = resolve(inputData);
		if (provider == null)
		{
			return CoreUIOutcomes.NOT_FOUND_OUTCOME;
		}
		outputData.setData(CoreUIDataTypes.ENDPOINT_REFERENCE_DATA, provider.getEndpointReference());
		return CoreUIOutcomes.SUCCESS_OUTCOME;
	}
}
