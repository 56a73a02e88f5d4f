package edu.umich.wiggie.cytonetworks.structures;

import java.io.Serializable;

/**
 * Holds no state or behaviour.
 */
public class SpreadSheetWriter implements Serializable {

}
