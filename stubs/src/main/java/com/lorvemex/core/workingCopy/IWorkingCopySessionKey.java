/* Stand-in for the absent framework: the key of a working-copy session. */
package com.lorvemex.core.workingCopy;

public interface IWorkingCopySessionKey extends java.io.Serializable
{
}
