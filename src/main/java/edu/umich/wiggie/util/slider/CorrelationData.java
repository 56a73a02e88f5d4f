/*
 * Declares CorrelationData, an empty public class with no fields or methods.
 */
package edu.umich.wiggie.util.slider;

public class CorrelationData {
}
