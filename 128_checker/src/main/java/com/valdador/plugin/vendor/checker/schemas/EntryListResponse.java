/*
 * Lombok bean wrapping one EntryList in its result field, with builder, constructors, accessors
 * and toString.
 */
package com.valdador.plugin.vendor.checker.schemas;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

@Builder
@AllArgsConstructor
@NoArgsConstructor
@Getter
@Setter
@ToString
public class EntryListResponse {
	EntryList result;
}
