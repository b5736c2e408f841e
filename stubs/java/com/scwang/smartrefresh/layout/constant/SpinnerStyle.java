// Stand-in for SmartRefreshLayout 1.0.x (not served on Maven Central): how a header/footer moves;
// Translate moves it together with the content (the only style this stand-in draws).
package com.scwang.smartrefresh.layout.constant;

public enum SpinnerStyle {
    Translate
}
