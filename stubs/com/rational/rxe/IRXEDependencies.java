/* Stand-in for the modelling tool's IRXEDependencies (the tool itself is not available here). */
package com.rational.rxe;

public interface IRXEDependencies {
	int getCount();

	IRXEDependency getDependencyByPosition(int position);
}
