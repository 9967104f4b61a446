/* Stand-in for the absent framework: a service that can be watched and controlled. */
package com.lorvemex.core.services;

public interface IControlService extends IService
{
}
