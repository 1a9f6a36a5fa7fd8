package com.almetix.iapppdf.ui.viewer;
import android.content.Context;
import android.graphics.RectF;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;
import com.almetix.iapppdf.common.settings.SettingsManager;
import com.almetix.iapppdf.common.settings.types.BookRotationType;
import com.almetix.iapppdf.common.settings.types.PageAlign;
import com.almetix.iapppdf.company.common.AlmetixConstant;
import com.almetix.iapppdf.company.imagecontrol.KGBase64;
import com.almetix.iapppdf.company.imagecontrol.PDFEditManager;
import com.almetix.iapppdf.core.DecodeServiceBase;
import com.almetix.iapppdf.droids.mupdf.codec.MuPdfDocument;
import com.almetix.iapppdf.droids.mupdf.codec.MuPdfPage;
import com.almetix.iapppdf.emdev.ui.AbstractActionActivity;
import com.almetix.iapppdf.ui.viewer.views.AdjustableSizeEditText;
import com.almetix.iapppdf.ui.viewer.views.MyCombox;
import com.almetix.pdfservice.PageViewMode;
import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

public class IAppPDFActivity extends AbstractActionActivity<IAppPDFActivity, ViewerActivityController> implements AlmetixConstant {

	/* ************************************数字签名***************************/
    static ActivityHandler2 handler2;
    public static PageViewMode pageViewMode = PageViewMode.VSCROLL;
    public static String userName = "admin";//存放签名时用户的id
    public static float actWidth = 0;//getCriticalPointXY 使用的区域宽度
    public static float actHeight = 0;//getCriticalPointXY 使用的区域高度

    /**
     * touch annot callback . if type is read_only. cannot do move sign and delete
     */
    public static interface TouchReadOnlyListener {
        void onTouchBack();
    }

    /**
     * called when trying to edit another user's annot
     */
    public static interface DelDifUserListener {
        void onDel();
    }

    public static int progressBarStatus = 0;
    public DelDifUserListener delDifUserListener;
    public TouchReadOnlyListener touchReadOnlyListener;
    protected String keySN;

    private boolean hasPendingSignature;
    private long deleteSignatureId;
    private boolean readOnly = false;

    public long currAnnotation;
    public int insertPageNo;
    public PDFEditManager pdfEditManager;
    private Toast toast;
    private String savedText;
    private ViewGroup container;
    public String copyRight = "";
    public boolean isLocked = false;
    public boolean canLockScreen = false;
    public boolean isSupportEbenT7Mode = false;
    public boolean isEbenT9 = false;
    public boolean isUseEbenSDK = false;

    public class SignPosition {
        public int pageno;
        public int height;
        public float[] rect;
    }

    /**
     * open handwrite annot
     *
     * @param toolView
     */
    public void openHandwriteAnnotation(View toolView, PDFHandWriteView handWriteView) {
        // Handwriting is unavailable in the Eben modes. The call returns before adding the tool
        // view or locking rotation.
        if (isSupportEbenT7Mode || isUseEbenSDK || handWriteView == null) {
            // 不支持手写批注
            return;
        }
        handWriteView.setCopyRight(this, copyRight);
        // support vscroll mode
        if (pageViewMode == PageViewMode.VSCROLL)
            handWriteView.setHandwriteBounds(getVisiblePageRects());

        container.addView(toolView);

        isLocked = true;
        lockScreen();

        // The current pen colour, size and type are re-applied to the view unchanged.
        float size = handWriteView.getPenWidth();
        int progress = handWriteView.getPenColor();
        int penType = handWriteView.getPenType();
        handWriteView.setPenColor(progress);
        handWriteView.setPenSize(size);
        handWriteView.setPenType(penType);
    }

    public void savePDFReadSettings() {
        SettingsManager.storeBookSettings(getController().getBookSettings());
    }

    public void clearPDFReadSettings() {
        SettingsManager.deleteAllBookSettings();
    }

    /**
     * Rotation is pinned to the current display orientation only when the book has no fixed
     * rotation. canLockScreen records whether that pinning happened.
     */
    public void lockScreen() {
        BookRotationType rotation = getController().getBookSettings().rotation;
        if (rotation != BookRotationType.UNSPECIFIED) {
            canLockScreen = false;
            return;
        }
        canLockScreen = true;
        // fix the rotation to the current orientation
        Display display = getWindowManager().getDefaultDisplay();
        // A square display counts as landscape.
        if (display.getWidth() < display.getHeight()) {
            SettingsManager.setBookRotation(getController().getBookSettings(), BookRotationType.PORTRAIT);
        } else {
            SettingsManager.setBookRotation(getController().getBookSettings(), BookRotationType.LANDSCAPE);
        }
    }

    public void setScreenPort() {
        SettingsManager.setBookRotation(getController().getBookSettings(), BookRotationType.PORTRAIT);
    }

    public void setScreenLand() {
        SettingsManager.setBookRotation(getController().getBookSettings(), BookRotationType.LANDSCAPE);
    }

    //==========电子印章========================================================
    protected boolean hasSignatureInField(String templetSn, int pageNumber) {
        MuPdfDocument document = (MuPdfDocument) ((DecodeServiceBase) getController().getDecodeService()).document;
        if (pdfEditManager == null)
            pdfEditManager = new PDFEditManager(getIntent(), this, getController());

        // Page numbers here are 1-based, while the handle lookups use 0-based indexes. The field
        // rect is passed in the order top, bottom, left, right (indexes 1, 3, 0, 2).
        long[] signatures = MuPdfDocument.getAnnotSignatures(pdfEditManager.getPageHandle(pageNumber - 1), templetSn);
        for (int i = 0; i < signatures.length; i++) {
            long signatureHandle = signatures[i];
            float[] rect = MuPdfDocument.getAnnotRect(signatureHandle);
            // A signature field counts as signed once any annot lies at its rect. Unlike the
            // overload below, the annot type is not checked.
            long m_currSigApHd = pdfEditManager.getAnnotHandleByRect(pageNumber - 1, rect[1], rect[3], rect[0], rect[2]);
            if (m_currSigApHd != -1) {
                return true;
            }
        }
        return false;
    }

    protected boolean hasSignatureInField(String templetSn) {
        MuPdfDocument document = (MuPdfDocument) ((DecodeServiceBase) getController().getDecodeService()).document;
        int pageCount = document.getPageCount();
        if (pdfEditManager == null)
            pdfEditManager = new PDFEditManager(getIntent(), this, getController());

        // This scans every page and returns true at the first annot over a templetSn signature
        // field whose info type is "Sign". Annots without info are skipped.
        for (int i = 0; i < pageCount; i++) {
            Log.d("tbz", "page index = " + i);
            long[] signatures = MuPdfDocument.getAnnotSignatures(pdfEditManager.getPageHandle(i), templetSn);
            Log.d("tbz", "annot signatures length = " + signatures.length);
            for (int j = 0; j < signatures.length; j++) {
                long signatureHandle = signatures[j];
                Log.d("tbz", "field handle = " + signatureHandle);
                float[] rect = MuPdfDocument.getAnnotRect(signatureHandle);
                long m_currSigApHd = pdfEditManager.getAnnotHandleByRect(i, rect[1], rect[3], rect[0], rect[2]);
                Log.d("tbz", "annot handle = " + m_currSigApHd);
                if (m_currSigApHd != -1) {
                    String signInfo = pdfEditManager.getAnnotInfo(m_currSigApHd);
                    if (TextUtils.isEmpty(signInfo))
                        continue;

                    String[] infoArray = pdfEditManager.parseAnnotInfo2String(signInfo);
                    String annotType = infoArray[0];
                    Log.d("tbz", "annot_type = " + annotType);
                    if ("Sign".equals(annotType)) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    /**
     * This returns one entry per matching signature field with a 1-based page number, the page
     * height truncated to int, and the raw field rect. The list is empty when nothing matches.
     */
    protected List<SignPosition> getSignPositionInField(String templetSN) {
        MuPdfDocument document = (MuPdfDocument) ((DecodeServiceBase) getController().getDecodeService()).document;
        int pageCount = document.getPageCount();
        if (pdfEditManager == null)
            pdfEditManager = new PDFEditManager(getIntent(), this, getController());

        List<SignPosition> posList = new ArrayList<SignPosition>();
        for (int i = 0; i < pageCount; i++) {
            long pageHandle = pdfEditManager.getPageHandle(i);
            int pageHeight = (int) pdfEditManager.getPageBounds(i).height();
            long[] signatures = MuPdfDocument.getAnnotSignatures(pageHandle, templetSN);
            for (int j = 0; j < signatures.length; j++) {
                long signatureHandle = signatures[j];
                float[] rect = MuPdfDocument.getAnnotRect(signatureHandle);
                SignPosition sp = new SignPosition();
                sp.pageno = i + 1;
                sp.height = pageHeight;
                sp.rect = rect;
                posList.add(sp);
            }
        }
        return posList;
    }

    /**
     * Each search hit becomes a rect in the order left, top, right, bottom. A null search result
     * means that page contributes nothing.
     */
    protected List<SignPosition> getSignPositionInText(String text) {
        MuPdfDocument document = (MuPdfDocument) ((DecodeServiceBase) getController().getDecodeService()).document;
        int pageCount = document.getPageCount();

        List<SignPosition> posList = new ArrayList<SignPosition>();
        for (int i = 0; i < pageCount; i++) {
            MuPdfPage page = (MuPdfPage) document.getPage(i);
            int pageHeight = page.getHeight();
            List poslist = page.searchText1(text);
            if (poslist != null) {
                for (int j = 0; j < poslist.size(); j++) {
                    SignPosition sp = new SignPosition();
                    sp.pageno = i + 1;
                    sp.height = pageHeight;
                    sp.rect = new float[4];
                    sp.rect[0] = ((RectF) poslist.get(j)).left;
                    sp.rect[1] = ((RectF) poslist.get(j)).top;
                    sp.rect[2] = ((RectF) poslist.get(j)).right;
                    sp.rect[3] = ((RectF) poslist.get(j)).bottom;
                    posList.add(sp);
                }
            }
        }
        return posList;
    }
    //==========电子印章结束========================================================

    //	   ==========插入图片======================================================
    public void insertPhotoIntoPDF(String path, String fieldName) {
        File bitmap_file = new File(path);
        if (!bitmap_file.exists()) {
            Log.d("Kevin", "图片文件不存在！");
            return;
        }

        // Insertion runs only when progressBarStatus is 0. Otherwise the call does nothing and
        // gives no feedback.
        if (IAppPDFActivity.progressBarStatus == 0) {
            String targetFieldName = null;
            try {
                // Re-decoding the default-charset bytes as UTF-8 leaves the name unchanged only
                // when the platform charset is UTF-8. If the exception is caught, targetFieldName
                // stays null.
                targetFieldName = new String(fieldName.getBytes(), "UTF-8");
            } catch (UnsupportedEncodingException e1) {
                e1.printStackTrace();
            }
            // A new PDFEditManager replaces any existing one on every call. The form-field helpers
            // below do the same.
            pdfEditManager = new PDFEditManager(getIntent(), this, getController());
            long fieldHandle = pdfEditManager.hasFieldInDocument(targetFieldName);
            // A handle of 1 means the named field was not found. Any other value, including values
            // other than real handles, goes on to insertion.
            if (fieldHandle != 1) {
                pdfEditManager.insertImageInField(path, fieldName, false);
            } else {
                Toast.makeText(context, "该文档没有图片域，无法做图片插入操作！", Toast.LENGTH_SHORT).show();
            }
        }

    }

    public void insertImageByPosWithType(int pno, File image, float x, float y, float width, float height, String type) {
        if (pdfEditManager == null)
            pdfEditManager = new PDFEditManager(getIntent(), this, getController());
        pdfEditManager.insertImageByPosWithType(pno, image, x, y, width, height, type);
    }

    /**
     * This clamps a centre point so a width by height box stays inside actWidth by actHeight. For
     * example, with actWidth 1000 and width 200, x = 50 becomes 100, and x = 950 becomes 900. Both
     * axes are clamped independently. If the box is larger than the area, the low-side check wins.
     */
    public float[] getCriticalPointXY(float x, float y, float width, float height) {
        float[] fs = new float[2];
        if (x - width / 2 <= 0) {
            x = width / 2;
        } else if (x + width / 2 >= actWidth) {
            x = actWidth - width / 2;
        }
        if (y - height / 2 <= 0) {
            y = height / 2;
        } else if (y + height / 2 >= actHeight) {
            y = actHeight - height / 2;
        }
        fs[0] = x;
        fs[1] = y;
        return fs;
    }

//	   ==========插入图片======================================================

    public void doAddAnnotationRectOrSignEditView(float x, float y) {
        if (currAnnotation != -1) {
            int flag = MuPdfDocument.getAnnotFlag(currAnnotation);
            // Bit 0x80 of the annot flag marks a read-only annot. Such annots are never moved or
            // deleted here, and the listener, if set, replaces the default toast.
            if ((flag & 0x80) == 0x80) {
                // read only annot
                if (touchReadOnlyListener != null) {
                    touchReadOnlyListener.onTouchBack();
                } else {
                    Toast.makeText(context, "该对象为只读状态，无法移动或删除！", Toast.LENGTH_SHORT).show();
                }
                return;
            }
            String annot_subtype = pdfEditManager.getAnnotSubType(currAnnotation);

            // Seal annots added this way are left untouched on tap, with no message.
            if (annot_subtype.equals("GoldGrid:AddSeal")) {
                return;
            }

            String author_Name = pdfEditManager.getAnnotAuthor(currAnnotation);

            String annot_info = pdfEditManager.getAnnotInfo(currAnnotation);
            String author_Name1 = "";
            if (!TextUtils.isEmpty(annot_info)) {
                String[] infoArray = pdfEditManager.parseAnnotInfo2String(annot_info);
                author_Name1 = infoArray[1];
            }
            Log.d("tbz", "author_Name1 = " + author_Name1);
            // The current user may edit the annot when it matches either the annot author or the
            // author stored in the info string (index 1). author_Name1 defaults to "" when there
            // is no info, so only the author field counts then.
            if (author_Name.equals(userName) || author_Name1.equals(userName)) {
                float[] rect = pdfEditManager.getAnnotRect(currAnnotation);
                if (annot_subtype.equals("Text") || annot_subtype.equals("Sound")) {
                    //如果是批注
                    if (!isEbenT9) {
                        showEditableAnnotRect(pdfEditManager, insertPageNo, rect);
                    }
                } else {
                    boolean enableEditContacts = false;
                    // Every non-Text, non-Sound subtype except Highlight opens the move editor
                    // with contact editing enabled.
                    if (!annot_subtype.equals("Highlight")) {
                        //如果不是高亮
                        enableEditContacts = true;
                    }
                    //移动或删除批注信息
                    startSignatureMove(pdfEditManager, insertPageNo, rect, enableEditContacts);
                }
            } else {
                if (delDifUserListener != null) {
                    delDifUserListener.onDel();
                } else {
                    Toast.makeText(context, "你无权编辑其他用户添加的批注信息！", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    public boolean doAddSignatureRect(float x, float y) {
        float[] point = null;
        // When page alignment is HEIGHT, the single-page mapping is used. A first coordinate of -1
        // means the tap missed every page.
        if (!getController().getBookSettings().pageAlign.equals(PageAlign.HEIGHT)) {
            point = getInsertXY(x, y, true, 0);
        } else {
            point = getInsertXYForSinglePage(x, y, true, 0);
        }
        if (point[0] == -1)
            return false;

        // The y value passed here is measured from the page bottom (page height minus the
        // screen-derived y), while x is passed as is. signatures[0] is the field handle and
        // signatures[1] is tested against -1 to tell whether the tap hit a signature field.
        long[] signatures = pdfEditManager.getSignatureInRect(insertPageNo, point[0], pdfEditManager.getPageBounds(insertPageNo).height() - point[1]);
        Log.d("tbz", "signaturhandle = " + signatures[1]);
        if (signatures[1] != -1) {
            //是模板域中的签名域
            long m_currSigApHd = pdfEditManager.getAnnotInField(signatures[0], insertPageNo);
            String signInfo = pdfEditManager.getAnnotInfo(m_currSigApHd);
            String key_sn = null;
            if (!TextUtils.isEmpty(signInfo)) {
                String[] infoArray = pdfEditManager.parseAnnotInfo2String(signInfo);
                key_sn = infoArray[3];
            }
            Log.d("tbz", "key_sn = " + key_sn);

            String contact_info = "";
            // The contact info is decoded only when the annot info held no SN. That covers annots
            // that carry their owner only in the contact field.
            if (TextUtils.isEmpty(key_sn)) {
					/* 这里需要注意了，如果业务涉及到该参数信息的应用，那么需要进行编码转换
					 */
                KGBase64 kgBase64 = new KGBase64();
                kgBase64.setBase64Table("ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/=");
                String contactInfo = new String(kgBase64.decode(pdfEditManager.getAnnotContactInfo(m_currSigApHd)));
                contact_info = contactInfo;
            }

            Log.d("tbz", "contact_info = " + contact_info);

            // Editing is allowed only when keySN is set and either equals the SN stored in the
            // annot info (index 3) or is contained in the decoded contact info. contact_info stays
            // empty when key_sn was found, so then only the exact match can succeed.
            if (keySN != null && (keySN.equals(key_sn) || contact_info.contains(keySN))) {
                float[] rect = pdfEditManager.getAnnotRect(m_currSigApHd);
                startSignatureMove(pdfEditManager, insertPageNo, rect, false);

                // The hit field is remembered so a later step can act on the signature being
                // moved. hasPendingSignature marks that such a step is waiting.
                hasPendingSignature = true;
                deleteSignatureId = signatures[0];
            } else {
                Toast.makeText(context, "你无权编辑其他用户添加的批注信息！", Toast.LENGTH_SHORT).show();
            }
            return true;
        }

        return false;
    }

    protected void setCheckFieldState(String filedName, int state) {
        String targetFieldName = null;

        try {
            targetFieldName = new String(filedName.getBytes(), "UTF-8");
        } catch (Exception e1) {
            e1.printStackTrace();
        }

        pdfEditManager = new PDFEditManager(getIntent(), this, getController());
        long fieldHandle = pdfEditManager.hasFieldInDocument(targetFieldName);
        if (fieldHandle != 1) {
            pdfEditManager.setCheckFieldState(state, fieldHandle);
        } else {
            Log.d("Kevin", "checkbox field : " + filedName + " not found ");
        }
    }

    protected void setRadioFieldState(String fieldName, int index, int state) {
        String targetFieldName = null;

        try {
            targetFieldName = new String(fieldName.getBytes(), "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }

        pdfEditManager = new PDFEditManager(getIntent(), this, getController());
        // The state argument is also used as the page index for the field lookup.
        // handlesArr[index] is not range-checked against the array length.
        long pageHandle = pdfEditManager.getPageHandle(state);
        long handlesArr[] = MuPdfDocument.getFieldsInPage(pageHandle, fieldName);
        if (handlesArr != null) {
            pdfEditManager.setCheckFieldState(state, handlesArr[index]);
        } else {
            Log.d("Kevin", "radio field : " + fieldName + " not found ");
        }
    }

    protected boolean getCheckFieldState(String fieldName) {
        String targetFieldName = null;
        try {
            targetFieldName = new String(fieldName.getBytes(), "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        pdfEditManager = new PDFEditManager(getIntent(), this, getController());
        long fieldHandle = pdfEditManager.hasFieldInDocument(targetFieldName);
        if (fieldHandle != 1) {
            return pdfEditManager.getCheckFieldState(fieldHandle);
        }
        return false;
    }

    protected int getRadioFieldState(String fieldName, int state) {
        String targetFieldName = null;
        try {
            targetFieldName = new String(fieldName.getBytes(), "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        pdfEditManager = new PDFEditManager(getIntent(), this, getController());
        long pageHandle = pdfEditManager.getPageHandle(state);
        long handlesArr[] = MuPdfDocument.getFieldsInPage(pageHandle, fieldName);
        int index = -1;
        if (handlesArr != null) {
            // If several buttons are checked, the last checked index is returned. The result is -1
            // when none is checked or no fields were found.
            for (int i = 0; i < handlesArr.length; i++) {
                boolean state_ = pdfEditManager.getCheckFieldState(handlesArr[i]);
                if (state_) {
                    index = i;
                }
                Log.d("tbz", "field index = " + i + ", state = " + state_);
            }
        }
        return index;
    }

    protected void setFieldContent(String filedName, String content) {
        String targetFieldName = null;

        try {
            targetFieldName = new String(filedName.getBytes(), "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }

        pdfEditManager = new PDFEditManager(getIntent(), this, getController());
        long fieldHandle = pdfEditManager.hasFieldInDocument(targetFieldName);
        if (fieldHandle != 1) {
            pdfEditManager.setFieldContent(fieldHandle, content);
        } else {
            Log.d("Kevin", "text field : " + filedName + " not found ");
        }
    }

    private AdjustableSizeEditText editText;
    private MyCombox comboBox;

    private String editTextValue = "";

    private Context context;

    private void showFieldEditor(final PDFEditManager pdfEditManager, int pageHeight, float[] rect, final long fieldHandle) {
        float[] inRect = getScreenRectByDocumentRect(insertPageNo, rect);

        // Width and height are taken from the screen rect before rect is flipped, so the editor
        // size comes from the unflipped coordinates. Only the left and top position come from the
        // flipped rect below.
        int height = (int) (inRect[3] - inRect[1]);
        int width = (int) (inRect[2] - inRect[0]);

        // The second assignment reads the rect[1] just written, so rect[3] ends up equal to the
        // original rect[3], not pageHeight minus the original top. Reordering these two lines
        // changes the vertical span handed to getScreenRectByDocumentRect.
        rect[1] = pageHeight - rect[3];
        rect[3] = pageHeight - rect[1];
        inRect = getScreenRectByDocumentRect(insertPageNo, rect);

        float left = inRect[0];
        float top = inRect[1];
        int type = pdfEditManager.getFieldType(fieldHandle);
        switch (type) {
            case 1:
                // toggle check state
                pdfEditManager.setCheckFieldState(insertPageNo, fieldHandle);
                pdfEditManager.refreshDocument();
                break;
            case 2:
                // toggle check state
                pdfEditManager.setCheckFieldState(insertPageNo, fieldHandle);
                pdfEditManager.refreshDocument();
                break;
            case 3:
                // text field
                editText = new AdjustableSizeEditText(this);
                // The editor is grown by 4 px on each side and shifted by the same 4 px, so its
                // content sits over the field. The text size is half the padded height.
                editText.setWidth(width + 2 * 4);
                editText.setHeight(height + 2 * 4);
                editText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (height + 2 * 4) / 2);
                editText.init();

                editTextValue = TextUtils.isEmpty(pdfEditManager.getFieldContent(fieldHandle)) ? "" : pdfEditManager.getFieldContent(fieldHandle);
                if (!TextUtils.isEmpty(editTextValue)) {
                    editText.setText(editTextValue);
                }

                // Placement uses setX and setY, available from API 11. Below that the editor is
                // created but never added to the container.
                if (Build.VERSION.SDK_INT >= 11) {
                    editText.setX(left - 4);
                    editText.setY(top - 4);
                    editText.setTag(fieldHandle);
                    container.addView(editText);
                    editText.setVisibility(View.VISIBLE);
                    editText.requestFocus();
                    if (editText.getVisibility() == View.VISIBLE) {
                        ((InputMethodManager) IAppPDFActivity.this.getSystemService(INPUT_METHOD_SERVICE)).showSoftInput(this
                                .getCurrentFocus(), InputMethodManager.SHOW_FORCED);
                    }
                }
                break;
            case 4:
                // combobox
                final String options[] = pdfEditManager.getDataNameArr(fieldHandle);
                comboBox = new MyCombox(this);
                comboBox.setWidth(width + 2 * 4);
                comboBox.setHeight(height + 2 * 4);
                int h = height + 2 * 4;
                comboBox.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (h) / 2);
                // The tag stores the option count, not the field handle.
                comboBox.setTag(options.length);
                comboBox.init(context, options);
                if (Build.VERSION.SDK_INT >= 11) {
                    comboBox.setX(left - 4);
                    comboBox.setY(top - 4);
                    container.addView(comboBox);
                }
                comboBox.setListViewOnClickListener(new MyCombox.ListViewItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        pdfEditManager.setFieldEditContent(fieldHandle, options[position], insertPageNo);
                        pdfEditManager.refreshDocument();
                    }
                });

                break;
        }
    }

    public boolean doFormField(float x, float y) {
        PDFEditManager pdfEditManager = new PDFEditManager(getIntent(), this, getController());
        lockScreen();

        int pageHeight = ((MuPdfPage) ((MuPdfDocument) ((DecodeServiceBase) getController().getDecodeService()).document).getPage(insertPageNo)).getHeight();

        // The tapped y is converted to a bottom-origin page coordinate using the decoded page
        // height, matching the flip in doAddSignatureRect.
        long hand = pdfEditManager.getFieldInRect(insertPageNo, x, pageHeight - y);

        if (hand != -1) {
            float[] rect = pdfEditManager.getFieldRect(hand);
            showFieldEditor(pdfEditManager, pageHeight, rect, hand);
        } else {
            return false;
        }

        return true;
    }

}
