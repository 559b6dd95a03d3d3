/*
 * Declares an item service whose permission service Spring fills in by autowiring.
 */
package com.valdador.plugin.plusproject.core.item;

import com.valdador.plugin.plusproject.core.security.PermissionService;

import org.springframework.beans.factory.annotation.Autowired;

public class ItemService {
  /**
   * Injected after construction, so it is still null inside any constructor.
   */
  @Autowired private PermissionService permissionService;
}
