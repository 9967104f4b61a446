package com.lorvemex.commonUI.signOn.processes;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.lorvemex.commonUI.CommonUIDataTypes;
import com.lorvemex.commonUI.HostedTest;
import com.lorvemex.core.signOn.CustomerSignOnManager;
import com.lorvemex.core.signOn.IPrivilegeManager;
import com.lorvemex.core.signOn.SettingsSignOnManager;
import com.lorvemex.core.signOn.SignedOnUser;
import com.lorvemex.coreUI.processes.UIProcessContext;
import com.lorvemex.coreUI.processes.UIProcessException;

/** Operators and authorising users signed on and off through the stand-in manager's users file. */
class SignOnActionsTest extends HostedTest
{
	private IPrivilegeManager privileges;

	@BeforeEach
	void clearPrivileges()
	{
		privileges = UIProcessContext.getContext().getPrivilegeManager();
		privileges.removeAllPrivileges();
	}

	@Test
	void managerComesFromTheSettingsOrTheGivenClass() throws Exception
	{
		assertEquals("Success", run(new GetSignOnManagerAction()));
		assertInstanceOf(SettingsSignOnManager.class, data.get(GetSignOnManagerAction.SIGN_ON_MANAGER_DATA_NAME));
		data.put(GetSignOnManagerAction.SIGN_ON_MANAGER_CLASS_NAME_DATA_NAME, "no.such.Manager");
		assertThrows(UIProcessException.class, () -> run(new GetSignOnManagerAction()));

		assertEquals("Success", run(new GetCustomerSignOnManagerAction()));
		assertInstanceOf(CustomerSignOnManager.class, data.get(GetCustomerSignOnManagerAction.CUSTOMER_SIGN_ON_MANAGER_DATA_NAME));
		data.put(GetCustomerSignOnManagerAction.CUSTOMER_SIGN_ON_MANAGER_CLASS_NAME_DATA_NAME, "no.such.Manager");
		assertEquals("Fail", run(new GetCustomerSignOnManagerAction()));
	}

	@Test
	void privilegesAreReloadedForTheUser() throws Exception
	{
		SignedOnUser manager = new SignedOnUser("MANAGER");
		data.put(SignedOnUser.ENTITY_DATA_TYPE.getName(), manager);
		assertEquals("Success", run(new ReloadUserPrivilegesAction()));
		assertTrue(privileges.containsPrivilegeSet("MANAGER"));
		assertTrue(privileges.hasPrivilege("lorvemex.changeAUsersPassword.Run"));
		assertEquals(3, ((Map<?, ?>) manager.getPrivileges()).size());
		data.put(SignedOnUser.ENTITY_DATA_TYPE.getName(), new SignedOnUser("NOBODY"));
		assertThrows(UIProcessException.class, () -> run(new ReloadUserPrivilegesAction()));
		assertFalse(privileges.containsPrivilegeSet("NOBODY"));
	}

	@Test
	void authorisingUsersAreSignedOffOneByOneOrAll() throws Exception
	{
		privileges.addPrivilegeSet("OPERATOR1", Map.of("a", true));
		for (String id : new String[] { "MANAGER", "OPERATOR2" })
		{
			privileges.addPrivilegeSet(id, Map.of("b", true));
			privileges.addPrivilegeSet(id, "AuthorisingUsers", Map.of("b", true));
		}
		data.put(CommonUIDataTypes.AUTHORISING_USER_DATA.getName(), new SignedOnUser("MANAGER"));
		assertEquals("Success", run(new SignOffAuthorisingUserAction()));
		assertFalse(privileges.containsPrivilegeSet("MANAGER"));
		assertEquals(null, data.get(CommonUIDataTypes.AUTHORISING_USER_DATA.getName()));
		assertTrue(privileges.containsPrivilegeSet("OPERATOR2"));

		data.put(SignOffAuthorisingUsersAction.AUTHORISING_USER_LIST_NAME, Arrays.asList(new SignedOnUser("OPERATOR1")));
		data.put("lorvemex.coreUI.All", true);
		assertEquals("Success", run(new SignOffAuthorisingUsersAction()));
		assertFalse(privileges.containsPrivilegeSet("OPERATOR1"));
		assertFalse(privileges.containsPrivilegeSet("OPERATOR2"));
	}
}
