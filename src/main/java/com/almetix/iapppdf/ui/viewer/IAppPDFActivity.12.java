package com.almetix.iapppdf.ui.viewer;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;
import com.almetix.iapppdf.common.bitmaps.ByteBufferBitmap;
import com.almetix.iapppdf.common.settings.types.PageAlign;
import com.almetix.iapppdf.company.common.CommonMethodAndStringUtil;
import com.almetix.iapppdf.company.common.AlmetixConstant;
import com.almetix.iapppdf.company.imagecontrol.PDFEditManager;
import com.almetix.iapppdf.emdev.ui.AbstractActionActivity;
import com.almetix.iapppdf.ui.viewer.views.HorizontalScrollViewAdapter;
import com.almetix.iapppdf.ui.viewer.views.MyHorizontalScrollView;
import com.almetix.iapppdf.ui.viewer.views.MyRectView;
import com.almetix.pdfservice.Annotation;
import com.almetix.pdfservice.PageViewMode;
import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Map;

public class IAppPDFActivity extends AbstractActionActivity<IAppPDFActivity, ViewerActivityController> implements AlmetixConstant{

	private static final String TAG = "IAppPDFActivity";

	protected String keySN;

	public interface LongTouchAnnotListener {
		public void onTouchBack(float x, float y);
	}

	public interface TouchReadOnlyListener {
		public void onTouchBack();
	}

	public interface OnPageChangeListener{
		public void onPageChange(String pageIndexs);
	}

	public interface OnScrollChangeListener{
		public void onScrollToDocBottom();
		public void onScrollToDocTop();
	}
	
	public interface OnSignatureListener {
		public void onDelete(boolean isSuccess, int pageNo);
		public void onClickDelBtn(String annotId, long handle);
	}
	
	public interface OnViewTouchAddAnnotListener{
		public void onTouch(float x, float y);
	}

	public interface SelectStateListener {
		public void onSelectState(boolean mBooleanData);
	}
	
	public interface OnEraseStateListener {
		public void onEraseState();
	}

	public interface OnViewTouchShowAnnotListener{
		public void onTouchSoundAnnot(Annotation mAnnotation);
		public void onTouchTextAnnot(Annotation mAnnotation);
	}
	
	public interface OnTouchKGSignatureListener{
		public void onTouchKGSignature(int pageNo, long handle);
	}
	public interface OnVerifyKGSignatureCompleteListener{
		public void onResult(boolean isSuccess, Map<String, String> fieldValues);
	}
	public interface OnInsertKGSignatureCompleteListener{
		public void onResult(boolean isSuccess, int pageNo);
	}
	
	public interface OnLocalSignatureListener{
		public void onLocalSingatureFinish(String imgPath, float x, float y, float width, float height, int rotation);
	}
	
	public interface OnSynchronizationOptionListener {
		public void onScroll(int scrollX, int scrollY);
		public void onFling(float velocityX, float velocityY, Rect scrollBounds);
		public void onScrollFinished(int scrollX, int scrollY, boolean clampedY);

		public void onInsertHandwriteAnnot(int pageno, String annot_id, float rl, float rt, float rb, float rr, String strVectorData, String author, String date, String remarks);
		public void onUpdateHandwriteAnnot(String annot_id, int pageno, float newLeft, float newTop);

		public void onInsertTextAnnot(int pageno, String annot_id, float newLeft, float newTop, String remarks, String author, String contents);
		public void onUpdataTextAnnotRect(String annot_id, int pageno, float newLeft, float newTop);
		public void onDeleteAnnot(String annot_id);
		public void onUpdateTextAnnotContent(String annot_id, String content);
		
		public void onInsertVectorAnnot(int pageno, String annot_id, float rl, float rt, float rb, float rr, String strVectorData, String author, String date, boolean isbatch);
	}
	
	public interface OnPageLongPressListener {
		public boolean onPageLongPress(float x, float y);
	}

	public interface OnMuPdfExceptionListener {
		public void onMuPdfPasswordException();
		public void onMuPdfFileFormatException();
		public void onMuPdfFileDamageException();
	}
	
	public enum LongTouchAnnotState{
		NONE, DELETE, SELECTTEXT;
	}
	
	public static PageViewMode pageViewMode = PageViewMode.VSCROLL;
	public static String userName = "admin";
	public static float densityCoefficient;

	public int insertPageNo;
	public boolean isLocked = false;
	public static int insertVertorFlag = 0;
	public static int delVertorFlag = 0;
	public SparseArray<ByteBufferBitmap> thumnails;
	public MyHorizontalScrollView thumnailView;
	public static int offset = 0;
	public static int rotate = 0;
	public static int progressBarStatus = 0;
	public static int goToPageDirection = 0;

	ActivityHandler handler = new ActivityHandler(this);

	public String field = signatureField2;
	
	public DelDifUserListener delDifUserListener;
	
	public boolean isSupportEbenT7Mode = false;
	
	public PDFEditManager pdfEditManager;
	private String sourcePath;
	public String savePath;

	private boolean readOnly = false;
	
	private PopupWindow popupWindow;
	private Context context;
	
	private ImageView drawingView;

	/**
	 * Any popup already showing is dismissed first, so only one menu is visible and the
	 * popupWindow field always tracks the one on screen.
	 */
	private void showSealModeMenu(View targetView, final RectF rectF) {
		if (popupWindow != null) {
			popupWindow.dismiss();
		}
		
		int padding = (int) (densityCoefficient*8);
		GradientDrawable gd = new GradientDrawable();
		gd.setCornerRadius(2);
		gd.setStroke(2, Color.BLUE);
		gd.setColor(Color.WHITE);
		
		TextView tv1 = new TextView(context);
		tv1.setText("取消");
		tv1.setTextColor(Color.BLACK);
		tv1.setTextSize(18);
		tv1.setPadding(padding, padding, padding, padding);
		tv1.setBackground(gd);
		tv1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (popupWindow != null) {
					popupWindow.dismiss();
				}
			}
		});
		
		TextView tv2 = new TextView(context);
		tv2.setText("单侧多页");
		tv2.setTextColor(Color.BLACK);
		tv2.setTextSize(18);
		tv2.setPadding(padding, padding, padding, padding);
		tv2.setBackground(gd);
		tv2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (popupWindow != null) {
					popupWindow.dismiss();
				}
				// true selects the single-side mode, which saves through
				// doSavePerforationSideSeal; false in the other item selects
				// doSavePerforationDivSeal.
				savePerforationSeal(rectF, true);
			}
		});
		
		TextView tv3 = new TextView(context);
		tv3.setText("双侧对开");
		tv3.setTextColor(Color.BLACK);
		tv3.setTextSize(18);
		tv3.setPadding(padding, padding, padding, padding);
		tv3.setBackground(gd);
		tv3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (popupWindow != null) {
					popupWindow.dismiss();
				}
				savePerforationSeal(rectF, false);
			}
		});

		// 创建一个LinearLayout容器
		LinearLayout ll = new LinearLayout(context);
		ll.setOrientation(LinearLayout.VERTICAL);
		ll.setBackgroundColor(Color.TRANSPARENT);
		ll.addView(tv1);
		ll.addView(tv2);
		ll.addView(tv3);

		popupWindow = new PopupWindow(ll, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// A non-null background drawable lets the popup close when touched outside it.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.showAsDropDown(targetView);

	}
	
	private void savePerforationSeal(final RectF aim, boolean sideMode) {
		// Created lazily because the edit manager needs the controller, which exists only after
		// the activity is set up; the message handlers follow the same pattern.
		if (pdfEditManager == null) {
			pdfEditManager = new PDFEditManager(getIntent(), this,
					this.getController());
		}
		// Page info is refreshed first so getInsertXY maps screen coordinates against the current
		// page and zoom.
		updatePageInfo();
		
		// The 4-unit shift moves the anchor up and left of the selected rectangle before mapping
		// to page coordinates; only the y value of the result is passed on.
		float[] point = getInsertXY(aim.left - 4, aim.top - 4, true, 0);
		
		// The drawing cache must be enabled before getDrawingCache, otherwise it can return null
		// and nothing is saved; a null bitmap skips the save silently.
		drawingView.setDrawingCacheEnabled(true);
		Bitmap bitmap = drawingView.getDrawingCache();
		if (bitmap != null) {
			if (sideMode) {
				doSavePerforationSideSeal(bitmap, point[1]);
			} else {
				doSavePerforationDivSeal(bitmap, point[1]);
			}
		}
	}


	public class SignPosition {
		public int pageno;
		public float[] rect;
		public int height;
	}
	
	public class ClearVectorThread implements Runnable {

		private float startX;
		private float startY;
		private float endX;
		private float endY;

		public ClearVectorThread(float startX, float startY, float endX, float endY) {
			this.startX = startX;
			this.startY = startY;
			this.endX = endX;
			this.endY = endY;
		}

		@Override
		public void run() {
			// Locks only this Runnable instance, so two separate erase tasks are not serialised
			// against each other.
			synchronized (this) {
				long[] del_list = getAnnotHandleListByRect(startX, startY,
						endX, endY);
				Log.d("Dana",
						"del_list currAnnotation : ");

				// The handwriting view is locked for the whole erase and unlocked by the 2001 or
				// 2004 message sent at the end, so every exit path must still send one of them.
				if (handWriteView != null) {
					handWriteView.lockView(); // 控制手写批注历史画面锁住
				}
				int loop = 0;
				// Entries equal to -1 are skipped as empty slots.
				for (int i = 0; i < del_list.length; i++) {
					if (del_list[i] != -1) {
						delVertorFlag = 1;
						String vector_author = pdfEditManager
								.getAnnotAuthor(del_list[i]);
						// Only annotations whose author matches userName are changed; others are
						// counted neither as erased nor as errors.
						if (vector_author.equals(userName)) {
							String vector_data = pdfEditManager
									.getAnnotVerctorData(del_list[i]);
							if (!TextUtils.isEmpty(vector_data)) {
								float[] annot_rect = pdfEditManager
										.getAnnotRect(del_list[i]);
								// annot_rect[0] = x1
								// annot_rect[1] = y1
								// annot_rect[2] = x2
								// annot_rect[3] = y2
								Log.d("Dana",
										"del_list currAnnotation : "
												+ del_list[i]);
								if (TextUtils.isEmpty(vector_data)) {
									continue;
								}
								Log.d("Dana",
										"del_list vector_data : "
												+ vector_data.length());
								float[] point1, point2;
								// Pages aligned by HEIGHT map through the single-page conversion;
								// every other alignment uses the general one.
								if (!getController().getBookSettings().pageAlign
										.equals(PageAlign.HEIGHT)) {
									point1 = getInsertXY(endX, startY, true, 0);
									// The two corners come from (endX, startY) and (endY, startX),
									// and the three branches below combine them differently
									// depending on the page rotation.
									point2 = getInsertXY(endY, startX, true, 0);
								} else {
									point1 = getInsertXYForSinglePage(endX,
											startY, true, 0);
									point2 = getInsertXYForSinglePage(endY,
											startX, true, 0);
								}

								Log.d("iAppPDF.so", "point1 = " + point1[0]
										+ ", " + point1[1] + ", point2 = "
										+ point2[0] + ", " + point2[1]);
								String cutVectorData = null;
								// The cut box is expressed relative to the annotation rectangle;
								// for 270 degrees it is measured from the far edges (x2, y2), and
								// for 0 degrees y is flipped against y2.
								if (rotate == 90) {
									cutVectorData = cutVertorInfo(vector_data,
											point2[1] - annot_rect[1], point1[0]
													- annot_rect[0], point1[1]
													- annot_rect[1], point2[0]
													- annot_rect[0]);
								} else if (rotate == 270) {
									cutVectorData = cutVertorInfo(vector_data,
											annot_rect[3] - point2[1],
											annot_rect[2] - point1[0],
											annot_rect[3] - point1[1],
											annot_rect[2] - point2[0]);
								} else {
									cutVectorData = cutVertorInfo(vector_data,
											point1[0] - annot_rect[0],
											annot_rect[3] - point1[1],
											point2[0] - annot_rect[0],
											annot_rect[3] - point2[1]);
								}

								// A non-empty remainder replaces the vector data; an empty one
								// means the whole stroke was erased, so the annotation is deleted.
								if (!TextUtils.isEmpty(cutVectorData)) {
									// While a progress operation is running the update is skipped
									// and the annotation is not counted in loop.
									if (progressBarStatus != 0) {
										continue;
									}
									pdfEditManager.updateVector("",
											cutVectorData, insertPageNo,
											del_list[i]);

								} else {
									pdfEditManager
											.deleteOneSignature(del_list[i]);
								}
							} else {
								pdfEditManager.deleteOneSignature(del_list[i]);
							}
							loop++;
						}
					}
				}
				// At least one change triggers a page refresh (2001). If nothing was changed but
				// annotations were hit, they belonged to other users, so 2004 reports that
				// instead. An empty hit list sends nothing and leaves the view locked.
				if (loop != 0) {
					Message msg = new Message();
					Bundle data = new Bundle();
					data.putInt("pageNo", insertPageNo);
					msg.setData(data);
					msg.obj = handWriteView;
					msg.what = 2001;
					handler.sendMessage(msg);
				} else {
					if (del_list.length != 0) {
						Message msg = new Message();
						msg.what = 2004;
						msg.obj = handWriteView;
						handler.sendMessage(msg);
					}
				}
			}
		}
	}
	
	/**
	 * Fixed signature length of 4096.
	 */
	public static int getPDFSignatureLengthMix(){
		return 4096;
	}

	public interface DelDifUserListener {
		public void onDel();
	}

	/**
	 * 处理签批业务线程消息
	 * 
	 **/
	static class ActivityHandler extends Handler {

		/**
		 * A weak reference keeps queued messages from holding the activity alive. The reference is
		 * not checked for null, so a message delivered after the activity is collected would fail.
		 */
		WeakReference<IAppPDFActivity> activityRef;

		ActivityHandler(IAppPDFActivity tmpActivity) {
			activityRef = new WeakReference<IAppPDFActivity>(tmpActivity);
		}

		public void handleMessage(Message msg) {
			IAppPDFActivity activity = activityRef.get();
			switch (msg.what) {
			// Reopens the PDF at the path in msg.obj and replaces the activity intent so later
			// PDFEditManager instances read the new file.
			case 43:
				Uri uri;
				String pdfPath = (String) msg.obj;
				File tempFile = new File(pdfPath);
				uri = Uri.fromFile(tempFile);
				activity.getController().afterCreate(activity, uri);
				activity.getController().startDecoding("");
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				activity.setIntent(intent);
				break;
			case 44:
				activity.refreshDocument();
				break;
			case 45:
				activity.removeVectorDialog();
				activity.saveDocument();
				activity.sendBroadcast(new Intent(
						"com.almetix.iapppdf.broadcast.savesignfinish"));
				break;
			case 46:
				activity.dismissSignProgressDialog();
				break;
			case 47:
				activity.showToastText(Toast.LENGTH_SHORT, "当前版本为只读版本...");
				break;
			case 48:
				int key_height = msg.arg1;
				activity.thumbnailAdapter = new HorizontalScrollViewAdapter(
						activity.context, activity.thumnails);
				activity.thumbnailAdapter.setTextSize(key_height);
				activity.thumnailView.hideProgressView();
				activity.thumnailView.initData(activity.thumbnailAdapter);
				break;
			case 2001: // 擦除完成后刷新所在页
				if (msg.obj != null) {
					PDFHandWriteView view = (PDFHandWriteView) msg.obj;
					view.unLockView();
				}

				int pageNo = msg.getData().getInt("pageNo");
				PDFEditManager applyPdf = new PDFEditManager(
						activity.getIntent(), activity,
						activity.getController());
				applyPdf.refreshPage(pageNo);
				delVertorFlag = 0;
				activity.removeVectorDialog();
				break;
			case 2101: {//橡皮擦 PDF文档动态的将目标页实时刷新
				PDFHandWriteView view = (PDFHandWriteView) msg.obj;
				view.unLockView();
				view.doClearHandwriteInfo();
				
				activity.isLocked = false;
				// The screen stays locked when isSupportEbenT7Mode is set.
				if (!activity.isSupportEbenT7Mode) {
					activity.unLockScreen();
				}

				int pageno = msg.getData().getInt("pageNo");
				boolean isRefresh = msg.getData().getBoolean("isRefresh");
				// In single horizontal mode with a pending direction, the page jump replaces the
				// refresh, and goToPageDirection is reset after the jump.
				boolean isJump = false;
				if (pageViewMode == PageViewMode.SINGLEH && goToPageDirection != 0) {
					isJump = true;
				}
				if (isRefresh && !isJump) {
					if (activity.pdfEditManager == null) {
						activity.pdfEditManager = new PDFEditManager(activity.getIntent(), activity, activity.getController());
					}
					activity.pdfEditManager.refreshPage(pageno);
				}
				activity.removeVectorDialog();
				if (isJump) {
					activity.getController().jumpToPage(activity.getCurrentPageNo() + goToPageDirection, 0, 0, false);
					goToPageDirection = 0;
				}
			}
				break;
			case 2004://手写橡皮重置
				if (msg.obj != null) {
					PDFHandWriteView view = (PDFHandWriteView) msg.obj;
					view.unLockView();
				}
				delVertorFlag = 0;
				activity.removeVectorDialog();
				// A registered listener takes the place of the default toast telling the user they
				// cannot edit another user's annotation.
				if (activity.delDifUserListener!=null) {
					activity.delDifUserListener.onDel();
				}else {
					Toast.makeText(activity.context, "你无权编辑其他用户添加的批注信息！", Toast.LENGTH_SHORT).show();
				}
				break;
			case 2102://出错后重置手写标识
				activity.removeVectorDialog();
				// Clearing the flag lets a later handwriting insert proceed after a failure.
				insertVertorFlag = 0;
				activity.showToastText(Toast.LENGTH_SHORT, "插入手写批注失败！");
				break;

			default:
				break;
			}
		}
	}

	static ActivityHandler2 handler2;

	class ActivityHandler2 extends Handler {

		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 40:
				byte[] data = msg.getData().getByteArray("cert");
				if (pdfEditManager == null) {
					pdfEditManager = new PDFEditManager(
							getIntent(), IAppPDFActivity.this,
							IAppPDFActivity.this.getController());
				}
				// Every signing writes to a new file named by the current time, and savePath is
				// kept so message 41 patches that same file.
				savePath = "mnt/sdcard/test"
						+ System.currentTimeMillis() + ".pdf";
				pdfEditManager.insertSignature(sourcePath,
						field, savePath, "123456", data,
						2, keySN);
				pdfEditManager.refreshDocument();
				break;
			case 41:
				// Writes the signature string into savePath at the static offset; this depends on
				// message 40 having set savePath first.
				String sign = msg.getData().getString("sign");
				CommonMethodAndStringUtil.replace(savePath,
						sign, offset);
				break;

			default:
				break;
			}
		}
	}

	protected static void sendDataToServer(String data) {

	}

	public void showCertificateInfo(String[] info) {

	}

	protected void loadFieldTemplates() {
	}

	protected void getCertificate() {

	}

	public void showAnnotInfo(String[] info, String selectedAnnot) {

	}

	public void movePennable(float i, float j, float k, boolean flag) {

	}

	public void windowToFullScreen() {

	}

	MyRectView rectView = null;
	private HorizontalScrollViewAdapter thumbnailAdapter;
	private PDFHandWriteView handWriteView;

}
