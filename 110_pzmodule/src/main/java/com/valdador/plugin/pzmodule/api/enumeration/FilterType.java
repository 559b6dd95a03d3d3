package com.valdador.plugin.pzmodule.api.enumeration;

import com.talrarex.database.dbspecific.NativeDatabase;
import com.valdador.plugin.pzmodule.api.info.support.Filter;
import com.valdador.plugin.pzmodule.api.translation.ColumnTranslation;
import com.valdador.plugin.pzmodule.api.util.QueryUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * The Enum FilterType.
 */
public enum FilterType {
  /** The date. */
  DATE("date") {
    @Override
    public String buildQueryPart(Filter filter, ColumnTranslation columnTranslation) {
      // Produces e.g. <column><'value'. The value is quoted, so the database compares it as a
      // literal rather than as a number.
      StringBuilder part = new StringBuilder();
      part.append(columnTranslation.getTranslation(
        filter.getField()));
      part.append(filter.getComparison().getSign());
      part.append("'");
      part.append(QueryUtils.getSafeValue(filter.getValue()));
      part.append("'");
      return part.toString();
    }
  },
  /** The int. */
  INT("int") {
    @Override
    public String buildQueryPart(Filter filter, ColumnTranslation columnTranslation) {
      // The value is written unquoted. It passes through numericValue, so a non-numeric value
      // throws NumberFormatException.
      StringBuilder part = new StringBuilder();
      part.append(columnTranslation.getTranslation(
        filter.getField()));
      part.append(filter.getComparison().getSign());
      part.append(numericValue(filter.getValue()));
      return part.toString();
    }
  },

  /** The float. */
  FLOAT("float") {
    @Override
    public String buildQueryPart(Filter filter, ColumnTranslation columnTranslation) {
      StringBuilder part = new StringBuilder();
      part.append(columnTranslation.getTranslation(
        filter.getField()));
      part.append(filter.getComparison().getSign());
      part.append(numericValue(filter.getValue()));
      return part.toString();
    }
  },

  /** The numeric. */
  NUMERIC("numeric") {
    @Override
    public String buildQueryPart(Filter filter, ColumnTranslation columnTranslation) {
      StringBuilder part = new StringBuilder();
      part.append(columnTranslation.getTranslation(
        filter.getField()));
      part.append(filter.getComparison().getSign());
      part.append(numericValue(filter.getValue()));
      return part.toString();
    }
  },

  /** The string. */
  STRING("string") {
    @Override
    public String buildQueryPart(Filter filter, ColumnTranslation columnTranslation) {
      // Both the column and the pattern get the database-specific case-insensitive wrapper, so
      // matching ignores case on either side.
      StringBuilder part = new StringBuilder();
      part.append(
          NativeDatabase.getImplementation().getCaseInsensitiveComparisonQueryPart(
              columnTranslation.getTranslation(filter.getField())));
      part.append(" like ");
      part.append(
          NativeDatabase.getImplementation().getCaseInsensitiveComparisonQueryPart(buildQueryPartValue(
              filter)));
      return part.toString();
    }

    private String buildQueryPartValue(Filter filter) {
      StringBuilder value = new StringBuilder();
      // The value is wrapped in % on both ends, so it matches anywhere inside the column text,
      // e.g. "ab" matches "xaby".
      value.append("'%");
      value.append(QueryUtils.getSafeValue(filter.getValue()));
      value.append("%'");
      return value.toString();
    }
  };

  private String name;

  /**
   * Instantiates a new filter type.
   *
   * @param name the name
   */
  private FilterType(String name) {
    this.name = name;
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
   * Builds the part of a group of related filters: each filter by its own type, the group held
   * together with OR, so a record meets the group when it meets one of its filters.
   */
  public String buildQueryPart(final List<Filter> filters, final Map<String, String> dateStringInputFormats,
      final ColumnTranslation columnTranslation) {
    List<String> parts = new ArrayList<String>();
    for (Filter filter : filters) {
      parts.add(filter.getType().buildQueryPart(filter, columnTranslation));
    }
    return parts.size() == 1 ? parts.get(0) : "(" + StringUtils.join(parts, " OR ") + ")";
  }

  /**
   * Builds the query part.
   *
   * @param filter the filter
   * @param columnTranslation the column translation
   * @return the string
   */
  public abstract String buildQueryPart(final Filter filter, final ColumnTranslation columnTranslation);

  /**
   * Only text that parses as a decimal ends up in the query. toPlainString drops exponent
   * notation, e.g. " 1E+3 " becomes 1000. A null value becomes "null" and throws
   * NumberFormatException.
   */
  private static String numericValue(Object value) {
    return new BigDecimal(String.valueOf(value).trim()).toPlainString();
  }

  /**
   * Gets the by name.
   *
   * @param name the name
   * @return the by name or default string
   */
  public static FilterType getByName(String name) {
    // Case-sensitive. Null or unknown names fall back to STRING, i.e. a substring match.
    for (FilterType filterType : values()) {
      if (StringUtils.equals(name, filterType.getName())) {
        return filterType;
      }
    }
    // default string
    return STRING;
  }
}
