/*
 * Finds the single started activity of a business process instance and reports its activity
 * instance reference, activity id and implementation type. It can also load the newest INPUT data
 * record stored for that activity. execute reads the inputs and hands them to the five-argument
 * getPendingActivityDetails; the four-argument overload reaches the same method with a null
 * reference. That method first confirms the instance exists, then lists its started activity
 * instances, newest first. It maps an empty result, several results, a reference mismatch, a data
 * load problem or an error to separate outcomes. Outputs are written as soon as they are known, so
 * some may already be set when a non-success outcome is returned.
 */
package com.lorvemex.commonUI.actions;

import com.lorvemex.core.application.process.ApplicationProcessDataType;
import com.lorvemex.core.application.process.ApplicationProcessException;
import com.lorvemex.core.application.process.ApplicationProcessOutcome;
import com.lorvemex.core.application.process.IApplicationProcessData;
import com.lorvemex.core.application.process.IApplicationProcessDataType;
import com.lorvemex.core.application.process.IApplicationProcessOutcome;
import com.lorvemex.core.business.process.BPActivityData;
import com.lorvemex.core.business.process.BPActivityInstance;
import com.lorvemex.core.business.process.BPActivityInstanceStatus;
import com.lorvemex.core.business.process.BPInstance;
import com.lorvemex.core.business.process.BPInstanceKey;
import com.lorvemex.core.business.process.BusinessProcessData;
import com.lorvemex.core.business.process.BusinessProcessDataTypes;
import com.lorvemex.core.business.process.BusinessProcessOutcomes;
import com.lorvemex.core.business.process.IBPActivityData;
import com.lorvemex.core.business.process.IBPActivityDataKey;
import com.lorvemex.core.business.process.IBPActivityDataServer;
import com.lorvemex.core.business.process.IBPActivityInstanceKey;
import com.lorvemex.core.business.process.IBPActivityInstanceServer;
import com.lorvemex.core.business.process.IBPInstanceServer;
import com.lorvemex.core.business.process.IBusinessProcessData;
import com.lorvemex.core.database.list.IKeyedListElement;
import com.lorvemex.core.listFilters.TextValueFilter;
import com.lorvemex.core.servers.EntityServerProxy;
import com.lorvemex.core.servers.IListCriteria;
import com.lorvemex.core.servers.ListCriteria;
import com.lorvemex.core.servers.LockType;
import com.lorvemex.core.servers.OrderByProperty;
import com.lorvemex.core.servers.SortDirection;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.core.utilities.StringUtils;
import com.lorvemex.coreUI.actions.IUIAction;
import com.lorvemex.coreUI.actions.UIActionFunctions;
import com.lorvemex.coreUI.annotations.Input;
import com.lorvemex.coreUI.annotations.Inputs;
import com.lorvemex.coreUI.annotations.Outcomes;
import com.lorvemex.coreUI.annotations.Output;
import com.lorvemex.coreUI.annotations.Outputs;
import com.lorvemex.coreUI.processes.CoreUIOutcomes;
import com.lorvemex.coreUI.processes.UIProcessException;

import java.util.List;

/**
 * Only the process instance id is required; the activity id narrows the search, the reference is
 * checked against the match, and the LoadBPData flag switches loading of the activity's data.
 */
@Inputs({
        @Input(name = "lorvemex.core.business.process.BusinessProcessInstanceId", type = String.class, required = true),
        @Input(name = "lorvemex.core.business.process.BusinessProcessActivityId", type = String.class),
        @Input(name = "lorvemex.core.business.process.BusinessProcessActivityInstanceRef", type = String.class),
        @Input(name = GetBusinessProcessPendingActivityDetailsAction.LOAD_BUSINESS_PROCESS_DATA_NAME, type = Boolean.class) })
@Outputs({
        @Output(name = "lorvemex.core.business.process.BusinessProcessActivityInstanceRef", type = String.class),
        @Output(name = "lorvemex.core.business.process.BusinessProcessActivityId", type = String.class),
        @Output(name = "lorvemex.core.business.process.BusinessProcessActivityImplType", type = Integer.class),
        @Output(name = "lorvemex.core.business.process.BusinessProcessData", type = IBusinessProcessData.class) })
@Outcomes({ "Success",
        "lorvemex.bp.outcome.NoSuchBusinessProcessInstance",
        "lorvemex.bp.outcome.NoPendingActivity",
        "lorvemex.bp.outcome.PendingActivityIDMismatch",
        "lorvemex.bp.outcome.MoreThanOnePendingActivity",
        GetBusinessProcessPendingActivityDetailsAction.FAILED_TO_LOAD_BUSINESS_PROCESS_DATA_OUTCOME_NAME,
        "Fail" })
public class GetBusinessProcessPendingActivityDetailsAction implements IUIAction {
    private static final long serialVersionUID = 1L;

    private final static Logger logger = Logger.getLogger(GetBusinessProcessPendingActivityDetailsAction.class);

    // Input name of the flag that decides whether the activity's INPUT data is loaded; the
    // annotations use the same name.
    public static final String LOAD_BUSINESS_PROCESS_DATA_NAME = "lorvemex.core.business.process.LoadBPData";

    // Typed form of the same flag, declared as a Boolean data item.
    public static final IApplicationProcessDataType LOAD_BUSINESS_PROCESS_DATA = new ApplicationProcessDataType(
            LOAD_BUSINESS_PROCESS_DATA_NAME, Boolean.class.getName());

    public static final String FAILED_TO_LOAD_BUSINESS_PROCESS_DATA_OUTCOME_NAME = "lorvemex.bp.outcome.FailedToLoadBPData";

    // Returned when data loading was asked for but no INPUT record with data was found, or loading
    // it threw.
    public static final IApplicationProcessOutcome FAILED_TO_LOAD_BUSINESS_PROCESS_DATA_OUTCOME = new ApplicationProcessOutcome(
            FAILED_TO_LOAD_BUSINESS_PROCESS_DATA_OUTCOME_NAME);

    @Override
    public IApplicationProcessOutcome execute(final IApplicationProcessData inputData,
            final IApplicationProcessData outputData)
            throws UIProcessException, ApplicationProcessException {

        // An absent flag counts as true, so callers get the process data unless they pass false.
        boolean loadBPData = inputData.getBooleanData(LOAD_BUSINESS_PROCESS_DATA_NAME, Boolean.TRUE);

        // Get the business process instance id
        final String bpInstanceId = (String) UIActionFunctions.getRequiredDataItem(inputData,
                "lorvemex.core.business.process.BusinessProcessInstanceId");

        // When given, this becomes a listing filter; when absent, the id is taken from the
        // activity that is found.
        final String activityId = (String) UIActionFunctions.getOptionalDataItem(inputData,
                "lorvemex.core.business.process.BusinessProcessActivityId");

        // When given, the found activity's reference must equal it, or the mismatch outcome is
        // returned.
        final String activityReferenceId =
                (String) UIActionFunctions.getOptionalDataItem(inputData, BusinessProcessDataTypes.BUSINESS_PROCESS_ACTIVITY_INSTANCE_REF_DATA);

        return this.getPendingActivityDetails(bpInstanceId, activityId, activityReferenceId, loadBPData, outputData);
    }

    // Convenience overload that skips the reference check by passing a null reference.
    public IApplicationProcessOutcome getPendingActivityDetails(final String bpInstanceId,
            final String activityId, boolean loadBPData, final IApplicationProcessData outputData) {
        return getPendingActivityDetails(bpInstanceId, activityId, (String)null, loadBPData, outputData);
    }

    // activityId is not final because it is filled in from the found activity when the caller
    // omits it. Exceptions from the servers are logged and become Fail rather than propagating.
    public IApplicationProcessOutcome getPendingActivityDetails(final String bpInstanceId,
            String activityId, final String activityReferenceId, boolean loadBPData, final IApplicationProcessData outputData) {
        IListCriteria criteria = new ListCriteria();

        // The listing filters are the instance id, STARTED status and, optionally, the activity
        // id.
        criteria.getFilters().add(new TextValueFilter("InstanceId", bpInstanceId));

        // TODO: is there a status constant from the server which we can use?
        criteria.getFilters().add(new TextValueFilter("Status", BPActivityInstanceStatus.STARTED.toString()));

        // A null or empty activity id adds no filter, so any started activity of the instance can
        // match.
        if (StringUtils.notEmpty(activityId)) {
            // TODO: is there a property name from the server which we can use?
            criteria.getFilters().add(new TextValueFilter("ActivityId", activityId));
        }

        // TODO: is there a property name from the server we can use?
        criteria.addOrderByProperty(new OrderByProperty("startedAtMillis", SortDirection.DESCENDING));

        // Failures inside this block, including cast or lookup errors, reach the catch below and
        // end as Fail.
        try {
            final IBPInstanceServer bpInstanceServer = (IBPInstanceServer) EntityServerProxy
                    .getServer(BPInstance.ENTITY_QNAME);
            // Checked before listing, so a wrong instance id gets its own outcome instead of
            // NoPendingActivity.
            if (!bpInstanceServer.checkExists(new BPInstanceKey(bpInstanceId))) {
                return BusinessProcessOutcomes.NO_SUCH_BUSINESS_PROCESS_INSTANCE_OUTCOME;
            }

            final IBPActivityInstanceServer server = (IBPActivityInstanceServer) EntityServerProxy
                    .getServer(BPActivityInstance.ENTITY_QNAME);
            @SuppressWarnings("rawtypes")
            List result = server.listAll(criteria);

            // Exactly one started activity is needed. For example, two started activities with no
            // activity id filter give MoreThanOnePendingActivity, even though the list is sorted
            // newest first.
            if (result == null || result.size() == 0) {
                return BusinessProcessOutcomes.NO_PENDING_ACTIVITY_OUTCOME;
            } else if (result.size() > 1) {
                return BusinessProcessOutcomes.MORE_THAN_ONE_PENDING_ACTIVITY_OUTCOME;
            } else {
                // Only keyed list elements carry the key and data map read below; any other
                // element type gives Fail.
                if (result.get(0) instanceof IKeyedListElement) {
                    final IKeyedListElement<?> ele = (IKeyedListElement<?>)result.get(0); 
                    final IBPActivityInstanceKey actInstanceKey = (IBPActivityInstanceKey)((IKeyedListElement<?>) result.get(0)).getKey();
                    // The reference, activity id and type are read by property name from the
                    // element's data map, so these strings must match the names the listing
                    // returns.
                    final String actualActivityReferenceId =
                            (String) ele.getData().get("activityInstanceReference");
                    // A given reference that differs from the found one returns the mismatch
                    // outcome before any output is written.
                    if(activityReferenceId != null) {
                        if(!activityReferenceId.contentEquals(actualActivityReferenceId)) {
                            return BusinessProcessOutcomes.PENDING_ACTIVITY_ID_MISMATCH_OUTCOME;
                        }
                    }
                    // This is written before the id and type, so it is already set if a later step
                    // returns FailedToLoadBPData or Fail.
                    outputData.setData(BusinessProcessDataTypes.BUSINESS_PROCESS_ACTIVITY_INSTANCE_REF_DATA,
                            actualActivityReferenceId);
                    // If no activity Id was passed in
                    if (StringUtils.isEmpty(activityId)) {
                        // Get the activityId from the activity
                        // ID
                        // TODO: is there a property name from the
                        // server we can use?
                        final String actualActivityId = (String) ((IKeyedListElement<?>)result.get(0)).getData()
                                .get("activityId");
                        // Replacing the local value means the output below reports the activity's
                        // real id.
                        activityId = actualActivityId;
                    }

                    // Find out what type of activity we've got
                    // TODO: is there a property name from the
                    // server we can use?
                    final Integer activityImplType = (Integer) ((IKeyedListElement<?>) result.get(0)).getData()
                            .get("activityType");

                    // Return all of this information
                    outputData.setData(BusinessProcessDataTypes.BUSINESS_PROCESS_ACTIVITY_ID_DATA, activityId);
                    // The type is passed on as returned by the listing and may be null if the map
                    // lacks it.
                    outputData.setData(BusinessProcessDataTypes.BUSINESS_PROCESS_ACTIVITY_IMPL_TYPE_DATA,
                            activityImplType);

                    // The data lookup uses the activity instance id from the element's key, not
                    // the reference string.
                    if (loadBPData) {
                        final IBPActivityDataServer dataServer = (IBPActivityDataServer) EntityServerProxy
                                .getServer(BPActivityData.ENTITY_QNAME);

                        // The first criteria is replaced: this lists INPUT records for this
                        // activity instance, newest lastUpdated first.
                        criteria = new ListCriteria();
                        criteria.getFilters().add(new TextValueFilter("ActivityInstanceId", actInstanceKey.getActivityInstanceId()));
                        criteria.getFilters().add(new TextValueFilter("Type", "INPUT"));
                        criteria.addOrderByProperty(new OrderByProperty("lastUpdated",
                               SortDirection.DESCENDING));

                        @SuppressWarnings({ "rawtypes", "unchecked" })
                        final List<IKeyedListElement> list = dataServer.listAll(criteria);
    
                        // Only the newest record is loaded and older ones are ignored; an empty
                        // list goes straight to FailedToLoadBPData.
                        if (list.size() > 0) {
                            final IBPActivityDataKey dataKey = (IBPActivityDataKey) list.get(0).getKey();
                            try {
                                final IBPActivityData data = 
                                        (IBPActivityData)dataServer.load(dataKey, LockType.READ_LOCK);
                                // A missing record or one with null data falls through to
                                // FailedToLoadBPData.
                                if (data != null && data.getData() != null) {
                                    outputData.setData(BusinessProcessData.ENTITY_DATA_TYPE, data.getData());
                                    return CoreUIOutcomes.SUCCESS_OUTCOME;
                                }
                            } catch (Exception e) {
                                // Load errors are logged and not rethrown, so they end as
                                // FailedToLoadBPData rather than Fail.
                                logger.log(1000, "Error loading BP Activity Data", e);
                            }
                        }
                        return FAILED_TO_LOAD_BUSINESS_PROCESS_DATA_OUTCOME;
                    } else {
                        // Without loading, success needs only the activity details already
                        // written.
                        return CoreUIOutcomes.SUCCESS_OUTCOME; 
                    }
                } else {
                    return CoreUIOutcomes.FAIL_OUTCOME;
                }
            }
        } catch (final Exception e) {
            // The error is logged with its cause and swallowed; the method then returns Fail.
            logger.log(1000, "Error getting pending activity details", e);
        }

        return CoreUIOutcomes.FAIL_OUTCOME;
    }
}
