package com.almetix.iapppdf.ui.viewer;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;
import com.almetix.iapppdf.company.common.BitmapUtil;
import com.almetix.iapppdf.company.common.AlmetixConstant;
import com.almetix.iapppdf.company.imagecontrol.PDFEditManager;
import com.almetix.iapppdf.core.DecodeServiceBase;
import com.almetix.iapppdf.core.Page;
import com.almetix.iapppdf.core.ViewState;
import com.almetix.iapppdf.droids.mupdf.codec.MuPdfDocument;
import com.almetix.iapppdf.emdev.ui.AbstractActionActivity;
import com.almetix.iapppdf.ui.viewer.viewers.GLView;
import com.almetix.iapppdf.ui.viewer.views.AdjustableSizeEditText;
import com.almetix.iapppdf.ui.viewer.views.AreaView;
import com.almetix.iapppdf.ui.viewer.views.MyCombox;
import com.almetix.iapppdf.ui.viewer.views.MyRectView;
import com.almetix.pdfservice.PageViewMode;
import com.almetix.pdfservice.SignaturePosition;
import com.almetix.signature.commen.FileUtils;
import java.util.ArrayList;

/**
 * Viewer activity that places handwriting, images and vector strokes into the open PDF and toggles
 * annotation read-only flags. Most entry points create pdfEditManager lazily on first use, so
 * callers need not set it up first.
 */
public class IAppPDFActivity extends AbstractActionActivity<IAppPDFActivity, ViewerActivityController> implements AlmetixConstant {
    static IAppPDFActivity.ActivityHandler2 handler2;
    public static PageViewMode pageViewMode = PageViewMode.VSCROLL;
    public static String userName = "admin";
    public static float actWidth = 0.0F;
    public static float actHeight = 0.0F;
    public static float densityCoefficient;
    public static int rotate = 0;
    public static float imagezoom = 0.0F;
    private PDFHandWriteView handWriteView;
    public PDFEditManager pdfEditManager;
    public boolean isVectorSign = false;
    public IView view;
    ActivityHandler handler = new ActivityHandler(this);
    private Context context;
    private LayoutInflater layoutInflater;
    private AreaView areaView;
    private ViewGroup container;
    private MyCombox comboBox;
    private String cachedText;
    private AdjustableSizeEditText editText;
    private Button confirmButton;
    public int insertPageNo;
    public float screenHeight;
    public long currAnnotation;
    private RelativeLayout deleteLayout;
    public boolean isSupportEbenT7Mode = false;
    private String editTextValue = "";
    private boolean readOnly = false;
    MyRectView rectView = null;

    /**
     * Shows a draggable frame over an existing signature. When the finger lifts, the signature is
     * written back at the dropped position, clamped to the page size. pages_rect is in document
     * units as left, top, right, bottom; its width and height are kept in document units so they
     * can be used for the clamp.
     */
    private void startSignatureMove(final PDFEditManager pdfEditManager, final int insertPage_no, float[] pages_rect, final boolean move_sign_rect) {
        float sign_width = pages_rect[2] - pages_rect[0];
        float sign_height = pages_rect[3] - pages_rect[1];
        float[] rect = this.getScreenRectByDocumentRect(insertPage_no, pages_rect);
        float rectLeft = rect[0];
        float rectTop = rect[1];
        float rectRight = rect[2];
        float rectBottom = rect[3];
        this.rectView = new MyRectView(this, rectLeft, rectTop, rectRight, rectBottom, true, (float) ((GLView) this.view).getWidth(), (float) ((GLView) this.view).getHeight());
        this.container.addView(this.rectView);
        this.container.addView(this.deleteLayout);
        this.deleteLayout.setVisibility(0);
        // Places the menu 64 px left of the frame's right edge. If that would go off the left side
        // it is pinned at x = 2. If the frame runs past the right side it is pinned 64 px inside
        // the view width.
        float btn2left = rectRight - 64.0F;
        if(btn2left < 0.0F) {
            btn2left = 2.0F;
        } else {
            if (rectRight > this.view.getWidth()) {
                btn2left = (float) (this.view.getWidth() - 64);
            }
        }
        // The menu normally sits 144 px above the frame. When there is no room above, it goes
        // below the frame's bottom instead: bottom - 96 + 10, e.g. 200 - 86 = 114.
        float h = rectTop - 144.0F;
        if(h < 0.0F) {
            h = rectBottom - 96.0F + 10.0F;
        }
        this.setMenuPosition(false, btn2left, h);
        this.rectView.setClickable(true);
        this.confirmButton.bringToFront();
        android.view.View.OnTouchListener ll = new android.view.View.OnTouchListener() {
            private int lastX;
            private int lastY;
            private int downX;
            private int downY;
            private int upX;
            private int upY = 0;
            int top = 0;
            int bottom = 0;
            int left = 0;
            int right = 0;
            boolean isClick = false;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The listener always returns false, so the view's own click handling still
                // receives every event.
                switch(event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        this.lastX = (int)event.getRawX();
                        this.lastY = (int)event.getRawY();
                        Log.d("rect", "lastX : " + this.lastX + ", lastY : " + this.lastY);
                        this.downX = this.lastX;
                        this.downY = this.lastY;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // With move_sign_rect false the frame stays fixed. Only the up event
                        // closes it.
                        if(!move_sign_rect) {
                            break;
                        }

                        // The delta is taken from raw screen coordinates and lastX/lastY are reset
                        // after each move. This way each move shifts the view only by the distance
                        // since the previous event.
                        int dx = (int)event.getRawX() - this.lastX;
                        int dy = (int)event.getRawY() - this.lastY;
                        this.top = v.getTop() + dy;
                        this.bottom = v.getBottom() + dy;
                        this.left = v.getLeft() + dx;
                        this.right = v.getRight() + dx;
                        v.layout(this.left, this.top, this.right, this.bottom);
                        this.lastX = (int)event.getRawX();
                        this.lastY = (int)event.getRawY();
                        break;
                    case MotionEvent.ACTION_UP:
                        this.upX = (int)event.getRawX();
                        this.upY = (int)event.getRawY();
                        Log.d("rect", "lastX1 : " + this.upX + ", lastY1 : " + this.upY);
                        // Total finger travel from down to up, e.g. a 3 by 4 px drag gives d = 5.
                        // Travel under 3 px counts as no move, so the annotation is left where it
                        // was.
                        float d = (float)Math.sqrt((double)(Math.abs(this.upX - this.downX) * Math.abs(this.upX - this.downX) + Math.abs(this.upY - this.downY) * Math.abs(this.upY - this.downY)));
                        if(d < 3.0D) {
                            this.isClick = false;
                        } else {
                            this.isClick = true;
                        }

                        Log.d("rect", "d : " + d);
                        // The frame and menu are hidden on every up event, whether or not the
                        // signature moved.
                        IAppPDFActivity.this.rectView.setVisibility(8);
                        IAppPDFActivity.this.hideMenuLayout();
                        if(move_sign_rect) {
                            // The new top-left is the frame's original screen corner plus the drag
                            // offset (last minus down). getInsertXY converts it to a page position
                            // and sets insertPageNo to the page under that point.
                            float[] xyf = IAppPDFActivity.this.getInsertXY((float)this.lastX + rectLeft - (float)this.downX, (float)this.lastY + rectTop - (float)this.downY, true, insertPage_no);
                            // A drop that lands on another page is refused with a toast; the
                            // annotation stays on its own page.
                            if(IAppPDFActivity.this.insertPageNo != insertPage_no) {
                                Toast.makeText(IAppPDFActivity.this, "批注只能在它所在页内移动！", 0).show();
                            } else if(this.isClick) {
                                // Keeps the whole signature inside the page. With actWidth 600 and
                                // a width of 100, any x above 500 becomes 500. Negative values
                                // become 0.
                                if(xyf[0] <= 0.0F) {
                                    xyf[0] = 0.0F;
                                } else if(xyf[0] + sign_width > IAppPDFActivity.actWidth) {
                                    xyf[0] = IAppPDFActivity.actWidth - sign_width;
                                }

                                if(xyf[1] <= 0.0F) {
                                    xyf[1] = 0.0F;
                                } else if(xyf[1] + sign_height > IAppPDFActivity.actHeight) {
                                    xyf[1] = IAppPDFActivity.actHeight - sign_height;
                                }

                                pdfEditManager.updateSignatureRect(IAppPDFActivity.this.currAnnotation, insertPage_no, xyf[0], xyf[1]);
                                this.isClick = false;
                            }
                        }

                        IAppPDFActivity.this.container.removeView(IAppPDFActivity.this.deleteLayout);
                        IAppPDFActivity.this.container.removeView(IAppPDFActivity.this.rectView);
                }

                return false;
            }
        };
        this.rectView.setOnTouchListener(ll);
    }

    /**
     * Sets bit 128 of the annotation flags when InReadOnly is true and clears it when false. It
     * acts on every annotation of every page that matches the filter. A non-empty typeSelect takes
     * precedence over subtypeSelect; when both are empty, all annotations are affected. A page is
     * re-rendered only when one of its flags actually changes.
     */
    private synchronized void setAnnotationsReadOnly(boolean InReadOnly, String typeSelect, String subtypeSelect) {
        MuPdfDocument mAppDoc = (MuPdfDocument) ((DecodeServiceBase) this.getController().getDecodeService()).document;
        int pageNum = this.getController().getDocumentModel().getPageCount();
        if(this.pdfEditManager == null) {
            this.pdfEditManager = new PDFEditManager(this.getIntent(), this, this.getController());
        }
        for(int i = 0; i < pageNum; ++i) {
            long pageHandle = this.pdfEditManager.getPageHandle(i);
            long[] annotHandles;
            if(typeSelect.equals("")) {
                if(subtypeSelect.equals("")) {
                    annotHandles = MuPdfDocument.getAllAnnotations(pageHandle);
                } else {
                    annotHandles = MuPdfDocument.getAllAnnotationsBySubType(pageHandle, subtypeSelect);
                }
            } else {
                annotHandles = MuPdfDocument.getAnnotations(pageHandle, typeSelect);
            }
            Log.v("tbz", "setAnnotationsOnlyRead annotHandles length:" + annotHandles.length);
            for(int j = 0; j < annotHandles.length; ++j) {
                long annotHandle = annotHandles[j];
                int flag = MuPdfDocument.getAnnotFlag(annotHandle);
                int flag1;
                if(InReadOnly) {
                    if((flag & 128) == 0) {
                        Log.d("tbz", "flag = " + flag);
                        flag1 = flag | 128;
                        Log.d("tbz", "flag1 = " + flag1);
                        MuPdfDocument.setAnnotFlag(annotHandle, flag1);
                        MuPdfDocument.updatePage(mAppDoc.getDocumentHandle(), i);
                    }
                } else if((flag & 128) == 128) {
                    // XOR is used here only when bit 128 is known to be set, so it clears that bit
                    // alone.
                    flag1 = flag ^ 128;
                    MuPdfDocument.setAnnotFlag(annotHandle, flag1);
                    MuPdfDocument.updatePage(mAppDoc.getDocumentHandle(), i);
                }
            }
        }
    }

    public void setAllAnnotationsOnlyRead(boolean InReadOnly) {
        this.setAnnotationsReadOnly(InReadOnly, "", "");
    }

    public void setAnnotationsOnlyRead(boolean InReadOnly, String typeSelect) {
        this.setAnnotationsReadOnly(InReadOnly, typeSelect, "");
    }

    /**
     * Codes 1 to 4 pick one annotation subtype. Any other code leaves the subtype empty, which
     * applies the change to all annotations.
     */
    public void setAnnotationsOnlyRead(boolean InReadOnly, int annotstyle) {
        String subtype = "";
        switch(annotstyle) {
        case 1:
            subtype = "Stamp";
            break;
        case 2:
            subtype = "Text";
            break;
        case 3:
            subtype = "Sign";
            break;
        case 4:
            subtype = "Sound";
        }

        this.setAnnotationsReadOnly(InReadOnly, "", subtype);
    }

    /**
     * Replaces any open area overlay with a new one sized to the view. In vertical scroll mode
     * with a single page shorter than the screen, the overlay height is cut to the page height.
     * This stops drawing below the page.
     */
    public void openAreaHandwrite(Context context) {
        if(this.areaView != null) {
            this.container.removeView(this.areaView);
        }

        int windowHeight = this.view.getHeight();
        int windowWidth = this.view.getWidth();
        if(pageViewMode == PageViewMode.VSCROLL && this.getPageCount() == 1) {
            Page page = this.getController().getDocumentModel().getCurrentPageObject();
            RectF pageSize = ViewState.get(this.getController().getDocumentController()).getBounds(page);
            if(pageSize.height() < this.screenHeight) {
                windowHeight = (int)pageSize.height();
            }
        }

        this.areaView = new AreaView(context, this.view.getView(), windowWidth, windowHeight);
        this.container.addView(this.areaView);
    }

    /**
     * Writes the area handwriting into the document. It is saved as vector strokes only when the
     * pen type is 0, there is no text and no signature target, and vector or T7 mode is on.
     * Otherwise it becomes a JPEG image. The pad is cleared afterwards even when the image save
     * fails.
     */
    private void saveAreaHandwrite(PDFHandWriteView handView, boolean toSignature, boolean hasText, EditText editText) {
        if(this.readOnly) {
            Toast.makeText(this.context, "当前版本为只读版本...", 0).show();
        } else {
            RectF areaRect = this.areaView.getFloatFrameRect();
            RectF absaoluteRenctF = handView.getAdjustiveCoordinatesRect(1.0F);
            if(this.pdfEditManager == null) {
                this.pdfEditManager = new PDFEditManager(this.getIntent(), this, this.getController());
            }

            this.updatePageInfo();
            // The 4 px offset lines up the insert point with the inside of the overlay frame. Page
            // 0 is passed only as a starting value; getInsertXY sets insertPageNo.
            float xx = areaRect.left - 4.0F;
            float yy = areaRect.top - 4.0F;
            float[] xyf = this.getInsertXY(xx, yy, true, 0);
            // Converts screen pixels to page units: page width over view width, e.g. 600/1200 =
            // 0.5. The same ratio is used for height, so the aspect ratio is kept.
            float ww = actWidth / (float)this.view.getWidth();
            float w = areaRect.width() * ww;
            float h = areaRect.height() * ww;
            Log.d("tbz", "doSaveAreaHandwrite insertXY = " + xyf[0] + ", " + xyf[1]);
            boolean saveByVector = !hasText && !toSignature;
            if(handView.getPenType() == 0 && saveByVector && (this.isVectorSign || this.isSupportEbenT7Mode)) {
                Log.d("tbz", "doSaveAreaHandwrite isSaveByVector");
                Log.d("tbz", "doSaveAreaHandwrite rotate = " + rotate);
                float newW = absaoluteRenctF.width() * ww;
                float newH = absaoluteRenctF.height() * ww;
                // Scale factor that fits the stroke bounds inside the area. The larger ratio is
                // used so neither dimension overflows.
                float fitw = Math.max(newW / w, newH / h);
                String vector = handView.getVertorInfo((float)this.view.getWidth(), densityCoefficient, imagezoom, actWidth, absaoluteRenctF.left, absaoluteRenctF.bottom, 0.0F, 0.0F, fitw, 0);
                this.pdfEditManager.insertVectorByPos(vector, this.insertPageNo, xyf[0], xyf[1], w / imagezoom, h / imagezoom, userName, "");
                this.pdfEditManager.refreshPage(this.insertPageNo);
            } else {
                boolean isSaveImg = false;
                String imgpath = FileUtils.getPdfWriteImagePath();
                Bitmap bitmap = handView.exportToBitmapArea(absaoluteRenctF);
                if(hasText && editText != null) {
                    Bitmap textBitmap = BitmapUtil.getTextBitmap(editText);
                    Bitmap wsbitmap = BitmapUtil.addWaterMark(bitmap);
                    Bitmap resultBitmap = BitmapUtil.groupBitmap(wsbitmap, textBitmap);
                    isSaveImg = FileUtils.saveImage(resultBitmap, imgpath, Bitmap.CompressFormat.JPEG, null);
                    BitmapUtil.recycle(resultBitmap);
                    editText.setText("");
                } else {
                    isSaveImg = FileUtils.saveImage(bitmap, imgpath, Bitmap.CompressFormat.JPEG, null);
                }

                if(isSaveImg) {
                    if(toSignature) {
                        this.pdfEditManager.insertImageToSignature(imgpath, this.insertPageNo, xyf[0], xyf[1], w / imagezoom, h / imagezoom, userName);
                    } else {
                        this.pdfEditManager.insertImageByPos(imgpath, this.insertPageNo, xyf[0], xyf[1], w / imagezoom, h / imagezoom, userName);
                    }
                }
            }

            handView.doClearHandwriteInfo();
        }
    }

    public void closeAreaHandwrite() {
        if(this.areaView == null) {
            ;
        } else {
            this.container.removeView(this.areaView);
        }
    }

    /**
     * Saves the handwriting with its text only when both the drawing and the text are non-empty.
     * If either is empty, the overlay closes without saving.
     */
    public void closeAreaHandwrite(PDFHandWriteView handWriteView, boolean toSignature, EditText editText) {
        if(this.areaView == null) {
            ;
        } else {
            if(!handWriteView.isEmpty() && editText != null && editText.getText().length() != 0) {
                this.saveAreaHandwrite(handWriteView, toSignature, true, editText);
            }

            this.container.removeView(this.areaView);
        }
    }

    public void closeAreaHandwrite(PDFHandWriteView handWriteView, boolean toSignature) {
        if(this.areaView == null) {
            ;
        } else {
            if(!handWriteView.isEmpty()) {
                this.saveAreaHandwrite(handWriteView, toSignature, false, (EditText)null);
            }

            this.container.removeView(this.areaView);
        }
    }

    public boolean hasFieldInDocument(String fieldName) {
        if(this.pdfEditManager == null) {
            this.pdfEditManager = new PDFEditManager(this.getIntent(), this, this.getController());
        }

        long fieldHandle = this.pdfEditManager.hasFieldInDocument(fieldName);
        return this.pdfEditManager.existFieldInDocument(fieldHandle);
    }

    public void doSaveImageSignByHandle(Bitmap bitmap, String fleldName) {
        if(this.readOnly) {
            Toast.makeText(this.context, "当前版本为只读版本...", 0).show();
        } else {
            if(this.pdfEditManager == null) {
                this.pdfEditManager = new PDFEditManager(this.getIntent(), this, this.getController());
            }

            this.pdfEditManager.setActWAndH();
            long fieldHandle = this.pdfEditManager.hasFieldInDocument(fleldName);
            if(this.pdfEditManager.existFieldInDocument(fieldHandle)) {
                String imgpath = FileUtils.getPdfWriteImagePath();
                FileUtils.saveImage(bitmap, imgpath, Bitmap.CompressFormat.JPEG, null);
                this.pdfEditManager.insertImageInField(imgpath, fleldName, false);
            }
        }
    }

    private void insertImageIntoField(PDFHandWriteView handWriteView, String fleldName) {
        String imgpath = FileUtils.getPdfWriteImagePath();
        if(FileUtils.savePdfWriteImage(handWriteView, imgpath)) {
            this.pdfEditManager.insertImageInField(imgpath, fleldName, false);
        }
    }

    private void insertVectorIntoField(PDFHandWriteView handWriteView, long fieldHandle, String fleldName) {
        float[] areaRect = this.pdfEditManager.getFieldRect(fieldHandle);
        float areaLeft = areaRect[0];
        float areaBottom = areaRect[1];
        float areaRight = areaRect[2];
        float areaTop = areaRect[3];
        float areaWidth = areaRight - areaLeft;
        float areaHeight = areaTop - areaBottom;
        RectF absaoluteRenctF = handWriteView.getAdjustiveCoordinatesRect(1.0F);
        // Width and height are scaled separately, using page width over view width and page height
        // over view height. fitw then fits the strokes inside the field rectangle. The field rect
        // is ordered left, bottom, right, top.
        float newW = absaoluteRenctF.width() * actWidth / (float)this.view.getWidth();
        float newH = absaoluteRenctF.height() * actHeight / (float)this.view.getHeight();
        float fitw = Math.max((float)((double)newW / (double)areaWidth), (float)((double)newH / (double)areaHeight));
        String vector = handWriteView.getVertorInfo((float)this.view.getWidth(), densityCoefficient, this.getController().getZoomModel().getZoom(), actWidth, absaoluteRenctF.left, absaoluteRenctF.bottom, 0.0F, 0.0F, fitw, 0);
        this.pdfEditManager.insertVector(fleldName, vector);
        this.pdfEditManager.refreshDocument();
    }

    public void doSaveSignByFieldName(PDFHandWriteView handWriteView, String fleldName) {
        if(this.readOnly) {
            Toast.makeText(this.context, "当前版本为只读版本...", 0).show();
        } else {
            if(handWriteView.isEmpty()) {
                return;
            }

            if(this.pdfEditManager == null) {
                this.pdfEditManager = new PDFEditManager(this.getIntent(), this, this.getController());
            }

            this.pdfEditManager.setActWAndH();
            long fieldHandle = this.pdfEditManager.hasFieldInDocument(fleldName);
            if(this.pdfEditManager.existFieldInDocument(fieldHandle)) {
                // Image path is used unless vector or T7 mode is on and the pen type is 0.
                if(!this.isSupportEbenT7Mode && !this.isVectorSign || handWriteView.getPenType() != 0) {
                    this.insertImageIntoField(handWriteView, fleldName);
                    return;
                }

                this.insertVectorIntoField(handWriteView, fieldHandle, fleldName);
            }
        }
    }

    public void doSaveSignByFieldNameInPage(PDFHandWriteView handWriteView, String fleldName, int p_no) {
        if(this.readOnly) {
            Toast.makeText(this.context, "当前版本为只读版本...", 0).show();
        } else {
            if(handWriteView.isEmpty()) {
                return;
            }

            if(this.pdfEditManager == null) {
                this.pdfEditManager = new PDFEditManager(this.getIntent(), this, this.getController());
            }

            this.pdfEditManager.setActWAndH();
            // p_no is 1-based here; the page handle lookup is 0-based.
            long page = this.pdfEditManager.getPageHandle(p_no - 1);
            long fieldHandle = MuPdfDocument.hasField(page, fleldName);
            // The insert runs only when the field is not found on the given page, i.e. the handle
            // is 0. In that case the handle is looked up again across the whole document. A field
            // that is found on the page is only logged.
            if(fieldHandle == 0L) {
                fieldHandle = this.pdfEditManager.hasFieldInDocument(fleldName);
                if(!this.isSupportEbenT7Mode && !this.isVectorSign || handWriteView.getPenType() != 0) {
                    this.insertImageIntoFieldInPage(handWriteView, fleldName, p_no);
                    return;
                }

                this.insertVectorIntoFieldInPage(handWriteView, fieldHandle, fleldName, p_no);
            } else {
                Log.d("tbz", "no field in page");
            }
        }
    }

    private void insertVectorIntoFieldInPage(PDFHandWriteView handWriteView, long fieldHandle, String fieldName, int p_no) {
        float[] areaRect = this.pdfEditManager.getFieldRect(fieldHandle);
        float areaLeft = areaRect[0];
        float areaBottom = areaRect[1];
        float areaRight = areaRect[2];
        float areaTop = areaRect[3];
        float areaWidth = areaRight - areaLeft;
        float areaHeight = areaTop - areaBottom;
        RectF absaoluteRenctF = handWriteView.getAdjustiveCoordinatesRect(1.0F);
        float newW = absaoluteRenctF.width() * actWidth / (float)this.view.getWidth();
        float newH = absaoluteRenctF.height() * actHeight / (float)this.view.getHeight();
        float fitw = Math.max((float)((double)newW / (double)areaWidth), (float)((double)newH / (double)areaHeight));
        String vector = handWriteView.getVertorInfo((float)this.view.getWidth(), densityCoefficient, this.getController().getZoomModel().getZoom(), actWidth, absaoluteRenctF.left, absaoluteRenctF.bottom, 0.0F, 0.0F, fitw, 0);
        this.pdfEditManager.insertVectorInPage(fieldName, vector, p_no);
        this.pdfEditManager.refreshDocument();
    }

    private void insertImageIntoFieldInPage(PDFHandWriteView handWriteView, String fieldName, int p_no) {
        String imgpath = FileUtils.getPdfWriteImagePath();
        if(FileUtils.savePdfWriteImage(handWriteView, imgpath)) {
            this.pdfEditManager.insertImageByFieldInPage(imgpath, fieldName, false, p_no);
        }

    }

    public void doSaveSignByPosition(PDFHandWriteView handWriteView, ArrayList<SignaturePosition> arrayList_position, float screen_density) {
        if(this.readOnly) {
            Toast.makeText(this.context, "当前版本为只读版本...", 0).show();
        } else {
            if(handWriteView.isEmpty()) {
                return;
            }

            String imgpath = FileUtils.getPdfWriteImagePath();
            if(FileUtils.savePdfWriteImage(handWriteView, imgpath)) {
                if(this.pdfEditManager == null) {
                    this.pdfEditManager = new PDFEditManager(this.getIntent(), this, this.getController());
                }

                this.pdfEditManager.insertImageByPos(imgpath, screen_density, arrayList_position);
                this.pdfEditManager.refreshDocument();
            }
        }
    }

    public void doSaveSignByText(PDFHandWriteView handWriteView, String startText, float startX) {
        this.doSaveSignByText(handWriteView, startText, startX, 0.0F);
    }

    /**
     * gap defaults to 0 through the three-argument overload.
     */
    public void doSaveSignByText(PDFHandWriteView handWriteView, String startText, float startX, float gap) {
        if(this.readOnly) {
            Toast.makeText(this.context, "当前版本为只读版本...", 0).show();
        } else {
            if(handWriteView.isEmpty()) {
                return;
            }

            String imgpath = FileUtils.getPdfWriteImagePath();
            if(FileUtils.savePdfWriteImage(handWriteView, imgpath)) {
                this.insertSignatureInText(imgpath, startText, startX, gap);
            }
        }
    }

    public void doSaveSignByServer(PDFHandWriteView handWriteView, String sectionID) {
        if(this.readOnly) {
            Toast.makeText(this.context, "当前版本为只读版本...", 0).show();
        } else {
            if(handWriteView.isEmpty()) {
                return;
            }

            String imgpath = FileUtils.getPdfWriteImagePath();
            if(FileUtils.savePdfWriteImage(handWriteView, imgpath)) {
                if(this.pdfEditManager == null) {
                    this.pdfEditManager = new PDFEditManager(this.getIntent(), this, this.getController());
                }

                // The true flag separates server-section inserts from the false used for plain
                // field inserts.
                this.pdfEditManager.insertImageInField(imgpath, sectionID, true);
            }
        }
    }

    /**
     * Converts an annotation's document rectangle on insertPageNo into screen coordinates for
     * overlay placement.
     */
    public float[] getAnnotRectInScreen(int insertPageNo, long annotationID) {
        if(this.pdfEditManager == null) {
            this.pdfEditManager = new PDFEditManager(this.getIntent(), this, this.getController());
        }

        float[] pageRect = this.pdfEditManager.getAnnotRect(annotationID);
        return this.getScreenRectByDocumentRect(insertPageNo, pageRect);
    }

    public boolean deleteKGSignature(String kgsignName) {
        if(this.pdfEditManager == null) {
            this.pdfEditManager = new PDFEditManager(this.getIntent(), this, this.getController());
        }

        return this.pdfEditManager.deleteKGSignature(kgsignName);
    }

}
