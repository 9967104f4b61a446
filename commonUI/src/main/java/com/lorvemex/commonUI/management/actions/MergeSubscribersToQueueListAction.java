package com.lorvemex.commonUI.management.actions;

import com.lorvemex.core.application.process.ApplicationProcessException;
import com.lorvemex.core.application.process.IApplicationProcessData;
import com.lorvemex.core.application.process.IApplicationProcessOutcome;
import com.lorvemex.coreUI.actions.IUIAction;
import com.lorvemex.coreUI.actions.UIActionFunctions;
import com.lorvemex.coreUI.annotations.Input;
import com.lorvemex.coreUI.annotations.Inputs;
import com.lorvemex.coreUI.annotations.Outcomes;
import com.lorvemex.coreUI.annotations.Output;
import com.lorvemex.coreUI.annotations.Outputs;
import com.lorvemex.coreUI.processes.CoreUIDataTypes;
import com.lorvemex.coreUI.processes.CoreUIOutcomes;

import java.util.List;
import java.util.Map;

/**
 * Merges the subscribers data with the queue data using the Queue Names.
 * <p>
 * <br>--- Action Inputs ---
 * <li>"lorvemex.messageService.QueueList" (Required) The queue list.
 * <li>"lorvemex.messageService.SubscriberList" (Required) The list of
 * subscribers.
 * <li>
 * <br>--- Action Outputs ---
 * <li>"lorvemex.coreUI.QueueList" The list of Maps containing the queue list
 * with subscriber counts.
 * <li>
 * <br>--- Action Outcomes ---
 * <li>
 * "Success" when the subscribers have been merged into the queue list.
 * <li>
 */
@Inputs( {
        @Input(name = "lorvemex.messageService.QueueList", type = List.class, required = true),
        @Input(name = "lorvemex.messageService.SubscriberList", type = List.class, required = true) })
@Outputs(@Output(name = "lorvemex.coreUI.QueueList", type = List.class))
@Outcomes( { "Success" })
public class MergeSubscribersToQueueListAction implements IUIAction {
    private static final String QUEUE_NAME = "QueueName";
    private static final String SUBSCRIBER_COUNT = "SubscriberCount";

    @SuppressWarnings("unchecked")
    @Override
    public IApplicationProcessOutcome execute(IApplicationProcessData inputData,
            IApplicationProcessData outputData)
            throws ApplicationProcessException {

        // retrieve our queue List and our subscribers.
        List<Map<String, Object>> queueList = (List<Map<String, Object>>) UIActionFunctions
                .getRequiredDataItem(inputData,
                        "lorvemex.messageService.QueueList");
        List<Map<String, Object>> subscriberList = (List<Map<String, Object>>) UIActionFunctions
                .getRequiredDataItem(inputData,
                        "lorvemex.messageService.SubscriberList");
        // now we need to add the subscriberList to the queueList, based on the
        // QueueName
        for (Map<String, Object> queueData : queueList) {

            // Every subscriber whose queue name matches adds one to the count. With three
            // subscribers on queue "Q", Q ends with a SubscriberCount of 3.
            for (Map<String, Object> subscriberData : subscriberList) {
                // Each queue map must hold a non-null queue name, or equals throws.
                if (queueData.get(QUEUE_NAME).equals(
                        subscriberData.get(QUEUE_NAME))) {
                    // there can be more than one subscriber per Queue.
                    queueData.put(SUBSCRIBER_COUNT,
                            getSubscriberCount(queueData) + 1);
                    if (queueData.get(SUBSCRIBER_COUNT) == null) {
                        queueData.put(SUBSCRIBER_COUNT, subscriberData);
                    }
                }
            }
            // now if we have a subscriber set to null add 0.
            if (queueData.get(SUBSCRIBER_COUNT) == null) {
                queueData.put(SUBSCRIBER_COUNT, 0);
            }
        }

        // we need to add this list to the output data.
        outputData.setData("lorvemex.coreUI.QueueList", queueList);

        // performed successfully.
        return CoreUIOutcomes.SUCCESS_OUTCOME;
    }

    // Returns the count stored so far, or 0 when none has been set. The stored value must be an
    // Integer.
    private int getSubscriberCount(Map<String, Object> map) {
        Object subscriberCount = map.get(SUBSCRIBER_COUNT);
        return (subscriberCount == null) ? 0 : (Integer) subscriberCount;
    }
}
