/*
 * Single-method callback interface, valuesChanged, which receives a MinMaxValueModel.
 */
package edu.umich.wiggie.util.slider;

public interface MinMaxChangeListener {

	    void valuesChanged(MinMaxValueModel m);
	
}
