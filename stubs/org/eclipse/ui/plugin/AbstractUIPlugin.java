/*
 * Stand-in for the workbench's AbstractUIPlugin: a plug-in with its preference store, kept in a
 * file under the workspace's .metadata folder, and its files, found on the class path.
 */
package org.eclipse.ui.plugin;

import java.io.File;
import java.io.IOException;
import java.net.URL;

import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IPluginDescriptor;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferenceStore;

public abstract class AbstractUIPlugin {
	private PreferenceStore preferenceStore = null;

	/**
	 * Loaded from the workspace's .metadata folder when the file is there; the preference dialog
	 * saves it.
	 */
	public IPreferenceStore getPreferenceStore() {
		if (preferenceStore == null) {
			File metadata = new File(ResourcesPlugin.getWorkspace().getRoot().getLocation().toOSString(), ".metadata");
			metadata.mkdirs();
			File file = new File(metadata, getClass().getName() + ".prefs");
			preferenceStore = new PreferenceStore(file.getPath());
			try {
				if (file.exists()) {
					preferenceStore.load();
				}
			} catch (IOException e) {
				throw new RuntimeException(e);
			}
		}
		return preferenceStore;
	}

	public IPluginDescriptor getDescriptor() {
		return new IPluginDescriptor() {
			public URL find(IPath path) {
				return AbstractUIPlugin.this.getClass().getClassLoader().getResource(path.makeRelative().toString());
			}
		};
	}
}
