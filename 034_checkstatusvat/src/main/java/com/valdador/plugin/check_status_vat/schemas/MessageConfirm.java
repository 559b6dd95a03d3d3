package com.valdador.plugin.check_status_vat.schemas;

/**
 * What the validator's callback shows: a question to confirm, its title, and the comment added
 * (when addComment is set) once the user confirms.
 */
public class MessageConfirm {
    private String msg;
    private String title;
    private String commentMsg;
    private boolean addComment;

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCommentMsg() {
        return commentMsg;
    }

    public void setCommentMsg(String commentMsg) {
        this.commentMsg = commentMsg;
    }

    public boolean isAddComment() {
        return addComment;
    }

    public void setAddComment(boolean addComment) {
        this.addComment = addComment;
    }
}
