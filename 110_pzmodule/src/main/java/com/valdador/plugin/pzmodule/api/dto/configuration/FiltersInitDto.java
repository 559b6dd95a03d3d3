/*
 * Groups three FilterInitDto values under the eq, gt and lt keys, each with a plain getter and
 * setter; any of them may be null when not set.
 */
package com.valdador.plugin.pzmodule.api.dto.configuration;

public class FiltersInitDto {
    private FilterInitDto eq;
    private FilterInitDto gt;
    private FilterInitDto lt;

    public FilterInitDto getEq() {
        return eq;
    }

    public void setEq(FilterInitDto eq) {
        this.eq = eq;
    }

    public FilterInitDto getGt() {
        return gt;
    }

    public void setGt(FilterInitDto gt) {
        this.gt = gt;
    }

    public FilterInitDto getLt() {
        return lt;
    }

    public void setLt(FilterInitDto lt) {
        this.lt = lt;
    }
}
