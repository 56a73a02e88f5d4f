package edu.umich.wiggie.cytonetworks.structures;

import java.io.Serializable;

/**
 * Carries no state.
 */
public class BinnerGroup implements Serializable  {

}
