/*
 * Entity mapped to table pm_pwe_javacode. Each row holds one piece of Java source, its author and
 * its qualified name, and the qualified name alone identifies the row.
 */
package com.valdador.plugin.pwemigrationtool.model.javacode;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Lob;
import javax.persistence.Table;

import org.hibernate.annotations.Type;

@Entity
@Table(name = "pm_pwe_javacode")
public class OldJavaCode {
    /**
     * The key column is capped at 512 characters, so a longer qualified name cannot be stored. Two
     * sources with the same name cannot coexist.
     */
    @Id
    @Column(name = "qualifiedName", length = 512)
    private String qualifiedName;

    @Column(name = "codeAuthor")
    private String codeAuthor;

    @Lob
    @Type(type = "org.hibernate.type.TextType")
    @Column(name = "sourceCode")
    private String sourceCode;

    public String getQualifiedName() {
        return qualifiedName;
    }

    public void setQualifiedName(String qualifiedName) {
        this.qualifiedName = qualifiedName;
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
