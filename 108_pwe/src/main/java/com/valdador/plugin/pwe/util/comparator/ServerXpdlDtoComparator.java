/*
 * Orders server XPDL entries alphabetically by name, ignoring letter case.
 */
package com.valdador.plugin.pwe.util.comparator;

import com.valdador.plugin.pwe.web.support.dto.xpdl.ServerXpdlDto;

import java.util.Comparator;

import org.apache.commons.lang3.StringUtils;

public class ServerXpdlDtoComparator implements Comparator<ServerXpdlDto> {

    @Override
    public int compare(ServerXpdlDto o1, ServerXpdlDto o2) {
        // A null name is compared as an empty string, which places that entry ahead of every named
        // one.
        final String name1 = StringUtils.defaultString(o1.getName());
        final String name2 = StringUtils.defaultString(o2.getName());
        return name1.compareToIgnoreCase(name2);
    }

}
