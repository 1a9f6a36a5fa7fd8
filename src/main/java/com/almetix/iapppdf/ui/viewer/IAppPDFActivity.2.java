package com.almetix.iapppdf.ui.viewer;

import android.content.Context;
import android.content.Intent;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;
import com.almetix.iapppdf.common.settings.AppSettings;
import com.almetix.iapppdf.common.settings.types.PageAlign;
import com.almetix.iapppdf.common.settings.types.ToastPosition;
import com.almetix.iapppdf.company.common.AlmetixConstant;
import com.almetix.iapppdf.company.imagecontrol.PDFEditManager;
import com.almetix.iapppdf.core.DecodeServiceBase;
import com.almetix.iapppdf.core.Page;
import com.almetix.iapppdf.droids.mupdf.codec.MuPdfDocument;
import com.almetix.iapppdf.emdev.ui.AbstractActionActivity;
import com.almetix.iapppdf.ui.viewer.viewers.GLView;
import com.almetix.iapppdf.ui.viewer.views.MyRectView;
import com.almetix.pdfservice.Annotation;
import java.util.ArrayList;

public
class IAppPDFActivity extends
		AbstractActionActivity<IAppPDFActivity, ViewerActivityController> implements
		AlmetixConstant {

	public static String fileName;
	public static String userName = "admin";
	public static float actWidth = 0.0F;
	public static float actHeight = 0.0F;
	public long currAnnotation;
	public int insertPageNo;
	private Toast zoomToast;
	private PDFHandWriteView handWriteView;
	public PDFEditManager pdfEditManager;
	public MyRectView rectView;
	private String textInfo;
	public IView view;
	private boolean readOnly = false;
	MyRectView rectView2 = null;

	private RelativeLayout deleteLayout;
	private Button confirmButton;

	ActivityHandler handler = new ActivityHandler(IAppPDFActivity.this);

	private Toast toast;

	public boolean isEbenT9 = false;

	public void zoomChanged(float zoom) {
		AppSettings settings = AppSettings.current();
		// An Invisible toast position disables zoom feedback entirely; the single toast is reused
		// so rapid zooms update text instead of stacking toasts.
		if (settings.getZoomToastPosition() == ToastPosition.Invisible) {
			return;
		}
		if (!isEbenT9) {
			String text = String.format("%.2f", zoom) + "x";
			if (zoomToast != null) {
				zoomToast.setText(text);
			} else {
				zoomToast = Toast.makeText(IAppPDFActivity.this, text, Toast.LENGTH_SHORT);
			}
			zoomToast.setGravity(settings.getZoomToastPosition().position, 0, 0);
			zoomToast.show();
		}
	}

	protected void refreshDocument() {
		pdfEditManager = new PDFEditManager(getIntent(), IAppPDFActivity.this,
				getController());
		pdfEditManager.refreshDocument();
	}

	protected void refreshPage(int pagenum) {
		pdfEditManager = new PDFEditManager(getIntent(), IAppPDFActivity.this,
				getController());
		pdfEditManager.refreshPage(pagenum);
	}

	public int getPageCount() {
		return this.getController().getDocumentModel().getPageCount();
	}

	public int getCurrentPageNo() {
		return this.getController().getDocumentModel().getCurrentDocPageIndex();
	}

	/**
	 * 保存文档，保存成功后发送保存广播
	 */
	public boolean saveDocument() {
		// Read-only mode refuses to save and sends no broadcast.
		if (readOnly) {
			Toast.makeText(context, "当前版本为只读版本...", Toast.LENGTH_SHORT).show();
			return false;
		}
		
		pdfEditManager = new PDFEditManager(getIntent(), IAppPDFActivity.this,
				getController());

		int result = pdfEditManager.saveDocument();
		Log.d("tbz", "saveDocument result = " + result);
		// Only a result of 0 counts as success; the broadcast carries the static user and file
		// names and includes stopped packages so receivers that are not running still get it.
		if(result == 0){
			Intent intent = new Intent("com.almetix.iapppdf.broadcast.savepdf");
			intent.putExtra("success", "TRUE");
			intent.putExtra("userName", userName);
			intent.putExtra("fileName", fileName);
			intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
			IAppPDFActivity.this.sendBroadcast(intent);
			return true;
		}else{
			return false;
		}
	}

	public void openTextAnnotation() {
		setAnnotOpeFalse();
		isAnnotation = true;
		if(!isEbenT9){
			Toast.makeText(IAppPDFActivity.this, "请点击需要插入注释的位置！", Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * The three insert modes are static flags cleared together so at most one is active after any
	 * open call.
	 */
	public void setAnnotOpeFalse(){
		this.isSound = false;
		this.isAnnotation = false;
		this.isFinger = false;
	}

	/**
	 * 打开语音批注
	 */
	public void openSoundAnnotation() {
		setAnnotOpeFalse();
		isSound = true;
		if(!isEbenT9){
			Toast.makeText(IAppPDFActivity.this, "请点击需要插入语音批注的位置！", Toast.LENGTH_SHORT).show();
		}
	}
	
	public void openFingerAnnotation(){
		setAnnotOpeFalse();
		isFinger = true;
		if(!isEbenT9){
			Toast.makeText(IAppPDFActivity.this, "请点击需要插入指纹批注的位置！", Toast.LENGTH_SHORT).show();
		}
	}

	public float[] getScreenRectByDocumentRect(int pageNo, float[] rect) {
		Log.d("tbz","getScreenRectByDocumentRect rect : " + rect[0] + "," + rect[1] + "," + rect[2] + "," + rect[3]);
		float[] result = new float[4];

		if (pdfEditManager == null) {
			pdfEditManager = new PDFEditManager(getIntent(),
					IAppPDFActivity.this, getController());
		}
		RectF rc = pdfEditManager.getPageBounds(pageNo);
		// Writes the static actWidth/actHeight as a side effect; the hit-test and move code later
		// reads them, so this must run before those.
		actWidth = rc.width();
		actHeight = rc.height();

		// Assumes the view is a GLView; any other IView implementation throws ClassCastException
		// here.
		float zoom = ((GLView) this.view).getBase().getZoomModel().getZoom();
		Page page = this.getController().getDocumentModel()
				.getPageByDocIndex(pageNo);
		// A page the model cannot find yields all -1, which callers must treat as "not on screen".
		if (page == null) {
			result[0] = -1;
			result[1] = -1;
			result[2] = -1;
			result[3] = -1;
			return result;
		}
		
		RectF pageRect = page.getBounds(zoom);
		
		float pagetop = pageRect.top;
		float pagebottom = pageRect.bottom;
		float pageleft = pageRect.left;
		float pageright = pageRect.right;
		
		if (!this.getController().getBookSettings().pageAlign
				.equals(PageAlign.HEIGHT)) {
			// Document to screen scale is page height on screen over page height in document
			// units, e.g. a 792-unit page shown 1584 px tall gives 2 px per unit, so rect x 100
			// maps to 200 px before subtracting the scroll offset.
			result[0] = rect[0] * (pagebottom - pagetop) / actHeight
					- ((GLView) this.view).getScrollX();
		} else {
			// In height-aligned mode an unscrolled view is offset by the side margin, clamped so a
			// negative margin adds nothing; once scrolled, the page's own left edge is used
			// instead.
			if (((GLView) this.view).getScrollX() == 0) {
				result[0] = rect[0] * (pagebottom - pagetop) / actHeight
						+ Math.max(getSideMargin(), 0)
						- ((GLView) this.view).getScrollX();
			} else {
				result[0] = rect[0] * (pagebottom - pagetop) / actHeight
						- (this.view.getView().getScrollX() - pageleft);
			}
		}
		result[1] = rect[1] * (pagebottom - pagetop) / actHeight
				- ((GLView) this.view).getScrollY() + pagetop;
		result[2] = (rect[2] - rect[0]) * (pagebottom - pagetop) / actHeight
				+ result[0];
		result[3] = (rect[3] - rect[1]) * (pagebottom - pagetop) / actHeight
				+ result[1]; // 上述四个值为批注的矩形外接区域在屏幕显示区域的位置，单位为像素，（左上角为坐标原点）
		Log.d("rect", "result : " + result[0] + "," + result[1] + "," + result[2] + "," + result[3]);
		return result;
	}

	private void hideMenuLayout() {
		if (deleteLayout.getVisibility() == View.VISIBLE) {
			deleteLayout.setVisibility(View.INVISIBLE);
		}
	}

	
	/**
	 * 1.判断数据串是否在矩形区域内，如果不在则保留，反之删除
	 * x1,y1是左上角点，x2,y2是右下角点
	 * 
	 * */
	public String cutVertorInfo(String vectorInfo, float x1 , float y1, float x2, float y2){
		// Strokes are separated by "Q \n"; a stroke is kept (re-appended with its separator) only
		// when its last line is reached without a "m" move-to point falling inside the box, so one
		// hit drops the whole stroke. An input with no separator is treated as one stroke and
		// gains a trailing "Q \n".
		String[] v1 = vectorInfo.split("Q \n");
		String result = "";
		for(int i=0;i<v1.length;i++){
			String str = v1[i];
			String[] v2 = str.split("\n");
			for(int j=0;j < v2.length;j++){
				String str2 = v2[j];
				if(TextUtils.isEmpty(str2)){
					if(j == v2.length-1){
						result = result + v1[i] + "Q \n";
					}
					continue;
				}
				if(str2.indexOf(" m") > 0){
					// Assumes a move-to line starts with "x y"; a non-numeric leading token throws
					// NumberFormatException and aborts the whole cut.
					double xx = Double.parseDouble(str2.split(" ")[0]);
					double yy = Double.parseDouble(str2.split(" ")[1]);
					Log.d("iAppPDF.so","xx = " + xx + ", yy = " + yy);
					// The four tests accept the box corners in either order on each axis, so
					// (x1,y1)-(x2,y2) need not be top-left to bottom-right; points exactly on an
					// edge count as inside.
					if((x1 >= xx && xx >= x2 && y1 >= yy && yy >= y2)
							|| (x1 <= xx && xx <= x2 && y1 <= yy && yy <= y2)
							|| (x1 >= xx && xx >= x2 && y1 <= yy && yy <= y2)
							|| (x1 <= xx && xx <= x2 && y1 >= yy && yy >= y2)){
						break;
					}else{
						if(j == v2.length-1){
							result = result + v1[i] + "Q \n";
						}
					}
				}else{
					if(j == v2.length-1){
						result = result + v1[i] + "Q \n";
					}
				}
			}
		}
		
		return result;
	}
	
	public static boolean isSound = false, isFinger = false;
	public static boolean isAnnotation = false;
	private ViewGroup container;
	private LayoutInflater layoutInflater;
	private Context context;
	
	public void doDeletePostilByErase(final float x1, final float y1,
			final float x2, final float y2) {
		// Erasing runs on a worker thread after the progress dialog is shown, so the UI thread is
		// not blocked by the vector rewrite.
		ClearVectorThread clearVectorThread = new ClearVectorThread(x1,y1,x2,y2);
		showVectorDialog();
		Thread clearVector  = new Thread(clearVectorThread);
		clearVector.start();
	}

	/**
	 * 返回格式为 类型;页码;x;y;宽;高;矢量数据，页码从1开始
	 */
	public ArrayList<String> getVectorData(String vtype){
		int pageCount = ((MuPdfDocument) ((DecodeServiceBase) getController()
				.getDecodeService()).document).getPageCount();
		ArrayList<String> result = new ArrayList<String>();
		if (pdfEditManager == null) {
			pdfEditManager = new PDFEditManager(getIntent(),
					IAppPDFActivity.this, getController());
		}
		for (int i = 0; i < pageCount; i++) {
			long pagehandle = pdfEditManager.getPageHandle(i);

			long[] alist;
			// An empty type fetches every "Sign" annotation; any other type asks the native layer
			// for that type, but only Sign or Stamp subtypes with non-empty vector data are
			// reported.
			if(vtype.equals("")){
				alist = MuPdfDocument
					.getAllAnnotationsBySubType(pagehandle, "Sign");
			}else{
				alist = MuPdfDocument
				.getAnnotations(pagehandle, vtype);
			}
			Log.v("IAppPDFActivity", "getVectorData::length = " + alist.length);
			for (int j = 0; j < alist.length; j++) {
				String annotSubType = MuPdfDocument.getAnnotSubType(alist[j]);
				Log.v("IAppPDFActivity", "getVectorData::annotSubType = " + annotSubType);
				if (annotSubType.equals("Sign") || annotSubType.equals("Stamp")) { 
					String annotData = MuPdfDocument.getAnnotVerctorData(alist[j]);
					Log.v("IAppPDFActivity", "getVectorData::vector_data = " + annotData);
					if (!TextUtils.isEmpty(annotData)) {
						Log.d("Kevin","getAnnotType : "+MuPdfDocument.getAnnotType(alist[j]));
						// Page numbers in the output are 1-based while the loop index is 0-based.
						String pageNo = String.valueOf(i+1);
						float[] rect = MuPdfDocument.getAnnotRectToUser(pagehandle, alist[j]);
						// Width and height are rect[2]-rect[0] and rect[3]-rect[1], e.g. rect
						// 10,20,110,70 gives "x;10;20;100;50;...".
						result.add(vtype + ";"+ pageNo + ";"
								+ String.valueOf(rect[0]) + ";"
								+ String.valueOf(rect[1]) + ";"
								+ String.valueOf(rect[2] - rect[0]) + ";"
								+ String.valueOf(rect[3] - rect[1]) + ";"
								+ annotData);
					}
				}
			}
		}
		
		return result;
	}

	public long getAnnotHandleByRect(float top, float bottom, float left, float right) {
		if (pdfEditManager == null) {
			pdfEditManager = new PDFEditManager(getIntent(),
					IAppPDFActivity.this, getController());
		}
		float[] position = null;
		if (!this.getController().getBookSettings().pageAlign
				.equals(PageAlign.HEIGHT)) {
			position = getInsertXY(left, top, true, 0);
		} else {
			position = getInsertXYForSinglePage(left, top, true, 0);
		}
		// -1 in the first coordinate means the touch missed every page; this returns -1 instead of
		// a handle.
		if (position[0] == -1) {
			return -1;
		}
		if (pdfEditManager != null) {
			// Both width and height are scaled by actWidth over view width, so the view is assumed
			// to show the page at full width; acth uses the width ratio on purpose of that
			// assumption. Result is in document units at zoom 1.
			float actw = (((right - left) * actWidth / this.view.getView().getWidth())) / getController().getZoomModel().getZoom();
			float acth = (((bottom - top) * actWidth / this.view.getView().getWidth())) / getController().getZoomModel().getZoom();
			currAnnotation = pdfEditManager.getAnnotHandleByRect(insertPageNo, position[1],
							position[1] + acth, position[0], position[0] + actw);
		}
		return currAnnotation;
	}

	public long[] getAnnotHandleListByRect(float top, float bottom, float left, float right) {
		if (pdfEditManager == null) {
			pdfEditManager = new PDFEditManager(getIntent(),
					IAppPDFActivity.this, getController());
		}
		float[] position = null;
		if (!this.getController().getBookSettings().pageAlign.equals(PageAlign.HEIGHT)) {
			position = getInsertXY(left, top, true, 0);
		} else {
			position = getInsertXYForSinglePage(left, top, true, 0);
		}
		// Returns null, not an empty array, when the touch is off-page or no manager exists.
		if (position[0] == -1) {
			return null;
		}
		long[] annotHandleList = null;
		if (pdfEditManager != null) {
			float actw = (((right - left) * actWidth / this.view.getView().getWidth())) / getController().getZoomModel().getZoom();
			float acth = (((bottom - top) * actWidth / this.view.getView().getWidth())) / getController().getZoomModel().getZoom();
			annotHandleList = pdfEditManager.getAnnotHandleListByRect(insertPageNo, position[1],
							position[1] + acth, position[0], position[0] + actw);
		}
		return annotHandleList;
	}
	
	private void showEditableAnnotRect(final PDFEditManager pdfEditManager, final int pageNo, final float[] pageRect) {
		final float[] startPos = pageRect;
		float annotWidth = startPos[2] - startPos[0];
		float annotHeight = startPos[3] - startPos[1];
		float[] result = getScreenRectByDocumentRect(pageNo, startPos);
		float x;
		if (!this.getController().getBookSettings().pageAlign
				.equals(PageAlign.HEIGHT)) {
			// Frame is padded 5 px on each side and clamped at 0 so it stays visible for
			// annotations touching the screen edge.
			if ((result[0] - 5) >= 0) {
				x = result[0] - 5;
			}else{
				x = 0;
			}
		} else {
			if ((result[0] - 5 - getSideMargin()) >= 0) {
				x = result[0] - 5 - getSideMargin();
			}else{
				x = 0;
			}
		}
		float y;
		if ((result[1] - 5) >= 0) {
			y = result[1] - 5;
		}else{
			y = 0;
		}
		float right = result[2] + 5;
		float bottom = result[3] + 5;
		this.rectView2 = new MyRectView(IAppPDFActivity.this, x, y, right, bottom, false,((GLView)this.view).getWidth(),((GLView)this.view).getHeight());
		container.addView(rectView2);

		container.addView(deleteLayout);
		deleteLayout.setVisibility(View.VISIBLE);

		// 菜单放在批注框上方，超出屏幕时调整位置
		float menuX = right-64;
		if(menuX<0){
			menuX = 2;
		}else{
			if(right>view.getWidth()){
				menuX = view.getWidth()-64;
			}
		}
		float menuY = y-144;
		if(menuY<0){
			menuY = bottom-96+10;
		}
		setMenuPosition(false,menuX,menuY);
		rectView2.setClickable(true);
		confirmButton.bringToFront();

		View.OnTouchListener listener2 = new View.OnTouchListener() {

			private int lastX;
			private int lastY = 0;
			private int downX;
			private int downY;
			int top=0,bottom=0,left=0,right=0;

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int action = event.getAction();
				switch (action) {
					case MotionEvent.ACTION_DOWN:
						lastX = (int) event.getRawX();
						lastY = (int) event.getRawY();
						downX = lastX;
						downY = lastY;
						break;
					case MotionEvent.ACTION_MOVE:

						int dx = (int) event.getRawX() - lastX;
						int dy = (int) event.getRawY() - lastY;
						top=v.getTop() + dy;
						bottom=v.getBottom() + dy;
						left=v.getLeft()+dx;
						right=v.getRight() + dx;
						v.layout(left, top,
								right,
								bottom);

						lastX = (int) event.getRawX();
						lastY = (int) event.getRawY();

						break;
					case MotionEvent.ACTION_UP:
						container.removeView(rectView2);
						container.removeView(deleteLayout);
						hideMenuLayout();
						// Converts the final raw touch back to document space by adding the drag
						// delta to the frame's starting x,y; moving onto another page is rejected
						// below.
						float[] position = getInsertXY(lastX+x-downX, lastY+y-downY, true, pageNo);
						
						float newX=-1, newY=-1;
						if (insertPageNo == pageNo) {
							newX = position[0];
							// Clamps so the annotation stays fully inside the page, using the
							// bounds captured by the last getScreenRectByDocumentRect call.
							if (newX <= 0) {
								newX = 0;
							}else if((newX+annotWidth)>IAppPDFActivity.actWidth){
								newX = IAppPDFActivity.actWidth - annotWidth;
							}
							newY = position[1];
							if (newY <= 0) {
								newY = 0;
							}else if((newY+annotHeight)>IAppPDFActivity.actHeight){
								newY = IAppPDFActivity.actHeight - annotHeight;
							}
							pdfEditManager.updateAnnotRect(currAnnotation, pageNo, newX, newY);
						} else {
							Toast.makeText(IAppPDFActivity.this,
									"批注只能在它所在页内移动！", Toast.LENGTH_SHORT).show();
						}
						break;
				}

				// Returning false lets the frame's click handling still see the events.
				return false;
			}
		};
		rectView2.setOnTouchListener(listener2);
	}

	private void setMenuPosition(boolean isLandscape, float x, float y) {
		if(!isLandscape){
			deleteLayout.setVisibility(View.VISIBLE);
			deleteLayout.setX(x);
			deleteLayout.setY(y);
		}
	}

	public void showAnnotRect(Annotation annotation) {
		// Only one highlight frame is kept; the previous one is removed first. Text and Sound
		// annotations get the same 5 px padding as the editable frame.
		removeAnnotRect();
		float[] result = null;
		float[] rect = MuPdfDocument.getAnnotRect(annotation.getAnnotHandle());
		float x = 0, y = 0, right = 0, bottom = 0;

		result = getScreenRectByDocumentRect(Integer.valueOf(
				annotation.getPageNo()).intValue() - 1, rect);
		x = result[0];
		y = result[1];
		right = result[2];
		bottom = result[3];

		String subType = MuPdfDocument.getAnnotSubType(annotation
				.getAnnotHandle());
		if (subType.equals("Text") || subType.equals("Sound")) {

			if (!this.getController().getBookSettings().pageAlign
					.equals(PageAlign.HEIGHT)) {
				if ((result[0] - 5) >= 0) {
					x = result[0] - 5;
				}else{
					x = 0;
				}
			} else {
				if ((result[0] - 5 - getSideMargin()) >= 0) {
					x = result[0] - 5 - getSideMargin();
				}else{
					x = 0;
				}
			}
			if ((result[1] - 5) >= 0) {
				y = result[1] - 5;
			}else{
				y = 0;
			}
			right = result[2] + 5;
			bottom = result[3] + 5;
		}

		this.rectView = new MyRectView(IAppPDFActivity.this, x, y, right, bottom, false,((GLView)this.view).getWidth(),((GLView)this.view).getHeight());
		container.addView(rectView);
	}

	public void removeAnnotRect() {
		if (this.rectView != null) {
			container.removeView(rectView);
			this.rectView = null;
		}
	}
}
