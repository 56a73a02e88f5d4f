package edu.umich.wiggie.util.slider;

/**
 * Model holding a min and a max value; passed to a MinMaxChangeListener when they change.
 */
public interface MinMaxValueModel {
}
