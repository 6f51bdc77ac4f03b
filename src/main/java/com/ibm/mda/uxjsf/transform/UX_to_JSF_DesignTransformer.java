/*
 * Runs a model-to-code transformation that turns a UX model into JSF design artifacts. transform()
 * reads its parameters from the preference store and opens the UX model. It then finds the owning
 * Eclipse project, the web folder, an optional code model and the site package. Next it walks the
 * site package's classes, writing a JSP for each screen and recording navigation rules and managed
 * beans in a JSF configuration that is saved to a project file. validate() checks the same
 * parameters and leaves the project and site package in fields that transform() reuses when they
 * are already set. Static helpers launch the transformer, copy files, locate plugin files,
 * normalize names and escape quotes and ampersands.
 */
package com.ibm.mda.uxjsf.transform;

import com.ibm.mda.uxjsf.UxJsfPlugin;
import com.ibm.mda.uxjsf.ui.UX_to_JSF_DesignParameters;
import com.ibm.xde.mda.Transformer;
import com.ibm.xde.mda.delegates.MdaClass;
import com.ibm.xde.mda.delegates.MdaModel;
import com.ibm.xde.mda.delegates.MdaPackage;
import com.ibm.xde.mda.util.Log;
import com.ibm.xde.mda.util.MdaOption;
import com.ibm.xde.mda.util.TypeExpression;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.preference.IPreferenceStore;

public class UX_to_JSF_DesignTransformer extends Transformer {
	
	/**
	 * The log is static and replaced by every constructor, so the static writeln and getLog depend
	 * on at least one transformer having been built.
	 */
	private static Log _myLog = null;
	
	private static final String CLIENT_DESCRIPTION = "UX to JSF Design";
	private MdaPackage sitePackage = null;
	private MdaModel codeModel = null;
	private JSFConfiguration config;
	private IProject project = null;
	private IFolder webFolder = null;
	
	public UX_to_JSF_DesignTransformer() {
		super();
		_myLog = createLog(CLIENT_DESCRIPTION);
		setPreferenceStore( UxJsfPlugin.getDefault().getPreferenceStore()  );
	}

	private static Log getLog() {
		return _myLog;
	}
	
	public void transform() throws Exception {
		writeln( "\n\nBeginning " + CLIENT_DESCRIPTION + " Trasnformation.");

		String inputModelFilename = getStringParameter( UX_to_JSF_DesignParameters.P_INPUT_MODEL_FILENAME );
		MdaModel uxModel = openModel( "ux", inputModelFilename );

		// The project may already have been set by validate(); it is derived from the UX model's
		// file location only when it is still unknown.
		if (project == null) {
			setProject(uxModel);
		}
		
		String configFilename = getStringParameter( UX_to_JSF_DesignParameters.P_CONFIG_FILENAME );
		// Both the config file and the web folder are resolved relative to the project root.
		IFile file = project.getFile(configFilename);

		String web = getStringParameter( UX_to_JSF_DesignParameters.P_WEB_FOLDER );
		webFolder = project.getFolder(web);
		
		// The code model is optional: it is opened only for a non-empty parameter, and it is
		// closed and dropped when canRTE reports false, so the configuration is then built with a
		// null code model.
		if (codeModel == null) {
			String codeModelFilename = getStringParameter(UX_to_JSF_DesignParameters.P_CODE_MODEL_FILENAME);	
			if (codeModelFilename != null && codeModelFilename.length() > 0) {
				codeModel = openModel( "code", codeModelFilename );
				if (codeModel != null) {
					if (!codeModel.canRTE()) {
						codeModel.close();
						codeModel = null;
					}
				}
			}
		}
					
		String site = getStringParameter( UX_to_JSF_DesignParameters.P_SITE_PACKAGE );
		TypeExpression pkgExp = new TypeExpression(site);
		// A site package found earlier by validate() is kept rather than looked up again.
		if (sitePackage == null) {
			sitePackage = uxModel.findPackage( pkgExp, MdaOption.NONE );
		}

		// Any failure while building, filling or saving the configuration is reported as a
		// configuration-file problem and rethrown, so the transformation fails.
		try {
			// The configuration is created before the walk because transformModelElements adds
			// rules and beans to this field, and it is saved only after every class has been
			// processed.
			config = new JSFConfiguration(file, sitePackage, codeModel, project);
			transformModelElements( sitePackage );
			config.saveConfiguration(file);
		} catch (Exception e) {
			writeln("Unable to create or access configuration file.");
			throw e;
		}
		
		writeln( "Transformation " + CLIENT_DESCRIPTION + " is completed.");
	}
	
	/**
	 * Only the classes returned for this one package are visited; a class with neither stereotype
	 * is skipped, and for a screen the JSP is written before its navigation rule is added.
	 */
	private void transformModelElements( MdaPackage pkg ) throws Exception {

		MdaClass[] modelElements = pkg.getMdaClasses( MdaOption.NONE );
		for ( int i=0; i < modelElements.length; i+=1) {
			MdaClass mdaCls = modelElements[i];
			
			String name = mdaCls.getName();
		    
			if ( mdaCls.isStereotyped("UX_2a", "screen") ) {
				writeln("Processing screen: " + name);

				Screen screen = new Screen(mdaCls);
				screen.writeJSP(this.webFolder);
				writeln("Adding navigation rules to configuration for screen: " + name);
				config.addNavigationRule(screen);
			} else if (mdaCls.isStereotyped("UX_2a", "content")) {
				writeln("Adding managed bean: " + name);
				config.addManagedBean(mdaCls);
			}
		}
	}
	
	/**
	 * Maps the model file's path to a workspace container; a location outside the workspace yields
	 * no container and leaves project null, which validate() reports.
	 */
	private void setProject(MdaModel model) throws IOException {
		String filename = model.getPath();
    
    	IWorkspaceRoot root = UxJsfPlugin.getWorkspace().getRoot();
    	IPath path = new Path(filename);
    	IContainer container = root.getContainerForLocation(path);
    	this.project = container == null ? null : container.getProject();		
	}
	
	/**
	 * Copies in 1024-byte chunks until read returns -1, then closes both streams.
	 */
	public static void copyFile(File in, File out) throws Exception {
		FileInputStream fis = new FileInputStream(in); 
		FileOutputStream fos = new FileOutputStream(out);
		byte[] buf = new byte[1024];
		int i = 0;
		while((i = fis.read(buf)) != -1) {
			fos.write(buf, 0, i);
		}
		fis.close();
		fos.close();
	}
	
	private File getFilesFolder() {
	 	return getFileInPlugin("files");
	 }
	
	/**
	 * Does nothing unless src is a regular file and the target does not yet exist, so an existing
	 * workspace file is never overwritten.
	 */
	public static void copyFile(File src, IFile target) throws Exception {
		if (src.isFile()) {
	        if (!target.exists()) {
	            FileInputStream fis = new FileInputStream(src);
				target.create( fis, true, null);
	        }
		}
	}
	
	/**
	 * Every check runs even after one fails, so a single call logs all problems; the result is
	 * true only if none failed.
	 */
	public boolean validate() throws IOException {
	   
		writeln( "\n\nValidating transformation parameters.");
		
		boolean valid = true;
		
		String inputModelFilename = getStringParameter( UX_to_JSF_DesignParameters.P_INPUT_MODEL_FILENAME );
		MdaModel uxModel = openModel( "ux", inputModelFilename );
		
		// first make sure the profiles have been applied ...
		String appliedProfiles = uxModel.getAppliedProfilesAsString(",");
		if (appliedProfiles.indexOf("UX_2a") < 0) {
			valid = false;
			writeln("\tThe UX profile (UX_2a) has not been applied to the specified UX model.");
		};
		
		if (appliedProfiles.indexOf("JSF_1a") < 0) {
			valid = false;
			writeln("\tThe JSF profile (JSF_1a) has not been applied to the specified UX model.");	
		}
		
		if (project == null) {
			setProject(uxModel);
		}
		
		if (project == null) {
			valid = false;
			writeln("\tUnable to determine owning project for the UX model.  The model must be owned by a valid Eclipse project.");
		}
		
		String site = getStringParameter( UX_to_JSF_DesignParameters.P_SITE_PACKAGE );
		if (site == null || site.length() == 0) {
			valid = false;
			writeln("\tThe site parameter is required.");
		} else {
			TypeExpression pkgExp = new TypeExpression(site);
			if (sitePackage == null) {
				sitePackage = uxModel.findPackage( pkgExp, MdaOption.NONE );
			}
			if (sitePackage == null) {
				valid = false;
				writeln("\tUnable to find the site: " + site + " in the UX model.");
			}
		}

		String web = getStringParameter( UX_to_JSF_DesignParameters.P_WEB_FOLDER );
		if (web == null || web.length() == 0) {
			valid = false;
			writeln("\tThe web site location parameter is required.");
		} else {
			// Without a project the folder cannot be resolved, so a missing project also makes
			// this check fail.
			if (webFolder == null && project != null) {
				webFolder = project.getFolder(web);
			}
			if (webFolder == null) {
				valid = false;
				writeln("\tUnable to resolve the web directory with the value: " + web);
			}
		}
		
		String codeModelFilename = getStringParameter(UX_to_JSF_DesignParameters.P_CODE_MODEL_FILENAME);
		if (codeModelFilename != null && codeModelFilename.length() > 0) {
			// code model is optional, but must be valid if specified
			MdaModel codeModel = openModel( "code", codeModelFilename );
			if (codeModel != null) {
				
				IPath codeLocation = new Path(codeModelFilename);
				IContainer container = UxJsfPlugin.getWorkspace().getRoot().getContainerForLocation(codeLocation);
				IProject codeProject = container == null ? null : container.getProject();
				
				// The code model's file must lie in the same project as the UX model; a code file
				// outside the workspace gives a null project and fails.
				if (codeProject == null || !codeProject.equals(project)) {
					valid = false;
					writeln("\tUX model and code model must belong to the same project");
				}
				if (!codeModel.canRTE()) {
					valid = false;
					writeln("\tThe model specified as a code model is not a valid XDE code model: " + codeModelFilename);
				}
			} else {
				valid = false;
				writeln("\tUnable to open the specified code model: " + codeModelFilename);
			}
		}

		if (valid) {
			writeln( "Transformation parameters validated.");		
		} else {
			writeln("Transformation parameters invalid transformation aborted.");
		}
		return valid;
	}

	/**
	 * Performs no checks and always reports success.
	 */
	public boolean verify() {
		 writeln( "\n\nVerification has not been completed.");
		return true;
	}
	
	public static void writeln( String message ) {
  	getLog().writeln( message);
 }
 
 public void write( String message ) {
  	getLog().write( message);
 }

	public static void launchTransformation( int actions ) {
		UX_to_JSF_DesignTransformer transformer = new UX_to_JSF_DesignTransformer();
		
		// Unlike the overload below, the result of performAction is discarded here.
		performAction( transformer, CLIENT_DESCRIPTION, isModelWritten(), getLog(), actions );
	}
	
	/**
	 * Runs the transformation using the passed in preference store.
	 */
	public static boolean launchTransformation(IPreferenceStore store, int actions ) {
		UX_to_JSF_DesignTransformer transformer = new UX_to_JSF_DesignTransformer();
		transformer.setPreferenceStore(store);
		
		return performAction( transformer, CLIENT_DESCRIPTION, isModelWritten(), getLog(), actions );
	}	
	
	public static boolean isModelWritten() {
		return true;
	}
	
	public static File getFileInPlugin(String path) {
	try {
		// The path is resolved relative to the plugin's install location and converted to a local
		// file URL; an IOException yields null.
		java.net.URL installURL = UxJsfPlugin.getDefault().getDescriptor().find(new Path(path));
		java.net.URL localURL = Platform.asLocalURL(installURL);
		return new File(localURL.getFile());
	} catch (IOException e) {
  	return null;
	} 
  }
	
	/**
	 * Loads models/<name>.mdx from the plugin's own files through openModelPrivately.
	 */
	private MdaModel openLocalModel( String modelName ) throws Exception {
	
		File file = getFileInPlugin("models/" + modelName + ".mdx");
		String modelPath = file.getAbsolutePath();
		return openModelPrivately( modelName, modelPath );
	}

	/**
	 * The pending action is completed before the model opens, and a write action is started
	 * afterwards because isModelWritten always returns true.
	 */
	public MdaModel openModel(String name, String filename ) throws IOException {
			// completes the pending action before opening, then starts a new one
			Transformer.getRXEApplication().completeAction();
			MdaModel result = super.openModel(name, filename);
			if (isModelWritten()) {
				Transformer.getRXEApplication().startWriteAction(CLIENT_DESCRIPTION);
			} else {
				Transformer.getRXEApplication().startReadAction(CLIENT_DESCRIPTION);
			}
			return result;
	}

	/**
	 * The specified aName must be normalized so that it is acceptable as Java and J2EE node names.
	 * 
	 * Normalizing rules:
	 * The name contains only letters and digits and does not start with a digit.  All other
	 * characters are converted to underscore.
	 *
	 *
	 * @param aName The input name to be normalized
	 */
	 
	 public static String normalizeName( String aName ) {
		
		String name = "";
		int count = aName.length();
		for ( int i=0; i < count; i++ ) {
			char c = aName.charAt( i );
			if ( Character.isLetter( c )) {
				name += c;
			} else if ( Character.isLetterOrDigit( c ) && i > 0) {
				name += c;
			} else {
				// replace everything else with an underscore ...
				name += "_";
			}
		}
		return name;
	}
	
	/**
	 * Encodes quotes and ampersands.
	 *
	 *
	 * @param aQuotedValue A quoted value to encode.
	 */
	 public static String encode ( String aQuotedValue ) {
	 String value = "";
	 	int count = aQuotedValue.length();
  	for (int i=0; i < count; i++) {
				char c = aQuotedValue.charAt( i );
				if (c == '"') {
					value += "&quot;";
				} else if (c == '&') {
					value += "&amp;";
				} else {
					value += c;
				}
			}
			return value;
	 }
}
