/* Stand-in for the modelling tool's IRXEClass (the tool itself is not available here). */
package com.rational.rxe;

public interface IRXEClass extends IRXEElement {
}
