// Stand-in for Flexbox (com.google.android.flexbox): one row of a FlexboxLayout.
package com.google.android.flexbox;

public class FlexLine {
    int itemCount;
    int mainSize;
    int crossSize;

    /** The number of views in the row. */
    public int getItemCount() {
        return itemCount;
    }

    public int getMainSize() {
        return mainSize;
    }

    public int getCrossSize() {
        return crossSize;
    }
}
