/*
 * Shows a checkable list of fault entries taken from OneToOneCache and reports the chosen ones for
 * the current room. init picks the question or answer fault list from the "code" argument, binds
 * it to MultiSelectAdapter, and wires the close and submit buttons. The adapter toggles each
 * entry's check flag in place on the cached objects. Submit joins the checked codes, hides the
 * fragment and posts them over HTTP; on a success reply the host activity sends a chat message
 * listing the faults and the flags are cleared. The host must be a ChatRoom1v1Activity, since
 * onActivityCreated casts to it.
 */
package com.veldenor.wangyi.education.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.react.bridge.UiThreadUtil;
import com.veldenor.R;
import com.veldenor.callBack.HttpCallBack;
import com.veldenor.util.HTTPUtil;
import com.veldenor.util.WriteOperFile;
import com.veldenor.wangyi.OneToOneCache;
import com.veldenor.wangyi.education.activity.ChatRoom1v1Activity;
import com.veldenor.wangyi.education.model.MalfunctionInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

public class MalfunctionListFragment extends Fragment {

    private static final String TAG = "MalfunctionListFragment";

    private View rootView;

    private ListView malfunctionListView;
    /**
     * Set in onActivityCreated and used for toasts, logs, the fragment manager and the fault chat
     * message.
     */
    private ChatRoom1v1Activity activity;

    private TextView close;
    private TextView submit;

    /**
     * Number of checked entries found by the last submit; reset to zero at the start of each
     * submit.
     */
    private int count = 0;

    private List<MalfunctionInfo> listData;

    /**
     * Path appended to the service host when the fault report is posted.
     */
    private String url = "/answer/reportFaults.jhtml";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.malfunction_list_fragment, container, false);

        return rootView;

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity = (ChatRoom1v1Activity) getActivity();
        init();
    }

    private void init() {
        close = (TextView) rootView.findViewById(R.id.close);
        submit = (TextView) rootView.findViewById(R.id.submit);

        malfunctionListView = (ListView) rootView.findViewById(R.id.malfunction_list);

        Bundle arguments = getArguments();
        // Requires arguments with an int "code": 0 selects the question-side fault list, and any
        // other value selects the answer-side list. A null getArguments would throw here.
        if(arguments.getInt("code") == 0) {
            listData = OneToOneCache.getQusFaults();
        } else {
            listData = OneToOneCache.getAnsFaults();
        }

        MultiSelectAdapter adapter = new MultiSelectAdapter();
        malfunctionListView.setAdapter(adapter);

        //提交
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WriteOperFile.saveLog(activity,"提交故障报告", OneToOneCache.getRoomNo());
                final StringBuffer imMesage = new StringBuffer();
                StringBuffer codeBuffer = new StringBuffer();
                count = 0;
                // Builds two strings in list order from the checked entries only: the codes joined
                // by commas for the server, and a numbered list of their values for the chat
                // message. Example: checked codes A and C with values X and Z give faultCode "A,C"
                // and message "1、X,2、Z".
                for(MalfunctionInfo info : listData) {
                    if(info.isCheck()) {
                        count++;
                        if(count == 1) {
                            codeBuffer.append(info.getCode());
                            imMesage.append(count + "、" + info.getValue());
                        } else {
                            codeBuffer.append("," + info.getCode());
                            imMesage.append("," + count + "、" + info.getValue());
                        }

                    }
                }
                // With nothing checked, this warns and keeps the fragment open without sending a
                // request.
                if(count == 0) {
                    Toast.makeText(activity, "请选择需要提交的故障！", Toast.LENGTH_LONG).show();
                    WriteOperFile.saveLog(activity,"未选择", OneToOneCache.getRoomNo());
                } else {

                    // Hidden before the reply arrives, so a failed submit leaves the check flags
                    // set for the next time the list is shown.
                    dismiss();

                    Map<String, String> map = new HashMap<>();
                    map.put("roomNo", OneToOneCache.getRoomNo());
                    map.put("faultCode", codeBuffer.toString());

                    HTTPUtil.post(activity, "https://www.service.example" + url, map, new HttpCallBack() {

                        @Override
                        public void onSuccess(Response response) {
                            try {
                                String string = response.body().string();
                                JSONObject object = new JSONObject(string);
                                // The success field is read as a string and parsed, so only a
                                // value spelling true in any case counts; a missing field throws
                                // and lands in the catch.
                                boolean success = Boolean.parseBoolean(object.getString("success"));
                                if(success) {
                                    //发送IM消息
                                    activity.sendMalfunctionMessage(imMesage.toString());

                                    //清除记录添加的勾选状态
                                    clearCheck();
                                    showToast("提交成功");
                                    WriteOperFile.saveLog(activity,"提交成功", OneToOneCache.getRoomNo());
                                } else {
                                    showToast("提交失败，请重试！");
                                    WriteOperFile.saveLog(activity,"提交失败，后台返回失败", OneToOneCache.getRoomNo());
                                }

                            } catch (Exception e) {
                                showToast("提交失败，请重试！");
                                WriteOperFile.saveLog(activity,"提交成功，异常报错：" + e, OneToOneCache.getRoomNo());
                            }
                        }

                        @Override
                        public void onFailure(Request request, Exception e) {
                            showToast("提交失败，请重试！");
                            WriteOperFile.saveLog(activity,"提交成功,异常报错：" + e, OneToOneCache.getRoomNo());
                        }

                        @Override
                        public void onError(Response response) {
                            showToast("提交失败，请重试！");
                        }
                    });

                }


            }
        });

        //关闭
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WriteOperFile.saveLog(activity,"关闭故障报告页面", OneToOneCache.getRoomNo());
                // Closing without submitting throws away the selection, because the flags live on
                // the shared cached entries.
                clearCheck();
                dismiss();
            }
        });

    }

    /**
     * Resets each entry's flag so the cached list starts unchecked when it is shown again.
     */
    private void clearCheck() {
        for(MalfunctionInfo info : listData) {
            if(info.isCheck()) {
                info.setCheck(false);
            }
        }
    }

    /**
     * Hides rather than removes, so this instance and its adapter are reused when shown again;
     * commitAllowingStateLoss lets this run even after the activity has saved its state.
     */
    private void dismiss() {
        //退出fragment的页面
        activity.getSupportFragmentManager().beginTransaction().hide(MalfunctionListFragment.this).commitAllowingStateLoss();
    }

    private class MultiSelectAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return listData.size();
        }
        @Override
        public Object getItem(int position) {
            return null;
        }
        @Override
        public long getItemId(int position) {
            return position;
        }
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(activity).inflate(R.layout.malfunction_list_item, null);
                holder = new ViewHolder();
                holder.clickArea = (LinearLayout) convertView.findViewById(R.id.click_area);
                holder.checkBox = (CheckBox) convertView.findViewById(R.id.check_box);
                holder.value = (TextView) convertView.findViewById(R.id.value);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            boolean b = listData.get(position).isCheck();
            if(b) {
                holder.checkBox.setChecked(true);
                // Any drawn checked row turns the submit text blue; editSync greys it first, and
                // the redraw it triggers turns it blue again if a checked row is still drawn.
                submit.setTextColor(Color.parseColor("#0873E0"));
            } else {
                holder.checkBox.setChecked(false);
            }

            holder.value.setText(listData.get(position).getValue().toString());

            // 给view绑定事件
            holder.clickArea.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    editSync(position);
                }
            });

            return convertView;
        }

        private void editSync(int index) {
            submit.setTextColor(Color.parseColor("#D9D9D9"));
            // Toggles the flag on the model, not on the CheckBox; notifyDataSetChanged redraws the
            // rows so the CheckBox follows.
            listData.get(index).setCheck(!listData.get(index).isCheck());
            notifyDataSetChanged();
        }


        private class ViewHolder {
            LinearLayout clickArea;
            CheckBox checkBox;
            TextView value;
        }
    }

    private void showToast(String msgContent){
        // Posts to the UI thread so the HTTP callbacks can show toasts whatever thread they run
        // on.
        UiThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(activity, msgContent,  Toast.LENGTH_SHORT).show();
            }
        });
    }

}
