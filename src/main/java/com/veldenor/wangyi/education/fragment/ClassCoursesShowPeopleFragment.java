/*
 * Shows the participant list passed in through the fragment arguments and keeps each student's
 * audio, hand-raise, message-ban and pen flags in that same list. The list is read once in
 * onActivityCreated and wrapped in ClassPeopleListAdapter. The update methods change it in place,
 * each editing the first entry whose RTC uid matches, and then refresh the adapter on the UI
 * thread. Clicking an online student of type 2 asks the hosting ClassCourseActivity to start a
 * video interaction with that student.
 */
package com.veldenor.wangyi.education.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.veldenor.R;
import com.veldenor.wangyi.ClassCourseCache;
import com.veldenor.wangyi.education.activity.ClassCourseActivity;
import com.veldenor.wangyi.education.adapter.ClassPeopleListAdapter;
import com.veldenor.wangyi.education.model.StudentInfo;

import java.util.ArrayList;

public class ClassCoursesShowPeopleFragment extends Fragment {
    private View inflate;
    private ClassCourseActivity activity;
    /**
     * Argument key under which the caller stores an ArrayList of StudentInfo; it is read with
     * arguments.get and cast.
     */
    public static String LIST_PEOPLE = "people_list";
    private ListView listView;
    private ArrayList<StudentInfo> list;
    private ClassPeopleListAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        inflate = inflater.inflate(R.layout.fragment_class_people_list, container, false);
        return inflate;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity = (ClassCourseActivity) getActivity();
        initFragment();
    }

    /**
     * 初始化数据
     */
    private void initFragment() {

        // 获取 listview id
        listView = (ListView) inflate.findViewById(R.id.people_list_list);
        // 获取Bundle 的数据
        Bundle arguments = getArguments();
        // The arguments must contain LIST_PEOPLE. Only the first entry that matches the local RTC
        // uid from ClassCourseCache is marked as having audio open.
        list = (ArrayList<StudentInfo>) arguments.get(LIST_PEOPLE);
        for (StudentInfo studentInfo : list) {
            if(studentInfo.getRtcUid() == ClassCourseCache.getRtcUid()){
                studentInfo.setOpenAudio(true);
                break;
            }
        }

        adapter = new ClassPeopleListAdapter(list, activity);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new ListView.OnItemClickListener(){
            @Override
            public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3) {
                // Only entries with type 2 and online state 1 start an interaction; clicks on any
                // other entry do nothing.
                if(list.get(position).getType()==2&&list.get(position).getOnLine()==1){
                    activity.sendVideoInteraction(list.get(position).getRtcUid(),list.get(position).getNickName());
                }
            }
        });
    }


    /**
     * Sets the hand-raise value to 1 when isSend is true and to 2 otherwise; hasHandsUp counts
     * only 1 as a raised hand. An unknown uid changes nothing, but the adapter is still refreshed.
     */
    public void updateHandsState(int uid, boolean isSend) {
        for (StudentInfo studentInfo : list) {
            if (studentInfo.getRtcUid() == uid) {
                if(isSend){
                    studentInfo.setApplyForAudio(1);
                }else {
                    studentInfo.setApplyForAudio(2);
                }

                break;
            }
        }
        notifyDataSetChanged();
    }

    public boolean hasHandsUp(){
        for (StudentInfo studentInfo : list) {
            if (studentInfo.getApplyForAudio() == 1) {
                return true;
            }
        }
        return false;
    }

    public void updateForbidState(int uid, boolean value) {
        for (StudentInfo studentInfo : list) {
            if (studentInfo.getRtcUid() == uid) {
                studentInfo.setForbidMessage(value);
                break;
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Returns false for a uid that is not in the list.
     */
    public boolean isForbidState(int uid) {
        for (StudentInfo studentInfo : list) {
            if (studentInfo.getRtcUid() == uid) {
                return studentInfo.isForbidMessage();
            }
        }
        return false;
    }

    /**
     * The refresh is posted to the UI thread so that the update methods can be called from
     * callback threads. Until onActivityCreated sets activity, the call does nothing.
     */
    public void notifyDataSetChanged() {
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    adapter.notifyDataSetChanged();
                }
            });
        }
    }

    /**
     * Stores isClose as the pen-interaction flag of the first entry with this uid.
     */
    public void updatePenInteraction(int rtcUid,boolean isClose){
        for (StudentInfo studentInfo : list) {
            if (studentInfo.getRtcUid() == rtcUid) {
                studentInfo.setPenInteraction(isClose);
                break;
            }
        }
        notifyDataSetChanged();
    }
}
