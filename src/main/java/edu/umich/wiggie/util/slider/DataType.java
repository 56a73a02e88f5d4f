/*
 * Enumerates three data kinds: CORRELATION, SIGNIFICANCE, and OTHER.
 */
package edu.umich.wiggie.util.slider;

public enum DataType {
   CORRELATION, SIGNIFICANCE, OTHER;
}
