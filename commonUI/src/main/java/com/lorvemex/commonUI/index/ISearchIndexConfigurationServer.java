/*
 * Declares the server that stores and loads search index configurations by their key.
 */
package com.lorvemex.commonUI.index;

import com.lorvemex.core.servers.IServer;

public interface ISearchIndexConfigurationServer extends IServer<ISearchIndexConfigurationKey, ISearchIndexConfiguration> {

}
