/* Stand-in for the absent framework: an entity that records when it was last saved. */
package com.lorvemex.core.entities;

import java.util.Date;

public interface ITimestampedEntity
{
	Date getLastUpdated();

	void setLastUpdated(Date lastUpdated) throws PropertyValidationException;
}
