/*
 * Turns entries of a JSON object held on the form, keyed by definition id, into custom object DTOs
 * in sorted key order. In listing mode (keyToVerify is blank) it can filter on the filterKey field
 * with a case-insensitive substring match against the query, and it pages the result. In
 * verification mode it returns at most the first entry whose definition id or named field equals
 * the expected value, unpaged. Errors on a single entry are logged and that entry is skipped.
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
public class CustomObjectService {

	public static Logger log = Logger.getLogger(CustomObjectService.class);
	private static final String DEFINITION_ID = "defId";

	@Autowired
	private CustomObjectDtoBuilder customObjectDtoBuilder;

    public PageResult<CustomObjectDto> get(CustomObjectForm form, String query, int offset, int limit) {
		List<CustomObjectDto> list = new ArrayList<>();
		JSONObject allObjects = null;

		String filterKey = form.getFilterKey();
		String keyToVerify = form.getKeyToVerify();
		String valueToVerify = form.getValueToVerify();

		// Filtering needs both a filter key and a query. If either is blank, every entry is
		// listed.
		boolean doFiltering = StringUtils.isNotBlank(filterKey) && StringUtils.isNotBlank(query);

		try {
			// JSON that fails to parse is logged at info level and treated as an empty object,
			// which gives an empty result with total 0.
			allObjects = new JSONObject(form.getAllObjects());
		} catch (JSONException exception) {
			log.info("Brak dodatkowych obiektow");
			allObjects = new JSONObject();
		}

		// Keys are sorted so the order is stable between calls, which keeps offsets pointing at
		// the same entries.
		Iterator<String> defIds = getSortedKeys(allObjects);

		while (defIds.hasNext()) {
			try {
				String defId = defIds.next();

				if (StringUtils.isBlank(keyToVerify)) {
					JSONObject object = allObjects.getJSONObject(defId);

					// While filtering, objects without filterKey are dropped. For example, the
					// query "inv" matches a field value of "Invoice line". In org.json, getString
					// on a non-string value throws, and that exception is caught below.
					if (doFiltering && object.has(filterKey)
							&& StringUtils.contains(object.getString(filterKey).toLowerCase(), query.toLowerCase())) {
						list.add(build(object, defId));
					} else if (! doFiltering) {
						list.add(build(object, defId));
					}
				} else {
					JSONObject obj = allObjects.getJSONObject(defId);

					// && binds tighter than ||. The entry matches either when the key is "defId"
					// and the entry's own key equals the value, or when the object has a field
					// named by the key with an equal string value.
					if (StringUtils.equals(keyToVerify, DEFINITION_ID) && StringUtils.equals(defId, valueToVerify)
							|| obj.has(keyToVerify) && StringUtils.equals(obj.getString(keyToVerify), valueToVerify)) {
						JSONObject object = allObjects.getJSONObject(defId);
						list.add(build(object, defId));
						// The loop stops at the first match, so verification mode returns at most
						// one entry.
						break;
					}
				}
			} catch (Exception exception) {
				// A failing entry, for example one that is not a JSON object, is logged and
				// skipped, and the loop goes on to the next key.
				log.error(exception.getMessage(), exception);
			}
		}

		// The total is taken before paging, so it counts every match.
		long total = Long.valueOf(list.size());

		if (StringUtils.isBlank(keyToVerify)) {
			// Only listing mode is paged, and offset must not exceed the match count or subList
			// throws.
			return new PageResult<>(list.subList(offset, Math.min(list.size(), offset + limit)), total);
		} else {
			return new PageResult<>(list, total);
		}
    }

	private Iterator<String> getSortedKeys(JSONObject allObjects) {
		List<String> sortedKeys = new ArrayList<>();

		Iterator<String> keys = allObjects.keys();
		while(keys.hasNext()) {
			sortedKeys.add(keys.next());
		}

		return sortedKeys.stream().sorted().iterator();
	}

	private CustomObjectDto build(JSONObject object, String defId) {
		return customObjectDtoBuilder.build(object, defId);
	}

}
