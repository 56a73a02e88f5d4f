package edu.umich.wiggie.cytonetworks.util;

/**
 * Two values held together.
 */
public class Pair {

  /**
   * The class holds no fields, so an instance carries no values.
   */
  public Pair() {
  }
}
