/*
 * Base class for Hibernate user types that store an enum in one VARCHAR column. A subclass passes
 * the enum class and two functions, one to turn a constant into text and one to turn text back
 * into a constant. nullSafeSet writes toName's text or SQL NULL, and nullSafeGet reads the text
 * and passes it to fromName. Because enum constants are immutable singletons, the copy, cache and
 * merge hooks just hand the same object back.
 */
package com.valdador.plugin.efaktura.model;

import java.io.Serializable;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Objects;
import java.util.function.Function;

import org.hibernate.engine.spi.SharedSessionContractImplementor;
import org.hibernate.usertype.UserType;

/**
 * Stores an enum column as the text the enum names itself by; the text is read back through the
 * enum's own lookup. A null column stays null.
 */
public abstract class EnumUserType<E extends Enum<E>> implements UserType {

	private final Class<E> type;
	private final Function<E, String> toName;
	private final Function<String, E> fromName;

	protected EnumUserType(Class<E> type, Function<E, String> toName, Function<String, E> fromName) {
		this.type = type;
		this.toName = toName;
		this.fromName = fromName;
	}

	@Override
	public int[] sqlTypes() {
		// Exactly one column, so names[0] in nullSafeGet is the only one read.
		return new int[] { Types.VARCHAR };
	}

	@Override
	public Class<E> returnedClass() {
		return type;
	}

	@Override
	public boolean equals(Object x, Object y) {
		return Objects.equals(x, y);
	}

	@Override
	public int hashCode(Object x) {
		return Objects.hashCode(x);
	}

	@Override
	public Object nullSafeGet(ResultSet rs, String[] names, SharedSessionContractImplementor session, Object owner) throws SQLException {
		String name = rs.getString(names[0]);
		// A null column returns null without calling fromName; what happens with unknown text
		// depends on fromName.
		return name == null ? null : fromName.apply(name);
	}

	@Override
	public void nullSafeSet(PreparedStatement st, Object value, int index, SharedSessionContractImplementor session) throws SQLException {
		if (value == null) {
			st.setNull(index, Types.VARCHAR);
		} else {
			// type.cast throws ClassCastException when the value is not of this enum type, before
			// any text is written.
			st.setString(index, toName.apply(type.cast(value)));
		}
	}

	@Override
	public Object deepCopy(Object value) {
		// Safe to share since constants never change, and isMutable false lets Hibernate skip
		// copying snapshots for dirty checks.
		return value;
	}

	@Override
	public boolean isMutable() {
		return false;
	}

	@Override
	public Serializable disassemble(Object value) {
		// Enums are Serializable, so the cached form is the constant itself and assemble returns
		// it as is.
		return (Serializable) value;
	}

	@Override
	public Object assemble(Serializable cached, Object owner) {
		return cached;
	}

	@Override
	public Object replace(Object original, Object target, Object owner) {
		// On merge the detached constant is used directly, since there is no state to copy into
		// the target.
		return original;
	}
}
