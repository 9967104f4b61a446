/*
 * Joins two result lists of keyed elements into one list for the list output, with A's elements
 * first and then B's. When a list-identifier property is given, each element is wrapped in a
 * ModifiableListElement and tagged under that property with the name of its source list, which
 * defaults to ListA or ListB. Unless the ignore-duplicates flag is true, B elements whose key
 * already occurs in A are left out. An optional sort property then orders the merged list by the
 * string form of that property's value, and a leading minus reverses the order.
 */
package com.lorvemex.commonUI.list.processes;

import com.lorvemex.core.application.process.ApplicationProcessException;
import com.lorvemex.core.application.process.IApplicationProcessData;
import com.lorvemex.core.application.process.IApplicationProcessOutcome;
import com.lorvemex.core.database.list.IKeyedListElement;
import com.lorvemex.core.database.list.ModifiableListElement;
import com.lorvemex.core.entities.IEntityKey;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.core.utilities.StringUtils;
import com.lorvemex.coreUI.actions.IUIAction;
import com.lorvemex.coreUI.annotations.Input;
import com.lorvemex.coreUI.annotations.Inputs;
import com.lorvemex.coreUI.annotations.Outcomes;
import com.lorvemex.coreUI.annotations.Output;
import com.lorvemex.coreUI.annotations.Outputs;
import com.lorvemex.coreUI.processes.CoreUIDataTypes;
import com.lorvemex.coreUI.processes.CoreUIOutcomes;
import com.lorvemex.coreUI.processes.UIProcessException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Action which takes a list of results (A) and appends additional results (B)
 * note duplicates are ignored.
 *
 */
@Inputs({ @Input(name = "lorvemex.commonUI.list.ListA", type = List.class, required = true),
		  @Input(name = "lorvemex.commonUI.list.ListAName", type = String.class),
		  @Input(name = "lorvemex.commonUI.list.ListB", type = List.class, required = true),
		  @Input(name = "lorvemex.commonUI.list.ListBName", type = String.class),
		  @Input(name = "lorvemex.commonUI.list.ListIdentifierProperty", type = String.class),
		  @Input(name = "lorvemex.commonUI.list.IgnoreDuplicates", type = Boolean.class),
		  @Input(name = "lorvemex.commonUI.list.SortProperty", type = String.class)})
@Outputs({ @Output(name = "lorvemex.coreUI.List", type = List.class)})
@Outcomes(value = { "Success" })
public class MergeResultListsAction implements IUIAction {

	private static final long serialVersionUID = 1L;

	private static Logger logger = Logger.getLogger(MergeResultListsAction.class.getName());


	@SuppressWarnings({ "unchecked"})
	@Override
	public IApplicationProcessOutcome execute(IApplicationProcessData inputData, IApplicationProcessData outputData)
			throws UIProcessException, ApplicationProcessException {
		List<IKeyedListElement<?>> listA = null;
		// Both lists are required; a missing or null A or B raises a MissingData exception from
		// the matching else branch at the end.
		if (inputData.containsNotNullData("lorvemex.commonUI.list.ListA")) {
			listA = (List<IKeyedListElement<?>>) inputData.getData("lorvemex.commonUI.list.ListA");
			String listAName = "ListA";
			if (inputData.containsNotNullData("lorvemex.commonUI.list.ListAName")) {
				listAName = (String)inputData.getData("lorvemex.commonUI.list.ListAName");
			}	
			List<IKeyedListElement<?>> listB = null;
			if (inputData.containsNotNullData("lorvemex.commonUI.list.ListB")) {
				listB = (List<IKeyedListElement<?>>) inputData.getData("lorvemex.commonUI.list.ListB");
				String listBName = "ListB";
				if (inputData.containsNotNullData("lorvemex.commonUI.list.ListBName")) {
					listBName = (String)inputData.getData("lorvemex.commonUI.list.ListBName");
				}
				boolean ignoreDuplicates = false;
				if (inputData.containsNotNullData("lorvemex.commonUI.list.IgnoreDuplicates")) {
					// When this flag is true, the key check below is skipped and every element of
					// B is appended.
					ignoreDuplicates = (Boolean) inputData.getData("lorvemex.commonUI.list.IgnoreDuplicates");
				}
				String sortProperty = null;
				if (inputData.containsNotNullData("lorvemex.commonUI.list.SortProperty")) {
					sortProperty = (String)inputData.getData("lorvemex.commonUI.list.SortProperty");
				}
				String listIdentifierProperty = null;
				if (inputData.containsNotNullData("lorvemex.commonUI.list.ListIdentifierProperty")) {
					listIdentifierProperty = (String)inputData.getData("lorvemex.commonUI.list.ListIdentifierProperty");
				}

				List<IKeyedListElement<?>> resultList = new ArrayList<IKeyedListElement<?>>();
				// Without an identifier property, the elements of A are added as they are. With
				// one, each is wrapped first so the tag goes into the wrapper's data.
				if (listIdentifierProperty == null) {
					resultList.addAll(listA);
				} else {
					for(IKeyedListElement<?> elem : listA) {
						elem = new ModifiableListElement((IKeyedListElement) elem);
						elem.getData().put(listIdentifierProperty, listAName);
						resultList.add(elem);
					}
				}
				if (ignoreDuplicates) {
					// just add all to resultList;
					if (listIdentifierProperty == null) {
						resultList.addAll(listB);
					} else {
						for(IKeyedListElement<?> elem : listB) {
							elem = new ModifiableListElement((IKeyedListElement) elem);
							elem.getData().put(listIdentifierProperty, listBName);
							resultList.add(elem);
						}
					}
				} else {
					// Only keys from A are collected, so two B elements that share a key not found
					// in A are both kept, and duplicates within A are kept too.
					Set<IEntityKey> addedKeys = new HashSet<IEntityKey>();
					for(IKeyedListElement<?> elem : listA) {
						addedKeys.add(elem.getKey());
					}
					for(IKeyedListElement<?> elem : listB) {
						if (!addedKeys.contains(elem.getKey())) {
							// Only B elements that survive the key check are tagged.
							if (listIdentifierProperty != null) {
								elem = new ModifiableListElement((IKeyedListElement) elem);
								elem.getData().put(listIdentifierProperty, listBName);
							}
							resultList.add(elem);
						}
					}
				}

				// now sort the result list (now only if the sort has been defined)
				if (!StringUtils.isEmpty(sortProperty)) {
					final int reverse;
					final String property;
					// A sort property of "-date" sorts on date in descending order; "date" sorts
					// ascending.
					if (sortProperty.startsWith("-")) {
						property = sortProperty.substring(1);
						reverse = -1;
					} else {
						property = sortProperty;
						reverse = 1;
					}
					// Collections.sort is stable, so elements with equal sort strings keep their
					// merged order, with A's before B's.
					Collections.sort(resultList, new Comparator<IKeyedListElement<?>>() {

						@Override
						public int compare(IKeyedListElement<?> left, IKeyedListElement<?> right) {
							// We only want to compare strings irrespective of the type of the data.
							String leftStr = MergeResultListsAction.toString(left.getData().get(property));
							String rightStr = MergeResultListsAction.toString(right.getData().get(property));
							// The comparison is textual, so "10" sorts before "9". A missing or
							// null value becomes an empty string, which sorts first in ascending
							// order.
							return leftStr.compareTo(rightStr) * reverse;
						}

					});
				}

				outputData.setData(CoreUIDataTypes.LIST_DATA, resultList);
				return CoreUIOutcomes.SUCCESS_OUTCOME;
			} else {
				throw new UIProcessException("MissingData", "The variable 'lorvemex.commonUI.list.ListB' is required as an input");
			}
		} else {
			throw new UIProcessException("MissingData", "The variable 'lorvemex.commonUI.list.ListA' is required as an input");
		}
	}

	// Turns a property value into the text the comparator uses: strings as they are, dates as
	// their millisecond time written as a decimal string, other objects through toString, and null
	// as an empty string.
	private static String toString(Object value) {
		if (value instanceof String) {
			return (String)value;
		} else if (value instanceof Date) {
			// for dates we ensure sort based on time.
			Date d = (Date)value;
			return Long.toString(d.getTime());
		} else if (value != null) {
			return value.toString();
		}
		return "";
	}
}
