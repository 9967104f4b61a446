/* Stand-in for the absent framework: a service with a run status. */
package com.lorvemex.core.services;

public interface IService
{
	enum Status
	{
		STOPPED, STARTING, RUNNING, STOPPING, FAILED
	}

	Status getStatus();
}
