/*
 * Returns every row of a named table as column-to-value maps by running SELECT * through the
 * injected SQLFinder, after cleaning and validating the name.
 */
package com.valdador.plugin.acceptancematrix.service;

import com.valdador.pwfl.search.sql.SQLBuilder;
import com.valdador.pwfl.search.sql.SQLFinder;

import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class DBService {

    private static final Logger log = LoggerFactory.getLogger(DBService.class);

    /**
     * Allows dot-separated parts that each start with a letter or underscore, so "cfg.matrix_1"
     * matches while "a b" or "t;x" does not.
     */
    private static final Pattern TABLE_NAME_PATTERN =
            Pattern.compile("[\\p{L}_][\\p{L}\\p{N}_$#]*(\\.[\\p{L}_][\\p{L}\\p{N}_$#]*)*");

    @Autowired
    private SQLFinder sqlFinder;

    public List<Map<String, Object>> getAll(String tableName) {
        log.debug("Get data from config table: " + tableName);
        // Removes double quotes, commas and single quotes, so "'cfg.rules'" becomes cfg.rules; a
        // null name throws NullPointerException here.
        String name = tableName.replaceAll("[\",']", "");
        if (!TABLE_NAME_PATTERN.matcher(name).matches()) {
            throw new IllegalArgumentException("Invalid table name: " + tableName);
        }
        String query = "SELECT * FROM " + name;
        SQLBuilder builder = new SQLBuilder(query);
        return sqlFinder.find(builder);
    }

}
