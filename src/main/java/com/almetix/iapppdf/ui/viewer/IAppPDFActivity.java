package com.almetix.iapppdf.ui.viewer;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.almetix.commonrequestauthority.AppRegister;
import com.almetix.iapppdf.common.bitmaps.ByteBufferBitmap;
import com.almetix.iapppdf.common.settings.AppSettings;
import com.almetix.iapppdf.common.settings.books.BookSettings;
import com.almetix.iapppdf.common.settings.types.BookRotationType;
import com.almetix.iapppdf.common.settings.types.ToastPosition;
import com.almetix.iapppdf.company.common.CrashHandler;
import com.almetix.iapppdf.company.common.AlmetixConstant;
import com.almetix.iapppdf.company.imagecontrol.KGSealInfo;
import com.almetix.iapppdf.company.imagecontrol.PDFEditManager;
import com.almetix.iapppdf.droids.mupdf.codec.PageText;
import com.almetix.iapppdf.emdev.ui.AbstractActionActivity;
import com.almetix.iapppdf.emdev.ui.gl.GLConfiguration;
import com.almetix.iapppdf.emdev.ui.uimanager.IUIManager;
import com.almetix.iapppdf.emdev.utils.LayoutUtils;
import com.almetix.iapppdf.emdev.utils.LengthUtils;
import com.almetix.iapppdf.ui.viewer.stubs.ViewStub;
import com.almetix.iapppdf.ui.viewer.viewers.GLView;
import com.almetix.iapppdf.ui.viewer.viewers.Mode;
import com.almetix.iapppdf.ui.viewer.viewers.SelectRectView;
import com.almetix.iapppdf.ui.viewer.views.AdjustableSizeEditText;
import com.almetix.iapppdf.ui.viewer.views.AreaView;
import com.almetix.iapppdf.ui.viewer.views.HorizontalScrollViewAdapter;
import com.almetix.iapppdf.ui.viewer.views.LocateSignatureView;
import com.almetix.iapppdf.ui.viewer.views.MyCombox;
import com.almetix.iapppdf.ui.viewer.views.MyHorizontalScrollView;
import com.almetix.iapppdf.ui.viewer.views.MyRectView;
import com.almetix.pdfservice.Annotation;
import com.almetix.pdfservice.PageViewMode;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

public class IAppPDFActivity extends AbstractActionActivity<IAppPDFActivity, ViewerActivityController> implements AlmetixConstant {

	private static final String TAG = "IAppPDFActivity";

	// 用于添加备注时取屏幕宽高
	public static final DisplayMetrics DM = new DisplayMetrics();

	public static byte[] fileData;
	public static String fileName;

	public static SparseArray<ByteBufferBitmap> cacheThumnails;
	/**
	 * 页面旋转的记录
	 */
	public static HashMap<Integer, Integer> pageRatotes;
	/**
	 * PDF状态的旋转记录
	 */
	public static Map<Long, HashMap<Integer, Integer>> docRatotes;
	/**
	 * 页面边界的记录
	 */
	public static HashMap<Integer, RectF> pageBounds;
	/**
	 * PDF状态的边界记录
	 */
	public static Map<Long, HashMap<Integer, RectF>> docBounds;
	/**
	 * PDF状态的Handle的记录
	 */
	public static Map<Long, HashMap<Integer, Long>> docHandles;
	/**
	 * 调用插入批注和签章时使用到的数据，用于保存当前页的宽
	 */
	public static float actWidth = 0;
	/**
	 * 调用插入批注和签章时使用到的数据，用于保存当前页的高
	 */
	public static float actHeight = 0;
	/**
	 * 调用插入批注和签章时使用到的数据，用于保存当前页的角度
	 */
	public static int rotate = 0;
	/**
	 * 调用插入批注和签章时使用到的数据，用于保存当前页的缩放比
	 */
	public static float imagezoom = 0;
	public static int offset;
	public String copyRight = "";
	public boolean isVectorSign = false;
	public String signatureField1 = "Signature1";
	public String signatureField2 = "Signature2";
	public String photo = "photo";
	public static BookRotationType rotation;
	public static PageViewMode pageViewMode = PageViewMode.VSCROLL;
	public String savePath;
	public static String userName = "admin";
	public static boolean isSound = false;           // 是否在书签上添加声音
	public static boolean isFinger = false;          // 是否在书签上添加手写
	public static boolean isAnnotation = false;      // 是否在插入文字批注
	public static boolean insertAnnot = false;       // 是否在手指点击获取坐标点
	public static boolean isFieldEdit = false;
	public static boolean isSignEdit = true;
	public boolean isLocked = false;                 // 签章、删除菜单是否加锁
	public boolean canLockScreen = false;
	public static boolean isSaveVector = true;
	public static int progressBarStatus = 0;         // 打开PDF文件初始化时的状态，初始值为0
	private ViewGroup container;
	public IView view;
	public static String companyName = "";
	public static String licType = "";
	public static String licTime = "";
	public static int delVertorFlag;
	public static int insertVertorFlag;
	public static String signaturePath = IAppPDFActivity.FILEDIR_PATH + "/tempsignatures/";
	public static CrashHandler crashHandler = null;    // 用于全局的异常处理
	public static boolean touchEnable = true;
	public static boolean isCyclePage = true;
	public static boolean isSvnFile = false;           // 当前文件是否存储在SVN上
	public static int goToPageDirection = 0;

	/**
	 * 字体缺失处理的类型：初始化时为null
	 */
	public static String[] fonts = null;

	public static int imageQuality = 100;

	public IAppPDFActivity() {
		// These constructor arguments are passed to AbstractActionActivity and are not used in
		// this class.
		super(false, 4, 64, 256, 1024, 4096);
	}

	public void setField(String para) {
		field = para;
	}

	public void setFont(String[] paraStrings) {
		fonts = paraStrings;
	}

	private ArrayList<KGSealInfo> sealInfos = new ArrayList<KGSealInfo>();
	/**
	 * 添加印章信息
	 */
	public void setSealInfo(KGSealInfo sealInfo) {
		// Seal entries are appended with no duplicate check, and getSealInfos returns this same
		// list, so callers can change it.
		sealInfos.add(sealInfo);
	}

	/**
	 * 印章管理，获取当前签章信息
	 */
	public ArrayList<KGSealInfo> getSealInfos() {
		return sealInfos;
	}

	private boolean needTimeStamp = false; // 控制是否加时间戳签章
	public void setNeedTimeStamp(boolean needTimeStamp){
		this.needTimeStamp = needTimeStamp;
	}

	public boolean getNeedTimeStamp(){
		return this.needTimeStamp;
	}

	private String timeStampText; // 时间戳显示内容
	public void setTimeStampText(String text){
		this.timeStampText = text;
	}
	public String getTimeStampText(){
		return this.timeStampText;
	}
	/**
	 * 在给定的布局中初始化PDF视图
	 * @param viewGroup
	 */
	public void initPDFView(final ViewGroup viewGroup) {
		// Any failure while checking the GL configuration or building the views is only logged, so
		// container may stay null and later calls that add views to it would throw.
		try {
			// 初始化时检测当前手机配置是否满足框架要求
			GLConfiguration.checkConfiguration();
			// The GL view is created and assigned to the view field in the same expression,
			// replacing the ViewStub placeholder set in onCreateImpl.
			LayoutUtils.fillInParent(viewGroup,
					(view = new GLView(getController())).getView());
			viewGroup.addView(view.getView());
			container = viewGroup;

			// The selection overlay is added after the GL view so that it is drawn above it.
			selectRectView = new SelectRectView(context);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			container.addView(selectRectView, params);
		} catch (Throwable t) {
			Log.v(TAG, "initPDFView method found error");
		}

		// 只读版本不需要注册
		if (!readOnly) {
			registerApp();
		}
		// This runs even when the try block failed, and initHandWriteView then uses container when
		// the EbenT7 mode is on.
		initHandWriteView();
	}

	private void registerApp() {
		String s1 = "用户名:" + userName;
		final AppRegister register = new AppRegister(context, copyRight, "1", "", s1,
				"http://" + offLineAuthUrl + "/WebAppServer/server.do") {
			@Override
			protected void onPostExecute(SparseArray<String> sparseArray) {
				super.onPostExecute(sparseArray);

				// Only the first value of the server result is read; it is split on commas into
				// type, company and time, and any missing field becomes an empty string.
				String licStr = sparseArray.valueAt(0); // data from server
				String[] strArr = licStr.split(",");
				licType = strArr.length > 0 ? strArr[0] : "";
				companyName = strArr.length > 1 ? strArr[1] : "";
				licTime = strArr.length > 2 ? strArr[2] : "";
			}
		};

		register.setDialogListener(new AppRegister.ProgressDialogListener() {
			@Override
			public void onExitDialog() {

				register.closeDialog(IAppPDFActivity.this);
			}
		});

	}
	private String packageName;
	private Resources resources;

	// 提供删除按钮及设置按钮属性
	private Button confirmButton;
	private RelativeLayout deleteLayout;

	/**
	 * 用于标记当前删除的批注对象
	 */
	public long currAnnotation;

	private void initDeleteButton() {
		deleteLayout = new RelativeLayout(context);
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT);
		deleteLayout.setLayoutParams(lp);
		deleteLayout.setVisibility(View.GONE);

		confirmButton = new Button(context);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// The top margin is 88 density units, for example 176 pixels at density 2.0;
		// densityCoefficient is set in onCreateImpl before initDeleteButton is called.
		layoutParams.topMargin = (int)(88 * densityCoefficient);
		confirmButton.setLayoutParams(layoutParams);
		confirmButton.setBackgroundColor(Color.BLUE);
		confirmButton.setText("删除");
		confirmButton.setTextColor(Color.WHITE);
		deleteLayout.addView(confirmButton);
		confirmButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// A pending signature delete goes only to the listener with keySN and
				// deleteSignatureId; otherwise the annotation in currAnnotation is deleted and the
				// document is refreshed.
				if (hasPendingSignature) {
					if (signatureListener != null) {
						signatureListener.onClickDelBtn(keySN, deleteSignatureId);
					}
					hasPendingSignature = false;
				} else {
					pdfEditManager.deleteOneSignature(currAnnotation); // 调用接口删除签章
					pdfEditManager.refreshDocument();
				}
				// The delete layer and both highlight rectangles are taken off the container in
				// either case, and the null checks cover rectangles that were never shown.
				container.removeView(deleteLayout);
				if (rectView1 != null) {
					container.removeView(rectView1);
				}
				if (rectView2 != null) {
					container.removeView(rectView2);
				}
			}
		});
	}

	/**
	 * 删除目录下的文件
	 * @param directory
	 */
	private void clearDirectory(String directory) {
		// Only the files directly inside the directory are deleted, not subfolders that still hold
		// files; listFiles returns null if the path is not a directory.
		File file = new File(directory);
		if (file.exists()) {
			File[] clearFiles = file.listFiles();
			for (int i = 0; i < clearFiles.length; i++) {
				clearFiles[i].delete();
			}
		}
	}

	/**
	 * Every working folder under FILEDIR_PATH is created if it is missing, and signaturePath and
	 * the crash log folder depend on them.
	 */
	private void createTempDirectories() {
		// 根目录
		File fileTemp = new File(FILEDIR_PATH);
		if (!fileTemp.exists()) {
			fileTemp.mkdirs();
		}
		// 存储临时PDF文件夹
		File fileTempPDF = new File(FILEDIR_PATH + "/temppdf");
		if (!fileTempPDF.exists()) {
			fileTempPDF.mkdirs();
		}
		// 存储电子签名文件夹
		File tempFileTemp = new File(FILEDIR_PATH + "/tempsignatures");
		if (!tempFileTemp.exists()) {
			tempFileTemp.mkdirs();
		}
		// 存储声音文件夹
		File tempFileSound = new File(FILEDIR_PATH + "/tempsounds");
		if (!tempFileSound.exists()) {
			tempFileSound.mkdirs();
		}
		// 照片录入文件夹
		File tempFilePhoto = new File(FILEDIR_PATH + "/tempphotos");
		if (!tempFilePhoto.exists()) {
			tempFilePhoto.mkdirs();
		}
		// 存储日志文件夹
		File tempFileLog = new File(FILEDIR_PATH + "/log");
		if (!tempFileLog.exists()) {
			tempFileLog.mkdirs();
		}
		// 公用签名文件夹
		File tempFileCommon = new File(FILEDIR_PATH + "/commonsigns");
		if (!tempFileCommon.exists()) {
			tempFileCommon.mkdirs();
		}
	}

	private PDFHandWriteView handWriteView;

	// 支持EbenT7模式且不使用Eben SDK时，在文档上叠加手写视图
	private void initHandWriteView() {
		// The handwriting overlay is only added when EbenT7 mode is on and the Eben SDK is off,
		// and these flags must be set before initPDFView.
		if (isSupportEbenT7Mode && !isUseEbenSDK) {
			handWriteView = new PDFHandWriteView(this);
			handWriteView.setCopyRight(this, copyRight);
			// Each pen setting is read back from the view and set again, so the current color,
			// size and type are applied through the setters.
			handWriteView.setPenColor(handWriteView.getPenColor());
			handWriteView.setPenSize(handWriteView.getPenWidth());
			handWriteView.setPenType(handWriteView.getPenType());
			handWriteView.setSupportEbenT7Mode(true);
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.MATCH_PARENT,
					FrameLayout.LayoutParams.MATCH_PARENT);
			// A negative left margin of one density unit moves the overlay one dp to the left, for
			// example -2 pixels at density 2.0.
			params.leftMargin = (int) (DM.density * -1.0F);
			container.addView(handWriteView, params);
		}
	}

	@Override
	protected ViewerActivityController createController() {
		return new ViewerActivityController(this);
	}

	public static float densityCoefficient;
	private Context context;

	@Override
	protected void onCreateImpl(Bundle savedInstanceState) {
		// The static page and document maps are replaced on every create, which drops the
		// rotation, bound and handle records of an earlier instance.
		pageRatotes = new HashMap<Integer, Integer>();
		docRatotes = new HashMap<Long, HashMap<Integer, Integer>>();
		pageBounds = new HashMap<Integer, RectF>();
		docBounds = new HashMap<Long, HashMap<Integer, RectF>>();
		docHandles = new HashMap<Long, HashMap<Integer, Long>>();
		progressBarStatus = 0;

		// The screen metrics are filled into the shared static DM before anything reads DM or
		// densityCoefficient.
		getWindowManager().getDefaultDisplay().getMetrics(DM);
		screenHeight = DM.heightPixels;
		screenWidth = DM.widthPixels;
		densityCoefficient = DM.density;
		Log.v("pdfviewer", "screen denisity is " + densityCoefficient + "screen width = " + screenWidth
				+ ", height = " + screenHeight);

		context = this;
		resources = this.getResources();

		// get the package name
		packageName = getPackageName();

		// Files left over under the app's iAppPDF folder are removed before the temporary folders
		// are created.
		clearDirectory(getFilesDir()+ "/iAppPDF");

		createTempDirectories();

		// 增加全局的异常处理
		if (getIntent().hasExtra("NEEDCRASH") ? !getIntent().getBooleanExtra("NEEDCRASH", false) : true ) {
			crashHandler = CrashHandler.getInstance();
			crashHandler.init(context,FILEDIR_PATH + "/log/","");
		}
		handler2 = new ActivityHandler2();

		// The delete button needs both context and densityCoefficient, so it must come after they
		// are set above.
		initDeleteButton();

		// A placeholder view is set so that onDestroyImpl can call view.onDestroy even when
		// initPDFView was never called.
		view = ViewStub.STUB;

		if (getIntent().hasExtra("ONLYREAD")) {
			readOnly = getIntent().getBooleanExtra("ONLYREAD", false);
		}

	}

	static ActivityHandler2 handler2;

	public void showVectorDialog() {
		// Calling this again while the dialog is shown does nothing, because a layout is only
		// built when dialogLayout is null.
		if (dialogLayout == null) {
			dialogLayout = new RelativeLayout(context);
			FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
					FrameLayout.LayoutParams.MATCH_PARENT);
			dialogLayout.setLayoutParams(layoutParams);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			params.addRule(RelativeLayout.CENTER_IN_PARENT); // 设置控件位于父布局的中央
			insert_progress = new ProgressBar(context);
			insert_progress.setLayoutParams(params);
			dialogLayout.addView(insert_progress);
			container.addView(dialogLayout);
		}
	}

	private void removeVectorDialog() {
		// Resetting the field to null lets showVectorDialog build and attach a fresh layout next
		// time.
		if (dialogLayout != null) {
			container.removeView(dialogLayout);
			dialogLayout = null;
		}
	}

	private void updatePageInfo() {
		BookSettings bookSettings = getController().getBookSettings();
		// pageBounds and pageRatotes are keyed by one-based page number, so the zero-based
		// docIndex gets 1 added; a page with no entry makes get return null and the dereference
		// throws.
		actWidth = pageBounds.get(bookSettings.getCurrentPage().docIndex + 1).right
				- pageBounds.get(bookSettings.getCurrentPage().docIndex + 1).left;
		actHeight = pageBounds.get(bookSettings.getCurrentPage().docIndex + 1).bottom
				- pageBounds.get(bookSettings.getCurrentPage().docIndex + 1).top;
		// The value is unboxed into an int, so a missing rotation entry for the current page
		// throws rather than falling back to zero.
		rotate = pageRatotes.get(bookSettings.getCurrentPage().docIndex + 1);
		imagezoom = bookSettings.getZoom();
	}
	private ProgressDialog signProgressDialog;

	private void showSignProgressDialog() {
		signProgressDialog = new ProgressDialog(this);
		signProgressDialog.setMessage("签名需要一小会儿，请稍候...");
		signProgressDialog.setIndeterminate(true);
		signProgressDialog.setCancelable(false);
		signProgressDialog.show();
	}

	private void dismissSignProgressDialog() {
		if (signProgressDialog != null) {
			signProgressDialog.dismiss();
		}
	}

	private AreaView areaView;

	public int insertPageNo;

	public void jumpToPage(int page) {
		getController().jumpToPage(page, 0.0F, 0.0F, false);
	}

	public void jumpToPage(int page, float x, float y) {
		getController().jumpToPage(page, x, y, false);
	}

	public PDFEditManager pdfEditManager;
	/**
	 * 判断修改后的文档是否需要保存；
	 * 返回false 表示未修改，不用保存
	 * 其余情况返回true
	 */
	protected boolean isDocumentModified() {
		// The edit manager is created lazily from the current intent the first time any save or
		// modification check needs it.
		if (null == pdfEditManager) {
			pdfEditManager = new PDFEditManager(getIntent(), this, getController());
		}
		int ret = pdfEditManager.isDocumentModified();
		// Any nonzero result from the edit manager counts as modified.
		if (0 == ret)
			return false;
		return true;
	}

	/**
	 * 将修改后的pdf文档另存为filePath路径下的文档，参数必须是带文档名称的全路径；
	 * 返回true表示保存成功
	 * 返回false表示保存失败
	 */
	protected boolean saveAsDocument(String filePath) {
		// In read-only mode a toast is shown and nothing is written.
		if (readOnly){
			Toast.makeText(context,"当前版本为只读版本...",Toast.LENGTH_SHORT).show();
			return false;
		}

		if (null == pdfEditManager) {
			pdfEditManager = new PDFEditManager(getIntent(), this, getController());
		}
		int ret = pdfEditManager.saveAsDocument(filePath);
		// Only -1 counts as failure; any other result sends the save-as broadcast with the target
		// path.
		if (-1 == ret) {
			return false;
		} else {
			Intent i = new Intent("com.almetix.iapppdf.broadcast.saveaspdf");
			i.putExtra("filePath", filePath);
			// The flag lets the broadcast also reach packages in the stopped state.
			i.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
			sendBroadcast(i);
			return true;
		}
	}

	@Override
	protected void onStartImpl() {
		super.onStartImpl();
	}

	@Override
	protected void onResumeImpl() {
		IUIManager.instance.onResume(this);
	}

	@Override
	protected void onPauseImpl(boolean finishing) {
		IUIManager.instance.onPause(this);
	}

	@Override
	protected void onDestroyImpl(boolean clearCache) {
		view.onDestroy();
	}

	@Override
	protected void onPostCreateImpl(Bundle savedInstanceState) {
		super.onPostCreateImpl(savedInstanceState);
	}

	public Handler getHandler() {
		return handler;
	}

	/**
	 * The handler is created with the activity instance, while handler2 is static and replaced on
	 * every onCreateImpl.
	 */
	ActivityHandler handler = new ActivityHandler(this);

	public boolean isEbenT9 = false;

	public static boolean loadPDFReaderCache = true; // 控制是否使用pdf缓存，默认开启

	public String field = signatureField2;
	public boolean isSupportEbenT7Mode = false;
	public boolean isUseEbenSDK = false;

	public void setPageListenerFlag() {
		// The flag only ever goes from false to true here; nothing in this class sets it back.
		if (!isHandwriting) {
			isHandwriting = true;
		}
	}

	public float getOffsetX() {
		return getController().getBookSettings().offsetX;
	}

	public float getOffsetY() {
		return getController().getBookSettings().offsetY;
	}

	private OnPageChangeListener pageChangeListener = null;
	private boolean isHandwriting = false;

	public void currentPageChanged(String pageNumber, String chapterTitle) {
		// Empty page text is ignored, and the listener path expects a slash such as "3/10",
		// reporting "3".
		if (LengthUtils.isEmpty(pageNumber)) {
			return;
		}
		final AppSettings settings = AppSettings.current();
		if (!isEbenT9) {
			if (settings.isPageInTitle()) {
				if (null != pageChangeListener) {
					// With no slash, indexOf returns -1 and substring throws.
					pageChangeListener.onPageChange(pageNumber.substring(0,pageNumber.indexOf("/")));
				}
				if (IUIManager.instance.isTitleVisible(this)) {
					getWindow().setTitle("(" + pageNumber + ") " + chapterTitle);
				}
			} else if (settings.getPageNumberToastPosition() != ToastPosition.Invisible) {
				// One toast is reused so that quick page changes update the text instead of
				// stacking toasts.
				if (toast != null) {
					toast.setText(pageNumber);
				} else {
					toast = Toast.makeText(this, pageNumber, Toast.LENGTH_SHORT);
				}
				toast.setGravity(settings.getPageNumberToastPosition().position, 0, 0);
				toast.show();
			}
		}
	}

	private Toast toast;

	public float getPageZoom() {
		return getController().getBookSettings().getZoom();
	}

	public void setPageZoom(float zoom) {
		// The zoom is set and then committed, and the commit is what applies it.
		getController().getZoomModel().setZoom(zoom);
		getController().getZoomModel().commit();
	}

	public int soundAnnotStyle = 0;

	private Toast infoToast;

	public OnSynchronizationOptionListener synchronizationOptionListener;

	public int insertPos = -100;

	private boolean readOnly = false;

	public boolean zoomEnable = true;

	public String offLineAuthUrl = "";

	public Mode mode = Mode.Viewing;

	public OnViewTouchShowAnnotListener viewTouchShowAnnotListener;

	public boolean isShowAnnotInfo;

	public TouchReadOnlyListener touchReadOnlyListener;

	public LongTouchAnnotListener onLongTouchAnnotListener;

	public OnViewTouchAddAnnotListener viewTouchAddAnnotListener;

	public DelDifUserListener delDifUserListener;

	public int perforation_max_size = 5;

	private LongTouchAnnotState longTouchAnnotState = LongTouchAnnotState.DELETE;

	public boolean isLongTouchSelectState = false;

	public SelectStateListener onSelectStateListener;

	public OnLocalSignatureListener onLocalSignatureListener;

	public OnPageLongPressListener onPageLongPressListener;

	public interface OnLocalSignatureListener {
		public void onLocalSingatureFinish(String signItem, float x, float y, float z, float w,
				int currentPage);
	}

	public interface SelectStateListener {
		public void onSelectState(boolean state);
	}

	public interface DelDifUserListener {
		public void onDel();
	}

	public interface LongTouchAnnotListener {
		public void onTouchBack(float x, float y);
	}

	public interface TouchReadOnlyListener {
		public void onTouchBack();
	}

	public interface OnViewTouchShowAnnotListener {
		public void onTouchTextAnnot(Annotation annotation);

		public void onTouchSoundAnnot(Annotation annotation);
	}

	public interface OnPageChangeListener {
		public void onPageChange(String currentPage);
	}

	public interface OnViewTouchAddAnnotListener {
		public void onTouch(float x, float y);
	}

	public interface OnVerifyKGSignatureCompleteListener {

		public void onResult(boolean verifyResult, Map<String, String> signatureInfo);
	}

	public interface OnSynchronizationOptionListener {
		/**
		 * 插入批注
		 */
		public void onInsertTextAnnot(int pageNo, String annotID, float left, float top,
				String content, String author, String date);

		/**
		 * 更新批注位置
		 */
		public void onUpdataTextAnnotRect(String annotationId, int pageNo, float left, float top);

		/**
		 * 更新批注内容
		 */
		public void onUpdateTextAnnotContent(String annotationId, String content);

		/**
		 * 插入手写批注
		 */
		public void onInsertHandwriteAnnot(int pageNo, String annotId, float left, float top,
				float width, float height, String data, String color, String strokeWidth,
				String date);

		/**
		 * 插入矢量签章
		 */
		public void onInsertVectorAnnot(int pageNo, String annotId, float left, float top,
				float width, float height, String data, String color, String FormType,
				boolean allowModify);

		/**
		 * 批注删除
		 */
		public void onDeleteAnnot(String annotID);

		/**
		 * 更新手写批注
		 */
		public void onUpdateHandwriteAnnot(String annotId, int page, float left, float top);

		public void onScroll(int dx, int dy);

		public void onScrollFinished(int pageNo, int pageCount, boolean forward);

		public void onFling(float vx, float vy, Rect bounds);

	}

	public interface OnScrollChangeListener {
		public void onScrollToDocTop();

		public void onScrollToDocBottom();
	}

	private OnScrollChangeListener scrollChangeListener;

	public interface OnMuPdfExceptionListener {
		public void onMuPdfPasswordException();
		public void onMuPdfFileDamageException();
		public void onMuPdfFileFormatException();
	}

	public interface OnTouchKGSignatureListener {
		public void onTouchKGSignature(int annotId, long annotHandle);
	}

	public enum LongTouchAnnotState {NONE, DELETE, SELECTTEXT;}

	public static String anyoffice_username;
	public static String signature_server_url;

	private LinkedList<PageText> pageTexts;

	public ArrayList<Annotation> annotationsList;

	private OnSignatureListener signatureListener;
	private String signatureText;
	private long deleteSignatureId;
	private boolean hasPendingSignature;

	private String editTextValue = "";

	public interface OnSignatureListener{
		public void onDelete(boolean isExit, int offect);

		public void onClickDelBtn(String strText, long animetationId);
	}

	public int msgLoadingStringId;
	public void setLoadingText(int msgLoadingStringId) {
		this.msgLoadingStringId = msgLoadingStringId;
	}
	public String jsondata;

	public ProgressBar insert_progress;
	private RelativeLayout dialogLayout;

	public OnVerifyKGSignatureCompleteListener verifyKGSignatureCompleteListener;

	private HorizontalScrollViewAdapter thumbnailAdapter;
	private MyCombox comboBox;
	public MyHorizontalScrollView thumnailView;
	public SparseArray<ByteBufferBitmap> thumnails;
	private LinearLayout thumnailLayout;
	public float screenWidth;
	public float screenHeight;
	private int firstThumnailIndex;
	private int lastThumnailIndex;
	/** 图片批注 **/
	private LocateSignatureView locateSignatureView;

	private ImageView imageView;
	private PopupWindow popupWindow;
	public OnTouchKGSignatureListener touchKGSignatureListener;

	protected String keySN;

	public OnMuPdfExceptionListener mupdfExceptionListener;

	private String cachedText;                     //缓存的文本内容

	private LayoutInflater inflater;
	private AdjustableSizeEditText adjustableEditText;
	public MyRectView rectView;
	private float[] rectPoints = null;
	private float scaleFactor = 1.0F;

	public interface OnEraseStateListener {
		public void onEraseState();
	}

	private OnEraseStateListener eraseStateListener;

	MyRectView rectView1 = null;
	MyRectView rectView2 = null;
	private SelectRectView selectRectView;

	public interface OnPageLongPressListener {
		// x y 为长按的位置
		public boolean onPageLongPress(float x, float y);
	}
}
