package com.veldenor;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.veldenor.wangyi.ClassCourseCache;
import com.veldenor.wangyi.WangYiModule;
import com.veldenor.wangyi.education.activity.ClassCourseActivity;

/**
 * @description 小班课进入前的网络探测
 * Started by WangYiModule.createOneToManyRoom with no extras; the class data is in ClassCourseCache.
 */
public class ClassCourseNetDetectActivity extends NetDetectActivity {

    @Override
    protected void checkOrderEffective() {
        // Key 8 on the small-class event, as ClassCourseActivity asks it.
        WritableMap params = Arguments.createMap();
        params.putInt("key", 8);
        WangYiModule.sendMsgSmallClassToRN(ClassCourseCache.getMcontext(), params);
    }

    @Override
    protected Class<?> getRoomClass() {
        return ClassCourseActivity.class;
    }

    @Override
    protected String getRoomNo() {
        return ClassCourseCache.getRoomNo();
    }
}
