/*
 * Jackson type-id resolver that picks the concrete filter class from a boolean id. On output, it
 * reads the value's "group" field reflectively and writes "true" or "false". On input, typeFromId
 * maps the id back to a class, specialised from the base type that Jackson supplies through init.
 * init must therefore run before typeFromId or idFromBaseType are used.
 */
package com.valdador.plugin.plusproject.core.json;

import com.fasterxml.jackson.annotation.JsonTypeInfo;
import com.fasterxml.jackson.databind.DatabindContext;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.jsontype.impl.TypeIdResolverBase;
import com.fasterxml.jackson.databind.type.TypeFactory;
import com.valdador.plugin.plusproject.core.search.sql.GroupSQLFilter;
import com.valdador.plugin.plusproject.core.search.sql.SimpleSQLFilter;

import java.lang.reflect.Field;

/**
 * Resolve classes which inherit from {@link AbstractSQLFilter}
 *
 */
public class FilterTypeResolver extends TypeIdResolverBase {
	
	private JavaType baseType;

	@Override
	public JsonTypeInfo.Id getMechanism() {
		return JsonTypeInfo.Id.CUSTOM;
	}
	
	@Override
	public String idFromBaseType() {
		return idFromValueAndType(null, baseType.getRawClass());
	}

	@Override
	public String idFromValue(Object obj) {
		return idFromValueAndType(obj, obj.getClass());
	}

	@Override
	public String idFromValueAndType(Object obj, Class<?> clazz) {
		try {
			// getDeclaredField searches only the given class, not its superclasses. A missing
			// field or failed read is rethrown as a RuntimeException.
			Field field = clazz.getDeclaredField("group");
			field.setAccessible(true);
			Boolean group = (Boolean) field.get(obj);
			if ( group==false ) return "false";
			else return "true";
		}
		catch(Exception e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public void init(JavaType baseType) {
		this.baseType = baseType;
	}
	
	@Override
	public JavaType typeFromId(DatabindContext context, String group) {
		Class<?> clazz = null;
		// The comparison ignores case, so "TRUE" gives GroupSQLFilter. Any other id, such as
		// "false" or "yes", gives SimpleSQLFilter.
		if ( group.equalsIgnoreCase("true") ) clazz = GroupSQLFilter.class;
		else clazz = SimpleSQLFilter.class;
		return TypeFactory.defaultInstance().constructSpecializedType(baseType, clazz);
	}
	
}
