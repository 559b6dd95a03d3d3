/*
 * Fetches Java code records by the qualifiedName property inside a transaction. One name uses the
 * inherited single-property lookup, and a list of names uses an IN criterion.
 */
package com.valdador.plugin.pwe.dao.javacode;

import com.valdador.plugin.pwe.model.javacode.JavaCode;
import com.valdador.pwfl.support.HibernateEditableDao;

import java.util.List;

import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Restrictions;
import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Transactional;

@Repository
public class JavaCodeDaoImpl extends HibernateEditableDao<JavaCode, Long> implements JavaCodeDao {

    @Override
    @Transactional
    public JavaCode getByQualifiedName(String qualifiedName) {
        return findOneByProperty("qualifiedName", qualifiedName);
    }

    @Override
    @Transactional
    public List<JavaCode> getAllByQualifiedName(List<String> qualifiedName) {
        DetachedCriteria criteria = DetachedCriteria.forClass(JavaCode.class);
        // Uses an IN restriction, so names with no stored record are simply absent from the
        // result, and the returned list need not follow the input order.
        criteria.add(Restrictions.in("qualifiedName", qualifiedName));
        return findByCriteria(criteria);
    }
}
