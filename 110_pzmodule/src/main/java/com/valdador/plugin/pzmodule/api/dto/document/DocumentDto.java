/*
 * Plain bean pairing a document name with two link strings for previewing and opening it; each
 * field is null until it is set.
 */
package com.valdador.plugin.pzmodule.api.dto.document;

/**
 * A document of the process, with the links that show it.
 */
public class DocumentDto {

  private String name;

  private String previewLink;

  private String showFileLink;

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public String getPreviewLink() {
    return previewLink;
  }

  public void setPreviewLink(String previewLink) {
    this.previewLink = previewLink;
  }

  public String getShowFileLink() {
    return showFileLink;
  }

  public void setShowFileLink(String showFileLink) {
    this.showFileLink = showFileLink;
  }
}
