/*
 * Replaces the data source's REST model registry with models deserialized from an XML node, then
 * reports each model id to IdGenerator as used. Any exception is printed and swallowed, so a
 * failure after the registry is set leaves only some ids reported.
 */
package com.quaberix.flexcoder2.managers;

import com.quaberix.flexcoder2.utilities.XmlUtilities;
import com.weltetor.datasource.DataSourceContext;
import com.weltetor.datasource.connection.RestModel;
import com.weltetor.datasource.connection.RestModelRegistry;

import java.util.Collection;

import org.w3c.dom.Node;

public class WebJsonDataModelReadHelper {

	public static void readWebJsonDataModels(Node node) {
		try {
			String nodeStr = XmlUtilities.nodeToString(node);
			DataSourceContext.instance().restModelRegistry(
					RestModelRegistry.deserializeFromXMl(nodeStr));
			Collection<RestModel> dataModels = DataSourceContext.instance().restModelRegistry().asList();
			for (RestModel dataModel : dataModels) {
				// Runs for every model now in the registry, which holds only the deserialized
				// models.
				IdGenerator.getInstance().updateUsedWebJsonDataModelId(dataModel.getId());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
