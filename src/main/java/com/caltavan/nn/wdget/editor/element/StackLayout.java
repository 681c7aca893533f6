/*
 * Stacks visible child elements from top to bottom in a single column. measure sizes each child
 * with the parent's specs unchanged and adds up their heights, then layout places each child at
 * the size it was measured to, so measure must run before layout. Null and hidden children are
 * skipped in both passes.
 */
package com.caltavan.nn.wdget.editor.element;

import android.content.Context;

public class StackLayout extends ChildContainer {

    public StackLayout(Context context, EditorElement... es) {
        super(context);
        for(EditorElement e:es){
            addChild(e);
        }
    }

    @Override
    public void measure(int parentWidthMeasureSpec, int parentHeightMeasureSpec) {

        // The width is the widest child plus its horizontal margins, and the height is the sum of
        // each child's height plus its vertical margins. Example: widths 100 and 80, each with
        // left and right margins of 10, give a width of 120 before padding is added.
        final int childCount = getChildCount2();
        int origNaturalWidth = 0;
        int origNaturalHeight = 0;

        for(int i=0;i<childCount;i++){
            EditorElement child = getChild2(i);
            if(child == null || !child.isVisible()){
                continue;
            }
            //measure child
            child.measure(parentWidthMeasureSpec, parentHeightMeasureSpec);
            LayoutParams lp = child.getLayoutParams();

            origNaturalWidth = Math.max(origNaturalWidth,child.getMeasuredWidth() + (lp == null ? 0:(lp.leftMargin+lp.rightMargin)));
            origNaturalHeight += (child.getMeasuredHeight() + (lp == null ? 0:(lp.topMargin + lp.bottomMargin)));

        }

        setSize(paddingLeft + paddingRight + origNaturalWidth,paddingTop + paddingBottom + origNaturalHeight);
    }

    @Override
    public void layout(int l, int t, int r, int b) {
        setBounds(l,t,r,b);

        // Hidden and null children are skipped as in measure, so they take no space. Example:
        // heights 30 and 40 with top and bottom margins of 5 each put the second child's top
        // 5+30+5+5=45 below the top padding.
        int past = paddingLeft;
        int offset = paddingTop;
        int childCount = getChildCount2();
        for(int i=0;i<childCount;i++){
            int cWidth = 0;
            int cHeight = 0;
            EditorElement child = getChild2(i);
            if(child == null){
                continue;
            }
            if(!child.isVisible()){
                continue;
            }
            cWidth = child.getMeasuredWidth();
            cHeight = child.getMeasuredHeight();

            LayoutParams lp = child.getLayoutParams();
            //margin
            int left = past + (lp == null ? 0:lp.leftMargin);

            offset += (lp == null ? 0:lp.topMargin);

            layoutChild(child,left,offset,cWidth,cHeight);
            offset += (lp == null ? 0:lp.bottomMargin);

            offset+= cHeight;

        }
    }

    private void layoutChild(EditorElement child, int left, int top, int width, int height) {
        child.layout(left, top, left+width, top + height);
    }

    /**
     * Package-private wrappers over getChildCount and getChild, which both passes use.
     */
    int getChildCount2(){
        return getChildCount();
    }

    EditorElement getChild2( int idx){
        return getChild(idx);
    }
}
