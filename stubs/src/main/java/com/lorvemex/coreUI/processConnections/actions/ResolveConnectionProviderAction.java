/* Stand-in for the absent framework: resolves the provider of a connection point for a connected process (ProcessConnectionResolver) from the connection inputs; an undefined point or link gives NotFound when its Ignore flag is set, else fails. */
package com.lorvemex.coreUI.processConnections.actions;

import com.lorvemex.core.application.process.ApplicationProcessDataType;
import com.lorvemex.core.application.process.ApplicationProcessException;
import com.lorvemex.core.application.process.IApplicationProcessData;
import com.lorvemex.core.application.process.IApplicationProcessDataType;
import com.lorvemex.core.application.process.IApplicationProcessOutcome;
import com.lorvemex.core.el.ApplicationProcessELEvaluator;
import com.lorvemex.core.processConnections.IConnectionProviderDef;
import com.lorvemex.core.processConnections.IProcessConnectionsContext;
import com.lorvemex.core.processConnections.ProcessConnectionsContext;
import com.lorvemex.core.queues.QueueException;
import com.lorvemex.core.queues.connection.ProcessConnectionResolver;
import com.lorvemex.core.utilities.PropertyRegistry;
import com.lorvemex.core.utilities.StringUtils;
import com.lorvemex.coreUI.actions.IUIAction;
import com.lorvemex.coreUI.actions.UIActionFunctions;
import com.lorvemex.coreUI.processes.CoreUIDataTypes;
import com.lorvemex.coreUI.processes.CoreUIOutcomes;
import com.lorvemex.coreUI.processes.UIProcessContext;
import com.lorvemex.coreUI.processes.UIProcessException;
import com.lorvemex.coreUI.views.IProcessView;

public class ResolveConnectionProviderAction implements IUIAction
{
	private static final long serialVersionUID = 1L;

	public static final IApplicationProcessDataType IGNORE_UNDEFINED_CONNECTION_POINT_DATA =
		new ApplicationProcessDataType("lorvemex.coreUI.IgnoreUndefinedConnectionPoint", Boolean.class.getName());
	public static final IApplicationProcessDataType IGNORE_UNDEFINED_CONNECTION_LINK_DATA =
		new ApplicationProcessDataType("lorvemex.coreUI.IgnoreUndefinedConnectionLink", Boolean.class.getName());
	public static final IApplicationProcessDataType CONNECTION_PROVIDER_DATA =
		new ApplicationProcessDataType("lorvemex.coreUI.ConnectionProvider", IConnectionProviderDef.class.getName());

	private transient IProcessView view;

	public void setView(IProcessView view)
	{
		this.view = view;
	}

	public IProcessView getView()
	{
		return view;
	}

	protected IConnectionProviderDef resolve(IApplicationProcessData in) throws ApplicationProcessException
	{
		String clientId = UIActionFunctions.getOptionalDataItem(in, CoreUIDataTypes.CONNECTED_PROCESS_CLIENT_ID_DATA);
		String hostId = UIActionFunctions.getOptionalDataItem(in, CoreUIDataTypes.CONNECTED_PROCESS_HOST_ID_DATA);
		String definitionId = UIActionFunctions.getOptionalDataItem(in, CoreUIDataTypes.PROCESS_CONNECTIONS_DEFINITION_ID_DATA);
		IProcessConnectionsContext context = UIActionFunctions.getOptionalDataItem(in, CoreUIDataTypes.PROCESS_CONNECTIONS_CONTEXT_DATA);
		if (context == null)
		{
			context = new ProcessConnectionsContext(StringUtils.isEmpty(clientId) ? PropertyRegistry.getServiceDeviceId() : clientId,
				StringUtils.isEmpty(hostId) ? PropertyRegistry.getServiceDeviceType() : hostId);
		}
		String connectedProcessId = UIActionFunctions.getRequiredDataItem(in, CoreUIDataTypes.CONNECTED_PROCESS_ID_DATA);
		String connectionPointId = UIActionFunctions.getRequiredDataItem(in, CoreUIDataTypes.CONNECTION_POINT_ID_DATA);
		try
		{
			return ProcessConnectionResolver.resolveConnectionProvider(StringUtils.isEmpty(definitionId) ? PropertyRegistry.getProcessConnectionsDefinitionId() : definitionId,
				connectedProcessId, connectionPointId, context, new ApplicationProcessELEvaluator(UIProcessContext.getContext().getELExpressionFactory()));
		}
		catch (QueueException e)
		{
			boolean ignore = "NoSuchConnectionPoint".equals(e.getErrorCode()) && Boolean.TRUE.equals(UIActionFunctions.getOptionalDataItem(in, IGNORE_UNDEFINED_CONNECTION_POINT_DATA))
				|| "NoSuchConnectionLink".equals(e.getErrorCode()) && Boolean.TRUE.equals(UIActionFunctions.getOptionalDataItem(in, IGNORE_UNDEFINED_CONNECTION_LINK_DATA));
			if (ignore)
			{
				return null;
			}
			throw new UIProcessException(e, e.getErrorCode(), e.getMessage());
		}
	}

	@Override
	public IApplicationProcessOutcome execute(IApplicationProcessData inputData, IApplicationProcessData outputData) throws UIProcessException, ApplicationProcessException
	{
		IConnectionProviderDef provider = resolve(inputData);
		if (provider == null)
		{
			return CoreUIOutcomes.NOT_FOUND_OUTCOME;
		}
		outputData.setData(CONNECTION_PROVIDER_DATA, provider);
		return CoreUIOutcomes.SUCCESS_OUTCOME;
	}
}
