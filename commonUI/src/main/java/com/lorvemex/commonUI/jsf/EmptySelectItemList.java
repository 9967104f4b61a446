/*
 * Provides one shared, read-only list holding a single placeholder SelectItem labelled "-" with a
 * null value, built once when the class loads.
 */
package com.lorvemex.commonUI.jsf;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.faces.model.SelectItem;

public class EmptySelectItemList {
	/** Singleton immutable list. */
	public static final List<SelectItem> INSTANCE;
    static {
		List<SelectItem> list = new ArrayList<SelectItem>();
		SelectItem item = new SelectItem();
        item.setLabel("-");
        item.setValue(null);
		list.add(item);
		INSTANCE = Collections.unmodifiableList(list);
    }
}
