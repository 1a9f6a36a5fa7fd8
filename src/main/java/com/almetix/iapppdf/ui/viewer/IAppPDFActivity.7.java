package com.almetix.iapppdf.ui.viewer;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.Toast;
import com.almetix.iapppdf.common.settings.types.PageAlign;
import com.almetix.iapppdf.company.common.BitmapUtil;
import com.almetix.iapppdf.company.common.AlmetixConstant;
import com.almetix.iapppdf.company.imagecontrol.PDFEditManager;
import com.almetix.iapppdf.core.DecodeServiceBase;
import com.almetix.iapppdf.core.Page;
import com.almetix.iapppdf.core.ViewState;
import com.almetix.iapppdf.core.models.DocumentModel;
import com.almetix.iapppdf.droids.mupdf.codec.MuPdfDocument;
import com.almetix.iapppdf.emdev.ui.AbstractActionActivity;
import com.almetix.iapppdf.ui.viewer.viewers.GLView;
import com.almetix.iapppdf.ui.viewer.views.MyRectView;
import com.almetix.signature.commen.FileUtils;
import com.almetix.signatureserver.SignatureInfo;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IAppPDFActivity extends AbstractActionActivity<IAppPDFActivity, ViewerActivityController> implements AlmetixConstant {
    private Resources resources;
    private String packageName;

    public static String userName = "admin";
    public PDFEditManager pdfEditManager;
    private String timeStampText;

    public IView view;
    private boolean needTimeStamp = false;
    public boolean isVectorSign = false;//是否插入矢量签名样式
    private Toast toast;
    private Toast infoToast;


    public int insertPageNo;

    ActivityHandler handler = new ActivityHandler(this);

    private Context context;
    public boolean isSupportEbenT7Mode = false;//是否支持t7和bt5设备画笔
    public static int insertVertorFlag;

    MyRectView rectView = null;

    public static final DisplayMetrics DM = new DisplayMetrics();
    private boolean readOnly = false;
    public static Map<Long, HashMap<Integer, Long>> docHandles;
    public static float actWidth = 0;
    public static int rotate = 0;
    public static int progressBarStatus = 0;

    /*
     * 获取id值
     */
    protected int getResId(String name, String defType) {

        // getIdentifier returns 0 when no resource matches the name and type.
        return (int) resources.getIdentifier(name, defType, packageName);

    }


    /**
     * 插入签章图片到指定位置
     */
    public void doSaveKGSignatureInfo(byte[] SealImageData, byte[] AIRKeyData, String imageType, SignatureInfo signatureInfo, PDFHandWriteView obj) {

        if (null == pdfEditManager) {
            pdfEditManager = new PDFEditManager(getIntent(), this, getController());
        }
        RectF saveRect = obj.getAdjustiveCoordinatesRect(1.0f);

        Bitmap bitmap = obj.exportToBitmapArea(saveRect);

        Message message = new Message();
        String imagePath = FileUtils.getPdfWriteImagePath();
        boolean success = FileUtils.saveImage(bitmap, imagePath, Bitmap.CompressFormat.JPEG, null);
        if (success) {
            float[] insertXY;
            float w, h;
            // The cast requires the current view to be a GLView.
            float zoom = ((GLView) view).getBase().getZoomModel().getZoom();

            if (!getController().getBookSettings().pageAlign.equals(PageAlign.HEIGHT)) {
                // 把view中的绝对位置转换为文件显示区域影像的相对位置，以左上角为0，0
                insertXY = getInsertXY(saveRect.left, saveRect.top, true, 0);

                // Converts view pixels to page units by undoing the view-to-page scale and the
                // zoom. For example, a width of 200 with actWidth 600, view width 1200 and zoom 2
                // gives 200*600/1200/2 = 50.
                w = saveRect.width() * actWidth / view.getWidth() / zoom;
                h = saveRect.height() * actWidth / view.getWidth() / zoom;
            } else {
                // 是单页显示
                insertXY = getInsertXYForSinglePage(saveRect.left, saveRect.top, true, 0);

                // In single-page (HEIGHT) alignment the page is narrower than the view by two side
                // margins. The scale uses only the page's on-screen width: with view width 1080
                // and margin 140, that width is 800.
                w = saveRect.width() * actWidth / (view.getWidth() - getSideMargin() * 2) / zoom;
                h = saveRect.height() * actWidth / (view.getWidth() - getSideMargin() * 2) / zoom;
            }

            // -1 in the x position means the page is not aligned. Nothing is inserted, and only
            // the failure message 2102 is sent.
            if (insertXY[0] == -1) {    //页面没对齐，不能保存
                message.what = 2102;
                handler.sendMessage(message);
                return;
            }

            Map<String, String> keyMap = new HashMap<String, String>();
            if (signatureInfo != null) {
                keyMap.put("actWidth", String.valueOf(signatureInfo.getWidth()));
                keyMap.put("actHeight", String.valueOf(signatureInfo.getHeight()));
                keyMap.put("CompName", signatureInfo.getCompName());
                keyMap.put("KeySerial", signatureInfo.getKeySN());
                keyMap.put("SealSerial", signatureInfo.getSignSN());
                keyMap.put("KeyName", signatureInfo.getFileName());
            } else {
                // The keys are put with null values so that the map always carries the same key
                // set whether signature info is present or not.
                keyMap.put("actWidth", null);
                keyMap.put("actHeight", null);
                keyMap.put("CompName", null);
                keyMap.put("KeySerial", null);
                keyMap.put("SealSerial", null);
                keyMap.put("KeyName", null);
            }

            keyMap.put("bProtectDoc", "1");
            keyMap.put("bEffect", "1");

            keyMap.put("bCertSign", "0");
            keyMap.put("AppName", "iAppPDF(V3.2)");
            keyMap.put("UserName", userName);
            // The creation time is local device time in the fixed pattern year-month-day
            // hour:minute:second.
            keyMap.put("CreateTime", DateFormat.format("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis()).toString());
            keyMap.put("strMd5", imageType);
            keyMap.put("doffSign", "0");
            keyMap.put("DateCheck", "0");
            keyMap.put("noConnection", "0");

            pdfEditManager.insertKGSignatureByPos(imagePath, insertPageNo, insertXY[0], insertXY[1], w, h,
                    userName, keyMap, SealImageData, AIRKeyData, "");

            Bundle data = new Bundle();
            data.putInt("pageNo", insertPageNo);//页面序号
            data.putBoolean("isRefresh", true);
            message.obj = obj;
            message.setData(data);
            message.what = 2101;
            handler.sendMessage(message);
        } else {
            message.what = 2102;
            handler.sendMessage(message);
        }
    }


    /**
     * 保存手写或链接图片到指定位置，isPng是否是png格式
     */
    public void doSaveHandwriteInfo(final boolean isRefresh, final boolean isPng, PDFHandWriteView obj) {

        if (readOnly) {
            Toast.makeText(context, "当前版本为只读版本...", Toast.LENGTH_SHORT).show();
            return;
        }

        Message message = new Message();
        // An absent or empty handwriting view returns with no message, so callers get no success
        // or failure notice.
        if (obj == null || obj.isEmpty()) {
            return;
        }

        // Set before saving and kept in a static field, so it stays 1 for later reads.
        insertVertorFlag = 1;

        // A time stamp always forces the image path. Vector saving applies only without a time
        // stamp, when T7 mode or vector signing is on and the pen type is 0.
        if (!needTimeStamp) {
            if ((isSupportEbenT7Mode || isVectorSign) && obj.getPenType() == 0) {
                saveHandwriteAsVector(isRefresh, obj);
            } else {
                saveHandwriteAsImage(isRefresh, isPng, obj, false);
            }
        } else {
            saveHandwriteAsImage(isRefresh, isPng, obj, true);
        }

        Bundle data = new Bundle();
        data.putInt("pageNo", insertPageNo);//页面序号
        data.putBoolean("isRefresh", isRefresh);
        message.obj = obj;
        message.setData(data);
        // 2101 is sent even when the image or vector save inside fails, so both 2102 and 2101 can
        // reach the handler.
        message.what = 2101;
        handler.sendMessage(message);
    }

    /**
     * 作为矢量签名版本保存
     */
    private void saveHandwriteAsVector(boolean isRefresh, PDFHandWriteView obj) {

        if (null == pdfEditManager) {
            pdfEditManager = new PDFEditManager(getIntent(), this, getController());
        }

        Message message = new Message();
        String vectorInfo;
        float[] insertXY;
        float w, h;
        float zoom = ((GLView) view).getBase().getZoomModel().getZoom();// 页面放大倍数
        RectF saveRect = obj.getAdjustiveCoordinatesRect(1.0f);

        Log.d("iAppPDF.so", "handwriteview rect = " + saveRect);

        if (!getController().getBookSettings().pageAlign.equals(PageAlign.HEIGHT)) {
            insertXY = getInsertXY(saveRect.left, saveRect.top, true, 0);
            w = saveRect.width() * actWidth / view.getWidth() / zoom;
            h = saveRect.height() * actWidth / view.getWidth() / zoom;
            //修正左右旋转90 270 插入方向
            if (rotate == 90 || rotate == 270) rotate = 360 - rotate;
            vectorInfo = obj.getVertorInfo(view.getView().getWidth(), DM.density, getController().getZoomModel().getZoom(), actWidth, saveRect.left, saveRect.bottom, saveRect.right, saveRect.top, 1, rotate);
        } else {
            insertXY = getInsertXYForSinglePage(saveRect.left, saveRect.top, true, 0);
            w = saveRect.width() * actWidth / (view.getWidth() - getSideMargin() * 2) / zoom;
            h = saveRect.height() * actWidth / (view.getWidth() - getSideMargin() * 2) / zoom;
            //修正左右旋转90 270 插入方向
            if (rotate == 90 || rotate == 270) rotate = 360 - rotate;
            vectorInfo = obj.getVertorInfo((int) (view.getView().getWidth() - getSideMargin() * 2), DM.density, getController().getZoomModel().getZoom(), actWidth, saveRect.left, saveRect.bottom, saveRect.right, saveRect.top, 1, rotate);
        }

        Log.d("iAppPDF.so", "doSaveVectorHandwriteInfo insertW = " + w + ", insertH = "
                + h);
        Log.d("iAppPDF.so", "doSaveVectorHandwriteInfo insertXY = " + insertXY[0] + ", "
                + insertXY[1]);


        // Same alignment check as the image path. On failure the vector is not inserted.
        if (insertXY[0] == -1) {//页面没对齐，不能保存
            message.what = 2102;
            handler.sendMessage(message);
            return;
        }

        pdfEditManager.insertVectorByPos(vectorInfo, insertPageNo, insertXY[0], insertXY[1], w, h,
                userName, "");
    }


    /**
     * 作为图片保存手写内容，可选附加时间戳
     */
    private void saveHandwriteAsImage(final boolean isRefresh, final boolean isPng, PDFHandWriteView obj, boolean needTimeStamp) {

        if (null == pdfEditManager) {
            pdfEditManager = new PDFEditManager(getIntent(), this, getController());
        }

        Bitmap.CompressFormat imageType;
        float[] insertXY;
        float w, h;
        byte resultpngfile[] = null;

        imageType = isPng ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;

        RectF saveRect = obj.getAdjustiveCoordinatesRect(1.0f);

        Bitmap bitmap = obj.exportToBitmapArea(saveRect);

        if (needTimeStamp) {
            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);

            // The last argument is the screen width to the right of the handwriting's left edge.
            bitmap = BitmapUtil.addTimeStamp(bitmap, timeStampText, 22.0f, Color.BLACK,
                    dm.widthPixels - saveRect.left);
        }

        Message message = new Message();
        String imagePath = FileUtils.getPdfWriteImagePath();
        boolean success = FileUtils.saveImage(bitmap, imagePath, imageType, null);
        if (success) {
            float zoom = ((GLView) view).getBase().getZoomModel().getZoom();

            // 把view中的绝对位置转换为文件显示区域影像的相对位置，以左上角为0，0
            if (needTimeStamp) {
                // The time stamp can enlarge the bitmap. The rectangle is resized to the bitmap's
                // real size before positions and sizes are converted, so the stamp is not
                // squeezed.
                saveRect = new RectF(saveRect.left, saveRect.top, saveRect.left + bitmap.getWidth(),
                        saveRect.top + bitmap.getHeight());
            }

            if (!getController().getBookSettings().pageAlign.equals(PageAlign.HEIGHT)) {
                insertXY = getInsertXY(saveRect.left, saveRect.top, true, 0);
                w = saveRect.width() * actWidth / view.getWidth() / zoom;
                h = saveRect.height() * actWidth / view.getWidth() / zoom;
            } else {
                insertXY = getInsertXYForSinglePage(saveRect.left, saveRect.top, true, 0);
                w = saveRect.width() * actWidth / (view.getWidth() - getSideMargin() * 2) / zoom;
                h = saveRect.height() * actWidth / (view.getWidth() - getSideMargin() * 2) / zoom;
            }

            // With no aligned page, the saved image file is not inserted into the document.
            if (insertXY[0] == -1) {//页面没对齐，不能保存
                message.what = 2102;
                handler.sendMessage(message);
                return;
            }

            if (isPng) {
                resultpngfile = toRgbBytes(bitmap);
            }

            if (isPng) {
                pdfEditManager.insertImageByPosWithPNG(imagePath, insertPageNo, insertXY[0],
                        insertXY[1], w, h, (int) saveRect.width(), (int) saveRect.height(),
                        userName, resultpngfile, 8);
            } else {
                Log.v("tbz", "insertXY = " + insertXY[0] + "," + insertXY[1]);
                pdfEditManager.insertImageByPos(imagePath, insertPageNo, insertXY[0], insertXY[1], w, h,
                        userName);
            }
        } else {
            message.what = 2102;
            handler.sendMessage(message);
        }
    }


    /**
     * 将Bitmap变为Bytes
     */
    private byte[] toRgbBytes(Bitmap source) {
        int width = source.getWidth();
        int height = source.getHeight();
        // The output is three bytes per pixel with no alpha, row by row. A 100x50 bitmap gives
        // 15000 bytes.
        int size = width * height * 3;

        byte[] rgb = new byte[size];
        byte r, g, b;

        int offset = 0;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int color = source.getPixel(x, y);
                // Only the exact value 0 (fully transparent black) becomes white. Other
                // semi-transparent pixels keep their RGB, and their alpha is dropped.
                if (color == 0) {
                    color = Color.rgb(255, 255, 255);
                }
                // ARGB 像素转为 RGB 字节，透明像素按白色处理
                r = (byte) (color >> 16);
                g = (byte) (color >> 8);
                b = (byte) (color >> 0);

                rgb[offset] = r;
                rgb[offset + 1] = g;
                rgb[offset + 2] = b;

                offset += 3;
            }
        }

        return rgb;

    }

    // 单页显示时页面左右两侧的留白宽度
    private float getSideMargin() {
        DocumentModel dm = getController().getDocumentModel();
        float currentPageAspectRatio = dm.getCurrentPageObject().getAspectRatio();
        // This is half of the view width left over after the page is fitted to the view height.
        // With width 1080, height 1600 and aspect ratio 0.5, the page is 800 wide, so the margin
        // is (1080-800)/2 = 140. It turns negative when the page is wider than the view.
        return (view.getWidth() - view.getHeight() * currentPageAspectRatio) / 2;
    }


    /**************************************************************************
     * 删除批注
     *************************************************************************/

    private void deleteAnnotationsMatching(String subType, String id, int page) {
        MuPdfDocument mupdfDocument = (MuPdfDocument) ((DecodeServiceBase) getController().getDecodeService()).document;
        //get page count.
        int pageCount = mupdfDocument.getPageCount();

        PDFEditManager pdfEditManager = new PDFEditManager(getIntent(), this, getController());

        for (int pageIndex = 0; pageIndex < pageCount; pageIndex++) {
            // Here page is 1-based and -1 means every page, so page 3 matches pageIndex 2 only.
            if (page != -1 && page != pageIndex + 1) {
                continue;
            }

            long pageHandle = pdfEditManager.getPageHandle(pageIndex);
            long docHandle = mupdfDocument.getDocumentHandle();
            // The per-document entry is created if absent and written back on every page, so
            // docHandles must already be non-null here.
            HashMap<Integer, Long> hashMap = (docHandles.containsKey(docHandle)) ? (HashMap<Integer, Long>) docHandles.get(docHandle) : new HashMap<Integer, Long>();
            docHandles.put(docHandle, hashMap);

            long[] annots = null;
            //通过id获取注释句柄列表
            if (id.equals("")) {
                if (subType.equals("")) {
                    annots = MuPdfDocument.getAllAnnotations(pageHandle);
                } else {
                    // "Sign" is looked up as the "Stamp" subtype.
                    if (subType.equals("Sign")) {
                        annots = MuPdfDocument.getAllAnnotationsBySubType(pageHandle, "Stamp");
                    } else {
                        annots = MuPdfDocument.getAllAnnotationsBySubType(pageHandle, subType);
                    }
                }
            } else {
                annots = MuPdfDocument.getAnnotations(pageHandle, id);
            }

            int count = 0;

            //遍历所获取的注释
            for (int annotindex = 0; annotindex < annots.length; annotindex++) {
                // Bit 7 (value 128) of the annotation flags marks it read-only. Such annotations
                // are never deleted; they are only counted so that one toast can report them after
                // the page is scanned.
                if ((MuPdfDocument.getAnnotFlag(annots[annotindex]) & 1 << 7) != 1 << 7) {
                    String subTypeName = MuPdfDocument.getAnnotSubType(annots[annotindex]);
                    String info = MuPdfDocument.getAnnotInfo(annots[annotindex]);
                    Log.d("Kevin", "getAnnotInfo : " + info + " , " + subTypeName);
                    // An empty subtype deletes everything fetched. Otherwise, deletion happens on
                    // an exact subtype match, or on Postil annotations when deleting stamps.
                    // Failing both, the name parsed from the annotation info decides.
                    if (subType.equals("")) {
                        pdfEditManager.deleteOneSignature(annots[annotindex]);
                    } else if (!subType.equals("Stamp") && subType.equals(subTypeName)) {
                        pdfEditManager.deleteOneSignature(annots[annotindex]);
                    } else if (subType.equals("Stamp") && subTypeName.equals("Postil")) {
                        pdfEditManager.deleteOneSignature(annots[annotindex]);
                    } else if(!TextUtils.isEmpty(info)){
                        String[] infoArray = pdfEditManager.parseAnnotInfo2String(info);
                        String name = infoArray[0];
                        // Annotations whose info yields no name are left untouched.
                        if (name == null) {
                            continue;
                        }
                        if (name.equals(subType)
                                || name.equals("Convert2Signature")
                                || name.equals("Widget")) {
                            pdfEditManager.deleteOneSignature(annots[annotindex]);
                        }
                    }

                } else {
                    ++count;
                }
            }

            if (count > 0) {
                showToastText(Toast.LENGTH_SHORT, "部分批注为只读状态，无法移动或删除！");
            }
        }
    }


    //删除对应域名下的批注
    public void deleteAnnotInField(String filedname) {
        MuPdfDocument mupdfDocument = (MuPdfDocument) ((DecodeServiceBase) getController().getDecodeService()).document;
        //get page count.
        int pageCount = mupdfDocument.getPageCount();

        PDFEditManager pdfEditManager = new PDFEditManager(getIntent(), this, getController());

        int nocopy = 0;
        for (int pageIndex = 0; pageIndex < pageCount; pageIndex++) {

            long pageHandle = pdfEditManager.getPageHandle(pageIndex);

            long[] annots = MuPdfDocument.getAnnotSignatures(pageHandle, filedname);

            for (int annotindex = 0; annotindex < annots.length; annotindex++) {
                float[] coord = pdfEditManager.getAnnotRect(annots[annotindex]);
                // The rectangle values are passed in the order 1, 3, 0, 2. The returned handle
                // replaces the field annotation for the flag check and the deletion; -1 means none
                // was found.
                long handle = MuPdfDocument.getAnnoByRect(pageHandle, coord[1], coord[3], coord[0], coord[2]);
                if (handle != -1) {

                    if ((MuPdfDocument.getAnnotFlag(handle) & 1 << 7) != 1 << 7) {
                        pdfEditManager.deleteOneSignature(handle);
                    } else {
                        nocopy++;
                    }
                }
            }
        }
        // A single toast covers every read-only annotation found across all pages.
        if (nocopy > 0)
            showToastText(Toast.LENGTH_SHORT, "部分批注为只读状态，无法移动或删除！");

    }

    /**
     * 按照id删除批注，适应于无域名的批注
     *
     * @param anoid 批注id
     */
    public void deleteAnnotWithId(String anoid) {
        MuPdfDocument mupdfDocument = (MuPdfDocument) ((DecodeServiceBase) getController().getDecodeService()).document;
        //get page count.
        int pageCount = mupdfDocument.getPageCount();

        PDFEditManager pdfEditManager = new PDFEditManager(getIntent(), this, getController());

        for (int pageIndex = 0; pageIndex < pageCount; pageIndex++) {

            long pageHandle = pdfEditManager.getPageHandle(pageIndex);

            long[] annots = MuPdfDocument.getAllAnnotations(pageHandle);

            //通过获取到的句柄进行遍历，通过注释id进行注释删除
            for (int annotindex = 0; annotindex < annots.length; annotindex++) {
                // The comparison is against every annotation on every page, so all annotations
                // sharing the id are handled.
                if (anoid.equals(pdfEditManager.getAnnotId(annots[annotindex]))) {
                    if ((MuPdfDocument.getAnnotFlag(annots[annotindex]) & 1 << 7) != 1 << 7) {
                        pdfEditManager.deleteOneSignature(annots[annotindex]);
                    } else {
                        // A toast is shown for each read-only match, so repeated ids can show it
                        // several times.
                        showToastText(Toast.LENGTH_SHORT, "该对象为只读状态，无法移动或删除！");
                    }
                }
            }
        }
    }

    private void deleteAnnotationsOfType(int type, int page) {
        String subType = "";
        // The current user name is passed as the id, so only annotations fetched under that id are
        // considered.
        String name = userName;

        // Any other type leaves the subtype empty, which deletes all of the user's annotations.
        switch (type) {
            case 1:
                subType = "Stamp";
                break;
            case 2:
                subType = "Text";
                break;
            case 3:
                subType = "Sign";
                break;
            case 4:
                subType = "Sound";
                break;
        }

        // Deletion is skipped entirely while progressBarStatus is nonzero.
        if (progressBarStatus == 0)
            deleteAnnotationsMatching(subType, name, page);
    }

    public void deleteAnnotationInPage(int type, int page) {
        deleteAnnotationsOfType(type, page);
    }

    public void deleteAllAnnotations(int type) {
        deleteAnnotationsOfType(type, -1);
    }


    /**************************************************************************
     * 删除结束
     ****************************************************************************/


    private List<Rect> getVisiblePageRects() {


        List<Rect> vrect = new ArrayList<>();
        DocumentModel documentModel = getController().getDocumentModel();
        Page currentPage = documentModel.getCurrentPageObject();
        ViewState vstate = ViewState.get(getController().getDocumentController());
        RectF bounds = null;

        //获得当前页的绘制范围
        bounds = vstate.getBounds(currentPage);
        //当前已经滚动的距离
        int scrollY = view.getScrollY();
        int top = (int) (bounds.top - scrollY);
        int toBottom = (int) (top + bounds.height());
        int cur_page = getCurrentPageNo();

        Point size = new Point();
        getWindowManager().getDefaultDisplay().getRealSize(size);

        float width = size.x;
        float height = size.y;

        // A positive top means the current page starts below the screen top. Earlier pages are
        // walked backwards, each giving a rectangle, until one that begins above the screen, which
        // is clipped at 0.
        if (top > 0) {//上折
            //算出上折之后滚动的距离
            Page forePage;
            RectF pre_bound;

            for (int i = cur_page -1 ; i >= 0;i--) {
                forePage = documentModel.getPageObject(i);
                pre_bound = vstate.getBounds(forePage);
                int pre_top = (int) ((pre_bound.top) - scrollY);
                Log.d("tbz", "preTop = " + pre_top + ", top = " + pre_bound.top + ", scrollY = " + scrollY);
                if (pre_top < 0){
                    Rect ptop = new Rect(0,0,(int)width, (int) pre_bound.height() + pre_top);
                    vrect.add(ptop);
                    break;
                }else {
                    Rect ptop = new Rect(0,  pre_top, (int) width,  (int) pre_bound.height()+pre_top);
                    vrect.add(ptop);
                }
            }
        } else {
            // Otherwise the current page's rectangle is clipped to begin at the screen top.
            top = 0 ;
        }
        // Later pages are added while they still end on screen. The first one running past the
        // bottom is clipped to the screen height and ends the loop.
        if (toBottom < height ){
            //算出下折滚动的距离
            Page foldPage;
            RectF fold_rect;
            for (int i= cur_page + 1 ; i< getPageCount();i++) {
                foldPage = documentModel.getPageObject(i);
                fold_rect = vstate.getBounds(foldPage);
                int fold_top = (int) ((fold_rect.bottom) -  scrollY);
                if (fold_top > height){
                    Rect ptop = new Rect(0, (int)fold_rect.top - scrollY, (int) width, (int) height);
                    vrect.add(ptop);

                    break;
                }else {
                    Rect ptop = new Rect(0, (int)fold_rect.top - scrollY, (int)width, fold_top);
                    vrect.add(ptop);

                }
            }
        }else {
            toBottom = (int) height;
        }

        //把当前页也放进去，最新当前页位置
        Rect current = new Rect(0, top, (int)width, toBottom);
        // The current page is always at index 0. Earlier and later pages follow in the order they
        // were found.
        vrect.add(0,current);

        for (Rect r : vrect){
            Log.d("tbz","getPageBounds:r = "+r);
        }
        return vrect;

    }


}
