package com.almetix.iapppdf.ui.viewer;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;
import com.almetix.iapppdf.common.bitmaps.ByteBufferBitmap;
import com.almetix.iapppdf.common.settings.types.PageAlign;
import com.almetix.iapppdf.company.common.CommonMethodAndStringUtil;
import com.almetix.iapppdf.company.common.AlmetixConstant;
import com.almetix.iapppdf.company.cut.ImagePiece;
import com.almetix.iapppdf.company.cut.ImageSplitter;
import com.almetix.iapppdf.company.imagecontrol.PDFEditManager;
import com.almetix.iapppdf.core.DecodeServiceBase;
import com.almetix.iapppdf.core.Page;
import com.almetix.iapppdf.core.ViewState;
import com.almetix.iapppdf.droids.mupdf.codec.MuPdfDocument;
import com.almetix.iapppdf.droids.mupdf.codec.MuPdfPage;
import com.almetix.iapppdf.droids.mupdf.codec.PageText;
import com.almetix.iapppdf.emdev.ui.AbstractActionActivity;
import com.almetix.iapppdf.ui.viewer.viewers.GLView;
import com.almetix.iapppdf.ui.viewer.viewers.Mode;
import com.almetix.iapppdf.ui.viewer.viewers.SelectRectView;
import com.almetix.iapppdf.ui.viewer.views.HorizontalScrollViewAdapter;
import com.almetix.iapppdf.ui.viewer.views.MyHorizontalScrollView;
import com.almetix.signature.commen.FileUtils;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public class IAppPDFActivity extends AbstractActionActivity<IAppPDFActivity, ViewerActivityController> implements AlmetixConstant{
	public float screenWidth;//屏幕宽度

	public static String userName="admin";//己方姓名
	private LinkedList<PageText> pageTexts;
	public IView view;
	ActivityHandler handler = new ActivityHandler(this);
	/**
	 * 编辑模式下
	 * insertPageNo  当前页码 
	 */
	public int insertPageNo;
	public long currAnnotation;
	public PDFEditManager pdfEditManager;
	public static float actWidth = 0;//pdf当前编辑页面的宽
	public static float actHeight = 0;//pdf当前编辑页面的高
	private LinearLayout thumnailLayout;
	public MyHorizontalScrollView thumnailView;
	public SparseArray<ByteBufferBitmap> thumnails;
	private HorizontalScrollViewAdapter thumbnailAdapter;
	private int firstThumnailIndex;
	private int lastThumnailIndex;
	private String pendingText;
	private Context context;
	private SelectRectView selectRectView;
	public static int progressBarStatus = 0;//进度条状态
	private Toast toast;
	private ViewGroup container;
	public static HashMap<Integer, RectF> pageBounds;
	public static String signaturePath = FILEDIR_PATH+"/tempsignatures/";//手写签名临时存放目录
	
	
	/**
	 * 是否是编辑模式
	 */
	public Mode mode = Mode.Viewing;

	/**
	 * 裁剪默认最大份数
	 */
	public int perforation_max_size = 5;
	//对已有印章操作状态枚举:删除印章状态、选择文字状态
	public enum LongTouchAnnotState{NONE,DELETE,SELECTTEXT} 	
	private LongTouchAnnotState longTouchAnnotState = LongTouchAnnotState.DELETE;

	public interface OnPageLongPressListener{ //长按page回调实例
		boolean onPageLongPress(float x,float y);
	}
	public OnPageLongPressListener onPageLongPressListener;
	private float baseZoom = 1.0f; //长按时间
	public boolean isLongTouchSelectState = false;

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
			// Height follows the page's aspect ratio. Example: width 200 on a 600x800 page gives
			// 266.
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
		// Does nothing while the strip is already on screen.
		if(thumnailLayout!=null&&thumnailLayout.isShown()){
			return;
		}
		final int itemWidth = width;
		// Items that fit across the screen plus two spare. Example: screenWidth 1080 and width 200
		// give 5 + 2 = 7.
		int thumnailsNumberAtScreen = (int) (screenWidth/itemWidth)+2;//一屏幕显示的文档缩略图个数
		Log.d("tbz","count = "+thumnailsNumberAtScreen);
		int currentPageIndex = getController().getDocumentModel().getCurrentDocPageIndex();
		// Centre the window on the current page; a negative start is clamped to 0 just below.
		firstThumnailIndex = currentPageIndex-thumnailsNumberAtScreen/2;//需要显示的缩略图起始页索引，可能为负数，需要处理
		if(firstThumnailIndex<0){
			firstThumnailIndex = 0;
		}
		// The window spans three screens of items. Example: current page 10 and count 7 give first
		// 10 - 3 = 7 and last 7 + 21 = 28.
		lastThumnailIndex = firstThumnailIndex+thumnailsNumberAtScreen*3;//需要显示的缩略图的结束页的索引，可能超过最大值，需要处理
		if(lastThumnailIndex>getPageCount()-1){
			lastThumnailIndex = getPageCount()-1;
			// When the end was clamped and fewer than three screens remain, the window restarts at
			// page 0. Example: with 20 pages the last index becomes 19, 19 - 7 = 12 < 21, so first
			// becomes 0.
			if(lastThumnailIndex-firstThumnailIndex<thumnailsNumberAtScreen*3){
				firstThumnailIndex=0;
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
		// The item height keeps the current page's aspect ratio, so all items share one height.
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
				// Each selection change widens the window by one page in the scroll direction,
				// within 0 and pageCount - 1.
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
						// While progressBarStatus is 1, no further missing thumbnails are
						// requested.
						if(progressBarStatus==1){
							return;
						}
						final int index = i;
						// Each missing page renders on its own thread. The adapter gets the whole
						// array again once the page is stored.
						new Thread(new Runnable() {
							public void run() {
								ByteBufferBitmap bitmap = renderPageThumnail(itemWidth, index);
								thumnails.put(index, bitmap);
								thumbnailAdapter.updateData(thumnails);
							}
						}).start();
					}
				}
			}
		});
		thumnailView.showProgressView(progressBarView);
		//将滑动view加入到thumnailLayout中
		FrameLayout.LayoutParams lps1 = new FrameLayout.LayoutParams(-1, -2);
		thumnailLayout = new LinearLayout(context);
		thumnailLayout.setOrientation(LinearLayout.VERTICAL);
		//设置缩略图在底部
		lps1.gravity = Gravity.BOTTOM;
		thumnailLayout.setLayoutParams(lps1);
		LinearLayout.LayoutParams lps2 = new LinearLayout.LayoutParams(-2, -2);
		lps2.gravity = Gravity.RIGHT;
		addView.setLayoutParams(lps2);
		thumnailLayout.addView(addView);
		thumnailLayout.addView(thumnailView);
		container.addView(thumnailLayout);
	}
	public void removeThumnailsView(){
		// Clearing the field lets showThumnailsView build a new strip next time.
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
		// The mapping to document coordinates depends on page alignment. Height-aligned layout
		// uses the single-page variant.
		if(!getController().getBookSettings().pageAlign.equals(PageAlign.HEIGHT)){
			position =  getInsertXY(x, y, true,0);
		}else{
			position = getInsertXYForSinglePage(x, y, true,0);
		}
		// An x of -1 means the touch did not land on a page.
		if(position[0]==-1){
			return false;
		}
		// The annotation found here is kept in currAnnotation for later calls.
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
			// Empty glyphs and single spaces are never selected.
			if(TextUtils.isEmpty(code.getCodeValue())||code.getCodeValue().equals(" ")){
				continue;
			}
			// Each glyph is reduced to a 10-unit-high band around its vertical centre. Selection
			// tests only this band, not the full glyph height.
			float y =  (code.getCodeRectF().top+code.getCodeRectF().height()/2);
			RectF rectF1 = new RectF(code.getCodeRectF().left,y-5,code.getCodeRectF().right,y+5);
			// The selection area spans the whole page width, from poDown to poMove.
			RectF poryRectF = new RectF(0,poDown,actWidth,poMove);
			// Copies are used because RectF.intersect overwrites the rectangle it is called on.
			boolean isContinue = new RectF(poryRectF).contains(rectF1);
			boolean isintersect = new RectF(poryRectF).intersect(rectF1);
			// Glyphs lying fully inside the area are always taken. Glyphs only touching it are
			// dropped if they lie past the lower-right end point or before the upper-left start
			// point.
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
		// The page bounds also overwrite the static actWidth and actHeight, which other methods
		// read.
		if(pdfEditManager == null){pdfEditManager = new PDFEditManager(getIntent(),this,getController());}
		bounds = pdfEditManager.getPageBounds(insertPageNo);
		actWidth = bounds.width();//获得原始文档的宽度
		actHeight = bounds.height();//获得原始文档的高度
		float zoom = ((GLView)view).getBase().getZoomModel().getZoom();
		Page page =  getController().getDocumentModel().getPageByDocIndex(insertPageNo);
		// Returns null when insertPageNo has no page object.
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
				// At scroll 0 in height-aligned layout, the page is centred, so the side margin is
				// added.
				position[0] =((rect.left)*(currentViewBottom-currentViewTop))/actHeight + getSideMargin() -((GLView)view).getScrollX();
			}else{//((GLView)view).getScrollX()>0时，显示的不是最左侧
				position[0] =((rect.left)*(currentViewBottom-currentViewTop))/actHeight - (view.getView().getScrollX()-currentViewLeft);
			}
		}
		position[1] = ((rect.top)*(currentViewBottom-currentViewTop))/actHeight - ((GLView)view).getScrollY() +currentViewTop;
		// Width and height use the same vertical scale, so the aspect ratio is kept.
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
			// A screen rectangle is computed only when none is stored yet, so earlier values stay
			// even after later zoom or scroll.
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
			// Selected text is stored on the page only when it was not written as quad points.
			if(!pageTexts.isEmpty()&&!needInsert){//更新当前页的所有选中文字
				getController().getDocumentModel().getPageByDocIndex(insertPageNo).setSelectPageText(pageTexts);
			}
			refreshPage(insertPageNo);
		}
		// Always returns to viewing mode and hides the selection view, whatever the flags.
		mode = Mode.Viewing;
		selectRectView.reset();
		selectRectView.setVisibility(View.GONE);
	}
	public void setSelectText(LinkedList<PageText> pageTexts) {
		this.pageTexts = pageTexts;
	}
	
	public String getSelectText(){
		StringBuilder sb = new StringBuilder();
		// Joins glyph values in list order with no separator.
		PageText[] array = pageTexts.toArray(new PageText[pageTexts.size()]);
		for(int i=0;i<array.length;i++){
			sb.append(array[i].getCodeValue());
		}
		return sb.toString();
	}
	
	/**
	 * These accessors read and write the baseZoom field.
	 */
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
	public DelDifUserListener delDifUserListener;
	public void setOnDelDifUserListener(DelDifUserListener l){
		delDifUserListener = l;
	} 
	public void setOnTouchReadOnlyListener(TouchReadOnlyListener l){
		touchReadOnlyListener = l;
	}
	public void setLongTouchAnnotListener(LongTouchAnnotListener l){
		onLongTouchAnnotListener = l;
	}
	public TouchReadOnlyListener touchReadOnlyListener;
	public LongTouchAnnotListener onLongTouchAnnotListener;//长按的实例
	public SelectStateListener onSelectStateListener;//长按选择文字的接口
	public interface DelDifUserListener{
		void onDel();
	}
	public interface TouchReadOnlyListener{
		void onTouchBack();
	}
	public interface SelectStateListener{//长按选择文本的接口
		void onSelectState(boolean isTouch);
	}
	public interface LongTouchAnnotListener{
		/**
		 * 长按已有印章时回调
		 */
		void onTouchBack(float x,float y);
	}
	/**
	 * 裁剪图片，生成两张图片，每张均盖在接缝两侧
	 * @param sealBitmap
	 */
	public void doSavePerforationDivSeal(Bitmap sealBitmap,float top){
		if(pdfEditManager == null){
			pdfEditManager = new PDFEditManager(getIntent(), this, getController());;
		}
		int size = getPageCount();
		// A seal split across a seam needs at least two pages.
		if(size>=2){
			// The seal is cut into two halves side by side.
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
				// Page 0 gets the left half at its right edge, the last page gets the right half
				// at its left edge, and each middle page gets both, so adjacent pages join at the
				// seam.
				for(int i=0;i<size;i++){
					RectF bounds = pdfEditManager.getPageBounds(i);
					actWidth = bounds.width();
					actHeight = bounds.height();
					// Converts view pixels to document units. Example: page width 595, view width
					// 1080 and zoom 1 give about 0.55.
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
			// Both halves are recycled even when saving failed, so they must not be used after
			// this call.
			leftBitmap.recycle();
			rightBitmap.recycle();
			//重新刷新PDF
			refreshDocument();
		}else{
			Toast.makeText(context, "页数不够，无法盖骑缝章，请在两页以上的文档重试", toast.LENGTH_LONG).show();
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
			// Larger documents are stamped in rounds of perforation_max_size pages, and a leftover
			// page count is handled after the loop. Example: with max 5, 12 pages give 2 rounds on
			// pages 0 to 9, then 2 pieces on pages 10 and 11.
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
			//盖有效份数的印章  (offsetY ：偏移)
			for(int i =0;i<fixSize;i++){
				for(int j=0;j<pieces.size();j++){
					// Round i starts at page i * perforation_max_size, and piece j goes to the
					// page after that offset.
					int offsetY = i*perforation_max_size;
					File imgFile = new File(pieces.get(j).getFilePath());
					Bitmap pieceBitmap = pieces.get(j).getBitmap();
					boolean saved = true;
					// A piece whose file is missing is saved as JPEG first. A piece that fails to
					// save is skipped.
					if(!imgFile.exists()){
						saved = FileUtils.saveImage(pieceBitmap, imgFile.getAbsolutePath(), Bitmap.CompressFormat.JPEG, null);
					}
					if(saved){
						insertSealImage(userName,offsetY+j,imgFile,top,pieceBitmap.getWidth(),pieceBitmap.getHeight(),signerTime);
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
					int offsetY = fixSize * perforation_max_size;
					Bitmap pieceBitmap = pieces.get(i).getBitmap();
					insertSealImage(userName,offsetY+i,new File(pieces.get(i).getFilePath()),top,pieceBitmap.getWidth(),pieceBitmap.getHeight(),signerTime);
				}
			}else if(temp>1){
				//按剩余份数切割并盖章
				pieces = ImageSplitter.split(sealBitmap,temp, 1, pathPre);
				for(int i =0;i<temp;i++){
					int offsetY = fixSize * perforation_max_size;
					Bitmap pieceBitmap = pieces.get(i).getBitmap();
					insertSealImage(userName,offsetY+i,new File(pieces.get(i).getFilePath()),top,pieceBitmap.getWidth(),pieceBitmap.getHeight(),signerTime);
				}
			}
			//重新刷新PDF
			refreshDocument();
		}else{
			Toast.makeText(context, "页数不够，无法盖骑缝章，请在两页或两页以上的文档重试", toast.LENGTH_LONG).show();
		}
	}
	public void openLocatePerforationSignature(Bitmap signatureBMP){
		showLocateSignatureMode(signatureBMP, 2, -1, false, createLocateRect(0, signatureBMP));
	}

	private void insertSealImage(String signerName,int pageNo,File seaFile,float posy,float sealWidth,float sealHeight,String signerTime) {
		// Page numbers past the last page are ignored.
		if (pageNo < getPageCount()) {
			// 获得印章图片真实大小
			RectF bounds = pdfEditManager.getPageBounds(pageNo);
			actWidth = bounds.width();
			actHeight = bounds.height();
			float zoom = ((GLView) view).getBase().getZoomModel().getZoom();
			// Converts the piece size from view pixels to document units, as in
			// doSavePerforationDivSeal.
			float alpha = actWidth / view.getWidth() / zoom;
			float realSealWidth = alpha * sealWidth;
			float realSealHeight = alpha * sealHeight;
			// Each piece is placed flush with the page's right edge at height posy.
			float currentViewLeft = actWidth-realSealWidth;
			if (seaFile.exists()) {
				pdfEditManager.insertImageByPosBat(seaFile.getAbsolutePath(), pageNo, currentViewLeft, posy, realSealWidth, realSealHeight,signerName,signerTime,null);
			}else{
				Log.e("IAppPDFActivity",seaFile.getAbsolutePath()+"不存在");
			}
		}
	}

}
