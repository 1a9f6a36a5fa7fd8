package com.almetix.iapppdf.ui.viewer;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.RectF;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;
import com.almetix.iapppdf.common.bitmaps.ByteBufferBitmap;
import com.almetix.iapppdf.company.common.CommonMethodAndStringUtil;
import com.almetix.iapppdf.company.common.AlmetixConstant;
import com.almetix.iapppdf.company.common.PDFPageToBMP;
import com.almetix.iapppdf.company.imagecontrol.PDFEditManager;
import com.almetix.iapppdf.core.DecodeServiceBase;
import com.almetix.iapppdf.core.Page;
import com.almetix.iapppdf.core.ViewState;
import com.almetix.iapppdf.droids.mupdf.codec.MuPdfDocument;
import com.almetix.iapppdf.droids.mupdf.codec.MuPdfPage;
import com.almetix.iapppdf.emdev.ui.AbstractActionActivity;
import com.almetix.iapppdf.ui.viewer.views.AdjustableSizeEditText;
import com.almetix.iapppdf.ui.viewer.views.MyCombox;
import com.almetix.iapppdf.ui.viewer.views.MyRectView;
import com.almetix.pdfservice.Annotation;
import com.almetix.signature.commen.FileUtils;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Activity that hosts the PDF viewer and turns caller-supplied page positions into annotation,
 * signature and field edits through PDFEditManager.
 */
public class IAppPDFActivity extends AbstractActionActivity<IAppPDFActivity, ViewerActivityController> implements AlmetixConstant
{
    static ActivityHandler2 handler2;
    private Context context;
    private ViewGroup container;
    private PDFHandWriteView handWriteView;
	private AdjustableSizeEditText editText;
	private MyCombox comboBox;
	private RelativeLayout deleteLayout;
	private OnEraseStateListener eraseStateListener;
    public PDFEditManager pdfEditManager;
    public String signatureField1 = "Signature1";
    private String cachedText;
    public int insertPageNo; // 插入页码
    private String editTextValue = "";  
    private boolean readOnly = false;
  
    MyRectView rectView = null;  
   /***
    * 一个监听器接口，用于监听画板容器的变化
    */
    public interface OnEraseStateListener
    {
    	public void onEraseState();
    }
	/**
	 * Commits the open text editor to the PDF and removes the editor and combo box from the
	 * container. The field is written only when the text differs from editTextValue. The editor's
	 * tag must hold the field handle as a Long.
	 */
	public void doAddTextToPDFAndRemoveView(){
		if(editText!=null && editText.getVisibility() == View.VISIBLE){
			String value = editText.getText().toString();
			
			if(!value.equals(editTextValue)) {
				PDFEditManager pdfEditManager = new PDFEditManager(getIntent(), this, getController());
				pdfEditManager.setFieldEditContent((Long)editText.getTag(), value, insertPageNo);
			}
    		// The view is removed and the reference cleared even when nothing was written, so a
    		// second call does nothing.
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
		// A null or empty array does nothing. Failed deletions are ignored.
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
    	// Returns null when the image is null, in which case nothing is inserted, or when saving
    	// it fails. Otherwise it returns the saved JPEG path.
    	String path = null;
    	
    	if(image!=null){
    		path = FileUtils.getPdfWriteImagePath();
    		boolean boo = FileUtils.saveImage(image, path, Bitmap.CompressFormat.JPEG, null);
    		if(!boo){
    			return null;
    		}
    		// Size in PDF is pixel size times adjustRatio: a 200×100 image at 0.5 becomes 100×50.
    		float width = image.getWidth()*adjustRatio;
    		float height = image.getHeight()*adjustRatio;
    		
			// The existing manager is reused here. Most other methods create a fresh one on each
			// call.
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
    	// Only the image bounds are decoded, so no pixel memory is allocated just to learn the
    	// size.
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
    	// The field name is always signatureField1, "Signature1" unless changed.
    	pdfEditManager = new PDFEditManager(getIntent(), this, getController());
        pdfEditManager.insertImageInField(filePath, signatureField1, zoomRatio);
    }
 
    protected void insertSignatureInField(String fieldName){
    	// cachedText is set before getCertificate is called.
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
		// Every insert method checks readOnly first and returns after the toast, before any
		// PDFEditManager is created or the document is touched.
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
		// The caller's point is measured from the top-left of the page as displayed. PDF space has
		// its origin at the bottom-left of the unrotated page, so each rotation maps the point
		// differently. The +10 and +9 offsets are applied in every case. Example at 0°: a page 842
		// high with factorY 100 gives y = 842 - 100 - 9 = 733.
		switch(rotate){
			case 0:
				x = factorX + 10;
	        	y = pageHeight - factorY - 9;
		        pdfEditManager.insertAnnotByPosBat(color, note, pageIndex, x, y, CommonMethodAndStringUtil.formatDateTimeToPDF(date), title, subtype);
				break;
			// At 90° the axes swap, and no flip against page size is needed.
			case 90:
				x = factorY + 9;
				y = factorX + 10;
				pdfEditManager.insertAnnotByPosBat(color, note, pageIndex, x, y, CommonMethodAndStringUtil.formatDateTimeToPDF(date), title, subtype);
				break;
			case 180:
				// At 180° only x is mirrored: a page 595 wide with factorX 50 gives x = 595 - 50 -
				// 10 = 535.
				x = pageWidth - factorX - 10;
				y = factorY + 9;
				pdfEditManager.insertAnnotByPosBat(color, note, pageIndex, x, y, CommonMethodAndStringUtil.formatDateTimeToPDF(date), title, subtype);
				break;
			case 270:
				x = pageWidth - factorY -10;
				y = pageHeight - factorX -9;
				pdfEditManager.insertAnnotByPosBat(color, note, pageIndex, x, y, CommonMethodAndStringUtil.formatDateTimeToPDF(date), title, subtype);
				break;
			// Any other rotation value inserts nothing.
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
		// Same rotation mapping as insertTextAnnotation, but it uses the box's width and height
		// instead of fixed offsets. At 0° the box's top edge becomes its bottom edge in PDF space:
		// page height 842, y 100, height 50 gives y = 842 - 50 - 100 = 692.
		switch(rotate){
			case 0:
				x = x;
	        	y = pageHeight - height - y;
		        pdfEditManager.insertImageByPosBatWithPNG(strokeText, pageIndex, x, y, width, height,bm.getWidth(),bm.getHeight(),
		        		color, CommonMethodAndStringUtil.formatDateTimeToPDF(date), toRgbBytes(bm), 8);
				break;
			case 90:
		        // At 90° x and y swap, and so do width and height, because the box is laid across
		        // the rotated axes.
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
		        // At 270° both axes are mirrored and swapped: page width 595, y 100, height 50
		        // gives x = 595 - 100 - 50 = 445.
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
		// Same rotation mapping as insertHandWriteAnnotationWithPNG. scale and userName are passed
		// through unchanged.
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
		// Same point mapping as insertTextAnnotation with fixed +10 and +9 offsets. Only the
		// position is converted; the sound data is passed through.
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
		// Same box mapping as the handwriting inserts. The empty string is passed for the argument
		// after userName in every case.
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
		// Unlike insertVectorAnnotation, the position is passed through with no rotation or y-flip
		// conversion.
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
    		// Each page's handle is obtained through the manager, so the manager is created first
    		// if it is absent.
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
	        	// Width and height come from corner differences: rects {10, 20, 110, 70} give
	        	// width 100 and height 50.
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
    	
    	// A document with no annotations yields "" rather than the MD5 of an empty string.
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
			
			// The four floats are added numerically before string concatenation. So the string
			// holds their sum, not each coordinate: {1, 2, 3, 4} contributes "10.0".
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
    	String strValue = null;
    	try {
			// If the re-encoding throws, strValue is null and that null is passed on to the
			// lookup.
			strValue = new String(field.getBytes(), "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			strValue = null;
		}

    	long handle = 0;
    	pdfEditManager = new PDFEditManager(getIntent(), this, getController());
		handle = pdfEditManager.hasFieldInDocument(strValue);
		// A handle of 1 is treated as "not found" and the method returns null.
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
    	// The directory is created here on the caller's thread. The rendering runs on a new
    	// thread, so this method returns before any file is written.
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
				// Every page is rendered at the size of the current page's bounds, so pages of
				// other sizes are stretched to that size.
				final RectF pageBounds = pageModel.getBounds(1);
				final RectF pageslice = new RectF(0,0,1,1);
				final int targetBMPWidth = (int)pageBounds.width();
    			final int targetBMPHeight = (int)pageBounds.height();
    			
            	for(int i = 1; i <= pageCount; i++)
                {
                	ByteBufferBitmap bmp = ((MuPdfPage)mupdfdoc.getPage(i - 1)).renderBitmap(viewState, targetBMPWidth, targetBMPHeight, pageslice);
                    PDFPageToBMP pdfPageToBMP = new PDFPageToBMP();
                    byte[] RGBbytes = pdfPageToBMP.createBMPBuffer(bmp.toBitmap().getBitmap());
                    FileOutputStream fileWrite;
                	try {
                		// Files are named filePath + pageNumber + ".bmp", starting at 1. filePath
                		// needs a trailing separator for the files to land inside the directory.
                		fileWrite = new FileOutputStream(filePath+i+".bmp");
						fileWrite.write(RGBbytes);
	                	fileWrite.flush();
	                	fileWrite.close();
	                	
					} catch (IOException e) {
						// A failed write is logged and skipped. The loop continues, and the
						// broadcast is still sent.
						e.printStackTrace();
					}
                	
                }
            	// The broadcast is sent once, after all pages have been attempted, on the
            	// background thread.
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
		
		// pageNo is zero-based. Values at or beyond the page count return null.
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
			// num multiplies both sides: a 595×842 page with num 2 renders at 1190×1684.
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
}
