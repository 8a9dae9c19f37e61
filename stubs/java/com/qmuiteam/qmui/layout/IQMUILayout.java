// Stand-in for QMUI 1.x IQMUILayout (com.qmuiteam:qmui, not served): a layout with rounded corners.
package com.qmuiteam.qmui.layout;

public interface IQMUILayout {

    void setRadius(int radius);
}
