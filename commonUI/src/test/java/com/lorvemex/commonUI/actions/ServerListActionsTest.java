/*
 * Checks two actions that read entity servers: one collects the servers that may be purged, the
 * other lists stored locales. The first saves a deployed package and expects the generated-id
 * server plus every server flagged true in it, while servers flagged false stay out. The second
 * saves three locales and checks the order of the loaded list.
 */
package com.lorvemex.commonUI.actions;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.stream.Collectors;

import javax.xml.namespace.QName;

import org.junit.jupiter.api.Test;

import com.lorvemex.commonUI.HostedTest;
import com.lorvemex.core.database.list.IKeyedListElement;
import com.lorvemex.core.generatedId.GeneratedId;
import com.lorvemex.core.localisation.Locale;
import com.lorvemex.core.packages.DeployedPackage;
import com.lorvemex.core.packages.Package;
import com.lorvemex.core.servers.EntityServerProxy;

class ServerListActionsTest extends HostedTest
{
	@Test
	void listsThePurgeableServersOfTheFactoriesAndDeployedPackages() throws Exception
	{
		// Flag true on "basket, receipt" yields both names, split on the comma and trimmed;
		// "price" is flagged false. The entity voucher has an empty namespace and is expected
		// under urn:shop of its EntitiesDef; tax is flagged false.
		Package shop = new Package(List.of(new Package.ServerDef(true, "urn:shop", "basket, receipt"), new Package.ServerDef(false, "urn:shop", "price")),
			List.of(new Package.EntitiesDef("urn:shop", List.of(new Package.EntityDef("voucher", "", List.of(new Package.ServerDef(true, null, null))),
				new Package.EntityDef("tax", "urn:fin", List.of(new Package.ServerDef(false, null, null)))))));
		EntityServerProxy.getServer(DeployedPackage.ENTITY_QNAME).save(new DeployedPackage("shop", shop));
		assertEquals("Success", run(new ListPurgeableServersAction()));
		List<?> servers = (List<?>) data.get(ListPurgeableServersAction.PURGEABLE_SERVERS_DATA_NAME);
		assertTrue(servers.containsAll(List.of(GeneratedId.ENTITY_QNAME, new QName("urn:shop", "basket"), new QName("urn:shop", "receipt"),
			new QName("urn:shop", "voucher"))), servers.toString());
		assertFalse(servers.contains(new QName("urn:shop", "price")) || servers.contains(new QName("urn:fin", "tax")));
	}

	@Test
	void listsTheLocalesByDescription() throws Exception
	{
		// Saved as Germany, UK, France; the expected en-GB, fr-FR, de-DE is neither save order nor
		// key order, which would put de-DE first.
		for (java.util.Locale locale : new java.util.Locale[] { java.util.Locale.GERMANY, java.util.Locale.UK, java.util.Locale.FRANCE })
		{
			EntityServerProxy.getServer(Locale.ENTITY_QNAME).save(new Locale(locale));
		}
		assertEquals("Success", run(new LoadRawLocaleList()));
		List<String> keys = ((List<IKeyedListElement<?>>) data.get(LoadRawLocaleList.LOCALE_LIST_DATA_NAME)).stream().map(e -> e.getKey().getId())
			.collect(Collectors.toList());
		assertEquals(List.of("en-GB", "fr-FR", "de-DE"), keys);
	}
}
