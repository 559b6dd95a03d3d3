/*
 * Contract for types that expose their entity class and offer paged search by Hibernate criteria
 * or by a query string.
 */
package com.valdador.plugin.zst.service;

import java.util.List;

import org.hibernate.criterion.DetachedCriteria;

public interface ISearchable<T> {

    Class<T> getClazz();

    List<T> search(DetachedCriteria criteria, Integer start, Integer limit);

    List<T> search(String query, Integer start, Integer limit);

}
