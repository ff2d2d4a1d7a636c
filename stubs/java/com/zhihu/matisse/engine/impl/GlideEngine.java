// Stand-in for the Matisse image picker library (com.zhihu.matisse), written from this app's calls.
package com.zhihu.matisse.engine.impl;

/**
 * The thumbnail engine handed to SelectionCreator.imageEngine. In this stand-in the system picker
 * draws its own thumbnails, so the engine has nothing to load.
 */
public class GlideEngine {
}
