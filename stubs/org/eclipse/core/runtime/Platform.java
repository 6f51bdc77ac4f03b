/* Stand-in for the platform's Platform: turns a plug-in file's URL into a local file's. */
package org.eclipse.core.runtime;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class Platform {
	/**
	 * A file URL as it is; anything else, such as a jar entry, copied to a temporary file.
	 */
	public static URL asLocalURL(URL url) throws IOException {
		if (url.getProtocol().equals("file")) {
			return url;
		}
		File file = File.createTempFile("plugin", null);
		file.deleteOnExit();
		InputStream in = url.openStream();
		Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
		in.close();
		return file.toURI().toURL();
	}
}
