package com.veldenor.wangyi.education.doodle;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.veldenor.R;
import com.veldenor.wangyi.base.ui.TActivity;
import com.veldenor.wangyi.education.doodle.action.Action;
import com.veldenor.wangyi.education.fragment.SelfImage;
import com.veldenor.wangyi.education.util.CustomTextView;
import com.veldenor.wangyi.education.util.LongClickImagePopupWindow;
import com.veldenor.wangyi.education.util.SizeAndColorPopupWindow;
import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class DoodleViewRTM extends View {
    private RTMTransactionManager transactionManager;
    private float size;

    private float textViewTranslateX;
    private float textViewTranslateY;
    private int textViewIndex;
    private CopyOnWriteArrayList<CustomTextView> customTextViews;
    private FrameLayout textLayout;
    private FrameLayout editLayout;
    private boolean isScale;
    private EditText editText;
    private SizeAndColorPopupWindow sizeAndColorPopupWindow;

    private boolean isAllow;

    private boolean isLongClick;

    private int imageViewIndex;
    private int actionsIndex;

    private int pageCount;
    private int page;
    int left;
    int top;
    int width;
    int height;
    private TActivity activity;
    private List<SelfImage> imageViews;
    private List<Map<String, Object>> imageDataList;//存储图片数据
    private List<Map<String, Object>> textDataList;//存储文字数据
    private List<Map<String, Object>> graphDataList;//存储图形数据

    private Handler savaDataHandler;
    private Handler handler;
    private Runnable saveDataTask;

    //用户数据
    private CopyOnWriteArrayList<Transaction> userDataMap;
    private CopyOnWriteArrayList<Transaction> userDataImageMap;
    private CopyOnWriteArrayList<Transaction> userDataTextMap;
    private CopyOnWriteArrayList<Transaction> userDataGraphMap;

    private RequestOptions requestOptions;

    private Action action;
    private List<Action> actions;
    private Action chooseAction;

    private void removeImageHistory(int index) {
        Message message = new Message();
        // what 1 asks the handler to remove the image at "index". what 2 carries a move/scale of
        // that image.
        message.what = 1;
        Bundle bundle = new Bundle();
        bundle.putInt("index", index);
        message.setData(bundle);
        handler.sendMessage(message);
    }

    private void imageViewMoveHistory(float rate, float translateX, float translateY, int index) {
        Message message = new Message();
        message.what = 2;
        Bundle bundle = new Bundle();
        bundle.putFloat("rate", rate);
        bundle.putFloat("translateX", translateX);
        bundle.putFloat("translateY", translateY);
        bundle.putInt("index", index);
        message.setData(bundle);
        handler.sendMessage(message);
    }

    private void setBitmapToView(String URL, int index) {
        Glide.with(activity).load(URL)
                .apply(requestOptions.placeholder(R.drawable.load_erro_icon))
                .into(imageViews.get(index).getImageView());
    }

    private void setImageHistory(String URL) {
        activity.addPhoto(URL, true);
    }


    /**
     * Sends the full board state to one remote user: board size, a clear command, the page number,
     * then the line, image, graph and text transactions in chunks of at most 500.
     */
    class SyncRunnable implements Runnable {

        String rtmUid;

        SyncRunnable(String rtmUid) {
            this.rtmUid = rtmUid;
        }

        @Override
        public void run() {
            Log.d("DoodleView", "run: ------发送同步数据-------");

            int height = getHeight();
            int width = getWidth();

            CopyOnWriteArrayList<CopyOnWriteArrayList<Transaction>> userDataListList = createList(userDataMap, 500);
            CopyOnWriteArrayList<CopyOnWriteArrayList<Transaction>> userDataImageListList = createList(userDataImageMap, 500);
            CopyOnWriteArrayList<CopyOnWriteArrayList<Transaction>> userDataGraphListList = createList(userDataGraphMap, 500);
            CopyOnWriteArrayList<CopyOnWriteArrayList<Transaction>> userDataTextListList = createList(userDataTextMap, 500);

            // Chunk numbering: the size message counts as part 1, the clean command as part 2 and
            // the page number as part 3, so 3 is added to the chunk count and data chunks start at
            // part 4. For example, 3 line chunks, 1 image chunk and no graph or text chunks give
            // mCount 7: lines are parts 4 to 6 and the image is part 7.
            int mCount = userDataListList.size() + userDataImageListList.size() + userDataGraphListList.size()+userDataTextListList.size() + 3;
            // The header has the form "25:width,height;31:total,1;", where the 1 is this message's
            // own part number within mCount.
            String size = "25:" + width + "," + height + ";" + "31:" + mCount + "," + 1 + ";";

            //发送画板大小
            transactionManager.sendDoodleViewSize(size, rtmUid);
            //发送清除指令
            transactionManager.sendCleanAllTransaction(rtmUid, mCount, 2);
            //发送页数
            transactionManager.sendPageNumTransaction(page + 1, pageCount + 1, rtmUid, mCount, 3);
            //发送画线
            for (int i = 0; i < userDataListList.size(); i++) {
                // Only the last line chunk carries flag 1 and earlier line chunks carry 0. Image,
                // graph and text chunks always carry 1.
                if(i==(userDataListList.size()-1)){
                    transactionManager.sendSyncTransaction(null, 1, userDataListList.get(i), rtmUid, mCount, i + 4);
                }else{
                    transactionManager.sendSyncTransaction(null, 0, userDataListList.get(i), rtmUid, mCount, i + 4);
                }
            }
            //发送图片
            for (int i = 0; i < userDataImageListList.size(); i++) {

                // The part number is offset past every line chunk so the numbering keeps running
                // without gaps or overlaps.
                transactionManager.sendSyncTransaction(null, 1, userDataImageListList.get(i), rtmUid, mCount, i + 4 + userDataListList.size());
            }
            //发送图形
            for (int i = 0; i < userDataGraphListList.size(); i++) {

                transactionManager.sendSyncTransaction(null, 1, userDataGraphListList.get(i), rtmUid, mCount, i + 4 + userDataListList.size() + userDataImageListList.size());
            }
            //发送文字
            for (int i = 0; i < userDataTextListList.size(); i++) {

                transactionManager.sendSyncTransaction(null, 1, userDataTextListList.get(i), rtmUid, mCount, i + 4 + userDataListList.size() + userDataImageListList.size()+userDataGraphListList.size());
            }

        }

    }


    public interface Callback {
        void onUndoRedoStatusChanged();
    }

    public enum Mode {
        DRAW,
        ERASER,
        TEXT
    }


    public boolean isInputText;


    public void onResume() {

    }


    private class PathDrawingInfo implements Serializable{
        Paint paint;
        Path path;
        void draw(Canvas canvas){
            canvas.drawPath(path, paint);
        }
    }


    public void rotationGraph() {
        // actionsIndex -1 means no graph is selected, and the same convention holds for
        // imageViewIndex and textViewIndex.
        if (actionsIndex != -1) {
            Action tempAction = actions.get(actionsIndex);
            // Rotation accumulates in 90-degree steps without wrapping, so five taps give 450. The
            // same value is stored under "rotationSize" and sent.
            tempAction.setRotation(tempAction.getRotation() + 90.0f);
            tempAction.onDraw(tempAction.getmPath());
            reDrawGraph();
            drawChooseLine(tempAction.getLocation());
            graphDataList.get(actionsIndex).put("rotationSize", tempAction.getRotation());
            setGraphData();
            transactionManager.sendGraphRotation(actionsIndex, tempAction.getRotation());
        }


    }

    private void setPopupWindow() {
        isLongClick = true;
        int[] mPixeOfWindows = activity.getLeftAndTop();
        // Selection priority is graph first, then image, then text. Only the first selected kind
        // gets a popup. isLongClick stays true until the popup is dismissed.
        if (actionsIndex != -1) {
            float[] location = chooseAction.getLocation();
            // The popup is anchored at the horizontal centre of the top edge of the shape's
            // bounds. For example, left 100 and right 300 give 200, which is then shifted by the
            // window offset.
            int left = (int) (location[0]+((location[2] - location[0])/2));
            int top = (int) (location[1]);
            new LongClickImagePopupWindow(activity, this, left + mPixeOfWindows[0], top +mPixeOfWindows[1], LongClickImagePopupWindow.IMAGE_VIEW, new LongClickImagePopupWindow.LongClickListener() {
                @Override
                public void clickDelete() {
                    actions.remove(actionsIndex);
                    // The delete is sent with actionsIndex before it is reset to -1 below. actions
                    // and graphDataList are removed at the same index so they stay parallel.
                    transactionManager.sendGraphDelete(actionsIndex);
                    graphDataList.remove(actionsIndex);
                    actionsIndex=-1;
                    reDrawGraph();

                }

                @Override
                public void clickRotation() {
                    rotationGraph();
                }
            }).setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    isLongClick = false;
                }
            });
        } else if (imageViewIndex != -1) {

            int left = imageViews.get(imageViewIndex).getFrameLayout().getLeft();
            int top = imageViews.get(imageViewIndex).getFrameLayout().getTop();
            int width = imageViews.get(imageViewIndex).getFrameLayout().getWidth();
            int height = imageViews.get(imageViewIndex).getFrameLayout().getHeight();
            int imageLeft = getImageLeft(imageViewIndex, width, height, left);
            int imageRight = getImageRight(imageViewIndex, width, height, left + width);
            int imageTop = getImageTop(imageViewIndex, width, height, top);
            // Same anchoring for images: the midpoint between the drawn image's left and right
            // edges, at the image's top.
            int popup_left = imageLeft + ((imageRight - imageLeft) / 2);
            new LongClickImagePopupWindow(activity, this, popup_left + mPixeOfWindows[0], imageTop + mPixeOfWindows[1], LongClickImagePopupWindow.IMAGE_VIEW, new LongClickImagePopupWindow.LongClickListener() {
                @Override
                public void clickDelete() {
                    removeImage();
                }

                @Override
                public void clickRotation() {
                    setRotation();
                }
            }).setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    isLongClick = false;
                }
            });

        } else if (textViewIndex != -1) {

            int left = customTextViews.get(textViewIndex).getLeft();
            int top = customTextViews.get(textViewIndex).getTop();
            int width = customTextViews.get(textViewIndex).getWidth();
            int popup_left = left + width / 2;
            new LongClickImagePopupWindow(activity, this, popup_left + mPixeOfWindows[0], top + mPixeOfWindows[1], LongClickImagePopupWindow.TEXT_VIEW, new LongClickImagePopupWindow.LongClickListener() {
                @Override
                public void clickDelete() {
                    if (textViewIndex != -1) {
                        // The view is fetched and removed from the layout while textViewIndex
                        // still points at it, before the list entry is removed.
                        textLayout.removeView(customTextViews.get(textViewIndex));
                        customTextViews.remove(textViewIndex);
                        transactionManager.sendTextDelete(textViewIndex);
                        textDataList.remove(textViewIndex);
                        setTextData();
                        textViewIndex = -1;
                    }
                }

                @Override
                public void clickRotation() {
                    // This "rotation" button edits the text item. Editing is blocked while isAllow
                    // is set.
                    if(isAllow){
                        Toast.makeText(activity,"当前正在互动白板，无法编辑文字",Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (textViewIndex != -1) {

                        //编辑文字
                        activity.clickInputText();
                        // The text is copied into the editor before the item is removed. Closing
                        // the editor through setInputText(false) re-adds it as a new item at the
                        // end of the lists.
                        editText.setText(customTextViews.get(textViewIndex).getTextView().getText());
                        editText.setSelection(customTextViews.get(textViewIndex).getTextView().getText().length());
                        showEditText(customTextViews.get(textViewIndex).getLeft(), customTextViews.get(textViewIndex).getTop());
                        textDataList.remove(textViewIndex);
                        textLayout.removeView(customTextViews.get(textViewIndex));
                        customTextViews.remove(textViewIndex);
                        transactionManager.sendTextDelete(textViewIndex);
                        setTextData();
                    }
                }
            }).setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    isLongClick = false;
                }
            });
        }
    }


    public void changeImg(String imgUrl, int page) {
        SelfImage selfImage = imageViews.get(imageViewIndex);
        selfImage.setPageNow(page);
        // "@@" stands in for ":" in paths that are sent and stored. It is turned back into ":"
        // before loading, and outgoing paths are encoded the other way at the line below.
        if(imgUrl.contains("@@")){
            // This changes the shared requestOptions instance, so the placeholder also applies to
            // later loads that use it.
            requestOptions.placeholder(R.drawable.load_erro_icon);
            Glide.with(activity)
                    .load(imgUrl.replace("@@",":"))
                    .apply(requestOptions)
                    .into(selfImage.getImageView());
        }else{
            requestOptions.placeholder(R.drawable.load_erro_icon);
            Glide.with(activity)
                    .load(imgUrl)
                    .apply(requestOptions)
                    .into(selfImage.getImageView());
        }

        activity.setImageData(selfImage.getFileId(), selfImage.getPageNow(), selfImage.getPageTotal());
        String changePath=imgUrl.replace(":","@@");
        transactionManager.changePage(changePath, page, imageViewIndex);
        Map<String, Object> map = imageDataList.get(imageViewIndex);
        map.put("changePath", changePath);
        map.put("page", page);
        setData();
    }

    public void removeSaveHandler() {
        // This only cancels a pending saveDataTask. Other messages on this handler stay queued.
        savaDataHandler.removeCallbacks(saveDataTask);
    }


    private void drawDoodleSize() {

    }


    private void initEditText() {
        editText = new EditText(getContext());
        Drawable drawable = getResources().getDrawable(R.drawable.draw_text_border);
        editText.setBackground(drawable);
        // The editor is sized to a third of this view, so this must run after layout. Before
        // layout getWidth()/getHeight() are 0.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(getWidth() / 3, getHeight() / 3);
        editText.setLayoutParams(lp);
        editText.setGravity(Gravity.LEFT);
        editText.setPadding(1, 1, 1, 1);
        editText.setHint("请输入文字");

        // The default text size is 60px. dropSize maps slider values to size + 40px.
        editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, 60);

        editText.requestFocus();
        editText.setVisibility(GONE);
        //去掉全屏模式下EditText显示在屏幕底部位置
        editText.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);

        editLayout.addView(editText);


    }

    private void initSizeColorPop() {
        sizeAndColorPopupWindow = new SizeAndColorPopupWindow(activity, editLayout, new SizeAndColorPopupWindow.OnInteractionListener() {
            @Override
            public void dropSize(int size) {
                editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, size + 40);
            }

            @Override
            public void clickColor(int color) {
                if (editText != null) {
                    switch (color) {
                        case 1:
                            // textColor keeps the hex string because setInputText parses it again
                            // when the text is committed.
                            textColor = "#333333";
                            editText.setTextColor(Color.parseColor("#333333"));
                            break;
                        case 2:
                            textColor = "#DE1D1D";
                            editText.setTextColor(Color.parseColor("#DE1D1D"));
                            break;
                        case 3:
                            textColor = "#F5A623";
                            editText.setTextColor(Color.parseColor("#F5A623"));
                            break;
                        case 4:
                            textColor = "#5CBF42";
                            editText.setTextColor(Color.parseColor("#5CBF42"));
                            break;
                        case 5:
                            textColor = "#4A92E2";
                            editText.setTextColor(Color.parseColor("#4A92E2"));
                            break;
                        case 6:
                            textColor = "#A578CE";
                            editText.setTextColor(Color.parseColor("#A578CE"));
                            break;
                        default:
                            break;

                    }
                }
            }
        });


    }


    private String textColor;


    public void setInputText(boolean isInputText) {
        // A text item is created only when the editor closes with non-blank trimmed text. Blank
        // input just hides the editor.
        if (!isInputText) {
            editText.setVisibility(GONE);
            sizeAndColorPopupWindow.dismiss();
            if (!"".equals(editText.getText().toString().trim())) {

                CustomTextView customTextView = new CustomTextView(activity);
                customTextView.setText(editText.getText().toString().trim());
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                RelativeLayout.LayoutParams relativeLayoutLp = (RelativeLayout.LayoutParams) customTextView.getTextView().getLayoutParams();
                relativeLayoutLp.width = editText.getWidth();
                relativeLayoutLp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                customTextView.getTextView().setLayoutParams(relativeLayoutLp);
                customTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) editText.getTextSize());
                customTextView.setTextColor(Color.parseColor(textColor));
                lp.topMargin = editText.getTop();
                lp.leftMargin = editText.getLeft();
                customTextView.setLayoutParams(lp);
                customTextViews.add(customTextView);
                textLayout.addView(customTextView);
                customTextView.showChoiceBox();
                // The new item is selected and becomes the last index. This index is sent with it
                // and used to address it later.
                textViewIndex = customTextViews.size() - 1;
                // Position, box size and font size are sent as fractions of this view's size, so
                // they can be rescaled on another screen. For example, left 300 on a 1200px-wide
                // view is sent as 0.25. Font size is divided by width only.
                transactionManager.sendTextAdd(editText.getText().toString().trim(), (float) editText.getLeft() / getWidth(), (float) editText.getTop() / getHeight(), (float) editText.getWidth() / getWidth(), (float) editText.getHeight() / getHeight(), editText
                        .getTextSize() / getWidth(), Color.parseColor(textColor), textViewIndex);
                Map<String, Object> data = new HashMap<>();
                data.put("path", editText.getText().toString().trim());
                data.put("x", (float) editText.getLeft() / getWidth());
                data.put("y", (float) editText.getTop() / getHeight());
                data.put("width", (float) editText.getWidth() / getWidth());
                data.put("height", (float) customTextView.getTextView().getHeight() / getHeight());
                data.put("size", editText.getTextSize() / getWidth());
                data.put("color", Color.parseColor(textColor));
                textDataList.add(data);
                this.isInputText = false;
                editText.setText("");
                setTextData();
            }

        }
        this.isInputText = isInputText;

    }


    private boolean isShow(float x, float y) {

        // The hit test uses strict inequalities, so a point exactly on an edge of the editor or
        // the color popup counts as outside.
        if (editText.getLeft() < x && editText.getRight() > x && editText.getTop() < y && editText.getBottom() > y) {

            return true;
        } else {
            LinearLayout mParentView = (LinearLayout) sizeAndColorPopupWindow.getParentView();
            if (mParentView.getLeft() < x && mParentView.getRight() > x && mParentView.getTop() < y && mParentView.getBottom() > y) {

                return true;
            }


        }
        return false;
    }

    private void saveDataGraph() {

    }

    private void saveDataImage() {

    }

    private void saveDataLine() {

    }

    private void moveTextView() {
        // In scale mode a horizontal drag changes the text box width and cannot shrink it below
        // one text size. For example, width 200, a drag of -180 and text size 60 give 60.
        if (isScale) {
            RelativeLayout.LayoutParams relativeLayoutLp = (RelativeLayout.LayoutParams) customTextViews.get(textViewIndex).getTextView().getLayoutParams();
            int text_Width = (int) (customTextViews.get(textViewIndex).getTextView().getWidth() + textViewTranslateX);
            int text_Size = (int) customTextViews.get(textViewIndex).getTextView().getTextSize();
            relativeLayoutLp.width = text_Width < text_Size ? text_Size : text_Width;
            relativeLayoutLp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            Log.d("TEXT-uat", "scale: " + relativeLayoutLp.width);
            customTextViews.get(textViewIndex).getTextView().setLayoutParams(relativeLayoutLp);
            Map<String, Object> textMap = textDataList.get(textViewIndex);
            textMap.put("width", (float) relativeLayoutLp.width / getWidth());
            textMap.put("height", (float) relativeLayoutLp.height / getHeight());
        } else {
            // In move mode the drag offset is added to the current position and stored as margins.
            // x and y are saved as fractions of this view's size.
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) customTextViews.get(textViewIndex).getLayoutParams();
            lp.leftMargin = (int) (customTextViews.get(textViewIndex).getLeft() + textViewTranslateX);
            lp.topMargin = (int) (customTextViews.get(textViewIndex).getTop() + textViewTranslateY);
            Log.d("TEXT-uat", "trans: " + lp.leftMargin);
            customTextViews.get(textViewIndex).setLayoutParams(lp);
            Map<String, Object> textMap = textDataList.get(textViewIndex);
            textMap.put("x", (float) lp.leftMargin / getWidth());
            textMap.put("y", (float) lp.topMargin / getHeight());

        }
        // Every move or resize is both broadcast and saved through setTextData.
        transactionManager.sendTextTrans((float) customTextViews.get(textViewIndex).getLeft() / getWidth(), (float) customTextViews.get(textViewIndex).getTop() / getHeight(), (float) customTextViews.get(textViewIndex).getWidth() / getWidth(), (float) customTextViews.get(textViewIndex).getHeight() / getHeight(), textViewIndex);
        Log.d("DoodleView", "setTextData: ---------------------------moveTextView---------------------");

        setTextData();
    }

    public int convertRGBToARGB(int rgb) {
        // Any alpha bits in the input are discarded and full opacity is forced. For example,
        // 0x12FF8800 becomes 0xFFFF8800.
        int red = (rgb >> 16) & 0xFF;
        int green = (rgb >> 8) & 0xFF;
        int blue = (rgb) & 0xFF;
        return Color.argb(255, red, green, blue);
    }
}
