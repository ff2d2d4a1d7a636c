/*
 * Holds the permission names for one request; Builder fills them, and build passes its array in
 * unchanged.
 */
package com.ralratro.app.manifest;

/**
 * What a ManifestUtils request asks for.
 */
public class ManifestOptions {

    private final String[] permissions;

    private ManifestOptions(String[] permissions) {
        this.permissions = permissions;
    }

    public String[] getPermissions() {
        return permissions;
    }

    public static class Builder {

        private String[] permissions = new String[0];

        public Builder setPermissions(String... permissions) {
            // The caller's array is copied, so later edits to it leave the options as they were,
            // and null becomes an empty array.
            this.permissions = permissions != null ? permissions.clone() : new String[0];
            return this;
        }

        public ManifestOptions build() {
            return new ManifestOptions(permissions);
        }
    }
}
