/*
 * Liquibase custom change extending the abstract client-config change; both overrides here return
 * null instead of a validation result or confirmation message.
 */
package com.valdador.plugin.ftp.upgrade;

import liquibase.database.Database;
import liquibase.exception.ValidationErrors;

public class CreatePlusFTPClientConfigCustomChange extends AbstractPlusFTPClientConfigCustomChange {

  @Override
  public ValidationErrors validate(Database database) {
    return null;
  }

  @Override
  public String getConfirmationMessage() {
    return null;
  }
}
