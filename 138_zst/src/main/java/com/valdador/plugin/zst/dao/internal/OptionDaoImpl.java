package com.valdador.plugin.zst.dao.internal;

import com.valdador.plugin.zst.dao.internal.BaseDaoImpl;
import com.valdador.plugin.zst.dao.OptionDao;
import com.valdador.plugin.zst.model.Option;

import org.springframework.stereotype.Repository;

/**
 * Spring repository for Option entities; all data access is inherited from BaseDaoImpl.
 */
@Repository
public class OptionDaoImpl extends BaseDaoImpl<Option, Long> implements OptionDao {
}
