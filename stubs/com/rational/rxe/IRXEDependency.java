/* Stand-in for the modelling tool's IRXEDependency (the tool itself is not available here). */
package com.rational.rxe;

public interface IRXEDependency extends IRXERelationship {
}
