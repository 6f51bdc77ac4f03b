/* Stand-in for the platform's IPluginDescriptor: finds the plug-in's own files. */
package org.eclipse.core.runtime;

import java.net.URL;

public interface IPluginDescriptor {
	/**
	 * The URL of the plug-in file at that path, or null.
	 */
	URL find(IPath path);
}
