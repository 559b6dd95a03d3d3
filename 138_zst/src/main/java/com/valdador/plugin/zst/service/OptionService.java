/*
 * Service contract for Option entities keyed by Long, adding lookup by name and group.
 */
package com.valdador.plugin.zst.service;

import com.valdador.plugin.zst.dao.OptionDao;
import com.valdador.plugin.zst.model.Option;

public interface OptionService  extends BaseService<Option, Long, OptionDao>{
    Option find(String name, String group);
}
