/*
 * Runs the transformation end to end through TestWorkspace.run and checks the log and the files
 * left in project shop: faces-config.xml, JSP pages, and the code and UX models. As the logs show,
 * action 1 validates, 2 transforms, 4 verifies, and 7 does all three. setUp gives each test a
 * fresh temporary workspace. Several tests edit the model or the outputs and run again, checking
 * that a rerun updates elements in place instead of adding copies.
 */
package com.ibm.mda.uxjsf.transform;

import static com.ibm.mda.uxjsf.TestWorkspace.count;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ibm.mda.uxjsf.TestWorkspace;
import com.ibm.mda.uxjsf.UxJsfPlugin;
import com.ibm.mda.uxjsf.ui.UX_to_JSF_DesignParameters;

import org.junit.Before;
import org.junit.Test;

/**
 * The transformation's jobs, run as the launcher's "run ACTIONS" with the stored parameters.
 */
public class TransformationTest {
	/**
	 * Same path as the P_CONFIG_FILENAME that TestWorkspace stores, so reads here find what the
	 * run wrote.
	 */
	private static final String CONFIG = "WebContent/WEB-INF/faces-config.xml";

	private TestWorkspace workspace;

	@Before
	public void setUp() throws Exception {
		workspace = new TestWorkspace();
	}

	@Test
	public void runValidatesTransformsAndVerifiesWithTheStoredParameters() throws Exception {
		String log = workspace.run(7);
		int validated = log.indexOf("Transformation parameters validated.");
		int transformed = log.indexOf("Transformation UX to JSF Design is completed.");
		// Checks the three messages by their order in the log; the log is the failure message so
		// it shows on failure.
		assertTrue(log, validated >= 0 && transformed > validated && log.indexOf("Verification has not been completed.") > transformed);
		assertTrue(workspace.file(CONFIG).exists());
	}

	@Test
	public void validateLogsEachProblemAndStopsTheRun() throws Exception {
		workspace.setParameter(UX_to_JSF_DesignParameters.P_SITE_PACKAGE, "");
		String log = workspace.run(7);
		assertTrue(log, log.contains("\tThe site parameter is required.\nTransformation parameters invalid transformation aborted."));
		// With validation failed, neither verify nor transform runs: no Verification text and no
		// WebContent folder.
		assertFalse(log.contains("Verification"));
		assertFalse(workspace.file("WebContent").exists());

		workspace.setParameter(UX_to_JSF_DesignParameters.P_SITE_PACKAGE, "Nowhere");
		workspace.setParameter(UX_to_JSF_DesignParameters.P_WEB_FOLDER, "");
		// Drops JSF_1a from the model's profile list; the next run shows that validation reports
		// every problem in one run rather than stopping at the first.
		workspace.replace("ux.xml", "UX_2a,JSF_1a", "UX_2a");
		log = workspace.run(1);
		assertTrue(log, log.contains("\tThe JSF profile (JSF_1a) has not been applied to the specified UX model."));
		assertFalse(log.contains("(UX_2a) has not been applied"));
		assertTrue(log.contains("\tUnable to find the site: Nowhere in the UX model."));
		assertTrue(log.contains("\tThe web site location parameter is required."));

		// Matches the quoted value "UX_2a" left by the earlier replace, restoring both profiles.
		workspace.replace("ux.xml", "\"UX_2a\"", "\"UX_2a,JSF_1a\"");
		workspace.setParameter(UX_to_JSF_DesignParameters.P_SITE_PACKAGE, "Site");
		workspace.setParameter(UX_to_JSF_DesignParameters.P_WEB_FOLDER, "WebContent");
		// Same code model, copied into project other; validation rejects models from different
		// projects.
		String other = workspace.copy("shop/code.xml", "other").getPath();
		workspace.setParameter(UX_to_JSF_DesignParameters.P_CODE_MODEL_FILENAME, other);
		log = workspace.run(1);
		assertTrue(log, log.contains("\tUX model and code model must belong to the same project\nTransformation parameters invalid"));

		// ux.xml opens but is not a code model, while none.xml below does not exist and cannot be
		// opened.
		workspace.setParameter(UX_to_JSF_DesignParameters.P_CODE_MODEL_FILENAME, workspace.file("ux.xml").getPath());
		log = workspace.run(1);
		assertTrue(log, log.contains("\tThe model specified as a code model is not a valid XDE code model: "));
		workspace.setParameter(UX_to_JSF_DesignParameters.P_CODE_MODEL_FILENAME, workspace.file("none.xml").getPath());
		log = workspace.run(1);
		assertTrue(log, log.contains("\tUnable to open the specified code model: "));
	}

	@Test
	public void transformWritesAJspPerScreenOfTheSite() throws Exception {
		workspace.run(2);
		String login = workspace.read("WebContent/Login.jsp");
		String form = login.substring(login.indexOf("<h:form id=\"form\">"), login.indexOf("</h:form>"));
		assertTrue(login, form.contains("<h:inputText id=\"user_name\" value=\"guest\" size=\"20\"/>"));
		assertTrue(form.contains("<h:inputSecret id=\"password\" maxlength=\"8\"/>"));
		assertTrue(form.contains("<h:outputText id=\"greeting\" value=\"Welcome\"/>"));
		assertTrue(workspace.file("WebContent/home/index.jsp").exists());
		assertFalse(workspace.file("WebContent/my_account").exists());

		// Fields appear in the order greeting, user_name, password.
		assertTrue(form.indexOf("greeting") < form.indexOf("user_name") && form.indexOf("user_name") < form.indexOf("password"));

		// The text appended after </f:view> must survive the rerun. The changed size and default
		// must replace the existing tags in place, leaving one user_name. The escaped default in
		// ux.xml must come out in the page in its escaped form, not escaped a second time.
		workspace.replace("WebContent/Login.jsp", "</f:view>", "</f:view>\n<p>kept \u00e9</p>");
		workspace.replace("ux.xml", "value=\"20\"", "value=\"30\"");
		workspace.replace("ux.xml", "default=\"Welcome\"", "default=\"Tom &amp; &quot;Jerry&quot;\"");
		workspace.run(2);
		login = workspace.read("WebContent/Login.jsp");
		assertTrue(login, login.contains("<h:inputText id=\"user_name\" value=\"guest\" size=\"30\"/>"));
		assertTrue(login.contains("<h:outputText id=\"greeting\" value=\"Tom &amp; &quot;Jerry&quot;\"/>"));
		assertEquals(1, count(login, "id=\"user_name\""));
		assertTrue(login.endsWith("</f:view>\n<p>kept \u00e9</p>\n"));
	}

	@Test
	public void transformWritesANavigationRulePerScreen() throws Exception {
		workspace.run(2);
		String config = workspace.read(CONFIG);
		assertEquals(config, 2, count(config, "<navigation-rule "));
		assertTrue(config.contains("<from-view-id>/Login.jsp</from-view-id>\n"
				+ "        <navigation-case id=\"e4\">\n"
				+ "            <from-outcome>success</from-outcome>\n"
				+ "            <to-view-id>/home/index.jsp</to-view-id>"));
		assertTrue(config.contains("<from-outcome>orders</from-outcome>\n"
				+ "            <to-view-id>/my_account/Order_List.jsp</to-view-id>"));

		// Renaming the outcome must update case e4 in place: still one e4 and two rules, and
		// "success" is gone from the file.
		workspace.replace("ux.xml", "role=\"success\"", "role=\"done\"");
		workspace.run(2);
		config = workspace.read(CONFIG);
		assertEquals(2, count(config, "<navigation-rule "));
		assertEquals(1, count(config, "<navigation-case id=\"e4\">"));
		assertTrue(config.contains("<from-outcome>done</from-outcome>"));
		assertFalse(config.contains("success"));

		// An emptied outcome and target view are both filled in again by the next run.
		workspace.replace(CONFIG, "<from-outcome>done</from-outcome>", "<from-outcome/>");
		workspace.replace(CONFIG, "<to-view-id>/home/index.jsp</to-view-id>", "<to-view-id></to-view-id>");
		workspace.run(2);
		assertTrue(workspace.read(CONFIG).contains("<from-outcome>done</from-outcome>\n"
				+ "            <to-view-id>/home/index.jsp</to-view-id>"));
	}

	@Test
	public void transformWritesAManagedBeanPerContentClass() throws Exception {
		// With no code model, the bean class element stays empty and the int property without a
		// default gets <null-value/>.
		workspace.setParameter(UX_to_JSF_DesignParameters.P_CODE_MODEL_FILENAME, "");
		workspace.run(2);
		String config = workspace.read(CONFIG);
		assertTrue(config, config.contains("<managed-bean id=\"b1\">\n"
				+ "        <description>Session data</description>\n"
				+ "        <managed-bean-name>Shop Data</managed-bean-name>\n"
				+ "        <managed-bean-class/>\n"
				+ "        <managed-bean-scope>session</managed-bean-scope>\n"
				+ "        <managed-property id=\"a3\">"));
		assertTrue(config.contains("<property-name>customer</property-name>\n"
				+ "            <property-class>String</property-class>\n"
				+ "            <value>guest</value>"));
		assertTrue(config.contains("<property-class>int</property-class>\n            <null-value/>"));

		// Adding a default and changing the scope changes the bean in place: still one bean and
		// two properties, with the null value replaced by 0.
		workspace.replace("ux.xml", "type=\"int\"", "type=\"int\" default=\"0\"");
		workspace.replace("ux.xml", "value=\"session\"", "value=\"request\"");
		workspace.run(2);
		config = workspace.read(CONFIG);
		assertEquals(1, count(config, "<managed-bean "));
		assertEquals(2, count(config, "<managed-property "));
		assertTrue(config.contains("<property-class>int</property-class>\n            <value>0</value>"));
		assertTrue(config.contains("<managed-bean-scope>request</managed-bean-scope>"));
		assertFalse(config.contains("<null-value/>"));
	}

	@Test
	public void transformWritesTheBeanClassIntoTheCodeModel() throws Exception {
		workspace.run(3);
		String code = workspace.read("code.xml");
		String ux = workspace.read("ux.xml");
		String config = workspace.read(CONFIG);
		assertTrue(config, config.contains("<managed-bean-class>com.shop.Shop_Data</managed-bean-class>"));
		// The bean Shop Data becomes class Shop_Data in nested packages com and shop, matching the
		// class name written to faces-config.
		assertTrue(code, code.matches(".*<package [^>]*name=\"com\"><package [^>]*name=\"shop\"><class [^>]*name=\"Shop_Data\">.*"));
		assertTrue(code.matches(".*<attribute [^>]*name=\"customer\" type=\"String\"/>.*"));
		assertTrue(code.contains("signature=\"getCustomer():String\""));
		assertTrue(code.contains("signature=\"setCustomer(String):void\""));
		assertTrue(code.contains("signature=\"getCount():int\""));
		assertTrue(code.contains("signature=\"setCount(int):void\""));
		assertTrue(ux, ux.matches("(?s).*<dependency client=\"b1\" [^>]*stereotypes=\"JSF_1a::implementation\".*"));

		// A second run must leave all three files byte for byte the same, so nothing is created
		// twice.
		workspace.run(3);
		assertEquals(code, workspace.read("code.xml"));
		assertEquals(ux, workspace.read("ux.xml"));
		assertEquals(config, workspace.read(CONFIG));
	}

	@Test
	public void verifyReportsSuccess() throws Exception {
		assertTrue(UX_to_JSF_DesignTransformer.launchTransformation(UxJsfPlugin.getDefault().getPreferenceStore(), 4));
		assertEquals("\n\nVerification has not been completed.\n", workspace.run(4));
	}
}
