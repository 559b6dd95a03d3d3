// Stand-in for the workflow server's component API: one grant of a Google Drive file (who, which access).
package com.valdador.pwfl.workflow.form.documentview.google.drive;

public class GoogleDriveFileGrantDto {

    private final String email;
    private final GoogleDriveFileGrantType type;

    private GoogleDriveFileGrantDto(String email, GoogleDriveFileGrantType type) {
        this.email = email;
        this.type = type;
    }

    public static Builder builder() {
        return new Builder();
    }

    public String getEmail() {
        return email;
    }

    public GoogleDriveFileGrantType getType() {
        return type;
    }

    @Override
    public String toString() {
        return email + ":" + type;
    }

    public static class Builder {
        private String email;
        private GoogleDriveFileGrantType type;

        public Builder email(String email) {
            this.email = email;
            return this;
        }

        public Builder type(GoogleDriveFileGrantType type) {
            this.type = type;
            return this;
        }

        public GoogleDriveFileGrantDto build() {
            return new GoogleDriveFileGrantDto(email, type);
        }
    }
}
