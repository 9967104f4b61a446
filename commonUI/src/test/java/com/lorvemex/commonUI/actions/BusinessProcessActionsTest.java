/*
 * Exercises the business-process UI actions against stored process entities, the inherited
 * process-data map and a local SOAP peer. Each test puts inputs into that map, runs an action and
 * checks the returned outcome string, then what the action left in the map or in the stored
 * entities. Steps within a test depend on earlier ones. A definition must be loaded and an
 * activity fetched before the if, switch, suspend and parameter actions run. The pending-activity
 * lookup fills the keys that the data and log actions then reuse.
 */
package com.lorvemex.commonUI.actions;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

import com.lorvemex.commonUI.HostedTest;
import com.lorvemex.commonUI.LocalHttpPeer;
import com.lorvemex.commonUI.businessProcess.actions.CreateBPEventAction;
import com.lorvemex.core.application.process.IApplicationProcessData;
import com.lorvemex.core.business.process.Activity;
import com.lorvemex.core.business.process.ActivityOutcome;
import com.lorvemex.core.business.process.BPActivityData;
import com.lorvemex.core.business.process.BPActivityInstance;
import com.lorvemex.core.business.process.BPActivityInstanceKey;
import com.lorvemex.core.business.process.BPInstance;
import com.lorvemex.core.business.process.BPInstanceKey;
import com.lorvemex.core.business.process.BusinessProcess;
import com.lorvemex.core.business.process.BusinessProcessData;
import com.lorvemex.core.business.process.BusinessProcessType;
import com.lorvemex.core.business.process.IActivityType;
import com.lorvemex.core.business.process.IBusinessProcessData;
import com.lorvemex.core.business.process.IfActionActivity;
import com.lorvemex.core.business.process.SuspendActivityOutcome;
import com.lorvemex.core.business.process.events.BPEvent;
import com.lorvemex.core.listFilters.TextValueFilter;
import com.lorvemex.core.servers.EntityServerProxy;
import com.lorvemex.core.servers.IServer;
import com.lorvemex.core.servers.ListCriteria;
import com.lorvemex.core.servers.LockType;
import com.lorvemex.core.utilities.StringUtils;
import com.lorvemex.core.webService.epr.SoapHttpEndpoint;
import com.lorvemex.coreUI.processes.CoreUIDataTypes;

class BusinessProcessActionsTest extends HostedTest
{
	/**
	 * Prefix for core process data names; appending a short name such as "BusinessProcessId" gives
	 * the full key the actions read.
	 */
	private static final String BP = "lorvemex.core.business.process.";
	/**
	 * Prefix for UI-side data names: the current activity id, the chosen outcome name and the
	 * suspend flag.
	 */
	private static final String BP_UI = "lorvemex.coreUI.business.process.";

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private static void save(Object entity) throws Exception
	{
		// Finds the server by the entity's qualified name, so one helper stores any entity type;
		// an argument that is not a keyed entity fails the casts with ClassCastException.
		IServer server = EntityServerProxy.getServer(((com.lorvemex.core.entities.IEntity) entity).getEntityQName());
		server.save((com.lorvemex.core.entities.IKeyedEntity) entity);
	}

	@Test
	void aStoredDefinitionIsWalkedThroughIfSwitchSuspendAndParameters() throws Exception
	{
		// A fresh UUID keeps this run's rows apart from stored ones; it serves as type id, process
		// id and process type id at once.
		String id = StringUtils.getUUID();
		BusinessProcessType type = new BusinessProcessType();
		type.setTypeId(id);
		// The launch-workflow step at the end expects this name to come back as the process id.
		type.setInitiatingApplicationProcess("LaunchRefund");
		save(type);
		Activity approve = new Activity("approve", new ActivityOutcome("Success"));
		// The placeholder is evaluated later against the process values, so the parameter takes
		// the value stored under "user".
		approve.getParameters().put("approvedBy", "${user}");
		BusinessProcess definition = new BusinessProcess();
		definition.setBusinessProcessId(id);
		definition.setProcessTypeId(id);
		// The check activity tests amount > 100, and with 150 gives "Yes"; the route activity
		// switches on the "region" value, and its "Hold" outcome is a suspend outcome.
		definition.setActivities(Arrays.asList(new IfActionActivity("check", "${amount > 100}", new ActivityOutcome("Yes")),
			new IfActionActivity("route", "region", new ActivityOutcome("North"), new SuspendActivityOutcome("Hold")), approve));
		save(definition);

		data.put(BP + "BusinessProcessId", id);
		assertEquals("Success", run(new LoadBusinessProcessAction()));
		BusinessProcessData bpData = new BusinessProcessData();
		bpData.getValues().put("amount", 150);
		bpData.getValues().put("region", "Hold");
		bpData.getValues().put("user", "ann");
		// The actions work on this same object, so the last activity id and outcome they record
		// can be read straight from bpData.
		data.setData(BusinessProcessData.ENTITY_DATA_TYPE, bpData);
		// An empty anonymous activity type is enough to fill the activity type key for these
		// actions.
		data.put(BP + "ActivityType", new IActivityType<Object>() { private static final long serialVersionUID = 1L; });
		data.put(BP_UI + "BusinessProcessActivityId", "check");
		assertEquals("Success", run(new GetBusinessProcessActivityAction()));
		assertEquals("Yes", run(new BusinessProcessIfAction()));
		assertEquals("check", bpData.getLastActivityId());
		assertEquals("Yes", bpData.getLastActivityOutcome());

		data.put(BP_UI + "BusinessProcessActivityId", "route");
		assertEquals("Success", run(new GetBusinessProcessActivityAction()));
		// Region "Hold" names one of the route outcomes, so the switch returns it; "South" names
		// none, so the switch falls back to "Default".
		assertEquals("Hold", run(new BusinessProcessSwitchAction()));
		bpData.getValues().put("region", "South");
		assertEquals("Default", run(new BusinessProcessSwitchAction()));
		// Naming the suspend outcome as the current outcome makes the check store Boolean.TRUE
		// under the suspend key.
		data.put(BP_UI + "BusinessProcessActivityOutcome", "Hold");
		assertEquals("Success", run(new CheckBusinessProcessSuspendActivityOutcomeAction()));
		assertEquals(Boolean.TRUE, data.get(BP_UI + "Suspend"));
		// Clearing the key first proves the next action itself stores the North outcome object,
		// not an earlier value.
		data.remove(BP + "ActivityOutcome");
		data.put(BP_UI + "BusinessProcessActivityOutcome", "North");
		assertEquals("Success", run(new GetBusinessProcessActivityOutcomeAction()));
		assertEquals("North", ((ActivityOutcome) data.get(BP + "ActivityOutcome")).getName());

		data.put(BP_UI + "BusinessProcessActivityId", "approve");
		assertEquals("Success", run(new GetBusinessProcessActivityAction()));
		// Evaluates each activity parameter and writes it into the process values, so "approvedBy"
		// gets the user value.
		assertEquals("Success", run(new EvaluateAndSetActivityParametersAction()));
		assertEquals("ann", bpData.getValues().get("approvedBy"));
		// The null action records "Success" as the last outcome and the note "Action executed." on
		// the task data.
		assertEquals("Success", run(new NullBusinessProcessAction()));
		assertEquals("Success", bpData.getLastActivityOutcome());
		assertEquals("Action executed.", bpData.getTaskData().getNotes());
		assertEquals("Success", run(new GetBusinessProcessLaunchWorkflowAction()));
		assertEquals("LaunchRefund", data.get(CoreUIDataTypes.PROCESS_ID_DATA.getName()));
	}

	@Test
	void thePendingActivityItsDataItsLogEntryAndEventsOfAnInstance() throws Exception
	{
		// The instance id is reused with "-1" and "-in" suffixes for the activity instance and its
		// input data, so every id stays unique per run.
		String instanceId = StringUtils.getUUID();
		BPInstance instance = new BPInstance();
		instance.setInstanceId(instanceId);
		save(instance);
		BPActivityInstance activity = new BPActivityInstance();
		activity.setActivityInstanceId(instanceId + "-1");
		activity.setBPInstanceKey(new BPInstanceKey(instanceId));
		activity.setActivityId("approve");
		activity.setActivityInstanceReference("R1");
		// Type 3 and reference "R1" are what the pending-activity lookup must hand back.
		activity.setActivityType(3);
		activity.setStatus("STARTED");
		activity.setStartedAtMillis(System.currentTimeMillis());
		save(activity);
		BusinessProcessData bpData = new BusinessProcessData();
		bpData.getValues().put("amount", 150);
		BPActivityData input = new BPActivityData();
		input.setActivityDataId(instanceId + "-in");
		input.setProcessInstanceId(instanceId);
		input.setActivityInstanceId(instanceId + "-1");
		input.setActivityInstanceReference("R1");
		input.setType("INPUT");
		input.setData(bpData);
		save(input);

		data.put(BP + "BusinessProcessInstanceId", instanceId);
		// The lookup finds the started activity and fills the activity id, implementation type,
		// input process data and instance reference.
		assertEquals("Success", run(new GetBusinessProcessPendingActivityDetailsAction()));
		assertEquals("approve", data.get(BP + "BusinessProcessActivityId"));
		assertEquals(3, data.get(BP + "BusinessProcessActivityImplType"));
		assertEquals(150, ((IBusinessProcessData) data.get(BP + "BusinessProcessData")).getValues().get("amount"));
		assertEquals("R1", data.get(BP + "BusinessProcessActivityInstanceRef"));
		// Removed so the data action has to load the input data again by itself.
		data.remove(BP + "BusinessProcessData");
		assertEquals("Success", run(new GetBusinessProcessActivityDataAction()));
		assertEquals(150, ((IBusinessProcessData) data.get(BP + "BusinessProcessData")).getValues().get("amount"));
		// A reference other than the stored one makes the lookup report the mismatch outcome
		// instead of success.
		data.put(BP + "BusinessProcessActivityInstanceRef", "R2");
		assertEquals("lorvemex.bp.outcome.PendingActivityIDMismatch", run(new GetBusinessProcessPendingActivityDetailsAction()));

		data.put(BP + "BusinessProcessActivityInstanceRef", "R1");
		data.setData(CoreUIDataTypes.MESSAGE_DATA, "approved");
		// Writing the event is expected to record one log entry id on both the activity instance
		// and the process instance.
		assertEquals("Success", run(new WriteBPActivityEventToAppProcessLogAction()));
		String logEntryId = ((BPActivityInstance) EntityServerProxy.getServer(BPActivityInstance.ENTITY_QNAME)
			.load(new BPActivityInstanceKey(instanceId + "-1"), LockType.READ_LOCK)).getLastLogEntryId();
		assertNotNull(logEntryId);
		assertEquals(logEntryId, ((BPInstance) EntityServerProxy.getServer(BPInstance.ENTITY_QNAME)
			.load(new BPInstanceKey(instanceId), LockType.READ_LOCK)).getLastLogEntryId());
		// With reference "R9", for which nothing was stored, the action still succeeds and exactly
		// one activity instance with that reference then exists for this instance.
		data.put(BP + "BusinessProcessActivityInstanceRef", "R9");
		assertEquals("Success", run(new WriteBPActivityEventToAppProcessLogAction()));
		ListCriteria byRef = new ListCriteria();
		byRef.getFilters().add(new TextValueFilter("ActivityInstanceReference", "R9"));
		byRef.getFilters().add(new TextValueFilter("InstanceId", instanceId));
		assertEquals(1, EntityServerProxy.getServer(BPActivityInstance.ENTITY_QNAME).listAll(byRef).size());

		// The event takes the context name from data, and its event data carries the message set
		// above.
		data.put(CreateBPEventAction.CONTEXT_NAME_DATA_NAME, "refunds");
		data.put(CreateBPEventAction.EVENT_NAME_DATA_NAME, "approved");
		assertEquals("Success", run(new CreateBPEventAction()));
		BPEvent event = (BPEvent) data.get(CreateBPEventAction.BP_EVENT_DATA_NAME);
		assertEquals("refunds", event.getContextName());
		assertEquals("approved", ((IApplicationProcessData) event.getEventData()).get(CoreUIDataTypes.MESSAGE_DATA.getName()));
	}

	@Test
	void unknownInstancesAndMissingPendingActivitiesGiveTheEngineOutcomes() throws Exception
	{
		// Nothing is stored for this fresh id, so the first two lookups find no activity instance
		// and no process instance.
		String instanceId = StringUtils.getUUID();
		data.put(BP + "BusinessProcessInstanceId", instanceId);
		data.put(BP + "BusinessProcessActivityInstanceRef", "R1");
		assertEquals("lorvemex.bp.outcome.NoSuchActivityInstance", run(new GetBusinessProcessActivityDataAction()));
		assertEquals("lorvemex.bp.outcome.NoSuchBusinessProcessInstance", run(new GetBusinessProcessPendingActivityDetailsAction()));
		BPInstance instance = new BPInstance();
		instance.setInstanceId(instanceId);
		save(instance);
		// An instance with no activity instance gives the no-pending-activity outcome.
		assertEquals("lorvemex.bp.outcome.NoPendingActivity", run(new GetBusinessProcessPendingActivityDetailsAction()));
		// No definition is stored under this id, so loading it gives the plain "Fail" outcome.
		data.put(BP + "BusinessProcessId", instanceId);
		assertEquals("Fail", run(new LoadBusinessProcessAction()));
	}

	@Test
	void theServiceCallSendsTheInputsAndMapsTheEngineFault() throws Exception
	{
		// The peer records each request and answers from its body: a getPendingActivity call gets
		// a reply with two typed items, and any other operation gets a SOAP fault.
		try (LocalHttpPeer peer = new LocalHttpPeer(r -> {
			// The fault's detail names the engine error, which the action is expected to turn into
			// the prefixed outcome "lorvemex.bp.outcome.NoPendingActivity".
			String reply = r.body.contains("getPendingActivity")
				? "<r:getPendingActivityResponse xmlns:r='urn:bp'><applicationProcessData xmlns='http://www.lorvemex.com/core'>"
					+ "<item name='" + BP + "BusinessProcessActivityId' type='java.lang.String'>approve</item>"
					+ "<item name='" + BP + "BusinessProcessActivityImplType' type='java.lang.Integer'>3</item></applicationProcessData></r:getPendingActivityResponse>"
				: "<s:Fault><faultcode>s:Server</faultcode><faultstring>none pending</faultstring><detail><BusinessProcessException>NoPendingActivity</BusinessProcessException></detail></s:Fault>";
			// The peer takes a triple of status, content type and body; a fault is sent with
			// status 500.
			return new String[] { reply.contains("Fault") ? "500" : "200", "text/xml",
				"<s:Envelope xmlns:s='http://schemas.xmlsoap.org/soap/envelope/'><s:Body>" + reply + "</s:Body></s:Envelope>" };
		}))
		{
			// The endpoint points at the peer's "/bp" path with "urn:bp" as namespace.
			data.setData(CoreUIDataTypes.ENDPOINT_REFERENCE_DATA, new SoapHttpEndpoint(peer.url() + "/bp", "urn:bp"));
			data.setData(CoreUIDataTypes.USER_ID_DATA, "clerk1");
			data.put(BP + "BusinessProcessInstanceId", "I-42");
			data.put("lorvemex.coreUI.OperationName", "getPendingActivity");
			assertEquals("Success", run(new InvokeBusinessProcessServiceAction()));
			// The request must carry the instance id as a typed item; the body is the failure
			// message, so a mismatch shows what was sent.
			assertTrue(peer.last().body.contains("name=\"" + BP + "BusinessProcessInstanceId\" type=\"java.lang.String\">I-42<"), peer.last().body);
			assertEquals("approve", data.get(BP + "BusinessProcessActivityId"));
			// The item typed java.lang.Integer comes back as Integer 3, not as the text "3".
			assertEquals(3, data.get(BP + "BusinessProcessActivityImplType"));
			data.put("lorvemex.coreUI.OperationName", "completeActivity");
			// The second operation gets the fault, and the action returns its mapped outcome
			// rather than throwing.
			assertEquals("lorvemex.bp.outcome.NoPendingActivity", run(new InvokeBusinessProcessServiceAction()));
		}
	}
}
