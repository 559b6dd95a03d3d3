/*
 * Reads directory entries through an LDAP context and turns each one into a row keyed by output
 * parameter id. readData works out the search base and filter and passes them to searchObjects.
 * searchObjects gathers every result page by page with the paged results control. readData then
 * copies each requested attribute into the row, joining multi-valued attributes with the given
 * separator. The paging control is set on the context passed in and is still set on it after the
 * call.
 */
package com.valdador.plugin.datasource.ad.reader;

import com.valdador.plugin.datasource.ad.parameters.OutputParameter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;
import javax.naming.ldap.Control;
import javax.naming.ldap.LdapContext;
import javax.naming.ldap.PagedResultsControl;
import javax.naming.ldap.PagedResultsResponseControl;

import lombok.SneakyThrows;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ActiveDirectoryDataReader {

    private static final Logger log = LoggerFactory.getLogger(ActiveDirectoryDataReader.class);

    private static final int LDAP_PAGE_SIZE = 500;

    /**
     * Returns one map per entry found, in search order. The annotation lets a NamingException from
     * the search pass up without a throws clause.
     */
    @SneakyThrows
    public static List<Map<String, Object>> readData(LdapContext ctx, String baseSearch, String DNPath, String importFilter, String arrayDataSeparator, List<OutputParameter> outputParameters) {
        SearchControls controls = new SearchControls();
        controls.setSearchScope(SearchControls.SUBTREE_SCOPE);
        // A count limit of 0 places no client-side limit on the number of results.
        controls.setCountLimit(0);

        // A non-blank DNPath is prefixed to the base. For example, DNPath OU=Staff with base
        // DC=corp,DC=local searches OU=Staff,DC=corp,DC=local.
        String updatedBaseSearch = StringUtils.isNotBlank(DNPath) ? DNPath + "," + baseSearch :baseSearch;
        // (&) is the LDAP absolute true filter, so a blank filter matches every entry under the
        // base.
        String updatedImportFilter = StringUtils.isBlank(importFilter) ? "(&)" : importFilter;

        List<SearchResult> objects = searchObjects(ctx, controls, updatedImportFilter, updatedBaseSearch);

        List<Map<String, Object>> data = new ArrayList<>();
        for (SearchResult object : objects) {
            Map<String, Object> row = new HashMap<>();
            Attributes attributes = object.getAttributes();

            for (OutputParameter outputParameter : outputParameters) {
                Attribute attribute = attributes.get(outputParameter.getAttribute());

                // A missing attribute still gets its column, holding an empty string, so every row
                // has a key for each output parameter.
                if (attribute == null) {
                    log.warn("Attribute '" + outputParameter.getAttribute() + "' is null or not exists for object '" + object.getName() + "'");
                    row.put(outputParameter.getId(), "");
                    continue;
                }

                // A multi-valued attribute becomes one joined string. A single value keeps
                // whatever type the directory returned.
                if (attribute.size() > 1) {
                    String attributeElements = getAttributeElementNames(attribute, arrayDataSeparator);
                    row.put(outputParameter.getId(), attributeElements);
                } else {
                    row.put(outputParameter.getId(), attribute.get());
                }
            }
            data.add(row);
        }
        return data;
    }

    @SneakyThrows
    private static List<SearchResult> searchObjects(LdapContext ctx, SearchControls constraints, String filter, String baseSearch) {
        List<SearchResult> objects = new ArrayList<>();
        // A null cookie ends the paging loop. The server returns a non-null cookie while more
        // pages remain.
        byte[] cookie = null;
        // Set LDAP page size / limit control.
        ctx.setRequestControls(new Control[]{new PagedResultsControl(LDAP_PAGE_SIZE, false)});
        // Each pass runs the same search again. The cookie in the request control tells the server
        // which page to send next.
        do {
            NamingEnumeration<SearchResult> results = ctx.search(baseSearch, filter, constraints);

            while (results.hasMoreElements()) {
                objects.add(results.nextElement());
            }
            // Examine the paged results control response
            Control[] controls = ctx.getResponseControls();
            // The cookie is taken from the paged results response control. If the first page
            // brings no controls, the cookie stays null and only one page is read.
            if (controls != null) {
                for (int i = 0; i < controls.length; i++) {
                    if (controls[i] instanceof PagedResultsResponseControl) {
                        PagedResultsResponseControl prrc =
                                (PagedResultsResponseControl) controls[i];
                        cookie = prrc.getCookie();
                    }
                }
            } else {
                log.debug("No controls were sent from the server");
            }
            // Re-activate paged results
            ctx.setRequestControls(new Control[]{
                    new PagedResultsControl(LDAP_PAGE_SIZE, cookie, true)});
        } while (cookie != null);

        return objects;
    }

    /**
     * Each value is cast to String, so a non-string value such as binary data throws
     * ClassCastException. Values are joined in the order the attribute holds them.
     */
    private static String getAttributeElementNames(Attribute attribute, String separator) throws NamingException {
        List<String> elementNames = new ArrayList<>();
        for (int i = 0; i < attribute.size(); i++) {
            elementNames.add((String) attribute.get(i));
        }
        return String.join(separator, elementNames);
    }
}
