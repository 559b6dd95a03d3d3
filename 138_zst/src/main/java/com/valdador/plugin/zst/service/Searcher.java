package com.valdador.plugin.zst.service;

import java.util.List;

import org.hibernate.criterion.DetachedCriteria;

public class Searcher {

    // Search is not implemented; always returns null.
    public static <T> List<T> search(String query, Class<T> clazz) {
        DetachedCriteria dc = DetachedCriteria.forClass(clazz);
        return null;
    }

}
