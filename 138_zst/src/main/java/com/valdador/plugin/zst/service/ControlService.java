/*
 * Service contract for Control entities keyed by Long, adding one operation that takes a control
 * and a date.
 */
package com.valdador.plugin.zst.service;

import com.valdador.plugin.zst.dao.ControlDao;
import com.valdador.plugin.zst.model.Control;

import java.util.Date;

public interface ControlService extends BaseService<Control, Long, ControlDao> {
    void makeControl(Control control, Date controlDate);
}
