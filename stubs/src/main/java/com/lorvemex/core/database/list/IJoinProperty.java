/* Stand-in for the absent framework: how a joined list is related to the list it joins. */
package com.lorvemex.core.database.list;

import java.io.Serializable;

public interface IJoinProperty extends Serializable
{
}
