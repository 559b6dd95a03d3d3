/*
 * Transactional service that persists comments through the current Hibernate session and shares
 * CommentKey rows between comments on the same row. addComment looks up an existing key by example
 * and creates one only if no match is found. getComments works in two steps: it finds all keys of
 * a view, then loads the comments whose key id is in that set. Every public method runs inside the
 * class-level transaction, which getCurrentSession needs.
 */
package com.valdador.plugin.dataviewer.service.comment;

import com.valdador.plugin.dataviewer.service.datasupplier.DataSupplierFactory;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.collections.CollectionUtils;
import org.hibernate.SessionFactory;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Example;
import org.hibernate.criterion.Restrictions;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class CommentService {

	@Autowired
	private SessionFactory sessionFactory;

	/**
	 * Session.get returns null when no comment has this id.
	 */
	public Comment getComment(Long id) {
		return sessionFactory.getCurrentSession().get(Comment.class, id);
	}

	public void addComment(Comment comment) {
		// The lookup ignores the incoming key's id, so a detached key with the same five values
		// resolves to the stored row instead of creating a duplicate.
		CommentKey key = getCommentKey(comment.getKey());
		if (key == null) {
			Long id = (Long) sessionFactory.getCurrentSession().save(comment.getKey());
			// Reloads the key so the comment refers to the session-managed instance.
			key = sessionFactory.getCurrentSession().get(CommentKey.class, id);
		}
		comment.setKey(key);
		// Stored as epoch milliseconds, overwriting any date sent by the caller.
		comment.setDate(new Date().getTime());
		sessionFactory.getCurrentSession().save(comment);
	}

	public void changeComment(Comment comment) {
		// Changes are copied onto the managed entity; an unknown id is silently ignored.
		Comment entity = getComment(comment.getId());
		if (entity != null) {
			entity.apply(comment);
			sessionFactory.getCurrentSession().update(entity);
		}
	}

	public void deleteComment(Comment comment) {
		if (comment != null) {
			sessionFactory.getCurrentSession().delete(comment);
		}
	}

	private CommentKey getCommentKey(CommentKey example) {
		DetachedCriteria criteria = DetachedCriteria.forClass(CommentKey.class);
		criteria.add(Example.create(example));
		// uniqueResult throws if several keys match; the unique constraint prevents this when all
		// five values are set.
		return (CommentKey) criteria.getExecutableCriteria(sessionFactory.getCurrentSession()).uniqueResult();
	}

	public List<Comment> getComments(String menuId, String viewId, DataSupplierFactory.DataSupplierType supplierType, String supplierId) {
		List<CommentKey> keys = getCommentKeys(menuId, viewId, supplierType, supplierId);
		// Returning early avoids an IN restriction with an empty list; the result is a new mutable
		// list.
		if (CollectionUtils.isEmpty(keys)) {
			return new ArrayList<>();
		}

		DetachedCriteria criteria = DetachedCriteria.forClass(Comment.class);
		criteria.createAlias("key", "key");
		criteria.add(Restrictions.in("key.id", keys.stream().map(CommentKey::getId).collect(Collectors.toList())));
		return (List<Comment>) criteria.getExecutableCriteria(sessionFactory.getCurrentSession()).list();
	}

	private List<CommentKey> getCommentKeys(String menuId, String viewId, DataSupplierFactory.DataSupplierType supplierType, String supplierId) {
		DetachedCriteria criteria = DetachedCriteria.forClass(CommentKey.class);
		criteria.add(Example.create(CommentKey.viewExample(menuId, viewId, supplierType, supplierId)));
		return (List<CommentKey>) criteria.getExecutableCriteria(sessionFactory.getCurrentSession()).list();
	}

}
