// Stand-in for the Matisse image picker library (com.zhihu.matisse), written from this app's calls.
package com.zhihu.matisse.internal.entity;

/**
 * Where a camera photo is written and through which FileProvider authority the camera gets it.
 * An absolute directory is used as it is; a relative one lies under the public Pictures folder
 * (isPublic) or under the app's own external Pictures folder.
 */
public class CaptureStrategy {

    public final boolean isPublic;
    public final String authority;
    public final String directory;

    public CaptureStrategy(boolean isPublic, String authority, String directory) {
        this.isPublic = isPublic;
        this.authority = authority;
        this.directory = directory;
    }
}
