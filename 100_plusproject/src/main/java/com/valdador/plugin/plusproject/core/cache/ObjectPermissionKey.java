package com.valdador.plugin.plusproject.core.cache;

import java.util.Objects;

/**
 * Key of a cached permission row id: the object (type and id) and the user or team it is for.
 */
class ObjectPermissionKey {

	private final Class<?> type;
	private final Long oid;
	private final Long userId;
	private final Long teamId;

	ObjectPermissionKey(Class<?> type, Long oid, Long userId, Long teamId) {
		this.type = type;
		this.oid = oid;
		this.userId = userId;
		this.teamId = teamId;
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof ObjectPermissionKey)) {
			return false;
		}
		ObjectPermissionKey other = (ObjectPermissionKey) obj;
		return Objects.equals(type, other.type) && Objects.equals(oid, other.oid) && Objects.equals(userId, other.userId)
				&& Objects.equals(teamId, other.teamId);
	}

	@Override
	public int hashCode() {
		return Objects.hash(type, oid, userId, teamId);
	}

}
