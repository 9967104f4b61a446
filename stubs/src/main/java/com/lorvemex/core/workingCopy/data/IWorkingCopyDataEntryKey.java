/* Stand-in for the absent framework: the key of a working-copy row: session, table and the keys its
 * entities were stored under (by keyed entity local name); a row with none (new) is told by its id. */
package com.lorvemex.core.workingCopy.data;

import com.lorvemex.core.entities.IEntityKey;
import com.lorvemex.core.entities.PropertyValidationException;
import java.util.Map;

public interface IWorkingCopyDataEntryKey extends IEntityKey
{
	String getSessionId();

	void setSessionId(String sessionId) throws PropertyValidationException;

	String getWorkingCopyTableName();

	void setWorkingCopyTableName(String workingCopyTableName) throws PropertyValidationException;

	Map<String, IEntityKey> getOriginalKeys();

	void setOriginalKeys(Map<String, IEntityKey> originalKeys) throws PropertyValidationException;
}
