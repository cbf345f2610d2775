/*
 * Shows a fixed grid of shape tools as icons and tracks which one is selected. The constructor
 * builds a list of 20 `Action` entries, some of them null, and list positions are the item
 * identities. Binding shows the selected icon for the entry whose `getType()` equals
 * `chooseGrapth` and the normal icon for the others. A click reads the position from the view tag,
 * stores that entry's type, rebinds every item and passes the action to the listener.
 * `setonItemClickListener` must be called before any non-null item is clicked.
 */
package com.veldenor.wangyi.education.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.request.RequestOptions;
import com.veldenor.R;
import com.veldenor.wangyi.education.doodle.action.Action;
import com.veldenor.wangyi.education.doodle.action.MyALOne;
import com.veldenor.wangyi.education.doodle.action.MyALTwo;
import com.veldenor.wangyi.education.doodle.action.MyBall;
import com.veldenor.wangyi.education.doodle.action.MyCircle;
import com.veldenor.wangyi.education.doodle.action.MyCone;
import com.veldenor.wangyi.education.doodle.action.MyCoordinateAxis;
import com.veldenor.wangyi.education.doodle.action.MyCube;
import com.veldenor.wangyi.education.doodle.action.MyCylinder;
import com.veldenor.wangyi.education.doodle.action.MyIsoscelesTrapezoid;
import com.veldenor.wangyi.education.doodle.action.MyIsoscelesTriangle;
import com.veldenor.wangyi.education.doodle.action.MyLine;
import com.veldenor.wangyi.education.doodle.action.MyRect;
import com.veldenor.wangyi.education.doodle.action.MyRegularHexagon;
import com.veldenor.wangyi.education.doodle.action.MyRegularPentagon;
import com.veldenor.wangyi.education.doodle.action.MyRhomboid;
import com.veldenor.wangyi.education.doodle.action.MyRhombus;
import com.veldenor.wangyi.education.doodle.action.MyRightTriangle;

import java.util.ArrayList;
import java.util.List;

public class ChooseGraphAdapter extends RecyclerView.Adapter<ChooseGraphAdapter.ViewHolder>
        implements View.OnClickListener {


    /**
     * Order is fixed, because each view's tag holds a list position. A null entry is an empty
     * slot: it shows no image and ignores clicks.
     */
    private List<Action> mList;
    private Context context;
    private RequestOptions options;
    /**
     * Holds the type value of the highlighted entry, not a position. It starts at 3, so whichever
     * action reports type 3 is highlighted when the grid first appears.
     */
    private int chooseGrapth;

    public ChooseGraphAdapter(Context context) {
        this.context = context;
        List<Action> list = new ArrayList<>();
        list.add(new MyLine());
        list.add(new MyALOne());
        list.add(new MyALTwo());
        // This null and the next one, and the later null, leave blank cells at positions 3, 4 and
        // 14.
        list.add(null);
        list.add(null);
        list.add(new MyRect());
        list.add(new MyCircle());
        list.add(new MyIsoscelesTriangle());
        list.add(new MyRightTriangle());
        list.add(new MyRhomboid());
        list.add(new MyIsoscelesTrapezoid());
        list.add(new MyRhombus());
        list.add(new MyRegularPentagon());
        list.add(new MyRegularHexagon());
        list.add(null);
        list.add(new MyCylinder());
        list.add(new MyCube());
        list.add(new MyCone());
        list.add(new MyBall());
        list.add(new MyCoordinateAxis());
        mList = list;
        chooseGrapth = 3;

    }
    private OnItemClickListener monItemClickListener=null;

    public void setonItemClickListener(OnItemClickListener  monItemClickListener){
        this.monItemClickListener=monItemClickListener;
    }


    public interface OnItemClickListener{
        void onItemClick(Action action);
    }
    @Override
    public  ChooseGraphAdapter.ViewHolder onCreateViewHolder(ViewGroup parent,int viewType){
        // With a null parent, the layout_* attributes on the item's root are not applied to the
        // inflated view.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.choose_graph_item,null);
        ViewHolder holder = new ViewHolder(view);
        // The adapter is the single click listener for every item view. It recovers the item from
        // the position tag set during binding.
        view.setOnClickListener(this);
        return holder;
    }
    @Override
    public void onBindViewHolder(ChooseGraphAdapter.ViewHolder holder, int position) {
        Action action = mList.get(position);
        if (action!= null) {
            // The entry is matched by type, so any entry that shares the selected type is also
            // highlighted. Example: after a click on an entry of type 5, every entry of type 5
            // uses `getIconSelsect()`.
            if (action.getType() == chooseGrapth){
                holder.imageView.setImageResource(action.getIconSelsect());
            }else {
                holder.imageView.setImageResource(action.getIcon());
            }
        } else {
            // Resource 0 clears the image, so a recycled view does not keep the previous entry's
            // icon in an empty slot.
            holder.imageView.setImageResource(0);
        }
        // The tag is rewritten on every bind, so it follows the view through recycling.
        holder.itemView.setTag(position);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    @Override
    public void onClick(View view) {
        Action action = mList.get((int)view.getTag());
            if (action != null) {
                chooseGrapth = action.getType();
                // A full rebind is needed so the previously highlighted entry returns to its
                // normal icon.
                notifyDataSetChanged();
                // There is no null check here, so a listener must already be set.
                monItemClickListener.onItemClick(action);
            }

    }

    static class ViewHolder extends RecyclerView.ViewHolder{
        ImageView imageView;
        /**
         * Holds the same view as `itemView`.
         */
        View myView;
        public ViewHolder(View itemView) {
            super(itemView);
            myView=itemView;
            imageView = (ImageView)itemView.findViewById(R.id.item);
        }
    }


}
