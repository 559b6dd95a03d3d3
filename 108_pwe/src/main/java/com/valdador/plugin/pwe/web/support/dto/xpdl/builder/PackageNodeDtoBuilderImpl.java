/*
 * Turns XPDL Package objects into tree node DTOs keyed by package id and labelled with the package
 * name, either one at a time or as a list sorted with PackageNodeDtoComparator.
 */
package com.valdador.plugin.pwe.web.support.dto.xpdl.builder;

import com.valdador.plugin.pwe.util.comparator.PackageNodeDtoComparator;
import com.valdador.plugin.pwe.web.support.dto.xpdl.PackageNodeDto;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.enhydra.shark.xpdl.elements.Package;
import org.springframework.stereotype.Component;

@Component
public class PackageNodeDtoBuilderImpl implements PackageNodeDtoBuilder {

    @Override
    public List<PackageNodeDto> build(List<Package> packages) {
        List<PackageNodeDto> dtos = new ArrayList<PackageNodeDto>();

        // A null or empty input gives an empty list, never null; the list is sorted once, after
        // every package has been converted.
        if (CollectionUtils.isNotEmpty(packages)) {
            for (Package pack : packages) {
                dtos.add(build(pack));
            }

            Collections.sort(dtos, new PackageNodeDtoComparator());
        }

        return dtos;
    }

    @Override
    public PackageNodeDto build(Package pack) {
        PackageNodeDto dto = new PackageNodeDto();

        dto.setPackageId(pack.getId());
        dto.setIconCls("x-Module-packageTreeNode");
        dto.setText(pack.getName());

        // These package nodes are non-leaf, unlike the version nodes, which are leaves.
        dto.setLeaf(false);

        return dto;
    }
}
