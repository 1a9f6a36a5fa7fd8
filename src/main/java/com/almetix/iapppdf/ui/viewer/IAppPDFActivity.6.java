package com.almetix.iapppdf.ui.viewer;
import android.content.Context;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;
import com.almetix.iapppdf.common.settings.SettingsManager;
import com.almetix.iapppdf.common.settings.types.BookRotationType;
import com.almetix.iapppdf.company.common.CommonMethodAndStringUtil;
import com.almetix.iapppdf.company.common.AlmetixConstant;
import com.almetix.iapppdf.company.imagecontrol.PDFEditManager;
import com.almetix.iapppdf.core.DecodeServiceBase;
import com.almetix.iapppdf.core.Page;
import com.almetix.iapppdf.core.codec.OutlineLink;
import com.almetix.iapppdf.droids.mupdf.codec.MuPdfDocument;
import com.almetix.iapppdf.emdev.ui.AbstractActionActivity;
import com.almetix.iapppdf.ui.viewer.views.MyRectView;
import com.almetix.iappsignature.SignatureTask;
import com.almetix.pdfservice.Annotation;
import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class IAppPDFActivity extends AbstractActionActivity<IAppPDFActivity, ViewerActivityController>
		implements AlmetixConstant {

	private Context context;
	public IView view;

	public boolean isLocked = false;
	public boolean canLockScreen = false;
	ActivityHandler handler = new ActivityHandler(this);

	static MessageHandler handler2;

	public boolean isSupportEbenT7Mode = false;

	public static HashMap<Integer, RectF> pageBounds;
	public static HashMap<Integer, Integer> pageRatotes;
	public static String userName = "admin";
	public static String signaturePath = FILEDIR_PATH + "/tempsignatures/";
	public static float actWidth = 0;
	public static float actHeight = 0;
	public static int rotate = 0;

	public int insertPageNo;
	public PDFEditManager pdfEditManager;
	private ViewGroup container;

	/**
	 * Only acts when a field exists at the annotation's page and position. The page and
	 * coordinates are parsed from the annotation's strings, so non-numeric values throw. The sound
	 * file is deleted only after the signature is removed and the page refreshed.
	 */
	public void doDeleteSoundAnnot(Annotation annotation, String fileSavePath) {
		if (annotation != null) {
			if (pdfEditManager == null) {
				pdfEditManager = new PDFEditManager(getIntent(), this, getController());
			}
			long annotPage = pdfEditManager.getAnnotHandle(Integer.parseInt(annotation.getPageNo()),
					Float.parseFloat(annotation.getX()), Float.parseFloat(annotation.getY()));
			if (pdfEditManager.existFieldInDocument(annotPage)) {
				pdfEditManager.deleteOneSignature(annotPage);
				pdfEditManager.refreshPage(getCurrentPageNo());
				if (!TextUtils.isEmpty(fileSavePath)) {
					File file = new File(fileSavePath);
					if (file.exists()) {
						file.delete();
					}
				}
			}
		}

	}

	public static byte[] pdfSignature(byte[] sourceData) {
		SignatureTask st = SignatureTask.getInstance();
		byte[] sign = st.sign(sourceData);
		return sign;
	}

	public static int getPDFSignatureLength() {
		return SignatureTask.getInstance().getLength();
	}

	public int verifySignature(byte[] signedData, byte[] sourceData) {
		int verifySignature = SignatureTask.getInstance().verifyP7SignData(sourceData, signedData);
		return verifySignature;
	}

	/**
	 * Rotation is reset only if locking was allowed, and the flag is cleared so a repeated call
	 * does nothing.
	 */
	public void unLockScreen() {
		if (canLockScreen) {
			SettingsManager.setBookRotation(getController().getBookSettings(), BookRotationType.UNSPECIFIED);
			canLockScreen = false;
		}
	}

	public void showToastText(int duration, int id, Object... formatArgs) {
		Toast.makeText(getApplicationContext(), getResources().getString(id, formatArgs), duration).show();
	}

	public void showToastText(int duration, String text) {
		Toast.makeText(getApplicationContext(), text, duration).show();
	}

	public OutlineLink getCurrentOutline() {
		return getController().getCurrentOutline();
	}

	public List<OutlineLink> getOutlineList() {
		return ((DecodeServiceBase) getController().getDecodeService()).getOutline();
	}

	public void gotoOutlineItem(OutlineLink l) {
		getController().gotoOutlineItem(l);
	}

	/**
	 * 获取注释个数
	 */
	protected int getAnnotationCount(String subtype) {
		int pageCount = getController().getDocumentModel().getPageCount();
		int count = 0;
		if (pdfEditManager == null) {
			pdfEditManager = new PDFEditManager(getIntent(), this, getController());
		}
		for (int i = 0; i < pageCount; i++) {
			long pageHandle = pdfEditManager.getPageHandle(i);
			long[] annotHandles = MuPdfDocument.getAnnotations(pageHandle, subtype);
			count += annotHandles.length;
		}

		return count;
	}

	/**
	 * pageIndex is 1-based. An empty subType means all annotations on that page. The result
	 * reflects only the comparison made for the last annotation examined, and is false when there
	 * are none or when its time does not parse.
	 */
	public boolean hasNewAnnotInPage(int pageIndex, String subType, long dateTime) {
		boolean rect = false;
		Date dt1 = new Date(dateTime);
		if (pdfEditManager == null) {
			pdfEditManager = new PDFEditManager(getIntent(), this, getController());
		}
		long pageHandle = pdfEditManager.getPageHandle(pageIndex - 1);
		long[] annotHandles = null;

		if (subType.equals("")) {
			annotHandles = MuPdfDocument.getAllAnnotations(pageHandle);
		} else {
			annotHandles = MuPdfDocument.getAnnotations(pageHandle, subType);
		}

		for (int i = 0; i < annotHandles.length; i++) {
			try {
				String createTime = MuPdfDocument.getAnnotCreateTime(annotHandles[i]);
				createTime = CommonMethodAndStringUtil.formatDateTime(createTime);
				SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				Date dt2 = df.parse(createTime);
				rect = dt1.before(dt2);
			} catch (ParseException e) {
				e.printStackTrace();
				rect = false;
			}
		}
		return rect;
	}

	/**
	 * The result reflects only the last annotation in the list. An unparsable time for it gives
	 * false.
	 */
	public boolean hasNewAnnot(String subType, long dateTime) {
		boolean rect = false;
		Date dt1 = new Date(dateTime);
		ArrayList<Annotation> annotations = getAnnotationsForList(subType, "");

		Iterator<Annotation> it = annotations.iterator();
		while (it.hasNext()) {
			Annotation annotation = it.next();
			try {
				String createTime = annotation.getCreateTime();
				SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				Date dt2 = df.parse(createTime);
				rect = dt1.before(dt2);
			} catch (ParseException e) {
				e.printStackTrace();
				rect = false;
			}
		}
		return rect;
	}

	/**
	 * A non-empty first argument selects annotations through getAnnotations with that value, and
	 * the second argument is then not used. Only the Postil, Text, Sign, Stamp and Sound subtypes
	 * are listed. Page numbers are stored 1-based.
	 */
	protected ArrayList<Annotation> getAnnotationsForList(String userName, String subType) {
		ArrayList<Annotation> annotationList;
		annotationList = new ArrayList<Annotation>();
		int pageCount = getController().getDocumentModel().getPageCount();
		if (pdfEditManager == null) {
			pdfEditManager = new PDFEditManager(getIntent(), this, getController());
		}
		for (int i = 0; i < pageCount; i++) {
			long pageHandle = pdfEditManager.getPageHandle(i);
			long[] annotHandles = null;

			if (userName.equals("")) {
				if (subType.equals("")) {
					annotHandles = MuPdfDocument.getAllAnnotations(pageHandle);
				} else {
					annotHandles = MuPdfDocument.getAllAnnotationsBySubType(pageHandle, subType);
				}
			} else {
				annotHandles = MuPdfDocument.getAnnotations(pageHandle, userName);
			}

			Log.v("IAppPDFActivity", "getAnnotationsForList length = " + annotHandles.length);
			for (int j = 0; j < annotHandles.length; j++) {
				String styleName = MuPdfDocument.getAnnotSubType(annotHandles[j]);

				// Author name taken from the annotation info, if present
				String kb = "";
				String annotInfo = MuPdfDocument.getAnnotInfo(annotHandles[j]);
				Log.d("Robin", "List getAnnotInfo : " + annotInfo + " , " + styleName);
				if (!TextUtils.isEmpty(annotInfo)) {
					if (pdfEditManager == null) {
						pdfEditManager = new PDFEditManager(getIntent(), this, getController());
					}
					kb = pdfEditManager.parseAnnotInfo2String(annotInfo)[1];
				}

				if (styleName.equals("Postil") || styleName.equals("Text") || styleName.equals("Sign")
						|| styleName.equals("Stamp") || styleName.equals("Sound")) {
					Annotation annotation = new Annotation();
					if (styleName.equals("Text")) {
						annotation.setAnnoContent(MuPdfDocument.getAnnotText(annotHandles[j]));
					}

					if (!kb.equals("")) {
						annotation.setAuthorName(kb);
					} else {
						annotation.setAuthorName(MuPdfDocument.getAnnotAuthor(annotHandles[j]));
					}

					annotation.setPageNo(String.valueOf(i + 1));
					annotation.setStyleName(styleName);

					String createTime = MuPdfDocument.getAnnotCreateTime(annotHandles[j]);
					createTime = CommonMethodAndStringUtil.formatDateTime(createTime);

					annotation.setCreateTime(createTime);
					annotation.setAnnotId(MuPdfDocument.getAnnotId(annotHandles[j]));
					annotationList.add(annotation);
				}
			}
		}

		return annotationList;
	}

	/**
	 * 获得所有的笔记 type分别对应 1： Stamp 2： Text 3： Sign 4： Sound, 其他: 全部类型
	 * 
	 * @param type
	 *            注释类型
	 */
	protected ArrayList<Annotation> getAnnotationNewList(int type) {
		return getAnnotationNewList(userName, type);
	}

	/**
	 * Types 1 to 4 pick Stamp, Text, Sign or Sound. Any other value leaves the style empty, which
	 * lists every supported type.
	 */
	protected ArrayList<Annotation> getAnnotationNewList(String authorName, int type) {
		String styleName = "";
		switch (type) {
		case 1:
			styleName = "Stamp";
			break;
		case 2:
			styleName = "Text";
			break;
		case 3:
			styleName = "Sign";
			break;
		case 4:
			styleName = "Sound";
			break;
		default:
			break;
		}

		return getAnnotationsForList(authorName, styleName);
	}

	/**
	 * 获得所有的笔记 type分别对应 1： Stamp 2： Text 3： Sign 4： Sound, 其他: 全部类型
	 * 
	 * @param type
	 *            注释类型
	 */
	protected ArrayList<Annotation> getAnnotationList(int type) {
		return getAnnotationList(userName, type);
	}

	/**
	 * Same type mapping as above, but goes through collectAnnotations, which also fills position,
	 * size and sound data.
	 */
	protected ArrayList<Annotation> getAnnotationList(String authorName, int type) {
		String styleName = "";
		switch (type) {
		case 1:
			styleName = "Stamp";
			break;
		case 2:
			styleName = "Text";
			break;
		case 3:
			styleName = "Sign";
			break;
		case 4:
			styleName = "Sound";
			break;
		default:
			break;
		}

		return collectAnnotations(authorName, styleName);
	}

	/**
	 * Collects annotations from every page into view-ready Annotation objects with position, size,
	 * author and times. It is synchronized so two callers never walk the page handles at once. An
	 * empty userName means no author filter; an empty subType then means every subtype.
	 */
	private synchronized ArrayList<Annotation> collectAnnotations(String userName, String subType) {
		MuPdfDocument mupdf = (MuPdfDocument) ((DecodeServiceBase) getController().getDecodeService()).document;
		ArrayList<Annotation> annotationList = new ArrayList<Annotation>();

		int pageCount = mupdf.getPageCount();

		if (pdfEditManager == null) {
			pdfEditManager = new PDFEditManager(getIntent(), this, getController());
		}
		for (int i = 0; i < pageCount; i++) {
			long pageHandle = pdfEditManager.getPageHandle(i);
			long[] annotHandles = null;

			if (userName.equals("")) {
				if (subType.equals("")) {
					annotHandles = MuPdfDocument.getAllAnnotations(pageHandle);
				} else {
					annotHandles = MuPdfDocument.getAllAnnotationsBySubType(pageHandle, subType);
				}
			} else {
				annotHandles = MuPdfDocument.getAnnotations(pageHandle, userName);
			}

			Log.v("IAppPDFActivity", "length = " + annotHandles.length);
			for (int j = 0; j < annotHandles.length; j++) {
				String styleName = MuPdfDocument.getAnnotSubType(annotHandles[j]);

				// The subtype query below can return other subtypes too, so this keeps only exact
				// matches whenever a subtype was asked for.
				if (!subType.equals("") && !styleName.equals(subType)) {
					continue;
				}

				// Author name taken from the annotation info, if present
				String kb = "";
				String annotInfo = MuPdfDocument.getAnnotInfo(annotHandles[j]);
				Log.d("Robin", "getAnnotInfo : " + annotInfo + " , " + styleName);
				if (!TextUtils.isEmpty(annotInfo)) {
					if (pdfEditManager == null) {
						pdfEditManager = new PDFEditManager(getIntent(), this, getController());
					}
					// Element 1 of the parsed info string is used as the author. When it is
					// non-empty it takes precedence over the annotation's own author field.
					kb = pdfEditManager.parseAnnotInfo2String(annotInfo)[1];
				}

				// postill(喷墨)，系统自带text(日记注释)，Sign(手写签名)，Stamp(静态印章)的导航目录赋值
				if (styleName.equals("Postil") || styleName.equals("Text") || styleName.equals("Sign")
						|| styleName.equals("Stamp") || styleName.equals("Sound")) {
					Annotation annotation = new Annotation();

					// Text carries its content, Sound carries raw audio plus rate, channels and
					// bits per sample. The rest carry vector path data, or, failing that, a path
					// under signaturePath built from the annotation type.
					if (styleName.equals("Text")) {
						annotation.setAnnoContent(MuPdfDocument.getAnnotText(annotHandles[j]));
					} else if (styleName.equals("Sound")) {
						annotation.setSoundRate(MuPdfDocument.getAnnotSoundRate(annotHandles[j]));
						annotation.setSoundChannels(MuPdfDocument.getAnnotSoundChannels(annotHandles[j]));
						annotation.setSoundBitspersample(MuPdfDocument.getAnnotSoundBitspersample(annotHandles[j]));
						annotation.setSoundData(MuPdfDocument.getAnnotSoundRaw(annotHandles[j]));
					} else {
						String annotPath = MuPdfDocument.getAnnotVerctorData(annotHandles[j]);
						Log.v("Robin", "vector = " + annotPath);
						if (!TextUtils.isEmpty(annotPath)) {
							annotation.setAnnoContent(annotPath);
						} else {
							String type = MuPdfDocument.getAnnotType(annotHandles[j]);
							if (!TextUtils.isEmpty(type)) {
								annotation.setAnnoContent(signaturePath + type);
								annotation.annotSignature = null;
							}
						}
					}

					if (!kb.equals("")) {
						annotation.setAuthorName(kb);
					} else {
						annotation.setAuthorName(MuPdfDocument.getAnnotAuthor(annotHandles[j]));
					}
					String ModTime = MuPdfDocument.getAnnotModifyTime(annotHandles[j]);

					annotation.setCurDateTime(CommonMethodAndStringUtil.formatDateTime(ModTime));
					annotation.setPageNo(String.valueOf(i + 1));
					annotation.setStyleName(styleName);

					annotation.setUnType(MuPdfDocument.getAnnotType(annotHandles[j]));

					Log.d("Robin", "getAnnotType : " + MuPdfDocument.getAnnotType(annotHandles[j]));
					float[] annotLeftBottomX_Y = MuPdfDocument.getAnnotRectToUser(pageHandle, annotHandles[j]);

					// 当前实际页面的宽高
					rotate = pageRatotes.get(i + 1);
					RectF bounds = pageBounds.get(i + 1);
					actWidth = bounds.right - bounds.left;
					actHeight = bounds.bottom - bounds.top;

					String annotBottomInfoX = null, annotBottomInfoY = null;
					// X
					annotBottomInfoX = String.valueOf(annotLeftBottomX_Y[0]);
					// Y
					annotBottomInfoY = String.valueOf(annotLeftBottomX_Y[1]);
					// Width
					float width = annotLeftBottomX_Y[2] - annotLeftBottomX_Y[0];
					// The rectangle comes back as {x0, y0, x1, y1}, so width and height are
					// differences of opposite corners. A negative result means the page rotation
					// swapped the corners.
					float height = annotLeftBottomX_Y[3] - annotLeftBottomX_Y[1];
					// 特殊处理处理旋转90°270°
					if (width < 0 || height < 0) {
						// At 90° only the vertical corners are swapped. Y is taken from y1 and
						// height becomes y0 - y1, so a rect {10, 300, 110, 200} gives Y 200, width
						// 100 and height 100.
						if (rotate == 90) {
							annotBottomInfoX = String.valueOf(annotLeftBottomX_Y[0]);
							annotBottomInfoY = String.valueOf(annotLeftBottomX_Y[3]);
							width = annotLeftBottomX_Y[2] - annotLeftBottomX_Y[0];
							height = annotLeftBottomX_Y[1] - annotLeftBottomX_Y[3];
						} else if (rotate == 270) {
							// At 270° both axes are swapped. The origin is remapped through the
							// actual page size, with the page's width and height exchanged.
							width = annotLeftBottomX_Y[0] - annotLeftBottomX_Y[2];
							height = annotLeftBottomX_Y[3] - annotLeftBottomX_Y[1];
							// Y
							float tempY = actHeight - annotLeftBottomX_Y[0];
							float tempX = actWidth - annotLeftBottomX_Y[3];
							annotBottomInfoY = String.valueOf(actWidth - height - tempX);
							annotBottomInfoX = String.valueOf(actHeight - width - tempY);
						}
					}
					annotation.setX(annotBottomInfoX);
					annotation.setY(annotBottomInfoY);
					annotation.setWidth(String.valueOf(width));
					annotation.setHeight(String.valueOf(height));

					annotation.setAnnotHandle(annotHandles[j]);
					annotation.setAnnotId(MuPdfDocument.getAnnotId(annotHandles[j]));
					annotation.setAuthorId("");
					String createTime = MuPdfDocument.getAnnotCreateTime(annotHandles[j]);
					// An empty creation time falls back to the modification time, so every listed
					// annotation still gets a create time.
					if (!TextUtils.isEmpty(createTime)) {
						createTime = CommonMethodAndStringUtil.formatDateTime(createTime);
					} else {
						createTime = CommonMethodAndStringUtil.formatDateTime(ModTime);
					}
					annotation.setCreateTime(createTime);
					annotationList.add(annotation);
				}

			}
		}

		return annotationList;
	}

	protected void setAllAnnotationsVisible(boolean visible) {
		MuPdfDocument mupdf = (MuPdfDocument) ((DecodeServiceBase) getController().getDecodeService()).document;
		int pageCount = mupdf.getPageCount();
		for (int i = 0; i < pageCount; i++) {
			MuPdfDocument.setAllAnnotVisibleInPage(mupdf.getDocumentHandle(), i, visible);
		}
	}

	protected void setAllFieldVisibleInPage(String styleName, boolean visiable) {
		MuPdfDocument mupdf = (MuPdfDocument) ((DecodeServiceBase) getController().getDecodeService()).document;
		int pageCount = mupdf.getPageCount();
		for (int i = 0; i < pageCount; i++) {
			MuPdfDocument.setAllFieldVisibleInPage(mupdf.getDocumentHandle(), i, styleName, visiable);
		}
	}

	/**
	 * Only annotations with an author, from the info string or the author field, are changed. Flag
	 * 0 is written to show them and 2 to hide them. Each page is updated after its flags are set.
	 */
	protected void setAnnotationsVisible(boolean visible, String userName) {
		MuPdfDocument mupdf = (MuPdfDocument) ((DecodeServiceBase) getController().getDecodeService()).document;
		int pageCount = mupdf.getPageCount();
		if (pdfEditManager == null) {
			pdfEditManager = new PDFEditManager(getIntent(), this, getController());
		}
		for (int i = 0; i < pageCount; i++) {
			long pageHandle = pdfEditManager.getPageHandle(i);
			long[] annotHandles = MuPdfDocument.getAnnotations(pageHandle, userName);
			for (int j = 0; j < annotHandles.length; j++) {
				String authorName = "";
				String annotInfo = MuPdfDocument.getAnnotInfo(annotHandles[j]);
				if (!TextUtils.isEmpty(annotInfo)) {
					authorName = pdfEditManager.parseAnnotInfo2String(annotInfo)[1];
				}

				if (authorName.equals("")) {
					authorName = MuPdfDocument.getAnnotAuthor(annotHandles[j]);
				}
				if (!authorName.equals("")) {
					if (visible) {
						MuPdfDocument.setAnnotFlag(annotHandles[j], 0);
					} else {
						MuPdfDocument.setAnnotFlag(annotHandles[j], 2);
					}
				}
			}
			pdfEditManager.updatePage(i);

		}
	}

	/**
	 * Returns {-1, -1} when no current page object exists. The target page is always the current
	 * view page.
	 */
	public float[] getInsertXYForSinglePage(float x, float y, boolean isVertical, int pageNum) {
		float[] XY = new float[2];
		insertPageNo = getController().getDocumentModel().getCurrentViewPageIndex();
		float zoom = getController().getZoomModel().getZoom();
		float indentH = 0, indentV = 0;
		Page page1 = getController().getDocumentModel().getCurrentPageObject();
		if (page1 == null) {
			XY[0] = -1;
			XY[1] = -1;
			return XY;
		}

		RectF bounds = page1.getBounds(zoom);
		Log.d("Robin", "rectF : " + bounds.toString());
		indentH = bounds.left;
		indentV = bounds.right;
		float delta = getDelta();

		if (pdfEditManager == null) {
			pdfEditManager = new PDFEditManager(getIntent(), this, getController());
		}
		RectF pageSize = pdfEditManager.getPageBounds(insertPageNo);
		actWidth = pageSize.width();
		actHeight = pageSize.height();
		rotate = pdfEditManager.getPageRotate(insertPageNo);
		Log.d("Robin", "rectF : " + actWidth + "       h : " + actHeight);

		// Specific annotations inserted into the position of the actual size
		// compared to(0,0)coordinates
		if (view.getView().getScrollX() == 0) {
			XY[0] = (actWidth * (x - indentH + 4)) / (indentV - indentH);
		} else {
			XY[0] = (actWidth * (x + view.getView().getScrollX() - indentH + 4)) / (indentV - indentH);
		}

		// Both axes are scaled by actWidth over the on-screen page width, so zoom cancels out. The
		// 4 is a fixed pixel offset added before scaling. Horizontal scroll is added only when it
		// is nonzero.
		XY[1] = (actWidth * (y + view.getView().getScrollY() + 4)) / (indentV - indentH);
		Log.d("Robin", " x : " + view.getView().getScrollX() + "       y : " + view.getView().getScrollY()
				+ "     delta : " + delta * zoom);
		return XY;
	}

	/**
	 * Returns {-1, -1} when there is no current page object. It also sets insertPageNo to the page
	 * the point falls on.
	 */
	public float[] getInsertXY(float x, float y, boolean isVertical, int pageNum) {
		float[] XY = new float[2];
		int pageCount = getController().getDocumentModel().getCurrentViewPageIndex();
		float zoom = getController().getZoomModel().getZoom();
		Page page1 = getController().getDocumentModel().getCurrentPageObject();
		int pageCountMax = getController().getDocumentModel().getPageCount();
		// If it is over the scope of a page of the document display area,
		// It could not add annotations.
		if (page1 == null) {
			XY[0] = -1;
			XY[1] = -1;
			return XY;
		}
		RectF bounds = page1.getBounds(zoom);
		float heightTop = bounds.top;
		float heightBottom = bounds.bottom;

		float indentH = 0, indentV = 0;
		indentH = bounds.left;
		indentV = bounds.right;

		// A touch above the current page's top maps onto the previous page, clamped at page 0. A
		// touch below its bottom maps onto the next page, clamped to the last page. Otherwise the
		// current page is used.
		if (view.getView().getScrollY() + y < (int) heightTop) {
			insertPageNo = pageCount - 1;
			if (insertPageNo < 0) {
				insertPageNo = 0;
			}
			page1 = getController().getDocumentModel().getPageByDocIndex(insertPageNo);
			RectF pageRect = page1.getBounds(zoom);
			heightTop = pageRect.top;
			heightBottom = pageRect.bottom;
		} else if (view.getView().getScrollY() + y > heightBottom) {
			insertPageNo = pageCount + 1;
			Log.d("Robin", "insertPageNo : " + insertPageNo);
			if (insertPageNo == pageCountMax) {
				insertPageNo = pageCountMax - 1;
			}
			page1 = getController().getDocumentModel().getPageByDocIndex(insertPageNo);
			RectF pageRect = page1.getBounds(zoom);
			heightTop = pageRect.top;
			heightBottom = pageRect.bottom;
		} else {
			insertPageNo = pageCount;
		}

		if (pdfEditManager == null) {
			pdfEditManager = new PDFEditManager(getIntent(), this, getController());
		}
		// These results also overwrite the static actWidth, actHeight and rotate, which other code
		// reads afterwards.
		RectF pageSize = pdfEditManager.getPageBounds(insertPageNo);
		actWidth = pageSize.width();
		actHeight = pageSize.height();
		rotate = pdfEditManager.getPageRotate(insertPageNo);

		// Specific annotations inserted into the position of the actual
		// size compared to(0,0)coordinates
		float pageHeight = heightBottom - heightTop;
		// Screen coordinates, with scroll and a 4-pixel offset added, are scaled by actual page
		// height over on-screen page height. For example, scrollY 100, y 50 and heightTop 120 give
		// 34 screen pixels. With actHeight 842 and pageHeight 1684 that becomes Y = 17. X uses the
		// same height ratio.
		XY[0] = (view.getView().getScrollX() + x + 4) * actHeight / pageHeight;
		XY[1] = (view.getView().getScrollY() + y + 4 - heightTop) * actHeight / pageHeight;

		return XY;
	}

	/**
	 * 关闭手写签批面板时主动清空所有操作缓存数据
	 */
	public void doCloseHandwriteInfo(View ivContainer, PDFHandWriteView viewHandwrite) {
		isLocked = false;
		unLockScreen();
		// 清除手写签名控件缓存
		if (viewHandwrite != null)
			viewHandwrite.doClearHandwriteInfo();

		if (!isSupportEbenT7Mode) {
			container.removeView(ivContainer);
		}
	}

	private boolean isHandwriting = false;
	private boolean readOnly = false;

	MyRectView rectView = null;

}
