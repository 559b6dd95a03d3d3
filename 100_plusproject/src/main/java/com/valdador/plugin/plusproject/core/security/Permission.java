/*
 * Enumerates the permission levels an ObjectPermission stores and binds each to its getter,
 * setter, entity field name and column name, so callers loop over permissions instead of naming
 * fields. set goes through the ObjectPermission setters and so carries their cascades, and
 * hasPermission is true for a positive stored level. The static helpers build maps with an entry
 * for every constant, and supportType limits EXECUTE to tasks.
 */
package com.valdador.plugin.plusproject.core.security;

import com.valdador.plugin.plusproject.core.task.Task;

import java.util.HashMap;
import java.util.Map;

public enum Permission {
	/**
	 * Setting 0 or 1 here also resets administration, edit, comment, the document levels and
	 * execute through ObjectPermission.setRead.
	 */
	READ {

		@Override
		public void set(ObjectPermission perm, int value) {
			perm.setRead(value);
		}

		@Override
		public Boolean hasPermission(ObjectPermission perm) {
			return perm.getRead() > 0;
		}

		@Override
		public String getFieldName() {
			return "read";
		}

		// Column names must match the @Column names on ObjectPermission, because
		// getPermissionByColumnName resolves them; field names likewise match its Java fields.
		@Override
		public String getColumnName() {
			return "perm_read";
		}

		@Override
		public int get(ObjectPermission perm) {
			return perm.getRead();
		}

	},

	/**
	 * Its setter triggers no other level and a read reset leaves it alone; an execute grant does
	 * set it.
	 */
	CREATE {
		@Override
		public void set(ObjectPermission perm, int value) {
			perm.setCreate(value);
		}

		@Override
		public Boolean hasPermission(ObjectPermission perm) {
			return perm.getCreate() > 0;
		}

		@Override
		public String getFieldName() {
			return "create";
		}

		@Override
		public String getColumnName() {
			return "perm_create";
		}

		@Override
		public int get(ObjectPermission perm) {
			return perm.getCreate();
		}

	},
	EDIT {
		@Override
		public void set(ObjectPermission perm, int value) {
			perm.setEdit(value);
		}

		@Override
		public Boolean hasPermission(ObjectPermission perm) {
			return perm.getEdit() > 0;
		}

		@Override
		public String getFieldName() {
			return "edit";
		}

		@Override
		public String getColumnName() {
			return "perm_edit";
		}

		@Override
		public int get(ObjectPermission perm) {
			return perm.getEdit();
		}

	},
	ADMINISTRATION {
		@Override
		public void set(ObjectPermission perm, int value) {
			perm.setAdministration(value);
		}

		@Override
		public Boolean hasPermission(ObjectPermission perm) {
			return perm.getAdministration() > 0;
		}

		@Override
		public String getFieldName() {
			return "administration";
		}

		@Override
		public String getColumnName() {
			return "perm_administration";
		}

		@Override
		public int get(ObjectPermission perm) {
			return perm.getAdministration();
		}
	},
	COMMENT {
		@Override
		public void set(ObjectPermission perm, int value) {
			perm.setComment(value);
		}

		@Override
		public Boolean hasPermission(ObjectPermission perm) {
			return perm.getComment() > 0;
		}

		@Override
		public String getFieldName() {
			return "comment";
		}

		@Override
		public String getColumnName() {
			return "perm_comment";
		}

		@Override
		public int get(ObjectPermission perm) {
			return perm.getComment();
		}

	},
	DOCUMENT_ADD {
		@Override
		public void set(ObjectPermission perm, int value) {
			perm.setDocumentAdd(value);
		}

		@Override
		public Boolean hasPermission(ObjectPermission perm) {
			return perm.getDocumentAdd() > 0;
		}

		@Override
		public String getFieldName() {
			return "documentAdd";
		}

		@Override
		public String getColumnName() {
			return "perm_document_add";
		}

		@Override
		public int get(ObjectPermission perm) {
			return perm.getDocumentAdd();
		}

	},
	DOCUMENT_REMOVE {
		@Override
		public void set(ObjectPermission perm, int value) {
			perm.setDocumentRemove(value);
		}

		@Override
		public Boolean hasPermission(ObjectPermission perm) {
			return perm.getDocumentRemove() > 0;
		}

		@Override
		public String getFieldName() {
			return "documentRemove";
		}

		@Override
		public String getColumnName() {
			return "perm_document_remove";
		}

		@Override
		public int get(ObjectPermission perm) {
			return perm.getDocumentRemove();
		}

	},
	/**
	 * Any value other than 0 or 1 given here is also applied to read, while 0 or 1 is copied to
	 * document add and remove.
	 */
	DOCUMENT_READ {
		@Override
		public void set(ObjectPermission perm, int value) {
			perm.setDocumentRead(value);
		}

		@Override
		public Boolean hasPermission(ObjectPermission perm) {
			return perm.getDocumentRead() > 0;
		}

		@Override
		public String getFieldName() {
			return "documentRead";
		}

		@Override
		public String getColumnName() {
			return "perm_document_read";
		}

		@Override
		public int get(ObjectPermission perm) {
			return perm.getDocumentRead();
		}

	},
	/**
	 * Granting here also grants read, document add, document read and create.
	 */
	EXECUTE {
		@Override
		public void set(ObjectPermission perm, int value) {
			perm.setExecute(value);
		}

		@Override
		public Boolean hasPermission(ObjectPermission perm) {
			return perm.getExecute() > 0;
		}

		@Override
		public String getFieldName() {
			return "execute";
		}

		@Override
		public String getColumnName() {
			return "perm_execute";
		}

		@Override
		public int get(ObjectPermission perm) {
			return perm.getExecute();
		}

	};

	/**
	 * Exact, case-sensitive match; an unknown or null name throws IllegalArgumentException.
	 */
	public static Permission getPermissionByColumnName(String columnName) {
		for (Permission perm : Permission.values()) {
			if (perm.getColumnName().equals(columnName)) {
				return perm;
			}
		}
		throw new IllegalArgumentException("Invalid columnName: [" + columnName + "]");
	}

	public abstract void set(ObjectPermission perm, int value);

	public abstract int get(ObjectPermission perm);

	public abstract String getFieldName();

	public abstract Boolean hasPermission(ObjectPermission perm);

	public abstract String getColumnName();

	public static Map<Permission, Boolean> emptyPermissionMap() {
		Map<Permission, Boolean> map = new HashMap<>();
		for (Permission p : Permission.values()) {
			map.put(p, false);
		}
		return map;
	}

	public static Map<Permission, Integer> emptyIntPermissionMap() {
		Map<Permission, Integer> map = new HashMap<>();
		for (Permission p : Permission.values()) {
			map.put(p, 0);
		}
		return map;
	}

	/**
	 * Starts from emptyPermissionMap, so every other constant stays false.
	 */
	public static Map<Permission, Boolean> singlePermissionMap(Permission perm) {
		Map<Permission, Boolean> map = emptyPermissionMap();
		map.put(perm, true);
		return map;
	}

    /**
     * EXECUTE is supported only when type is exactly Task.class; every other permission is
     * supported for any type, null included.
     */
    public boolean supportType(Class<?> type) {
        if (type != Task.class) {
            if (this == EXECUTE) {
                return false;
            }
        }
        return true;
    }
}
