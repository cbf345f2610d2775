// Stand-in for React Native's LayoutShadowNode (host program): the layout node of a view; a measure function
// sizes it.
package com.facebook.react.uimanager;

import com.facebook.yoga.YogaMeasureFunction;

public class LayoutShadowNode {

    private YogaMeasureFunction mMeasureFunction;
    private ThemedReactContext mThemedContext;

    public LayoutShadowNode() {
    }

    protected LayoutShadowNode(LayoutShadowNode original) {
        mThemedContext = original.mThemedContext;
    }

    public LayoutShadowNode mutableCopy() {
        return new LayoutShadowNode(this);
    }

    public void setMeasureFunction(YogaMeasureFunction measureFunction) {
        mMeasureFunction = measureFunction;
    }

    public void setThemedContext(ThemedReactContext themedContext) {
        mThemedContext = themedContext;
    }

    public final ThemedReactContext getThemedContext() {
        return mThemedContext;
    }
}
