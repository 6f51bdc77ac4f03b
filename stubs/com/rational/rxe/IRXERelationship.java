/* Stand-in for the modelling tool's IRXERelationship (the tool itself is not available here). */
package com.rational.rxe;

public interface IRXERelationship extends IRXEElement {
}
