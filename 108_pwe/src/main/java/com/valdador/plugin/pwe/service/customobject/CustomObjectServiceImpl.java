/*
 * Turns a JSON object of custom objects, keyed by definition id and taken from the form, into DTOs
 * for one page. With no keyToVerify it keeps every entry, or only those whose filterKey field
 * contains the query, and pages the list by offset and limit. With keyToVerify it returns the
 * first entry whose field, or whose own key for "defId", equals valueToVerify, unpaged.
 */
package com.valdador.plugin.pwe.service.customobject;

import com.valdador.plugin.pwe.util.PageResult;
import com.valdador.plugin.pwe.web.support.dto.customobject.CustomObjectDto;
import com.valdador.plugin.pwe.web.support.dto.customobject.builder.CustomObjectDtoBuilder;
import com.valdador.plugin.pwe.web.support.form.CustomObjectForm;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;
import org.json.JSONException;
import org.json.JSONObject;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class CustomObjectServiceImpl implements CustomObjectService {

    public static Logger log = Logger.getLogger(CustomObjectServiceImpl.class);

    /**
     * When keyToVerify equals this value, the entry's key in allObjects is compared instead of a
     * field inside the entry.
     */
    private static final String DEFINITION_ID = "defId";

    @Autowired
    private CustomObjectDtoBuilder customObjectDtoBuilder;

    @Override
    public PageResult<CustomObjectDto> get(CustomObjectForm form, String query, int offset, int limit) {
        List<CustomObjectDto> list = new ArrayList<CustomObjectDto>();
        JSONObject allObjects = null;
        String filterKey = form.getFilterKey();
        String keyToVerify = form.getKeyToVerify();
        String valueToVerify = form.getValueToVerify();
        // Both a filter field and a query are needed to filter; if either is blank, every entry is
        // kept.
        boolean doFiltering = StringUtils.isNotBlank(filterKey) && StringUtils.isNotBlank(query);
        try {
            // Input that fails to parse becomes an empty object, so the result is an empty page
            // with total 0 instead of an error.
            allObjects = new JSONObject(form.getAllObjects());
        } catch (JSONException exception) {
            log.info("Brak dodatkowych obiektow");
            allObjects = new JSONObject();
        }
        // Sorted keys fix the iteration order, so pages and the first match below are the same on
        // every call.
        Iterator<String> defIds = allObjects.sortedKeys();
        while (defIds.hasNext()) {
            try {
                // The key is taken before anything that can throw, so a bad entry, such as one
                // that is not a JSON object, is logged by the catch below and skipped while the
                // loop goes on.
                String defId = defIds.next();
                if (StringUtils.isBlank(keyToVerify)) {
                    JSONObject object = allObjects.getJSONObject(defId);
                    // While filtering, entries without filterKey fall through both branches and
                    // are dropped; the match is a case-insensitive substring, so the query "ord"
                    // matches "Order".
                    if (doFiltering && object.has(filterKey) && StringUtils.contains(object.getString(filterKey).toLowerCase(), query.toLowerCase())) {
                        list.add(build(object, defId));
                    } else if (!doFiltering) {
                        list.add(build(object, defId));
                    }
                } else {
                    JSONObject obj = allObjects.getJSONObject(defId);
                    if ((StringUtils.equals(keyToVerify, DEFINITION_ID) && StringUtils.equals(defId, valueToVerify)) ||
                        (obj.has(keyToVerify) && StringUtils.equals(obj.getString(keyToVerify), valueToVerify))) {
                        JSONObject object = allObjects.getJSONObject(defId);
                        list.add(build(object, defId));
                        // Verification mode keeps only the first match.
                        break;
                    }
                }
            } catch (Exception exception) {
                log.error(exception.getMessage(), exception);
            }
        }
        // The total counts all matches before paging.
        long total = Long.valueOf(list.size());
        if (StringUtils.isBlank(keyToVerify)) {
            // Both bounds are clamped to the list size: with 5 matches, offset 3 and limit 10 give
            // items 3 and 4, while offset 7 gives an empty page; the total is 5 in both cases.
            int fromIndex = Math.min(offset, list.size());
            return new PageResult<CustomObjectDto>(list.subList(fromIndex, Math.min(list.size(), offset+limit)), total);
        }
        return new PageResult<CustomObjectDto>(list, total);
    }
    
    private CustomObjectDto build(JSONObject object, String defId ) {
        return customObjectDtoBuilder.build(object, defId);
    }


}
