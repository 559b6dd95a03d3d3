package com.valdador.plugin.pzmodule.api.enumeration;

import org.apache.commons.lang3.StringUtils;

/**
 * Field Column alignment type in list.
 * 
 */
public enum ColumnAlignment {
  /**
   * Aligns the text in the middle of the column.
   */
  CENTER("center"),
  /** Aligns the text to the right edge of column. */
  RIGHT("right"),
  /** Aligns the text to the left edge of column. */
  LEFT("left");

  private String name;

  /**
   * Instantiates a new column alignment.
   *
   * @param name the name
   */
  private ColumnAlignment(String name) {
    // Names are stored lowercase and are matched exactly by getByName.
    this.name = name;
  }

  /**
   * @return the name
   */
  public String getName() {
    return name;
  }

  /**
   * Gets the column alignment by name.
   *
   * @param name the name
   * @return the by name or default CENTER
   */
  public static ColumnAlignment getByName(String name) {
    // Matching is case-sensitive and null-safe. A null, unknown or differently cased name such as
    // "Right" falls through to CENTER.
    for (ColumnAlignment columnAlignment : values()) {
      if (StringUtils.equals(name, columnAlignment.getName())) {
        return columnAlignment;
      }
    }
    return CENTER;
  }

}
