/*
 * Reads the distinct values stored for one document class index. It loads the index entity and
 * derives the table and column names from the class id and the index id. The SELECT and an
 * optional filter go into an SQLBuilder, which the shared QueryExecutor runs inside a transaction.
 */
package com.valdador.plugin.treeview.document.service;

import com.valdador.pwfl.archive.DocumentClass;
import com.valdador.pwfl.archive.DocumentClassIndex;
import com.valdador.pwfl.archive.DocumentClassIndexFinder;
import com.valdador.pwfl.archive.search.IndexFilter;
import com.valdador.pwfl.search.sql.SQLBuilder;
import com.valdador.pwfl.search.sql.SQLFilter;
import com.valdador.pwfl.util.QueryExecutor;

import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.hibernate.SQLQuery;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class DocumentIndexFinder {

    @Autowired
    private QueryExecutor queryExecutor;
    @Autowired
    private DocumentClassIndexFinder documentClassIndexFinder;

    @Transactional
    public List<Object> findDistinctIndexValues(long indexId, IndexFilter indexFilter) {
        DocumentClassIndex index = documentClassIndexFinder.findOneByProperty("id", indexId);
        DocumentClass documentClass = index.getDocumentClass();
        // Example: index id 5 in class 12 gives SELECT DISTINCT(idx0005) FROM pm_idx00012, because
        // each id is appended after fixed zeros rather than padded to a width.
        String sql = String.format("SELECT DISTINCT(idx000%s) FROM pm_idx000%s", index.getId(),
                documentClass.getId());
        List<SQLFilter> indexFilters =
                (indexFilter != null) ? Arrays.asList(indexFilter) : new LinkedList<>();
        SQLBuilder builder = new SQLBuilder(sql, new HashMap<>(), indexFilters);
        SQLQuery sqlQuery = queryExecutor.createSQLQuery(builder);
        return sqlQuery.list();
    }

}
