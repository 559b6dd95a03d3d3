/*
 * Form-binding object for a multipart import request: the uploaded file plus a flag for overriding
 * existing data.
 */
package com.valdador.plugin.pzmodule.web.rest.support.form;

import org.springframework.web.multipart.MultipartFile;

public class ImportAttachedForm {

  private MultipartFile file;
  /**
   * A primitive, so it reads false when the request does not bind it.
   */
  private boolean overrideData;

  public MultipartFile getFile() {
    return file;
  }

  public void setFile(MultipartFile file) {
    this.file = file;
  }

  public boolean isOverrideData() {
    return overrideData;
  }

  public void setOverrideData(boolean overrideData) {
    this.overrideData = overrideData;
  }

}
