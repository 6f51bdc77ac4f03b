/* Stand-in for the modelling tool's MdaPackage: a package, its classes and the packages below it. */
package com.ibm.xde.mda.delegates;

import com.ibm.xde.mda.util.MdaOption;
import com.ibm.xde.mda.util.TypeExpression;
import com.rational.rxe.IRXEElement;
import com.rational.rxe.RXEElement;

import java.util.ArrayList;

public class MdaPackage extends MdaNamedModelElement {
	public MdaPackage(IRXEElement element) {
		super(element);
	}

	/**
	 * The classes directly in this package.
	 */
	public MdaClass[] getMdaClasses(int option) {
		ArrayList children = element.children("class");
		MdaClass[] classes = new MdaClass[children.size()];
		for (int i = 0; i < classes.length; i++) {
			classes[i] = new MdaClass((IRXEElement)children.get(i));
		}
		return classes;
	}

	/**
	 * The package at the dotted path below this one; empty segments are skipped, so ".Site" is
	 * "Site". With CREATE_IF_MISSING the missing packages are added.
	 */
	public MdaPackage findPackage(TypeExpression path, int option) {
		RXEElement pkg = findPath(path.toString().split("\\."), 0, option);
		return pkg == null ? null : new MdaPackage(pkg);
	}

	/**
	 * The class at the dotted path below this package, its last segment the class name.
	 */
	public MdaClass findClass(TypeExpression path, int option) {
		String[] segments = path.toString().split("\\.");
		RXEElement pkg = findPath(segments, 1, option);
		if (pkg == null) {
			return null;
		}
		String name = segments[segments.length - 1];
		RXEElement cls = pkg.child("class", name, option == MdaOption.CREATE_IF_MISSING);
		return cls == null ? null : new MdaClass(cls);
	}

	private RXEElement findPath(String[] segments, int skippedAtEnd, int option) {
		RXEElement pkg = element;
		for (int i = 0; pkg != null && i < segments.length - skippedAtEnd; i++) {
			if (segments[i].length() > 0) {
				pkg = pkg.child("package", segments[i], option == MdaOption.CREATE_IF_MISSING);
			}
		}
		return pkg;
	}
}
