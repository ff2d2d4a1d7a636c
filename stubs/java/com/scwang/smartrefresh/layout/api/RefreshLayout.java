// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh), written from this app's calls.
package com.scwang.smartrefresh.layout.api;

/**
 * The layout as its listeners see it.
 */
public interface RefreshLayout {
}
