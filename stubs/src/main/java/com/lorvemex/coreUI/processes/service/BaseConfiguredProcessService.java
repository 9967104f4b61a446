/* Stand-in for the absent framework: a service whose operations run processes: holds the process id and the fixed input data of each operation. */
package com.lorvemex.coreUI.processes.service;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.lorvemex.core.application.process.ApplicationProcessData;
import com.lorvemex.core.application.process.IApplicationProcessData;
import com.lorvemex.core.application.process.IApplicationProcessDataItem;
import com.lorvemex.coreUI.processes.CoreUIDataTypes;

public abstract class BaseConfiguredProcessService implements IConfiguredProcessService
{
	private final Map<String, String> processMapping = new HashMap<>();
	private final Map<String, List<IApplicationProcessDataItem<Object>>> inputDataMappings = new HashMap<>();

	@Override
	public void initialise(Map<String, String> processMapping)
	{
		this.processMapping.putAll(processMapping);
	}

	public void initialiseInputData(Map<String, List<IApplicationProcessDataItem<Object>>> inputDataMappings)
	{
		this.inputDataMappings.putAll(inputDataMappings);
	}

	/** The process id configured for the operation, or null. */
	public String getProcessId(String operationName)
	{
		return processMapping.get(operationName);
	}

	/** New input data for the operation: its configured items and its process id. */
	protected IApplicationProcessData setupInputData(String operationName)
	{
		ApplicationProcessData data = new ApplicationProcessData();
		List<IApplicationProcessDataItem<Object>> items = inputDataMappings.get(operationName);
		if (items != null)
		{
			for (IApplicationProcessDataItem<Object> item : items)
			{
				data.setData(item.getType(), item.getValue());
			}
		}
		if (processMapping.containsKey(operationName))
		{
			data.setData(CoreUIDataTypes.EXECUTE_PROCESS_ID_DATA, processMapping.get(operationName));
		}
		return data;
	}
}
