/*
 * Tests the sign-on actions in the hosted application: operators and authorising users signing on
 * by user id and PIN, being rejected, and signing off singly or all at once. Each test checks the
 * outcome key the action returns and the privilege sets held by the context's privilege manager.
 * clearPrivileges empties that manager before every test so sets left by one test can't change
 * another. The signOn helper puts the id and PIN into the data before running an action. userId
 * reads back the id of a signed-on user stored under a data name, or null when nothing is stored
 * there.
 */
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
import com.lorvemex.core.application.process.ApplicationProcessException;
import com.lorvemex.core.localisation.ILocale;
import com.lorvemex.core.signOn.CustomerSignOnManager;
import com.lorvemex.core.signOn.ISignedOnUser;
import com.lorvemex.core.signOn.IPrivilegeManager;
import com.lorvemex.core.signOn.SettingsSignOnManager;
import com.lorvemex.core.signOn.SignedOnUser;
import com.lorvemex.coreUI.processes.UIProcessContext;
import com.lorvemex.coreUI.processes.UIProcessException;

/** Operators and authorising users signed on and off through the stand-in manager's users file. */
class SignOnActionsTest extends HostedTest
{
	/**
	 * The manager the actions update; tests set up and assert privilege sets on it directly.
	 */
	private IPrivilegeManager privileges;

	@BeforeEach
	void clearPrivileges()
	{
		// Taken from the current context before each test and emptied.
		privileges = UIProcessContext.getContext().getPrivilegeManager();
		privileges.removeAllPrivileges();
	}

	@Test
	void managerComesFromTheSettingsOrTheGivenClass() throws Exception
	{
		// With no class name in the data the action stores a SettingsSignOnManager; a class name
		// that can't be loaded makes run throw UIProcessException.
		assertEquals("Success", run(new GetSignOnManagerAction()));
		assertInstanceOf(SettingsSignOnManager.class, data.get(GetSignOnManagerAction.SIGN_ON_MANAGER_DATA_NAME));
		data.put(GetSignOnManagerAction.SIGN_ON_MANAGER_CLASS_NAME_DATA_NAME, "no.such.Manager");
		assertThrows(UIProcessException.class, () -> run(new GetSignOnManagerAction()));

		assertEquals("Success", run(new GetCustomerSignOnManagerAction()));
		assertInstanceOf(CustomerSignOnManager.class, data.get(GetCustomerSignOnManagerAction.CUSTOMER_SIGN_ON_MANAGER_DATA_NAME));
		// The customer manager action is checked through runDeclared instead, where an unknown
		// class gives a Fail outcome rather than an exception.
		data.put(GetCustomerSignOnManagerAction.CUSTOMER_SIGN_ON_MANAGER_CLASS_NAME_DATA_NAME, "no.such.Manager");
		// given only its declared inputs, as the engine gives them, the named class is the one it tries
		assertEquals("Fail", host.runDeclared(new GetCustomerSignOnManagerAction()).getName());
	}

	@Test
	void privilegesAreReloadedForTheUser() throws Exception
	{
		// After the reload the MANAGER set exists, grants the password-change privilege, and the
		// user object itself holds a map of 3 privileges.
		SignedOnUser manager = new SignedOnUser("MANAGER");
		data.put(SignedOnUser.ENTITY_DATA_TYPE.getName(), manager);
		assertEquals("Success", run(new ReloadUserPrivilegesAction()));
		assertTrue(privileges.containsPrivilegeSet("MANAGER"));
		assertTrue(privileges.hasPrivilege("lorvemex.changeAUsersPassword.Run"));
		assertEquals(3, ((Map<?, ?>) manager.getPrivileges()).size());
		// A user id with no record makes the reload throw, and no privilege set is added for it.
		data.put(SignedOnUser.ENTITY_DATA_TYPE.getName(), new SignedOnUser("NOBODY"));
		assertThrows(UIProcessException.class, () -> run(new ReloadUserPrivilegesAction()));
		assertFalse(privileges.containsPrivilegeSet("NOBODY"));
	}

	@Test
	void authorisingUsersAreSignedOffOneByOneOrAll() throws Exception
	{
		// OPERATOR1 gets only a main set, while MANAGER and OPERATOR2 each get a main set and an
		// "AuthorisingUsers" set.
		privileges.addPrivilegeSet("OPERATOR1", Map.of("a", true));
		for (String id : new String[] { "MANAGER", "OPERATOR2" })
		{
			privileges.addPrivilegeSet(id, Map.of("b", true));
			privileges.addPrivilegeSet(id, "AuthorisingUsers", Map.of("b", true));
		}
		data.put(CommonUIDataTypes.AUTHORISING_USER_DATA.getName(), new SignedOnUser("MANAGER"));
		// Signing off the one authorising user in the data removes MANAGER's sets and clears that
		// data entry, but leaves OPERATOR2.
		assertEquals("Success", run(new SignOffAuthorisingUserAction()));
		assertFalse(privileges.containsPrivilegeSet("MANAGER"));
		assertEquals(null, data.get(CommonUIDataTypes.AUTHORISING_USER_DATA.getName()));
		assertTrue(privileges.containsPrivilegeSet("OPERATOR2"));

		data.put(SignOffAuthorisingUsersAction.AUTHORISING_USER_LIST_NAME, Arrays.asList(new SignedOnUser("OPERATOR1")));
		data.put("lorvemex.coreUI.All", true);
		// OPERATOR1 is removed as a list member and OPERATOR2 because All is true, although it is
		// not in the list.
		assertEquals("Success", run(new SignOffAuthorisingUsersAction()));
		assertFalse(privileges.containsPrivilegeSet("OPERATOR1"));
		assertFalse(privileges.containsPrivilegeSet("OPERATOR2"));

		privileges.addPrivilegeSet("MANAGER", "AuthorisingUsers", Map.of("b", true));
		data.remove(SignOffAuthorisingUsersAction.AUTHORISING_USER_LIST_NAME);
		// With the list removed and All still set, the MANAGER set added again under
		// "AuthorisingUsers" is signed off too.
		assertEquals("Success", run(new SignOffAuthorisingUsersAction()));
		assertFalse(privileges.containsPrivilegeSet("MANAGER"));
	}

	private String signOn(SignOnAction action, String userId, String pin) throws Exception
	{
		data.put(SignOnAction.DATA_USER_ID_NAME, userId);
		data.put(SignOnAction.DATA_PIN_NAME, pin);
		return run(action);
	}

	private String userId(String name)
	{
		Object user = data.get(name);
		// The cast throws if the stored value is not an ISignedOnUser.
		return user == null ? null : ((ISignedOnUser) user).getUserId();
	}

	@Test
	void twoUsersSignOnAndOff() throws Exception
	{
		// Removes any user already in the data so the first sign-on is not rejected as already
		// signed on.
		data.remove(SignedOnUser.ENTITY_DATA_TYPE.getName());
		assertEquals("Success", signOn(new SignOnAction(), "operator1", "1111"));
		assertEquals("OPERATOR1", userId("lorvemex.coreUI.User"));
		// The user's locale comes from its record: operator1 gets Locale.UK here, and operator2
		// gets Locale.FRANCE later.
		assertEquals(java.util.Locale.UK, ((ILocale) data.get("lorvemex.coreUI.UserLocale")).getLocale());
		// A second operator can't sign on while operator1 is still signed on.
		assertEquals("lorvemex.signOn.AlreadySignedOn", signOn(new SignOnAction(), "operator2", "2222"));

		assertEquals("Success", signOn(new SignOnAuthorisingUserAction(), "manager", "9999"));
		assertEquals("MANAGER", userId(CommonUIDataTypes.AUTHORISING_USER_DATA.getName()));
		assertTrue(privileges.hasPrivilege("lorvemex.changeAUsersPassword.Run"));
		data.remove(CommonUIDataTypes.AUTHORISING_USER_DATA.getName());
		// With the authorising-user entry removed, operator1 is still rejected as an authoriser
		// because it is the signed-on operator.
		assertEquals("lorvemex.signOn.AlreadySignedOn", signOn(new SignOnAuthorisingUserAction(), "operator1", "1111"));

		assertEquals("Success", run(new SignOffAction()));
		assertEquals(null, data.get("lorvemex.coreUI.User"));
		// SignOff clears the user and removes both the operator's and the authoriser's privilege
		// sets.
		assertFalse(privileges.containsPrivilegeSet("OPERATOR1") || privileges.containsPrivilegeSet("MANAGER"));
		assertEquals("Success", signOn(new SignOnAction(), "operator2", "2222"));
		assertEquals(java.util.Locale.FRANCE, ((ILocale) data.get("lorvemex.coreUI.UserLocale")).getLocale());
		// CancelSignOn clears the signed-on user as SignOff does.
		assertEquals("Success", run(new CancelSignOnAction()));
		assertEquals(null, data.get("lorvemex.coreUI.User"));

		// a process that ignores the signed-on user signs another one on in its place
		assertEquals("Success", signOn(new SignOnAction(), "operator1", "1111"));
		// The flag lets operator2 replace operator1 rather than getting AlreadySignedOn.
		data.put(SignOnAction.IGNORE_ALREADY_SIGNED_ON_DATA_NAME, true);
		assertEquals("Success", signOn(new SignOnAction(), "operator2", "2222"));
		assertEquals("OPERATOR2", userId("lorvemex.coreUI.User"));
	}

	@Test
	void rejectionsAreCountedPerUser() throws Exception
	{
		data.remove(SignedOnUser.ENTITY_DATA_TYPE.getName());
		// An empty user id is rejected before the PIN is checked, so a null PIN still gives
		// UserIdRequired.
		assertEquals("lorvemex.signOn.UserIdRequired", signOn(new SignOnAction(), "", null));
		assertEquals("lorvemex.signOn.PINRequired", signOn(new SignOnAction(), "operator1", null));
		assertEquals("lorvemex.signOn.InvalidPIN", signOn(new SignOnAction(), "operator1", "0000"));
		assertEquals("lorvemex.signOn.InvalidPIN", signOn(new SignOnAction(), "operator1", "0000"));
		// Two wrong PINs for operator1 give a count of 2; the next attempt, under another user id,
		// starts the count again at 1.
		assertEquals(2, data.get(SignOnAction.DATA_SIGNON_ATTEMPTS_NAME));
		assertEquals("lorvemex.signOn.InvalidUser", signOn(new SignOnAction(), "nobody", "1"));
		assertEquals(1, data.get(SignOnAction.DATA_SIGNON_ATTEMPTS_NAME));
		// Each of these user records meets one rejection rule: disabled, outside its access time,
		// card-only when typed, or needing a password change.
		assertEquals("lorvemex.signOn.UserDisabled", signOn(new SignOnAction(), "disabled", "3333"));
		assertEquals("lorvemex.signOn.OutsideAccessTime", signOn(new SignOnAction(), "nightshift", "4444"));
		assertEquals("lorvemex.signOn.CardOnly", signOn(new SignOnAction(), "4929000000006", "5555"));
		assertEquals("lorvemex.signOn.ChangePassword", signOn(new SignOnAction(), "expired", "6666"));
		// None of the rejections above left a user in the data.
		assertEquals(null, data.get("lorvemex.coreUI.User"));
		data.put(SignOnAction.ALLOW_SIGNON_PASSWORD_CHANGE_DATA_NAME, true);
		assertEquals("lorvemex.signOn.ChangePassword", signOn(new SignOnAction(), "expired", "6666"));
		// With the password change allowed the outcome is still ChangePassword, but the user is
		// now stored as signed on.
		assertEquals("EXPIRED", userId("lorvemex.coreUI.User"));

		data.remove(SignedOnUser.ENTITY_DATA_TYPE.getName());
		data.put(SignOnAction.DATA_USER_ID_SWIPED_NAME, ";4929000000006=2512?");
		// With no typed id the swiped value is used, and the card-only user signs on; the data
		// records CARD as the source and that the id was swiped.
		assertEquals("Success", signOn(new SignOnAction(), null, "5555"));
		assertEquals("CARD", data.get(SignOnAction.DATA_USER_ID_SOURCE_NAME));
		assertEquals(Boolean.TRUE, data.get(SignOnAction.DATA_USER_WAS_SWIPED_NAME));
	}

	@Test
	void resolvedUsersAreSignedOnWithoutPin() throws Exception
	{
		data.put(SignOnAction.RESOLVED_USER_DATA_NAME, new SignedOnUser("OPERATOR2"));
		// A user that is already resolved signs on without a PIN, and its privilege set is loaded.
		assertEquals("Success", run(new SignOnResolvedUserAction()));
		assertEquals("OPERATOR2", userId("lorvemex.coreUI.User"));
		assertTrue(privileges.containsPrivilegeSet("OPERATOR2"));

		data.put(SignOnResolvedAuthorisingUsersAction.AUTHORISING_USER_LIST_NAME, Arrays.asList(new SignedOnUser("MANAGER")));
		assertEquals("Success", run(new SignOnResolvedAuthorisingUsersAction()));
		// After the authorising list is signed on, the privileges include the one that keeps an
		// authorising user active.
		assertTrue(privileges.hasPrivilege("lorvemex.pos.AuthorisingUserRemainsActive"));

		data.remove(SignedOnUser.ENTITY_DATA_TYPE.getName());
		// With the signed-on user entity removed, the moniker sign-on throws
		// ApplicationProcessException.
		assertThrows(ApplicationProcessException.class, () -> run(new SignOnWithMonikerAction()));
	}
}
