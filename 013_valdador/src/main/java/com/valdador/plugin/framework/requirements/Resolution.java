package com.valdador.plugin.framework.requirements;

import com.valdador.plugin.framework.Version;

import lombok.Value;

/**
 * How a requirement (or a license) is resolved: only {@link Running} is resolved.
 */
public interface Resolution {

    boolean isResolved();

    /**
     * The required component is there and running.
     */
    @Value
    class Running implements Resolution {

        public static Running running() {
            return new Running();
        }

        @Override
        public boolean isResolved() {
            return true;
        }
    }

    /**
     * The required component is installed but not active.
     */
    @Value
    class NotActive implements Resolution {

        public static NotActive notActive() {
            return new NotActive();
        }

        @Override
        public boolean isResolved() {
            return false;
        }
    }

    /**
     * The required component (or license) is missing.
     */
    @Value
    class Missing implements Resolution {

        public static Missing missing() {
            return new Missing();
        }

        @Override
        public boolean isResolved() {
            return false;
        }
    }

    /**
     * The required component is there in a version that does not satisfy the requirement.
     */
    @Value(staticConstructor = "versionMismatch")
    class VersionMismatch implements Resolution {

        Version version;

        @Override
        public boolean isResolved() {
            return false;
        }
    }
}
