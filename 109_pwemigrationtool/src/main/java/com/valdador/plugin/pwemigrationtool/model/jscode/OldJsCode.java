/*
 * Entity mapped to table pm_pwe_jscode. Each row holds one JavaScript function's source and
 * author, identified only by the function name.
 */
package com.valdador.plugin.pwemigrationtool.model.jscode;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Lob;
import javax.persistence.Table;

import org.hibernate.annotations.Type;

@Entity
@Table(name = "pm_pwe_jscode")
public class OldJsCode {
    /**
     * No length is given here, so the key uses the default column length. A name that appears
     * twice is treated as the same row.
     */
    @Id
    @Column(name = "functionName")
    private String functionName;

    @Column(name = "codeAuthor")
    private String codeAuthor;

    @Lob
    @Type(type = "org.hibernate.type.TextType")
    @Column(name = "sourceCode")
    private String sourceCode;

    public String getFunctionName() {
        return functionName;
    }

    public void setFunctionName(String functionName) {
        this.functionName = functionName;
    }

    public String getCodeAuthor() {
        return codeAuthor;
    }

    public void setCodeAuthor(String codeAuthor) {
        this.codeAuthor = codeAuthor;
    }

    public String getSourceCode() {
        return sourceCode;
    }

    public void setSourceCode(String sourceCode) {
        this.sourceCode = sourceCode;
    }
}
