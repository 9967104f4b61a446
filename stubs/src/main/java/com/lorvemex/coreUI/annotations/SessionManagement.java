/* Stand-in for the absent framework: how the host manages the data-access session around an action. */
package com.lorvemex.coreUI.annotations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import com.lorvemex.coreUI.actions.DataSessionManagementType;

@Retention(RetentionPolicy.RUNTIME)
public @interface SessionManagement
{
	DataSessionManagementType value();
}
