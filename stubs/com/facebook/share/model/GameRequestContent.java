// Stand-in for the Facebook SDK: com.facebook.share.model.GameRequestContent (+Builder, ActionType): a game request (gift).
package com.facebook.share.model;

public final class GameRequestContent {

    public enum ActionType {
        SEND
    }

    private final String message;
    private final String to;
    private final String objectId;
    private final ActionType actionType;

    private GameRequestContent(Builder builder) {
        message = builder.message;
        to = builder.to;
        objectId = builder.objectId;
        actionType = builder.actionType;
    }

    public String getMessage() {
        return message;
    }

    public String getTo() {
        return to;
    }

    public String getObjectId() {
        return objectId;
    }

    public ActionType getActionType() {
        return actionType;
    }

    public static final class Builder {

        private String message;
        private String to;
        private String objectId;
        private ActionType actionType;

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setTo(String to) {
            this.to = to;
            return this;
        }

        public Builder setObjectId(String objectId) {
            this.objectId = objectId;
            return this;
        }

        public Builder setActionType(ActionType actionType) {
            this.actionType = actionType;
            return this;
        }

        public GameRequestContent build() {
            return new GameRequestContent(this);
        }
    }
}
