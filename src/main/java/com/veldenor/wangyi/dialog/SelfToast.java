/*
 * Wraps a long-duration Toast that uses a custom layout and sits at a given gravity and dp offset.
 * The constructor builds the toast once, setTostMessage changes its text and show displays it, so
 * each instance reuses the same view.
 */
package com.veldenor.wangyi.dialog;

import android.content.Context;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.veldenor.R;

public class SelfToast {
    private Context mContext;
    private Toast myToast;
    private TextView tostMessage;
    private View view;
    private int showTime ;

    public SelfToast(Context context,int gravity,int x,int y) {
        mContext = context;
        myToast= Toast.makeText(context,"",Toast.LENGTH_LONG);
        view = LayoutInflater.from(mContext).inflate(R.layout.toast_layout, null);
        tostMessage=(TextView)view.findViewById(R.id.toast_message);
        // The offsets are given in dp and converted here. For example, 10 dp on a screen with
        // density 2.0 becomes 20 pixels.
        myToast.setGravity(gravity,dp2px(x),dp2px(y));
        myToast.setView(view);
    }



    public void setTostMessage(String message){
        // An empty message shows the literal text "null". A null message throws, because isEmpty
        // is called on it.
        this.tostMessage.setText(message.isEmpty()?"null":message);

    }


    public void show(){
        Log.e("selftaost", "show: " );
        myToast.show();
    }

    /**
     * The cast truncates, so 3 dp at density 1.5 gives 4.5, which becomes 4 pixels.
     */
    public int dp2px(float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, mContext.getResources().getDisplayMetrics());
    }

}
