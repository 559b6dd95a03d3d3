/*
 * Turns XPDL Package objects into leaf tree node DTOs carrying both package id and internal
 * version, either one at a time or as a list sorted with PackageVersionNodeDtoComparator. The
 * label joins the name and the version.
 */
package com.valdador.plugin.pwe.web.support.dto.xpdl.builder;

import com.valdador.plugin.pwe.util.comparator.PackageVersionNodeDtoComparator;
import com.valdador.plugin.pwe.web.support.dto.xpdl.PackageVersionNodeDto;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.enhydra.shark.xpdl.elements.Package;
import org.springframework.stereotype.Component;

@Component
public class PackageVersionNodeDtoBuilderImpl implements PackageVersionNodeDtoBuilder {

    @Override
    public List<PackageVersionNodeDto> build(List<Package> packages) {
        List<PackageVersionNodeDto> dtos = new ArrayList<PackageVersionNodeDto>();

        // A null or empty input gives an empty list, never null; each package is converted first
        // and the list is sorted once.
        if (CollectionUtils.isNotEmpty(packages)) {
            for (Package pack : packages) {
                dtos.add(build(pack));
            }

            Collections.sort(dtos, new PackageVersionNodeDtoComparator());
        }

        return dtos;
    }

    @Override
    public PackageVersionNodeDto build(Package pack) {
        PackageVersionNodeDto dto = new PackageVersionNodeDto();

        dto.setPackageId(pack.getId());
        // The version is kept in its own field as well as in the label, so callers need not parse
        // it out of the text.
        dto.setPackageVersion(pack.getInternalVersion());
        dto.setIconCls("x-Module-packageVersionTreeNode");
        dto.setText(buildText(pack));

        dto.setLeaf(true);

        return dto;
    }

    /**
     * The label is the name, " v", then the internal version, so a package named Orders at version
     * 3 reads "Orders v3".
     */
    private String buildText(Package pack) {
        StringBuilder text = new StringBuilder();

        text.append(pack.getName());
        text.append(" v");
        text.append(pack.getInternalVersion());

        return text.toString();
    }
}
