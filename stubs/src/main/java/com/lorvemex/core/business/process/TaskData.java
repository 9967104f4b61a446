/* Stand-in for the absent framework: the human-task part of business-process data. */
package com.lorvemex.core.business.process;

import java.io.Serializable;

public class TaskData implements Serializable
{
	private static final long serialVersionUID = 1L;

	private String notes;

	public String getNotes()
	{
		return notes;
	}

	public void setNotes(String notes)
	{
		this.notes = notes;
	}
}
