package com.ibm.mda.uxjsf;

import com.ibm.mda.uxjsf.transform.UX_to_JSF_DesignTransformer;
import com.ibm.mda.uxjsf.ui.UX_to_JSF_DesignParameters;
import com.ibm.xde.mda.delegates.MdaModel;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.eclipse.core.launcher.Launcher;
import org.eclipse.jface.preference.PreferenceStore;

/**
 * A workspace in a temporary folder whose project "shop" holds the test models, with the plug-in
 * started on it by the launcher and the five parameters stored for them.
 */
public class TestWorkspace {
	public File folder;

	public TestWorkspace() throws Exception {
		folder = Files.createTempDirectory("workspace").toFile();
		copy("shop/ux.xml", "shop");
		copy("shop/code.xml", "shop");
		System.setProperty("osgi.instance.area", folder.getPath());
		Launcher.start();
		setParameter(UX_to_JSF_DesignParameters.P_INPUT_MODEL_FILENAME, file("ux.xml").getPath());
		setParameter(UX_to_JSF_DesignParameters.P_CONFIG_FILENAME, "WebContent/WEB-INF/faces-config.xml");
		setParameter(UX_to_JSF_DesignParameters.P_SITE_PACKAGE, "Site");
		setParameter(UX_to_JSF_DesignParameters.P_WEB_FOLDER, "WebContent");
		setParameter(UX_to_JSF_DesignParameters.P_CODE_MODEL_FILENAME, file("code.xml").getPath());
	}

	/**
	 * Copies a test model into a project of the workspace.
	 */
	public File copy(String resource, String project) throws IOException {
		File file = new File(folder, project + "/" + new File(resource).getName());
		file.getParentFile().mkdirs();
		Files.copy(getClass().getClassLoader().getResourceAsStream(resource), file.toPath());
		return file;
	}

	public File file(String path) {
		return new File(folder, "shop/" + path);
	}

	public String read(String path) throws IOException {
		return new String(Files.readAllBytes(file(path).toPath()), StandardCharsets.UTF_8);
	}

	public void replace(String path, String text, String replacement) throws IOException {
		Files.write(file(path).toPath(), read(path).replace(text, replacement).getBytes(StandardCharsets.UTF_8));
	}

	public void setParameter(String key, String value) throws IOException {
		PreferenceStore store = (PreferenceStore)UxJsfPlugin.getDefault().getPreferenceStore();
		store.setValue(key, value);
		store.save();
	}

	/**
	 * Runs the launcher's "run ACTIONS" and gives what it logged. The models are closed after,
	 * so that the next run reads the files again.
	 */
	public String run(int actions) throws Exception {
		PrintStream out = System.out;
		ByteArrayOutputStream log = new ByteArrayOutputStream();
		System.setOut(new PrintStream(log, true));
		try {
			Launcher.main(new String[] {"-data", folder.getPath(), "run", "" + actions});
		} finally {
			System.setOut(out);
			closeModels();
		}
		return log.toString();
	}

	public void closeModels() throws IOException {
		String[] names = {"ux.xml", "code.xml"};
		for (int i = 0; i < names.length; i++) {
			MdaModel model = new UX_to_JSF_DesignTransformer().openModel("", file(names[i]).getPath());
			if (model != null) {
				model.close();
			}
		}
	}

	public static int count(String text, String part) {
		return text.split(java.util.regex.Pattern.quote(part), -1).length - 1;
	}
}
