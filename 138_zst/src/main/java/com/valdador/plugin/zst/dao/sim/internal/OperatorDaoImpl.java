/*
 * Spring repository bean for Operator records keyed by Long; it adds nothing to what BaseDaoImpl
 * supplies.
 */
package com.valdador.plugin.zst.dao.sim.internal;

import com.valdador.plugin.zst.dao.internal.BaseDaoImpl;
import com.valdador.plugin.zst.dao.sim.OperatorDao;
import com.valdador.plugin.zst.model.sim.Operator;

import org.springframework.stereotype.Repository;

@Repository
public class OperatorDaoImpl extends BaseDaoImpl<Operator,Long> implements OperatorDao {

}
