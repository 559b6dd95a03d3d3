/*
 * Supplies FTPFileTimeModifierDAO through the Hibernate editable DAO base, registered as a Spring
 * repository.
 */
package com.valdador.plugin.ftp.db.entities;

import com.valdador.pwfl.support.HibernateEditableDao;

import org.springframework.stereotype.Repository;

@Repository
public class FTPFileTimeModifierDAOImpl extends HibernateEditableDao<FTPFileTimeModifier, Long> implements FTPFileTimeModifierDAO {
}
