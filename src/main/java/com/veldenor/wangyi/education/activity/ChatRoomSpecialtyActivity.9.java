package com.veldenor.wangyi.education.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Point;
import android.os.SystemClock;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.google.gson.Gson;
import com.veldenor.R;
import com.veldenor.util.WriteOperFile;
import com.veldenor.wangyi.OneToOneCache;
import com.veldenor.wangyi.WangYiModule;
import com.veldenor.wangyi.base.ui.TActivity;
import com.veldenor.wangyi.dialog.EasyAlertDialogHelper;
import com.veldenor.wangyi.education.doodle.DoodleViewRTM;
import com.veldenor.wangyi.education.doodle.LeftALView;
import com.veldenor.wangyi.education.model.FileBean;
import com.veldenor.wangyi.kyloading.KyLoadingBuilder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChatRoomSpecialtyActivity extends TActivity {
    @BindView(R.id.pen)
    ImageView pen;
    @BindView(R.id.arrow_pen)
    LeftALView arrowPen;
    @BindView(R.id.eraser)
    ImageView eraser;
    @BindView(R.id.choose_size)
    RelativeLayout chooseSize;
    @BindView(R.id.arrow_left)
    ImageView arrowLeft;
    @BindView(R.id.arrow_pageIndex)
    TextView text_pageIndex;
    @BindView(R.id.arrow_right)
    ImageView arrowRight;
    @BindView(R.id.ll_arrow)
    LinearLayout llArrow;
    @BindView(R.id.image_view)
    LinearLayout imageView;
    @BindView(R.id.doodle_view)
    DoodleViewRTM doodleView;
    @BindView(R.id.more_view)
    LinearLayout moreView;
    @BindView(R.id.add)
    ImageView add;
    @BindView(R.id.add_image)
    Button addImage;
    @BindView(R.id.add_relative)
    RelativeLayout addRelative;
    @BindView(R.id.palette_layout_left)
    RelativeLayout paletteLayoutLeft;
    @BindView(R.id.palette_layout)
    LinearLayout paletteLayout;
    @BindView(R.id.service_btn)
    RelativeLayout serviceBtn;
    @BindView(R.id.triangle)
    ImageView triangle;
    @BindView(R.id.malfunction_area)
    LinearLayout malfunctionArea;
    @BindView(R.id.move_btn)
    ImageView moveBtn;
    @BindView(R.id.rotation_area)
    LinearLayout rotationArea;
    @BindView(R.id.move_area)
    RelativeLayout moveArea;


    private static final String TAG = ChatRoomSpecialtyActivity.class
            .getSimpleName();


    private Gson gson;


    private ArrayList<FileBean> mFile;
    private int mPos;
    private Map<Integer, List<String>> mMap;
    private List<String> mList;
    private String roomNo;
    private boolean isPenSize;
    private boolean selfClose;  //是否自己点击关闭的解答室


    /**
     * 默认发送允许上讲的消息
     *
     * @param isAllow
     */


    @Override
    public void sendAllow(String isAllow) {
        // The value sent comes from the isAllow field, not from the argument: "1" when it is true,
        // "0" otherwise, under the "interactive" key.
        if (this.isAllow) {
            sendNotification("interactive", "1");
        } else {
            sendNotification("interactive", "0");
        }
    }


    @Override
    public void getFileById(int fileId) {
        // Only a file listed in mFile is switched to; an unknown fileId leaves mList and the
        // arrows unchanged. If mMap has no entry for the id, mList becomes null.
        for (FileBean fb : mFile) {
            if (fb.getFileId() == fileId) {
                mList = mMap.get(fileId);
                llArrow.setVisibility(View.VISIBLE);
                imageView.setVisibility(View.GONE);
                // A newly opened file starts on its first page, so the left arrow is dimmer than
                // the right.
                arrowLeft.setAlpha(0.3f);
                arrowRight.setAlpha(0.7f);
                break;
            }

        }
    }

    @Override
    public void changeImgHis(int initWidth, String imgUrl) {
        doodleView.changeImg(imgUrl, initWidth);
    }

    @Override
    public void setImageData(int fileId, int nowPage,int totalPage) {
        for (FileBean fb : mFile) {
            if (fb.getFileId() == fileId) {
                mList = mMap.get(fileId);
                mPos = nowPage - 1;
                // The first-page test runs before the last-page test, so a one-page file (1/1)
                // shows the left arrow dim and the right arrow bright.
                if (nowPage == 1) {
                    arrowRight.setAlpha(0.8f);
                    arrowLeft.setAlpha(0.2f);
                } else if (nowPage == totalPage) {
                    arrowRight.setAlpha(0.2f);
                    arrowLeft.setAlpha(0.8f);
                } else {
                    arrowRight.setAlpha(0.8f);
                    arrowLeft.setAlpha(0.8f);
                }
            }
        }

        // The page text is updated even when fileId matches no file in mFile.
        text_pageIndex.setText(nowPage + "/" + totalPage);
    }

    @Override
    public void hideImageLeftOrRight() {
        llArrow.setVisibility(View.GONE);
    }

    public void showConnectDialog() {
        if (showTime > 0) {
            connectDialogTo();
            timer();
        } else {
            connectDialog();
        }
    }


    @Override
    public void showImageLeftOrRight() {
        llArrow.setVisibility(View.VISIBLE);
    }

    private void sendEndMessage() {
        HashMap<String, String> map = new HashMap<>();
        map.put("messageType", "PEER");
        map.put("type", "professional_end");
        // roomNo is pasted in unescaped, so it must not contain quotes or backslashes. Gson then
        // escapes this whole string as the value of "content", e.g. roomNo A1 gives
        // {"roomNo":"A1"} nested as a string inside the outer JSON.
        map.put("content", "{\"roomNo\":\"" + roomNo + "\"}");

        sendPeerMessage(gson.toJson(map));
    }


    private void chooseEraserArea() {
        // false makes the shared size picker apply to the eraser; choosePenArea sets it back to
        // true.
        isPenSize = false;
        RelativeLayout eraserLayout = (RelativeLayout) findView(R.id.eraser_area);

        arrowPen.setVisibility(View.VISIBLE);
        FrameLayout.LayoutParams arrowParams = (FrameLayout.LayoutParams) (arrowPen.getLayoutParams());
        // eraser.getTop() is relative to eraserLayout, so the two are added to get a position in
        // the arrow's container. Both read 0 until layout has run.
        arrowParams.topMargin = eraserLayout.getTop() + eraser.getTop();
        arrowPen.setLayoutParams(arrowParams);


        FrameLayout.LayoutParams chooseParams = (FrameLayout.LayoutParams) (chooseSize.getLayoutParams());
        chooseParams.topMargin = eraserLayout.getTop();
        chooseSize.setLayoutParams(chooseParams);
        chooseSize.setVisibility(View.VISIBLE);
    }

    //专业老师关闭答疑室
    public void closeRoomDialog() {
        OneToOneCache.saveMangoLog(62, "");
        WriteOperFile.saveLog(this, "出现关闭解答室弹窗", roomNo);
        // It is inflated without a parent, so the root's own layout size is dropped; the size is
        // set on the window below instead.
        RelativeLayout closeLayout = (RelativeLayout) LayoutInflater.from(getApplicationContext()).inflate(R.layout.close_room, null);
        final Dialog dialog = new AlertDialog.Builder(this).create();
        dialog.setCancelable(false);

        //先要show
        //2.设置相关属性
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(closeLayout);
        Display d = window.getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高用
        WindowManager.LayoutParams p = dialog.getWindow().getAttributes();  //获取对话框当前的参数值
        Point size = new Point();
        d.getSize(size);
        // Multiplying before dividing keeps integer precision, e.g. a 1920x1080 screen gives a
        // 1152x540 dialog.
        int width = size.x * 60 / 100;   //宽度为屏幕的60%
        int height = size.y * 50 / 100;  //确定对话框的宽度和高度
        p.width = width;
        p.height = height;
        p.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(p);
        window.setBackgroundDrawableResource(android.R.color.transparent);

        TextView content = (TextView) closeLayout.findViewById(R.id.end_text);
        content.setText("离下课时间还早,确定现在就结束吗?");
        RelativeLayout.LayoutParams contentParams = (RelativeLayout.LayoutParams) content.getLayoutParams();
        // All margins scale with the dialog, e.g. height 540 gives 118 here and width 1152 gives a
        // 172 side margin for the buttons.
        contentParams.topMargin = height * 22 / 100;
        content.setLayoutParams(contentParams);

        TextView cancelCloseBtn = (TextView) closeLayout.findViewById(R.id.cancel_close_btn); //取消结束
        RelativeLayout.LayoutParams cancelParams = (RelativeLayout.LayoutParams) cancelCloseBtn.getLayoutParams();
        cancelParams.leftMargin = width * 15 / 100;
        cancelParams.bottomMargin = height * 22 / 100;
        cancelCloseBtn.setLayoutParams(cancelParams);
        cancelCloseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                OneToOneCache.saveMangoLog(64, "");
                WriteOperFile.saveLog(ChatRoomSpecialtyActivity.this, "取消关闭解答室", roomNo);
            }
        });

        TextView closeBtn = (TextView) closeLayout.findViewById(R.id.close_btn);   //确认结束.
        RelativeLayout.LayoutParams closeParams = (RelativeLayout.LayoutParams) closeBtn.getLayoutParams();
        // Mirrors the cancel button's left margin so the two buttons sit symmetrically.
        closeParams.rightMargin = cancelParams.leftMargin;
        closeParams.bottomMargin = height * 22 / 100;
        closeBtn.setLayoutParams(closeParams);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                long clickTime = SystemClock.uptimeMillis();    //防止连续点击
                // uptimeMillis does not jump when the wall clock is changed. Clicks within 1500 ms
                // of the last accepted one are ignored; lastClickTime starts at 0.
                if ((clickTime - lastClickTime) > 1500L) {

                    // Set before the message goes to React Native so later close handling can tell
                    // this teacher closed the room.
                    selfClose = true;
                    WritableMap writableMap = Arguments.createMap();
                    writableMap.putInt("key", 1);
                    writableMap.putString("roomId", roomNo);
                    WangYiModule.sendMsgToRN(OneToOneCache.getMcontext(), writableMap);



                    WriteOperFile.saveLog(ChatRoomSpecialtyActivity.this, "确认关闭解答室", roomNo);

                    lastClickTime = clickTime;
                    dialog.dismiss();
                    openLoding();
                }

            }
        });
    }

    //打开等待的Loading方框
    private void openLoding() {
        KyLoadingBuilder builder = new KyLoadingBuilder(this);
        // The loading box closes by itself after 3000 ms.
        builder.setShowTime(3000L);
        builder.setIcon(R.drawable.loading02);
        // 00000000 is an octal literal equal to 0, which as an ARGB colour is fully transparent.
        builder.setBackgroundColor(00000000);
        builder.setOutsideBackgroundColor(00000000);
        builder.setOutsideTouchable(false);
        builder.setBackTouchable(false);
        builder.setText("解答室正常关闭中，请稍后！");
        builder.setTextColor(Color.DKGRAY);
        builder.show();
    }


    private long lastClickTime;

    private void chooseRotationArea() {
        // Acts as a toggle: opens the rotation area when it is GONE, otherwise hides it and the
        // arrow.
        if (rotationArea.getVisibility() == View.GONE) {
            arrowPen.setVisibility(View.VISIBLE);
            rotationArea.setVisibility(View.VISIBLE);

            FrameLayout.LayoutParams arrowParams = (FrameLayout.LayoutParams) (arrowPen.getLayoutParams());
            // Centres the arrow on moveBtn, then adds moveArea's top to move into the container's
            // coordinates, e.g. top 20, bottom 80, arrow height 30, moveArea top 400 gives 435.
            arrowParams.topMargin = (moveBtn.getTop() + (moveBtn.getBottom() - moveBtn.getTop()) / 2) - arrowPen.getHeight() / 2 + moveArea.getTop();
            // The arrow overlaps the button's right edge by 10 px, and the panel overlaps the
            // arrow by 3 px.
            arrowParams.leftMargin = moveBtn.getRight() - 10;
            arrowPen.setLayoutParams(arrowParams);

            FrameLayout.LayoutParams rotationParams = (FrameLayout.LayoutParams) (rotationArea.getLayoutParams());
            rotationParams.topMargin = (moveBtn.getTop() + (moveBtn.getBottom() - moveBtn.getTop()) / 2) - rotationArea.getHeight() / 2 + moveArea.getTop();
            rotationParams.leftMargin = moveBtn.getRight() - 10 + arrowPen.getWidth() - 3;
            rotationArea.setLayoutParams(rotationParams);
        } else {
            arrowPen.setVisibility(View.GONE);
            rotationArea.setVisibility(View.GONE);
        }
    }

    private void choosePenArea() {
        isPenSize = true;
        RelativeLayout penLayout = (RelativeLayout) findView(R.id.pen_area);
        arrowPen.setVisibility(View.VISIBLE);

        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) (arrowPen.getLayoutParams());
        params.topMargin = penLayout.getTop() + pen.getTop();
        arrowPen.setLayoutParams(params);


        FrameLayout.LayoutParams chooseParams = (FrameLayout.LayoutParams) (chooseSize.getLayoutParams());
        chooseParams.topMargin = penLayout.getTop();
        chooseSize.setLayoutParams(chooseParams);
        chooseSize.setVisibility(View.VISIBLE);
    }


    private boolean isAllow;
    private int showTime = 0;

    private void clickAddShow() {
        arrowPen.setVisibility(View.VISIBLE);
        moreView.setVisibility(View.VISIBLE);
        FrameLayout.LayoutParams arrowParams = (FrameLayout.LayoutParams) (arrowPen.getLayoutParams());
        arrowParams.topMargin = (add.getTop() + (add.getBottom() - add.getTop()) / 2) - arrowPen.getHeight() / 2 + addRelative.getTop();
        arrowParams.leftMargin = add.getRight() - 10;
        arrowPen.setLayoutParams(arrowParams);


        FrameLayout.LayoutParams moreParams = (FrameLayout.LayoutParams) (moreView.getLayoutParams());
        // The menu is pinned 10 px above the bottom; only the arrow follows the add button
        // vertically.
        moreParams.bottomMargin = 10;
        moreParams.leftMargin = add.getRight() - 10 + arrowPen.getWidth() - 3;
        moreView.setLayoutParams(moreParams);
    }

    private void requestPermissions() {
        List<String> permissions = new ArrayList<>();
        PackageManager pkgManager = getPackageManager();

        // Audio Record Permission
        boolean aRecord = pkgManager.checkPermission(Manifest.permission.RECORD_AUDIO, getPackageName()) == PackageManager.PERMISSION_GRANTED;
        if (!aRecord) {
            permissions.add(Manifest.permission.RECORD_AUDIO);
        }

        // Camera Permission
        boolean cameraPermission = pkgManager.checkPermission(Manifest.permission.CAMERA, getPackageName()) == PackageManager.PERMISSION_GRANTED;
        if (!cameraPermission) {
            permissions.add(Manifest.permission.CAMERA);
        }

        // SDCard Writing Permission
        boolean sdCardWritePermission =
                pkgManager.checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, getPackageName()) == PackageManager.PERMISSION_GRANTED;
        if (!sdCardWritePermission) {
            permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }


        // Permissions needing a rationale are only counted and logged; both branches below make
        // the same request.
        List<String> showRationale = new ArrayList<>();
        for (String p : permissions) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, p)) {
                Log.e(TAG, "onRequestPermissionsResult: permission" + p);
                showRationale.add(p);
            }
        }
        Log.e(TAG, "showRationale.size(): " + showRationale.size());
        OneToOneCache.saveMangoLog(162, "");

        if (showRationale.size() > 0) {
            // The result arrives with request code 10 and covers only the permissions that were
            // missing.
            ActivityCompat.requestPermissions(ChatRoomSpecialtyActivity.this, permissions.toArray(new String[permissions.size()]), 10);

        } else {
            ActivityCompat.requestPermissions(ChatRoomSpecialtyActivity.this, permissions.toArray(new String[permissions.size()]), 10);
        }

    }


    private void clickPen() {
        // A second tap on the already active pen, while not in move mode and with isLine set,
        // opens the size picker instead of switching mode.
        if (doodleView.getmMode() == DoodleViewRTM.Mode.DRAW && !doodleView.getIsMove() && doodleView.getIsLine()) {
            choosePenArea();
        } else {
            doodleView.setMove(false);
            doodleView.setMode(DoodleViewRTM.Mode.DRAW);
            pen.setImageResource(R.mipmap.pen_s);
            eraser.setImageResource(R.mipmap.eraser_icon);
            eraser.setEnabled(true);
            moveBtn.setImageResource(R.mipmap.hand_icon);
            moveBtn.setEnabled(true);
            hideRotationArea();
        }
    }

    private void clickEraser() {
        // Same rule as clickPen: a repeated tap on the active eraser opens its size picker.
        if (doodleView.getmMode() == DoodleViewRTM.Mode.ERASER && !doodleView.getIsMove() && doodleView.getIsLine()) {
            chooseEraserArea();
        } else {
            doodleView.setMove(false);
            doodleView.setMode(DoodleViewRTM.Mode.ERASER);
            pen.setImageResource(R.mipmap.pen_icon);
            pen.setEnabled(true);
            eraser.setImageResource(R.mipmap.eraser_s);
            moveBtn.setImageResource(R.mipmap.hand_icon);
            moveBtn.setEnabled(true);
            hideRotationArea();
        }
    }

    private void hideRotationArea() {
        rotationArea.setVisibility(View.GONE);
        arrowPen.setVisibility(View.GONE);
    }


    @Override
    public void clickMovebtn() {
        // The first tap enters move mode; taps while already moving toggle the rotation area.
        if (doodleView.getIsMove()) {
            chooseRotationArea();
        } else {
            doodleView.setMove(true);
            pen.setImageResource(R.mipmap.pen_icon);
            pen.setEnabled(true);
            eraser.setImageResource(R.mipmap.eraser_icon);
            eraser.setEnabled(true);
            moveBtn.setImageResource(R.mipmap.hand_s);
            chooseSize.setVisibility(View.GONE);
        }
    }

    private void clickAddImage() {
        arrowPen.setVisibility(View.VISIBLE);
        imageView.setVisibility(View.VISIBLE);
        addImage.setBackgroundResource(R.mipmap.add_image_s);
        OneToOneCache.saveMangoLog(32, "");
        WriteOperFile.saveLog(ChatRoomSpecialtyActivity.this, "打开文档库", roomNo);
        FrameLayout.LayoutParams arrowParams = (FrameLayout.LayoutParams) (arrowPen.getLayoutParams());
        // No container offset is added here, so addImage must share a coordinate frame with the
        // arrow's parent. This arrow sits 12 px into the button, not 10 as elsewhere.
        arrowParams.topMargin = (addImage.getTop() + (addImage.getBottom() - addImage.getTop()) / 2) - arrowPen.getHeight() / 2;
        arrowParams.leftMargin = addImage.getRight() - 12;
        arrowPen.setLayoutParams(arrowParams);
        FrameLayout.LayoutParams moreParams = (FrameLayout.LayoutParams) (imageView.getLayoutParams());
        // The panel's top is one full arrow height above the button's centre, so the arrow points
        // into its upper part.
        moreParams.topMargin = (addImage.getTop() + (addImage.getBottom() - addImage.getTop()) / 2) - arrowPen.getHeight();
        moreParams.leftMargin = addImage.getRight() - 12 + arrowPen.getWidth() - 3;
        imageView.setLayoutParams(moreParams);
    }

    private void clickServiceBtn() {
        // This only opens the area; an open area is left as it is.
        if (malfunctionArea.getVisibility() == View.GONE) {     //展示区域
            triangle.setVisibility(View.VISIBLE);
            malfunctionArea.setVisibility(View.VISIBLE);

            FrameLayout.LayoutParams triangleParams = (FrameLayout.LayoutParams) (triangle.getLayoutParams());
            triangleParams.gravity = Gravity.BOTTOM;
            // Bottom gravity plus the doodle view's height places the triangle just above the
            // doodle view.
            triangleParams.bottomMargin = doodleView.getHeight();
            // Adding the left palette's width turns serviceBtn's centre into container
            // coordinates; half the triangle width is then subtracted to centre it.
            triangleParams.leftMargin = paletteLayoutLeft.getWidth() + serviceBtn.getLeft() + serviceBtn.getWidth() / 2 - triangle.getWidth() / 2;
            triangle.setLayoutParams(triangleParams);

            FrameLayout.LayoutParams malfunctionParams = (FrameLayout.LayoutParams) (malfunctionArea.getLayoutParams());
            malfunctionParams.topMargin = paletteLayout.getBottom();
            // Shifting left by a third of the area's width puts the triangle over its left third,
            // not its middle.
            malfunctionParams.leftMargin = (paletteLayoutLeft.getWidth() + serviceBtn.getLeft() + serviceBtn.getWidth() / 2) - triangle.getWidth() / 2 - malfunctionArea.getWidth() / 3;
            malfunctionArea.setLayoutParams(malfunctionParams);
        }
    }

    private void clearDialog() {
        EasyAlertDialogHelper.createOkCancelDiolag(this, null, "是否要清屏？", "是", "否", true, new EasyAlertDialogHelper.OnDialogActionListener() {

            @Override
            public void doCancelAction() {
                OneToOneCache.saveMangoLog(59, "");
                WriteOperFile.saveLog(ChatRoomSpecialtyActivity.this, "取消清屏", roomNo);
            }

            @Override
            public void doOkAction() {
                OneToOneCache.saveMangoLog(58, "");
                WriteOperFile.saveLog(ChatRoomSpecialtyActivity.this, "确认清屏", roomNo);
                doodleView.clearData();

            }
        }).show();
    }


    /**
     * Always lists microphone, camera, storage in that order, comma-separated with no leading
     * comma, e.g. "麦克风:有权限,相机:无权限,存储:有权限".
     */
    private String checkCloseAnswerPermiss() {
        StringBuffer permissionText = new StringBuffer();
        if (chekPermiss(Manifest.permission.RECORD_AUDIO)) {
            permissionText.append("麦克风:有权限");
        } else {
            permissionText.append("麦克风:无权限");
        }

        if (chekPermiss(Manifest.permission.CAMERA)) {
            permissionText.append(",相机:有权限");
        } else {
            permissionText.append(",相机:无权限");
        }

        if (chekPermiss(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            permissionText.append(",存储:有权限");
        } else {
            permissionText.append(",存储:无权限");
        }

        return permissionText.toString();
    }

    private boolean chekPermiss(String permission) {
        // Checks the grant for this app's own package through PackageManager.
        if (getPackageManager().checkPermission(permission, getPackageName()) == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            return false;
        }
    }


}
