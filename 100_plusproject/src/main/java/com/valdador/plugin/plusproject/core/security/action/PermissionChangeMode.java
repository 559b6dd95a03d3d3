/*
 * Applies a PermissionValue to an ObjectPermission in one of three ways. ADD and SET both call set
 * on the given permission with the value's number. REMOVE ignores the given permission and scans
 * every Permission, calling set with the negated value wherever that permission's current bits
 * overlap the value.
 */
package com.valdador.plugin.plusproject.core.security.action;

import com.valdador.plugin.plusproject.core.security.ObjectPermission;
import com.valdador.plugin.plusproject.core.security.Permission;
import com.valdador.plugin.plusproject.core.security.PermissionValue;

/**
 * Method of changing permission
 *
 */
public enum PermissionChangeMode {
	
	ADD {
		@Override
		public void change(ObjectPermission perm, PermissionValue value, Permission permission) {
			permission.set(perm, value.getValue());
		}
		
	},
	REMOVE {
		@Override
		public void change(ObjectPermission perm, PermissionValue value, Permission permission) {
			for (Permission p : Permission.values()) {
				// A bitwise AND is non-zero only when p already holds at least one bit of value on
				// this object permission.
				if ((p.get(perm) & value.getValue()) != 0) {
					p.set(perm, -value.getValue());
				}
			}
		}
		
	},
	SET {
		@Override
		public void change(ObjectPermission perm, PermissionValue value, Permission permission) {
			permission.set(perm, value.getValue());
		}
	};

	public abstract void change(ObjectPermission perm, PermissionValue value, Permission permission);
}
