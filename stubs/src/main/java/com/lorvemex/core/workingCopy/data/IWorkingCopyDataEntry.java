/* Stand-in for the absent framework: one row of a working copy. */
package com.lorvemex.core.workingCopy.data;

public interface IWorkingCopyDataEntry extends java.io.Serializable
{
}
