/*
 * Repository contract for ObjectPermission rows: the editable base operations plus a grouped
 * per-user summary for one object and two single-row lookups, by PermissionDef or by team and
 * task.
 */
package com.valdador.plugin.plusproject.core.security;

import com.valdador.plugin.plusproject.core.support.EditableRepo;
import com.valdador.plugin.plusproject.core.task.Task;
import com.valdador.plugin.plusproject.core.user.Team;

public interface ObjectPermissionRepo extends EditableRepo<ObjectPermission> {

	ObjectPermission getSummaryPermissionsForUser(Class<?> type, Long oid, Long userId);

	ObjectPermission getObjectPermission(PermissionDef def);

	ObjectPermission getObjectPermission(Team team, Task task);

}
