/*
 * Declares reading every stored ignored-lawsuit entity.
 */
package com.valdador.plugin.pluscourtsconnector.db.service;

import com.valdador.plugin.pluscourtsconnector.db.entity.IgnoredLawsuitEntity;

import java.util.List;

public interface IgnoredLawsuitService {

    List<IgnoredLawsuitEntity> getAll();
}
