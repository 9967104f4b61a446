/* Stand-in for the absent framework: a named outcome of a business-process activity. */
package com.lorvemex.core.business.process;

import com.lorvemex.core.application.process.IApplicationProcessOutcome;

public interface IActivityOutcome extends IApplicationProcessOutcome
{
}
