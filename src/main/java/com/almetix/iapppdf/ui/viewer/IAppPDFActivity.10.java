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
import android.os.Build;
import android.print.PrintAttributes;
import android.print.PrintManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;
import com.almetix.iapppdf.common.bitmaps.ByteBufferBitmap;
import com.almetix.iapppdf.common.cache.CacheManager;
import com.almetix.iapppdf.company.common.AlmetixConstant;
import com.almetix.iapppdf.company.imagecontrol.PDFEditManager;
import com.almetix.iapppdf.core.DecodeServiceBase;
import com.almetix.iapppdf.core.Page;
import com.almetix.iapppdf.core.ViewState;
import com.almetix.iapppdf.droids.mupdf.codec.MuPdfDocument;
import com.almetix.iapppdf.droids.mupdf.codec.MuPdfPage;
import com.almetix.iapppdf.emdev.ui.AbstractActionActivity;
import com.almetix.iapppdf.ui.viewer.views.LocateSignatureView;
import com.almetix.iapppdf.ui.viewer.views.MyPrintDocumentAdapter;
import com.almetix.iapppdf.ui.viewer.views.MyRectView;
import com.almetix.pdfservice.Annotation;
import com.almetix.pdfservice.Attachment;
import com.almetix.pdfservice.PageViewMode;
import com.almetix.signature.commen.FileUtils;
import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IAppPDFActivity extends AbstractActionActivity<IAppPDFActivity, ViewerActivityController> implements AlmetixConstant
{

	/**
	 * 对PDF文档进行加密
	 * @param pwd 加密的密码
	 */
	public void encryptionDocument(String pwd) {
		// A new edit manager is built on every call and replaces any existing one, so it binds to
		// the controller and document state of this moment.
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
		// Rebuilt rather than reused, as in update(), so that the manager sees the current page
		// structure before the page is inserted.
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
		// The unit rectangle asks the renderer for the whole page rather than a slice of it.
		RectF viewRect = new RectF(0.0F, 0.0F, 1.0F, 1.0F);
		// Keeps the page's aspect ratio inside the requested box: the axis whose page-to-box ratio
		// is larger stays fixed and the other shrinks. Example: a 600x800 page into a 300x300 box
		// gives 2.0 against 2.67, so height stays 300 and width becomes (int)(600*300/800) = 225.
		if ((1.0F * pageRect.width() / width) > (1.0F * pageRect.height() / height))
		{
			height = (int) (pageRect.height() * (1.0F * width / pageRect.width()));
		}
		else
		{
			width = (int) (pageRect.width() * (1.0F * height / pageRect.height()));
		}

		// The page object and its bounds are read before this bound check, so only an index at or
		// past the page count reaches the null return; the caller must handle null.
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
		// PrintManager only exists from Android 4.4 (API 19), so on older releases this call does
		// nothing; start and end are not used and the whole document is sent.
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
		// Both maps are static and shared across instances, so clearing them here affects every
		// viewer in the process.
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
			// Frees every page handle recorded for this document, but the map entry stays in
			// place, so a later closeDocument() on the same handle frees the same pages again.
			for (Long pageHandle : docHandles.get(documentHandle).values())
			{
				MuPdfPage.free(documentHandle, pageHandle);
			}
		}
	}

	// 关闭文档
	public void closeDocument()
	{
		// Page handles are kept per native document handle in the static docHandles map, so the
		// key is read from the document the decode service currently holds.
		long documentHandle = ((MuPdfDocument) ((DecodeServiceBase) getController().getDecodeService()).document).getDocumentHandle();
		if (docHandles.containsKey(documentHandle))
		{
			HashMap<Integer, Long> handles = docHandles.get(documentHandle);
			for (Long len : handles.values())
			{
				MuPdfPage.free(documentHandle, len);
			}
			// Clearing the inner map and then removing the key means a second call finds nothing
			// and frees nothing twice.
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
		// Only dy is used; the horizontal offset is always passed as 0.
		view.startPageScroll(0, dy);
	}

	// 更新指定文本标注的内容
	public void updateTextAnnotContent(String keyPress, String addContent)
	{
		if (pdfEditManager == null)
		{
			pdfEditManager = new PDFEditManager(getIntent(), this, getController());
		}

		int pageNums = ((MuPdfDocument) ((DecodeServiceBase) getController().getDecodeService()).document).getPageCount();
		for (int i = 0; i < pageNums; i++)
		{
			// Every annotation on every page is scanned, and all matches are updated, not just the
			// first, so duplicate ids on several pages all get the new content.
			long[] annoHandles = MuPdfDocument.getAllAnnotations(pdfEditManager.getPageHandle(i));
			{
				for (int j = 0; j < annoHandles.length; j++)
				{
					if (keyPress.equals(pdfEditManager.getAnnotId(annoHandles[j])))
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
		// A local manager is used here, so the shared pdfEditManager field is left as it was.
		PDFEditManager annotEditManager = new PDFEditManager(getIntent(), this, getController());
		for (int i = 0; i < pageNums; i++)
		{
			long[] annoHandles = MuPdfDocument.getAllAnnotations(annotEditManager.getPageHandle(i));
			{
				for (int j = 0; j < annoHandles.length; j++)
				{
					if (annotId.equals(annotEditManager.getAnnotId(annoHandles[j])))
					{
						// pageNo is passed through unchanged and is not checked against the page i
						// on which the annotation was found.
						annotEditManager.updateSignatureRect(annoHandles[j], pageNo, x, y);
					}
				}
			}
		}
	}

	public float screenHeight;

	public interface OnPageChangeListener
	{
		void onPageChange(String pageInfo);
	}

	private OnPageChangeListener pageChangeListener = null;

	public void setOnPageChangeListener(OnPageChangeListener onPageChangeListener)
	{
		this.pageChangeListener = onPageChangeListener;
	}

	public OnPageChangeListener getOnPageChangeListener()
	{
		return pageChangeListener;
	}

	public interface OnScrollChangeListener
	{
		// 滚动到文档的顶部时调用此接口
		void onScrollToDocTop();

		// 滚动到文档的底部时调用此接口
		void onScrollToDocBottom();
	}

	private OnScrollChangeListener scrollChangeListener;

	public void setOnScrollChangeListener(OnScrollChangeListener scrollChangeListener)
	{
		this.scrollChangeListener = scrollChangeListener;
	}

	public OnScrollChangeListener getOnScrollChangeListener()
	{
		return scrollChangeListener;
	}

	public interface OnSignatureListener
	{
		void onDelete(boolean isMuPDFException, int pageNo);

		void onClickDelBtn(String uniqueSign, long handle);
	}

	private OnSignatureListener signatureListener;

	public void setOnSignatureListener(OnSignatureListener signatureListener)
	{
		this.signatureListener = signatureListener;
	}

	public OnSignatureListener getOnSignatureListener()
	{
		return signatureListener;
	}

	public interface OnEraseStateListener
	{
		void onEraseState();
	}

	private OnEraseStateListener eraseStateListener;

	public OnEraseStateListener getOnEraseStateListener()
	{
		return eraseStateListener;
	}

	// mupdf异常监听器
	public OnMuPdfExceptionListener mupdfExceptionListener;

	public interface OnMuPdfExceptionListener
	{
		void onMuPdfFileDamageException();

		void onMuPdfPasswordException();

		void onMuPdfFileFormatException();
	}

	public void setOnMuPdfExceptionListener(OnMuPdfExceptionListener mupdfExceptionListener)
	{
		this.mupdfExceptionListener = mupdfExceptionListener;
	}

	// 签章验证完成的接口
	public OnVerifyKGSignatureCompleteListener verifyKGSignatureCompleteListener;

	public interface OnVerifyKGSignatureCompleteListener
	{
		/**
		 * @param isResult
		 *            是否执行成功
		 * @param result
		 *            验证的结果
		 */
		public void onResult(boolean isResult, Map<String, String> result);
	}

	public void setOnVerifyKGSignatureCompleteListener(OnVerifyKGSignatureCompleteListener verifyListener)
	{
		this.verifyKGSignatureCompleteListener = verifyListener;
	}

	public OnTouchKGSignatureListener touchKGSignatureListener;

	public interface OnTouchKGSignatureListener
	{
		// 触摸KG签章后执行的事件
		public void onTouchKGSignature(int pageIndex, long annotHandle);
	}

	public void setOnTouchKGSignatureListener(OnTouchKGSignatureListener touchKGListener)
	{
		this.touchKGSignatureListener = touchKGListener;
	}

	public PDFHandWriteView getT7ModePDFHandwriteView()
	{
		return this.handWriteView;
	}

	public PDFEditManager pdfEditManager;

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
		// The plain search turns highlighting off because the static flag is shared with every
		// later search.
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
		// An empty or null query is only logged; the highlight flag and highlight height keep
		// their earlier values.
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
	
	// ************************************************************模板页面定位印章*****************************************************************
	private LocateSignatureView locateSignatureView;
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
		// wid divides the view width, so 4 gives a square whose side is a quarter of the view
		// width. It is centered horizontally and within the top two thirds of the view height.
		float wh = view.getWidth() / wid;
		float startX = (view.getWidth() - wh) / 2;
		// Example: a 1080x1800 view with wid 4 gives a side of 270, startX (1080-270)/2 = 405 and
		// startY (1200-270)/2 = 465.
		float startY = (view.getHeight() * 2 / 3 - wh) / 2;
		float endX = startX + wh;
		float endY = startY + wh;
		// A wid of 0 would make the side infinite, so the rectangle is replaced by the bitmap's
		// own pixel size, centered the same way.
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
		// signType 0 leads to the confirm/cancel popup, which inserts the image directly on
		// confirm.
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
		// signType 1 still ends up in showSignaturePopupMode, but the chosen image goes to the
		// local signature listener instead of being inserted into the PDF.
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
		// In read-only mode no overlay is created, and every open-locate entry point returns here.
		if (readOnly)
		{
			Toast.makeText(context, "当前版本为只读版本...", Toast.LENGTH_SHORT).show();
			return;
		}
		
		// Any earlier locate overlay and image are removed first, so repeated calls leave only one
		// pair on screen.
		if (locateSignatureView != null)
		{
			container.removeView(locateSignatureView);
		}

		if (signatureImageView != null)
		{
			container.removeView(signatureImageView);
		}

		int zw = view.getHeight();
		int zwidth = view.getWidth();
		//适应一页窗口
		if (pageViewMode == PageViewMode.VSCROLL && getPageCount() == 1)
		{
			Page page = getController().getDocumentModel().getCurrentPageObject();
			RectF bounds = ViewState.get(getController().getDocumentController()).getBounds(page);
			if (bounds.height() < screenHeight)
			{
				zw = (int) bounds.height();
			}
		}
		locateSignatureView = new LocateSignatureView(this, view.getView(), zwidth, zw, windRect);

		signatureImageView = new ImageView(context);
		signatureImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		signatureImageView.setImageBitmap(signatureBitmap);
		FrameLayout.LayoutParams param = new FrameLayout.LayoutParams((int) windRect.width(), (int) windRect.height());
		param.leftMargin = (int) windRect.left;
		param.topMargin = (int) windRect.top;

		// The image is added before the locate view, so the locate view sits on top and receives
		// the touches.
		container.addView(signatureImageView, param);
		container.addView(locateSignatureView);

		locateSignatureView.setLocatePosition(new LocateSignatureView.ILocatePosition()
		{
			@Override
			public void setLocatePosition(RectF rect, int i)
			{
				// Code 2 reports that the frame moved or resized, and the image follows it. Code 1
				// opens the menu chosen by signType, where 2 means the seal mode menu.
				if (i == 2)
				{
					FrameLayout.LayoutParams param = (FrameLayout.LayoutParams) signatureImageView.getLayoutParams();
					param.leftMargin = (int) rect.left;
					param.topMargin = (int) rect.top;
					param.height = (int) rect.height();
					param.width = (int) rect.width();
					signatureImageView.setLayoutParams(param);
				}
				else if (i == 1)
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
		// The padding is in dp, scaled by the static density factor, which stays 0 until it is set
		// elsewhere.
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
		// Both buttons share one GradientDrawable, so any change to its state shows on both.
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
				// coordinates are ready when the screen point is converted.
				prepareInsert();
				// The 4-pixel offset moves the anchor to the frame's top-left corner, inside the
				// locate view's border.
				float[] insertXY = getInsertXY(rect.left - 4.0F, rect.top - 4.0F, true, 0);
				// Converts the on-screen frame size to document units. Example: actWidth 595 over
				// a view width 1190 gives a scale of 0.5, so a 270-pixel frame becomes 135.
				float scale = actWidth / view.getWidth();
				float rectWidth = rect.width() * scale;
				float rectHeight = rect.height() * scale;
				Log.d("IAppPDFActivity", "actWidth = " + actWidth + ", view width = " + view.getWidth());
				Log.d("IAppPDFActivity", "scale = " + scale);
				Log.d("IAppPDFActivity", "area_rect_width = " + rectWidth + ", area_rect_height = " + rectHeight);
				String imagePath = FileUtils.getPdfWriteImagePath();
				signatureImageView.setDrawingCacheEnabled(true);
				// The image is captured exactly as it is drawn on screen, including FIT_CENTER
				// scaling and letterboxing. If no drawing cache is available, nothing is saved or
				// inserted, but the overlay is still removed.
				Bitmap drawingCache = signatureImageView.getDrawingCache();
				if (drawingCache != null)
				{
					boolean saved = FileUtils.saveImage(drawingCache, imagePath, Bitmap.CompressFormat.JPEG, null);
					signatureImageView.setDrawingCacheEnabled(false);
					if (saved)
					{
						if (signMode == 0)
						{
							// The size is divided by imagezoom, which is static and starts at 0,
							// so it must be set before a signature is confirmed.
							pdfEditManager.insertImageByPos(imagePath, insertPageNo, insertXY[0], insertXY[1],
									rectWidth / imagezoom, rectHeight / imagezoom, userName, keySN);
						}
						else
						{
							// Reached for any signMode other than 0, so a listener must be
							// registered with setOnLocalSignatureListener.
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
		// A background drawable is set so that the popup can be dismissed by touching outside it,
		// which older platform versions require.
		signaturePopup.setBackgroundDrawable(new BitmapDrawable());
		signaturePopup.showAsDropDown(anchor);
	}
	
	public OnLocalSignatureListener onLocalSignatureListener;
	/**
     * 自定义签章
     */
	public interface OnLocalSignatureListener
	{
		/**
         * @param filePath 图片路径
         * @param width 宽度
         * @param height 高度
         * @param x  横坐标
         * @param y  纵坐标
         * @param pageNo 页码
         */
		void onLocalSingatureFinish(String filePath,float width, float height,float x, float y, int pageNo);
	}

	/**
     * 同步操作接口
     */
	public OnSynchronizationOptionListener synchronizationOptionListener;

	public interface OnSynchronizationOptionListener
	{
		/**
		 * 插入文本域注释信息
		 * 
		 * @param pageNo 页码
		 * @param annotHandle 注释对象的句柄
		 * @param left 左边坐标
		 * @param top 上边坐标
		 * @param orientation 旋转角度
		 * @param fontName 字体名称
		 * @param fontSize 字体大小
		 */
		public void onInsertTextAnnot(int pageNo, String annotHandle, float left, float top, String orientation, String fontName, String fontSize);

		/**
		 * 插入手绘注释信息
		 * 
		 * @param pageNo 页码
		 * @param annotHandle 注释对象的句柄
		 * @param left 左边坐标
		 * @param top 上边坐标
		 * @param right 右边坐标
		 * @param bottom 下边坐标
		 * @param orientation 旋转角度
		 * @param color 注释颜色
		 * @param points 笔迹的坐标集合
		 * @param lineThickess 笔迹粗细
		 */
		public void onInsertHandwriteAnnot(int pageNo, String annotHandle, float left, float top, float right, float bottom, String orientation, String color, String points, String lineThickess);

		/**
		 * 插入矢量图形注释信息
		 * 
		 * @param pageNo 页码
		 * @param annotHandle 注释对象的句柄
		 * @param left 左边坐标
		 * @param top 上边坐标
		 * @param right 右边坐标
		 * @param bottom 下边坐标
		 * @param orientation 旋转角度
		 * @param color 注释颜色
		 * @param lineThickess 标注线条粗细
		 */
		public void onInsertVectorAnnot(int pageNo, String annotHandle, float left, float top, float right, float bottom, String orientation, String color, String lineThickess, boolean type);

		public void onUpdateHandwriteAnnot(String annotHandle, int pageNo, float offsetX, float offsetY);
		
		/**
		 * 更新签名注释的位置
		 */
		public void onUpdataTextAnnotRect(String newFileId, int pageNo, float offsetX, float offsetY);
		
		public void onUpdateTextAnnotContent(String annotHandle, String content);
		
		/**
		 * 删除指定的注释信息
		 */
		public void onDeleteAnnot(String annotHandle);
		
		/**
		 * 手动滚动屏幕
		 * @param newScrollY 滚动后新的偏移量
		 */
		public void onScroll(int newScrollY, int dScrollY);
		
		/**
		 * 滚动结束时调用
		 * @param newScrollY 
		 * @param dScrollY
		 * @param on 
		 */
		public void onScrollFinished(int newScrollY, int dScrollY, boolean on);
		
		/**
		 * 快速滑动屏幕
		 * @param velocityX X滑动的速率
		 * @param velocityY Y滑动的速率
		 * @param bounds  矩形框
		 */
		public void onFling(float velocityX, float velocityY, Rect bounds);
	}

	public void setOnSynchronizationOptionListener(OnSynchronizationOptionListener listener)
	{
		this.synchronizationOptionListener = listener;
	}

	/**
	 * 触摸屏添加注释的操作接口
	 */
	public OnViewTouchAddAnnotListener viewTouchAddAnnotListener;

	public interface OnViewTouchAddAnnotListener
	{
		public void onTouch(float x, float y);
	}

	public void setOnViewTouchAddAnnotListener(OnViewTouchAddAnnotListener l)
	{
		this.viewTouchAddAnnotListener = l;
	}

	/**
	 * 触摸屏显示注释的操作接口
	 */
	public OnViewTouchShowAnnotListener viewTouchShowAnnotListener;

	public interface OnViewTouchShowAnnotListener
	{
		public void onTouchTextAnnot(Annotation annotation);

		public void onTouchSoundAnnot(Annotation annotation);
	}

	public void setOnViewTouchShowAnnotListener(OnViewTouchShowAnnotListener l)
	{
		this.viewTouchShowAnnotListener = l;
	}
	
	public int insertPageNo; // 所选定的页码
	public static float densityCoefficient = 0;
	/**
	 * Maps a native document handle to its page-index-to-page-handle map. Because it is static, it
	 * is shared by every activity instance and outlives any one of them.
	 */
	public static Map<Long, HashMap<Integer, Long>> docHandles;
	public static Map<Long, HashMap<Integer, RectF>> docBounds;
	public static HashMap<Integer, RectF> pageBounds;
	public static PageViewMode pageViewMode = PageViewMode.VSCROLL;
	public static String userName = "admin";
	public static float actWidth = 0.0F;
	public static float imagezoom = 0.0F;
	static ViewerHandler handler;
	protected String keySN;
	public IView view;
	private Context context;
	private PDFHandWriteView handWriteView;
	private ViewGroup container;
	private boolean readOnly = false;
	ViewerActivityDelegate activityDelegate = new ViewerActivityDelegate(this);
	
	MyRectView rectView = null;

}
