/*
 * Models one whiteboard command as a tagged record: the step code decides which of the shared
 * fields mean anything, and one field can mean different things for different steps (path holds an
 * image path, url, account or text; imageX and imageY hold a size or a rotation centre). Commands
 * are built by a constructor or by a make method, which overwrites step and that step's fields on
 * the current instance and returns it. pack turns an instance into a wire record: it asks fieldsOf
 * for the step's field names, reads each one with get and renders it with format. unpack goes the
 * other way through fieldsOf, set and unescape, and returns null for malformed input. fieldsOf is
 * the one table pack, unpack and toString share, so adding or reordering an entry changes the wire
 * format for both directions at once.
 */
package com.veldenor.wangyi.education.doodle;

/**
 * One whiteboard command. On the wire a record is "step:field,field,...;", for example
 * "1:0.25,0.5,-16777216,0,0.004;" starts a stroke. Which fields a step carries, and in what order,
 * is fixed by fieldsOf. Lists of transactions are also saved with Gson, so the state is kept in
 * plain fields and a no-argument constructor is required.
 * <p>
 * Strings (image paths, urls, text) are escaped so that they never contain a raw separator:
 * "%" becomes "%25", "," becomes "%2C", ":" becomes "%3A" and ";" becomes "%3B"; space, "\n" and "\r"
 * become "%20", "%0A" and "%0D", because the replay log keeps one "time record" pair per line. A
 * null string is written as the field "%00".
 */
public class Transaction {

    /**
     * Steps are stored in the byte field step but fieldsOf switches on them as int. Codes 11 to 13
     * have no constant, so fieldsOf returns null for them and unpack rejects them.
     */
    private static final byte STEP_START = 1; // 开始一笔
    private static final byte STEP_MOVE = 2; // 中间过程
    private static final byte STEP_END = 3; // 结束一笔
    private static final byte STEP_REVOKE = 4; // 撤销
    private static final byte STEP_CLEAR_SELF = 5; // 清除自己
    private static final byte STEP_CLEAR_ACK = 6; // 清除确认
    private static final byte STEP_SYNC_REQUEST = 7; // 请求同步
    private static final byte STEP_SYNC = 8; // 同步数据头
    private static final byte STEP_SYNC_PREPARE = 9; // 同步准备
    private static final byte STEP_SYNC_PREPARE_ACK = 10; // 同步准备确认
    private static final byte STEP_FLIP = 14; // 翻页
    private static final byte STEP_IMAGE_ADD = 15; // 添加图片
    private static final byte STEP_IMAGE_SCALE = 16; // 图片缩放平移
    private static final byte STEP_IMAGE_DELETE = 17; // 删除图片
    private static final byte STEP_IMAGE_CHOOSE = 18; // 选中图片
    private static final byte STEP_CLEAN_ALL = 19; // 清屏
    private static final byte STEP_PAGE_NUM = 20; // 页码
    private static final byte STEP_IMAGE_ROTATION = 21; // 图片旋转
    private static final byte STEP_QUEST_PATH = 22; // 题目图片
    private static final byte STEP_IMAGE_FILE_ADD = 23; // 添加文件页图片
    private static final byte STEP_IMAGE_CHANGE = 24; // 图片换页
    private static final byte STEP_VIEW_SIZE = 25; // 画板大小
    private static final byte STEP_GRAPH_ADD = 26; // 添加图形
    private static final byte STEP_GRAPH_CHOOSE = 27; // 选中图形
    private static final byte STEP_GRAPH_SCALE = 28; // 图形缩放平移
    private static final byte STEP_GRAPH_DELETE = 29; // 删除图形
    private static final byte STEP_GRAPH_ROTATION = 30; // 图形旋转
    private static final byte STEP_SYNC_ORDER = 31; // 同步分段序号
    private static final byte STEP_SYNC_NOTIFY = 32; // 同步通知
    private static final byte STEP_TEXT_ADD = 33; // 添加文字
    private static final byte STEP_TEXT_TRANS = 34; // 文字移动
    private static final byte STEP_TEXT_DELETE = 35; // 删除文字

    /**
     * Decides which other fields count. A new Transaction has step 0, which fieldsOf does not
     * know, so pack of a bare instance writes "0:;".
     */
    private byte step;
    private float x;
    private float y;
    private int rgb;
    private boolean isEraser;
    private float size;
    /**
     * Holds an image path, a file url, the account of step 14 or the text of step 33, depending on
     * step. It may be null, which pack writes as "%00".
     */
    private String path;
    /**
     * Holds width and height fractions for steps 15 and 23, but the rotation centre for step 21.
     */
    private float imageX;
    private float imageY;
    private int addIndex;
    private float rate;
    private float translateX;
    private float translateY;
    /**
     * Holds the target image, shape or text index, and the position of step 14.
     */
    private int index;
    private float rotationSize;
    /**
     * Holds a page number, except in step 31, where it carries the number of sync parts.
     */
    private int page;
    private int mSize;
    private int id;
    private float width;
    private float height;
    private int type;
    private float startX;
    private float startY;
    private float lastX;
    private float lastY;
    private boolean flipH;

    /**
     * Needed by unpack and by Gson. Every field starts at 0, false or null, including step, which
     * no fieldsOf entry covers.
     */
    public Transaction() {
    }

    /**
     * Steps 1, 2 and 3: start, move and end of a stroke.
     */
    public Transaction(byte step, float x, float y, int rgb, boolean isEraser, float size) {
        this.step = step;
        this.x = x;
        this.y = y;
        this.rgb = rgb;
        this.isEraser = isEraser;
        this.size = size;
    }

    /**
     * Step 15: image added, size given as fractions of the view.
     */
    public Transaction(byte step, String path, float imageX, float imageY, int addIndex) {
        this.step = step;
        this.path = path;
        this.imageX = imageX;
        this.imageY = imageY;
        this.addIndex = addIndex;
    }

    /**
     * Step 16: image scaled and moved.
     */
    public Transaction(byte step, float rate, float x, float y, int index) {
        // The second and third floats go into translateX and translateY, not x and y. This
        // five-argument overload takes (float, float, float, int) after step, while the step 21
        // one takes (int, float, float, float), so argument types alone decide which one a call
        // reaches.
        this.step = step;
        this.rate = rate;
        this.translateX = x;
        this.translateY = y;
        this.index = index;
    }

    /**
     * Step 21: image rotated.
     */
    public Transaction(byte step, int index, float rotation, float imageX, float imageY) {
        // The rotation centre goes into imageX and imageY, the same fields that step 15 uses for
        // size.
        this.step = step;
        this.index = index;
        this.rotationSize = rotation;
        this.imageX = imageX;
        this.imageY = imageY;
    }

    /**
     * Steps 17, 18, 27, 29 and 35: a command on one index.
     */
    public Transaction(byte step, int index) {
        this.step = step;
        this.index = index;
    }

    /**
     * Step 23: image added from a page of a file.
     */
    public Transaction(byte step, String path, float x, float y, int addIndex, int pageTotal, int fileId) {
        // pageTotal is kept in mSize and fileId in id, which are the last two wire fields of step
        // 23.
        this.step = step;
        this.path = path;
        this.imageX = x;
        this.imageY = y;
        this.addIndex = addIndex;
        this.mSize = pageTotal;
        this.id = fileId;
    }

    /**
     * Step 24: the image at index shows another page of its file.
     */
    public Transaction(byte step, String path, int page, int index) {
        this.step = step;
        this.path = path;
        this.page = page;
        this.index = index;
    }

    /**
     * Step 26: shape added, points as fractions of the view.
     */
    public Transaction(byte step, int type, float startX, float startY, float lastX, float lastY, int rgb) {
        this.step = step;
        this.type = type;
        this.startX = startX;
        this.startY = startY;
        this.lastX = lastX;
        this.lastY = lastY;
        this.rgb = rgb;
    }

    /**
     * Step 28: shape scaled and moved.
     */
    public Transaction(byte step, float rate, float tx, float ty, int index, boolean flip) {
        this.step = step;
        this.rate = rate;
        this.translateX = tx;
        this.translateY = ty;
        this.index = index;
        this.flipH = flip;
    }

    /**
     * Step 30: shape rotated.
     */
    public Transaction(byte step, int index, float rotationSize) {
        // Shares the (byte, int) start with the index-only constructor; the extra float selects
        // this overload.
        this.step = step;
        this.index = index;
        this.rotationSize = rotationSize;
    }

    /**
     * Step 33: text added. The text is kept in path.
     */
    public Transaction(byte step, String text, float x, float y, float w, float h, float size, int color, int index) {
        // Unlike step 15, the position goes into x and y and the box into width and height.
        this.step = step;
        this.path = text;
        this.x = x;
        this.y = y;
        this.width = w;
        this.height = h;
        this.size = size;
        this.rgb = color;
        this.index = index;
    }

    /**
     * Reuses this instance. makePaint overwrites only the stroke fields, so fields set by an
     * earlier make call remain, but pack does not write them for steps 1 to 3.
     */
    public Transaction makeStartTransaction(float x, float y, int color, boolean eraser, float penSize) {
        return makePaint(STEP_START, x, y, color, eraser, penSize);
    }

    public Transaction makeMoveTransaction(float x, float y, int color, boolean eraser, float penSize) {
        return makePaint(STEP_MOVE, x, y, color, eraser, penSize);
    }

    public Transaction makeEndTransaction(float x, float y, int color, boolean eraser, float penSize) {
        return makePaint(STEP_END, x, y, color, eraser, penSize);
    }

    private Transaction makePaint(byte step, float x, float y, int color, boolean eraser, float penSize) {
        // Assigns in place and returns this. Calls can be chained, but two commands built from one
        // instance are the same object.
        this.step = step;
        this.x = x;
        this.y = y;
        this.rgb = color;
        this.isEraser = eraser;
        this.size = penSize;
        return this;
    }

    public Transaction makeRevokeTransaction() {
        // Only step changes. Other fields keep whatever was set before, and pack writes none of
        // them because these steps have no fields.
        this.step = STEP_REVOKE;
        return this;
    }

    public Transaction makeClearSelfTransaction() {
        this.step = STEP_CLEAR_SELF;
        return this;
    }

    public Transaction makeClearAckTransaction() {
        this.step = STEP_CLEAR_ACK;
        return this;
    }

    public Transaction makeCleanAllTransaction() {
        this.step = STEP_CLEAN_ALL;
        return this;
    }

    public Transaction makeSyncPrepareTransaction() {
        this.step = STEP_SYNC_PREPARE;
        return this;
    }

    public Transaction makeSyncPrepareAckTransaction() {
        this.step = STEP_SYNC_PREPARE_ACK;
        return this;
    }

    /**
     * Closes one part of a sync: pageIndex is the number of parts, recordId this part's number.
     */
    public Transaction makeSyncOrderTransaction(int pageIndex, int recordId) {
        this.step = STEP_SYNC_ORDER;
        // page carries the part count and id the part number, the two fields that fieldsOf lists
        // for step 31.
        this.page = pageIndex;
        this.id = recordId;
        return this;
    }

    public Transaction makePageNum(int page, int total) {
        this.step = STEP_PAGE_NUM;
        this.page = page;
        this.mSize = total;
        return this;
    }

    /**
     * Heads a block of synced records. The url may be null.
     */
    public Transaction makeSyncTransaction(String url, int page) {
        this.step = STEP_SYNC;
        // A null url reaches the wire as "%00" and comes back as null from unpack.
        this.path = url;
        this.page = page;
        return this;
    }

    public Transaction makeFlipTransaction(String account, int page, int pos, int notifyId) {
        this.step = STEP_FLIP;
        // The account goes into path and is escaped like any path, so a "," or ":" in it cannot
        // split the record.
        this.path = account;
        this.page = page;
        this.index = pos;
        this.id = notifyId;
        return this;
    }

    public Transaction makeChooseImage(int id) {
        this.step = STEP_IMAGE_CHOOSE;
        this.index = id;
        return this;
    }

    public Transaction makeImageDelete(int id) {
        this.step = STEP_IMAGE_DELETE;
        this.index = id;
        return this;
    }

    public Transaction makeImageScaleAndTranslate(float rate, float tx, float ty, int id) {
        this.step = STEP_IMAGE_SCALE;
        this.rate = rate;
        this.translateX = tx;
        this.translateY = ty;
        this.index = id;
        return this;
    }

    public Transaction makeImageRotation(int id, float r, float cx, float cy) {
        this.step = STEP_IMAGE_ROTATION;
        this.index = id;
        this.rotationSize = r;
        // The rotation centre reuses imageX and imageY.
        this.imageX = cx;
        this.imageY = cy;
        return this;
    }

    public Transaction makeImageAddTransaction(String path, float w, float h, int id) {
        this.step = STEP_IMAGE_ADD;
        this.path = path;
        this.imageX = w;
        this.imageY = h;
        this.addIndex = id;
        return this;
    }

    public Transaction makeImageFileAddTransaction(String url, float w, float h, int addIndex, int pageTotal, int fileId) {
        this.step = STEP_IMAGE_FILE_ADD;
        this.path = url;
        this.imageX = w;
        this.imageY = h;
        this.addIndex = addIndex;
        this.mSize = pageTotal;
        this.id = fileId;
        return this;
    }

    public Transaction makeImageChangeTransaction(String url, int page, int id) {
        this.step = STEP_IMAGE_CHANGE;
        this.path = url;
        this.page = page;
        this.index = id;
        return this;
    }

    public Transaction makeChooseGraph(int index) {
        this.step = STEP_GRAPH_CHOOSE;
        this.index = index;
        return this;
    }

    public Transaction makeGraphDelete(int id) {
        this.step = STEP_GRAPH_DELETE;
        this.index = id;
        return this;
    }

    public Transaction makeGraphScaleAndTranslate(float rate, float tx, float ty, int id, boolean flipH) {
        this.step = STEP_GRAPH_SCALE;
        this.rate = rate;
        this.translateX = tx;
        this.translateY = ty;
        this.index = id;
        // format writes flipH as "1" or "0", and unpack reads it back only through parseBoolean.
        this.flipH = flipH;
        return this;
    }

    public Transaction makeGraphRotation(int id, float r) {
        this.step = STEP_GRAPH_ROTATION;
        this.index = id;
        this.rotationSize = r;
        return this;
    }

    public Transaction makeGraphAdd(int type, float startX, float startY, float lastX, float lastY, int rgb) {
        this.step = STEP_GRAPH_ADD;
        this.type = type;
        this.startX = startX;
        this.startY = startY;
        this.lastX = lastX;
        this.lastY = lastY;
        this.rgb = rgb;
        return this;
    }

    public Transaction makeTextAdd(String text, float x, float y, float w, float h, float size, int color, int index) {
        this.step = STEP_TEXT_ADD;
        this.path = text;
        this.x = x;
        this.y = y;
        this.width = w;
        this.height = h;
        this.size = size;
        this.rgb = color;
        this.index = index;
        return this;
    }

    public Transaction makeTextTrans(float x, float y, float w, float h, int index) {
        // Leaves path, size and rgb from any earlier step 33 call untouched. For step 34, pack
        // writes only x, y, width, height and index.
        this.step = STEP_TEXT_TRANS;
        this.x = x;
        this.y = y;
        this.width = w;
        this.height = h;
        this.index = index;
        return this;
    }

    public Transaction makeTextDelete(int index) {
        this.step = STEP_TEXT_DELETE;
        this.index = index;
        return this;
    }

    public boolean isPaint() {
        // True for all three stroke steps, so start, move and end can be handled in one branch.
        return step == STEP_START || step == STEP_MOVE || step == STEP_END;
    }

    public boolean isRevoke() {
        return step == STEP_REVOKE;
    }

    public boolean isClearSelf() {
        return step == STEP_CLEAR_SELF;
    }

    public boolean isClearAck() {
        return step == STEP_CLEAR_ACK;
    }

    public boolean isSyncRequest() {
        return step == STEP_SYNC_REQUEST;
    }

    public boolean isSyncPrepare() {
        return step == STEP_SYNC_PREPARE;
    }

    public boolean isFlip() {
        return step == STEP_FLIP;
    }

    public byte getStep() {
        return step;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public int getRgb() {
        return rgb;
    }

    public boolean getIsEraser() {
        return isEraser;
    }

    public float getSize() {
        return size;
    }

    public String getPath() {
        return path;
    }

    public float getImageX() {
        return imageX;
    }

    public float getImageY() {
        return imageY;
    }

    public int getAddIndex() {
        return addIndex;
    }

    public float getRate() {
        return rate;
    }

    public float getTranslateX() {
        return translateX;
    }

    public float getTranslateY() {
        return translateY;
    }

    public int getIndex() {
        return index;
    }

    public float getRotationSize() {
        return rotationSize;
    }

    public int getPage() {
        return page;
    }

    /**
     * Page total of step 23, total pages of step 20.
     */
    public int getmSize() {
        return mSize;
    }

    /**
     * File id of step 23.
     */
    public int getId() {
        return id;
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }

    public int getType() {
        return type;
    }

    public float getStartX() {
        return startX;
    }

    public float getStartY() {
        return startY;
    }

    public float getLastX() {
        return lastX;
    }

    public float getLastY() {
        return lastY;
    }

    /**
     * The fields each step carries, in wire order, or null for an unknown step.
     */
    private static String[] fieldsOf(int step) {
        // Each call builds a fresh array, so a caller that changes it affects no one else. pack
        // and unpack match values to names by position in this array, so the order here is the
        // wire order. For example, "16:1.5,0.1,-0.2,3" sets rate 1.5, translateX 0.1, translateY
        // -0.2 and index 3.
        switch (step) {
            case STEP_START:
            case STEP_MOVE:
            case STEP_END:
                return new String[]{"x", "y", "rgb", "isEraser", "size"};
            case STEP_REVOKE:
            case STEP_CLEAR_SELF:
            case STEP_CLEAR_ACK:
            case STEP_SYNC_REQUEST:
            case STEP_SYNC_PREPARE:
            case STEP_SYNC_PREPARE_ACK:
            case STEP_CLEAN_ALL:
            case STEP_SYNC_NOTIFY:
                // Returns an empty array, not null, because these steps are known. They pack to
                // records with an empty body, such as "4:;".
                return new String[0];
            case STEP_SYNC:
                return new String[]{"path", "page"};
            case STEP_FLIP:
                return new String[]{"path", "page", "index", "id"};
            case STEP_IMAGE_ADD:
                return new String[]{"path", "imageX", "imageY", "addIndex"};
            case STEP_IMAGE_SCALE:
                return new String[]{"rate", "translateX", "translateY", "index"};
            case STEP_IMAGE_DELETE:
            case STEP_IMAGE_CHOOSE:
            case STEP_GRAPH_CHOOSE:
            case STEP_GRAPH_DELETE:
            case STEP_TEXT_DELETE:
                return new String[]{"index"};
            case STEP_PAGE_NUM:
                return new String[]{"page", "mSize"};
            case STEP_IMAGE_ROTATION:
                return new String[]{"index", "rotationSize", "imageX", "imageY"};
            case STEP_QUEST_PATH:
                return new String[]{"path"};
            case STEP_IMAGE_FILE_ADD:
                return new String[]{"path", "imageX", "imageY", "addIndex", "mSize", "id"};
            case STEP_IMAGE_CHANGE:
                return new String[]{"path", "page", "index"};
            case STEP_VIEW_SIZE:
                return new String[]{"width", "height"};
            case STEP_GRAPH_ADD:
                return new String[]{"type", "startX", "startY", "lastX", "lastY", "rgb"};
            case STEP_GRAPH_SCALE:
                return new String[]{"rate", "translateX", "translateY", "index", "flipH"};
            case STEP_GRAPH_ROTATION:
                return new String[]{"index", "rotationSize"};
            case STEP_SYNC_ORDER:
                return new String[]{"page", "id"};
            case STEP_TEXT_ADD:
                return new String[]{"path", "x", "y", "width", "height", "size", "rgb", "index"};
            case STEP_TEXT_TRANS:
                return new String[]{"x", "y", "width", "height", "index"};
            default:
                // null, unlike an empty array, marks the step as unknown. pack and toString then
                // write no fields, and unpack returns null.
                return null;
        }
    }

    private Object get(String field) {
        // Boxes each primitive so format can pick a rendering by type: a String or null is
        // escaped, a Boolean becomes "1" or "0", and an Integer or Float goes through
        // String.valueOf. A name missing here throws, so every name in fieldsOf must also appear
        // here and in set.
        switch (field) {
            case "x": return x;
            case "y": return y;
            case "rgb": return rgb;
            case "isEraser": return isEraser;
            case "size": return size;
            case "path": return path;
            case "imageX": return imageX;
            case "imageY": return imageY;
            case "addIndex": return addIndex;
            case "rate": return rate;
            case "translateX": return translateX;
            case "translateY": return translateY;
            case "index": return index;
            case "rotationSize": return rotationSize;
            case "page": return page;
            case "mSize": return mSize;
            case "id": return id;
            case "width": return width;
            case "height": return height;
            case "type": return type;
            case "startX": return startX;
            case "startY": return startY;
            case "lastX": return lastX;
            case "lastY": return lastY;
            case "flipH": return flipH;
            default: throw new IllegalArgumentException(field);
        }
    }

    /**
     * Sets one field from its wire text. Bad numbers throw NumberFormatException and bad escapes
     * or booleans throw IllegalArgumentException.
     */
    private void set(String field, String value) {
        // Each case must use the parser that matches the field's type in get. Float fields go
        // through Float.parseFloat, which also reads forms such as "1.0E-4" that String.valueOf
        // can produce.
        switch (field) {
            case "x": x = Float.parseFloat(value); break;
            case "y": y = Float.parseFloat(value); break;
            case "rgb": rgb = Integer.parseInt(value); break;
            case "isEraser": isEraser = parseBoolean(value); break;
            case "size": size = Float.parseFloat(value); break;
            // Only path is unescaped. Numeric fields are parsed as they are, so a "%" in one of
            // them fails the number parse.
            case "path": path = unescape(value); break;
            case "imageX": imageX = Float.parseFloat(value); break;
            case "imageY": imageY = Float.parseFloat(value); break;
            case "addIndex": addIndex = Integer.parseInt(value); break;
            case "rate": rate = Float.parseFloat(value); break;
            case "translateX": translateX = Float.parseFloat(value); break;
            case "translateY": translateY = Float.parseFloat(value); break;
            case "index": index = Integer.parseInt(value); break;
            case "rotationSize": rotationSize = Float.parseFloat(value); break;
            case "page": page = Integer.parseInt(value); break;
            case "mSize": mSize = Integer.parseInt(value); break;
            case "id": id = Integer.parseInt(value); break;
            case "width": width = Float.parseFloat(value); break;
            case "height": height = Float.parseFloat(value); break;
            case "type": type = Integer.parseInt(value); break;
            case "startX": startX = Float.parseFloat(value); break;
            case "startY": startY = Float.parseFloat(value); break;
            case "lastX": lastX = Float.parseFloat(value); break;
            case "lastY": lastY = Float.parseFloat(value); break;
            case "flipH": flipH = parseBoolean(value); break;
            default: throw new IllegalArgumentException(field);
        }
    }

    private static boolean parseBoolean(String value) {
        // Accepts only the two forms that format writes. "true", "false" or an empty field throw,
        // and unpack turns that into null.
        if ("1".equals(value)) {
            return true;
        }
        if ("0".equals(value)) {
            return false;
        }
        throw new IllegalArgumentException(value);
    }

    /**
     * Escapes "%", ",", ":", ";", space and line breaks so a string never splits a record or a log line.
     */
    private static String escape(String value) {
        // null 写作 "%00"，与空串区分
        if (value == null) {
            return "%00";
        }
        // The capacity is the input length. Escaping can make the text up to three times longer,
        // and the builder grows as needed.
        StringBuilder sb = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            switch (c) {
                // Escaping '%' itself keeps the mapping reversible; without it, a literal "%2C" in
                // the text would unescape to ",". It also means no non-null string can escape to
                // "%00", so the null marker never matches real text.
                case '%': sb.append("%25"); break;
                case ',': sb.append("%2C"); break;
                case ':': sb.append("%3A"); break;
                case ';': sb.append("%3B"); break;
                case ' ': sb.append("%20"); break;
                case '\n': sb.append("%0A"); break;
                case '\r': sb.append("%0D"); break;
                default: sb.append(c); break;
            }
        }
        return sb.toString();
    }

    /**
     * Reverses escape. Only the escapes written by escape are accepted; any other "%"
     * sequence throws IllegalArgumentException.
     */
    private static String unescape(String value) {
        // Only a whole value of "%00" becomes null. A "%00" inside a longer value reaches the
        // switch below and throws.
        if ("%00".equals(value)) {
            return null;
        }
        StringBuilder sb = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if (c != '%') {
                sb.append(c);
                continue;
            }
            // A "%" needs two more characters. For "a%2" (length 3) the "%" is at position 1, and
            // 1 + 2 = 3 is not below the length, so this throws before substring can fail.
            if (i + 2 >= value.length()) {
                throw new IllegalArgumentException(value);
            }
            // 只接受 escape 写出的大写形式
            String code = value.substring(i + 1, i + 3);
            switch (code) {
                case "25": sb.append('%'); break;
                case "2C": sb.append(','); break;
                case "3A": sb.append(':'); break;
                case "3B": sb.append(';'); break;
                case "20": sb.append(' '); break;
                case "0A": sb.append('\n'); break;
                case "0D": sb.append('\r'); break;
                default: throw new IllegalArgumentException(value);
            }
            // Skips the two code characters; with the loop's own increment, the whole
            // three-character escape is consumed.
            i += 2;
        }
        return sb.toString();
    }

    private static String format(Object value) {
        // null is sent to escape, where it becomes "%00"; casting null to String is allowed.
        if (value instanceof String || value == null) {
            return escape((String) value);
        }
        if (value instanceof Boolean) {
            return (Boolean) value ? "1" : "0";
        }
        // Handles Integer and Float. Float.toString writes enough digits for Float.parseFloat to
        // recover the same finite value, so numbers survive a round trip.
        return String.valueOf(value);
    }

    /**
     * Packs one record, ending with its own ";". A step unknown to fieldsOf is written with no
     * fields, and unpack returns null for it.
     */
    public static String pack(Transaction transaction) {
        // null yields an empty string, not a record, so a caller that joins records gets nothing
        // for it.
        if (transaction == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        // StringBuilder.append(byte) writes the step as a decimal number, so step 16 becomes "16".
        sb.append(transaction.step).append(':');
        String[] fields = fieldsOf(transaction.step);
        if (fields != null) {
            for (int i = 0; i < fields.length; i++) {
                // Separators go only between fields, so a step with no fields packs to "4:;" and a
                // step with one field to, for example, "17:3;".
                if (i > 0) {
                    sb.append(',');
                }
                sb.append(format(transaction.get(fields[i])));
            }
        }
        sb.append(';');
        return sb.toString();
    }

    /**
     * Parses one record without its trailing ";". Returns null for anything that is not a known
     * step with the right number of well-formed fields.
     */
    public static Transaction unpack(String record) {
        if (record == null) {
            return null;
        }
        // Only the first colon is found. A missing colon gives -1, which the check below rejects.
        int colon = record.indexOf(':');
        // 步骤号为一到两位数字
        if (colon < 1 || colon > 2) {
            return null;
        }
        // Checking the digits by hand keeps parseInt below from failing and refuses signs such as
        // "-" or "+". A step like "05" still parses as 5.
        for (int i = 0; i < colon; i++) {
            if (record.charAt(i) < '0' || record.charAt(i) > '9') {
                return null;
            }
        }
        // For "1:0.25,0.5,-16777216,0,0.004" the colon is at 1 and the step is 1. The five values
        // fill x, y, rgb, isEraser (false, from "0") and size.
        int step = Integer.parseInt(record.substring(0, colon));
        String[] fields = fieldsOf(step);
        if (fields == null) {
            return null;
        }
        String body = record.substring(colon + 1);
        // A trailing ";" or a second record left in the string makes the whole record invalid, so
        // callers must split on ";" and drop it first.
        if (body.indexOf(':') >= 0 || body.indexOf(';') >= 0) {
            return null;
        }
        // Without the empty-body case, "".split(",", -1) returns one empty string, so "4:" would
        // count as one field. The -1 limit keeps trailing empty values, so "17:3," gives two
        // values and is rejected instead of silently trimmed.
        String[] values = fields.length == 0 && body.isEmpty() ? new String[0] : body.split(",", -1);
        // For a one-field step, an empty body still passes this check as one empty value. If that
        // field is numeric, set then fails on it.
        if (values.length != fields.length) {
            return null;
        }
        Transaction transaction = new Transaction();
        // The cast loses nothing because fieldsOf knows no step above 35.
        transaction.step = (byte) step;
        try {
            for (int i = 0; i < fields.length; i++) {
                // Fields are filled in place. On the first failure, the partly filled instance is
                // dropped and null is returned.
                transaction.set(fields[i], values[i]);
            }
        } catch (IllegalArgumentException e) {
            // NumberFormatException 也在此处理
            return null;
        }
        return transaction;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("Transaction{step=").append(step);
        String[] fields = fieldsOf(step);
        if (fields != null) {
            for (String field : fields) {
                // Prints raw values through get, so unlike pack, path appears unescaped and a null
                // one as "null".
                sb.append(", ").append(field).append('=').append(get(field));
            }
        }
        return sb.append('}').toString();
    }
}
