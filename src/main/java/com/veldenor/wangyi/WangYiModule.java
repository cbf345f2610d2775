/*
 * Connects React Native JavaScript to the native answer-room, small-class, recorded-course and
 * replay screens, and to the media files they leave under the app's external "ajdFile" folder.
 * Most room-entry methods copy fields from a JS map into static caches (OneToOneCache,
 * ClassCourseCache, EchoCache) and then start an activity, which reads that state after launch.
 * Other methods forward JS calls to a static WangYiModuleListener, or post a Message to a static
 * Handler, that other native code registers beforehand. Calls going the other way use the static
 * send helpers, which emit named events on the React device event emitter. The file methods check,
 * measure, zip, copy and prune recordings by path conventions built on getExternalFilesDir.
 */
package com.veldenor.wangyi;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import cn.jiguang.api.JCoreManager;
import cn.jpush.android.api.JPushInterface;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.veldenor.ClassCourseNetDetectActivity;
import com.veldenor.NetDetectActivity;
import com.veldenor.easeim.interfaces.VoiceCallsHandupListener;
import com.veldenor.easeim.manager.EaseMessageManager;
import com.veldenor.util.FileSizeUtil;
import com.veldenor.util.FileUtils;
import com.veldenor.util.UploadUtil;
import com.veldenor.util.WriteOperFile;
import com.veldenor.util.WriteVideoLogFile;
import com.veldenor.wangyi.base.util.string.MD5;
import com.veldenor.wangyi.education.activity.ChatRoom1v1Activity;
import com.veldenor.wangyi.education.activity.ChatRoomSpecialtyActivity;
import com.veldenor.wangyi.education.activity.ClassCourseActivity;
import com.veldenor.wangyi.education.activity.ClassViceCameraActivity;
import com.veldenor.wangyi.education.activity.EchoActivity;
import com.veldenor.wangyi.education.activity.RecordCourseActivity;
import com.veldenor.wangyi.education.fragment.WangYiModuleListener;
import com.veldenor.wangyi.education.model.MalfunctionInfo;
import com.veldenor.wangyi.education.model.StudentInfo;
import com.veldenor.wangyi.education.util.EchoUtils;
import com.veldenor.wangyi.education.util.RecordFile;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Native module registered with React Native; the listener and handler it talks to are static, so
 * every instance and every native screen share the same pair.
 */
public class WangYiModule extends ReactContextBaseJavaModule {

    /**
     * Registered through setHandler and cleared through clearHandler; checkEffective and
     * noNetState post to it only while it is non-null, so messages sent with no handler are
     * dropped.
     */
    private static Handler mhandler;
    /**
     * Application-level React context; because it is not an Activity, every startActivity call
     * below sets FLAG_ACTIVITY_NEW_TASK, and it also roots the external-files paths.
     */
    private ReactApplicationContext mcontext;
    private static String TAG = "WangYiModule";
    /**
     * Target for JS-to-screen calls, set through setOnDataListener; several methods call it
     * without a null check, so they throw NullPointerException when JS calls them before a screen
     * has registered.
     */
    private static WangYiModuleListener listener;
    public static final String requestURL ="https://www.app.example/app/uploadNimLog.jhtml";


    /**
     * Hands the context to the three caches so native code elsewhere can reach a Context without
     * holding this module.
     */
    public WangYiModule(ReactApplicationContext reactContext) {
        super(reactContext);
        mcontext = reactContext;
        DemoCache.setMcontext(mcontext);
        OneToOneCache.setMcontext(reactContext);
        ClassCourseCache.setMcontext(mcontext);

    }

    @Override
    public String getName() {
        // JS finds this module in NativeModules under this name, not under the class name.
        return "WangYiUtil";
    }

    /**
     * Replaces any earlier listener; a single screen's listener is reachable at a time.
     */
    public static void setOnDataListener(WangYiModuleListener dataListener) {
        WangYiModule.listener = dataListener;
    }

    @ReactMethod
    public void joinRecordCourse(String courseId, String token) {
        // getCurrentActivity returns null when no activity is in the foreground, and that null is
        // what RecordCourseActivity.start receives; the account is set to "record" only after the
        // start call returns.
        RecordCourseActivity.start(mcontext.getCurrentActivity(), courseId, token);
        DemoCache.setAccount("record");
    }

    @ReactMethod
    public void startTime(boolean start) {
        // Forwarded only while the cached answer type is 0; for any other type the call is
        // ignored.
        if (OneToOneCache.getAnswerType() == 0) {
            listener.startTime(start);
        }
    }

    @ReactMethod
    public void closeTime(int time) {
        // No null check: throws if no listener is registered.
        listener.setCloseTime(time);
    }

    @ReactMethod
    public void returnImage(String url) {
        listener.returnImage(url);
    }

    @ReactMethod
    public void getFiles(ReadableArray getFiles) {
        // toArrayList turns the JS array into plain Java values; unlike getProps there is no null
        // check on the argument.
        listener.getFiles(getFiles.toArrayList());
    }

    @ReactMethod
    public void getProps(ReadableArray getProps) {
        if (getProps != null) listener.getProps(getProps.toArrayList());
    }

//    创建群
    @ReactMethod
    public void creatTeam(ReadableMap params) {

        // Hang-up and the in-class flag run before the duplicate check, so they happen even when
        // the room is already open and nothing else is done.
        closeVoiceCalling();
        WriteOperFile.saveLog(DemoCache.getContext(), "创建解答室，进入原生：params:" + params.toString(), params.getString("roomNo"));
        // State is filled and a screen opened only when neither the room screen nor the
        // network-check screen is the top activity of a running task; this keeps a repeated JS
        // call from overwriting the caches of a room already in use.
        if (!isExistMainActivity(ChatRoomSpecialtyActivity.class, params.getString("roomNo")) && !isExistMainActivity(NetDetectActivity.class, params.getString("roomNo"))) {
            OneToOneCache.setAnsRtcToken(params.getString("ansRtcToken"));
            OneToOneCache.setAnsRtmToken(params.getString("ansRtmToken"));
            // The same ansUid number is stored twice: as an int for RTC and as its decimal string
            // for RTM, e.g. 1024 and "1024"; qusUid below is handled the same way.
            OneToOneCache.setAnsRtcUid(params.getInt("ansUid"));
            OneToOneCache.setAnsRtmUid(String.valueOf(params.getInt("ansUid")));

            OneToOneCache.setAnswerNickName(params.getString("answerNickName"));
            OneToOneCache.setAnswerSex(params.getInt("answerSex"));
            OneToOneCache.setAnswerType(params.getInt("answerType"));
            OneToOneCache.setGradeName(params.getString("gradeName"));
            OneToOneCache.setOrderId(params.getString("orderId"));
            OneToOneCache.setQtype(params.getString("qtype"));
            // The photo setters run only when the key is present; when it is absent the cache is
            // not updated for this room.
            if (params.hasKey("questionPhoto"))OneToOneCache.setQuestionPhoto(params.getString("questionPhoto"));
            if (params.hasKey("answerPhoto"))OneToOneCache.setAnswerPhoto(params.getString("answerPhoto"));
            OneToOneCache.setQuestNickName(params.getString("questNickName"));
            OneToOneCache.setQuestSex(params.getInt("questSex"));
            OneToOneCache.setQusRtcToken(params.getString("qusRtcToken"));
            OneToOneCache.setQusRtmToken(params.getString("qusRtmToken"));
            OneToOneCache.setQusRtmUid(String.valueOf(params.getInt("qusUid")));
            OneToOneCache.setQusRtcUid(params.getInt("qusUid"));
            OneToOneCache.setSubjectName(params.getString("subjectName"));
            OneToOneCache.setRoomNo(params.getString("roomNo"));
            OneToOneCache.setTime(params.getInt("time"));
            // Read as a double because JS numbers arrive as doubles and a large timestamp can
            // exceed int range; the long cast drops any fraction.
            double serverTime=params.getDouble("serverTime");
            OneToOneCache.setServerTime((long) serverTime);
            // The timer is started from the cached server time before the screen is launched, so
            // it is already running when the activity reads it.
            EchoUtils.startTimer(getReactApplicationContext(), OneToOneCache.getServerTime());


            // Unlike the other room-entry methods, this one opens the room screen directly rather
            // than the network-check screen it also guards against.
            Intent intent =new Intent(mcontext, ChatRoomSpecialtyActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mcontext.startActivity(intent);
        }

    }

    //    结束打电话
    private void closeVoiceCalling() {
        // This local shadows the static listener field; it is the voice-call hang-up callback held
        // by EaseMessageManager, and "all" with an empty second argument is passed to end the
        // calls.
        VoiceCallsHandupListener listener = EaseMessageManager.getInstance().getVoiceCallsHandupListener();
        if (listener != null) {
            listener.finishVoiceCalls("all", "");
        }
        // Marked as in class whether or not a call was active.
        EaseMessageManager.getInstance().setInClass(true);
    }

    /**
     * The last handler set wins; the log text is shared with clearHandler.
     */
    public static void setHandler(Handler handler) {
        Log.d("NetDetectTAG", "setHandler: 传入handler成功");
        mhandler = handler;
    }

    public static void clearHandler() {
        Log.d("NetDetectTAG", "setHandler: 传入handler成功");
        // After clearing, checkEffective only reaches the listener and noNetState does nothing.
        if (mhandler != null) mhandler = null;
    }

    //  检测订单是否生效
    @ReactMethod
    public void checkEffective(boolean state) {
        Log.d("NetDetectTAG", "setHandler: rn调用check方法  参数" + state);

        // Builds message 501 with arg1 set to 1 for true and 2 for false; what those codes mean is
        // decided by the receiving handler.
        if (mhandler != null) {
            Message msg = Message.obtain();
            msg.what = 501;
            if (state) {
                msg.arg1 = 1;
            } else {
                msg.arg1 = 2;
            }
            mhandler.sendMessage(msg);
        }
        // Runs independently of the handler branch, so a false state can reach both the handler
        // and the listener in the same call.
        if (listener != null&&!state) listener.orderNoEffective();
    }

    //    网络断开
    @ReactMethod
    public void noNetState() {
        Log.d("NetDetectTAG", "setHandler: 没有网络");
        if (mhandler != null) {
            Message msg = Message.obtain();
            // Message 503 carries no arguments; like 501 it is dropped while no handler is
            // registered.
            msg.what = 503;
            mhandler.sendMessage(msg);
        }
    }

    /**
     * Reports whether the app's own package declares an activity under the fixed class name; any
     * exception from PackageManager resolution is reported as false.
     */
    public static boolean checkApkExist(Context context) {
        Intent intent = new Intent();
        intent.setClassName(context.getPackageName(), "com.veldenor.wangyi.education.activity.ChatRoomActivity");
        ComponentName cn = null;
        try {
            cn = intent.resolveActivity(context.getPackageManager());
        } catch (Exception e) {
            return false;
        }

        return cn != null;
    }

    /**
     * Returns true only when the activity is the top activity of one of at most ten running tasks;
     * an instance lower in a task's back stack counts as not running.
     */
    private boolean isExistMainActivity(Class<?> aClass, String roomNo) {
        Intent intent = new Intent(mcontext, aClass);
        ComponentName cmpName = intent.resolveActivity(mcontext.getPackageManager());
        boolean flag = false;// 是否处于栈顶
        // When the class does not resolve, no tasks are checked, the result stays false, and the
        // log line prints "null" for the component.
        if (cmpName != null) { // 说明系统中存在这个activity
            ActivityManager am = (ActivityManager) mcontext.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> taskInfoList = am.getRunningTasks(10);
            for (ActivityManager.RunningTaskInfo taskInfo : taskInfoList) {
                if (taskInfo.topActivity.equals(cmpName)) { // 说明它已经启动了
                    flag = true;// 是否处于栈顶
                    break; // 找到任务栈并跳出循环
                }
            }
        }
        // The check result is written to the room's operation log as well as logcat, so both
        // duplicate-entry guards of a room call leave a trace.
        WriteOperFile.saveLog(mcontext, cmpName + "是否已在栈中：" + flag, roomNo);
        Log.e(TAG, "isExistMainActivity: " + cmpName + "是否已在栈中：" + flag);
        return flag;
    }

    // 结束房间
    @ReactMethod
    public void closeChatRoom(String endType) {
        if (listener != null) {
            // Only endType "1" closes the room; any other value, including null, shows a toast,
            // and with no listener registered nothing happens at all. The literal-first equals
            // avoids a NullPointerException on null.
            if("1" .equals(endType))listener.closeRoom();else Toast.makeText(getReactApplicationContext(), "结束解答室异常", Toast.LENGTH_SHORT).show();
        }

    }


    @ReactMethod
    public void getImagePath(ReadableArray imagePaths) {
        // The array is null-checked but the listener is not.
        if (imagePaths != null) listener.getImagePath(imagePaths.toArrayList());
    }

    @ReactMethod
    public void justClose() {
        // Both justClose overloads forward to the listener; the Boolean one also catches and logs
        // anything the listener throws.
        if (listener != null) listener.justClose();
    }


    @ReactMethod
    public void justClose(Boolean flag) {
        try {
            if (listener != null) listener.justClose(flag);
        } catch (Exception e) {
            Log.e(TAG, "justClose: " + e);
        }

    }


    @ReactMethod
    public void setPredictMoney(ReadableMap mapData, int second, int overTime) {
        // The JS map, elapsed seconds and overtime go straight to the listener; the log line then
        // reads "orderType" from the same map.
        listener.setBillingInfo(mapData, second, overTime);
        Log.e(TAG, "setPredictMoney: " + mapData.getString("orderType"));
    }

    @ReactMethod
    public void getUploadVideoPath(String roomNo, boolean isHaveAudio, Promise promise) {
        // RecordFile resolves or rejects the promise itself; this method returns without touching
        // it.
        RecordFile.getInstance().getFileContent(mcontext, roomNo, promise);
    }

    @ReactMethod
    public void isExistVideo(String roomNo, boolean isHaveAudio, Promise promise) {
        // Existence of the per-room text file ajdFile/TxT/<roomNo>.txt is the whole test; the
        // promise gets the strings "true" or "false", not booleans, so JS has to compare strings.
        String  path =
                mcontext.getExternalFilesDir("").getAbsolutePath() + "/ajdFile/TxT/" + roomNo+".txt";
        File file = new File(path);
        if (file.exists()) {
            promise.resolve("true");
        } else {
            promise.resolve("false");
        }
    }

    //    上传解答室日志
    @ReactMethod
    public void uploadLog() {
        // Uploads the answer-room log through UploadUtil with tag "report"; the true flag is
        // passed through unchanged.
        UploadUtil.uploadNimFileBreakdown(mcontext, "report", true);
    }

    //    上传视频日志
    @ReactMethod
    public void uploadVideoLog() {
        UploadUtil.uploadVideoLog(mcontext, "report");
    }

    //    根据课程id，获取录制的视频的时长和文件大小
    @ReactMethod
    public void getCourseVideoDurationAndSize(String courseId, Promise promise) {
        // Both values stay 0 when ajdFile/recordcoursevideo/course_<id>.mp4 does not exist, so JS
        // cannot tell a missing file from an empty one.
        long duration = 0;
        long size = 0;
        WritableMap data = Arguments.createMap();
        String  path =
                mcontext.getExternalFilesDir("").getAbsolutePath() + "/ajdFile/recordcoursevideo/course_" +courseId+".mp4";
        File file = new File(path);
        if (file.exists()) {
            MediaMetadataRetriever mmr = new MediaMetadataRetriever();
            try {
                mmr.setDataSource(path);
                String duration1=mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                // Metadata duration is in milliseconds and is cut to whole seconds, e.g. "125430"
                // gives 125; a null or non-numeric value throws NumberFormatException, which is
                // swallowed and leaves duration at 0 while size is still measured.
                duration=Integer.parseInt(duration1)/1000;

            } catch (Exception e) {

            } finally {
                // Releasing in finally frees the retriever even when reading the metadata failed;
                // errors from release itself are ignored.
                try { mmr.release(); } catch (Exception e) { }
            }
            // Size is stored as FileSizeUtil returns it; the path-based variant below divides it
            // by 1024.
            size= FileSizeUtil.getAutoFileOrFilesSize(path);

        }
        // WritableMap has no long setter, so the whole-number values go to JS as doubles.
        data.putDouble("duration",duration);
        data.putDouble("fileSize",size);
        promise.resolve(data);

    }
    //    根据文件路径，获取本地文件的时长和文件大小
    @ReactMethod
    public void getFileDurationAndSize(String path, Promise promise) {
        // The extension test is case-sensitive for each spelling, so only all-lower or all-upper
        // suffixes pass; ".Mp4" is rejected with code "-1".
        if (!path.endsWith(".mp4")&&!path.endsWith(".mp3")&&!path.endsWith(".MP4")&&!path.endsWith(".MP3")&&!path.endsWith(".WAV")&&!path.endsWith(".wav")){
            promise.reject("-1","不是mp3,mp4或wav文件");
            return;
        }
        long duration = 0;
        long size = 0;
        WritableMap data = Arguments.createMap();

        File file = new File(path);
        if (file.exists()) {
            MediaMetadataRetriever mmr = new MediaMetadataRetriever();
            try {
                mmr.setDataSource(path);
                String duration1=mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                duration=Integer.parseInt(duration1)/1000;

            } catch (Exception e) {

            } finally {
                try { mmr.release(); } catch (Exception e) { }
            }
            // Integer division by 1024, so 1500 becomes 1 and anything under 1024 becomes 0; the
            // log line labels the result KB.
            size= FileSizeUtil.getAutoFileOrFilesSize(path)/1024;

        }
        WriteVideoLogFile.saveLog(DemoCache.getContext(), "获取文件大小及时间,path:"+path+"，文件大小："+size+"KB,时长："+duration, "");

        data.putDouble("duration",duration);
        data.putDouble("fileSize",size);
        promise.resolve(data);

    }


//    清除一周前的视频
    @ReactMethod
    public void clearVideo( Promise promise){
        WriteVideoLogFile.saveLog(mcontext, "清除本地视频", "");

        // Every folder is pruned relative to ajdFile/, whose path ends with a separator so the
        // folder names can be appended directly.
        String oldPath=
                mcontext.getExternalFilesDir("").getAbsolutePath() + "/ajdFile/";
        List<String> pathString=new ArrayList<>();
        pathString.add("TxT");
        pathString.add("ChatroomVideos");
        pathString.add("chatroomvideo");
        pathString.add("wangyiAudio");
        pathString.add("ChatroomNoAudioVideo");
        for (String sonPath:pathString) {
            // 7L*24*60*60*1000 is 604,800,000 ms, seven days; FileUtils decides which entries are
            // older than that.
            FileUtils.deleteTimeAgoDirectory(oldPath+sonPath,7L*24*60*60*1000);
        }
        // The 30-day window is 2,592,000,000 ms, above the int maximum of 2,147,483,647, so the L
        // suffix keeps the arithmetic in long; with int operands it would overflow.
        FileUtils.deleteTimeAgoDirectory(oldPath+"recordcoursevideo",30L*24*60*60*1000);
        // Resolves true whatever the deletions did.
        promise.resolve(true);

    }




    /**
     * 点播
     * @param courseId
     */
    @ReactMethod
    public void recordCourseCompose(int courseId ){
        // Composition of a course's recorded pieces is delegated entirely to the RecordFile
        // singleton; nothing is returned to JS.
        RecordFile.getInstance().startVideoCompose(courseId);
    }

    @ReactMethod
    public void checkVideoState(int courseId){
        RecordFile.getInstance().checkVideoState(courseId);
    }

    @ReactMethod
    public void checkVideoStateList(int courseId,Promise promise){
        // The promise is handed to RecordFile, which is responsible for settling it.
        RecordFile.getInstance().checkVideoStateList(courseId,promise);

    }
    @ReactMethod
    public void deleteRecordVideo(ReadableMap params){
        int courseId=params.getInt("courseId");
        // The "isSubmit" flag selects whether the submit-time based deletion runs.
        boolean is7Day=params.getBoolean("isSubmit");
        String oldPath=
                DemoCache.getContext().getExternalFilesDir("").getAbsolutePath() + "/ajdFile/recordcoursevideo/";
        String oldSinglePath=
                DemoCache.getContext().getExternalFilesDir("").getAbsolutePath() + "/ajdFile/RecordCourseSingleVideo/";
        // oldPath already ends in "/" and "/course_" adds another; File treats the doubled
        // separator as one.
        File file1=new File(oldPath+"/course_"+courseId+".mp4");
        // Nothing is deleted unless the composed course video exists; when it does, the per-course
        // single-video folder is pruned of entries older than seven days whether or not isSubmit
        // is set.
        if (file1.exists()){
            // submitTime is passed to FileUtils.delete7daysFile unchanged; the comparison it makes
            // lives there.
            if (is7Day)FileUtils.delete7daysFile( file1,params.getInt("submitTime"));
            FileUtils.deleteTimeAgoDirectory(oldSinglePath+courseId,7L*24*60*60*1000);
        }

    }
    @ReactMethod
    public void deleteCourseVideo(String courseId){
        String oldPath=
                DemoCache.getContext().getExternalFilesDir("").getAbsolutePath() + "/ajdFile/recordcoursevideo/";
        String oldSinglePath=
                DemoCache.getContext().getExternalFilesDir("").getAbsolutePath() + "/ajdFile/RecordCourseSingleVideo/";
        File file1=new File(oldPath+"/course_"+courseId+".mp4");
        if (file1.exists()){
            // Removes the composed video when present; the per-course folder deletion after it
            // runs either way.
            file1.delete();
        }
       FileUtils.deleteDirectory(oldSinglePath+courseId);

    }



    /**
     * 进入小班课
     * @param params
     */
    @ReactMethod
    public void createOneToManyRoom(ReadableMap params) {

        // Same entry pattern as the answer room: hang up calls, log, refuse when the class screen
        // or its network-check screen is already on top, fill ClassCourseCache, then open the
        // network-check screen.
        closeVoiceCalling();
        WriteOperFile.saveLog(DemoCache.getContext(), "创建解答室，进入原生：params:" + params.toString(), params.getString("roomNo"));
        if (!isExistMainActivity(ClassCourseActivity.class,  params.getString("roomNo")) && !isExistMainActivity(ClassCourseNetDetectActivity.class,  params.getString("roomNo"))) {
            ClassCourseCache.setClassName(params.getString("className"));
            ClassCourseCache.setCoursesTitle(params.getString("coursesTitle"));
            ClassCourseCache.setStartTime(params.getInt("startTime"));
            // The caller's own record sits at me.acc; its agoraUid serves as RTC uid, as RTM uid
            // string and as the NIMDemoCache account.
            ClassCourseCache.setRtcUid(params.getMap("me").getMap("acc").getInt("agoraUid"));
            ClassCourseCache.setRtcToken(params.getMap("me").getMap("acc").getString("agoraRtcToken"));
            ClassCourseCache.setCoursesCount(params.getInt("coursesCount"));
            ClassCourseCache.setCourseId(params.getInt("courseId"));
            ClassCourseCache.setRtmUid(""+params.getMap("me").getMap("acc").getInt("agoraUid"));
            NIMDemoCache.setAccount(""+params.getMap("me").getMap("acc").getInt("agoraUid"));
            // dualCameraMode is optional; when present and true, me.refAcc.agoraUid and code
            // become required reads as well.
            if (params.hasKey("dualCameraMode")){
                ClassCourseCache.setAllowDoubleCamera(params.getBoolean("dualCameraMode"));
                if (params.getBoolean("dualCameraMode")){
                    ClassCourseCache.setDoubleCameraUid(params.getMap("me").getMap("refAcc").getInt("agoraUid"));
                    ClassCourseCache.setInvitationCode( params.getString("code"));
                }
            }

            ClassCourseCache.setRtmToken(params.getMap("me").getMap("acc").getString("agoraRtmToken"));
            ClassCourseCache.setRoomNo(params.getString("roomNo"));

            ClassCourseCache.setNickName(params.getMap("me").getString("nickName"));
            ClassCourseCache.setLeftSecond(params.getInt("leftSecond"));
            // Converted to long from a JS double for the same range reason as in creatTeam.
            double serverTime=params.getDouble("serverTime");
            ClassCourseCache.setServerTime((long) serverTime);
            ReadableArray classArray = params.getArray("members");
            Map<String,String> nickNameMap=new HashMap<>();
            List<StudentInfo> studentInfoList = new ArrayList<>();
            // Members without a "type" key are skipped entirely: no StudentInfo and no nickname
            // entry.
            for (int i = 0; i < classArray.size(); i++) {
                ReadableMap maps =  classArray.getMap(i);
                if (maps.hasKey("type")){
                    int isRole = 2;
                    // Role codes: "ClassMaster" maps to 0 and also records that member's uid as
                    // the class master, "Teacher" maps to 1, any other type to 2; with several
                    // ClassMaster entries the last one's uid is kept.
                    if ("ClassMaster".equals(maps.getString("type"))) {
                        isRole = 0;
                        ClassCourseCache.setClassMarstUid(maps.getMap("acc").getInt("agoraUid"));
                    } else if ("Teacher".equals(maps.getString("type"))) {
                        isRole = 1;
                    } else {
                        isRole = 2;
                    }
                    String photo="";
                    // photo is optional; if reading it throws, the member gets an empty string.
                    try{
                        photo=maps.getString("photo");

                    }catch (Exception e){}
                    // The member's uid appears twice, once as its decimal string and once as an
                    // int; the fixed 2 and 0 arguments are passed as given.
                    StudentInfo info = new StudentInfo(maps.getMap("acc").getInt("agoraUid")+"", maps.getString("nickName"), isRole, 2,
                            0, maps.getInt("sex"), maps.getMap("acc").getInt("agoraUid"),photo);
                    // A mute value of 1 marks the member as barred from sending messages; any
                    // other value leaves the StudentInfo default.
                    if (maps.getInt("mute")==1) info.setForbidMessage(true);
                    studentInfoList.add(info);
                    // Keyed by the uid string, so a repeated uid keeps the nickname of its later
                    // entry.
                    nickNameMap.put(maps.getMap("acc").getInt("agoraUid")+"",maps.getString("nickName"));
                }
            }

            // Both collections are stored before the timer starts and the screen launches, so the
            // activity finds them on start.
            NIMDemoCache.setNickNameMap(nickNameMap);
            ClassCourseCache.setStudentInfoList(studentInfoList);
            EchoUtils.startTimer(getReactApplicationContext(), ClassCourseCache.getServerTime());

            Intent intent =new Intent(mcontext, ClassCourseNetDetectActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            WriteOperFile.saveLog(mcontext, "小班课解答室进入网络探测:声网",ClassCourseCache.getRoomNo());
            mcontext.startActivity(intent);
        }
    }
    //进入副摄像头直播间
    @ReactMethod
    public  void joinViceCameraRoom(ReadableMap params){
        // Unlike the room-entry methods, no cache is filled and no duplicate check is made:
        // everything travels as Intent extras, with JS keys "x" and "y" renamed "width" and
        // "height".
        Log.d(TAG, "joinViceCameraRoom: "+params.toString());
        Intent intent =new Intent(mcontext, ClassViceCameraActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("coursesCount",params.getInt("coursesCount"));
        intent.putExtra("coursesTitle",params.getString("coursesTitle"));
        intent.putExtra("startTime",params.getInt("startTime"));
        intent.putExtra("roomNo",params.getString("roomNo"));
        intent.putExtra("width",params.getInt("x"));
        intent.putExtra("height",params.getInt("y"));
        intent.putExtra("nickName",params.getMap("me").getString("nickName"));
        intent.putExtra("agoraUid",params.getMap("me").getMap("acc").getInt("agoraUid"));
        intent.putExtra("agoraRtmToken",params.getMap("me").getMap("acc").getString("agoraRtmToken"));
        intent.putExtra("agoraRtcToken",params.getMap("me").getMap("acc").getString("agoraRtcToken"));

        mcontext.startActivity(intent);
    }


    /**
     * Emits on event "NativeToRNMessage"; with a null context the message is silently dropped. JS
     * receives it only if it listens for exactly this name.
     */
    public static void sendMsgToRN(ReactContext reactContext, WritableMap params) {
        if (reactContext != null)
            reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                    .emit("NativeToRNMessage", params);
    }

    /**
     * 小班消息传递
     * @param reactContext
     * @param params
     */
    public static void sendMsgSmallClassToRN(ReactContext reactContext, WritableMap params) {
        // Same as sendMsgToRN but on "NativeToSmallRNMessage", which the small-class JS side
        // listens for.
        if (reactContext != null)
            reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                    .emit("NativeToSmallRNMessage", params);
    }

    public static void sendMsgToRnMain(ReactContext reactContext, WritableMap params) {
        // Same mechanism on the event name "ajdAnswer.playOfflineListener".
        if (reactContext != null)
            reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                    .emit("ajdAnswer.playOfflineListener", params);
    }


    /**
     * 这里使用MD5函数
     * @param token
     * @return
     */
    private String tokenFromPassword(String token) {
        // Returns the token's hash from the MD5 helper's string form.
        return MD5.getStringMD5(token);
    }

    //    获取不带视频的压缩文件位置
    @ReactMethod
    public void sendZipFiles(String orderId ,Promise promise) {
        // Resolves the zip path on success and an empty string when the video-less folder is
        // missing or zipping throws, so JS never sees a rejection.
        String content="";
        Context mContext = DemoCache.getContext();
        String oldPath=
                mContext.getExternalFilesDir("").getAbsolutePath()+"/ajdFile/ChatroomNoAudioVideo/"+orderId+"/";
        String oldAudioPath=
                DemoCache.getContext().getExternalFilesDir("").getAbsolutePath()+"/ajdFile/wangyiAudio/"+orderId+"/";

        String newPath=
                DemoCache.getContext().getExternalFilesDir("").getAbsolutePath()+"/ajdFile/"+orderId+"/";
        String filePath=
                DemoCache.getContext().getExternalFilesDir("").getAbsolutePath()+"/ajdFile/order_"+orderId+".zip";
        // The audio folder is copied only when the video-less folder exists; if the audio folder
        // is absent, copyFolder's list() returns null and the resulting exception is caught and
        // logged inside copyFolder.
        File file1=new File(oldPath);
        if (file1.exists()){
            copyFolder(oldPath,newPath);
            // Both sources are flattened into the same staging folder ajdFile/<orderId>/, so a
            // file name present in both ends up with the audio folder's copy.
            copyFolder(oldAudioPath,newPath);
            try {
                ZipFolder(newPath,filePath);
                content=filePath;
            }catch (Exception e){
                Log.d(TAG, "sendFile: 压缩失败");
                e.printStackTrace();
            }
        }
        promise.resolve(content);
    }
    // 压缩
    public static void ZipFolder(String srcFileString, String zipFileString)
            throws Exception {
        // 创建Zip包
        ZipOutputStream outZip = new ZipOutputStream(new FileOutputStream(
                zipFileString));
        // 打开要输出的文件
        File file = new File(srcFileString);
        // 压缩
        ZipFiles(file.getParent() + File.separator, file.getName(), outZip);

        // 完成,关闭
        outZip.finish();
        outZip.close();
    }

    /**
     * Entry names are paths relative to the source's parent, so zipping ajdFile/123/ yields
     * entries such as "123/a.mp4" with the top folder as first element; a null stream ends the
     * walk without writing.
     */
    private static void ZipFiles(String folderString, String fileString,
                                 ZipOutputStream zipOutputSteam) throws Exception {
        if (zipOutputSteam == null)
            return;
        File file = new File(folderString + fileString);
        // Each regular file is streamed into its own entry in 4 KB chunks; the entry is closed
        // before the next is opened, as ZipOutputStream requires.
        if (file.isFile()) {
            ZipEntry zipEntry = new ZipEntry(fileString);
            FileInputStream inputStream = new FileInputStream(file);
            zipOutputSteam.putNextEntry(zipEntry);

            int len;
            byte[] buffer = new byte[4096];

            while ((len = inputStream.read(buffer)) != -1) {
                zipOutputSteam.write(buffer, 0, len);
            }
            inputStream.close();

            zipOutputSteam.closeEntry();
        } else {
            // list() returns null for a path that is neither a file nor a readable directory, and
            // the length check then throws; ZipFolder passes that up, and sendZipFiles turns it
            // into an empty result.
            String fileList[] = file.list();
            // 没有子文件和压缩
            if (fileList.length <= 0) {
                // An empty directory gets an entry ending in a separator so it survives in the
                // archive; non-empty ones are represented only by their files.
                ZipEntry zipEntry = new ZipEntry(fileString + File.separator);
                zipOutputSteam.putNextEntry(zipEntry);
                zipOutputSteam.closeEntry();
            }
            // 子文件和递归
            for (int i = 0; i < fileList.length; i++) {
                ZipFiles(folderString, fileString + "/" + fileList[i],
                        zipOutputSteam);
            }
        }
    }
    //    复制文件夹
    public static void copyFolder(String oldPath, String newPath) {
        // Any exception stops the whole copy and is only logged, leaving whatever was copied so
        // far in place; existing target files are truncated and overwritten.
        try {
            (new File(newPath)).mkdirs();
            File oldFolder = new File(oldPath);
            String[] file = oldFolder.list();
            File temp = null;
            for (int i = 0; i < file.length; i++) {
                // Accepts the source path with or without a trailing separator when building each
                // child's path.
                if (oldPath.endsWith(File.separator)) {
                    temp = new File(oldPath + file[i]);
                } else {
                    temp = new File(oldPath + File.separator + file[i]);
                }

                if (temp.isFile()) {
                    FileInputStream input = new FileInputStream(temp);
                    FileOutputStream output = new FileOutputStream(newPath +
                            "/" + (temp.getName()).toString());
                    byte[] b = new byte[1024 * 5];
                    int len;
                    while ((len = input.read(b)) != -1) {
                        output.write(b, 0, len);
                    }
                    output.flush();
                    output.close();
                    input.close();
                }
                if (temp.isDirectory()) {//如果是子文件夹
                    // Subfolders are copied recursively into a same-named subfolder under the
                    // target, which the recursive call creates.
                    copyFolder(oldPath + "/" + file[i], newPath + "/" + file[i]);
                }
            }
        } catch (Exception e) {
            Log.d(TAG, "copyFolder: 复制出错");
            e.printStackTrace();
        }
    }

    //    删除压缩文件
    @ReactMethod
    public void delectFile(String orderId){
        String newPath=
                DemoCache.getContext().getExternalFilesDir("").getAbsolutePath()+"/ajdFile/"+orderId+"/";
        String filePath=
                DemoCache.getContext().getExternalFilesDir("").getAbsolutePath()+"/ajdFile/order_"+orderId+".zip";
        File zipFile=new File(filePath);
        File newFiles=new File(newPath);
        // Removes the order's zip and staging folder from sendZipFiles; File.delete removes only
        // empty directories, so the folder's children are deleted before the folder itself.
        if (zipFile.exists()){
            zipFile.delete();
        }
        if (newFiles.exists()){
            File files[]=newFiles.listFiles();
            for (int i=0;i<files.length;i++){
                files[i].delete();
            }
            newFiles.delete();
        }
    }

/**************************************** 1v1 ******************************************************************/

    @ReactMethod
    public void creatOneToOneTeam(ReadableMap params) {
        // Hang-up runs first, so even a call without roomNo ends any voice call before the early
        // return.
        closeVoiceCalling();
        String roomNo = params.getString("roomNo");
        if (roomNo == null)
            return;
        WriteOperFile.saveLog(DemoCache.getContext(), "创建解答室，进入原生：params:" + params.toString(), roomNo);
        // Guards on the 1v1 room screen and the network-check screen; on success the network-check
        // screen is opened, not the room itself.
        if (!isExistMainActivity(ChatRoom1v1Activity.class,roomNo) && !isExistMainActivity(NetDetectActivity.class,roomNo)) {
//           解析参数
            OneToOneCache.setRoomNo(roomNo);
            OneToOneCache.setAnswerSex(params.getInt("answerSex"));
            OneToOneCache.setAnswerNickName(params.getString("answerNickName"));
            OneToOneCache.setQuestSex(params.getInt("questSex"));
            OneToOneCache.setQuestNickName(params.getString("questNickName"));
            if (params.hasKey("questionPhoto"))OneToOneCache.setQuestionPhoto(params.getString("questionPhoto"));
            if (params.hasKey("answerPhoto"))OneToOneCache.setAnswerPhoto(params.getString("answerPhoto"));
            // When dualCameraMode is true, the second camera's uid is read from "cameraUid" here,
            // a flat key, unlike the nested refAcc used for small classes.
            if (params.hasKey("dualCameraMode")){
                OneToOneCache.setAllowDoubleCamera(params.getBoolean("dualCameraMode"));
                if (params.getBoolean("dualCameraMode")){
                    OneToOneCache.setDoubleCameraUid(params.getInt("cameraUid"));
                    OneToOneCache.setInvitationCode( params.getString("code"));

                }
            }
            OneToOneCache.setSubjectName(params.getString("subjectName"));
            OneToOneCache.setGradeName(params.getString("gradeName"));
            OneToOneCache.setOrderId(params.getString("orderId"));
            // qtype is optional here, while creatTeam reads it unconditionally.
            if (params.hasKey("qtype"))OneToOneCache.setQtype(params.getString("qtype"));
            // courseId is read as a string here; "orderNo" is stored as the course number.
            OneToOneCache.setCourseId(params.getString( "courseId"));
            OneToOneCache.setCourseNum(params.getString("orderNo"));
            OneToOneCache.setCourseTitle(params.getString("coursesTitle"));
            OneToOneCache.setCourseSection(params.getInt("coursesCount"));

            OneToOneCache.setAnsRtcToken(params.getString("ansRtcToken"));
            OneToOneCache.setQusRtcToken(params.getString("qusRtcToken"));
            OneToOneCache.setAnsRtcUid(params.getInt("ansUid"));
            OneToOneCache.setQusRtcUid(params.getInt("qusUid"));

            // RTM uids are the RTC uids turned into strings, e.g. ansUid 2048 becomes "2048".
            OneToOneCache.setAnsRtmUid(params.getInt("ansUid")+"");
            OneToOneCache.setQusRtmUid(params.getInt("qusUid")+"");

            // The remote-recording flag is reset to the string "false" on every entry.
            OneToOneCache.setRemoteRec("false");
            OneToOneCache.setLeftSecond(params.getInt("leftSecond"));
            OneToOneCache.setOverSecond(params.getInt("overSecond"));
            OneToOneCache.setAnsRtmToken(params.getString("ansRtmToken"));
            OneToOneCache.setQusRtmToken(params.getString("qusRtmToken"));
            OneToOneCache.setTime(params.getInt("time"));
            double serverTime=params.getDouble("serverTime");
            OneToOneCache.setServerTime((long) serverTime);
            // If reading avType throws, for example when the key is absent, 2 is stored.
            try{
                OneToOneCache.setAvType(params.getInt("avType"));
            }catch (Exception e){
                OneToOneCache.setAvType(2);
            }
            // Fault lists are rebuilt from the JS arrays for every entry, keeping their order;
            // each element must carry attrCode and description.
            List<MalfunctionInfo> ansFaults=new ArrayList<>();
            ReadableArray ansFaultsArray=params.getArray("ansFaults");
            for (int i=0;i<ansFaultsArray.size();i++){
                ReadableMap fault=ansFaultsArray.getMap(i);
                ansFaults.add(new MalfunctionInfo(fault.getString("attrCode"),fault.getString("description")));
            }
            OneToOneCache.setAnsFaults(ansFaults);
            List<MalfunctionInfo> qusFaults=new ArrayList<>();
            ReadableArray qusFaultsArray=params.getArray("qusFaults");
            for (int i=0;i<qusFaultsArray.size();i++){
                ReadableMap fault=qusFaultsArray.getMap(i);
                qusFaults.add(new MalfunctionInfo(fault.getString("attrCode"),fault.getString("description")));
            }
            OneToOneCache.setQusFaults(qusFaults);



            // The timer is started after every cache field has been set and before the screen is
            // launched.
            EchoUtils.startTimer(getReactApplicationContext(), OneToOneCache.getServerTime());

            Intent intent = new Intent(mcontext, NetDetectActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            WriteOperFile.saveLog(mcontext, "解答室进入网络探测:声网",roomNo);
            mcontext.startActivity(intent);

        }
    }

    /**
     * 设置OSS文件地址
     * @param type
     * @param url
     */
    @ReactMethod
    public void setOssFileUrl (String type,String  url){
        // Forwards the file type and URL to the listener's getFliePath without a null check.
        listener.getFliePath(type,url);
    }

    /**
     * 课程回放
     * @param params
     */
    @ReactMethod
    public void reviewVideo(ReadableMap params){
        String  roomNo= params.getString("roomNo");
        String filePath = params.getString("filePath");
        String videoPath = params.getString("videoPath");
        String coursesTitle = params.getString("coursesTitle");
        int channelId = params.getInt("channelId");
        double serverTime = params.getDouble("serverTime");
        ArrayList<String> images=new ArrayList<>();
        ReadableArray imagesArray=params.getArray("images");
        for (int i=0;i<imagesArray.size();i++){
            images.add(imagesArray.getString(i));
        }
        // A missing coursesCount is stored as -1.
        if (params.hasKey("coursesCount"))  EchoCache.setCoursesCount(params.getInt("coursesCount"));else EchoCache.setCoursesCount(-1);
        EchoCache.setRoomNo(roomNo);
        EchoCache.setFilePath(filePath);
        EchoCache.setVideoPath(videoPath);
        EchoCache.setServerTime((long) serverTime);
        EchoCache.setCoursesTitle(coursesTitle);
        EchoCache.setChannelId(channelId);
        // The image list is built in JS order from a required "images" array; EchoActivity reads
        // all of these values from EchoCache after launch.
        EchoCache.setArrayList(images);
        Intent intent =new Intent(mcontext, EchoActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mcontext.startActivity(intent);
    }

    @ReactMethod
    public void categoryHome(){
        // Sends the user to the launcher home screen; the app keeps running in the background.
        Intent i= new Intent(Intent.ACTION_MAIN);

        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);//如果是服务里调用，必须加入new task标识
        i.addCategory(Intent.CATEGORY_HOME);
        mcontext.startActivity(i);
    }

    @ReactMethod
    public void  jPushInit(){
        Bundle sdkConfig = new Bundle();
        // The heartbeat setting is passed to the SDK before init runs, which is the order needed
        // for init to use it.
        sdkConfig.putInt("heartbeat_interval", 30);
        JCoreManager.setSDKConfigs(getReactApplicationContext(), sdkConfig);
        JPushInterface.init(getReactApplicationContext());


    }





}
