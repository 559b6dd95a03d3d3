/*
 * Immutable attachment descriptor that ResponsesPayloadBuilder turns into a Responses API content
 * part. The two factories fix the kind. An image carries only a data URL, and a file also carries
 * an optional filename.
 */
package com.valdador.plugin.plusai.prompt.responses;

public class ResponsesAttachment {

    public enum Kind {
        IMAGE,
        FILE
    }

    private final Kind kind;
    private final String dataUrl;
    private final String filename;

    /**
     * The filename stays null because image parts never read it.
     */
    public static ResponsesAttachment image(String dataUrl) {
        return new ResponsesAttachment(Kind.IMAGE, dataUrl, null);
    }

    /**
     * A blank filename is allowed; the payload builder then leaves the filename field out.
     */
    public static ResponsesAttachment file(String dataUrl, String filename) {
        return new ResponsesAttachment(Kind.FILE, dataUrl, filename);
    }

    public Kind getKind() {
        return kind;
    }

    public String getDataUrl() {
        return dataUrl;
    }

    public String getFilename() {
        return filename;
    }

    public ResponsesAttachment(final Kind kind, final String dataUrl, final String filename) {
        this.kind = kind;
        this.dataUrl = dataUrl;
        this.filename = filename;
    }
}
