package com.veldenor.wangyi.education.activity;
import android.Manifest;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.veldenor.R;
import com.veldenor.util.WriteOperFile;
import com.veldenor.wangyi.OneToOneCache;
import com.veldenor.wangyi.WangYiModule;
import com.veldenor.wangyi.base.ui.TActivity;
import com.veldenor.wangyi.dialog.EasyAlertDialogHelper;
import com.veldenor.wangyi.education.doodle.DoodleViewRTM;
import com.veldenor.wangyi.education.doodle.LeftALView;
import com.veldenor.wangyi.education.doodle.action.Action;
import com.veldenor.wangyi.education.model.FileBean;
import com.veldenor.wangyi.kyloading.KyLoadingBuilder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ChatRoom1v1Activity extends TActivity {

    @BindView(R.id.image_view)
    LinearLayout imageView;
    @BindView(R.id.more_view)
    LinearLayout moreView;
    @BindView(R.id.arrow_pen)
    LeftALView arrowPen;
    @BindView(R.id.choose_size)
    RelativeLayout chooseSize;
    @BindView(R.id.ll_arrow)
    LinearLayout llArrow;
    @BindView(R.id.palette_layout)
    LinearLayout paletteLayout;
    @BindView(R.id.palette_layout_left)
    RelativeLayout paletteLayoutLeft;
    @BindView(R.id.doodle_view)
    DoodleViewRTM doodleView;
    @BindView(R.id.add_image)
    ImageView addImage;
    @BindView(R.id.add)
    ImageView add;
    @BindView(R.id.pen)
    ImageView pen;
    @BindView(R.id.eraser)
    ImageView eraser;
    @BindView(R.id.move_btn)
    ImageView moveBtn;
    @BindView(R.id.rotation_area)
    LinearLayout rotationArea;
    @BindView(R.id.choose_graph)
    ImageView chooseGraph;
    @BindView(R.id.triangle)
    ImageView triangle;
    @BindView(R.id.malfunction_area)
    LinearLayout malfunctionArea;
    @BindView(R.id.service_btn)
    ImageView serviceBtn;
    @BindView(R.id.arrow_left)
    ImageView arrowLeft;
    @BindView(R.id.arrow_right)
    ImageView arrowRight;
    @BindView(R.id.arrow_pageIndex)
    TextView text_pageIndex;
    @BindView(R.id.graph_list)
    RecyclerView graphList;


    private String roomNo;
    private long lastClickTime;//最后点击时间
    private boolean selfClose;
    private boolean isAllow;
    private boolean isPenSize;

    private ArrayList<FileBean> mFile;
    private Map<Integer, List<String>> mMap;
    private List<String> mList;
    private int mPos;
    private Action chooseAction;

    public void closeRoomDialog() {
        OneToOneCache.saveMangoLog(62, "");
        WriteOperFile.saveLog(this, "出现关闭解答室弹窗", roomNo);
        View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.close_room, null);
        final Dialog dialog = new AlertDialog.Builder(this).create();
        // The dialog cannot be dismissed with back or an outside touch. Only the two buttons close
        // it.
        dialog.setCancelable(false);
        // show() comes before getWindow().setContentView(). AlertDialog installs its own content
        // when it is first shown, so content set earlier would be replaced.
        dialog.show();

        Window window = dialog.getWindow();
        window.setContentView(view);

        Display defaultDisplay = window.getWindowManager().getDefaultDisplay();
        // 为获取屏幕宽、高
        WindowManager.LayoutParams p = dialog.getWindow().getAttributes();  //获取对话框当前的参值
        Point point = new Point();
        defaultDisplay.getSize(point);

        // Integer percentages of the screen size, truncated. For example, on a 1920x1080 screen
        // the dialog is 1152x540.
        int width = point.x * 60 / 100;
        int height = point.y * 50 / 100;
        p.width = width;    //宽度设置为屏幕的0.6
        p.height = height;
        p.gravity = Gravity.CENTER; //设置居中显示
        dialog.getWindow().setAttributes(p);  //设置生效

        window.setBackgroundDrawableResource(android.R.color.transparent);

        TextView end_text = view.findViewById(R.id.end_text);
        end_text.setText("离下课时间还早,确定现在就结束吗?");

        RelativeLayout.LayoutParams endParams = (RelativeLayout.LayoutParams) end_text.getLayoutParams();
        int endTop = 22;
        // The text's top gap is 22% of the dialog height, e.g. 540 * 22 / 100 = 118. The same
        // value is reused as the bottom margin of both buttons.
        int endH = (height * endTop) / 100;
        endParams.topMargin = endH;
        end_text.setLayoutParams(endParams);

        TextView cancelClose = view.findViewById(R.id.cancel_close_btn);
        RelativeLayout.LayoutParams cancelCloseParams = (RelativeLayout.LayoutParams) cancelClose.getLayoutParams();
        int left = 15;
        // The left inset is 15% of the dialog width, e.g. 1152 * 15 / 100 = 172. The close button
        // uses it as its right margin, so the two buttons sit symmetrically.
        int cancelClose_leftMargin = (width * left) / 100;
        cancelCloseParams.leftMargin = cancelClose_leftMargin;
        cancelCloseParams.bottomMargin = endH;
        cancelClose.setLayoutParams(cancelCloseParams);

        cancelClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                OneToOneCache.saveMangoLog(64, "");
                WriteOperFile.saveLog(ChatRoom1v1Activity.this, "取消关闭解答室", roomNo);
            }
        });

        TextView close = view.findViewById(R.id.close_btn);
        RelativeLayout.LayoutParams closeParams = (RelativeLayout.LayoutParams) close.getLayoutParams();
        closeParams.rightMargin = cancelClose_leftMargin;
        closeParams.bottomMargin = endH;
        close.setLayoutParams(closeParams);

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                long currentTime = SystemClock.uptimeMillis();
                // Taps within 1500 ms of the last accepted one are ignored. lastClickTime is
                // updated only inside this branch, so a rejected tap does not extend the window.
                if (currentTime - lastClickTime > 1500) {
                    // This is set before anything is sent, so code that checks selfClose already
                    // sees this close as started by this side.
                    selfClose = true;
                    WritableMap params = Arguments.createMap();
                    params.putInt("key", 1);
                    params.putString("roomId", roomNo);
                    WangYiModule.sendMsgToRN(OneToOneCache.getMcontext(), params);
                    // The log text comes from checkCloseAnswerPermiss(), e.g.
                    // "麦克风:有权限,相机:无权限,存储:有权限".
                    OneToOneCache.saveMangoLog(63, checkCloseAnswerPermiss());
                    WriteOperFile.saveLog(ChatRoom1v1Activity.this, "确认关闭解答室", roomNo);
                    lastClickTime = currentTime;
                    dialog.dismiss();

                    openLoding();

                    // The same close message to React Native is sent a second time 3000 ms later.
                    // That delay matches the 3000 ms show time of the loading overlay from
                    // openLoding(), so the resend happens as the overlay goes away.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            WritableMap params = Arguments.createMap();
                            params.putInt("key", 1);
                            params.putString("roomId", roomNo);
                            WangYiModule.sendMsgToRN(OneToOneCache.getMcontext(), params);
                        }
                    }, 3000);
                }
            }
        });
    }

    private void openLoding() {
        KyLoadingBuilder builder = new KyLoadingBuilder(this);
        builder.setShowTime(3000);
        builder.setIcon(R.drawable.loading02);
        builder.setBackgroundColor(Color.TRANSPARENT);
        builder.setOutsideBackgroundColor(Color.TRANSPARENT);
        builder.setOutsideTouchable(false);
        builder.setBackTouchable(false);
        builder.setText("解答室正常关闭中，请稍后！");
        builder.setTextColor(Color.DKGRAY);
        builder.show();
    }

    private String checkCloseAnswerPermiss() {
        // This always gives three entries in a fixed order: microphone, camera, storage. A comma
        // is added only before the second and third.
        StringBuffer str = new StringBuffer();
        if (chekPermiss(Manifest.permission.RECORD_AUDIO)) {
            //有麦克风权限
            str.append("麦克风:有权限");
        } else {
            str.append("麦克风:无权限");
        }

        if (chekPermiss(Manifest.permission.CAMERA)) {
            //有相机权限
            str.append(",相机:有权限");
        } else {
            str.append(",相机:无权限");
        }

        if (chekPermiss(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            //有存储权限
            str.append(",存储:有权限");
        } else {
            str.append(",存储:无权限");
        }
        return str.toString();
    }

    private boolean chekPermiss(String permission) {
        PackageManager pm = getPackageManager();
        // This checks the grant for this app's own package name through PackageManager.
        boolean permission_contacts = (PackageManager.PERMISSION_GRANTED == pm.checkPermission(permission, getPackageName()));
        if (permission_contacts) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void hideImageLeftOrRight() {
        llArrow.setVisibility(View.GONE);
    }

    @Override
    public void showImageLeftOrRight() {
        llArrow.setVisibility(View.VISIBLE);
    }

    @Override
    public void setImageData(int fileId, int currentPage, int totalCount) {
        // The loop does not break. If more than one FileBean has this id, the last match decides.
        for (FileBean files : mFile) {
            if (files.getFileId() == fileId) {
                this.mList = mMap.get(fileId);
                mPos = currentPage - 1;
                if (currentPage == 1) {
                    arrowRight.setAlpha(0.8f);
                    arrowLeft.setAlpha(0.2f);
                } else if (currentPage == totalCount) {
                    arrowLeft.setAlpha(0.8f);
                    arrowRight.setAlpha(0.2f);
                } else {
                    arrowRight.setAlpha(0.8f);
                    arrowLeft.setAlpha(0.8f);
                }

            }
        }
        text_pageIndex.setText(currentPage + "/" + totalCount);
    }

    @Override
    public void sendAllow(String files) {
        if (isAllow) {
            sendNotification("interactive", "1");
        } else {
            sendNotification("interactive", "0");
        }
    }

    @Override
    public void getFileById(int fileId) {
        for (FileBean files : mFile) {
            if (files.getFileId() == fileId) {
                this.mList = mMap.get(fileId);
                llArrow.setVisibility(View.VISIBLE);
                imageView.setVisibility(View.GONE);
                arrowLeft.setAlpha(0.3f);
                arrowRight.setAlpha(0.7f);
                break;
            }
        }
    }

    @Override
    public void changeImgHis(int fileId, String pageUrl) {
        doodleView.changeImg(pageUrl, fileId);
    }

    private void clickPen() {
        // A second tap on an already active pen, when not in move mode and getIsLine() is true,
        // opens the size picker instead of resetting the tools. chooseAction must be non-null
        // before this runs.
        if (doodleView.getmMode() == DoodleViewRTM.Mode.DRAW && !doodleView.getIsMove() && doodleView.getIsLine()) {
            //只选笔 不画笔
            choosePenArea();
        } else {
            //开启毛笔，关闭其他
            doodleView.setMove(false);
            doodleView.setMode(DoodleViewRTM.Mode.DRAW);

            pen.setImageResource(R.mipmap.pen_s);
            eraser.setImageResource(R.mipmap.eraser_icon);
            eraser.setEnabled(true);
            moveBtn.setImageResource(R.mipmap.hand_icon);
            moveBtn.setEnabled(true);
            hideRotationArea();
            chooseGraph.setImageResource(chooseAction.getIcon());
        }
    }

    private void clickEraser() {
        // This mirrors clickPen(): a repeat tap on the active eraser opens the size picker.
        if (doodleView.getmMode() == DoodleViewRTM.Mode.ERASER && !doodleView.getIsMove() && doodleView.getIsLine()) {
            //只选橡皮 不擦除
            chooseEraserArea();
        } else {
            //开启橡皮，关闭其他
            doodleView.setMove(false);
            doodleView.setMode(DoodleViewRTM.Mode.ERASER);
            pen.setImageResource(R.mipmap.pen_icon);
            pen.setEnabled(true);
            eraser.setImageResource(R.mipmap.eraser_s);
            moveBtn.setImageResource(R.mipmap.hand_icon);
            moveBtn.setEnabled(true);
            hideRotationArea();

            chooseGraph.setImageResource(chooseAction.getIcon());
        }
    }

    @Override
    public void clickInputText() {
        //文字输入
        doodleView.setMode(DoodleViewRTM.Mode.TEXT);

        pen.setImageResource(R.mipmap.pen_icon);
        pen.setEnabled(true);

        eraser.setImageResource(R.mipmap.eraser_icon);
        eraser.setEnabled(true);
        moveBtn.setImageResource(R.mipmap.hand_icon);
        moveBtn.setEnabled(true);
        hideRotationArea();
        chooseGraph.setImageResource(chooseAction.getIcon());
        // Text mode closes the add menu and its arrow, since the other tool buttons are reset
        // here.
        moreView.setVisibility(View.GONE);
        arrowPen.setVisibility(View.GONE);
    }

    //选择橡皮大小
    private void chooseEraserArea() {
        // isPenSize records whether the shared size panel is currently for the pen (true) or the
        // eraser (false).
        isPenSize = false;
        arrowPen.setVisibility(View.VISIBLE);
        //参照画笔弹出
        FrameLayout.LayoutParams arrowParams = (FrameLayout.LayoutParams) arrowPen.getLayoutParams();
        // The arrow is centred on the button's vertical middle. For example, a top of 200, a
        // bottom of 280 and an arrow height of 30 give 200 + 40 - 15 = 225. The getTop(),
        // getBottom() and getHeight() values are 0 until layout has run.
        arrowParams.topMargin = eraser.getTop() + (eraser.getBottom() - eraser.getTop()) / 2 - arrowPen.getHeight() / 2;
        arrowParams.leftMargin = eraser.getRight() - 10;
        arrowPen.setLayoutParams(arrowParams);

        FrameLayout.LayoutParams rlParams = (FrameLayout.LayoutParams) chooseSize.getLayoutParams();
        rlParams.topMargin = eraser.getTop();
        // The panel starts where the arrow ends, pulled back 3 px so the two touch: button right
        // edge - 10 + arrow width - 3.
        rlParams.leftMargin = eraser.getRight() - 10 + arrowPen.getWidth() - 3;
        chooseSize.setLayoutParams(rlParams);

        chooseSize.setVisibility(View.VISIBLE);
    }

    private void hideRotationArea() {
        rotationArea.setVisibility(View.GONE);
        arrowPen.setVisibility(View.GONE);
    }

    //选择画笔大小
    private void choosePenArea() {
        isPenSize = true;
        arrowPen.setVisibility(View.VISIBLE);
        FrameLayout.LayoutParams arrowParams = (FrameLayout.LayoutParams) arrowPen.getLayoutParams();
        arrowParams.topMargin = pen.getTop() + (pen.getBottom() - pen.getTop()) / 2 - arrowPen.getHeight() / 2;//垂直居中
        arrowParams.leftMargin = pen.getRight() - 10;//水平右
        arrowPen.setLayoutParams(arrowParams);

        FrameLayout.LayoutParams rlParams = (FrameLayout.LayoutParams) chooseSize.getLayoutParams();
        rlParams.topMargin = pen.getTop();
        rlParams.leftMargin = pen.getRight() - 10 + arrowPen.getWidth() - 3;
        chooseSize.setLayoutParams(rlParams);

        chooseSize.setVisibility(View.VISIBLE);

    }

    //文件图片，点击add弹出选项
    private void clickAddShow() {
        arrowPen.setVisibility(View.VISIBLE);
        moreView.setVisibility(View.VISIBLE);

        FrameLayout.LayoutParams arrowParams = (FrameLayout.LayoutParams) arrowPen.getLayoutParams();
        arrowParams.topMargin = add.getTop() + (add.getBottom() - add.getTop()) / 2 - arrowPen.getHeight() / 2;//垂直居中
        arrowParams.leftMargin = add.getRight() - 10;//水平右
        arrowPen.setLayoutParams(arrowParams);

        FrameLayout.LayoutParams rlParams = (FrameLayout.LayoutParams) moreView.getLayoutParams();
        rlParams.bottomMargin = 10;
        rlParams.leftMargin = add.getRight() - 10 + arrowPen.getWidth() - 3;
        moreView.setLayoutParams(rlParams);
    }

    //图形 列表点击弹出
    private void clickGraphShow() {
        // This only opens the list. A tap while it is already visible changes nothing here, but
        // clickGraphBtn() still applies the tool change.
        if (graphList.getVisibility() == View.GONE) {
            arrowPen.setVisibility(View.VISIBLE);
            graphList.setVisibility(View.VISIBLE);

            FrameLayout.LayoutParams arrowParams = (FrameLayout.LayoutParams) arrowPen.getLayoutParams();
            arrowParams.topMargin = chooseGraph.getTop() + (chooseGraph.getBottom() - chooseGraph.getTop()) / 2 - arrowPen.getHeight() / 2;
            arrowParams.leftMargin = add.getRight() - 10;
            arrowPen.setLayoutParams(arrowParams);

            FrameLayout.LayoutParams rlParams = (FrameLayout.LayoutParams) graphList.getLayoutParams();
            // The list is anchored to the bottom and raised by twice the graph button's height.
            rlParams.bottomMargin = chooseGraph.getHeight() * 2;
            rlParams.leftMargin = chooseGraph.getRight() - 10 + arrowPen.getWidth() - 3;
            rlParams.gravity = Gravity.BOTTOM;
            graphList.setLayoutParams(rlParams);
        }

    }

    private void clickAddImage() {
        arrowPen.setVisibility(View.VISIBLE);
        imageView.setVisibility(View.VISIBLE);
        addImage.setImageResource(R.mipmap.add_image_s);
        OneToOneCache.saveMangoLog(32, "");
        WriteOperFile.saveLog(this, "打开文档库", roomNo);
        FrameLayout.LayoutParams arrowParams = (FrameLayout.LayoutParams) arrowPen.getLayoutParams();
        arrowParams.topMargin = addImage.getTop() + (addImage.getBottom() - addImage.getTop()) / 2 - arrowPen.getHeight() / 2;
        arrowParams.leftMargin = addImage.getRight() - 12;
        arrowPen.setLayoutParams(arrowParams);

        FrameLayout.LayoutParams lParams = (FrameLayout.LayoutParams) imageView.getLayoutParams();
        lParams.topMargin = 10;
        lParams.leftMargin = addImage.getRight() - 12 + arrowPen.getWidth() - 3;
        imageView.setLayoutParams(lParams);

    }

    private void clickServiceBtn() {

        // The panel only opens here. A tap while it is shown changes nothing.
        if (malfunctionArea.getVisibility() == View.GONE) {
            triangle.setVisibility(View.VISIBLE);
            malfunctionArea.setVisibility(View.VISIBLE);
            //三角形
            FrameLayout.LayoutParams triangleParams = (FrameLayout.LayoutParams) triangle.getLayoutParams();
            triangleParams.gravity = Gravity.BOTTOM;
            // Lifting the triangle by the doodle view's height places it just above the drawing
            // area.
            triangleParams.bottomMargin = doodleView.getHeight();
            // serviceBtn.getLeft() is relative to its own parent, so the left palette's width is
            // added to centre the triangle under the button.
            triangleParams.leftMargin = paletteLayoutLeft.getWidth() + serviceBtn.getLeft() + serviceBtn.getWidth() / 2 - triangle.getWidth() / 2;

            triangle.setLayoutParams(triangleParams);
            //故障列表
            FrameLayout.LayoutParams malParams = (FrameLayout.LayoutParams) malfunctionArea.getLayoutParams();
            malParams.topMargin = paletteLayout.getBottom();
            // The list is moved left by a third of its own width from the triangle's position, so
            // it hangs around the pointer instead of starting at it.
            malParams.leftMargin = paletteLayoutLeft.getWidth() + serviceBtn.getLeft() + serviceBtn.getWidth() / 2 - triangle.getWidth() / 2 - malfunctionArea.getWidth() / 3;
            malfunctionArea.setLayoutParams(malParams);
        }

    }

    //清屏
    private void clearDialog() {
        EasyAlertDialogHelper.createOkCancelDiolag(ChatRoom1v1Activity.this,
                null, "是否要清屏？", "是", "否", true,
                new EasyAlertDialogHelper.OnDialogActionListener() {

                    @Override
                    public void doCancelAction() {
                        //取消
                        OneToOneCache.saveMangoLog(59, "");
                        WriteOperFile.saveLog(ChatRoom1v1Activity.this, "取消清屏", roomNo);
                    }

                    @Override
                    public void doOkAction() {
                        //点击是清屏
                        OneToOneCache.saveMangoLog(58, "");
                        WriteOperFile.saveLog(ChatRoom1v1Activity.this, "确认清屏", roomNo);
                        // Only the "是" button clears the board. Cancel only logs.
                        doodleView.clearData();
                    }
                }).show();
    }

    //移动图片
    @Override
    public void clickMovebtn() {
        // A second tap while already in move mode opens the rotation options instead of toggling
        // move off.
        if (doodleView.getIsMove()) {
            //已选择移动，弹出旋转选择
            chooseRotationArea();

        } else {
            //切换为移动
            doodleView.setMove(true);

            pen.setImageResource(R.mipmap.pen_icon);
            pen.setEnabled(true);
            eraser.setImageResource(R.mipmap.eraser_icon);
            eraser.setEnabled(true);
            moveBtn.setImageResource(R.mipmap.hand_s);
            chooseSize.setVisibility(View.GONE);
            chooseGraph.setImageResource(chooseAction.getIcon());
        }
    }

    private void clickGraphBtn() {
        clickGraphShow();
        pen.setImageResource(R.mipmap.pen_icon);
        pen.setEnabled(true);
        eraser.setImageResource(R.mipmap.eraser_icon);
        eraser.setEnabled(true);
        moveBtn.setImageResource(R.mipmap.hand_icon);
        moveBtn.setEnabled(true);
        chooseSize.setVisibility(View.GONE);
        // The stored chooseAction becomes the active drawing action, and its selected icon marks
        // the graph button as current.
        doodleView.setAction(chooseAction.getType());

        chooseGraph.setImageResource(chooseAction.getIconSelsect());
    }
}
