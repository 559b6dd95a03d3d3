// Stand-in for the workflow server's component API: one grant (invitation) of a OneDrive item.
package com.valdador.pwfl.workflow.form.documentview.graphapi.onedrive;

public class OneDriveItemGrantDto {

    private final String email;
    private final String message;
    private final OneDriveItemGrantType type;
    private final Boolean requireSignInToView;
    private final Boolean sendInvitation;

    private OneDriveItemGrantDto(Builder builder) {
        this.email = builder.email;
        this.message = builder.message;
        this.type = builder.type;
        this.requireSignInToView = builder.requireSignInToView;
        this.sendInvitation = builder.sendInvitation;
    }

    public static Builder builder() {
        return new Builder();
    }

    public String getEmail() {
        return email;
    }

    public String getMessage() {
        return message;
    }

    public OneDriveItemGrantType getType() {
        return type;
    }

    public Boolean getRequireSignInToView() {
        return requireSignInToView;
    }

    public Boolean getSendInvitation() {
        return sendInvitation;
    }

    @Override
    public String toString() {
        return email + ":" + type;
    }

    public static class Builder {
        private String email;
        private String message;
        private OneDriveItemGrantType type;
        private Boolean requireSignInToView;
        private Boolean sendInvitation;

        public Builder email(String email) {
            this.email = email;
            return this;
        }

        public Builder message(String message) {
            this.message = message;
            return this;
        }

        public Builder type(OneDriveItemGrantType type) {
            this.type = type;
            return this;
        }

        public Builder requireSignInToView(Boolean requireSignInToView) {
            this.requireSignInToView = requireSignInToView;
            return this;
        }

        public Builder sendInvitation(Boolean sendInvitation) {
            this.sendInvitation = sendInvitation;
            return this;
        }

        public OneDriveItemGrantDto build() {
            return new OneDriveItemGrantDto(this);
        }
    }
}
