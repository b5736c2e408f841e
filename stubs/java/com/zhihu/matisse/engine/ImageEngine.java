// Stand-in for Matisse 0.5.x (not served on Maven Central): the thumbnail loader of Matisse's
// gallery. The system picker draws its own thumbnails, so nothing is called on it.
package com.zhihu.matisse.engine;

public interface ImageEngine {
}
