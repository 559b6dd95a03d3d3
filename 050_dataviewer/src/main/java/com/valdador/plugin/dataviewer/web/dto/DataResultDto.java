package com.valdador.plugin.dataviewer.web.dto;

import com.valdador.pwfl.search.CountedResult;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A page of a view's rows with the total count and, for a view with comments, the comments by row
 * id (none for a view without comments).
 */
public class DataResultDto extends CountedResult<Map<String, CellValueDto>> {

    private Map<String, List<CommentDto>> comments = new HashMap<>();

    public DataResultDto(CountedResult<Map<String, CellValueDto>> result) {
        super(result.getTotal(), result.getData());
    }

    public Map<String, List<CommentDto>> getComments() {
        return comments;
    }

    public void setComments(Map<String, List<CommentDto>> comments) {
        this.comments = comments;
    }
}
