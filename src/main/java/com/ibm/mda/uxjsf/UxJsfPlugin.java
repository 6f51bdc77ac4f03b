package com.ibm.mda.uxjsf;

import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.ui.plugin.AbstractUIPlugin;

/**
 * The UX to JSF Design plug-in. The host creates the one instance, which getDefault returns.
 */
public class UxJsfPlugin extends AbstractUIPlugin {
	
	private static UxJsfPlugin plugin = null;
	
	public UxJsfPlugin() {
		super();
		plugin = this;
	}
	
	public static UxJsfPlugin getDefault() {
		return plugin;
	}
	
	public static IWorkspace getWorkspace() {
		return ResourcesPlugin.getWorkspace();
	}
}
