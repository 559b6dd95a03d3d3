package com.valdador.plugin.zst.dao.internal;

import com.valdador.plugin.zst.dao.internal.BaseDaoImpl;
import com.valdador.plugin.zst.dao.ControlDao;
import com.valdador.plugin.zst.model.Control;

import org.springframework.stereotype.Repository;

/**
 * Spring repository for Control entities; all data access is inherited from BaseDaoImpl.
 */
@Repository
public class ControlDaoImpl extends BaseDaoImpl<Control, Long> implements ControlDao {
}
