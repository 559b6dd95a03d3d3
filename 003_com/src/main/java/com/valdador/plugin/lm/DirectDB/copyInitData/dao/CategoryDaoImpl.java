/*
 * Hibernate implementation of CategoryDao, registered with Spring as bean CategoryDao and built
 * the same way as AddressesDaoImpl. Each transactional method takes the session from
 * HibernateEditableDao, refuses a null or closed one, and runs a get, an HQL query, an update or a
 * delete. Any HibernateException is caught and logged, so on failure callers receive null, false
 * or a plain return instead of an exception.
 */
package com.valdador.plugin.lm.DirectDB.copyInitData.dao;

import com.valdador.plugin.lm.DirectDB.copyInitData.Category;
import com.valdador.pwfl.support.HibernateEditableDao;

import java.util.List;

import org.apache.log4j.Logger;
import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Transactional;

@Repository("CategoryDao")
public class CategoryDaoImpl  extends HibernateEditableDao<Category, Long> implements CategoryDao{
	
	public Logger log = Logger.getLogger(CategoryDaoImpl.class);

	@Override
	@Transactional
	public Category getValueById(Long lId) throws HibernateException {
		log.debug("************************* getCategoryById ********************");
		Session session = null;
		Category category = null;
		try {
			session = getSession();
			if (session == null || session.isOpen() != true) {
				throw new HibernateException("Sesja jest null lub zamknieta!");
			}
			// Null either when no row has this id or when the session check failed.
			category = (Category) session.get(Category.class, lId);

		} catch (HibernateException he) {
			log.error(he.getMessage(), he);
		}
		return category;
	}


	@SuppressWarnings("unchecked")
	@Override
	@Transactional
	public List<Category> getCategoryByNr(int nr)
			throws HibernateException {
		log.debug("************************* getCategoryByNr ********************");
		Session session = null;
		List<Category> result = null;
		try {
			session = getSession();
			if (session == null || session.isOpen() != true) {
				throw new HibernateException("Sesja jest null lub zamknieta!");
			}
			// Returns all rows with the given nr, possibly an empty list; null comes only after a
			// caught failure.
			String sQuery = "from Category ac where ac.nr = :iNr";
			result = session.createQuery(sQuery).setParameter("iNr", nr)
					.list();

		} catch (HibernateException he) {
			log.error(he.getMessage(), he);
		}
		return result;
	}


	@SuppressWarnings("unused")
	@Override
	@Transactional
	public boolean deleteValueByNr(Long lId) throws HibernateException {
		log.debug("************************* deleteCategoryByNr **Id = " + lId
				+ " **************");

		// Stays true unless no row has the id; an exception during the lookup or delete is logged
		// and the method still returns true.
		boolean bResult = true;
		Session session = null;

		try {

			session = getSession();
			if (session == null || session.isOpen() != true) {
				throw new HibernateException("Sesja jest null lub zamknieta!");
			}
			Category category = (Category) session.get(Category.class, lId);
			if (category != null) {
				session.delete(category);
			} else {
				bResult = false;
			}

		} catch (HibernateException he) {
			log.error(he.getMessage(), he);
		}
		return bResult;
	}


	@Override
	@Transactional
	public void updateCategory(Category category) throws HibernateException {
		log.debug("************************* updateCategory ********************");

		Session session = null;

		try {
			session = getSession();
			if (session == null || session.isOpen() != true) {
				throw new HibernateException("Sesja jest null lub zamknieta!");
			}
			// Schedules the detached object's state to be written at flush or commit. A clash with
			// another instance of the same id in the session is only logged.
			session.update(category);

		} catch (HibernateException he) {
			log.error(he.getMessage(), he);
		}
	}


	@SuppressWarnings("unchecked")
	@Override
	@Transactional
	public List<Category> getAllCategory() {
		Session session = null;
		List<Category> result = null;
		try {
			session = getSession();
			if (session == null || session.isOpen() != true) {
				throw new HibernateException("Sesja jest null lub zamknieta!");
			}
			String sQuery = " from Category )";
			log.debug("Query: " + sQuery);

			// Loads every Category; the flush afterwards pushes any pending session changes to the
			// database.
			result = session.createQuery("from Category").list();
			session.flush();

		} catch (HibernateException he) {
			log.error(he.getMessage(), he);
		}
		return result;
	}


	@Override
	@Transactional
	public Category getCategoryByName(String sName)
			throws HibernateException {
		log.debug("************************* getCategoryByName ********************");
		// Uppercased before the try block, so a null name throws NullPointerException straight to
		// the caller instead of being logged. The conversion uses the JVM default locale.
		sName = sName.toUpperCase();
		Session session = null;
		Category result = null;
		try {
			session = getSession();
			if (session == null || session.isOpen() != true) {
				throw new HibernateException("Sesja jest null lub zamknieta!");
			}
			// Case-insensitive match: 'Food' becomes 'FOOD' and finds a row named 'food'. If
			// 'food' and 'FOOD' both exist, uniqueResult throws, the exception is caught and null
			// is returned.
			String sQuery = "from Category ac where upper(ac.name) = :sName";
			result = (Category) session.createQuery(sQuery).setParameter("sName", sName)
					.uniqueResult();

		} catch (HibernateException he) {
			log.error(he.getMessage(), he);
		}
		return result;
	}


	@Override
	@Transactional
	public Category getCategoryByCode(String sName)
			throws HibernateException {
		log.debug("************************* getCategoryByCode ********************");
		Session session = null;
		Category result = null;
		try {
			session = getSession();
			if (session == null || session.isOpen() != true) {
				throw new HibernateException("Sesja jest null lub zamknieta!");
			}
			// Exact, case-sensitive match on code, unlike the name lookup; no match and more than
			// one match both give null.
			String sQuery = "from Category ac where ac.code = :sName";
			result = (Category) session.createQuery(sQuery).setParameter("sName", sName)
					.uniqueResult();

		} catch (HibernateException he) {
			log.error(he.getMessage(), he);
		}
		return result;
	}

}
