/* Stand-in for the absent framework: a service whose operations run processes, configured by operation name. */
package com.lorvemex.coreUI.processes.service;

import java.util.Map;

public interface IConfiguredProcessService
{
	/** The process id to run for each operation name. */
	void initialise(Map<String, String> processMapping);
}
