/*
 * Runs four facet actions one after another on a single data map. Each later action builds on what
 * the earlier ones left there: the shared requests holder, then a group hierarchy facet, then a
 * field count request made from that facet, then a name request appended to the same holder.
 */
package com.lorvemex.commonUI.facet.action;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.Test;

import com.lorvemex.commonUI.HostedTest;
import com.lorvemex.core.index.facet.FacetCountOrder;
import com.lorvemex.core.index.facet.IFacetCountRequests;
import com.lorvemex.core.index.facet.IFacetFieldCountRequest;
import com.lorvemex.core.index.facet.ISearchGroupHierarchyFacet;

class FacetActionsTest extends HostedTest
{
	@Test
	void collectsFacetRequestsForAGroupHierarchyAndAName() throws Exception
	{
		// With no inputs set, the action creates an empty requests holder whose minimum count is
		// 0.
		assertEquals("Success", run(new CreateFacetCountRequestsAction()));
		IFacetCountRequests requests = (IFacetCountRequests) data.get("lorvemex.facet.FacetCountRequests");
		assertEquals(0, requests.getMinCount());

		data.put("lorvemex.search.FacetName", "group");
		data.put("lorvemex.mfc.GroupTypeId", "T");
		data.put("lorvemex.mfc.GroupId", "G");
		data.put("lorvemex.mfc.GroupHierarchyId", "H1");
		data.put("lorvemex.search.FacetField", "groupId");
		data.put("lorvemex.facet.FacetOrder", "COUNT");
		assertEquals("Success", run(new CreateSearchGroupHierarchyFacetAction()));
		ISearchGroupHierarchyFacet facet = (ISearchGroupHierarchyFacet) data.get("lorvemex.search.SearchGroupHierarchyFacet");
		assertEquals("group", facet.getDisplayName());
		// The facet is built from the name, the group ids, the field and the order, and here it
		// comes out with a maximum depth of 1.
		assertEquals(1, facet.getMaxDepth());

		data.put("lorvemex.search.SearchFacet", facet);
		assertEquals("Success", run(new CreateFacetFieldCountRequestAction()));
		IFacetFieldCountRequest request = (IFacetFieldCountRequest) data.get("lorvemex.facet.FieldCountRequest");
		// The contains filter is made from the hierarchy id alone. The request's minimum count is
		// -1, not the holder's 0.
		assertEquals("groupHierarchyId=H1", request.getContains());
		assertEquals(FacetCountOrder.COUNT, request.getFacetCountOrder());
		assertEquals(-1, request.getMinCount());

		data.put("lorvemex.search.FacetName", "colour");
		data.put("lorvemex.facet.MinCount", 2);
		assertEquals("Success", run(new CreateFacetNameCountRequestAction()));
		// The name request is appended to the same holder at index 1, after the field request made
		// above. It takes MinCount 2, and its mapping's first field is the facet name.
		assertEquals(2, requests.getFacetFieldRequests().size());
		assertEquals("colour", requests.getFacetFieldRequests().get(1).getMapping().getFacetFieldNames().get(0));
		assertEquals(2, requests.getFacetFieldRequests().get(1).getMinCount());

		data.put("lorvemex.facet.FacetOrder", "count");
		assertEquals("Success", run(new CreateSearchGroupHierarchyFacetAction()));
		// Lower-case "count" does not match any order, so the order is left null while the action
		// still returns Success.
		assertNull(((ISearchGroupHierarchyFacet) data.get("lorvemex.search.SearchGroupHierarchyFacet")).getFacetOrder());
	}
}
