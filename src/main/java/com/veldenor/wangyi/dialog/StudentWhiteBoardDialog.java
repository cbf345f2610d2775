/*
 * Shows the students whose type is 2 in a four-column grid and reports a tapped cell's position to
 * a listener given at construction. The constructor copies the matching students into a list of
 * its own. onCreate sizes the window and builds the RecyclerView over that list. show turns off
 * the dimming behind the dialog.
 */
package com.veldenor.wangyi.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.veldenor.R;
import com.veldenor.wangyi.education.adapter.StudentRecyclerViewAdapter;
import com.veldenor.wangyi.education.model.StudentInfo;
import com.veldenor.wangyi.education.util.GridSpacingItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class StudentWhiteBoardDialog extends Dialog {
    private StudentRecyclerViewAdapter studentRecyclerViewAdapter;

    private Context context;
    private List<StudentInfo> studentInfoList;
    private ClickListener clickListener;

    public StudentWhiteBoardDialog(@NonNull Context context, List<StudentInfo> studentInfoList,ClickListener clickListener) {
        super(context);
        this.context = context;
        // The filtered copy is built once. Later changes to the caller's list do not reach the
        // grid, and positions count within this filtered list, not within the list that was passed
        // in.
        this.studentInfoList= new ArrayList<>();
        this.clickListener=clickListener;
        for(StudentInfo info:studentInfoList){
            if (info.getType()==2){
                this.studentInfoList.add(info);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.student_white_board_dialog);
        Display display = this.getWindow().getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams lp = this.getWindow().getAttributes();
        Point screenSize = new Point();
        display.getSize(screenSize);
        // Sixty percent in each direction, for example 1152 by 648 on a 1920 by 1080 screen.
        // Unlike the other dialogs, the window background is left as it is.
        int width = (screenSize.x * 60) / 100;
        int height = (screenSize.y * 60) / 100;
        lp.width = width;
        lp.height = height;
        lp.gravity = Gravity.CENTER;
        this.getWindow().setAttributes(lp);
        setData();
    }

    private void setData() {
        studentRecyclerViewAdapter=new StudentRecyclerViewAdapter(studentInfoList,context);
        RecyclerView whiteboard=(RecyclerView)findViewById(R.id.whiteboard);
        GridLayoutManager layoutManager=new GridLayoutManager(context,4);
        layoutManager.setSmoothScrollbarEnabled(true);
        layoutManager.setAutoMeasureEnabled(true);
        whiteboard.setHasFixedSize(true);
        whiteboard.setNestedScrollingEnabled(false);
        whiteboard.setLayoutManager(layoutManager);
        whiteboard.setAdapter(studentRecyclerViewAdapter);
        // Four columns here, matching the four of the layout manager, with a spacing of 50 and
        // edges included.
        whiteboard.addItemDecoration(new GridSpacingItemDecoration(4, 50, true));
        studentRecyclerViewAdapter.setonItemClickListener(new StudentRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The position is an index into the filtered list, so a caller that looks up the
                // student must use that same filter.
                clickListener.click(position);
            }
        });
    }


    /**
     * Before the first show the adapter does not exist yet, so the call does nothing. The adapter
     * holds the filtered copy, and only changes made to that list show up.
     */
    public void refrshstudentRecyclerView(){
        if(studentRecyclerViewAdapter!=null){
            studentRecyclerViewAdapter.notifyDataSetChanged();
        }
    }


    public interface ClickListener {
        void click(int position);
    }

    @Override
    public void show() {
        super.show();
        WindowManager.LayoutParams lp = this.getWindow().getAttributes();
        lp.dimAmount=0.0f;
        this.getWindow().setAttributes(lp);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }
}
