/*
 * Hosts the PDF viewer activity and exposes an API on top of it for annotations, handwriting, form
 * fields, seals, digital signatures, search, thumbnails and page rendering. The activity builds a
 * GL document view inside a ViewGroup supplied by the caller. It then adds short-lived views to
 * that same container, such as frames, the delete menu, locate frames, field editors and the
 * thumbnail strip, and removes them when the interaction ends. Editing calls go through a
 * PDFEditManager bound to the current intent and controller. Screen points are turned into page
 * units by getInsertXY or getInsertXYForSinglePage, which also set insertPageNo and the static
 * actWidth, actHeight and rotate that later sizing code reads. Background work (signing, erasing,
 * thumbnail rendering) reports back through numbered messages to ActivityHandler, which refreshes
 * pages, unlocks views and resets static flags.
 */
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
import com.dranemex.SZCalibrate.application.ComParamContact;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Message;
import android.print.PrintAttributes;
import android.print.PrintManager;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import com.almetix.commonrequestauthority.KGSealAuth;
import com.almetix.iapppdf.common.cache.CacheManager;
import com.almetix.iapppdf.common.settings.SettingsManager;
import com.almetix.iapppdf.common.settings.types.PageAlign;
import com.almetix.iapppdf.company.common.BitmapUtil;
import com.almetix.iapppdf.company.common.CommonMethodAndStringUtil;
import com.almetix.iapppdf.company.common.PDFPageToBMP;
import com.almetix.iapppdf.company.cut.ImagePiece;
import com.almetix.iapppdf.company.cut.ImageSplitter;
import com.almetix.iapppdf.company.imagecontrol.KGBase64;
import com.almetix.iapppdf.company.signature.DigSignCallBack;
import com.almetix.iapppdf.core.DecodeServiceBase;
import com.almetix.iapppdf.core.Page;
import com.almetix.iapppdf.core.ViewState;
import com.almetix.iapppdf.core.codec.OutlineLink;
import com.almetix.iapppdf.core.models.DocumentModel;
import com.almetix.iapppdf.droids.mupdf.codec.MuPdfDocument;
import com.almetix.iapppdf.droids.mupdf.codec.MuPdfPage;
import com.almetix.iapppdf.ui.viewer.views.MyPrintDocumentAdapter;
import com.almetix.iappsignature.PFXUtil;
import com.almetix.iappsignature.SignatureTask;
import com.almetix.pdfservice.Attachment;
import com.almetix.pdfservice.KGSignature;
import com.almetix.pdfservice.SignaturePosition;
import com.almetix.signature.commen.FileUtils;
import com.almetix.signatureserver.SignatureInfo;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each instance owns one document view, and getController() returns the ViewerActivityController
 * that createController builds. Nearly every public method reads the document model, zoom model or
 * book settings through that controller, so these methods only work after onCreateImpl has run and
 * a document has been decoded.
 */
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
	/**
	 * Byte offset stored by setPDFSignatureRangeMix. ActivityHandler2 later hands it, with
	 * savePath and a signature string, to CommonMethodAndStringUtil.replace when it receives
	 * message 41. Because it is static, it holds the value from the most recent call made by any
	 * instance.
	 */
	public static int offset;
	public String copyRight = "";
	/**
	 * When true, pen-type-0 handwriting is stored as vector data instead of a JPEG image by
	 * saveAreaHandwrite, doSaveSignByFieldName, doSaveSignByFieldNameInPage and
	 * doSaveHandwriteInfo. isSupportEbenT7Mode has the same effect in those checks.
	 */
	public boolean isVectorSign = false;
	/**
	 * signatureField1 is the field that insertSignatureInField(String, float) writes into.
	 * signatureField2 is the starting value of field, which ActivityHandler2 passes to
	 * insertSignature on message 40.
	 */
	public String signatureField1 = "Signature1";
	public String signatureField2 = "Signature2";
	public String photo = "photo";
	public static BookRotationType rotation;
	/**
	 * Static, so one setting covers every instance. VSCROLL turns on the visible-page handwriting
	 * bounds and the one-page height clipping in openAreaHandwrite and showLocateSignatureMode.
	 * SINGLEH lets ActivityHandler jump pages after a save when goToPageDirection is non-zero.
	 */
	public static PageViewMode pageViewMode = PageViewMode.VSCROLL;
	public String savePath;
	/**
	 * Author written into every inserted annotation and every signature property map. It is also
	 * the default filter for getAnnotationList, getAnnotationNewList and deleteAnnotationsOfType.
	 * Edits to annotations by a different author are refused in doAddAnnotationRectOrSignEditView
	 * and ClearVectorThread.
	 */
	public static String userName = "admin";
	/**
	 * isSound, isFinger and isAnnotation act as one mode switch. Each open...Annotation method
	 * first calls setAnnotOpeFalse to clear all three and then sets only its own flag, so at most
	 * one of them is true after any of those calls.
	 */
	public static boolean isSound = false;           // 是否在书签上添加声音
	public static boolean isFinger = false;          // 是否在书签上添加手写
	public static boolean isAnnotation = false;      // 是否在插入文字批注
	public static boolean insertAnnot = false;       // 是否在手指点击获取坐标点
	public static boolean isFieldEdit = false;
	public static boolean isSignEdit = true;
	/**
	 * Set by openHandwriteAnnotation while the handwriting panel is up. Cleared by
	 * doCloseHandwriteInfo and by ActivityHandler after a successful save (message 2101).
	 */
	public boolean isLocked = false;                 // 签章、删除菜单是否加锁
	/**
	 * True only while lockScreen itself has pinned the rotation. unLockScreen resets the rotation
	 * to UNSPECIFIED only in that case, so a rotation already fixed in the book settings is left
	 * alone.
	 */
	public boolean canLockScreen = false;
	public static boolean isSaveVector = true;
	/**
	 * Deletion by type, photo insertion, the vector update in ClearVectorThread and on-demand
	 * thumbnail rendering only go ahead while this is 0; a value of 1 stops thumbnail rendering.
	 * onCreateImpl sets it back to 0 for each new activity.
	 */
	public static int progressBarStatus = 0;         // 打开PDF文件初始化时的状态，初始值为0
	/**
	 * The ViewGroup handed to initPDFView. Every overlay in this class is added to and removed
	 * from it: the delete menu, frames, area and locate views, editors, the thumbnail strip and
	 * the progress overlay. Those calls therefore need initPDFView to have run first.
	 */
	private ViewGroup container;
	/**
	 * Holds ViewStub.STUB from onCreateImpl until initPDFView swaps in a GLView. Many methods cast
	 * it to GLView, which only works after that swap.
	 */
	public IView view;
	/**
	 * These three are filled from the comma-separated reply in registerApp's onPostExecute. They
	 * stay empty when registration is skipped in read-only mode.
	 */
	public static String companyName = "";
	public static String licType = "";
	public static String licTime = "";
	/**
	 * Set to 1 by ClearVectorThread once it starts changing a hit annotation. ActivityHandler
	 * resets it to 0 on message 2001 or 2004.
	 */
	public static int delVertorFlag;
	/**
	 * Set to 1 when doSaveHandwriteInfo starts a save. Reset to 0 when ActivityHandler handles the
	 * failure message 2102.
	 */
	public static int insertVertorFlag;
	/**
	 * The same folder createTempDirectories makes under FILEDIR_PATH. The perforation seals write
	 * their split pieces here with the user name as a prefix, and collectAnnotations reports
	 * signature content as this path plus the annotation type.
	 */
	public static String signaturePath = IAppPDFActivity.FILEDIR_PATH + "/tempsignatures/";
	public static CrashHandler crashHandler = null;    // 用于全局的异常处理
	public static boolean touchEnable = true;
	public static boolean isCyclePage = true;
	public static boolean isSvnFile = false;           // 当前文件是否存储在SVN上
	/**
	 * Page step applied after a save. In SINGLEH mode, ActivityHandler skips the page refresh for
	 * message 2101, jumps from the current page by this amount, and sets it back to 0.
	 */
	public static int goToPageDirection = 0;

	/**
	 * 字体缺失处理的类型：初始化时为null
	 */
	public static String[] fonts = null;

	public static int imageQuality = 100;

	/**
	 * Only forwards fixed values to AbstractActionActivity. All viewer state is built in
	 * onCreateImpl and initPDFView.
	 */
	public IAppPDFActivity() {
		super(false, 4, 64, 256, 1024, 4096);
	}

	/**
	 * Replaces the field name that ActivityHandler2 uses when it inserts a signature on message
	 * 40. It starts as signatureField2.
	 */
	public void setField(String para) {
		field = para;
	}

	/**
	 * Stores the font list in the static fonts, so it applies to every instance, not only this
	 * one.
	 */
	public void setFont(String[] paraStrings) {
		fonts = paraStrings;
	}

	/**
	 * Grows by one entry per setSealInfo call, with no duplicate check. getSealInfos returns this
	 * same list, so changes the caller makes are seen here.
	 */
	private ArrayList<KGSealInfo> sealInfos = new ArrayList<KGSealInfo>();
	/**
	 * 添加印章信息
	 */
	public void setSealInfo(KGSealInfo sealInfo) {
		sealInfos.add(sealInfo);
	}

	/**
	 * 印章管理，获取当前签章信息
	 */
	public ArrayList<KGSealInfo> getSealInfos() {
		return sealInfos;
	}

	/**
	 * When true, doSaveHandwriteInfo always takes the image path with a time stamp drawn by
	 * BitmapUtil.addTimeStamp, even if vector saving is enabled.
	 */
	private boolean needTimeStamp = false; // 控制是否加时间戳签章
	public void setNeedTimeStamp(boolean needTimeStamp){
		this.needTimeStamp = needTimeStamp;
	}

	public boolean getNeedTimeStamp(){
		return this.needTimeStamp;
	}

	/**
	 * Text drawn by the time-stamp path of saveHandwriteAsImage. It is null until setTimeStampText
	 * is called.
	 */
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
		// Any failure while checking the GL configuration or building the views is only logged; the
		// container is kept first, so later calls that add views to it still have it.
		container = viewGroup;
		try {
			// 初始化时检测当前手机配置是否满足框架要求
			GLConfiguration.checkConfiguration();
			// The GLView is created, stored in view and sized to fill the parent in one
			// expression. Its view is only added afterwards, so view already points at the GLView
			// while the layout is set.
			LayoutUtils.fillInParent(viewGroup,
					(view = new GLView(getController())).getView());
			viewGroup.addView(view.getView());

			// Selection overlay for long-press text selection, added above the document view.
			// selectText makes it visible, and cancelSelect resets and hides it.
			selectRectView = new SelectRectView(context);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			container.addView(selectRectView, params);
		} catch (Throwable t) {
			// If this runs, view still holds what it had before, ViewStub.STUB after onCreateImpl.
			// The GLView casts elsewhere in this class then do not accept it.
			Log.v(TAG, "initPDFView method found error");
		}

		// 只读版本不需要注册
		if (!readOnly) {
			// readOnly comes from the ONLYREAD extra read in onCreateImpl, so initPDFView must be
			// called after onCreate for this check to see it.
			registerApp();
		}
		// This runs even when the try block failed; initHandWriteView then adds to the container when
		// the EbenT7 mode is on.
		initHandWriteView();
	}

	private void registerApp() {
		String s1 = "用户名:" + userName;
		// The server address is built from offLineAuthUrl, which is read from ComParamContact when
		// the activity object is constructed.
		final AppRegister register = new AppRegister(context, copyRight, "1", "", s1,
				"http://" + offLineAuthUrl + "/WebAppServer/server.do") {
			@Override
			protected void onPostExecute(SparseArray<String> sparseArray) {
				super.onPostExecute(sparseArray);

				// Takes the first value of the reply and splits it on commas. The first part goes
				// to licType, the second to companyName and the third to licTime; any missing part
				// becomes an empty string. For example, "A,B" gives licType A, companyName B and
				// an empty licTime. The reply must hold at least one entry for valueAt(0).
				String licStr = sparseArray.valueAt(0); // data from server
				String[] strArr = licStr.split(",");
				licType = strArr.length > 0 ? strArr[0] : "";
				companyName = strArr.length > 1 ? strArr[1] : "";
				licTime = strArr.length > 2 ? strArr[2] : "";
			}
		};

		// Closing goes through register.closeDialog with this activity. The listener refers to
		// register, which is why that local is final.
		register.setDialogListener(new AppRegister.ProgressDialogListener() {
			@Override
			public void onExitDialog() {

				register.closeDialog(IAppPDFActivity.this);
			}
		});

	}
	/**
	 * Used with resources by getResId to look up resource identifiers in this application's own
	 * package.
	 */
	private String packageName;
	private Resources resources;

	// 提供删除按钮及设置按钮属性
	private Button confirmButton;
	/**
	 * Full-screen layout that carries confirmButton. It starts GONE and is added to container by
	 * showEditableAnnotRect and startSignatureMove. setMenuPosition places it, and it is removed
	 * again when the frame is released or the button is pressed.
	 */
	private RelativeLayout deleteLayout;

	/**
	 * 用于标记当前删除的批注对象
	 */
	public long currAnnotation;

	/**
	 * Builds the delete menu once per activity. onCreateImpl calls it after context and
	 * densityCoefficient are set, and this method reads both.
	 */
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
		// The 88 is scaled by the display density, giving for example 176 px on a density-2
		// screen.
		layoutParams.topMargin = (int)(88 * densityCoefficient);
		confirmButton.setLayoutParams(layoutParams);
		confirmButton.setBackgroundColor(Color.BLUE);
		confirmButton.setText("删除");
		confirmButton.setTextColor(Color.WHITE);
		deleteLayout.addView(confirmButton);
		// There are two delete paths. A pending template signature chosen in doAddSignatureRect is
		// handed to signatureListener with keySN and deleteSignatureId, the pending flag is
		// cleared, and nothing is deleted here. Otherwise the annotation in currAnnotation is
		// deleted directly and the whole document is refreshed. In both cases the menu and any
		// frames in rectView1 and rectView2 are removed.
		confirmButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (hasPendingSignature) {
					if (signatureListener != null) {
						signatureListener.onClickDelBtn(keySN, deleteSignatureId);
					}
					hasPendingSignature = false;
				} else {
					pdfEditManager.deleteOneSignature(currAnnotation); // 调用接口删除签章
					pdfEditManager.refreshDocument();
				}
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
		// Deletes only the direct entries of the directory; the directory itself stays.
		// File.delete leaves any non-empty subdirectory in place.
		File file = new File(directory);
		if (file.exists()) {
			File[] clearFiles = file.listFiles();
			for (int i = 0; i < clearFiles.length; i++) {
				clearFiles[i].delete();
			}
		}
	}

	/**
	 * Each folder is created only when absent. mkdirs also creates missing parents, so the order
	 * of the checks does not matter.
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

	/**
	 * Only created when isSupportEbenT7Mode is on and isUseEbenSDK is off. Otherwise it stays
	 * null; getT7ModePDFHandwriteView then returns null, and ClearVectorThread checks for null
	 * before locking it.
	 */
	private PDFHandWriteView handWriteView;

	// 支持EbenT7模式且不使用Eben SDK时，在文档上叠加手写视图
	private void initHandWriteView() {
		if (isSupportEbenT7Mode && !isUseEbenSDK) {
			handWriteView = new PDFHandWriteView(this);
			handWriteView.setCopyRight(this, copyRight);
			// Feeds the view's own current pen colour, width and type back through the setters.
			// Whatever those setters do besides storing the value therefore happens once at start.
			handWriteView.setPenColor(handWriteView.getPenColor());
			handWriteView.setPenSize(handWriteView.getPenWidth());
			handWriteView.setPenType(handWriteView.getPenType());
			handWriteView.setSupportEbenT7Mode(true);
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.MATCH_PARENT,
					FrameLayout.LayoutParams.MATCH_PARENT);
			// Shifts the overlay left by one density unit, for example -3 px at density 3.
			params.leftMargin = (int) (DM.density * -1.0F);
			container.addView(handWriteView, params);
		}
	}

	@Override
	protected ViewerActivityController createController() {
		return new ViewerActivityController(this);
	}

	/**
	 * Copy of DM.density set in onCreateImpl. Sizes such as the delete-button margin and the popup
	 * padding are multiplied by it.
	 */
	public static float densityCoefficient;
	/**
	 * Assigned this in onCreateImpl. Views and toasts created before that point would see null.
	 */
	protected Context context;

	@Override
	protected void onCreateImpl(Bundle savedInstanceState) {
		// The shared static maps are replaced, not cleared. A new activity therefore starts with
		// empty rotation, bounds and handle records even if another instance filled them.
		pageRatotes = new HashMap<Integer, Integer>();
		docRatotes = new HashMap<Long, HashMap<Integer, Integer>>();
		pageBounds = new HashMap<Integer, RectF>();
		docBounds = new HashMap<Long, HashMap<Integer, RectF>>();
		docHandles = new HashMap<Long, HashMap<Integer, Long>>();
		progressBarStatus = 0;

		// DM is static, so the screen metrics reflect the window of the activity created last.
		// screenWidth and screenHeight feed the thumbnail count and the one-page height clipping.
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

		// Empties a folder in internal storage at every start. Its subfolders survive, because
		// clearDirectory does not recurse.
		clearDirectory(getFilesDir()+ "/iAppPDF");

		createTempDirectories();

		// 增加全局的异常处理
		if (getIntent().hasExtra("NEEDCRASH") ? !getIntent().getBooleanExtra("NEEDCRASH", false) : true ) {
			crashHandler = CrashHandler.getInstance();
			crashHandler.init(context,FILEDIR_PATH + "/log/","");
		}
		// handler2 is static but built from this instance, so a later activity replaces it and its
		// messages go to the newest instance.
		handler2 = new ActivityHandler2();

		// Must come after the assignments of context and densityCoefficient above.
		initDeleteButton();

		// Gives onDestroyImpl a non-null view even when initPDFView never runs.
		view = ViewStub.STUB;

		if (getIntent().hasExtra("ONLYREAD")) {
			readOnly = getIntent().getBooleanExtra("ONLYREAD", false);
		}

	}

	static ActivityHandler2 handler2;

	/**
	 * Adds one full-screen overlay with a centred spinner. Calls while dialogLayout exists do
	 * nothing. removeVectorDialog, invoked from ActivityHandler, takes the overlay away and allows
	 * the next one.
	 */
	public void showVectorDialog() {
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
		if (dialogLayout != null) {
			container.removeView(dialogLayout);
			dialogLayout = null;
		}
	}

	/**
	 * Reads the current page's entry from pageBounds and pageRatotes, which are keyed by page
	 * number starting at 1, so docIndex 0 reads key 1. imagezoom takes the book zoom, which the
	 * locate-signature and area-handwrite paths later divide sizes by.
	 */
	private void updatePageInfo() {
		BookSettings bookSettings = getController().getBookSettings();
		actWidth = pageBounds.get(bookSettings.getCurrentPage().docIndex + 1).right
				- pageBounds.get(bookSettings.getCurrentPage().docIndex + 1).left;
		actHeight = pageBounds.get(bookSettings.getCurrentPage().docIndex + 1).bottom
				- pageBounds.get(bookSettings.getCurrentPage().docIndex + 1).top;
		rotate = pageRatotes.get(bookSettings.getCurrentPage().docIndex + 1);
		imagezoom = bookSettings.getZoom();
	}
	private ProgressDialog signProgressDialog;

	/**
	 * Non-cancelable indeterminate dialog shown before a background signing thread starts.
	 * ActivityHandler dismisses it on message 46, which each such thread sends at its end.
	 */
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

	/**
	 * Zero-based page index chosen by the last getInsertXY or getInsertXYForSinglePage call.
	 * Inserts, hit tests and the drag handlers use it as the target page, so the conversion must
	 * run first.
	 */
	public int insertPageNo;

	/**
	 * Both overloads jump with the controller's last flag set to false. Offsets are passed as
	 * given, or as 0 and 0 in the one-argument form.
	 */
	public void jumpToPage(int page) {
		getController().jumpToPage(page, 0.0F, 0.0F, false);
	}

	public void jumpToPage(int page, float x, float y) {
		getController().jumpToPage(page, x, y, false);
	}

	/**
	 * Shared edit facade. Many methods create it only when it is null, while others replace it
	 * with a new instance on every call: refreshDocument, saveDocument, the form-field calls and
	 * the batch inserts. Callers should not keep a reference across calls.
	 */
	public PDFEditManager pdfEditManager;
	/**
	 * 判断修改后的文档是否需要保存；
	 * 返回false 表示未修改，不用保存
	 * 其余情况返回true
	 */
	protected boolean isDocumentModified() {
		if (null == pdfEditManager) {
			pdfEditManager = new PDFEditManager(getIntent(), this, getController());
		}
		// Any non-zero result, negative values included, counts as modified.
		int ret = pdfEditManager.isDocumentModified();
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
		if (readOnly){
			Toast.makeText(context,"当前版本为只读版本...",Toast.LENGTH_SHORT).show();
			return false;
		}

		if (null == pdfEditManager) {
			pdfEditManager = new PDFEditManager(getIntent(), this, getController());
		}
		// Only -1 counts as failure. Every other result sends the save-as broadcast with the
		// target path. FLAG_INCLUDE_STOPPED_PACKAGES lets receivers in stopped applications get it
		// too.
		int ret = pdfEditManager.saveAsDocument(filePath);
		if (-1 == ret) {
			return false;
		} else {
			Intent i = new Intent("com.almetix.iapppdf.broadcast.saveaspdf");
			i.putExtra("filePath", filePath);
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
		// Resume and pause are only forwarded to IUIManager.instance.
		IUIManager.instance.onResume(this);
	}

	@Override
	protected void onPauseImpl(boolean finishing) {
		IUIManager.instance.onPause(this);
	}

	@Override
	protected void onDestroyImpl(boolean clearCache) {
		// view is at least ViewStub.STUB from onCreateImpl, so this call has a target even if
		// initPDFView never ran.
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
	 * Instance handler that holds the activity only through a weak reference. Background threads
	 * post numbered messages to it, and handleMessage does the UI-side work.
	 */
	ActivityHandler handler = new ActivityHandler(this);

	/**
	 * When true, the page-number, zoom and annotation-mode toasts are suppressed, and
	 * showEditableAnnotRect is not called for Text and Sound annotations.
	 */
	public boolean isEbenT9 = false;

	public static boolean loadPDFReaderCache = true; // 控制是否使用pdf缓存，默认开启

	public String field = signatureField2;
	/**
	 * Turns on the overlay handwriting view in initPDFView and allows vector saves. It also keeps
	 * the handwriting overlay in place in doCloseHandwriteInfo and makes openHandwriteAnnotation
	 * return at once.
	 */
	public boolean isSupportEbenT7Mode = false;
	public boolean isUseEbenSDK = false;

	public void setPageListenerFlag() {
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

	/**
	 * pageNumber must contain a slash, as in 3/10. The listener then gets 3, the text before the
	 * slash, while the title gets the whole string. Empty input returns before any work.
	 */
	public void currentPageChanged(String pageNumber, String chapterTitle) {
		if (LengthUtils.isEmpty(pageNumber)) {
			return;
		}
		final AppSettings settings = AppSettings.current();
		if (!isEbenT9) {
			if (settings.isPageInTitle()) {
				if (null != pageChangeListener) {
					pageChangeListener.onPageChange(pageNumber.substring(0,pageNumber.indexOf("/")));
				}
				if (IUIManager.instance.isTitleVisible(this)) {
					getWindow().setTitle("(" + pageNumber + ") " + chapterTitle);
				}
			} else if (settings.getPageNumberToastPosition() != ToastPosition.Invisible) {
				// One toast is reused and only its text changes, so quick page changes do not
				// queue a toast per page.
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

	/**
	 * setZoom alone does not apply the value; commit pushes it to the views.
	 */
	public void setPageZoom(float zoom) {
		getController().getZoomModel().setZoom(zoom);
		getController().getZoomModel().commit();
	}

	public int soundAnnotStyle = 0;

	private Toast infoToast;

	public OnSynchronizationOptionListener synchronizationOptionListener;

	public int insertPos = -100;

	/**
	 * Set from the ONLYREAD extra. When true, most write methods show a toast and return without
	 * editing.
	 */
	private boolean readOnly = false;

	public boolean zoomEnable = true;

	/**
	 * Host part of the registration address built in registerApp.
	 */
	public String offLineAuthUrl = ComParamContact.getOffLineAuthUrl();

	/**
	 * cancelSelect sets it back to Viewing after a text selection.
	 */
	public Mode mode = Mode.Viewing;

	public OnViewTouchShowAnnotListener viewTouchShowAnnotListener;

	public boolean isShowAnnotInfo;

	public TouchReadOnlyListener touchReadOnlyListener;

	public LongTouchAnnotListener onLongTouchAnnotListener;

	public OnViewTouchAddAnnotListener viewTouchAddAnnotListener;

	public DelDifUserListener delDifUserListener;

	/**
	 * Largest number of pieces doSavePerforationSideSeal cuts a seal into per round. Documents
	 * with more pages than this plus one are stamped in several rounds.
	 */
	public int perforation_max_size = 5;

	/**
	 * Starts at DELETE and is only stored and returned here.
	 */
	private LongTouchAnnotState longTouchAnnotState = LongTouchAnnotState.DELETE;

	/**
	 * Becomes true in setOnSelectStateListener.
	 */
	public boolean isLongTouchSelectState = false;

	public SelectStateListener onSelectStateListener;

	public OnLocalSignatureListener onLocalSignatureListener;

	public OnPageLongPressListener onPageLongPressListener;

	/**
	 * Called from the confirm button when signMode is not 0. It receives the saved image path, the
	 * frame size scaled to page units by actWidth / view width but not divided by the zoom, the
	 * page-unit position, and the zero-based page index.
	 */
	public interface OnLocalSignatureListener {
		public void onLocalSingatureFinish(String filePath, float width, float height, float x, float y,
				int pageNo);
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

	/**
	 * Called from currentPageChanged with the page-number text before the slash.
	 */
	public interface OnPageChangeListener {
		public void onPageChange(String currentPage);
	}

	public interface OnViewTouchAddAnnotListener {
		public void onTouch(float x, float y);
	}

	/**
	 * Stored by setOnVerifyKGSignatureCompleteListener to receive a verify result and a map of
	 * signature details.
	 */
	public interface OnVerifyKGSignatureCompleteListener {

		public void onResult(boolean verifyResult, Map<String, String> signatureInfo);
	}

	/**
	 * Callback set covering annotation inserts, updates and deletes, plus scroll and fling events.
	 * Registered through setOnSynchronizationOptionListener.
	 */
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

	/**
	 * Long-press behaviour selector with the values NONE, DELETE and SELECTTEXT; the field above
	 * starts at DELETE.
	 */
	public enum LongTouchAnnotState {NONE, DELETE, SELECTTEXT;}

	public static String anyoffice_username;
	public static String signature_server_url;

	/**
	 * Selection handed in by setSelectText. cancelSelect and getSelectText read it, so they have
	 * nothing to read before setSelectText is called.
	 */
	private LinkedList<PageText> pageTexts;

	public ArrayList<Annotation> annotationsList;

	/**
	 * Receives the delete result from deleteSignature and the delete-button click for a pending
	 * template signature.
	 */
	private OnSignatureListener signatureListener;
	private String signatureText;
	/**
	 * Field handle (signatures[0]) of the template signature picked in doAddSignatureRect, later
	 * passed to onClickDelBtn.
	 */
	private long deleteSignatureId;
	/**
	 * True from the moment doAddSignatureRect marks a signature until the delete button hands it
	 * to the listener.
	 */
	private boolean hasPendingSignature;

	/**
	 * Field text at the moment the editor opened. doAddTextToPDFAndRemoveView writes back only
	 * when the edited text differs from it.
	 */
	private String editTextValue = "";

	public interface OnSignatureListener{
		public void onDelete(boolean isDeleteSuccess, int code);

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

	/**
	 * Built in ActivityHandler on message 48 once the first thumbnails are rendered. The
	 * item-change listener later pushes newly rendered pages into it.
	 */
	private HorizontalScrollViewAdapter thumbnailAdapter;
	private MyCombox comboBox;
	public MyHorizontalScrollView thumnailView;
	/**
	 * Rendered thumbnails keyed by zero-based page index. showThumnailsView fills it on a
	 * background thread, and it grows on the UI thread as the strip moves.
	 */
	public SparseArray<ByteBufferBitmap> thumnails;
	private LinearLayout thumnailLayout;
	public float screenWidth;
	public float screenHeight;
	/**
	 * Inclusive page range the thumbnail strip has rendered or requested. It widens by one page at
	 * either end as the strip scrolls.
	 */
	private int firstThumnailIndex;
	private int lastThumnailIndex;
	/** 图片批注 **/
	private LocateSignatureView locateSignatureView;

	private ImageView imageView;
	/**
	 * Menu with the cancel option and the two perforation-seal options; creating a new one
	 * dismisses the old one.
	 */
	private PopupWindow popupWindow;
	public OnTouchKGSignatureListener touchKGSignatureListener;

	/**
	 * Key serial of the current signer. doAddSignatureRect allows editing a template signature
	 * only when this serial matches the stored one or appears in the decoded contact info.
	 * Signature inserts pass it along.
	 */
	protected String keySN;

	public OnMuPdfExceptionListener mupdfExceptionListener;

	/**
	 * Holds the image path or field name for getCertificate. doSaveBDESign and
	 * insertSignatureInField(String) set it just before calling getCertificate.
	 */
	private String cachedText;                     //缓存的文本内容

	private LayoutInflater inflater;
	private AdjustableSizeEditText adjustableEditText;
	/**
	 * Single frame used by showAnnotRect, startSignatureMove and showSignatureRect.
	 * removeAnnotRect removes it and sets it to null.
	 */
	public MyRectView rectView;
	private float[] rectPoints = null;
	private float scaleFactor = 1.0F;

	public interface OnEraseStateListener {
		public void onEraseState();
	}

	private OnEraseStateListener eraseStateListener;

	/**
	 * rectView2 is the draggable frame of showEditableAnnotRect. The delete button removes both
	 * frames when they are present.
	 */
	MyRectView rectView1 = null;
	MyRectView rectView2 = null;
	/**
	 * Created in initPDFView and returned by getSelectView.
	 */
	private SelectRectView selectRectView;

	public interface OnPageLongPressListener {
		// x y 为长按的位置
		public boolean onPageLongPress(float x, float y);
	}
	private Toast zoomToast;
	private String textInfo;

	/**
	 * Returns before building any text when the zoom toast position is Invisible. The text has two
	 * decimals, so 1.5 shows as 1.50x.
	 */
	public void zoomChanged(float zoom) {
		AppSettings settings = AppSettings.current();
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

	/**
	 * Replaces pdfEditManager with a fresh instance before refreshing, so the refresh uses the
	 * current intent and controller.
	 */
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

	/**
	 * Both read the document model; getCurrentPageNo returns the zero-based document page index.
	 */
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
		if (readOnly) {
			Toast.makeText(context, "当前版本为只读版本...", Toast.LENGTH_SHORT).show();
			return false;
		}
		
		// A new manager is created for every save, bound to the current intent.
		pdfEditManager = new PDFEditManager(getIntent(), IAppPDFActivity.this,
				getController());

		// Only 0 counts as success. The broadcast then carries success TRUE, the user name and the
		// static fileName.
		int result = pdfEditManager.saveDocument();
		Log.d("tbz", "saveDocument result = " + result);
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

	/**
	 * Only arms the mode flag and shows a hint; nothing is inserted here.
	 */
	public void openTextAnnotation() {
		setAnnotOpeFalse();
		isAnnotation = true;
		if(!isEbenT9){
			Toast.makeText(IAppPDFActivity.this, "请点击需要插入注释的位置！", Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Writes the static flags through this, which has the same effect as writing them on the
	 * class.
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

	/**
	 * Converts a page-unit rectangle [left, top, right, bottom] on page pageNo to view pixels. The
	 * scale is the displayed page height divided by the page's actual height. A page 842 units
	 * tall drawn 1684 px high gives a scale of 2, so [100,200,150,260] with no scroll, no side
	 * offset and page top 0 becomes [200,400,300,520].
	 */
	public float[] getScreenRectByDocumentRect(int pageNo, float[] rect) {
		Log.d("tbz","getScreenRectByDocumentRect rect : " + rect[0] + "," + rect[1] + "," + rect[2] + "," + rect[3]);
		float[] result = new float[4];

		if (pdfEditManager == null) {
			pdfEditManager = new PDFEditManager(getIntent(),
					IAppPDFActivity.this, getController());
		}
		// Side effect: actWidth and actHeight are overwritten with this page's size.
		RectF rc = pdfEditManager.getPageBounds(pageNo);
		actWidth = rc.width();
		actHeight = rc.height();

		// The zoom comes from the GLView's own zoom model, so view must already be a GLView.
		float zoom = ((GLView) this.view).getBase().getZoomModel().getZoom();
		Page page = this.getController().getDocumentModel()
				.getPageByDocIndex(pageNo);
		// If the model cannot return the page, all four values are -1; callers compare against
		// that.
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
		
		// The horizontal origin depends on the alignment. With width alignment, only the
		// horizontal scroll is subtracted. With height alignment, a page at scroll 0 is shifted
		// right by the side margin (negative margins count as 0), and a scrolled page is placed
		// relative to its own left edge.
		if (!this.getController().getBookSettings().pageAlign
				.equals(PageAlign.HEIGHT)) {
			result[0] = rect[0] * (pagebottom - pagetop) / actHeight
					- ((GLView) this.view).getScrollX();
		} else {
			if (((GLView) this.view).getScrollX() == 0) {
				result[0] = rect[0] * (pagebottom - pagetop) / actHeight
						+ Math.max(getSideMargin(), 0)
						- ((GLView) this.view).getScrollX();
			} else {
				result[0] = rect[0] * (pagebottom - pagetop) / actHeight
						- (this.view.getView().getScrollX() - pageleft);
			}
		}
		// The vertical position adds the page's top within the scrolled strip and subtracts the
		// vertical scroll, so the result is relative to the visible view.
		result[1] = rect[1] * (pagebottom - pagetop) / actHeight
				- ((GLView) this.view).getScrollY() + pagetop;
		// Right and bottom are the scaled width and height added to the left and top just
		// computed.
		result[2] = (rect[2] - rect[0]) * (pagebottom - pagetop) / actHeight
				+ result[0];
		result[3] = (rect[3] - rect[1]) * (pagebottom - pagetop) / actHeight
				+ result[1]; // 上述四个值为批注的矩形外接区域在屏幕显示区域的位置，单位为像素，（左上角为坐标原点）
		Log.d("rect", "result : " + result[0] + "," + result[1] + "," + result[2] + "," + result[3]);
		return result;
	}

	/**
	 * Makes the menu INVISIBLE only if it was VISIBLE; it stays in the container until it is
	 * removed.
	 */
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
		// The data is split into strokes on the terminator "Q " plus newline, and each stroke is
		// split into lines. A stroke is dropped as soon as one of its move lines (text with " m"
		// after the first character) has its first two numbers inside the box. It is kept, with
		// the terminator put back, only when its last line is reached without that happening.
		// Example: box 0,0 to 15,25 drops a stroke starting "10 20 m", while box 50,50 to 60,60
		// keeps it.
		String[] strokes = vectorInfo.split("Q \n");
		String result = "";
		for(int i=0;i<strokes.length;i++){
			String stroke = strokes[i];
			String[] lines = stroke.split("\n");
			for(int j=0;j < lines.length;j++){
				String line = lines[j];
				// An empty line only matters when it is the last line of the stroke, in which case
				// the stroke is kept.
				if(TextUtils.isEmpty(line)){
					if(j == lines.length-1){
						result = result + strokes[i] + "Q \n";
					}
					continue;
				}
				if(line.indexOf(" m") > 0){
					// The first two space-separated tokens of the move line are its x and y.
					double xx = Double.parseDouble(line.split(" ")[0]);
					double yy = Double.parseDouble(line.split(" ")[1]);
					Log.d("iAppPDF.so","xx = " + xx + ", yy = " + yy);
					// The four clauses accept the two corners in any order, for example x1 > x2
					// with y1 < y2, so callers need not sort them.
					if((x1 >= xx && xx >= x2 && y1 >= yy && yy >= y2)
							|| (x1 <= xx && xx <= x2 && y1 <= yy && yy <= y2)
							|| (x1 >= xx && xx >= x2 && y1 <= yy && yy <= y2)
							|| (x1 <= xx && xx <= x2 && y1 >= yy && yy >= y2)){
						// Leaving the inner loop here skips the append, which is what removes the
						// stroke.
						break;
					}else{
						if(j == lines.length-1){
							result = result + strokes[i] + "Q \n";
						}
					}
				}else{
					// Non-move lines never decide anything themselves; they only trigger the
					// append when they close the stroke.
					if(j == lines.length-1){
						result = result + strokes[i] + "Q \n";
					}
				}
			}
		}
		
		return result;
	}
	private LayoutInflater layoutInflater;
	
	/**
	 * Shows the progress overlay, then erases in a ClearVectorThread on a new thread. That thread
	 * ends by sending 2001 or 2004, and ActivityHandler removes the overlay for either message.
	 */
	public void doDeletePostilByErase(final float x1, final float y1,
			final float x2, final float y2) {
		ClearVectorThread clearVectorThread = new ClearVectorThread(x1,y1,x2,y2);
		showVectorDialog();
		Thread clearVector  = new Thread(clearVectorThread);
		clearVector.start();
	}

	/**
	 * 返回格式为 类型;页码;x;y;宽;高;矢量数据，页码从1开始
	 */
	public ArrayList<String> getVectorData(String vtype){
		// The page count is taken from the decoded document.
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
			// An empty vtype lists annotations of subtype Sign; any other value is passed to
			// getAnnotations as its selector. In both cases only entries whose subtype is Sign or
			// Stamp and whose vector data is non-empty are returned.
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
						String pageNo = String.valueOf(i+1);
						float[] rect = MuPdfDocument.getAnnotRectToUser(pagehandle, alist[j]);
						// One line per annotation, with fields joined by semicolons: vtype,
						// 1-based page, x, y, width, height, data. Page index 1 with rect
						// [10,20,110,70] gives page 2 and the values 10.0;20.0;100.0;50.0 before
						// the data.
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

	/**
	 * Finds the annotation under a screen rectangle. The top-left corner goes through the
	 * conversion that matches the page alignment, which also sets insertPageNo and actWidth. The
	 * size is scaled by actWidth / view width and divided by the zoom, so with a 1080 px view,
	 * actWidth 595 and zoom 1, a 108 by 54 px box becomes 59.5 by 29.75 units. The handle is also
	 * stored in currAnnotation, and -1 means no page.
	 */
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
		if (position[0] == -1) {
			return -1;
		}
		if (pdfEditManager != null) {
			// The height also uses actWidth, so both sides share one horizontal scale.
			float actw = (((right - left) * actWidth / this.view.getView().getWidth())) / getController().getZoomModel().getZoom();
			float acth = (((bottom - top) * actWidth / this.view.getView().getWidth())) / getController().getZoomModel().getZoom();
			// The argument order is page, top, bottom, left, right.
			currAnnotation = pdfEditManager.getAnnotHandleByRect(insertPageNo, position[1],
							position[1] + acth, position[0], position[0] + actw);
		}
		return currAnnotation;
	}

	/**
	 * Same conversion as getAnnotHandleByRect, but returns every handle in the box, or null when
	 * the conversion finds no page. ClearVectorThread uses it for erasing.
	 */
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
	
	/**
	 * Shows a draggable frame 5 px larger than the annotation on each side, together with the
	 * delete menu, and on release moves the annotation to the drop point. pageRect is in page
	 * units, and its width and height are kept to clamp the new position.
	 */
	private void showEditableAnnotRect(final PDFEditManager pdfEditManager, final int pageNo, final float[] pageRect) {
		final float[] startPos = pageRect;
		float annotWidth = startPos[2] - startPos[0];
		float annotHeight = startPos[3] - startPos[1];
		// Screen rectangle of the annotation; this call also refreshes actWidth and actHeight for
		// the page.
		float[] result = getScreenRectByDocumentRect(pageNo, startPos);
		float x;
		// The 5 px padding is clipped at 0, and with height alignment the side margin is also
		// taken off the left edge.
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

		// Added after the frame so the menu is drawn above it. It is removed again on release or
		// by the delete button.
		container.addView(deleteLayout);
		deleteLayout.setVisibility(View.VISIBLE);

		// 菜单放在批注框上方，超出屏幕时调整位置
		float menuX = right-64;
		// The menu sits 64 px left of the frame's right edge. A negative x becomes 2, and a frame
		// past the view's right edge pins the menu to view width - 64. Vertically it sits 144 px
		// above the frame, or at bottom - 86 when that would go above the top: y 100 with bottom
		// 300 gives 214.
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
		// Keeps the delete button above the frame so it receives touches.
		confirmButton.bringToFront();

		// Tracks raw screen coordinates. DOWN records the start, MOVE shifts the frame by the
		// change since the last event, and UP removes the frame and menu and converts the original
		// frame origin plus the total drag to page units.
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
						// The drop point is the frame's start plus (last - down), so a drag of 40
						// px to the right from x 100 converts x 140. The conversion also sets
						// insertPageNo, actWidth and actHeight for the page the drop lands on.
						float[] position = getInsertXY(lastX+x-downX, lastY+y-downY, true, pageNo);
						
						float newX=-1, newY=-1;
						// A drop on another page is refused with a toast. Within the page, the new
						// origin is clamped to [0, page size - annotation size]; for example
						// actWidth 595, width 100 and x 520 give 495.
						if (insertPageNo == pageNo) {
							newX = position[0];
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

				// Returning false leaves the event unconsumed, so the view's own touch handling
				// still runs.
				return false;
			}
		};
		rectView2.setOnTouchListener(listener2);
	}

	/**
	 * Only the portrait branch does anything; with isLandscape true the menu is left where it is.
	 * All callers here pass false.
	 */
	private void setMenuPosition(boolean isLandscape, float x, float y) {
		if(!isLandscape){
			deleteLayout.setVisibility(View.VISIBLE);
			deleteLayout.setX(x);
			deleteLayout.setY(y);
		}
	}

	/**
	 * Replaces any existing frame with a new one around the annotation. Text and Sound annotations
	 * get the same 5 px padding and left clipping as in showEditableAnnotRect; other subtypes use
	 * the exact screen rectangle. The annotation's page number is 1-based, hence the - 1.
	 */
	public void showAnnotRect(Annotation annotation) {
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

	/**
	 * Does nothing when no frame is shown. It clears rectView, so a second call also does nothing.
	 */
	public void removeAnnotRect() {
		if (this.rectView != null) {
			container.removeView(rectView);
			this.rectView = null;
		}
	}


    private AdjustableSizeEditText editText;

    /**
     * Shows the exact screen frame of a signature or non-text annotation, together with the delete
     * menu. With move_sign_rect false the frame stays fixed and only the menu is usable; with true
     * the user can drag it, and the annotation rectangle is updated on release.
     */
    private void startSignatureMove(final PDFEditManager pdfEditManager, final int insertPage_no, float[] pages_rect, final boolean move_sign_rect) {
        float sign_width = pages_rect[2] - pages_rect[0];
        float sign_height = pages_rect[3] - pages_rect[1];
        float[] rect = this.getScreenRectByDocumentRect(insertPage_no, pages_rect);
        float rectLeft = rect[0];
        float rectTop = rect[1];
        float rectRight = rect[2];
        float rectBottom = rect[3];
        // The frame uses the exact screen rectangle with no padding, unlike showEditableAnnotRect.
        this.rectView = new MyRectView(this, rectLeft, rectTop, rectRight, rectBottom, true, ((GLView) this.view).getWidth(), ((GLView) this.view).getHeight());
        this.container.addView(this.rectView);
        this.container.addView(this.deleteLayout);
        this.deleteLayout.setVisibility(View.VISIBLE);
        // Same menu placement rule as showEditableAnnotRect: 64 px from the right edge and 144 px
        // above, or below the frame when that would go off the top.
        float menuX = rectRight - 64.0F;
        if(menuX < 0.0F) {
            menuX = 2.0F;
        } else {
            if (rectRight > this.view.getWidth()) {
                menuX = this.view.getWidth() - 64;
            }
        }
        float menuY = rectTop - 144.0F;
        if(menuY < 0.0F) {
            menuY = rectBottom - 96.0F + 10.0F;
        }
        this.setMenuPosition(false, menuX, menuY);
        this.rectView.setClickable(true);
        this.confirmButton.bringToFront();
        // MOVE is ignored when move_sign_rect is false, which leaves only a tap on the frame and
        // the menu.
        android.view.View.OnTouchListener listener = new android.view.View.OnTouchListener() {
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
                switch(event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        this.lastX = (int)event.getRawX();
                        this.lastY = (int)event.getRawY();
                        Log.d("rect", "lastX : " + this.lastX + ", lastY : " + this.lastY);
                        this.downX = this.lastX;
                        this.downY = this.lastY;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        if(!move_sign_rect) {
                            break;
                        }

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
                        // Distance from the down point to the up point. isClick ends up true only
                        // when it is 3 px or more; a release 2 px right and 2 px down gives about
                        // 2.83 and no update.
                        float d = (float)Math.sqrt(Math.abs(this.upX - this.downX) * Math.abs(this.upX - this.downX) + Math.abs(this.upY - this.downY) * Math.abs(this.upY - this.downY));
                        if(d < 3.0D) {
                            this.isClick = false;
                        } else {
                            this.isClick = true;
                        }

                        Log.d("rect", "d : " + d);
                        // The frame and menu are hidden and removed on every release, whether or
                        // not the annotation moved.
                        IAppPDFActivity.this.rectView.setVisibility(View.GONE);
                        IAppPDFActivity.this.hideMenuLayout();
                        if(move_sign_rect) {
                            // Converts the frame's start plus the drag (last - down) to page
                            // units. This sets insertPageNo, which is then compared with the
                            // signature's page.
                            float[] xyf = IAppPDFActivity.this.getInsertXY(this.lastX + rectLeft - this.downX, this.lastY + rectTop - this.downY, true, insertPage_no);
                            // A release on another page is refused with a toast.
                            if(IAppPDFActivity.this.insertPageNo != insertPage_no) {
                                Toast.makeText(IAppPDFActivity.this, "批注只能在它所在页内移动！", Toast.LENGTH_SHORT).show();
                            } else if(this.isClick) {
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

                                // Clamped like the annotation drag, so the origin stays within [0,
                                // page size - signature size].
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
        this.rectView.setOnTouchListener(listener);
    }

    /**
     * Sets or clears flag bit 128, which other methods here treat as read-only, on the selected
     * annotations of every page. A non-empty typeSelect selects with getAnnotations. Otherwise
     * subtypeSelect chooses a subtype, and if both are empty all annotations are selected. The
     * method is synchronized on the activity so two calls do not interleave.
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
                // Only annotations whose bit differs are written: flag 4 becomes 132 when locking,
                // and 132 becomes 4 when unlocking. The page is updated after each change.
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
                    // XOR with 128 clears the bit here, because this branch only runs when the bit
                    // is set.
                    flag1 = flag ^ 128;
                    MuPdfDocument.setAnnotFlag(annotHandle, flag1);
                    MuPdfDocument.updatePage(mAppDoc.getDocumentHandle(), i);
                }
            }
        }
    }

    /**
     * An empty type and subtype select every annotation.
     */
    public void setAllAnnotationsOnlyRead(boolean InReadOnly) {
        this.setAnnotationsReadOnly(InReadOnly, "", "");
    }

    public void setAnnotationsOnlyRead(boolean InReadOnly, String typeSelect) {
        this.setAnnotationsReadOnly(InReadOnly, typeSelect, "");
    }

    /**
     * 1 is Stamp, 2 Text, 3 Sign and 4 Sound. Any other value leaves the subtype empty, which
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
     * Replaces any existing AreaView with one covering the document view. In VSCROLL with a single
     * page shorter than the screen, the area height is the page's displayed height, for example
     * 900 px on a 1920 px screen, so the frame cannot go below the page.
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
     * Saves handwriting drawn inside the AreaView frame onto the page under it, as vector data or
     * as a JPEG image, then clears the handwriting.
     */
    private void saveAreaHandwrite(PDFHandWriteView handView, boolean toSignature, boolean hasText, EditText editText) {
        if(this.readOnly) {
            Toast.makeText(this.context, "当前版本为只读版本...", Toast.LENGTH_SHORT).show();
        } else {
            RectF areaRect = this.areaView.getFloatFrameRect();
            RectF absaoluteRenctF = handView.getAdjustiveCoordinatesRect(1.0F);
            if(this.pdfEditManager == null) {
                this.pdfEditManager = new PDFEditManager(this.getIntent(), this, this.getController());
            }

            // Refreshes imagezoom, which divides the sizes below. getInsertXY then sets
            // insertPageNo and actWidth for the page under the frame.
            this.updatePageInfo();
            float xx = areaRect.left - 4.0F;
            float yy = areaRect.top - 4.0F;
            // The frame's top-left corner minus 4 px is converted, which offsets the +4 inside
            // getInsertXY.
            float[] xyf = this.getInsertXY(xx, yy, true, 0);
            // Pixels-to-page-units factor from the view width, used for both sides. actWidth 595
            // on a 1190 px view gives 0.5, so a 400 by 200 px frame becomes 200 by 100 before the
            // zoom division.
            float ww = actWidth / this.view.getWidth();
            float w = areaRect.width() * ww;
            float h = areaRect.height() * ww;
            Log.d("tbz", "doSaveAreaHandwrite insertXY = " + xyf[0] + ", " + xyf[1]);
            // Vector storage requires pen type 0, no text, not a signature, and either
            // isVectorSign or isSupportEbenT7Mode.
            boolean saveByVector = !hasText && !toSignature;
            if(handView.getPenType() == 0 && saveByVector && (this.isVectorSign || this.isSupportEbenT7Mode)) {
                Log.d("tbz", "doSaveAreaHandwrite isSaveByVector");
                Log.d("tbz", "doSaveAreaHandwrite rotate = " + rotate);
                float newW = absaoluteRenctF.width() * ww;
                float newH = absaoluteRenctF.height() * ww;
                // fitw is the larger of the two ratios between the strokes' bounding size and the
                // frame size; for example, ratios of 300/200 and 50/100 give 1.5.
                float fitw = Math.max(newW / w, newH / h);
                String vector = handView.getVertorInfo(this.view.getWidth(), densityCoefficient, imagezoom, actWidth, absaoluteRenctF.left, absaoluteRenctF.bottom, 0.0F, 0.0F, fitw, 0);
                this.pdfEditManager.insertVectorByPos(vector, this.insertPageNo, xyf[0], xyf[1], w / imagezoom, h / imagezoom, userName, "");
                this.pdfEditManager.refreshPage(this.insertPageNo);
            } else {
                // Image path: with text, the handwriting gets a watermark and is combined with a
                // bitmap of the EditText, which is then emptied. Without text, the handwriting
                // bitmap is saved on its own.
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

                // Nothing is inserted when the JPEG could not be written. toSignature chooses a
                // signature-image insert over a plain image insert.
                if(isSaveImg) {
                    if(toSignature) {
                        this.pdfEditManager.insertImageToSignature(imgpath, this.insertPageNo, xyf[0], xyf[1], w / imagezoom, h / imagezoom, userName);
                    } else {
                        this.pdfEditManager.insertImageByPos(imgpath, this.insertPageNo, xyf[0], xyf[1], w / imagezoom, h / imagezoom, userName);
                    }
                }
            }

            // Runs after either path, even when the image could not be saved, so the handwriting
            // is cleared in every non-read-only case.
            handView.doClearHandwriteInfo();
        }
    }

    /**
     * Removes the area frame without saving anything.
     */
    public void closeAreaHandwrite() {
        if(this.areaView != null) {
            this.container.removeView(this.areaView);
        }
    }

    /**
     * Saves only when both handwriting and text exist. Otherwise the frame is removed and the
     * input is not saved.
     */
    public void closeAreaHandwrite(PDFHandWriteView handWriteView, boolean toSignature, EditText editText) {
        if(this.areaView != null) {
            if(!handWriteView.isEmpty() && editText != null && editText.getText().length() != 0) {
                this.saveAreaHandwrite(handWriteView, toSignature, true, editText);
            }

            this.container.removeView(this.areaView);
        }
    }

    /**
     * Saves whenever there is handwriting, then removes the frame. With no area shown, nothing
     * happens.
     */
    public void closeAreaHandwrite(PDFHandWriteView handWriteView, boolean toSignature) {
        if(this.areaView != null) {
            if(!handWriteView.isEmpty()) {
                this.saveAreaHandwrite(handWriteView, toSignature, false, null);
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

    /**
     * Stores the bitmap as a JPEG and places it in the named field, only when that field exists.
     * setActWAndH runs first so the manager has the page size.
     */
    public void doSaveImageSignByHandle(Bitmap bitmap, String fleldName) {
        if(this.readOnly) {
            Toast.makeText(this.context, "当前版本为只读版本...", Toast.LENGTH_SHORT).show();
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

    /**
     * Writes handwriting into a form field as vector data scaled to the field. The field rect
     * arrives as [left, bottom, right, top]. fitw is the larger ratio of drawn size to field size:
     * strokes of 300 by 100 units in a 150 by 100 field give max(2, 1) = 2.
     */
    private void insertVectorIntoField(PDFHandWriteView handWriteView, long fieldHandle, String fleldName) {
        float[] areaRect = this.pdfEditManager.getFieldRect(fieldHandle);
        float areaLeft = areaRect[0];
        float areaBottom = areaRect[1];
        float areaRight = areaRect[2];
        float areaTop = areaRect[3];
        float areaWidth = areaRight - areaLeft;
        float areaHeight = areaTop - areaBottom;
        // Horizontal and vertical page units use separate factors here: actWidth / view width and
        // actHeight / view height.
        RectF absaoluteRenctF = handWriteView.getAdjustiveCoordinatesRect(1.0F);
        float newW = absaoluteRenctF.width() * actWidth / this.view.getWidth();
        float newH = absaoluteRenctF.height() * actHeight / this.view.getHeight();
        float fitw = Math.max((float)((double)newW / (double)areaWidth), (float)((double)newH / (double)areaHeight));
        String vector = handWriteView.getVertorInfo(this.view.getWidth(), densityCoefficient, this.getController().getZoomModel().getZoom(), actWidth, absaoluteRenctF.left, absaoluteRenctF.bottom, 0.0F, 0.0F, fitw, 0);
        this.pdfEditManager.insertVector(fleldName, vector);
        this.pdfEditManager.refreshDocument();
    }

    /**
     * Image or vector is chosen by (!isSupportEbenT7Mode && !isVectorSign) || penType != 0. That
     * means an image when neither mode is on or the pen is not type 0, and a vector otherwise.
     * Empty handwriting and missing fields do nothing.
     */
    public void doSaveSignByFieldName(PDFHandWriteView handWriteView, String fleldName) {
        if(this.readOnly) {
            Toast.makeText(this.context, "当前版本为只读版本...", Toast.LENGTH_SHORT).show();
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
                if(!this.isSupportEbenT7Mode && !this.isVectorSign || handWriteView.getPenType() != 0) {
                    this.insertImageIntoField(handWriteView, fleldName);
                    return;
                }

                this.insertVectorIntoField(handWriteView, fieldHandle, fleldName);
            }
        }
    }

    /**
     * p_no is 1-based. The page handle is taken for p_no - 1, while the insert calls receive p_no
     * as given.
     */
    public void doSaveSignByFieldNameInPage(PDFHandWriteView handWriteView, String fleldName, int p_no) {
        if(this.readOnly) {
            Toast.makeText(this.context, "当前版本为只读版本...", Toast.LENGTH_SHORT).show();
        } else {
            if(handWriteView.isEmpty()) {
                return;
            }

            if(this.pdfEditManager == null) {
                this.pdfEditManager = new PDFEditManager(this.getIntent(), this, this.getController());
            }

            this.pdfEditManager.setActWAndH();
            long page = this.pdfEditManager.getPageHandle(p_no - 1);
            long fieldHandle = MuPdfDocument.hasField(page, fleldName);
            // hasField gives 0 when the field has a widget on the given page (as in
            // PDFEditManager.hasField); only then is the insert run, with the field handle looked up
            // across the whole document. A field that is not on the page is only logged.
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
        float newW = absaoluteRenctF.width() * actWidth / this.view.getWidth();
        float newH = absaoluteRenctF.height() * actHeight / this.view.getHeight();
        float fitw = Math.max((float)((double)newW / (double)areaWidth), (float)((double)newH / (double)areaHeight));
        String vector = handWriteView.getVertorInfo(this.view.getWidth(), densityCoefficient, this.getController().getZoomModel().getZoom(), actWidth, absaoluteRenctF.left, absaoluteRenctF.bottom, 0.0F, 0.0F, fitw, 0);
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
            Toast.makeText(this.context, "当前版本为只读版本...", Toast.LENGTH_SHORT).show();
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

    public void doSaveSignByText(PDFHandWriteView handWriteView, String startText, float startX, float gap) {
        if(this.readOnly) {
            Toast.makeText(this.context, "当前版本为只读版本...", Toast.LENGTH_SHORT).show();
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
            Toast.makeText(this.context, "当前版本为只读版本...", Toast.LENGTH_SHORT).show();
        } else {
            if(handWriteView.isEmpty()) {
                return;
            }

            String imgpath = FileUtils.getPdfWriteImagePath();
            if(FileUtils.savePdfWriteImage(handWriteView, imgpath)) {
                if(this.pdfEditManager == null) {
                    this.pdfEditManager = new PDFEditManager(this.getIntent(), this, this.getController());
                }

                this.pdfEditManager.insertImageInField(imgpath, sectionID, true);
            }
        }
    }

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


    MyRectView myRectView = null;

    /**
     * 删除QMG签章
     */
    public boolean deleteKGSignature(long sigHandle, String fieldName) {
        if (pdfEditManager == null) {
            pdfEditManager = new PDFEditManager(getIntent(), IAppPDFActivity.this, getController());
        }
        return pdfEditManager.deleteKGSignature(sigHandle, fieldName);
    }

    /**
     * 签章 验签
     */
    public void verifyKGSignature(int pageIndex, long sigHandle) {
        if (pdfEditManager == null) {
            pdfEditManager = new PDFEditManager(getIntent(), IAppPDFActivity.this, getController());
        }
        pdfEditManager.verifyKGSignature(pageIndex, sigHandle);
    }


    /**
     * 获取Hash
     */
    public String getDocumentHash() {
        if (pdfEditManager == null) {
            pdfEditManager = new PDFEditManager(getIntent(), IAppPDFActivity.this, getController());
        }
        String md5 = null;
        try {
            md5 = pdfEditManager.getHash();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return md5;
    }

    /**
     * 文字签名
     *
     * @return 3001 页码范围无效，3005 文字为空，-1 异常，否则为签名或认证的结果
     */
    public int doSaveKGSignatureByTextInDocument(String certID, String certBase64Value, String strMd5, String fileId, String text, float fontSize, float rotate, int pageNoStart, int pageNoEnd, SignatureInfo signatureInfo) {
        if (pdfEditManager == null) {
            pdfEditManager = new PDFEditManager(getIntent(), IAppPDFActivity.this, getController());
        }
        if (pageNoStart < 1 || pageNoEnd > getPageCount() || pageNoStart > pageNoEnd) {
            return 3001;
        }
        if (TextUtils.isEmpty(text)) {
            return 3005;
        }
        lockScreen();
        try {
            Map<String, String> properties = new HashMap<>();
            if (signatureInfo != null) {
                properties.put("actWidth", String.valueOf(signatureInfo.getWidth()));
                properties.put("actHeight", String.valueOf(signatureInfo.getHeight()));
                properties.put("CompName", signatureInfo.getCompName());
                properties.put("KeySerial", signatureInfo.getKeySN());
                properties.put("SealSerial", signatureInfo.getSignSN());
                properties.put("KeyName", signatureInfo.getFileName());// 印章号
            } else {
                properties.put("actWidth", null);
                properties.put("actHeight", null);
                properties.put("CompName", null);
                properties.put("KeySerial", null);
                properties.put("SealSerial", null);
                properties.put("KeyName", null);// 印章号
            }
            properties.put("bProtectDoc", "1"); // 保护签名域
            properties.put("bEffect", "1"); // 有效签名
            properties.put("bCertSign", "0"); // 清晰签名参数

            properties.put("AppName", "iAppPDF(V3.2)");// app版本号
            properties.put("UserName", userName);// 用户名
            long time = System.currentTimeMillis();
            properties.put("CreateTime", DateFormat.format("yyyy-MM-dd HH:mm:ss", time).toString());// 签名时间
            properties.put("strMd5", strMd5);

            properties.put("doffSign", "0");// 离线签名标识
            properties.put("DateCheck", "0");// 验证证书
            properties.put("noConnection", "0");// 签章存在连接问题
            properties.put("sealIndex", "0");

            String fieldName = DateFormat.format("yyyyMMddHHmmss", time).toString();
            for (int i = 0; i < 6; i++) {
                fieldName = fieldName + (new Random().nextInt(36) + 48);
            }
            fieldName = fieldName + "D";

            /*******认证********/
            KGSealAuth auth = new KGSealAuth();
            if (auth.auth(context, copyRight, null != signatureInfo ? signatureInfo.getKeySN() : null,
                    time, null != signatureInfo ? signatureInfo.getFileName() : null,
                    1)) {
                byte[] byCertID = null;
                byte[] byCertBase64Value = null;
                if (certID != null) {
                    byCertID = ("-----BEGIN CERTIFICATE-----\n" + certID + "\n" + "-----END CERTIFICATE-----\n")
                            .getBytes("UTF-16LE");
                }
                if (certBase64Value != null) {
                    byCertBase64Value = certBase64Value.getBytes("UTF-16LE");
                }
                return pdfEditManager.insertKGSignatureByTextBat(fileId, text, pageNoStart, pageNoEnd, fontSize, rotate, userName, properties, byCertID, byCertBase64Value, fieldName);
            } else {
                return auth.getErrorCode();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            return -1;
        } finally {
            unLockScreen();
        }
    }

    /**
     * 签名和签章
     *
     * @return -1 异常，否则为签名或认证的结果
     */
    public int doSaveKGSignatureByPosInDocumentForIndirect(String certID, String certBase64Value, String strMd5, String fileId, RectF rectF, int pageNoStart, int pageNoEnd, SignatureInfo signatureInfo) {
        if (pdfEditManager == null) {
            pdfEditManager = new PDFEditManager(getIntent(), IAppPDFActivity.this, getController());
        }
        int result = -1;
        lockScreen();
        try {
            Map<String, String> properties = new HashMap<>();
            if (signatureInfo != null) {
                properties.put("actWidth", String.valueOf(signatureInfo.getWidth()));
                properties.put("actHeight", String.valueOf(signatureInfo.getHeight()));
                properties.put("CompName", signatureInfo.getCompName());
                properties.put("KeySerial", signatureInfo.getKeySN());
                properties.put("SealSerial", signatureInfo.getSignSN());
                properties.put("KeyName", signatureInfo.getFileName());// 印章号
            } else {
                properties.put("actWidth", null);
                properties.put("actHeight", null);
                properties.put("CompName", null);
                properties.put("KeySerial", null);
                properties.put("SealSerial", null);
                properties.put("KeyName", null);// 印章号
            }
            properties.put("bProtectDoc", "1"); // 保护签名域
            properties.put("bEffect", "1"); // 有效签名
            properties.put("bCertSign", "0"); // 清晰签名参数

            properties.put("AppName", "iAppPDF(V3.2)");// app版本号
            properties.put("UserName", userName);// 用户名
            long time = System.currentTimeMillis();
            properties.put("CreateTime", DateFormat.format("yyyy-MM-dd HH:mm:ss", time).toString());// 签名时间
            properties.put("strMd5", strMd5);

            properties.put("doffSign", "0");// 离线签名标识
            properties.put("DateCheck", "0");// 验证证书
            properties.put("noConnection", "0");// 签章存在连接问题

            String fieldName = DateFormat.format("yyyyMMddHHmmss", time).toString();
            for (int i = 0; i < 6; i++) {
                fieldName = fieldName + (new Random().nextInt(36) + 48);
            }
            fieldName = fieldName + "D";

            /*******认证********/
            KGSealAuth auth = new KGSealAuth();
            if (auth.auth(context, copyRight, null != signatureInfo ? signatureInfo.getKeySN() : null,
                    time, null != signatureInfo ? signatureInfo.getFileName() : null,
                    1)) {
                byte[] byCertID = null;
                byte[] byCertBase64Value = null;
                if (certID != null) {
                    byCertID = ("-----BEGIN CERTIFICATE-----\n" + certID + "\n" + "-----END CERTIFICATE-----\n")
                            .getBytes("UTF-16LE");
                }
                if (certBase64Value != null) {
                    byCertBase64Value = certBase64Value.getBytes("UTF-16LE");
                }
                result = pdfEditManager.insertKGSignatureByPosBatNew(fileId, pageNoStart, pageNoEnd, rectF, userName, properties, byCertID, byCertBase64Value, fieldName);
            } else {
                return auth.getErrorCode();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            unLockScreen();
        }
        return result;

    }

    /**
     * 签名和签章
     *
     * @return 3001 页码范围无效，3002 位置为空，3003 位置个数与页数不符，-1 异常，否则为签名或认证的结果
     */
    public int doSaveKGSignatureByPosInDocumentForNew(String certID, String certBase64Value, String strMd5, String fileId, RectF[] rectFS, int pageNoStart, int pageNoEnd, SignatureInfo signatureInfo) {
        if (pdfEditManager == null) {
            pdfEditManager = new PDFEditManager(getIntent(), IAppPDFActivity.this, getController());
        }
        if (pageNoStart < 1 || pageNoEnd > getPageCount() || pageNoStart > pageNoEnd) {
            return 3001;
        }
        if (rectFS == null) {
            return 3002;
        } else {
            if (rectFS.length != pageNoEnd - pageNoStart + 1) {
                return 3003;
            }
        }
        lockScreen();
        int res = -1;
        try {
            Map<String, String> properties = new HashMap<>();
            if (signatureInfo != null) {
                properties.put("actWidth", String.valueOf(signatureInfo.getWidth()));
                properties.put("actHeight", String.valueOf(signatureInfo.getHeight()));
                properties.put("CompName", signatureInfo.getCompName());
                properties.put("KeySerial", signatureInfo.getKeySN());
                properties.put("SealSerial", signatureInfo.getSignSN());
                properties.put("KeyName", signatureInfo.getFileName());// 印章号
            } else {
                properties.put("actWidth", null);
                properties.put("actHeight", null);
                properties.put("CompName", null);
                properties.put("KeySerial", null);
                properties.put("SealSerial", null);
                properties.put("KeyName", null);// 印章号
            }
            properties.put("bProtectDoc", "1"); // 保护签名域
            properties.put("bEffect", "1"); // 有效签名
            properties.put("bCertSign", "0"); // 清晰签名参数

            properties.put("AppName", "iAppPDF(V3.2)");// app版本号
            properties.put("UserName", userName);// 用户名
            long time = System.currentTimeMillis();
            properties.put("CreateTime", DateFormat.format("yyyy-MM-dd HH:mm:ss", time).toString());// 签名时间
            properties.put("strMd5", strMd5);

            properties.put("doffSign", "0");// 离线签名标识
            properties.put("DateCheck", "0");// 验证证书
            properties.put("noConnection", "0");// 签章存在连接问题
            properties.put("sealIndex", "0");

            String fieldName = DateFormat.format("yyyyMMddHHmmss", time).toString();
            for (int i = 0; i < 6; i++) {
                fieldName = fieldName + (new Random().nextInt(36) + 48);
            }
            fieldName = fieldName + "D";

            /*******认证********/
            KGSealAuth auth = new KGSealAuth();
            if (auth.auth(context, copyRight, null != signatureInfo ? signatureInfo.getKeySN() : null,
                    time, null != signatureInfo ? signatureInfo.getFileName() : null,
                    1)) {
                byte[] byCertID = null;
                byte[] byCertBase64Value = null;
                if (certID != null) {
                    byCertID = ("-----BEGIN CERTIFICATE-----\n" + certID + "\n" + "-----END CERTIFICATE-----\n")
                            .getBytes("UTF-16LE");
                }
                if (certBase64Value != null) {
                    byCertBase64Value = certBase64Value.getBytes("UTF-16LE");
                }
                res = (pdfEditManager.insertKGSignatureByPosBat(fileId, pageNoStart, pageNoEnd, rectFS, userName, properties, byCertID, byCertBase64Value, fieldName));
            } else {
                return auth.getErrorCode();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            unLockScreen();
        }
        return res;

    }


    /**
     * 签名和签章，逐页插入
     *
     * @return 3001 页码范围无效，3002 位置为空，3003 位置个数与页数不符，-1 异常，否则为最后一页签名或认证的结果
     */
    public int doSaveKGSignatureByPosInDocument(String certID, String certBase64Value, String strMd5, String fileId, RectF[] rectFS, int pageNoStart, int pageNoEnd, SignatureInfo signatureInfo) {
        if (pdfEditManager == null) {
            pdfEditManager = new PDFEditManager(getIntent(), IAppPDFActivity.this, getController());
        }
        if (pageNoStart < 1 || pageNoEnd > getPageCount() || pageNoStart > pageNoEnd) {
            return 3001;
        }
        if (rectFS == null) {
            return 3002;
        } else {
            if (rectFS.length != pageNoEnd - pageNoStart + 1) {
                return 3003;
            }
        }
        lockScreen();
        int res = -1;
        try {
            Map<String, String> properties = new HashMap<>();
            if (signatureInfo != null) {
                properties.put("actWidth", String.valueOf(signatureInfo.getWidth()));
                properties.put("actHeight", String.valueOf(signatureInfo.getHeight()));
                properties.put("CompName", signatureInfo.getCompName());
                properties.put("KeySerial", signatureInfo.getKeySN());
                properties.put("SealSerial", signatureInfo.getSignSN());
                properties.put("KeyName", signatureInfo.getFileName());// 印章号
            } else {
                properties.put("actWidth", null);
                properties.put("actHeight", null);
                properties.put("CompName", null);
                properties.put("KeySerial", null);
                properties.put("SealSerial", null);
                properties.put("KeyName", null);// 印章号
            }
            properties.put("bProtectDoc", "1"); // 保护签名域
            properties.put("bEffect", "1"); // 有效签名
            properties.put("bCertSign", "0"); // 清晰签名参数

            properties.put("AppName", "iAppPDF(V3.2)");// app版本号
            properties.put("UserName", userName);// 用户名
            long time = System.currentTimeMillis();
            properties.put("CreateTime", DateFormat.format("yyyy-MM-dd HH:mm:ss", time).toString());// 签名时间
            properties.put("strMd5", strMd5);

            properties.put("doffSign", "0");// 离线签名标识
            properties.put("DateCheck", "0");// 验证证书
            properties.put("noConnection", "0");// 签章存在连接问题
            properties.put("sealIndex", "0");

            String fieldName = DateFormat.format("yyyyMMddHHmmss", time).toString();
            for (int i = 0; i < 6; i++) {
                fieldName = fieldName + (new Random().nextInt(36) + 48);
            }
            fieldName = fieldName + "D";

            /*******认证********/
            KGSealAuth auth = new KGSealAuth();
            if (auth.auth(context, copyRight, null != signatureInfo ? signatureInfo.getKeySN() : null,
                    time, null != signatureInfo ? signatureInfo.getFileName() : null,
                    1)) {
                byte[] byCertID = null;
                byte[] byCertBase64Value = null;
                if (certID != null) {
                    byCertID = ("-----BEGIN CERTIFICATE-----\n" + certID + "\n" + "-----END CERTIFICATE-----\n")
                            .getBytes("UTF-16LE");
                }
                if (certBase64Value != null) {
                    byCertBase64Value = certBase64Value.getBytes("UTF-16LE");
                }
                for (int i = pageNoStart - 1; i < pageNoEnd; i++) {
                    RectF rectF = rectFS[i + 1 - pageNoStart];
                    res = pdfEditManager.insertKGSignatureByPos(fileId, i, rectF.left, rectF.top, rectF.width(), rectF.height(), userName, properties, byCertID, byCertBase64Value, fieldName);
                }
            } else {
                return auth.getErrorCode();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            unLockScreen();
        }
        return res;

    }

    /**
     * 签名和签章
     * pageIndex：设置的页号
     *
     * @return -1 异常，否则为签名或认证的结果
     */
    public int doSaveKGSignatureByPos(String certID, String certBase64Value, String strMd5, String fileId, float width, float height, float left, float top, int pageIndex, SignatureInfo signatureInfo) {
        if (pdfEditManager == null) {
            pdfEditManager = new PDFEditManager(getIntent(), IAppPDFActivity.this, getController());
        }
        int result = -1;
        lockScreen();
        try {
            Map<String, String> properties = new HashMap<>();
            if (signatureInfo != null) {
                properties.put("actWidth", String.valueOf(signatureInfo.getWidth()));
                properties.put("actHeight", String.valueOf(signatureInfo.getHeight()));
                properties.put("CompName", signatureInfo.getCompName());
                properties.put("KeySerial", signatureInfo.getKeySN());
                properties.put("SealSerial", signatureInfo.getSignSN());
                properties.put("KeyName", signatureInfo.getFileName());// 印章号
            } else {
                properties.put("actWidth", null);
                properties.put("actHeight", null);
                properties.put("CompName", null);
                properties.put("KeySerial", null);
                properties.put("SealSerial", null);
                properties.put("KeyName", null);// 印章号
            }
            properties.put("bProtectDoc", "1"); // 保护签名域
            properties.put("bEffect", "1"); // 有效签名
            properties.put("bCertSign", "0"); // 清晰签名参数

            properties.put("AppName", "iAppPDF(V3.2)");// app版本号
            properties.put("UserName", userName);// 用户名
            long time = System.currentTimeMillis();
            properties.put("CreateTime", DateFormat.format("yyyy-MM-dd HH:mm:ss", time).toString());// 签名时间
            properties.put("strMd5", strMd5);

            properties.put("doffSign", "0");// 离线签名标识
            properties.put("DateCheck", "0");// 验证证书
            properties.put("noConnection", "0");// 签章存在连接问题

            /*******认证********/
            KGSealAuth auth = new KGSealAuth();
            if (auth.auth(context, copyRight, null != signatureInfo ? signatureInfo.getKeySN() : null,
                    time, null != signatureInfo ? signatureInfo.getFileName() : null,
                    1)) {
                byte[] byCertID = null;
                byte[] byCertBase64Value = null;
                if (certID != null) {
                    byCertID = ("-----BEGIN CERTIFICATE-----\n" + certID + "\n" + "-----END CERTIFICATE-----\n")
                            .getBytes("UTF-16LE");
                }
                if (certBase64Value != null) {
                    byCertBase64Value = certBase64Value.getBytes("UTF-16LE");
                }
                result = pdfEditManager.insertKGSignatureByPos(fileId, pageIndex, left, top, width, height, userName, properties, byCertID, byCertBase64Value, "");
            } else {
                return auth.getErrorCode();
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            unLockScreen();
        }
        return result;
    }

    /**
     * 呈现指定签章对象的关联域红色虚框
     */
    public void showSignatureRect(KGSignature kgSignature) {
        removeAnnotRect();
        if (pdfEditManager == null) {
            pdfEditManager = new PDFEditManager(getIntent(), IAppPDFActivity.this, getController());
        }
        float[] rect = pdfEditManager.getFieldRect(kgSignature.getFieldHandle());//文档坐标
        float[] rect_screen = getScreenRectByDocumentRect(kgSignature.getPageNo() - 1, rect);//屏幕坐标(相对于document view)
        float left, top, right, bottom;
        left = rect_screen[0];
        top = rect_screen[1];
        right = rect_screen[2];
        bottom = rect_screen[3];

        float frameLeft, frameTop, frameRight, frameBottom;
        if (getController().getBookSettings().pageAlign.equals(PageAlign.HEIGHT)) {
            frameLeft = rect_screen[0] - 5 - getSideMargin() >= 0 ? rect_screen[0] - 5 - getSideMargin() : 0;
        } else {
            frameLeft = rect_screen[0] - 5 >= 0 ? rect_screen[0] - 5 : 0;
        }
        frameTop = rect_screen[1] - 5 >= 0 ? rect_screen[1] - 5 : 0;
        frameRight = rect_screen[2] + 5;
        frameBottom = rect_screen[3] + 5;
        rectView = new MyRectView(IAppPDFActivity.this, frameLeft, frameTop, frameRight, frameBottom, false, view.getWidth(), view.getHeight());
        container.addView(rectView);
    }


	public ArrayList<KGSignature> getSignatures(int pageNo){
		
		if(pdfEditManager == null){
			pdfEditManager = new PDFEditManager(getIntent(), this,
					getController());
		}
		
		ArrayList<KGSignature> arrayList = new ArrayList<KGSignature>();
		
		if (pageNo == -1){
			int pageCount = ((MuPdfDocument) ((DecodeServiceBase) getController().getDecodeService()).document)
					.getPageCount();
			for (int i = 0; i < pageCount ; i ++ ){
				
				long[] fieldList = pdfEditManager.getSignatureFieldInPage(i);
				if(fieldList!=null){
					for (int j = 0; j < fieldList.length; j++) {
						long signatureHandle = MuPdfDocument.getSignature(fieldList[j]);
						
						String subfilter = "";
						
						if(signatureHandle!=0){
							subfilter = pdfEditManager.getSignatureSubfilter(signatureHandle);
						}else {
							continue;
						}
						
						if (subfilter.equals("adbe.pkcs7.detached")){//电签

							KGSignature kgSignature = new KGSignature();
							
							kgSignature.setFieldHandle(fieldList[j]);
							
							kgSignature.setSignatureHandle(signatureHandle);
							
							kgSignature.setPageNo(i+1);
							
							float[] fieldRect = pdfEditManager.getFieldRect(fieldList[j]);
							float[] rect = getScreenRectByDocumentRect(i, fieldRect);
							kgSignature.setX(rect[0]);
							kgSignature.setY(rect[1]);
							kgSignature.setWidth(rect[2] - rect[0]);
							kgSignature.setHeight(rect[3] - rect[1]);
							
							long annot = pdfEditManager.getAnnotInField(fieldList[j], i);
							String annotInfo = pdfEditManager.getAnnotInfo(annot);
							if (!TextUtils.isEmpty(annotInfo)) {
								kgSignature.setKeySN(pdfEditManager.parseAnnotInfo2String(annotInfo)[3]);
							}
							
							int [] byteRange = pdfEditManager.getSignatureByteRange(signatureHandle);
							byte[] p7 = pdfEditManager.getSignatureContent(signatureHandle);
							byte[] hashResval = getByteFromRange(byteRange);
							
							byte[] SHA256 = SignatureTask.getInstance().digest(hashResval, hashResval.length);
							int result = verifySignature(hashResval, p7);
							int SHA256result = verifySignature(SHA256, p7);
							
							if (result==0||SHA256result==0){
								kgSignature.setCertInfo(SignatureTask.getSignatureCertficateInfo(p7));
								kgSignature.setVaild(true);					
							}
							
							arrayList.add(kgSignature);
							
						}
					}
				}
				
			}
			
		}else{
			long[] fieldList = pdfEditManager.getSignatureFieldInPage(pageNo);
			
			if(fieldList!=null){
				for (int i = 0; i < fieldList.length; i++) {
					long signatureHandle = MuPdfDocument.getSignature(fieldList[i]);
					
					String subfilter = "";
					
					if(signatureHandle!=0){
						subfilter = pdfEditManager.getSignatureSubfilter(signatureHandle);
					}else {
						continue;
					}
					
					
					if (subfilter.equals("adbe.pkcs7.detached")){//电签
						
						KGSignature kgSignature = new KGSignature();
						
						kgSignature.setFieldHandle(fieldList[i]);
						
						kgSignature.setSignatureHandle(signatureHandle);
						
						kgSignature.setPageNo(pageNo+1);
						
						float[] fieldRect = pdfEditManager.getFieldRect(fieldList[i]);
						float[] rect = getScreenRectByDocumentRect(pageNo, fieldRect);
						kgSignature.setX(rect[0]);
						kgSignature.setY(rect[1]);
						kgSignature.setWidth(rect[2] - rect[0]);
						kgSignature.setHeight(rect[3] - rect[1]);
						
						long annot = pdfEditManager.getAnnotInField(fieldList[i], pageNo);
						String annotInfo = pdfEditManager.getAnnotInfo(annot);
						if (!TextUtils.isEmpty(annotInfo)) {
							kgSignature.setKeySN(pdfEditManager.parseAnnotInfo2String(annotInfo)[3]);
						}
						
						int [] byteRange = pdfEditManager.getSignatureByteRange(signatureHandle);
						byte[] p7 = pdfEditManager.getSignatureContent(signatureHandle);
						byte[] hashResval = getByteFromRange(byteRange);

						byte[] SHA256 = SignatureTask.getInstance().digest(hashResval, hashResval.length);
						int result = verifySignature(hashResval, p7);
						int SHA256result = verifySignature(SHA256, p7);
						
						if (result==0||SHA256result==0){
							kgSignature.setCertInfo(SignatureTask.getSignatureCertficateInfo(p7));
							kgSignature.setVaild(true);					
						}
						
						arrayList.add(kgSignature);
						
					}
				}
			}
			
		}
	
		return arrayList;
		
	}
	
	public void deleteSignature(long fieldHandle){
		if(pdfEditManager == null){
			pdfEditManager = new PDFEditManager(getIntent(), this,
					getController());
		}
		
		long signatureHandle = MuPdfDocument.getSignature(fieldHandle);
		boolean lastSignature = pdfEditManager.isLastSignature(signatureHandle);
		if (lastSignature){
			int result = pdfEditManager.deleteSignature(fieldHandle);
			if (signatureListener!=null) {
				switch (result) {
				case 0:
					signatureListener.onDelete(true, result);
					break;
				case -1:
					signatureListener.onDelete(false, result);
					break;
				
				default:
					break;
				}
				
				
			}
			
		}else{
			if (signatureListener!=null) {
				signatureListener.onDelete(false, 1);//只允许删除最后一次签名
			}
		}
		
	}
	
	public void verifySignature(int pageNo){
		if(pdfEditManager == null){
			pdfEditManager = new PDFEditManager(getIntent(), this,
					getController());
		}
		
		long[] fieldList = pdfEditManager.getSignatureFieldInPage(pageNo);
		
		if(fieldList!=null){
			for (int i = 0; i < fieldList.length; i++) {
				long signatureHandle = MuPdfDocument.getSignature(fieldList[i]);
				
				String subfilter = "";
				
				if(signatureHandle!=0){
					subfilter = pdfEditManager.getSignatureSubfilter(signatureHandle);
				}else {
					continue;
				}
				
				
				if (subfilter.equals("adbe.pkcs7.detached")){//电签
					
					int [] byteRange = pdfEditManager.getSignatureByteRange(signatureHandle);
					byte[] p7 = pdfEditManager.getSignatureContent(signatureHandle);
					byte[] hashResval = getByteFromRange(byteRange);

					byte[] SHA256 = SignatureTask.getInstance().digest(hashResval, hashResval.length);
					
					int result = verifySignature(hashResval, p7);
					int SHA256result = verifySignature(SHA256, p7);
					
					if (result==0||SHA256result==0){
					}else{
						// 标记签章失效！
						pdfEditManager.setSignatureInvalid(fieldList[i], 1);
						if(pageNo == -1){
							pdfEditManager.refreshDocument();
						}else{
							pdfEditManager.refreshPage(pageNo);
						}
					}					
				}
			}
		}
		
	}
	
	public void doSaveDigSignByPos(final String filePath, final String certPwd, final String signImg, final int pageNo, final float x, final float y, final float width, final float height,
			final DigSignCallBack callBack) {


		if(pdfEditManager == null){
			pdfEditManager = new PDFEditManager(getIntent(), this,
					getController());
		}
		showSignProgressDialog();
		new Thread(new Runnable() {
			@Override
			public void run() {
				lockScreen();
				SignatureTask.getInstance().setMode(SignatureTask.SignMode.SOF);
				PFXUtil.getInstance(context).setPFXInfo(filePath, certPwd);
				byte[] signMsg = SignatureTask.getInstance().sign("123".getBytes());
				if (signMsg != null) {
					String srcPdfPath = getIntent().getData().getPath();
					Message msg = new Message();
					msg.what = 44;
					pdfEditManager.insertSignatureSM2(signImg, pageNo, x, y, width, height, srcPdfPath, "123456", null, 1, "",keySN);
					callBack.onFinish(true, null);
					handler.sendMessage(msg);
				}else{
					callBack.onFinish(false, "签名失败");
				}
				handler.sendEmptyMessage(46);
				unLockScreen();
			}
		}).start();

	
	}
	
	
	public void doSaveDigSignByField(final String filePath, final String certPwd, final String key, final Bitmap bitmap ,
			final DigSignCallBack callBack) {

		if(pdfEditManager == null){
			pdfEditManager = new PDFEditManager(getIntent(), this,
					getController());
		}
		
		long fieldHandle = pdfEditManager.hasFieldInDocument(key);
		if(pdfEditManager.existFieldInDocument(fieldHandle)){
			
			showSignProgressDialog();
			new Thread(new Runnable() {
				@Override
				public void run() {
					lockScreen();
					SignatureTask.getInstance().setMode(SignatureTask.SignMode.SOF);
					PFXUtil.getInstance(context).setPFXInfo(filePath, certPwd);
					
					byte[] signMsg = SignatureTask.getInstance().sign("123".getBytes());
					if (signMsg != null) {
						String srcPdfPath = getIntent().getData().getPath();
						Message msg = new Message();
						msg.what = 44;
						
						// 保存图片
						String pdfWriteImagePath = FileUtils.getPdfWriteImagePath();
						boolean isSaveImageSuccess = FileUtils.saveImage(bitmap, pdfWriteImagePath, Bitmap.CompressFormat.JPEG, null);
					
						if (isSaveImageSuccess) {
							pdfEditManager.insertSignature(pdfWriteImagePath, key, srcPdfPath, "123456", null, 1, keySN);
							callBack.onFinish(true, null);
							handler.sendMessage(msg);
						}else{
							callBack.onFinish(false, "盖章图片保存失败");
						}
						
					}else{
						callBack.onFinish(false, "签名失败");
					}
					handler.sendEmptyMessage(46);
					unLockScreen();
				}
			}).start();
			
			
		}else{
			callBack.onFinish(false, "该文档没有签名域");
		}
	
	}
	
	/**
	 * @param filePath 签章图片路径
	 * @param key 签名域名
	 */
	public void doSaveDigitallySign(final String filePath, final String key, final String keyId, final String password) {
		
		if(Build.VERSION.SDK_INT<Build.VERSION_CODES.KITKAT){
			return;
		}
		if(pdfEditManager == null){
			pdfEditManager = new PDFEditManager(getIntent(), this,
					getController());
		}
		
		long fieldHandle = pdfEditManager.hasFieldInDocument(key);
		
		if(pdfEditManager.existFieldInDocument(fieldHandle)){
			
			if(!new File(filePath).exists()){
				return;
			}
			showSignProgressDialog();
			new Thread(new Runnable() {
				@Override
				public void run() {
					lockScreen();
					SignatureTask.getInstance().setDebug(true);
					SignatureTask.getInstance().setMode(SignatureTask.SignMode.BLE);
	
					byte[] signMsg =  SignatureTask.getInstance().getLMSignData("test".getBytes(), keyId, password);
					if (null != signMsg) {
						
						String srcPdfPath = getIntent().getData().getPath();
						
						Message msg = new Message();
						msg.what = 44;
						pdfEditManager.insertSignature(filePath,key,srcPdfPath, "123456", null, 1, keySN);
	
						handler.sendMessage(msg);
						
					} else {
						Log.e("IAppPDFActivity", "getP7SignatureDataByKey is null");
					}
					handler.sendEmptyMessage(46);
	
					unLockScreen();
				}
			}).start();
		}
		
	}
	
	
	public void doSaveTFDigitallySign(final String filePath, final int pageNum, final float x,
			final float y, float width, float height,final String keyId, final String password) {
		if (readOnly) {
			Toast.makeText(context, "当前版本为只读版本...", Toast.LENGTH_SHORT).show();
			return;
		}
		if(pdfEditManager == null){
			pdfEditManager = new PDFEditManager(getIntent(), this, getController());
		}
		
		showSignProgressDialog();
		new Thread(new Runnable() {
			@Override
			public void run() {
				lockScreen();
				SignatureTask.getInstance().setDebug(true);
				SignatureTask.getInstance().setMode(SignatureTask.SignMode.TF);

				byte[] signMsg = SignatureTask.getInstance().getLMSignData("test".getBytes(), password, keyId);
        		if(signMsg != null) {
        			
					String scrPdfPath = getIntent().getData().getPath();
					
					Message msg = new Message();
					msg.what = 44;
					pdfEditManager.insertSignatureSM2(filePath, pageNum, x, y, width, height, scrPdfPath, "123456", null, 1, "", keySN);

					handler.sendMessage(msg);

				} else {
					Log.e("IAppPDFActivity", "getTFSignData is null");
				}
				handler.sendEmptyMessage(46);

				unLockScreen();
			}
		}).start();
		
	}

	public void doSaveTFDigitallySign(final Bitmap signImage, final String key, final String keyId, final String password) {
		if (readOnly) {
			Toast.makeText(context, "当前版本为只读版本...", Toast.LENGTH_SHORT).show();
			return;
		}
		if(pdfEditManager == null){
			pdfEditManager = new PDFEditManager(getIntent(), this,
					getController());
		}
		
		long fieldHandle = pdfEditManager.hasFieldInDocument(key);
		
		if(pdfEditManager.existFieldInDocument(fieldHandle)){
			
			showSignProgressDialog();
			new Thread(new Runnable() {
				@Override
				public void run() {
					lockScreen();
					SignatureTask.getInstance().setDebug(true);
					SignatureTask.getInstance().setMode(SignatureTask.SignMode.TF);

					byte[] signMsg = SignatureTask.getInstance()
							                .getLMSignData("test".getBytes(), password, keyId);
					if(signMsg != null) {
						
						String scrPdfPath = getIntent().getData().getPath();
						
						Message msg = new Message();
						msg.what = 44;
						// 保存图片
						String pdfWriteImagePath = FileUtils.getPdfWriteImagePath();
						boolean isSaveImageSuccess = FileUtils.saveImage(signImage, pdfWriteImagePath, Bitmap.CompressFormat.JPEG, null);
						
						if (isSaveImageSuccess) {
							
							pdfEditManager.insertSignature(pdfWriteImagePath, key, scrPdfPath, "123456", null, 1, keySN);
							
							handler.sendMessage(msg);
							
						}
						
					} else {
						Log.e("IAppPDFActivity", "getTFSignData is null");
					}
					handler.sendEmptyMessage(46);
					
					unLockScreen();
				}
			}).start();
		}
		
	}
	
	public boolean doSavePDFHandWriteViewImage(PDFHandWriteView pdfHandWriteView, String writeImagePath) {

		if (pdfHandWriteView.isEmpty()) {
			return false;
		}
		
		boolean savePdfWriteImage = FileUtils.savePdfWriteImage(pdfHandWriteView, writeImagePath);
		
		return savePdfWriteImage;
	}
	
	public void doSaveBDESign(final PDFHandWriteView pdfHandWriteView) {
		
		if (pdfHandWriteView.isEmpty()) {
			return;
		}
		
		boolean isSaveSuccet = FileUtils.savePdfWriteImage(pdfHandWriteView, FileUtils.getPdfWriteImagePath());
		
		if (isSaveSuccet) {
			cachedText = FileUtils.getPdfWriteImagePath();
			getCertificate();
		}
		
	}
	
	private static byte[] sha1Digest(byte[] data, int dataLen) {
		MessageDigest alg = null;
		try {
			alg = MessageDigest.getInstance("SHA1");
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		alg.update(data, 0, dataLen);
		byte[] digest = alg.digest();
		return digest;
	}

	private static String bytesToHex(byte[] bytes, int len) {
		StringBuffer hf = new StringBuffer();
		for (int i = 0; i < len; i++) {
			String s = Integer.toHexString(0xFF & bytes[i]);
			if (s.length() == 1) {
				s = "0" + s;
			}
			hf.append(s.toUpperCase());
		}
		return hf.toString();
	}

	public static void  setPDFSignatureRangeMix(int offsetold, byte[] vertifydata) {
		offset = offsetold;
		byte[] hash = sha1Digest(vertifydata, vertifydata.length);
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("id", "bde");
			jsonObject.put("digest", bytesToHex(hash, hash.length));
			sendDataToServer(jsonObject.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public byte[] getByteFromRange(int[] range) {
		ByteArrayOutputStream buf = new ByteArrayOutputStream(4096);
		try {
			FileInputStream resourceStream = new FileInputStream(getIntent().getData().getPath());
			ByteArrayOutputStream rdBuf = new ByteArrayOutputStream(4096);

			int available = 0;
			byte[] rdBuffer = new byte[4096];

			while ((available = resourceStream.read(rdBuffer)) != -1) {
				rdBuf.write(rdBuffer, 0, available);
			}
			resourceStream.close();
			rdBuf.close();
			byte[] buffer = rdBuf.toByteArray();
			// range 为 [起点1, 长度1, 起点2, 长度2]
			buf.write(buffer, range[0], range[1]);
			buf.write(buffer, range[2], range[3]);
			buf.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return buf.toByteArray();
	}
	
	

	/**
	 * add Annotation
	 */
	public void doSaveTextAnnot(Annotation annotation, float x, float y) {
		if (readOnly) {
			Toast.makeText(context, "当前版本为只读版本...", Toast.LENGTH_SHORT).show();
			return;
		}
		
		if(pdfEditManager == null){
			pdfEditManager = new PDFEditManager(getIntent(), this,
					getController());
		}
		
		if (annotation != null) {
			Date date = new Date(System.currentTimeMillis());
			SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
			String annotTime = format.format(date);
			pdfEditManager.insertAnnotByPos(annotation.getAuthorName(), annotation.getAnnoContent(), insertPageNo, x,
					y, annotTime);
		}
	}
	
	public void doSaveSoundAnnot(final Annotation annotation,  float x, float y) {
		if (readOnly) {
			Message textMsg = new Message();
			textMsg.what = 47;
			handler.sendMessage(textMsg);
			return;
		}
		if(pdfEditManager == null){
			pdfEditManager = new PDFEditManager(getIntent(), this, getController());
		}
	
		pdfEditManager.insertSoundByPosNew(FILEDIR_PATH + "/tempsounds/" + annotation.getUnType(), insertPageNo, x, y, 
				annotation.getAuthorName(), annotation.getSoundData(), (int) annotation.getSoundRate(), (int) annotation.getSoundChannels(), (int)annotation.getSoundBitspersample());
	    
	}
	
	/**
	 * 修改注释
	 * @param annotation
	 */
	public void doUpdateTextAnnotation(Annotation annotation) {
		
		if (annotation == null) {
			return;
		}
		
		if(pdfEditManager == null){
			pdfEditManager = new PDFEditManager(getIntent(), this,
					getController());
		}
		
		long annot = pdfEditManager.getAnnotHandle(Integer.parseInt(annotation.getPageNo()) - 1, 
				Float.parseFloat(annotation.getX()), Float.parseFloat(annotation.getY()));
		
		if(pdfEditManager.existFieldInDocument(annot)){
			pdfEditManager.updateAnnotContent(annotation.getAnnotHandle(), annotation.getAnnoContent());
			
		}
		
	}

	/**
	 * 删除注释
	 * @param annotation
	 */
	public void doDeleteTextAnnotation(Annotation annotation) {
		
		if (annotation == null) {
			return;
		}
		
		if(pdfEditManager == null){
			pdfEditManager = new PDFEditManager(getIntent(), this,
					getController());
		}
		
		long annot = pdfEditManager.getAnnotHandle(Integer.parseInt(annotation.getPageNo()) - 1,
				Float.parseFloat(annotation.getX()), Float.parseFloat(annotation.getY()));
		
		if(pdfEditManager.existFieldInDocument(annot)){
			
			pdfEditManager.deleteOneSignature(annot);
			pdfEditManager.refreshPage(getCurrentPageNo());
			
		}
		
	}
	
	/**
	 * 关闭当前音频文件
	 * @param sourcePath
	 */
	public void doCloseSoundAnnot(String sourcePath) {
		
		
		if (!sourcePath.equals("")) {
			File file = new File(sourcePath);
			if (file.exists()) {
				file.delete();
			}
		}
		
	}

	public void doDeleteSoundAnnot(Annotation annotation, String fileSavePath) {
		if (annotation != null) {
			if (pdfEditManager == null) {
				pdfEditManager = new PDFEditManager(getIntent(), this, getController());
			}
			long annotPage = pdfEditManager.getAnnotHandle(Integer.parseInt(annotation.getPageNo()) - 1,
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

	public boolean hasNewAnnotInPage(int pageIndex, String subType, long dateTime) {
		boolean isNew = false;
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
				isNew = dt1.before(dt2);
			} catch (ParseException e) {
				e.printStackTrace();
				isNew = false;
			}
		}
		return isNew;
	}

	public boolean hasNewAnnot(String subType, long dateTime) {
		boolean isNew = false;
		Date dt1 = new Date(dateTime);
		ArrayList<Annotation> annotations = getAnnotationsForList(subType, "");

		Iterator<Annotation> it = annotations.iterator();
		while (it.hasNext()) {
			Annotation annotation = it.next();
			try {
				String createTime = annotation.getCreateTime();
				SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				Date dt2 = df.parse(createTime);
				isNew = dt1.before(dt2);
			} catch (ParseException e) {
				e.printStackTrace();
				isNew = false;
			}
		}
		return isNew;
	}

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
				String authorName = "";
				String annotInfo = MuPdfDocument.getAnnotInfo(annotHandles[j]);
				Log.d("Robin", "List getAnnotInfo : " + annotInfo + " , " + styleName);
				if (!TextUtils.isEmpty(annotInfo)) {
					if (pdfEditManager == null) {
						pdfEditManager = new PDFEditManager(getIntent(), this, getController());
					}
					authorName = pdfEditManager.parseAnnotInfo2String(annotInfo)[1];
				}

				if (styleName.equals("Postil") || styleName.equals("Text") || styleName.equals("Sign")
						|| styleName.equals("Stamp") || styleName.equals("Sound")) {
					Annotation annotation = new Annotation();
					if (styleName.equals("Text")) {
						annotation.setAnnoContent(MuPdfDocument.getAnnotText(annotHandles[j]));
					}

					if (!authorName.equals("")) {
						annotation.setAuthorName(authorName);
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

				if (!subType.equals("") && !styleName.equals(subType)) {
					continue;
				}

				// Author name taken from the annotation info, if present
				String authorName = "";
				String annotInfo = MuPdfDocument.getAnnotInfo(annotHandles[j]);
				Log.d("Robin", "getAnnotInfo : " + annotInfo + " , " + styleName);
				if (!TextUtils.isEmpty(annotInfo)) {
					if (pdfEditManager == null) {
						pdfEditManager = new PDFEditManager(getIntent(), this, getController());
					}
					authorName = pdfEditManager.parseAnnotInfo2String(annotInfo)[1];
				}

				// postill(喷墨)，系统自带text(日记注释)，Sign(手写签名)，Stamp(静态印章)的导航目录赋值
				if (styleName.equals("Postil") || styleName.equals("Text") || styleName.equals("Sign")
						|| styleName.equals("Stamp") || styleName.equals("Sound")) {
					Annotation annotation = new Annotation();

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

					if (!authorName.equals("")) {
						annotation.setAuthorName(authorName);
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
					float height = annotLeftBottomX_Y[3] - annotLeftBottomX_Y[1];
					// 特殊处理处理旋转90°270°
					if (width < 0 || height < 0) {
						if (rotate == 90) {
							annotBottomInfoX = String.valueOf(annotLeftBottomX_Y[0]);
							annotBottomInfoY = String.valueOf(annotLeftBottomX_Y[3]);
							width = annotLeftBottomX_Y[2] - annotLeftBottomX_Y[0];
							height = annotLeftBottomX_Y[1] - annotLeftBottomX_Y[3];
						} else if (rotate == 270) {
							width = annotLeftBottomX_Y[0] - annotLeftBottomX_Y[2];
							height = annotLeftBottomX_Y[1] - annotLeftBottomX_Y[3];
							// Y
							float tempY = actHeight - annotLeftBottomX_Y[0];
							float tempX = actWidth - annotLeftBottomX_Y[1];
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

		XY[1] = (actWidth * (y + view.getView().getScrollY() + 4)) / (indentV - indentH);
		Log.d("Robin", " x : " + view.getView().getScrollX() + "       y : " + view.getView().getScrollY()
				+ "     delta : " + delta * zoom);
		return XY;
	}

	public float[] getInsertXY(float x, float y, boolean isVertical, int pageNum) {
		float[] XY = new float[2];
		int currentPage = getController().getDocumentModel().getCurrentViewPageIndex();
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

		if (view.getView().getScrollY() + y < (int) heightTop) {
			insertPageNo = currentPage - 1;
			if (insertPageNo < 0) {
				insertPageNo = 0;
			}
			page1 = getController().getDocumentModel().getPageByDocIndex(insertPageNo);
			RectF pageRect = page1.getBounds(zoom);
			heightTop = pageRect.top;
			heightBottom = pageRect.bottom;
		} else if (view.getView().getScrollY() + y > heightBottom) {
			insertPageNo = currentPage + 1;
			Log.d("Robin", "insertPageNo : " + insertPageNo);
			if (insertPageNo == pageCountMax) {
				insertPageNo = pageCountMax - 1;
			}
			page1 = getController().getDocumentModel().getPageByDocIndex(insertPageNo);
			RectF pageRect = page1.getBounds(zoom);
			heightTop = pageRect.top;
			heightBottom = pageRect.bottom;
		} else {
			insertPageNo = currentPage;
		}

		if (pdfEditManager == null) {
			pdfEditManager = new PDFEditManager(getIntent(), this, getController());
		}
		RectF pageSize = pdfEditManager.getPageBounds(insertPageNo);
		actWidth = pageSize.width();
		actHeight = pageSize.height();
		rotate = pdfEditManager.getPageRotate(insertPageNo);

		// Specific annotations inserted into the position of the actual
		// size compared to(0,0)coordinates
		float pageHeight = heightBottom - heightTop;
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

    /*
     * 获取id值
     */
    protected int getResId(String name, String defType) {

        return resources.getIdentifier(name, defType, packageName);

    }


    /**
     * 插入签章图片到指定位置
     */
    public void doSaveKGSignatureInfo(byte[] SealImageData, byte[] AIRKeyData, String imageType, SignatureInfo signatureInfo, PDFHandWriteView pdfHandWriteView) {

        if (null == pdfEditManager) {
            pdfEditManager = new PDFEditManager(getIntent(), this, getController());
        }
        RectF saveRect = pdfHandWriteView.getAdjustiveCoordinatesRect(1.0f);

        Bitmap bitmap = pdfHandWriteView.exportToBitmapArea(saveRect);

        Message message = new Message();
        String imagePath = FileUtils.getPdfWriteImagePath();
        boolean success = FileUtils.saveImage(bitmap, imagePath, Bitmap.CompressFormat.JPEG, null);
        if (success) {
            float[] insertXY;
            float w, h;
            float zoom = ((GLView) view).getBase().getZoomModel().getZoom();

            if (!getController().getBookSettings().pageAlign.equals(PageAlign.HEIGHT)) {
                // 把view中的绝对位置转换为文件显示区域影像的相对位置，以左上角为0，0
                insertXY = getInsertXY(saveRect.left, saveRect.top, true, 0);

                w = saveRect.width() * actWidth / view.getWidth() / zoom;
                h = saveRect.height() * actWidth / view.getWidth() / zoom;
            } else {
                // 是单页显示
                insertXY = getInsertXYForSinglePage(saveRect.left, saveRect.top, true, 0);

                w = saveRect.width() * actWidth / (view.getWidth() - getSideMargin() * 2) / zoom;
                h = saveRect.height() * actWidth / (view.getWidth() - getSideMargin() * 2) / zoom;
            }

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
            message.obj = pdfHandWriteView;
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
    public void doSaveHandwriteInfo(final boolean isRefresh, final boolean isPng, PDFHandWriteView pdfHandWriteView) {

        if (readOnly) {
            Toast.makeText(context, "当前版本为只读版本...", Toast.LENGTH_SHORT).show();
            return;
        }

        Message message = new Message();
        if (pdfHandWriteView == null || pdfHandWriteView.isEmpty()) {
            return;
        }

        insertVertorFlag = 1;

        boolean saved;
        if (!needTimeStamp) {
            if ((isSupportEbenT7Mode || isVectorSign) && pdfHandWriteView.getPenType() == 0) {
                saved = saveHandwriteAsVector(isRefresh, pdfHandWriteView);
            } else {
                saved = saveHandwriteAsImage(isRefresh, isPng, pdfHandWriteView, false);
            }
        } else {
            saved = saveHandwriteAsImage(isRefresh, isPng, pdfHandWriteView, true);
        }
        // A failed save has sent 2102 already; the handwriting stays for another try.
        if (!saved) {
            return;
        }

        Bundle data = new Bundle();
        data.putInt("pageNo", insertPageNo);//页面序号
        data.putBoolean("isRefresh", isRefresh);
        message.obj = pdfHandWriteView;
        message.setData(data);
        message.what = 2101;
        handler.sendMessage(message);
    }

    /**
     * 作为矢量签名版本保存
     */
    private boolean saveHandwriteAsVector(boolean isRefresh, PDFHandWriteView pdfHandWriteView) {

        if (null == pdfEditManager) {
            pdfEditManager = new PDFEditManager(getIntent(), this, getController());
        }

        Message message = new Message();
        String vectorInfo;
        float[] insertXY;
        float w, h;
        float zoom = ((GLView) view).getBase().getZoomModel().getZoom();// 页面放大倍数
        RectF saveRect = pdfHandWriteView.getAdjustiveCoordinatesRect(1.0f);

        Log.d("iAppPDF.so", "handwriteview rect = " + saveRect);

        if (!getController().getBookSettings().pageAlign.equals(PageAlign.HEIGHT)) {
            insertXY = getInsertXY(saveRect.left, saveRect.top, true, 0);
            w = saveRect.width() * actWidth / view.getWidth() / zoom;
            h = saveRect.height() * actWidth / view.getWidth() / zoom;
            //修正左右旋转90 270 插入方向
            if (rotate == 90 || rotate == 270) rotate = 360 - rotate;
            vectorInfo = pdfHandWriteView.getVertorInfo(view.getView().getWidth(), DM.density, getController().getZoomModel().getZoom(), actWidth, saveRect.left, saveRect.bottom, saveRect.right, saveRect.top, 1, rotate);
        } else {
            insertXY = getInsertXYForSinglePage(saveRect.left, saveRect.top, true, 0);
            w = saveRect.width() * actWidth / (view.getWidth() - getSideMargin() * 2) / zoom;
            h = saveRect.height() * actWidth / (view.getWidth() - getSideMargin() * 2) / zoom;
            //修正左右旋转90 270 插入方向
            if (rotate == 90 || rotate == 270) rotate = 360 - rotate;
            vectorInfo = pdfHandWriteView.getVertorInfo((int) (view.getView().getWidth() - getSideMargin() * 2), DM.density, getController().getZoomModel().getZoom(), actWidth, saveRect.left, saveRect.bottom, saveRect.right, saveRect.top, 1, rotate);
        }

        Log.d("iAppPDF.so", "doSaveVectorHandwriteInfo insertW = " + w + ", insertH = "
                + h);
        Log.d("iAppPDF.so", "doSaveVectorHandwriteInfo insertXY = " + insertXY[0] + ", "
                + insertXY[1]);


        if (insertXY[0] == -1) {//页面没对齐，不能保存
            message.what = 2102;
            handler.sendMessage(message);
            return false;
        }

        pdfEditManager.insertVectorByPos(vectorInfo, insertPageNo, insertXY[0], insertXY[1], w, h,
                userName, "");
        return true;
    }


    /**
     * 作为图片保存手写内容，可选附加时间戳
     */
    private boolean saveHandwriteAsImage(final boolean isRefresh, final boolean isPng, PDFHandWriteView pdfHandWriteView, boolean needTimeStamp) {

        if (null == pdfEditManager) {
            pdfEditManager = new PDFEditManager(getIntent(), this, getController());
        }

        Bitmap.CompressFormat imageType;
        float[] insertXY;
        float w, h;
        byte resultpngfile[] = null;

        imageType = isPng ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;

        RectF saveRect = pdfHandWriteView.getAdjustiveCoordinatesRect(1.0f);

        Bitmap bitmap = pdfHandWriteView.exportToBitmapArea(saveRect);

        if (needTimeStamp) {
            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);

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

            if (insertXY[0] == -1) {//页面没对齐，不能保存
                message.what = 2102;
                handler.sendMessage(message);
                return false;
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
        return success;
    }


    /**
     * 将Bitmap变为Bytes
     */
    private byte[] toRgbBytes(Bitmap source) {
        int width = source.getWidth();
        int height = source.getHeight();
        int size = width * height * 3;

        byte[] rgb = new byte[size];
        byte r, g, b;

        int offset = 0;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int color = source.getPixel(x, y);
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
        return (view.getWidth() - view.getHeight() * currentPageAspectRatio) / 2;
    }

    // 页面左侧留白，按未缩放的页面单位
    private float getDelta() {
        return getSideMargin() / getController().getZoomModel().getZoom();
    }

    // 插入前先停住滑动，getInsertXY 读到的滚动位置和当前页才是最终的
    private void prepareInsert() {
        getController().getView().forceFinishScroll();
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
            if (page != -1 && page != pageIndex + 1) {
                continue;
            }

            long pageHandle = pdfEditManager.getPageHandle(pageIndex);
            long docHandle = mupdfDocument.getDocumentHandle();
            HashMap<Integer, Long> hashMap = (docHandles.containsKey(docHandle)) ? docHandles.get(docHandle) : new HashMap<Integer, Long>();
            docHandles.put(docHandle, hashMap);

            long[] annots = null;
            //通过id获取注释句柄列表
            if (id.equals("")) {
                if (subType.equals("")) {
                    annots = MuPdfDocument.getAllAnnotations(pageHandle);
                } else {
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
                if ((MuPdfDocument.getAnnotFlag(annots[annotindex]) & 1 << 7) != 1 << 7) {
                    String subTypeName = MuPdfDocument.getAnnotSubType(annots[annotindex]);
                    String info = MuPdfDocument.getAnnotInfo(annots[annotindex]);
                    Log.d("Kevin", "getAnnotInfo : " + info + " , " + subTypeName);
                    if (subType.equals("")) {
                        pdfEditManager.deleteOneSignature(annots[annotindex]);
                    } else if (!subType.equals("Stamp") && subType.equals(subTypeName)) {
                        pdfEditManager.deleteOneSignature(annots[annotindex]);
                    } else if (subType.equals("Stamp") && subTypeName.equals("Postil")) {
                        pdfEditManager.deleteOneSignature(annots[annotindex]);
                    } else if(!TextUtils.isEmpty(info)){
                        String[] infoArray = pdfEditManager.parseAnnotInfo2String(info);
                        String name = infoArray[0];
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

        int readOnlyCount = 0;
        for (int pageIndex = 0; pageIndex < pageCount; pageIndex++) {

            long pageHandle = pdfEditManager.getPageHandle(pageIndex);

            long[] annots = MuPdfDocument.getAnnotSignatures(pageHandle, filedname);

            for (int annotindex = 0; annotindex < annots.length; annotindex++) {
                float[] coord = pdfEditManager.getAnnotRect(annots[annotindex]);
                long handle = MuPdfDocument.getAnnoByRect(pageHandle, coord[1], coord[3], coord[0], coord[2]);
                if (handle != -1) {

                    if ((MuPdfDocument.getAnnotFlag(handle) & 1 << 7) != 1 << 7) {
                        pdfEditManager.deleteOneSignature(handle);
                    } else {
                        readOnlyCount++;
                    }
                }
            }
        }
        if (readOnlyCount > 0)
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
                if (anoid.equals(pdfEditManager.getAnnotId(annots[annotindex]))) {
                    if ((MuPdfDocument.getAnnotFlag(annots[annotindex]) & 1 << 7) != 1 << 7) {
                        pdfEditManager.deleteOneSignature(annots[annotindex]);
                    } else {
                        showToastText(Toast.LENGTH_SHORT, "该对象为只读状态，无法移动或删除！");
                    }
                }
            }
        }
    }

    private void deleteAnnotationsOfType(int type, int page) {
        String subType = "";
        String name = userName;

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
            top = 0 ;
        }
        if (toBottom < height ){
            //算出下折滚动的距离
            Page foldPage;
            RectF fold_rect;
            for (int i= cur_page + 1 ; i< getPageCount();i++) {
                foldPage = documentModel.getPageObject(i);
                fold_rect = vstate.getBounds(foldPage);
                int fold_bottom = (int) ((fold_rect.bottom) -  scrollY);
                if (fold_bottom > height){
                    Rect ptop = new Rect(0, (int)fold_rect.top - scrollY, (int) width, (int) height);
                    vrect.add(ptop);

                    break;
                }else {
                    Rect ptop = new Rect(0, (int)fold_rect.top - scrollY, (int)width, fold_bottom);
                    vrect.add(ptop);

                }
            }
        }else {
            toBottom = (int) height;
        }

        //把当前页也放进去，最新当前页位置
        Rect current = new Rect(0, top, (int)width, toBottom);
        vrect.add(0,current);

        for (Rect r : vrect){
            Log.d("tbz","getPageBounds:r = "+r);
        }
        return vrect;

    }
    private String savedText;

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

        float size = handWriteView.getPenWidth();
        int color = handWriteView.getPenColor();
        int penType = handWriteView.getPenType();
        handWriteView.setPenColor(color);
        handWriteView.setPenSize(size);
        handWriteView.setPenType(penType);
    }

    public void savePDFReadSettings() {
        SettingsManager.storeBookSettings(getController().getBookSettings());
    }

    public void clearPDFReadSettings() {
        SettingsManager.deleteAllBookSettings();
    }

    public void lockScreen() {
        BookRotationType rotation = getController().getBookSettings().rotation;
        if (rotation != BookRotationType.UNSPECIFIED) {
            canLockScreen = false;
            return;
        }
        canLockScreen = true;
        // fix the rotation to the current orientation
        Display display = getWindowManager().getDefaultDisplay();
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

        long[] signatures = MuPdfDocument.getAnnotSignatures(pdfEditManager.getPageHandle(pageNumber - 1), templetSn);
        for (int i = 0; i < signatures.length; i++) {
            long signatureHandle = signatures[i];
            float[] rect = MuPdfDocument.getAnnotRect(signatureHandle);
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

    protected List<SignPosition> getSignPositionInText(String text) {
        MuPdfDocument document = (MuPdfDocument) ((DecodeServiceBase) getController().getDecodeService()).document;
        int pageCount = document.getPageCount();

        List<SignPosition> posList = new ArrayList<SignPosition>();
        for (int i = 0; i < pageCount; i++) {
            MuPdfPage page = (MuPdfPage) document.getPage(i);
            int pageHeight = page.getHeight();
            List textRects = page.searchText1(text);
            if (textRects != null) {
                for (int j = 0; j < textRects.size(); j++) {
                    SignPosition sp = new SignPosition();
                    sp.pageno = i + 1;
                    sp.height = pageHeight;
                    sp.rect = new float[4];
                    sp.rect[0] = ((RectF) textRects.get(j)).left;
                    sp.rect[1] = ((RectF) textRects.get(j)).top;
                    sp.rect[2] = ((RectF) textRects.get(j)).right;
                    sp.rect[3] = ((RectF) textRects.get(j)).bottom;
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

        if (IAppPDFActivity.progressBarStatus == 0) {
            String targetFieldName = null;
            try {
                targetFieldName = new String(fieldName.getBytes(), "UTF-8");
            } catch (UnsupportedEncodingException e1) {
                e1.printStackTrace();
            }
            pdfEditManager = new PDFEditManager(getIntent(), this, getController());
            long fieldHandle = pdfEditManager.hasFieldInDocument(targetFieldName);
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
            if (author_Name.equals(userName) || author_Name1.equals(userName)) {
                float[] rect = pdfEditManager.getAnnotRect(currAnnotation);
                if (annot_subtype.equals("Text") || annot_subtype.equals("Sound")) {
                    //如果是批注
                    if (!isEbenT9) {
                        showEditableAnnotRect(pdfEditManager, insertPageNo, rect);
                    }
                } else {
                    boolean enableEditContacts = false;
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
        if (!getController().getBookSettings().pageAlign.equals(PageAlign.HEIGHT)) {
            point = getInsertXY(x, y, true, 0);
        } else {
            point = getInsertXYForSinglePage(x, y, true, 0);
        }
        if (point[0] == -1)
            return false;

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
            if (TextUtils.isEmpty(key_sn)) {
					/* 这里需要注意了，如果业务涉及到该参数信息的应用，那么需要进行编码转换
					 */
                KGBase64 kgBase64 = new KGBase64();
                kgBase64.setBase64Table("ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/=");
                String contactInfo = new String(kgBase64.decode(pdfEditManager.getAnnotContactInfo(m_currSigApHd)));
                contact_info = contactInfo;
            }

            Log.d("tbz", "contact_info = " + contact_info);

            if (keySN != null && (keySN.equals(key_sn) || contact_info.contains(keySN))) {
                float[] rect = pdfEditManager.getAnnotRect(m_currSigApHd);
                startSignatureMove(pdfEditManager, insertPageNo, rect, false);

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

    private void showFieldEditor(final PDFEditManager pdfEditManager, int pageHeight, float[] rect, final long fieldHandle) {
        float[] inRect = getScreenRectByDocumentRect(insertPageNo, rect);

        int height = (int) (inRect[3] - inRect[1]);
        int width = (int) (inRect[2] - inRect[0]);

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
                editText.setWidth(width + 2 * 4);
                editText.setHeight(height + 2 * 4);
                editText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (height + 2 * 4) / 2);
                editText.init();

                editTextValue = TextUtils.isEmpty(pdfEditManager.getFieldContent(fieldHandle)) ? "" : pdfEditManager.getFieldContent(fieldHandle);
                if (!TextUtils.isEmpty(editTextValue)) {
                    editText.setText(editTextValue);
                }

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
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
                comboBox.setTag(options.length);
                comboBox.init(context, options);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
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

        long hand = pdfEditManager.getFieldInRect(insertPageNo, x, pageHeight - y);

        if (hand != -1) {
            float[] rect = pdfEditManager.getFieldRect(hand);
            showFieldEditor(pdfEditManager, pageHeight, rect, hand);
        } else {
            return false;
        }

        return true;
    }


	public void doAddTextToPDFAndRemoveView(){
		if(editText!=null && editText.getVisibility() == View.VISIBLE){
			String value = editText.getText().toString();
			
			if(!value.equals(editTextValue)) {
				PDFEditManager pdfEditManager = new PDFEditManager(getIntent(), this, getController());
				pdfEditManager.setFieldEditContent((Long)editText.getTag(), value, insertPageNo);
			}
    		container.removeView(editText);
    		editText = null;
		}
		if(comboBox!=null && comboBox.getVisibility() == View.VISIBLE){
    		container.removeView(comboBox);
    		comboBox = null;
		}
	}
  /***
   * 工具方法 用于删除指定的文件
   * @param nFiles
   */
    protected void deletePhotos(File nFiles[] )
    {
		if (nFiles!=null&&nFiles.length>0)
        {	 
            for(int kk=0; kk < nFiles.length; kk++)
            { 
            	nFiles[kk].delete();
            }
       }
    }
  /***
   * 对文本进行原图插入
   * @param image
   * @param keyword
   * @param adjustRatio
   * @param offsetY
   * @return
   */
    protected String insertSignatureInText(Bitmap image,String keyword,float adjustRatio,float offsetY)
    {
    	String path = null;
    	
    	if(image!=null){
    		path = FileUtils.getPdfWriteImagePath();
    		boolean saved = FileUtils.saveImage(image, path, Bitmap.CompressFormat.JPEG, null);
    		if(!saved){
    			return null;
    		}
    		float width = image.getWidth()*adjustRatio;
    		float height = image.getHeight()*adjustRatio;
    		
			if (pdfEditManager == null) {
				pdfEditManager = new PDFEditManager(getIntent(), this, getController());
			}
			pdfEditManager.insertImageInText(path, keyword, width, height, offsetY);
    	}
    	return path;
    }


    /**
     * 将印章采用文本定位方式插入到PDF文档
     * @param imageFilePath  图片文件路径
     * @param keyword  插入图片的关键字
     * @param adjustRatio 插入图片的放大缩小比例
     * @param offsetY  关键字y方向的偏移量
     */
    protected void insertSignatureInText(String imageFilePath, String keyword,float adjustRatio,float offsetY)
    {
    	BitmapFactory.Options opts = new BitmapFactory.Options();
    	opts.inJustDecodeBounds = true;
    	BitmapFactory.decodeFile(imageFilePath, opts);
    	opts.inJustDecodeBounds = false;
    	float width = opts.outWidth*adjustRatio;
    	float height = opts.outHeight*adjustRatio;
    	
		if (pdfEditManager == null) {
			pdfEditManager = new PDFEditManager(getIntent(), this, getController());
		}
		pdfEditManager.insertImageInText(imageFilePath, keyword, width, height, offsetY);
    }

    
    /***
     * 将印章采用表单定位方式插入到PDF文档
     * @param filePath  图片文件路径
     * @param zoomRatio 插入图片的放大缩小比例
     */
    protected void insertSignatureInField(String filePath, float zoomRatio)
    {
    	pdfEditManager = new PDFEditManager(getIntent(), this, getController());
        pdfEditManager.insertImageInField(filePath, signatureField1, zoomRatio);
    }
 
    protected void insertSignatureInField(String fieldName){
    	cachedText = fieldName;
    	getCertificate();
    }
	/**
	 * 采用文本注释的方式批注
	 * @param pageIndex
	 * @param factorX
	 * @param factorY
	 * @param note
	 * @param color
	 * @param date
	 * @param title
	 * @param subtype
	 */
	protected void insertTextAnnotation( int pageIndex, float factorX ,
            float factorY ,String note,String color,String date,String title,String subtype){
		if(readOnly)
	   	{
	   		Toast.makeText(context, "\u5f53\u524d\u7248\u672c\u4e3a\u53ea\u8bfb\u7248\u672c...", Toast.LENGTH_SHORT).show();
	   		return ;
	   	}
		
		float x = 0,y = 0;
		pdfEditManager = new PDFEditManager(getIntent(), this, getController());
    	RectF PageRectf = pdfEditManager.getPageBounds(pageIndex);
		
		int pageWidth = (int) PageRectf.width();
		int pageHeight = (int) PageRectf.height();
		
		int rotate = pdfEditManager.getPageRotate(pageIndex);
		switch(rotate){
			case 0:
				x = factorX + 10;
	        	y = pageHeight - factorY - 9;
		        pdfEditManager.insertAnnotByPosBat(color, note, pageIndex, x, y, CommonMethodAndStringUtil.formatDateTimeToPDF(date), title, subtype);
				break;
			case 90:
				x = factorY + 9;
				y = factorX + 10;
				pdfEditManager.insertAnnotByPosBat(color, note, pageIndex, x, y, CommonMethodAndStringUtil.formatDateTimeToPDF(date), title, subtype);
				break;
			case 180:
				x = pageWidth - factorX - 10;
				y = factorY + 9;
				pdfEditManager.insertAnnotByPosBat(color, note, pageIndex, x, y, CommonMethodAndStringUtil.formatDateTimeToPDF(date), title, subtype);
				break;
			case 270:
				x = pageWidth - factorY -10;
				y = pageHeight - factorX -9;
				pdfEditManager.insertAnnotByPosBat(color, note, pageIndex, x, y, CommonMethodAndStringUtil.formatDateTimeToPDF(date), title, subtype);
				break;
			default:
				break;
		}
	
    }

 


	/**
     * 插入手写批注
     * @param pageIndex
     * @param x
     * @param y
     * @param width
     * @param height
     * @param strokeText
     * @param color
     * @param date
     */
    protected void insertHandWriteAnnotationWithPNG(int pageIndex,float x,
            float y,float width,float height,String strokeText,Bitmap bm,String color, String date){
		if(readOnly)
	   	{
	   		Toast.makeText(context, "\u5f53\u524d\u7248\u672c\u4e3a\u53ea\u8bfb\u7248\u672c...", Toast.LENGTH_SHORT).show();
	   		return ;
	   	}
		
    	
    	pdfEditManager = new PDFEditManager(getIntent(), this, getController());
		RectF PageRectf = pdfEditManager.getPageBounds(pageIndex);
		
		int pageWidth = (int) PageRectf.width();
		int pageHeight = (int) PageRectf.height();
		
		int rotate = pdfEditManager.getPageRotate(pageIndex);
		switch(rotate){
			case 0:
				x = x;
	        	y = pageHeight - height - y;
		        pdfEditManager.insertImageByPosBatWithPNG(strokeText, pageIndex, x, y, width, height,bm.getWidth(),bm.getHeight(),
		        		color, CommonMethodAndStringUtil.formatDateTimeToPDF(date), toRgbBytes(bm), 8);
				break;
			case 90:
		        pdfEditManager.insertImageByPosBatWithPNG(strokeText, pageIndex, y, x, height, width,bm.getWidth(),bm.getHeight(),
		        		color, CommonMethodAndStringUtil.formatDateTimeToPDF(date), toRgbBytes(bm), 8);	
				break;
			case 180:
				x = pageWidth - x - width;
	        	y = y;
		        pdfEditManager.insertImageByPosBatWithPNG(strokeText, pageIndex, x, y, width, height,bm.getWidth(),bm.getHeight(),
		        		color, CommonMethodAndStringUtil.formatDateTimeToPDF(date), toRgbBytes(bm), 8);	
				break;
			case 270:
		        pdfEditManager.insertImageByPosBatWithPNG(strokeText, pageIndex, pageWidth - y - height, pageHeight - x - width, height, width,bm.getWidth(),bm.getHeight(),
		        		color, CommonMethodAndStringUtil.formatDateTimeToPDF(date), toRgbBytes(bm), 8);	
				break;
			default:
				break;
		}
        
    }

    
    /**
     * 插入手写批注
     * @param pageIndex
     * @param x
     * @param y
     * @param width
     * @param height
     * @param strokeText
     * @param color
     * @param date
     * */
    protected void insertHandWriteAnnotation(int pageIndex,float x,
            float y,float width,float height,String strokeText,String color, String date, String userName){
    	insertHandWriteAnnotation(pageIndex, x, y, width, height, strokeText, color, date, 1, userName);
    }

 
    protected void insertHandWriteAnnotation(int pageIndex,float x,
            float y,float width,float height,String strokeText,String color, String date,int scale, String userName)
    {
		if(readOnly)
	   	{
	   		Toast.makeText(context, "\u5f53\u524d\u7248\u672c\u4e3a\u53ea\u8bfb\u7248\u672c...", Toast.LENGTH_SHORT).show();
	   		return ;
	   	}
		
    	
    	pdfEditManager = new PDFEditManager(getIntent(), this, getController());
		RectF PageRectf = pdfEditManager.getPageBounds(pageIndex);
		
		int pageWidth = (int) PageRectf.width();
		int pageHeight = (int) PageRectf.height();
		
		int rotate = pdfEditManager.getPageRotate(pageIndex);
		switch(rotate){
			case 0:
				x = x;
	        	y = pageHeight - height - y;
		        pdfEditManager.insertImageByPosBat(strokeText, pageIndex, x, y, width, height, color, CommonMethodAndStringUtil.formatDateTimeToPDF(date), scale, userName);
				break;
			case 90:
		        pdfEditManager.insertImageByPosBat(strokeText, pageIndex, y, x, height, width, color, CommonMethodAndStringUtil.formatDateTimeToPDF(date), scale, userName);
				break;
			case 180:
				x = pageWidth - x - width;
	        	y = y;
		        pdfEditManager.insertImageByPosBat(strokeText, pageIndex, x, y, width, height, color, CommonMethodAndStringUtil.formatDateTimeToPDF(date), scale, userName);
				break;
			case 270:
		        pdfEditManager.insertImageByPosBat(strokeText, pageIndex, pageWidth - y - height, pageHeight - x - width, height, width, color, CommonMethodAndStringUtil.formatDateTimeToPDF(date), scale, userName);
				break;
			default:
				break;
		}
        
    }
    
    /**
     * 插入语音批注
     * @param url 
     * @param pageIndex
     * @param x
     * @param y
     * @param userName
     * @param soundData
     * @param time
     * @param channel
     * @param samplerate
     * @param date
     */
    protected void insertSoundAnnotation(String url, int pageIndex, float x,float y,String userName,byte[] soundData,int time,int channel,int samplerate, String date){
		if(readOnly)
	   	{
	   		Toast.makeText(context, "\u5f53\u524d\u7248\u672c\u4e3a\u53ea\u8bfb\u7248\u672c...", Toast.LENGTH_SHORT).show();
	   		return ;
	   	}
		
    	
    	pdfEditManager = new PDFEditManager(getIntent(), this, getController());
		RectF PageRectf = pdfEditManager.getPageBounds(pageIndex);
		
		int pageWidth = (int) PageRectf.width();
		int pageHeight = (int) PageRectf.height();
		
		int rotate = pdfEditManager.getPageRotate(pageIndex);
		switch(rotate){
			case 0:
				x = x + 10;
	        	y = pageHeight - 9 - y;
		        pdfEditManager.insertSoundByPosNewBat(url, pageIndex, x, y, userName, soundData,time,channel,samplerate, CommonMethodAndStringUtil.formatDateTimeToPDF(date));
				break;
			case 90:
		        pdfEditManager.insertSoundByPosNewBat(url, pageIndex, y + 9, x + 10, userName, soundData,time,channel,samplerate, CommonMethodAndStringUtil.formatDateTimeToPDF(date));
				break;
			case 180:
				x = pageWidth - x - 10 ;
	        	y = y + 9;
		        pdfEditManager.insertSoundByPosNewBat(url, pageIndex, x, y, userName, soundData,time,channel,samplerate, CommonMethodAndStringUtil.formatDateTimeToPDF(date));
				break;
			case 270:
		        pdfEditManager.insertSoundByPosNewBat(url, pageIndex, pageWidth - y - 10, pageHeight - x - 9, userName, soundData,time,channel,samplerate, CommonMethodAndStringUtil.formatDateTimeToPDF(date));
				break;
			default:
				break;
		}
    }

    
    
    
    protected void insertVectorAnnotation(int pageIndex,
            float x,float y,float width,float height,String path,String userName,String date,int scale, String remark){
		if(readOnly)
	   	{
	   		Toast.makeText(context, "\u5f53\u524d\u7248\u672c\u4e3a\u53ea\u8bfb\u7248\u672c...", Toast.LENGTH_SHORT).show();
	   		return ;
	   	}
		
    	pdfEditManager = new PDFEditManager(getIntent(), this, getController());
		RectF PageRectf = pdfEditManager.getPageBounds(pageIndex);
		
		int pageWidth = (int) PageRectf.width();
		int pageHeight = (int) PageRectf.height();
		
		int rotate = pdfEditManager.getPageRotate(pageIndex);
		switch(rotate){
			case 0:
				x = x;
	        	y = pageHeight - height - y;
		        pdfEditManager.insertVectorByPosBat(path, pageIndex, x, y, width, height,userName,"", CommonMethodAndStringUtil.formatDateTimeToPDF(date), scale, remark);
				break;
			case 90:
		        pdfEditManager.insertVectorByPosBat(path, pageIndex, y, x, height, width,userName,"", CommonMethodAndStringUtil.formatDateTimeToPDF(date), scale, remark);	
				break;
			case 180:
				x = pageWidth - x - width;
	        	y = y;
		        pdfEditManager.insertVectorByPosBat(path, pageIndex, x, y, width, height,userName,"", CommonMethodAndStringUtil.formatDateTimeToPDF(date), scale, remark);	
				break;
			case 270:
		        pdfEditManager.insertVectorByPosBat(path, pageIndex, pageWidth - y - height, pageHeight - x - width, height, width,userName,"", CommonMethodAndStringUtil.formatDateTimeToPDF(date), scale, remark);	
				break;
			default:
				break;
		}
        
    }
	protected void insertVectorAnnotationForNew(int pageIndex,float x,float y,float width,float height,String path,String userName,String date,int scale, String remark)
	{
		if(readOnly)
	   	{
	   		Toast.makeText(context, "\u5f53\u524d\u7248\u672c\u4e3a\u53ea\u8bfb\u7248\u672c...", Toast.LENGTH_SHORT).show();
	   		return ;
	   	}
		
    	pdfEditManager = new PDFEditManager(getIntent(), this, getController());
		pdfEditManager.insertVectorByPosForNew(path, pageIndex, x, y, width, height,userName, "", CommonMethodAndStringUtil.formatDateTimeToPDF(date), scale, remark);
	}
    //获取当前文档各批注位置及文本内容的md5值
    
 
    private synchronized String getAnnotationsHash()
    {
    	String annotsHash = new String();
    	MuPdfDocument mupdfdoc = (MuPdfDocument)((DecodeServiceBase)getController().getDecodeService()).document;
    	List<Annotation> annotationsList = new ArrayList<Annotation>();
    	int pageCount = mupdfdoc.getPageCount();

    	if(pdfEditManager == null){
    		pdfEditManager = new PDFEditManager(getIntent(), this, getController());
    	}
    	
    	//逐页进行遍历
    	for(int i=0; i < pageCount;i++)
    	{	
    		long pagehandle =  pdfEditManager.getPageHandle(i);
    		
    		long[] anotHandles = MuPdfDocument.getAllAnnotations(pagehandle);
    		for(int ii=0; ii < anotHandles.length; ii++)
    		{
    			String subtype = MuPdfDocument.getAnnotSubType(anotHandles[ii]);
            	Annotation annotation = new Annotation();
            	
            	// 如果是文本注释，则记录其文本内容，否则内容置空
            	if(subtype.equals("Text"))
            		annotation.setAnnoContent(MuPdfDocument.getAnnotText(anotHandles[ii]));
            	else
            		annotation.setAnnoContent("");
            	
            	annotation.setStyleName(subtype);
				float[] rects = MuPdfDocument.getAnnotRectToUser(pagehandle, anotHandles[ii]);

	        	annotation.setX(String.valueOf(rects[0]));
	        	annotation.setY(String.valueOf(rects[1]));
	        	annotation.setWidth(String.valueOf(rects[2] - rects[0]));
	        	annotation.setHeight(String.valueOf(rects[3] - rects[1]));
	        	
            	annotationsList.add(annotation);
            }
    	}

    	Log.v("IAppPDFActivity", "annotationsList size = " + annotationsList.size());
    	// 拼接各批注的位置及文本内容
    	for (int j = 0; j < annotationsList.size(); j++)
    	{
    		annotsHash = annotsHash + annotationsList.get(j).getX() + annotationsList.get(j).getY()
                	 + annotationsList.get(j).getWidth() + annotationsList.get(j).getHeight();
    		
    		if(annotationsList.get(j).getStyleName().equals("Text"))
    			annotsHash = annotsHash + annotationsList.get(j).getAnnoContent();
    	}
    	
    	if(annotsHash.equals(""))
    	{
    		return annotsHash;	
    	}else
    		return CommonMethodAndStringUtil.MD5EncodeUtil.md5String(annotsHash);
    }
    
  //获取当前文档Fields md5值
    
    
    private synchronized String getFieldsHash()
    {
    	StringBuffer fieldContentBuffer = new StringBuffer("");

    	MuPdfDocument mupdfdoc = (MuPdfDocument)((DecodeServiceBase)getController().getDecodeService()).document;
    	long handle =  mupdfdoc.getDocumentHandle();
    	
    	long[] fieldHandles = MuPdfDocument.getFieldsIndocument(handle);
		for(int i=0; i < fieldHandles.length; i++)
		{
			float[] rects = MuPdfDocument.getFieldRect(fieldHandles[i]);
			
			fieldContentBuffer.append(rects[0] + rects[1] + rects[2] +rects[3]+MuPdfDocument.getFieldContent(fieldHandles[i]));
			MuPdfDocument.getFieldType(fieldHandles[i]);
		}
		
		if(fieldContentBuffer.toString().equals(""))
		{
			return fieldContentBuffer.toString();
		}else
			return CommonMethodAndStringUtil.MD5EncodeUtil.md5String(fieldContentBuffer.toString());
    }

   //批注与表单内容合并后的md5值
    public String getDocumentHex()
    {
    	return CommonMethodAndStringUtil.MD5EncodeUtil.md5String(getAnnotationsHash()+getFieldsHash());
    }
  
   //获取所有的表单内容
    protected ArrayList<String> getAllFieldContent()
    {
    	
    	MuPdfDocument mupdfdoc = (MuPdfDocument)((DecodeServiceBase)getController().getDecodeService()).document;
    	PDFEditManager pdfEditManage = new PDFEditManager(getIntent(), this, getController());
    	ArrayList<String> resultList = new ArrayList<String>(); 
    	
    	long handle =  mupdfdoc.getDocumentHandle();
    	long[] fieldHandles = MuPdfDocument.getFieldsIndocument(handle);

		for(int i=0; i < fieldHandles.length; i++)
		{
			String strValue = "";
			strValue = pdfEditManage.getFieldContent(fieldHandles[i]);
			resultList.add(strValue);
		}
		return resultList;
    }

    /***
     * 获取指定表单域的内容
     * @param field
     * @return
     */
    protected String getFieldContent(String field)
    {
    	String targetFieldName = null;
    	try {
			// If the re-encoding throws, targetFieldName is null and that null is passed on to the
			// lookup.
			targetFieldName = new String(field.getBytes(), "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			targetFieldName = null;
		}

    	long handle = 0;
    	pdfEditManager = new PDFEditManager(getIntent(), this, getController());
		handle = pdfEditManager.hasFieldInDocument(targetFieldName);
		if(handle != 1)
		{
			return pdfEditManager.getFieldContent(handle);
		}
    	return null;
    }
    
    /**
     * 将所有页面保存成bmp图片，完成后发送广播
     * @param filePath bmp图片存放路径
     */
    protected synchronized void getPagesImage(final String filePath)
    {
    	File file = new File(filePath);
    	if(!file.exists())
    		file.mkdirs();
    	
    	new Thread(new Runnable(){
        	@Override
        	public void run() {
        		MuPdfDocument mupdfdoc = (MuPdfDocument)((DecodeServiceBase)getController().getDecodeService()).document;

            	int pageCount = mupdfdoc.getPageCount();
            	Page pageModel = getController().getDocumentModel().getCurrentPageObject();
            	ViewState viewState = ViewState.get(getController().getDocumentController());
				final RectF pageBounds = pageModel.getBounds(1);
				final RectF pageslice = new RectF(0,0,1,1);
				final int targetBMPWidth = (int)pageBounds.width();
    			final int targetBMPHeight = (int)pageBounds.height();
    			
            	for(int i = 1; i <= pageCount; i++)
                {
                	ByteBufferBitmap bmp = ((MuPdfPage)mupdfdoc.getPage(i - 1)).renderBitmap(viewState, targetBMPWidth, targetBMPHeight, pageslice);
                    PDFPageToBMP pdfPageToBMP = new PDFPageToBMP();
                    byte[] RGBbytes = pdfPageToBMP.createBMPBuffer(bmp.toBitmap().getBitmap());
                	try (FileOutputStream fileWrite = new FileOutputStream(filePath+i+".bmp")) {
						fileWrite.write(RGBbytes);
	                	fileWrite.flush();
	                	
					} catch (IOException e) {
						e.printStackTrace();
					}
                	
                }
            	Intent intent = new Intent("com.almetix.pages.bmp.save");
            	sendBroadcast(intent);
        	}
    	}).start();

    }
    
    /**
     * 将所有页面转换成bitmap图片
     */
    protected synchronized ArrayList<Bitmap> pagesToBitmaps()
	{
    	//最后返回的图片列表容器
    	ArrayList<Bitmap> arrayList = new ArrayList<Bitmap>();

    	MuPdfDocument mupdfdoc = (MuPdfDocument)((DecodeServiceBase)getController().getDecodeService()).document;

    	int pageCount = mupdfdoc.getPageCount();
    	Page pageModel = getController().getDocumentModel().getCurrentPageObject();
    	ViewState viewState = ViewState.get(getController().getDocumentController());
		final RectF pageBounds = pageModel.getBounds(1);
		final RectF pageslice = new RectF(0,0,1,1);
		final int targetBMPWidth = (int)pageBounds.width();
		final int targetBMPHeight = (int)pageBounds.height();
		
    	for(int i = 1; i <= pageCount; i++)
      {
      	ByteBufferBitmap bmp = ((MuPdfPage)mupdfdoc.getPage(i - 1)).renderBitmap(viewState, targetBMPWidth, targetBMPHeight, pageslice);
      	arrayList.add(bmp.toBitmap().getBitmap());
      }

    	return arrayList;
	}

    /**
     * 将单页转换为bitmap
     * @param pageNo
     * @return
     */
    public synchronized Bitmap pageToBitmap(int pageNo)
    {
    	MuPdfDocument mupdfdoc = (MuPdfDocument)((DecodeServiceBase)getController().getDecodeService()).document;

    	int pageCount = mupdfdoc.getPageCount();
    	Page pageModel = getController().getDocumentModel().getCurrentPageObject();
    	ViewState viewState = ViewState.get(getController().getDocumentController());
		final RectF pageBounds = pageModel.getBounds(1);
		final RectF pageslice = new RectF(0,0,1,1);
		final int targetBMPWidth = (int)pageBounds.width();
		final int targetBMPHeight = (int)pageBounds.height();
		
		if(pageNo < pageCount){
			ByteBufferBitmap bmp = ((MuPdfPage)mupdfdoc.getPage(pageNo)).renderBitmap(viewState, targetBMPWidth, targetBMPHeight, pageslice);
	      	return bmp.toBitmap().getBitmap();			
		}else{
			return null;
		}
    }
    
    
    /**
     * 将单页按比例转换为bitmap
     * @param pageNo
     * @param num
     * @return
     */
    public synchronized Bitmap getPageScaleBitmap(int pageNo, int num)
    {
    	MuPdfDocument mupdfdoc = (MuPdfDocument)((DecodeServiceBase)getController().getDecodeService()).document;

    	int pageCount = mupdfdoc.getPageCount();
    	Page pageModel = getController().getDocumentModel().getCurrentPageObject();
    	ViewState viewState = ViewState.get(getController().getDocumentController());
		final RectF pageBounds = pageModel.getBounds(1);
		final RectF pageslice = new RectF(0,0,1,1);
		final int targetBMPWidth = (int)pageBounds.width();
		final int targetBMPHeight = (int)pageBounds.height();
		
		if(pageNo < pageCount){
			ByteBufferBitmap bmp = ((MuPdfPage)mupdfdoc.getPage(pageNo)).renderBitmap(viewState, targetBMPWidth * num , targetBMPHeight * num, pageslice);
	      	return bmp.toBitmap().getBitmap();			
		}else{
			return null;
		}
    }
    

	/**
	 * 手写区域容器的监听注册方法
	 * @param l
	 */
    public void setOnEraseStateListener(OnEraseStateListener l)
    {
    	eraseStateListener  = l;
    }

	/**
	 * 对PDF文档进行加密
	 * @param pwd 加密的密码
	 */
	public void encryptionDocument(String pwd) {
		pdfEditManager = new PDFEditManager(getIntent(), this, getController());
		pdfEditManager.encryptionDocument(pwd);
	}
	
	// 添加附件
	public void addAttachment(byte[] stream, String fileName)
	{
		if (pdfEditManager == null)
		{
			pdfEditManager = new PDFEditManager(getIntent(), this, getController());
		}
		pdfEditManager.addAttachment(stream, fileName);
	}
	
	// 删除附件
	public void deleteAttachment(int index)
	{
		if (pdfEditManager == null)
		{
			pdfEditManager = new PDFEditManager(getIntent(), this, getController());
		}
		pdfEditManager.deleteAttachment(index);
	}
	
	// 获取附件列表
	public List<Attachment> getAttachments()
	{
		if (pdfEditManager == null)
		{
			pdfEditManager = new PDFEditManager(getIntent(), this, getController());
		}
		return pdfEditManager.getAttachments();
	}
	
	// 新建空白页
	public void addBlankPage(int index)
	{
		pdfEditManager = new PDFEditManager(getIntent(), this, getController());
		pdfEditManager.addBlankPage(index);
	}

	public void update()
	{
		pdfEditManager = new PDFEditManager(getIntent(), this, getController());
		pdfEditManager.updateState();
	}

	/**
	 * 获取指定页的bitmap对象
	 * 
	 * @param width 宽度(像素)
	 * @param height 高度(像素)
	 * @param pageNo 页码(从0开始)
	 * @return 返回bitmap对象
	 */
	public synchronized ByteBufferBitmap getPageBitmap(int width, int height, int pageNo)
	{
		MuPdfDocument pdfDoc = (MuPdfDocument) ((DecodeServiceBase) getController().getDecodeService()).document;
		int pageNums = pdfDoc.getPageCount();
		Page page = getController().getDocumentModel().getPageObject(pageNo);
		ViewState viewState = ViewState.get(getController().getDocumentController());
		RectF pageRect = page.getBounds(1.0F);
		RectF viewRect = new RectF(0.0F, 0.0F, 1.0F, 1.0F);
		if ((1.0F * pageRect.width() / width) > (1.0F * pageRect.height() / height))
		{
			height = (int) (pageRect.height() * (1.0F * width / pageRect.width()));
		}
		else
		{
			width = (int) (pageRect.width() * (1.0F * height / pageRect.height()));
		}

		if (pageNo < pageNums)
		{
			return ((MuPdfPage) pdfDoc.getPage(pageNo)).renderBitmap(viewState, width, height, viewRect);
		}
		return null;
	}
	
	/**
     * 打印文档
     * 要求Android4.4或以上版本
     */
	public void printDocument(int start, int end) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			PrintManager pm = (PrintManager) getSystemService(Context.PRINT_SERVICE);

			pm.print("iAppPDF Document", new MyPrintDocumentAdapter(this,getPageCount()), new PrintAttributes.Builder().build());
		}
	}
	
	/**
     * 打印文档(使用第三方打印软件打印)
     */
	public void printDocumentByShare() {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setPackage("com.dynamixsoftware.printershare");
		Uri uri = getIntent().getData();
		intent.setDataAndType(Uri.fromFile(new File(uri.getPath())),"application/pdf");
		startActivity(intent);
	}

	// 重新打开文档
	public void reopenDocument(IAppPDFActivity context, Uri uri, String pwd)
	{
		getController().afterCreate(context, uri);
		getController().startDecoding(pwd);
	}

	// 清除页面尺寸,文档尺寸信息
	public void clearDocumentInfo()
	{
		pageBounds.clear();
		docBounds.clear();
	}

	// 清除内存和文件缓存
	public void clearCacheInfo()
	{
		CacheManager.clear();
	}
	
	/**
	 * 关闭指定文件对象
	 * @param documentHandle 文档对象的句柄
	 */
	public void closeDocument(long documentHandle)
	{
		if (docHandles.containsKey(documentHandle))
		{
			// Frees every page handle recorded for this document and drops the entry, so a later
			// closeDocument on the same handle frees nothing twice.
			for (Long pageHandle : docHandles.get(documentHandle).values())
			{
				MuPdfPage.free(documentHandle, pageHandle);
			}
			docHandles.remove(documentHandle);
		}
	}

	// 关闭文档
	public void closeDocument()
	{
		long documentHandle = ((MuPdfDocument) ((DecodeServiceBase) getController().getDecodeService()).document).getDocumentHandle();
		if (docHandles.containsKey(documentHandle))
		{
			HashMap<Integer, Long> handles = docHandles.get(documentHandle);
			for (Long pageHandle : handles.values())
			{
				MuPdfPage.free(documentHandle, pageHandle);
			}
			handles.clear();
			docHandles.remove(documentHandle);
		}
	}
	
	// 直接使用API滑动到指定位置
	public void scrollTo(int x, int y, boolean forceFinishedPreviousScroll)
	{
		if (forceFinishedPreviousScroll)
		{
			getController().getView().forceFinishScroll();
		}
		getController().getView().scrollTo(x, y);
	}

	// 启动惯性滑动
	public void fling(float velocityX, float velocityY, Rect bounds)
	{
		view.startFling(velocityX, velocityY, bounds);
		view.redrawView();
	}
	
	//上一页或下一页
	public void scroll(int dx, int dy) {
		view.startPageScroll(0, dy);
	}

	// 更新指定文本标注的内容
	public void updateTextAnnotContent(String annotId, String addContent)
	{
		if (pdfEditManager == null)
		{
			pdfEditManager = new PDFEditManager(getIntent(), this, getController());
		}

		int pageNums = ((MuPdfDocument) ((DecodeServiceBase) getController().getDecodeService()).document).getPageCount();
		for (int i = 0; i < pageNums; i++)
		{
			long[] annoHandles = MuPdfDocument.getAllAnnotations(pdfEditManager.getPageHandle(i));
			{
				for (int j = 0; j < annoHandles.length; j++)
				{
					if (annotId.equals(pdfEditManager.getAnnotId(annoHandles[j])))
					{
						pdfEditManager.updateAnnotContent(annoHandles[j], addContent);
					}
				}
			}
		}
	}

	// 更新指定标注的矩形位置
	public void updateAnnotRect(String annotId, int pageNo, float x, float y)
	{
		int pageNums = ((MuPdfDocument) ((DecodeServiceBase) getController().getDecodeService()).document).getPageCount();
		PDFEditManager annotEditManager = new PDFEditManager(getIntent(), this, getController());
		for (int i = 0; i < pageNums; i++)
		{
			long[] annoHandles = MuPdfDocument.getAllAnnotations(annotEditManager.getPageHandle(i));
			{
				for (int j = 0; j < annoHandles.length; j++)
				{
					if (annotId.equals(annotEditManager.getAnnotId(annoHandles[j])))
					{
						annotEditManager.updateSignatureRect(annoHandles[j], pageNo, x, y);
					}
				}
			}
		}
	}

	public void setOnPageChangeListener(OnPageChangeListener onPageChangeListener)
	{
		this.pageChangeListener = onPageChangeListener;
	}

	public OnPageChangeListener getOnPageChangeListener()
	{
		return pageChangeListener;
	}

	public void setOnScrollChangeListener(OnScrollChangeListener scrollChangeListener)
	{
		this.scrollChangeListener = scrollChangeListener;
	}

	public OnScrollChangeListener getOnScrollChangeListener()
	{
		return scrollChangeListener;
	}

	public void setOnSignatureListener(OnSignatureListener signatureListener)
	{
		this.signatureListener = signatureListener;
	}

	public OnSignatureListener getOnSignatureListener()
	{
		return signatureListener;
	}

	public OnEraseStateListener getOnEraseStateListener()
	{
		return eraseStateListener;
	}

	public void setOnMuPdfExceptionListener(OnMuPdfExceptionListener mupdfExceptionListener)
	{
		this.mupdfExceptionListener = mupdfExceptionListener;
	}

	public void setOnVerifyKGSignatureCompleteListener(OnVerifyKGSignatureCompleteListener verifyListener)
	{
		this.verifyKGSignatureCompleteListener = verifyListener;
	}

	public void setOnTouchKGSignatureListener(OnTouchKGSignatureListener touchKGListener)
	{
		this.touchKGSignatureListener = touchKGListener;
	}

	public PDFHandWriteView getT7ModePDFHandwriteView()
	{
		return this.handWriteView;
	}

	/**
	 * 显示自定义的view到pdf阅读器上
	 * 
	 * @param view
	 *            将要显示在阅读器上的view
	 */
	public void showViewToPDF(View view)
	{
		container.addView(view);
	}

	/**
	 * 将显示在PDF的view隐藏
	 * 
	 * @param view
	 *            将要隐藏的view
	 */
	public void hiddenViewFromPDF(View view)
	{
		container.removeView(view);
	}

	/**
	 * 文档全文搜索
	 * 
	 * @param searchText
	 *            将要搜索的文本
	 */
	public void searchText(String searchText)
	{
		DecodeServiceBase.isNeedHighlight = false;
		getController().searchText(searchText, "false");
	}

	/**
	 * 指定搜索范围 文档全文搜索
	 * 
	 * @param searchText
	 *            将要搜索的文本
	 * @param searchAll
	 *            是否全文范围搜索
	 * @param textHeight
	 *            高亮当前搜索文本的高度
	 */
	public void searchText(String searchText, boolean searchAll, int textHeight)
	{
		if (!TextUtils.isEmpty(searchText))
		{
			DecodeServiceBase.isNeedHighlight = true;
			getController().setHeight(textHeight);
			if (searchAll)
			{
				getController().searchText(searchText, "true");
			}
			else
			{
				getController().searchText(searchText, "false");
			}
		}
		else
		{
			Log.e("IAppPDFActivity", "search text is null");
		}
	}

	/**
	 * 停止搜索文本
	 */
	public void stopSearchText()
	{
		getController().closeSearch();
	}
	
	/**
    * 动态添加直线标注
    * @param startX 直线起点x坐标
    * @param startY 直线起点y坐标
    * @param endX 直线终点x坐标
    * @param endY 直线终点y坐标
    */
	public void insertLineByPos(final float startX,final float startY,final float endX,final float endY) {
		if (pdfEditManager == null)
		{
			pdfEditManager = new PDFEditManager(getIntent(), this, getController());
		}
		pdfEditManager.insertLineByPos(getCurrentPageNo(), startX, startY, endX, endY,userName);
	}
	
	/**
    * 动态添加矩形标注
    * @param startX 矩形起点x坐标
    * @param startY 矩形起点y坐标
    * @param endX 矩形终点x坐标
    * @param endY 矩形终点y坐标
    */
	public void insertRectByPos(final float startX,final float startY,final float endX,final float endY) {
		if (pdfEditManager == null)
		{
			pdfEditManager = new PDFEditManager(getIntent(), this, getController());
		}
		pdfEditManager.insertRectByPos(getCurrentPageNo(), startX, startY, endX, endY,userName);
	}
	private ImageView signatureImageView;
	private PopupWindow signaturePopup;
	
	/**
	 * 创建签章大小矩形框
	 * @param wid 签章大小的比例
	 * @param signaBmp 签章图片
	 * @return RectF 矩形框大小
	 */
	private RectF createLocateRect(float wid,Bitmap signaBmp)
	{
		float wh = view.getWidth() / wid;
		float startX = (view.getWidth() - wh) / 2;
		float startY = (view.getHeight() * 2 / 3 - wh) / 2;
		float endX = startX + wh;
		float endY = startY + wh;
		if(wid == 0f){
			startX = (view.getWidth() - signaBmp.getWidth()) /2;
			startY = (view.getHeight() * 2 / 3 - signaBmp.getHeight()) /2;
			endX = startX + signaBmp.getWidth();
			endY = startY + signaBmp.getHeight();
		}
		RectF rect = new RectF(startX, startY, endX, endY);
		return rect;
	}
	
	/**
	 * 定位签章
	 * 
	 * @param signatureBitmap 签章的图片
	 */
	public void openLocateSignature(Bitmap signatureBitmap)
	{		
		showLocateSignature(signatureBitmap, 0,false,createLocateRect(4f,signatureBitmap));
	}
	
	/**
	 * 定位签章
	 * 
	 * @param signatureBitmap 签章的图片
	 * @param wid 签章框的大小的比率 比如填为4表示宽度是view的1/4大小
	 */
	public void openLocateSignature(Bitmap signatureBitmap,float wid)
	{		
		showLocateSignature(signatureBitmap, 0,false,createLocateRect(wid,signatureBitmap));
	}
	
	/**
	 * 定位签章
	 * 
	 * @param signatureBitmap 印章的图片
	 * @param windRect 签章大小的矩形框 如果为null 则印章大小为图片的原始大小
	 */
	public void openPNGLocateSignature(Bitmap signatureBitmap,RectF windRect)
	{		
		if(windRect == null){
			windRect = createLocateRect(0,signatureBitmap);
		}
		showLocateSignature(signatureBitmap, 0,true,windRect);
	}
	
	/**
	 * 空中签章接口
	 * 
	 * @param signatureBitmap
	 * @param wid
	 * @param signMode
	 */
	public void openLocateSignature(Bitmap signatureBitmap,float wid,int signMode){
		showLocateSignatureMode(signatureBitmap, 0,signMode,false,createLocateRect(wid, signatureBitmap));
	}
	
	/**
	 * 定位签章
	 * @param signatureBitmap 签章的图片
	 * @param wid 签章框的大小的比率 比如填为4表示宽度是view的1/4大小
	 */
	public void openLocateSignature(Bitmap signatureBitmap, float wid,boolean boo) {
		showLocateSignature(signatureBitmap, 1,false,createLocateRect(wid, signatureBitmap));
	}
	
	/**
	 * @param signatureBitmap
	 * @param signType
	 */
	private void showLocateSignature(Bitmap signatureBitmap,int signType,boolean isAlmeTixServer,RectF windRect)
	{
		showLocateSignatureMode(signatureBitmap, signType, -1, isAlmeTixServer,windRect);
	}
	
	private void showLocateSignatureMode(Bitmap signatureBitmap,final int signType,int signMode,boolean isAlmeTixServer,RectF windRect)
	{
		if (readOnly)
		{
			Toast.makeText(context, "当前版本为只读版本...", Toast.LENGTH_SHORT).show();
			return;
		}
		
		if (locateSignatureView != null)
		{
			container.removeView(locateSignatureView);
		}

		if (signatureImageView != null)
		{
			container.removeView(signatureImageView);
		}

		int zheight = view.getHeight();
		int zwidth = view.getWidth();
		//适应一页窗口
		if (pageViewMode == PageViewMode.VSCROLL && getPageCount() == 1)
		{
			Page page = getController().getDocumentModel().getCurrentPageObject();
			RectF bounds = ViewState.get(getController().getDocumentController()).getBounds(page);
			if (bounds.height() < screenHeight)
			{
				zheight = (int) bounds.height();
			}
		}
		locateSignatureView = new LocateSignatureView(this, view.getView(), zwidth, zheight, windRect);

		signatureImageView = new ImageView(context);
		signatureImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		signatureImageView.setImageBitmap(signatureBitmap);
		FrameLayout.LayoutParams param = new FrameLayout.LayoutParams((int) windRect.width(), (int) windRect.height());
		param.leftMargin = (int) windRect.left;
		param.topMargin = (int) windRect.top;

		container.addView(signatureImageView, param);
		container.addView(locateSignatureView);

		locateSignatureView.setLocatePosition(new LocateSignatureView.ILocatePosition()
		{
			@Override
			public void setLocatePosition(RectF rect, int code)
			{
				if (code == 2)
				{
					FrameLayout.LayoutParams param = (FrameLayout.LayoutParams) signatureImageView.getLayoutParams();
					param.leftMargin = (int) rect.left;
					param.topMargin = (int) rect.top;
					param.height = (int) rect.height();
					param.width = (int) rect.width();
					signatureImageView.setLayoutParams(param);
				}
				else if (code == 1)
				{
					//显示签章的设置菜单
					if (signType == 0) {
						showSignaturePopup(signatureImageView, rect);
					} else if (signType == 2) {
						showSealModeMenu(signatureImageView, rect);
					} else {
						showSignaturePopupMode(signatureImageView, rect, signType);
					}
				}
			}
		});
	}
	
	/**
     * 自定义签章
     * @param onLocalSingatureListener
     */
	public void setOnLocalSignatureListener(OnLocalSignatureListener onLocalSingatureListener) 
	{
		this.onLocalSignatureListener = onLocalSingatureListener;
	}

	private void showSignaturePopup(View anchor, RectF rect)
	{
		showSignaturePopupMode(anchor, rect, 0);
	}

	// 显示确定/取消菜单, signMode为0时直接插入图片, 否则交给自定义签章监听器
	private void showSignaturePopupMode(View anchor, final RectF rect, final int signMode)
	{
		if (signaturePopup != null)
		{
			signaturePopup.dismiss();
		}
		int padding = (int) (densityCoefficient * 8.0F);
		GradientDrawable background = new GradientDrawable();
		background.setCornerRadius(2.0F);
		background.setStroke(2, Color.BLUE);
		background.setColor(Color.WHITE);

		TextView cancelView = new TextView(context);
		cancelView.setText("取消");
		cancelView.setTextColor(Color.BLACK);
		cancelView.setTextSize(18.0F);
		cancelView.setPadding(padding, padding, padding, padding);
		cancelView.setBackground(background);
		cancelView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				signaturePopup.dismiss();
				container.removeView(locateSignatureView);
				container.removeView(signatureImageView);
			}
		});

		TextView confirmView = new TextView(context);
		confirmView.setText("确定");
		confirmView.setTextColor(Color.BLACK);
		confirmView.setTextSize(18.0F);
		confirmView.setPadding(padding, padding, padding, padding);
		confirmView.setBackground(background);
		confirmView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (signaturePopup != null)
				{
					signaturePopup.dismiss();
				}
				if (pdfEditManager == null)
				{
					pdfEditManager = new PDFEditManager(getIntent(), IAppPDFActivity.this, getController());
				}
				// prepareInsert runs before getInsertXY so that the insert page and page
				// coordinates are ready when the screen point is converted; updatePageInfo reads
				// the current zoom into imagezoom.
				updatePageInfo();
				prepareInsert();
				float[] insertXY = getInsertXY(rect.left - 4.0F, rect.top - 4.0F, true, 0);
				float scale = actWidth / view.getWidth();
				float rectWidth = rect.width() * scale;
				float rectHeight = rect.height() * scale;
				Log.d("IAppPDFActivity", "actWidth = " + actWidth + ", view width = " + view.getWidth());
				Log.d("IAppPDFActivity", "scale = " + scale);
				Log.d("IAppPDFActivity", "area_rect_width = " + rectWidth + ", area_rect_height = " + rectHeight);
				String imagePath = FileUtils.getPdfWriteImagePath();
				signatureImageView.setDrawingCacheEnabled(true);
				// The image is captured exactly as it is drawn on screen, including FIT_CENTER
				// scaling and letterboxing, and kept as PNG so its transparent parts stay clear. If
				// no drawing cache is available, nothing is saved or inserted, but the overlay is
				// still removed.
				Bitmap drawingCache = signatureImageView.getDrawingCache();
				if (drawingCache != null)
				{
					boolean saved = FileUtils.saveImage(drawingCache, imagePath, Bitmap.CompressFormat.PNG, null);
					signatureImageView.setDrawingCacheEnabled(false);
					if (saved)
					{
						if (signMode == 0)
						{
							// The size is divided by imagezoom, the zoom read above.
							pdfEditManager.insertImageByPos(imagePath, insertPageNo, insertXY[0], insertXY[1],
									rectWidth / imagezoom, rectHeight / imagezoom, userName, keySN);
						}
						else
						{
							onLocalSignatureListener.onLocalSingatureFinish(imagePath, rectWidth, rectHeight,
									insertXY[0], insertXY[1], insertPageNo);
						}
					}
				}
				container.removeView(locateSignatureView);
				container.removeView(signatureImageView);
			}
		});

		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setBackgroundColor(Color.TRANSPARENT);
		layout.addView(confirmView);
		layout.addView(cancelView);
		signaturePopup = new PopupWindow(layout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		signaturePopup.setBackgroundDrawable(new BitmapDrawable());
		signaturePopup.showAsDropDown(anchor);
	}

	public void setOnSynchronizationOptionListener(OnSynchronizationOptionListener listener)
	{
		this.synchronizationOptionListener = listener;
	}

	public void setOnViewTouchAddAnnotListener(OnViewTouchAddAnnotListener l)
	{
		this.viewTouchAddAnnotListener = l;
	}

	public void setOnViewTouchShowAnnotListener(OnViewTouchShowAnnotListener l)
	{
		this.viewTouchShowAnnotListener = l;
	}
	private String pendingText;
	private float baseZoom = 1.0f;

	/**
	 * 渲染页面图片
	 * @param thumbnailWidth 缩略图的宽度
	 * @param pageIndexStart 页面开始页码
	 * @param pageIndexEnd 页面结束页码
	 */
	private SparseArray<ByteBufferBitmap> renderPageThumnails(int thumbnailWidth, int pageIndexStart, int pageIndexEnd) {
		SparseArray<ByteBufferBitmap> bufferBitmaps = new SparseArray<ByteBufferBitmap>();
		MuPdfDocument document = (MuPdfDocument)((DecodeServiceBase)getController().getDecodeService()).document;
		ViewState pageViewState = ViewState.get(getController().getDocumentController());
		RectF pageViewBounds = new RectF(0, 0, 1,1);
		for (int i = pageIndexStart; i <= pageIndexEnd; i++) {
			Page page = getController().getDocumentModel().getPageObject(i);
			RectF bound = page.getBounds(1);
			int height = (int) (thumbnailWidth * bound.height() / bound.width());
			ByteBufferBitmap bitmap = ((MuPdfPage)document.getPage(i)).renderBitmap(pageViewState, thumbnailWidth, height, pageViewBounds);
			bufferBitmaps.put(i, bitmap);
		}
		return bufferBitmaps;
	}
	/**
	 * 渲染单个页面缩略图
	 */
	private synchronized ByteBufferBitmap renderPageThumnail(int thumbnailWidth, int pageIndex) {
		MuPdfDocument document = (MuPdfDocument)((DecodeServiceBase)getController().getDecodeService()).document;
		Page page = getController().getDocumentModel().getPageObject(pageIndex);
		ViewState pageViewState = ViewState.get(getController().getDocumentController());
		RectF bound = page.getBounds(1);
		RectF pageViewBounds = new RectF(0, 0, 1,1);
		int height = (int) (thumbnailWidth * bound.height() / bound.width());
		ByteBufferBitmap bitmap = ((MuPdfPage)document.getPage(pageIndex)).renderBitmap(pageViewState, thumbnailWidth, height, pageViewBounds);
		return bitmap;
	}
	public void showThumnailsView(final int width,View progressBarView,final View addView,int position,final int handleMessage,final boolean isChooseJump) {
		if(thumnailLayout!=null&&thumnailLayout.isShown()){
			return;
		}
		final int itemWidth = width;
		int thumnailsNumberAtScreen = (int) (screenWidth/itemWidth)+2;//一屏幕显示的文档缩略图个数
		Log.d("tbz","count = "+thumnailsNumberAtScreen);
		int currentPageIndex = getController().getDocumentModel().getCurrentDocPageIndex();
		firstThumnailIndex = currentPageIndex-thumnailsNumberAtScreen/2;//需要显示的缩略图起始页索引，可能为负数，需要处理
		if(firstThumnailIndex<0){
			firstThumnailIndex = 0;
		}
		lastThumnailIndex = firstThumnailIndex+thumnailsNumberAtScreen*3;//需要显示的缩略图的结束页的索引，可能超过最大值，需要处理
		if(lastThumnailIndex>getPageCount()-1){
			lastThumnailIndex = getPageCount()-1;
			// When the end was clamped and fewer than three screens remain, the window is moved back
			// to end at the last page, not before page 0. Example: with 20 pages the last index
			// becomes 19, 19 - 7 = 12 < 21, so first becomes 0; with 40 pages and current page 35,
			// first 32 and last 39 give first 39 - 21 = 18.
			if(lastThumnailIndex-firstThumnailIndex<thumnailsNumberAtScreen*3){
				firstThumnailIndex=Math.max(0, lastThumnailIndex-thumnailsNumberAtScreen*3);
			}
		}
		//渲染指定页码的页面图片
		new Thread(new Runnable() {
			public void run() {
				thumnails = renderPageThumnails(itemWidth,firstThumnailIndex,lastThumnailIndex);
				Message msg = new Message();
				msg.what= 48;
				msg.arg1 = handleMessage;
				handler.sendMessage(msg);
			}
		}).start();
		//创建缩略图滑动view
		RectF rectF =  getController().getDocumentModel().getCurrentPageObject().getBounds(1);//计算页面高度
		int height = (int) (itemWidth * rectF.height() / rectF.width());
		thumnailView = new MyHorizontalScrollView(this,firstThumnailIndex,height,position);
		thumnailView.setOnItemClickListener(new MyHorizontalScrollView.OnItemClickListener() {
			public void onClick(View view, int position) {
				jumpToPage(position);
				if(isChooseJump){
					removeThumnailsView();
				}
			}
		});
		//添加item的选中监听，设置不同方向上的滑动监听
        thumnailView.setOnCurrentItemChangeListener(new MyHorizontalScrollView.OnCurrentItemChangeListener() {
			@Override
			public void onCurrentItemChanged(boolean lastSelected) {
				if(lastSelected){
					if(lastThumnailIndex<getPageCount()-1){
						lastThumnailIndex+=1;
					}
				}else{
					if(firstThumnailIndex>0){
						firstThumnailIndex-=1;
					}
				}
				Log.d("tbz","firstThumnailIndex = "+firstThumnailIndex+", lastThumnailIndex = "+lastThumnailIndex);
				for(int i=firstThumnailIndex;i<=lastThumnailIndex;i++){
					if(thumnails.get(i)==null){
						if(progressBarStatus==1){
							return;
						}
						final int index = i;
						// Each missing page renders on its own thread. The page is stored and the
						// adapter gets the whole array again on the UI thread, the array's only writer.
						new Thread(new Runnable() {
							public void run() {
								final ByteBufferBitmap bitmap = renderPageThumnail(itemWidth, index);
								runOnUiThread(new Runnable() {
									public void run() {
										thumnails.put(index, bitmap);
										thumbnailAdapter.updateData(thumnails);
									}
								});
							}
						}).start();
					}
				}
			}
		});
		thumnailView.showProgressView(progressBarView);
		//将滑动view加入到thumnailLayout中
		FrameLayout.LayoutParams lps1 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		thumnailLayout = new LinearLayout(context);
		thumnailLayout.setOrientation(LinearLayout.VERTICAL);
		//设置缩略图在底部
		lps1.gravity = Gravity.BOTTOM;
		thumnailLayout.setLayoutParams(lps1);
		LinearLayout.LayoutParams lps2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		lps2.gravity = Gravity.RIGHT;
		addView.setLayoutParams(lps2);
		thumnailLayout.addView(addView);
		thumnailLayout.addView(thumnailView);
		container.addView(thumnailLayout);
	}
	public void removeThumnailsView(){
		if(thumnailLayout != null && thumnailLayout.isShown()){
			container.removeView(thumnailLayout);
			thumnailLayout = null;
		}
	}
	/**
	 * 设置页面长按事件监听
	 * @param l
	 */
	public void setOnPageLongPressListener(OnPageLongPressListener l){
		onPageLongPressListener = l;
	}

	/**
	 * 判断是否是控件
	 * @param x,y 触摸坐标
	 * @return
	 */
	public boolean hasField(float x,float y){
		if(pdfEditManager == null){pdfEditManager = new PDFEditManager(getIntent(),this,getController());}//初始化pdf编辑类
		float[] position = null;
		if(!getController().getBookSettings().pageAlign.equals(PageAlign.HEIGHT)){
			position =  getInsertXY(x, y, true,0);
		}else{
			position = getInsertXYForSinglePage(x, y, true,0);
		}
		if(position[0]==-1){
			return false;
		}
		currAnnotation = pdfEditManager.getAnnotHandle(insertPageNo, position[0], position[1]);
		return pdfEditManager.existFieldInDocument(currAnnotation);
	}
	
	public SelectRectView getSelectView(){
		return selectRectView;
	}
	
	/**
	 * 长按选取文字
	 * @param x1 左上X坐标
	 * @param y1 左上Y坐标
	 * @param lastx2 右下X坐标
	 * @param lasty2 右下Y坐标 
	 * x1,y1,lastx2,lasty2 为PDF文档上坐标原点
	 * @param pageTextList 当前页面所有的文字
	 * @param pageTextSelectedList 选择的文字
	 * @param poDown 选择区域上边的Y坐标
	 * @param poMove 选择区域下边的Y坐标
	 */
	public void selectText(float x1,float y1,float lastx2,float lasty2,LinkedList<PageText> pageTextList,LinkedList<PageText> pageTextSelectedList,float poDown,float poMove){
		if(selectRectView.getVisibility()!=View.VISIBLE){
			selectRectView.setVisibility(View.VISIBLE);
		}
		for(PageText code:pageTextList){
			if(TextUtils.isEmpty(code.getCodeValue())||code.getCodeValue().equals(" ")){
				continue;
			}
			float y =  (code.getCodeRectF().top+code.getCodeRectF().height()/2);
			RectF rectF1 = new RectF(code.getCodeRectF().left,y-5,code.getCodeRectF().right,y+5);
			RectF poryRectF = new RectF(0,poDown,actWidth,poMove);
			boolean isContinue = new RectF(poryRectF).contains(rectF1);
			boolean isintersect = new RectF(poryRectF).intersect(rectF1);
			if (isContinue) {
				pageTextSelectedList.add(code);
			} else {
				if(isintersect){
					if(!(rectF1.right > lastx2 && rectF1.bottom > lasty2)){
						if(!(rectF1.left < x1 && rectF1.top<y1)){
							pageTextSelectedList.add(code);
						}}
				}
			}
		}
	}

	/**
	 * 通过pdf文件上的矩形坐标计算该矩形在当前图层上坐标 
	 * @param rect 原始文档的矩形大小
	 * @return
	 */
	public RectF getScreenRectByDocumentRect(RectF rect){
		float[] position = new float[4];
		RectF bounds;
		if(pdfEditManager == null){pdfEditManager = new PDFEditManager(getIntent(),this,getController());}
		bounds = pdfEditManager.getPageBounds(insertPageNo);
		actWidth = bounds.width();//获得原始文档的宽度
		actHeight = bounds.height();//获得原始文档的高度
		float zoom = ((GLView)view).getBase().getZoomModel().getZoom();
		Page page =  getController().getDocumentModel().getPageByDocIndex(insertPageNo);
		if(page ==null){
			return null;
		}
		RectF currentRectF = page.getBounds(zoom);//获取当前页面的缩放大小
		float currentViewTop = currentRectF.top;//获得当前页图片顶部在图层中的坐标
		float currentViewBottom = currentRectF.bottom;//获得当前页图片底部在图层中的坐标
		float currentViewLeft = currentRectF.left;//获得当前页面图片左部在图层中的坐标
		float currentViewRight = currentRectF.right;//获得当前页面图片右部在图层中的坐标
		//当每一页都是根据屏幕宽度对齐时
		if(!getController().getBookSettings().pageAlign.equals(PageAlign.HEIGHT)){
			//左方向的点
			position[0] = ((rect.left)*(currentViewBottom-currentViewTop))/actHeight -((GLView)view).getScrollX();//图层上的坐标 -滑动值
		}else{//每一页都是根据屏幕高度对齐时
			//((GLView)view).getScrollX()=0时，到最左侧
			if(((GLView)view).getScrollX()==0){
				position[0] =((rect.left)*(currentViewBottom-currentViewTop))/actHeight + getSideMargin() -((GLView)view).getScrollX();
			}else{//((GLView)view).getScrollX()>0时，显示的不是最左侧
				position[0] =((rect.left)*(currentViewBottom-currentViewTop))/actHeight - (view.getView().getScrollX()-currentViewLeft);
			}
		}
		position[1] = ((rect.top)*(currentViewBottom-currentViewTop))/actHeight - ((GLView)view).getScrollY() +currentViewTop;
		position[2] = ((rect.right-rect.left)*(currentViewBottom-currentViewTop))/actHeight+position[0];
		position[3] = ((rect.bottom-rect.top)*(currentViewBottom-currentViewTop))/actHeight+position[1];
		RectF screenRect = new RectF(position[0], position[1], position[2], position[3]);
		return screenRect;
	}
	/**
	 * 获得当前页面的所有文本
	 * @return
	 */
	public LinkedList<PageText> getPageAllText(){
		MuPdfDocument document = (MuPdfDocument)((DecodeServiceBase)getController().getDecodeService()).document;
		MuPdfPage page = (MuPdfPage) document.getPage(insertPageNo);
		LinkedList<PageText> pageAllText = page.getPageAllText();
		for(PageText pageText:pageAllText){//初始化页面文字的屏幕坐标
			if(pageText.getScreen_rect() == null || pageText.getScreen_rect().isEmpty()){//为空或者为空值
				pageText.setScreen_rect(getScreenRectByDocumentRect(pageText.getCodeRectF()));
			}
		}
		return pageAllText;
	}
	public void setOnSelectStateListener(SelectStateListener l){
		isLongTouchSelectState = true;
		onSelectStateListener = l;
	}
	/**
	 * 取消选择文本
	 * @param needRender 是否刷新文档
	 */
	public void cancelSelect(boolean needRender,boolean needInsert){
		/**
		 * 需要添加或取消下划线
		 */
		if(needInsert && !pageTexts.isEmpty()){
			if(pdfEditManager == null){
				pdfEditManager = new PDFEditManager(getIntent(),this,getController());
			}
			pdfEditManager.insertQuadpoints(insertPageNo, userName, pageTexts);//在当前页面需要显示选择的区域
		}
		/**
		 * 需要隐藏所选区域
		 */
		if(needRender){
			if(!pageTexts.isEmpty()&&!needInsert){//更新当前页的所有选中文字
				getController().getDocumentModel().getPageByDocIndex(insertPageNo).setSelectPageText(pageTexts);
			}
			refreshPage(insertPageNo);
		}
		mode = Mode.Viewing;
		selectRectView.reset();
		selectRectView.setVisibility(View.GONE);
	}
	public void setSelectText(LinkedList<PageText> pageTexts) {
		this.pageTexts = pageTexts;
	}
	
	public String getSelectText(){
		StringBuilder sb = new StringBuilder();
		PageText[] array = pageTexts.toArray(new PageText[pageTexts.size()]);
		for(int i=0;i<array.length;i++){
			sb.append(array[i].getCodeValue());
		}
		return sb.toString();
	}
	
	public float getLongTouchTime() {
		return baseZoom;
	}
	public void setLongTouchTime(float time) {
		this.baseZoom = time;
	}
	
	public LongTouchAnnotState getLongTouchAnnotState() {
		return longTouchAnnotState;
	}

	public void setLongTouchAnnotState(LongTouchAnnotState longTouchAnnotState) {
		this.longTouchAnnotState = longTouchAnnotState;
	}
	public void setOnDelDifUserListener(DelDifUserListener l){
		delDifUserListener = l;
	} 
	public void setOnTouchReadOnlyListener(TouchReadOnlyListener l){
		touchReadOnlyListener = l;
	}
	public void setLongTouchAnnotListener(LongTouchAnnotListener l){
		onLongTouchAnnotListener = l;
	}
	/**
	 * 裁剪图片，生成两张图片，每张均盖在接缝两侧
	 * @param sealBitmap
	 */
	public void doSavePerforationDivSeal(Bitmap sealBitmap,float top){
		if(pdfEditManager == null){
			pdfEditManager = new PDFEditManager(getIntent(), this, getController());
		}
		int size = getPageCount();
		if(size>=2){
			List<ImagePiece> pieces = ImageSplitter.split(sealBitmap,2, 1, signaturePath+userName+"_");//切割两张图片
			Bitmap leftBitmap = pieces.get(0).getBitmap();
			Bitmap rightBitmap = pieces.get(1).getBitmap();
			String leftPath = pieces.get(0).getFilePath(),
					rightPath = pieces.get(1).getFilePath();
			boolean leftResult = new File(leftPath).exists();
			boolean rightResult = new File(rightPath).exists();
			if(leftResult && rightResult){
				String signerTimeStr = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
				String signerTime = CommonMethodAndStringUtil.formatDateTimeToPDF(signerTimeStr);
				float zoom = ((GLView)view).getBase().getZoomModel().getZoom();
				for(int i=0;i<size;i++){
					RectF bounds = pdfEditManager.getPageBounds(i);
					actWidth = bounds.width();
					actHeight = bounds.height();
					float scale = actWidth/view.getWidth()/zoom;
					float leftRealSealWidth = scale*leftBitmap.getWidth();
					float leftRealSealHeight = scale*leftBitmap.getHeight();
					float rightRealSealWidth = scale*rightBitmap.getWidth();
					float rightRealSealHeight = scale*rightBitmap.getHeight();
					float leftLeft = actWidth - leftRealSealWidth;
					//第一页盖右侧，最后一页盖左侧，其余页盖两侧
					if(i==0){//第一页
						pdfEditManager.insertImageByPosBat(leftPath, i, leftLeft, top, leftRealSealWidth, leftRealSealHeight, userName,signerTime,null);
					}else if(i==size-1){//最后一页
						pdfEditManager.insertImageByPosBat(rightPath, i, 0, top, rightRealSealWidth, rightRealSealHeight, userName,signerTime,null);
					}else{//中间页
						pdfEditManager.insertImageByPosBat(leftPath, i, leftLeft, top, leftRealSealWidth, leftRealSealHeight, userName,signerTime,null);
						pdfEditManager.insertImageByPosBat(rightPath, i, 0, top, rightRealSealWidth, rightRealSealHeight, userName,signerTime,null);
					}
				}
			}else{
				Log.e("IAppPDFActivity","保存失败");
			}
			leftBitmap.recycle();
			rightBitmap.recycle();
			//重新刷新PDF
			refreshDocument();
		}else{
			Toast.makeText(context, "页数不够，无法盖骑缝章，请在两页以上的文档重试", Toast.LENGTH_LONG).show();
		}
	}
	/**
	 * 裁剪图片，最多按照默认大小裁剪
	 * @param sealBitmap 印章的图片（水印图片）
	 */
	public void doSavePerforationSideSeal(Bitmap sealBitmap,float top){
		int size = getPageCount();
		if(size>=2){
			if(pdfEditManager == null){pdfEditManager = new PDFEditManager(getIntent(), this, getController());}
			String strtime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
			String signerTime = CommonMethodAndStringUtil.formatDateTimeToPDF(strtime);
			List<ImagePiece> pieces = null;
			String pathPre = signaturePath+userName+"_";
			int effectiveSize = perforation_max_size;
			//页数不超过默认最大份数+1时，按页数切割
			if(size<=perforation_max_size+1){
				effectiveSize = size;
			}
			int temp = 0;//剩余图片份数
			int fixSize = 1;//按切割份数盖章的轮数
			if(size>perforation_max_size+1){//当页数大于默认最大页数+1的时候
				temp = size % (perforation_max_size);
				if(temp==0 || temp>1){//整除或剩余多于一份时，按整份数盖章
					fixSize = (size/perforation_max_size);
				}else{//temp=1，剩下的一份并入最后一轮
					fixSize = (size/perforation_max_size)-1;
					fixSize = fixSize<1 ? 1 : fixSize;
				}
			}
			pieces = ImageSplitter.split(sealBitmap,effectiveSize, 1, pathPre);//切图几部分
			//盖有效份数的印章  (pageOffset ：偏移)
			for(int i =0;i<fixSize;i++){
				for(int j=0;j<pieces.size();j++){
					int pageOffset = i*perforation_max_size;
					File imgFile = new File(pieces.get(j).getFilePath());
					Bitmap pieceBitmap = pieces.get(j).getBitmap();
					boolean saved = true;
					if(!imgFile.exists()){
						saved = FileUtils.saveImage(pieceBitmap, imgFile.getAbsolutePath(), Bitmap.CompressFormat.JPEG, null);
					}
					if(saved){
						insertSealImage(userName,pageOffset+j,imgFile,top,pieceBitmap.getWidth(),pieceBitmap.getHeight(),signerTime);
					}else{
						Log.e("IAppPDFActivity",imgFile.getAbsolutePath()+"保存失败");
					}
				}
			}
			if(temp == 1){
				/**
				 * 剩下的份数在默认的盖章份数基础上进行+1份
				 */
				pieces = ImageSplitter.split(sealBitmap,perforation_max_size + temp, 1, pathPre);
				for(int i =0;i<perforation_max_size+temp;i++){
					int pageOffset = fixSize * perforation_max_size;
					Bitmap pieceBitmap = pieces.get(i).getBitmap();
					insertSealImage(userName,pageOffset+i,new File(pieces.get(i).getFilePath()),top,pieceBitmap.getWidth(),pieceBitmap.getHeight(),signerTime);
				}
			}else if(temp>1){
				//按剩余份数切割并盖章
				pieces = ImageSplitter.split(sealBitmap,temp, 1, pathPre);
				for(int i =0;i<temp;i++){
					int pageOffset = fixSize * perforation_max_size;
					Bitmap pieceBitmap = pieces.get(i).getBitmap();
					insertSealImage(userName,pageOffset+i,new File(pieces.get(i).getFilePath()),top,pieceBitmap.getWidth(),pieceBitmap.getHeight(),signerTime);
				}
			}
			//重新刷新PDF
			refreshDocument();
		}else{
			Toast.makeText(context, "页数不够，无法盖骑缝章，请在两页或两页以上的文档重试", Toast.LENGTH_LONG).show();
		}
	}
	public void openLocatePerforationSignature(Bitmap signatureBMP){
		showLocateSignatureMode(signatureBMP, 2, -1, false, createLocateRect(0, signatureBMP));
	}

	private void insertSealImage(String signerName,int pageNo,File seaFile,float posy,float sealWidth,float sealHeight,String signerTime) {
		if (pageNo < getPageCount()) {
			// 获得印章图片真实大小
			RectF bounds = pdfEditManager.getPageBounds(pageNo);
			actWidth = bounds.width();
			actHeight = bounds.height();
			float zoom = ((GLView) view).getBase().getZoomModel().getZoom();
			float scale = actWidth / view.getWidth() / zoom;
			float realSealWidth = scale * sealWidth;
			float realSealHeight = scale * sealHeight;
			float currentViewLeft = actWidth-realSealWidth;
			if (seaFile.exists()) {
				pdfEditManager.insertImageByPosBat(seaFile.getAbsolutePath(), pageNo, currentViewLeft, posy, realSealWidth, realSealHeight,signerName,signerTime,null);
			}else{
				Log.e("IAppPDFActivity",seaFile.getAbsolutePath()+"不存在");
			}
		}
	}
	public interface OnInsertKGSignatureCompleteListener{
		public void onResult(boolean isSuccess, int pageNo);
	}
	private String sourcePath;
	
	private ImageView drawingView;

	private void showSealModeMenu(View targetView, final RectF rectF) {
		if (popupWindow != null) {
			popupWindow.dismiss();
		}
		// The seal image the menu drops from is what savePerforationSeal stamps.
		drawingView = (ImageView) targetView;
		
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
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.showAsDropDown(targetView);

	}
	
	private void savePerforationSeal(final RectF aim, boolean sideMode) {
		if (pdfEditManager == null) {
			pdfEditManager = new PDFEditManager(getIntent(), this,
					this.getController());
		}
		updatePageInfo();
		
		float[] point = getInsertXY(aim.left - 4, aim.top - 4, true, 0);
		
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
			synchronized (this) {
				long[] del_list = getAnnotHandleListByRect(startY, endY,
						startX, endX);
				Log.d("Dana",
						"del_list currAnnotation : ");

				if (handWriteView != null) {
					handWriteView.lockView(); // 控制手写批注历史画面锁住
				}
				int loop = 0;
				for (int i = 0; i < del_list.length; i++) {
					if (del_list[i] != -1) {
						delVertorFlag = 1;
						String vector_author = pdfEditManager
								.getAnnotAuthor(del_list[i]);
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
								if (!getController().getBookSettings().pageAlign
										.equals(PageAlign.HEIGHT)) {
									point1 = getInsertXY(endX, startY, true, 0);
									// The two corners come from (endX, startY) and (startX, endY),
									// and the three branches below combine them differently
									// depending on the page rotation.
									point2 = getInsertXY(startX, endY, true, 0);
								} else {
									point1 = getInsertXYForSinglePage(endX,
											startY, true, 0);
									point2 = getInsertXYForSinglePage(startX,
											endY, true, 0);
								}

								Log.d("iAppPDF.so", "point1 = " + point1[0]
										+ ", " + point1[1] + ", point2 = "
										+ point2[0] + ", " + point2[1]);
								String cutVectorData = null;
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

								if (!TextUtils.isEmpty(cutVectorData)) {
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
				// At least one change, or an empty hit list, triggers a page refresh (2001), which
				// unlocks the view. If nothing was changed but annotations were hit, they belonged
				// to other users, so 2004 reports that instead.
				if (loop != 0 || del_list.length == 0) {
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
	
	public static int getPDFSignatureLengthMix(){
		return 4096;
	}

	/**
	 * 处理签批业务线程消息
	 * 
	 **/
	static class ActivityHandler extends Handler {

		WeakReference<IAppPDFActivity> activityRef;

		ActivityHandler(IAppPDFActivity tmpActivity) {
			activityRef = new WeakReference<IAppPDFActivity>(tmpActivity);
		}

		public void handleMessage(Message msg) {
			IAppPDFActivity activity = activityRef.get();
			switch (msg.what) {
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
				if (!activity.isSupportEbenT7Mode) {
					activity.unLockScreen();
				}

				int pageno = msg.getData().getInt("pageNo");
				boolean isRefresh = msg.getData().getBoolean("isRefresh");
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
				if (activity.delDifUserListener!=null) {
					activity.delDifUserListener.onDel();
				}else {
					Toast.makeText(activity.context, "你无权编辑其他用户添加的批注信息！", Toast.LENGTH_SHORT).show();
				}
				break;
			case 2102://出错后重置手写标识
				activity.removeVectorDialog();
				insertVertorFlag = 0;
				activity.showToastText(Toast.LENGTH_SHORT, "插入手写批注失败！");
				break;

			default:
				break;
			}
		}
	}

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
				savePath = "mnt/sdcard/test"
						+ System.currentTimeMillis() + ".pdf";
				pdfEditManager.insertSignature(sourcePath,
						field, savePath, "123456", data,
						2, keySN);
				pdfEditManager.refreshDocument();
				break;
			case 41:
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
}
