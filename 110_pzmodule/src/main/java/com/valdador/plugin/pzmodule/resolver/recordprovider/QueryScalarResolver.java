/*
 * Contract mapping a configured column to the Hibernate basic type used as its query scalar.
 */
package com.valdador.plugin.pzmodule.resolver.recordprovider;

import com.valdador.plugin.pzmodule.api.dto.configuration.ColumnDto;

import org.hibernate.type.AbstractStandardBasicType;

public interface QueryScalarResolver {

	AbstractStandardBasicType<?> resolve(ColumnDto column);

}
