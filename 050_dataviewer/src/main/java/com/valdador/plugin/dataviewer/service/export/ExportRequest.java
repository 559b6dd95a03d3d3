/*
 * Holds the inputs of one export: the view, its data rows, the comment lists keyed by string, and
 * the summary rows. Values are set only through the constructor, and there are no setters.
 */
package com.valdador.plugin.dataviewer.service.export;

import com.valdador.plugin.dataviewer.configuration.View;
import com.valdador.plugin.dataviewer.web.dto.CommentDto;

import java.util.List;
import java.util.Map;

public class ExportRequest {
    private View view;
    private List<Map<String, Object>> data;
    private Map<String, List<CommentDto>> comments;
    private List<Map<String, Object>> summary;

    public View getView() {
        return view;
    }

    public List<Map<String, Object>> getData() {
        return data;
    }

    public Map<String, List<CommentDto>> getComments() {
        return comments;
    }

    public List<Map<String, Object>> getSummary() {
        return summary;
    }

    /**
     * Arguments are stored as passed, not copied, so later changes to the given lists or map show
     * through the getters.
     */
    public ExportRequest(final View view, final List<Map<String, Object>> data,
                         final Map<String, List<CommentDto>> comments, final List<Map<String, Object>> summary) {
        this.view = view;
        this.data = data;
        this.comments = comments;
        this.summary = summary;
    }
}
