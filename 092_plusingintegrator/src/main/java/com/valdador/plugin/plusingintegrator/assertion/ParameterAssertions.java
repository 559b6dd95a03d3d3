/*
 * Static check that all given arrays, of any element type, share the length of the first one,
 * throwing IllegalArgumentException at the first mismatch.
 */
package com.valdador.plugin.plusingintegrator.assertion;

import java.lang.reflect.Array;
import java.util.stream.IntStream;

public class ParameterAssertions {

  public static void assertEqualArrayLength(Object... arrays) {
    // Zero or one argument leaves nothing to compare.
    if (arrays.length <= 1)
      return;

    final int firstLength = Array.getLength(arrays[0]);
    IntStream.range(1, arrays.length).forEach((i -> {
      if (Array.getLength(arrays[i]) != firstLength) {
        throw new IllegalArgumentException("Array parameters don't have the same length");
      }
    }));
  }

  private ParameterAssertions() {
    // prevent instantiating
  }

}
