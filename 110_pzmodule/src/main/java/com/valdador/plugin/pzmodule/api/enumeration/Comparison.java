package com.valdador.plugin.pzmodule.api.enumeration;

import org.apache.commons.lang3.StringUtils;

/**
 * The Enum Comparison.
 */
public enum Comparison {
  /** The eq, equal. */
  EQUAL("eq", "="),
  /** The lt, less than. */
  LESS_THAN("lt", "<"),
  /** The gt, greater than. */
  GREATER_THAN("gt", ">");

  /**
   * Short code as it is given to getByName, e.g. "lt".
   */
  private String name;
  /**
   * Operator pasted straight into SQL by FilterType, with no spaces around it.
   */
  private String sign;

  /**
   * Instantiates a new comparison.
   *
   * @param name the name
   * @param sign the sign
   */
  private Comparison(String name, String sign) {
    this.name = name;
    this.sign = sign;
  }

  /**
   * Gets the name.
   *
   * @return the name
   */
  public String getName() {
    return name;
  }

  /**
   * Gets the sign.
   *
   * @return the sign
   */
  public String getSign() {
    return sign;
  }

  /**
   * Gets the by name.
   *
   * @param name the name
   * @return the by name
   */
  public static Comparison getByName(String name) {
    // A blank name is answered with EQUAL before the loop, the same result an unmatched name gets
    // below.
    if (StringUtils.isBlank(name)) {
      return EQUAL;
    }
    for (Comparison comparison : values()) {
      if (StringUtils.equals(name, comparison.getName())) {
        return comparison;
      }
    }
    // default equal
    return EQUAL;
  }

}
