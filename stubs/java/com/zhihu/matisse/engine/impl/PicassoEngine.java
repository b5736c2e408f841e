// Stand-in for Matisse 0.5.x (not served on Maven Central): PicassoEngine (the code named it
// com.zhihu.matisse.a.a.b); nothing to load, see ImageEngine.
package com.zhihu.matisse.engine.impl;

import com.zhihu.matisse.engine.ImageEngine;

public class PicassoEngine implements ImageEngine {
}
