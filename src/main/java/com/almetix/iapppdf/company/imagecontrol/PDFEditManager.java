/*
 * Wraps the native PDF document and page handles of the open viewer document so callers can
 * insert, find, update and delete annotations, form-field content, attachments and seal
 * signatures, then redraw the pages they changed. Page-level operations first get a page handle
 * through getPageHandle, which reads the per-document caches kept statically on IAppPDFActivity
 * and falls back to the MuPdfPage. They then call a static MuPdfDocument method with the shared
 * documentHandle and post a reset event through EventPool so the view re-renders. Seal signing
 * records one seal-info entry per stamped page on the activity; getSealInfo serializes, encrypts
 * and clears that list. Verification recomputes a document hash from every page's content,
 * annotations and resources and looks for it inside a seal's decoded base info.
 */
package com.almetix.iapppdf.company.imagecontrol;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.util.Xml;

import com.almetix.iapppdf.common.settings.AppSettings;
import com.almetix.iapppdf.company.common.AlmetixConstant;
import com.almetix.iapppdf.core.AbstractViewController;
import com.almetix.iapppdf.core.DecodeServiceBase;
import com.almetix.iapppdf.core.EventPool;
import com.almetix.iapppdf.core.Page;
import com.almetix.iapppdf.droids.mupdf.codec.MuPdfDocument;
import com.almetix.iapppdf.droids.mupdf.codec.MuPdfPage;
import com.almetix.iapppdf.droids.mupdf.codec.PageText;
import com.almetix.iapppdf.droids.mupdf.codec.cosobject.PdfArray;
import com.almetix.iapppdf.droids.mupdf.codec.cosobject.PdfBoolean;
import com.almetix.iapppdf.droids.mupdf.codec.cosobject.PdfDictionary;
import com.almetix.iapppdf.droids.mupdf.codec.cosobject.PdfIndirectReference;
import com.almetix.iapppdf.droids.mupdf.codec.cosobject.PdfName;
import com.almetix.iapppdf.droids.mupdf.codec.cosobject.PdfNumber;
import com.almetix.iapppdf.droids.mupdf.codec.cosobject.PdfObject;
import com.almetix.iapppdf.droids.mupdf.codec.cosobject.PdfStream;
import com.almetix.iapppdf.droids.mupdf.codec.cosobject.PdfString;
import com.almetix.iapppdf.ui.viewer.IAppPDFActivity;
import com.almetix.iapppdf.ui.viewer.ViewerActivityController;
import com.almetix.pdfservice.Attachment;
import com.almetix.pdfservice.SignaturePosition;
import com.almetix.signature.commen.BitmapUtil;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.bouncycastle.crypto.engines.RC4Engine;
import org.bouncycastle.crypto.params.KeyParameter;
import org.bouncycastle.util.encoders.Hex;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlSerializer;

/**
 * Implements the constant interface that supplies FILEDIR_PATH, the directory buildSealInfoXml
 * writes its info.xml copy into. Many methods turn native exceptions into -1, null or false
 * instead of throwing, so callers must check return values.
 */
public class PDFEditManager implements AlmetixConstant{
	private IAppPDFActivity activity;
	private ViewerActivityController viewerController;
	
	private DecodeServiceBase decodeService;
	private MuPdfDocument muPdfDocument;
	/**
	 * Static, so every instance and every static reader sees the handle of whichever document the
	 * constructor or updateState set last. It is also the outer key of the page-handle, rotation
	 * and bounds caches held on IAppPDFActivity.
	 */
	public static long documentHandle=0;
	
	final ReentrantReadWriteLock  lock= new ReentrantReadWriteLock ();
	
	/**
	 * The intent argument is not read. The document model's decode service must already hold a
	 * MuPdfDocument, because both casts are unchecked and any other type throws ClassCastException
	 * here.
	 */
	public PDFEditManager(Intent intent,IAppPDFActivity activity,ViewerActivityController viewerController){
		this.activity=activity;
		this.viewerController=viewerController;
		this.decodeService=(DecodeServiceBase) viewerController.getDocumentModel().decodeService;
		this.muPdfDocument=(MuPdfDocument) decodeService.document;
		documentHandle=muPdfDocument.getDocumentHandle();
	}
	
	/**
	 * Re-reads the decode service and document from the model. Call it after the viewer opens or
	 * reloads a document; otherwise this instance keeps using the old document handle and the
	 * caches keyed by it.
	 */
	public void updateState(){
		this.decodeService=(DecodeServiceBase) viewerController.getDocumentModel().decodeService;
		this.muPdfDocument=(MuPdfDocument) decodeService.document;
		documentHandle=muPdfDocument.getDocumentHandle();
	}
	
	/**
	 * Top and bottom edges of the current page's bounds at the current zoom. setActWAndH captures
	 * them and getTop and getBottom expose them; both stay 0 until that method has run with a
	 * current page.
	 */
	private float top;
	private float bottom;
	
	/**
	 * Fills the static page size on IAppPDFActivity only once, when either side is still 0, from
	 * the unzoomed bounds of the current page (for example 595 x 842). Later calls leave that size
	 * alone even if the current page differs. top and bottom, by contrast, are refreshed on every
	 * call from the zoomed bounds.
	 */
	public void setActWAndH() {
		Page page =viewerController.getDocumentModel().getCurrentPageObject();
		int index = viewerController.getDocumentModel().getCurrentDocPageIndex();
		float zoom = viewerController.getZoomModel().getZoom();
		if (IAppPDFActivity.actWidth==0||IAppPDFActivity.actHeight==0) {
			RectF rect = getPageBounds(index);
			IAppPDFActivity.actWidth=rect.width();
			IAppPDFActivity.actHeight=rect.height();
		
		}
		if (page!=null) {
			RectF rectPage=page.getBounds(zoom);
			top=rectPage.top;
			bottom=rectPage.bottom;
		}
		
	}

	/**
	 * Posts a reset event for one page so its rendering is rebuilt after a native change. release
	 * hands the event back to the pool once it has been processed.
	 */
	public void refreshPage(int index){
		EventPool.newEventReset((AbstractViewController) viewerController.getDocumentController(), null, true).processPage(index).release();
	}
	
	/**
	 * Cache lookups use pageIndex + 1 because the per-document maps on IAppPDFActivity are keyed
	 * by 1-based page numbers, so pageIndex 0 reads key 1. On a miss the handle is read from the
	 * MuPdfPage while holding that page's monitor, and the result is not written back to the
	 * cache. A return of 0 means no handle could be obtained, and every caller in this class
	 * treats 0 as failure.
	 */
	public long getPageHandle(int pageIndex) {
		
		Log.d("", "getPageHandle documentHandle: "+documentHandle);
		if (IAppPDFActivity.docHandles.containsKey(documentHandle)) {
			HashMap<Integer, Long> pageMaps = IAppPDFActivity.docHandles.get(documentHandle);
			if (pageMaps.containsKey(pageIndex+1)) {
				Log.d("", "getPageHandle pageHandle exists");
				long pageHandle= IAppPDFActivity.docHandles.get(documentHandle).get(pageIndex+1);
				Log.d("", "getPageHandle pageHandle already exists handle = "+pageHandle);
				return pageHandle;
			}
		}
		long pageHandle=0;
		if (muPdfDocument!=null) {
			MuPdfPage page = (MuPdfPage) muPdfDocument.getPage(pageIndex);
			synchronized (page) {
				if (page!=null) {
					pageHandle=page.getPageHandle();
				}
			}
			Log.d("", "getPageHandle pageHandle new create handle = "+pageHandle);
		}
		
		return pageHandle;
	}
	
	
	/**
	 * Uses the same lookup pattern as getPageHandle: the 1-based cache key first, then the page
	 * object. Returns -1 when no document is loaded. Callers switch only on 0, 90, 180 and 270, so
	 * -1 or any other value skips the listener notification.
	 */
	public int getPageRotate(int pageIndex) {
		
		if (IAppPDFActivity.docRatotes.containsKey(documentHandle)) {
			HashMap<Integer, Integer> pageRatotes = IAppPDFActivity.docRatotes.get(documentHandle);
			if (pageRatotes.containsKey(pageIndex+1)) {
				Log.d("Robin", "getPageRotate pageRatote exists");
				int pageRatote= IAppPDFActivity.docRatotes.get(documentHandle).get(pageIndex+1);
				return pageRatote;
			}
		}
		int pageRotate = -1;
		if (muPdfDocument!=null) {
			MuPdfPage page = (MuPdfPage) muPdfDocument.getPage(pageIndex);
			synchronized (page) {
				if (page!=null) {
					pageRotate = page.getRatote();
				}
			}
		}
		return pageRotate;
	}
	
	
	/**
	 * Returns unzoomed page bounds from the cache or the page, or null when no document is loaded.
	 * Most callers call width() and height() on the result directly; insertVectorByPos is the only
	 * caller here that checks it for null first.
	 */
	public RectF getPageBounds(int pageIndex) {
		if (IAppPDFActivity.docBounds.containsKey(documentHandle)) {
			HashMap<Integer, RectF> pageBounds = IAppPDFActivity.docBounds.get(documentHandle);
			if (pageBounds.containsKey(pageIndex+1)) {
				Log.d("Robin", "getPageBounds pageBounds exists");
				RectF pageBound= IAppPDFActivity.docBounds.get(documentHandle).get(pageIndex+1);
				return pageBound;
			}
		}
		
		RectF rect = null;
		if (muPdfDocument!=null) {
			MuPdfPage page = (MuPdfPage) muPdfDocument.getPage(pageIndex);
			synchronized (page) {
				if (page!=null) {
					rect = page.getBounds();
				}
			}
		}
		return rect;
	}
	
	/**
	 * Asks the native layer to update the given page; no redraw is posted here.
	 */
	public void updatePage(int index) {
		MuPdfDocument.updatePage(documentHandle, index);
	}
	
	public float getTop() {
		return top;
	}
	
	public float getBottom() {
		return bottom;
	}
	
	/**
	 * Synchronized on this instance like the other native getters, so it never runs at the same
	 * time as them.
	 */
	public synchronized int isDocumentModified() {
		return MuPdfDocument.isDocumentModified(documentHandle);
	}
	
	/**
	 * annotType 1 becomes a Stamp record and 3 a Sign record in the annotation JSON; any other
	 * value leaves the type empty. The result is 0 even when no document is loaded; it is -1 only
	 * for a missing page handle or an exception. No redraw happens here, so callers inserting
	 * several items refresh afterwards.
	 */
	public int insertVectorByPosForNew(String path ,int pageIndex,float x, float y,float width ,float height ,String author ,String docPassWord ,String separatePageNum,int annotType,String separatePageRect) {
		String name = "";
		switch (annotType) {
		case 1:
			name = "Stamp";
			break;
		case 3:
			name = "Sign";
			break;
		}
		String annotBaseInfo = annotInfo2Json(name, author, "", null);
		int result = 0;
		try {
			if (muPdfDocument!=null) {
				long pageHandle = getPageHandle(pageIndex);
				if (pageHandle!=0) {
					MuPdfDocument.insertVectorByPosForNew(documentHandle,pageIndex, pageHandle, x, y, width, height, author, path, docPassWord, annotBaseInfo, separatePageNum, IAppPDFActivity.isSaveVector,separatePageRect);
				}else {
					result =-1;
				}
			}
		} catch (Exception e) {
			result =-1;
		}
		return result;
	}
	
	/**
	 * Unlike the batch variant, this returns -1 when no document is loaded. It waits for the
	 * progress status before touching the native document and reports the new annotation to the
	 * synchronization listener in coordinates mapped for the page rotation.
	 */
	public int insertVectorByPos(String path ,int pageIndex,float x, float y,float width ,float height ,String author ,String docPassWord) {
		String annotBaseInfo = annotInfo2Json("Stamp", author, "", null);
		int result = -1;
		try {
			if (muPdfDocument!=null) {
					long pageHandle = getPageHandle(pageIndex);
					if (pageHandle!=0) {
						// The empty loop that follows busy-waits until
						// IAppPDFActivity.progressBarStatus reads 0, so the native insert starts
						// only once that status is back to 0.
						Log.d("Robin", "documentHandle : "+documentHandle+" , "+pageIndex);
						while(IAppPDFActivity.progressBarStatus!=0);
						
						Log.d("Robin", "IAppPDFActivity.progressBarStatus : "+IAppPDFActivity.progressBarStatus);
						String annotHandle = MuPdfDocument.insertVectorByPos(documentHandle,pageIndex, pageHandle, x, y, width, height, author, path, docPassWord, annotBaseInfo, null, IAppPDFActivity.isSaveVector,null);
						
						if (activity.synchronizationOptionListener!=null) {
							RectF rectF=getPageBounds(pageIndex);
							if (rectF!=null) {
								int actWidth = (int)rectF.width();
								int actHeight = (int)rectF.height();
								int ratote=getPageRotate(pageIndex);
								// Maps the insert rectangle into the coordinates the listener
								// expects for each rotation. At 0 only y flips: with page height
								// 842, y 100 and height 50 the listener gets 842 - 50 - 100 = 692.
								// At 90, x and y swap and so do width and height. At 180, x is
								// mirrored against the page width. At 270, both axes are swapped
								// and mirrored.
								switch (ratote) {
								case 0:
									activity.synchronizationOptionListener.onInsertVectorAnnot(pageIndex, annotHandle, x, actHeight-height-y, width, height, author, path, annotBaseInfo, IAppPDFActivity.isSaveVector);
									break;
								case 90:
									activity.synchronizationOptionListener.onInsertVectorAnnot(pageIndex, annotHandle, y, x, height, width, author, path, annotBaseInfo, IAppPDFActivity.isSaveVector);
									break;
								case 180:
									activity.synchronizationOptionListener.onInsertVectorAnnot(pageIndex, annotHandle, actWidth-x-width, y, width, height, author, path, annotBaseInfo, IAppPDFActivity.isSaveVector);
									break;
								case 270:
									activity.synchronizationOptionListener.onInsertVectorAnnot(pageIndex, annotHandle, actWidth-y-height, actHeight-x-width, height, width, author, path, annotBaseInfo, IAppPDFActivity.isSaveVector);
									break;
								}
							}
						}
						// Success is recorded only after both the native call and any listener
						// callback have returned.
						result = 0;
					}
			}
		} catch (Exception e) {
			result =-1;
		}
		return result;
	}
	
	
	
	/**
	 * Batch form that passes separatePageNum and separatePageRect to the native insert. It does
	 * not wait on the progress status, notify the listener or redraw, leaving those to the caller.
	 * Like insertVectorByPosForNew, it returns 0 when no document is loaded.
	 */
	public int insertVectorByPosBat(String path ,int pageIndex,float x, float y,float width ,float height ,String author ,String docPassWord ,String separatePageNum,int annotType,String separatePageRect) {
		String name = "";
		switch (annotType) {
		case 1:
			name = "Stamp";
			break;
		case 3:
			name = "Sign";
			break;
		}
		String annotBaseInfo = annotInfo2Json(name, author, "", null);
		int result = 0;
		try {
			if (muPdfDocument!=null) {
				long pageHandle = getPageHandle(pageIndex);
				if (pageHandle != 0) {
					MuPdfDocument.insertVectorByPos(documentHandle,pageIndex, pageHandle, x, y, width, height, author,path,docPassWord,annotBaseInfo,separatePageNum,IAppPDFActivity.isSaveVector,separatePageRect);

				} else {
					result =-1;
				}
			}
		} catch (Exception e) {
			result =-1;
		}
		
		return result;
	}
	
	/**
	 * Uses the image file's name as the annotation file name. The page reset runs whenever a
	 * document is loaded, even when no page handle was found and nothing was inserted. Failures
	 * are not reported, since the method returns nothing.
	 */
	public void insertImageBySocket(Context context ,String path ,int pageIndex,float x, float y,float width ,float height,String author  ) {
		File img = new File(path);
		String annotBaseInfo = annotInfo2Json("Stamp", author, img.getName(), null);
		if (muPdfDocument!=null) {
			long pageHandle = getPageHandle(pageIndex);
			if (pageHandle!=0) {
				MuPdfDocument.insertImageByPos(documentHandle,pageIndex, pageHandle, x, y, width, height, path, img.getName(),author,annotBaseInfo,null,null);
			}
			EventPool.newEventReset((AbstractViewController) viewerController.getDocumentController(), null, true).processPage(pageIndex).release();
		}
	}
	
	
	/**
	 * Passes the caller's pixel data, its length and the bitmap size to the native layer; path
	 * supplies only the file name and the path string. Nothing is redrawn and the listener is not
	 * told.
	 */
	public int insertImageByPosWithPNG(String path ,int pageIndex,float x, float y,float width ,float height ,int bmpWidth ,int bmpHeight ,String docPassWord ,byte []data ,int length) {
		int result=-1;
		try {
			File img = new File(path);
			String annotBaseInfo = annotInfo2Json("Stamp", docPassWord, img.getName(), null);
			if (muPdfDocument!=null) {
				long pageHandle = getPageHandle(pageIndex);
				if (pageHandle!=0) {
					MuPdfDocument.insertImageByPosWithPNG(documentHandle,pageIndex, pageHandle, x, y, width, height, bmpWidth, bmpHeight, path, img.getName(), docPassWord, annotBaseInfo, data, length,null);
					result=0;
				}
			}
		} catch (Exception e) {
			return -1;
		}
		return result;
	}
	
	/**
	 * Inserts the image at path as a Stamp, reports it to the listener, then redraws the page. The
	 * result stays -1 when there is no document or page handle.
	 */
	public int insertImageByPos(String path ,int pageIndex,float x, float y,float width ,float height ,String docPassWord) {
		int result=-1;
		try {
			File img = new File(path);
			String annotBaseInfo = annotInfo2Json("Stamp", docPassWord, img.getName(), null);
			if (muPdfDocument!=null) {
				long pageHandle = getPageHandle(pageIndex);
				Log.d("", "insertImageByPos pageHandle = "+pageHandle);
				if (pageHandle!=0) {
					String annotHandle = MuPdfDocument.insertImageByPos(documentHandle,pageIndex, pageHandle, x, y, width, height, path, img.getName(), docPassWord, annotBaseInfo,null,null);
					if (activity.synchronizationOptionListener!=null) {
						RectF rectF=getPageBounds(pageIndex);
						int actWidth = (int)rectF.width();
						int actHeight = (int)rectF.height();
						int ratote=getPageRotate(pageIndex);
						// Same rotation mapping as in insertVectorByPos, reported as a handwriting
						// annotation together with the image path and file name.
						switch (ratote) {
						case 0:
							activity.synchronizationOptionListener.onInsertHandwriteAnnot(pageIndex, annotHandle, x, actHeight-height-y, width, height,path, img.getName(), docPassWord, annotBaseInfo);
							break;
						case 90:
							activity.synchronizationOptionListener.onInsertHandwriteAnnot(pageIndex, annotHandle, y, x, height, width, path, img.getName(), docPassWord, annotBaseInfo);
							break;
						case 180:
							activity.synchronizationOptionListener.onInsertHandwriteAnnot(pageIndex, annotHandle, actWidth-x-width, y, width, height, path, img.getName(), docPassWord, annotBaseInfo);
							break;
						case 270:
							activity.synchronizationOptionListener.onInsertHandwriteAnnot(pageIndex, annotHandle, actWidth-y-height, actHeight-x-width, height, width, path, img.getName(), docPassWord, annotBaseInfo);
							break;
						}
					}
					EventPool.newEventReset((AbstractViewController) viewerController.getDocumentController(), null, true).processPage(pageIndex).release();
					result=0;
				}
			}
		} catch (Exception e) {
			return -1;
		}
		return result;
	}
	
	/**
	 * Follows exactly the flow of insertImageByPos, except that the native insertPNGImageByPos
	 * call does the insert.
	 */
	public int insertPNGImageByPos(String path ,int pageIndex,float x, float y,float width ,float height ,String docPassWord) {
		int result=-1;
		try {
			File img = new File(path);
			String annotBaseInfo = annotInfo2Json("Stamp", docPassWord, img.getName(), null);
			if (muPdfDocument!=null) {
				long pageHandle = getPageHandle(pageIndex);
				if (pageHandle!=0) {
					String annotHandle = MuPdfDocument.insertPNGImageByPos(documentHandle,pageIndex, pageHandle, x, y, width, height, path, img.getName(), docPassWord, annotBaseInfo,null,null);
					if (activity.synchronizationOptionListener!=null) {
						RectF rectF=getPageBounds(pageIndex);
						int actWidth = (int)rectF.width();
						int actHeight = (int)rectF.height();
						int ratote=getPageRotate(pageIndex);
						switch (ratote) {
						case 0:
							activity.synchronizationOptionListener.onInsertHandwriteAnnot(pageIndex, annotHandle, x, actHeight-height-y, width, height,path, img.getName(), docPassWord, annotBaseInfo);
							break;
						case 90:
							activity.synchronizationOptionListener.onInsertHandwriteAnnot(pageIndex, annotHandle, y, x, height, width, path, img.getName(), docPassWord, annotBaseInfo);
							break;
						case 180:
							activity.synchronizationOptionListener.onInsertHandwriteAnnot(pageIndex, annotHandle, actWidth-x-width, y, width, height, path, img.getName(), docPassWord, annotBaseInfo);
							break;
						case 270:
							activity.synchronizationOptionListener.onInsertHandwriteAnnot(pageIndex, annotHandle, actWidth-y-height, actHeight-x-width, height, width, path, img.getName(), docPassWord, annotBaseInfo);
							break;
						}
					}
					EventPool.newEventReset((AbstractViewController) viewerController.getDocumentController(), null, true).processPage(pageIndex).release();
					result=0;
				}
			}
		} catch (Exception e) {
			return -1;
		}
		return result;
	}
	
	/**
	 * Tags the image as Convert2Signature both in the JSON and as the native subtype argument.
	 * getAnnotHandle ranks that subtype below every other known subtype except Highlight when
	 * choosing a hit. The listener is not notified.
	 */
	public int insertImageToSignature(String path ,int pageIndex,float x, float y,float width ,float height ,String docPassWord) {
		int result=-1;
		try {
			File img = new File(path);
			String annotBaseInfo = annotInfo2Json("Convert2Signature", docPassWord, img.getName(), null);
			if (muPdfDocument!=null) {
				long pageHandle = getPageHandle(pageIndex);
				if (pageHandle!=0) {
					MuPdfDocument.insertImageToSignature(documentHandle,pageIndex, pageHandle, x, y, width, height, path,"Convert2Signature", img.getName(), docPassWord, annotBaseInfo);
					EventPool.newEventReset((AbstractViewController) viewerController.getDocumentController(), null, true).processPage(pageIndex).release();
					result=0;
				}
			}
		} catch (Exception e) {
			return -1;
		}
		return result;
	}
	
	/**
	 * Rejects page indexes past the last page before anything else: in a 5-page document, index 5
	 * fails the check index <= 4 and returns -1. Like the other Bat methods, it leaves redrawing
	 * to the caller.
	 */
	public int insertImageByPosBatWithPNG(String path ,int pageIndex,float x, float y,float width ,float height ,int bmpWidth ,int bmpHeight ,String separatePageNum ,String separatePageRect ,byte []data,int length) {
		int result = 0;
		try {
			if (pageIndex<=muPdfDocument.getPageCount()-1) {
				File img = new File(path);
				String annotBaseInfo = annotInfo2Json("Stamp", separatePageNum, img.getName(), null);
				if (muPdfDocument!=null) {
					long pageHandle = getPageHandle(pageIndex);
					if (pageHandle != 0) {
						MuPdfDocument.insertImageByPosWithPNG(documentHandle,pageIndex, pageHandle, x, y, width, height, bmpWidth, bmpHeight, path, img.getName(), separatePageNum, annotBaseInfo, data, length,separatePageRect);
					} else {
						result = -1;
					}
				}
			}else {
				result = -1;
			}
		} catch (Exception e) {
			result =-1;
		}
		return result;
	}
	
	/**
	 * Batch image insert that checks only the page index and page handle and leaves the redraw to
	 * the caller. separatePageNum and separatePageRect go straight to the native call.
	 */
	public int insertImageByPosBat(String path ,int pageIndex,float x, float y,float width ,float height ,String docPassWord,String separatePageNum ,String separatePageRect) {
		int result = 0;
		try {
			if (pageIndex<=muPdfDocument.getPageCount()-1) {
				File img = new File(path);
				String annotBaseInfo = annotInfo2Json("Stamp", docPassWord, img.getName(), null);
				if (muPdfDocument!=null) {
					long pageHandle = getPageHandle(pageIndex);
					if (pageHandle!=0) {
						MuPdfDocument.insertImageByPos(documentHandle,pageIndex, pageHandle, x, y, width, height, path, img.getName(), docPassWord, annotBaseInfo,separatePageNum,separatePageRect);
					}else {
						result =-1;
					}
				}
			}else {
				result =-1;
			}
		} catch (Exception e) {
			result =-1;
		}
		return result;
	}
	
	/**
	 * Same as the previous overload except that annotType picks the JSON type: 1 gives Stamp, 3
	 * gives Sign and anything else an empty type. The native call itself is unchanged.
	 */
	public int insertImageByPosBat(String path ,int pageIndex,float x, float y,float width ,float height ,String docPassWord,String separatePageNum ,int annotType,String separatePageRect) {
		String name = "";
		switch (annotType) {
		case 1:
			name="Stamp";
			break;
		case 3:
			name = "Sign";
			break;
		}
	
		int result = 0;
		try {
			if (pageIndex<=muPdfDocument.getPageCount()-1) {
				File img = new File(path);
				String annotBaseInfo = annotInfo2Json(name, docPassWord, img.getName(), null);
				if (muPdfDocument!=null) {
					long pageHandle = getPageHandle(pageIndex);
					if (pageHandle!=0) {
						MuPdfDocument.insertImageByPos(documentHandle,pageIndex, pageHandle, x, y, width, height, path, img.getName(), docPassWord, annotBaseInfo,separatePageNum,separatePageRect);
					}else {
						result =-1;
					}
				}
			}else {
				result =-1;
			}
		} catch (Exception e) {
			result =-1;
		}
		return result;
	}
	
	/**
	 * Creates a sound annotation. peakHeights and the three rate values go to the native layer
	 * together with the file name only, not the full path, and the page is redrawn on success.
	 */
	public int insertSoundByPosNew(String path ,int pageIndex,float x, float y,String docPassWord,byte[] peakHeights,int sampleBitmap,int sampleRate,int bitmapRate) {
		int result=-1;
		try {
			File snd = new File(path);
			String annotBaseInfo = annotInfo2Json("Sound", docPassWord, snd.getName(), null);
			if (muPdfDocument!=null) {
				long pageHandle = getPageHandle(pageIndex);
				if (pageHandle!=0) {
					MuPdfDocument.insertSoundByPosNew(documentHandle,pageIndex, pageHandle, x, y, snd.getName(), docPassWord, peakHeights, sampleBitmap, sampleRate, bitmapRate, annotBaseInfo,null);
					EventPool.newEventReset((AbstractViewController) viewerController.getDocumentController(), null, true).processPage(pageIndex).release();
					result=0;
				}
			}
		} catch (Exception e) {
			return -1;
		}
		return result;
	}
	
	/**
	 * Unlike insertSoundByPosNew, passes the full path string both into the JSON filename and as
	 * the native name argument. Returns 0 only when the insert and the redraw both ran.
	 */
	public int insertSoundByPosNewBat(String path ,int pageIndex,float x, float y,String docPassWord,byte[] peakHeights,int sampleBitmap,int sampleRate,int bitmapRate,String separatePageNum) {
		try {
			String annotBaseInfo = annotInfo2Json("Sound", docPassWord, path, null);
			if (muPdfDocument!=null) {
				long pageHandle = getPageHandle(pageIndex);
				if (pageHandle!=0) {
					MuPdfDocument.insertSoundByPosNew(documentHandle,pageIndex, pageHandle, x, y, path, docPassWord, peakHeights, sampleBitmap, sampleRate, bitmapRate, annotBaseInfo,separatePageNum);
					EventPool.newEventReset((AbstractViewController) viewerController.getDocumentController(), null, true).processPage(pageIndex).release();
				}else {
					return -1;
				}
			}else {
				return -1;
			}
		} catch (Exception e) {
			return -1;
		}
		return 0;
	}
	
	/**
	 * Inserts a Text note and reports a point offset from the tap to the listener. For rotation 0
	 * with page height 842, x 200 and y 300 the listener receives (190, 842 - 300 - 9 = 533). The
	 * other rotations swap and mirror the axes as insertVectorByPos does but keep the 10 and 9
	 * offsets.
	 */
	public int insertAnnotByPos(String author ,String content,int pageIndex,float x,float y,String docPassWord) {
		int result = -1;
		String annotBaseInfo = annotInfo2Json("Text", author, "", null);
		try {
			if (muPdfDocument!=null) {
				long pageHandle = getPageHandle(pageIndex);
				if (pageHandle!=0) {
					// The empty loop that follows busy-waits until progressBarStatus is 0 before
					// the native insert, as in insertVectorByPos.
					Log.d("iAppPDF.so", "insertAnnotByPos pageHandle = "+pageHandle+", pageNo = "+pageIndex);
					while(IAppPDFActivity.progressBarStatus!=0);//线程同步控制
					String annotHandle = MuPdfDocument.insertAnnotByPos(documentHandle,pageIndex, pageHandle, x, y, content, author, docPassWord,annotBaseInfo,null,null);
					Log.d("iAppPDF.so", "insertAnnotByPos1");
					if (activity.synchronizationOptionListener!=null) {
						RectF rectF=getPageBounds(pageIndex);
						int actWidth = (int)rectF.width();
						int actHeight = (int)rectF.height();
						int ratote=getPageRotate(pageIndex);
						switch (ratote) {
						case 0:
							activity.synchronizationOptionListener.onInsertTextAnnot(pageIndex, annotHandle, x-10, actHeight-y-9, content, author, annotBaseInfo);
							break;
						case 90:
							activity.synchronizationOptionListener.onInsertTextAnnot(pageIndex, annotHandle, y-9, x-10, content, author, annotBaseInfo);
							break;
						case 180:
							activity.synchronizationOptionListener.onInsertTextAnnot(pageIndex, annotHandle, actWidth-x-10, y-9, content, author, annotBaseInfo);
							break;
						case 270:
							activity.synchronizationOptionListener.onInsertTextAnnot(pageIndex, annotHandle, actWidth-y-10, actHeight-x-9, content, author, annotBaseInfo);
							break;
						}
					}
					EventPool.newEventReset((AbstractViewController) viewerController.getDocumentController(), null, true).processPage(pageIndex).release();
					Log.d("iAppPDF.so", "insertAnnotByPos2");
					result = 0;
				}
			}
		} catch (Exception e) {
			return -1;
			
		}
		return result;
	}
	
	/**
	 * Searches a 30-unit window on each axis around the point, passing y-15, y+15, x-15 and x+15
	 * to the native area query. A Text annotation is returned at once. For other subtypes one
	 * handle each is kept, a later one in the list replacing an earlier one of the same subtype.
	 * Returns -1 when nothing known matches, the page has no handle or an exception occurs.
	 */
	public long getAnnotHandle(int pageIndex,float x, float y) {
		try {
			long pageHandle = getPageHandle(pageIndex);
			if (pageHandle!=0) {
				long []handles=MuPdfDocument.getAnnoInArea(pageHandle, y-15, y+15, x-15, x+15);
				long handleSound=0;
				long handleSign=0;
				long handlePostil=0;
				long handleStamp=0;
				long handleAddSeal = 0;
				long handleConvert2Signature = 0;
				long handleHighlight = 0;
				for (int i = 0; i < handles.length; i++) {
					long handle=handles[i];
					String subType=MuPdfDocument.getAnnotSubType(handle);
					Log.v("", "getAnnotHandle::v = "+subType);
					if (subType.equals("Text")) {
						return handle;
					}else if (subType.equals("Sound")) {
						handleSound=handle;
					}else if (subType.equals("Sign")) {
						handleSign=handle;
					}else if (subType.equals("Postil")) {
						handlePostil=handle;
					}else if (subType.equals("Stamp")) {
						handleStamp=handle;
					}else if (subType.equals("GoldGrid:AddSeal")) {
						handleAddSeal=handle;
					} else if (subType.equals("Convert2Signature")) {
						handleConvert2Signature = handle;
					} else if (subType.equals("Highlight")) {
						handleHighlight = handle;
					}
				}
				// Priority when no Text note was hit: Sound, then Sign, Postil, Stamp, the seal
				// subtype, Convert2Signature and finally Highlight. Subtypes not in this list are
				// ignored.
				if (handleSound!=0) {
					return handleSound;
				}else if (handleSign!=0) {
					return handleSign;
				}else if (handlePostil!=0) {
					return handlePostil;
				}else if (handleStamp!=0) {
					return handleStamp;
				}else if (handleAddSeal!=0) {
					return handleAddSeal;
				}else if (handleConvert2Signature!=0) {
					return handleConvert2Signature;
				} else if (handleHighlight != 0) {
					return handleHighlight;
				}
			}
		} catch (Exception e) {
			return -1;
		}
		return -1;
	}
	
	/**
	 * Returns the single handle the native lookup finds in the rectangle, or -1 when the page has
	 * no handle or the call throws.
	 */
	public long getAnnotHandleByRect(int index,float left,float right,float top,float bottom) {
		try {
			long pageHandle = getPageHandle(index);
			if (pageHandle!=0) {
				long handle=MuPdfDocument.getAnnoByRect(pageHandle, left, right, top, bottom);
				return handle;
			}
		} catch (Exception e) {
			return -1;
		}
		return -1;
	}
	
	/**
	 * Returns null, not an empty array, when the page has no handle or the lookup throws, so
	 * callers must check for null.
	 */
	public long[] getAnnotHandleListByRect(int index,float left,float right,float top,float bottom){
		try {
			long pageHandle = getPageHandle(index);
			if (pageHandle!=0) {
				long []handles = MuPdfDocument.getAnnotationsByRect(pageHandle, left, right, top, bottom);
				return handles;
			}
		} catch (Exception e) {
			return null;
		}
		
		return null;
	}
	
	
	public synchronized byte[] getAnnotVerctorDataByte(long annotHandle)
	{
		try {
  			return MuPdfDocument.getAnnotVerctorDataByte(annotHandle);
		} catch (Exception e) {
			return null;
		}
	}
	
	/**
	 * The page handle is checked only as a precondition; the native lookup itself uses the
	 * document handle and page index. -1 means no page handle or an exception.
	 */
	public long getFieldInRect(int pageIndex,float x, float y) {
		try {
			if (getPageHandle(pageIndex)!=0) {
				return MuPdfDocument.getFieldInRect(documentHandle,pageIndex, x, y);
			}else {
				return -1;
			}
		} catch (Exception e) {
			return -1;
		}
		
	}
	
	/**
	 * On failure, returns a fresh two-element array with -1 in both slots instead of null, so
	 * callers can always read indexes 0 and 1. On success the native array is returned as it is.
	 */
	public long[] getSignatureInRect(int pageIndex,float x, float y) {
		long []signatureHandles = new long[2];
		try {
			if (getPageHandle(pageIndex)!=0) {
				return MuPdfDocument.getSignatureInRect(documentHandle,pageIndex, x, y);
			}else {
				signatureHandles[0] = -1;
				signatureHandles[1] =-1;
				return signatureHandles;
			}
		} catch (Exception e) {
			signatureHandles[0] = -1;
			signatureHandles[1] =-1;
			return signatureHandles;
		}
	}
	
	/**
	 * Returns -1 when the page has no handle or the native call throws; in the second case the
	 * stack trace is printed.
	 */
	public synchronized long getAnnotInField(long filedHandle,int pageIndex) {
		try {
			long pageHandle=getPageHandle(pageIndex);
			if (pageHandle!=0) {
				return MuPdfDocument.getAnnotInField(pageHandle, filedHandle);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return -1;
	}
	
	/**
	 * Any exception yields false, which callers cannot tell apart from a real "not last" answer.
	 */
	public synchronized boolean isLastSignature(long annotHandle) {
		try {
			return MuPdfDocument.isLastSignature(documentHandle,annotHandle);
		} catch (Exception e) {
		}
		return false;
	}
	
	/**
	 * The signature-field accessors from here to getSignatureSubfilter return null when the native
	 * call throws, so null can mean either an error or no data.
	 */
	public synchronized long [] getSignatureFieldInPage(int pageIndex) {
		try {
			return MuPdfDocument.getSignatureFieldInPage(documentHandle,pageIndex);
		} catch (Exception e) {
			return null;
		}
		
	}
	public synchronized byte[] getSignatureContent(long fieldHandle) {
		try {
			return MuPdfDocument.getSignatureContent(fieldHandle);
		} catch (Exception e) {
			return null;
		}
	}
	
	public synchronized int [] getSignatureByteRange(long fieldHandle) {
		try {
			return MuPdfDocument.getSignatureByteRange(fieldHandle);
		} catch (Exception e) {
			return null;
		}
	}
	
	public synchronized String getSignatureSubfilter(long fieldHandle) {
		try {
			return MuPdfDocument.getSignatureSubfilter(fieldHandle);
		} catch (Exception e) {
			return null;
		}
	}
	
	/**
	 * Stores the given verification result on the annotation. There is no catch, so native
	 * exceptions reach the caller.
	 */
	public synchronized void setSignatureInvalid(long annotHandle,int result) {
		MuPdfDocument.setSignatureInvalid(documentHandle,annotHandle,result);
	}
	
	public synchronized void setCheckFieldState(int check, long fielHandle) {
		MuPdfDocument.setCheckFieldState(documentHandle,check, fielHandle);
	}
	
	/**
	 * Only a native value of exactly 1 counts as checked.
	 */
	public synchronized boolean getCheckFieldState(long filedHandle) {
		return MuPdfDocument.getCheckFieldState(filedHandle)==1;
	}
	
	/**
	 * The field getters from here to getFieldContent have no catch, so native exceptions reach the
	 * caller.
	 */
	public synchronized String [] getDataNameArr(long fieldHandle) {
		return MuPdfDocument.getDataNameArr(fieldHandle);
	}
	
	public synchronized int getFieldType(long fielHandle) {
		return MuPdfDocument.getFieldType(fielHandle);
	}
	
	public synchronized int getFieldContentType(long fielHandle) {
		return MuPdfDocument.getFieldContentType(fielHandle);
	}
	
	public synchronized String getFieldContentFormat(long fielHandle) {
		return MuPdfDocument.getFieldContentFormat(fielHandle);
	}
	
	public synchronized String getFieldContent(long fielHandle) {
		return MuPdfDocument.getFieldContent(fielHandle);
	}
	
	/**
	 * The annotation property getters from here on map any exception to null, or to -1 for the
	 * numeric sound properties.
	 */
	public synchronized String getAnnotId(long annotHandle) {
		try {
			return MuPdfDocument.getAnnotId(annotHandle);
		} catch (Exception e) {
			return null;
		}
	}
	
	public synchronized String getAnnotAuthor(long annotHandle) {
		try {
			return MuPdfDocument.getAnnotAuthor(annotHandle);
		} catch (Exception e) {
			return null;
		}
		
	}
	
	public synchronized String getAnnotSubType(long annotHandle) {
		try {
			return MuPdfDocument.getAnnotSubType(annotHandle);
		} catch (Exception e) {
			return null;
		}
		
	}
	
	/**
	 * Returns the native annotation type, which getAnnotSubType reports separately as the subtype.
	 */
	public synchronized String getAnnotUnType(long annotHandle) {
		try {
			return MuPdfDocument.getAnnotType(annotHandle);
		} catch (Exception e) {
			return null;
		}
		
	}
	
	public synchronized String getAnnotContent(long annotHandle) {
		try {
			return MuPdfDocument.getAnnotText(annotHandle);
		} catch (Exception e) {
			return null;
		}
		
	}
	
	public synchronized String getAnnotModifyTime(long annotHandle) {
		try {
			return MuPdfDocument.getAnnotModifyTime(annotHandle);
		} catch (Exception e) {
			return null;
		}
		
	}
	
	public synchronized String getAnnotCreateTime(long annotHandle) {
		try {
			return MuPdfDocument.getAnnotCreateTime(annotHandle);
		} catch (Exception e) {
			return null;
		}
		
	}
	
	public synchronized float [] getAnnotRect(long annotHandle) {
		try {
			return MuPdfDocument.getAnnotRect(annotHandle);
		} catch (Exception e) {
			return null;
		}
		
	}
	
	public synchronized String getAnnotVerctorData(long annotHandle) {
		try {
			return MuPdfDocument.getAnnotVerctorData(annotHandle);
		} catch (Exception e) {
			return null;
		}
		
	}
	
	public synchronized String getAnnotInfo(long annotHandle) {
		try {
			return MuPdfDocument.getAnnotInfo(annotHandle);
		} catch (Exception e) {
			return null;
		}
		
	}
	
	public synchronized String getAnnotContactInfo(long annotHandle) {
		try {
			return MuPdfDocument.getAnnotContactInfo(annotHandle);
		} catch (Exception e) {
			return null;
		}
		
	}
	
	public synchronized String getAnnotSoundData(long annotHandle) {
		try {
			return MuPdfDocument.getAnnotSoundData(annotHandle);
		} catch (Exception e) {
			return null;
		}
		
	}
	
	public synchronized byte[] getAnnotSoundDataRaw(long annotHandle) {
		try {
			return MuPdfDocument.getAnnotSoundRaw(annotHandle);
		} catch (Exception e) {
			return null;
		}
	}
	
	public synchronized int getAnnotSoundRate(long annotHandle) {
		try {
			return MuPdfDocument.getAnnotSoundRate(annotHandle);
		} catch (Exception e) {
			return -1;
		}
		
	}
	
	public synchronized int getAnnotSoundChannels(long annotHandle) {
		try {
			return MuPdfDocument.getAnnotSoundChannels(annotHandle);
		} catch (Exception e) {
			return -1;
		}
		
	}
	
	public synchronized int getAnnotSoundBitspersample(long annotHandle) {
		try {
			return MuPdfDocument.getAnnotSoundBitspersample(annotHandle);
		} catch (Exception e) {
			return -1;
		}
		
	}
	
	
	/**
	 * Unlike the 7-argument overload, separatePageNum goes only into the JSON keySN field, not to
	 * the native call, and the listener is not notified. The page is redrawn whenever a document
	 * is loaded and a handle exists.
	 */
	public int insertImageByPos(String path ,int pageIndex,float x, float y,float width ,float height ,String docPassWord,String separatePageNum ) {
		try {
			File img = new File(path);
			String annotBaseInfo = annotInfo2Json("Stamp", docPassWord, img.getName(), separatePageNum);
			if (muPdfDocument!=null) {
				long pageHandle = getPageHandle(pageIndex);
				if (pageHandle!=0) {
					 MuPdfDocument.insertImageByPos(documentHandle,pageIndex, pageHandle, x, y, width, height, path, img.getName(), docPassWord, annotBaseInfo,null,null);
				}else {
					return -1;
				}
				EventPool.newEventReset((AbstractViewController) viewerController.getDocumentController(), null, true).processPage(pageIndex).release();
			}else {
				return -1;
			}
		} catch (Exception e) {
			return -1;
		}
		return 0;
	}
	
	/**
	 * Reads only the image header (inJustDecodeBounds) to get its pixel size and scales that by
	 * scal: a 200 x 100 image with scal 0.5 is stamped at 100 x 50 at every position. Each page
	 * number string is parsed and used directly as the page index, without subtracting 1. A parse
	 * error ends the loop with -1 after earlier positions were already inserted. Pages without a
	 * handle are skipped silently, and no redraw is posted.
	 */
	public synchronized int insertImageByPos(String path ,float scal,List<SignaturePosition> positionList  ) {
		try {
			File img = new File(path);
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(path, opts);
			opts.inJustDecodeBounds = false;
			int width=opts.outWidth;
			int height=opts.outHeight;
			float actWidth=width * scal;
			float actHeight=height*scal;
			String annotBaseInfo = annotInfo2Json("Sign", IAppPDFActivity.userName, img.getName(), null);
			for (int i = 0; i < positionList.size(); i++) {
				SignaturePosition signaturePosition = positionList.get(i);
				int index = Integer.parseInt(signaturePosition.getSignature_page_num());
				long pageHandle = getPageHandle(index);
				if (pageHandle!=0) {
					MuPdfDocument.insertImageByPos(documentHandle,index, pageHandle, signaturePosition.getSignature_x(),signaturePosition.getSignature_y(), actWidth, actHeight, path, img.getName(), IAppPDFActivity.userName, annotBaseInfo,null,null);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			return -1;
		}
		
		return 0;
	}
	
	/**
	 * On every page, finds the signature annotations matching fieldName and centres the scaled
	 * image on each rectangle, read as x0, y0, x1, y1. Example: a rectangle 100..300 by 500..560
	 * has centre (200, 530), so a 120 x 40 image goes to (140, 510). When half the image exceeds
	 * the centre coordinate, that axis is clamped to 0 instead of going negative.
	 */
	public synchronized int insertImageInField(String path ,String fieldName,float scal  ) {
		try {
			File img = new File(path);
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(path, opts);
			opts.inJustDecodeBounds = false;
			int width=opts.outWidth;
			int height=opts.outHeight;
			float actWidth=width * scal;
			float actHeight=height*scal;
			String annotBaseInfo = annotInfo2Json("Sign", IAppPDFActivity.userName, img.getName(), null);
			int pageCount = this.muPdfDocument.getPageCount();
			for (int i = 0; i <pageCount; i++) {
				long pageHandle = getPageHandle(i);
				if (pageHandle!=0) {
					long []annotHandles = MuPdfDocument.getAnnotSignatures(pageHandle, fieldName);
					for (int j = 0; j < annotHandles.length; j++) {
						float []annotRect = MuPdfDocument.getAnnotRect(annotHandles[j]);
						Log.d("Robin", "annotRect:"+annotRect.toString());
						float annotCenterX = (annotRect[0] + annotRect[2]) / 2;
						float annotCenterY = (annotRect[1] + annotRect[3]) / 2;
						MuPdfDocument.insertImageByPos(documentHandle,i, pageHandle, actWidth/2<=annotCenterX?annotCenterX-actWidth/2:0, actHeight/2<=annotCenterY?annotCenterY-actHeight/2:0, actWidth,actHeight , path, img.getName(), IAppPDFActivity.userName,annotBaseInfo,null,null);
					} 
				}
			}
		} catch (Exception e) {
			return -1;
		}
		
		return 0;
	}
	
	/**
	 * Searches every page's text for keyword and centres a width x height image on each hit,
	 * shifted right by space. For a hit centred at x 30 with width 80 the image cannot be centred,
	 * so left becomes 0 + space. A page with handle 0 returns -1 at once and keeps the inserts
	 * made on earlier pages. The single whole-document refresh runs only after all pages were
	 * processed.
	 */
	public synchronized int insertImageInText(String path, String keyword, float width, float height, float space) {
		try {
			File file = new File(path);
			String annotInfo = annotInfo2Json("Sign", IAppPDFActivity.userName, file.getName(), null);
			int pageCount = muPdfDocument.getPageCount();
			for (int i = 0; i < pageCount; i++) {
				MuPdfPage mupdfPage = (MuPdfPage) muPdfDocument.getPage(i);
				synchronized (mupdfPage) {
					long pageHandle = mupdfPage.getPageHandle();
					if (pageHandle != 0) {
						List<RectF> textRectF = mupdfPage.searchText1(keyword);
						if (textRectF != null) {
								Log.d("Robin", "textRectF:"+textRectF.size());
								for (int j = 0; j < textRectF.size(); j++) {
									float centerX = (textRectF.get(j).left + textRectF.get(j).right) / 2;
									float centerY = (textRectF.get(j).top + textRectF.get(j).bottom) / 2;
									float left = width / 2 <= centerX ? (centerX - width / 2 + space) : (0 + space);
									float top = height / 2 <= centerY ? centerY - height / 2 : 0;
									MuPdfDocument.insertImageByPos(documentHandle,i, pageHandle, left, top, width,height , path, file.getName(), IAppPDFActivity.userName,annotInfo,null,null);
								}
						}
					} else {
						return -1;
					}
				}
			}
			EventPool.newEventReset((AbstractViewController) viewerController.getDocumentController(), null, true).process().release();
		} catch (Exception e) {
			return -1;
		}
		return 0;
	}
	
	/**
	 * The identifier is looked up only when a listener is registered, and before the native
	 * update; it is then passed to the listener together with the new text.
	 */
	public synchronized int updateAnnotContent(long annoHandle,String annotContent) {
		try {
			String identify = null;
			if (activity.synchronizationOptionListener!=null) {
				identify = getAnnotId(annoHandle);
			}
			MuPdfDocument.updateAnnot(annoHandle, annotContent);
			
			if (activity.synchronizationOptionListener!=null) {
				activity.synchronizationOptionListener.onUpdateTextAnnotContent(identify, annotContent);
			}
		} catch (Exception e) {
			return -1;
		}
		return 0;
	}
	
	/**
	 * Moves the annotation and notifies the listener with x and y as passed in, without rotation
	 * mapping. It then redraws the whole document rather than a single page.
	 */
	public synchronized int updateAnnotRect(long annotHandle,int pageIndex,float x, float y) {
		try {
			String identify = null;
			if (activity.synchronizationOptionListener!=null) {
				identify = getAnnotId(annotHandle);
			}
			MuPdfDocument.updateAnnotRect(documentHandle,annotHandle, pageIndex,x, y);
			
			if (activity.synchronizationOptionListener!=null) {
				activity.synchronizationOptionListener.onUpdataTextAnnotRect(identify, pageIndex, x, y);
			}
			EventPool.newEventReset((AbstractViewController) viewerController.getDocumentController(), null, true).process().release();
		} catch (Exception e) {
			return -1;
		}
		return 0;
	}
	
	/**
	 * Always looks up the identifier, even when there is no listener. It moves the image
	 * annotation through the native image-rect call and redraws only pageIndex.
	 */
	public synchronized int updateSignatureRect(long annotHandle,int pageIndex,float x, float y) {
		try {
			String identify = getAnnotId(annotHandle);
			MuPdfDocument.updateImageRect(documentHandle,annotHandle, pageIndex,x, y);
			if (activity.synchronizationOptionListener!=null) {
				activity.synchronizationOptionListener.onUpdateHandwriteAnnot(identify, pageIndex, x, y);
			}
			EventPool.newEventReset((AbstractViewController) viewerController.getDocumentController(), null, true).processPage(pageIndex).release();
		} catch (Exception e) {
			return -1;
		}
		return 0;
	}
	
	/**
	 * Batch text-note insert with the same page-index bound check as the other Bat methods. The
	 * content goes through the platform default charset and back as UTF-8, which leaves it
	 * unchanged where the default is UTF-8, as on Android.
	 */
	public int insertAnnotByPosBat(String author ,String content,int pageIndex,float x,float y,String docPassWord,String separatePageNum,String separatePageRect) {
		int result = 0;
		String annotBaseInfo = annotInfo2Json("Text", author, "", null);
		try {
			if (pageIndex<=muPdfDocument.getPageCount()-1) {
				String utf8Str= new String(content.getBytes(),"UTF-8");
				if (muPdfDocument!=null) {
					long pageHandle = getPageHandle(pageIndex);
					if (pageHandle!=0) {

						MuPdfDocument.insertAnnotByPos(documentHandle,pageIndex, pageHandle, x, y, utf8Str, author, separatePageNum, annotBaseInfo, docPassWord, separatePageRect);
					}else {
						result =-1;
					}
				}
			}else {
				result =-1;
			}
		} catch (Exception e) {
			return -1;
		}
		return result;
	}
	
	/**
	 * Resets the rendering of every page.
	 */
	public void refreshDocument() {
		EventPool.newEventReset((AbstractViewController) viewerController.getDocumentController(), null, true).process().release();
	}
	
	/**
	 * Scrolls the view to the 0-based page index through a scroll event.
	 */
	public void gotoPage(int pageIndex) {
		EventPool.newEventScrollTo((AbstractViewController) viewerController.getDocumentController(), pageIndex).process().release();
	}
	
	/**
	 * pageIndex is 1-based here and is converted once on entry, so 3 becomes index 2. Each
	 * signature annotation matching sign gets a vector insert covering its whole rectangle: width
	 * x1 - x0, height y1 - y0. A page without a handle returns 0 with nothing inserted.
	 */
	public int insertVectorInPage(String sign , String filePath ,int pageIndex) {
		int result=0;
		pageIndex=pageIndex-1;
		try {
			long pageHandle = getPageHandle(pageIndex);
			if (pageHandle!=0) {
				long []annotHandles = MuPdfDocument.getAnnotSignatures(pageHandle, sign);
				Log.d("Robin", "annotHandles:"+annotHandles.length);
				for (int i = 0; i < annotHandles.length; i++) {
					float []annotRect = MuPdfDocument.getAnnotRect(annotHandles[i]);
					Log.d("Robin", "annotRect:"+annotRect.toString());
					String annotBaseInfo = annotInfo2Json("Sign", IAppPDFActivity.userName, "", null);
					MuPdfDocument.insertVectorByPos(documentHandle,pageIndex, pageHandle,  annotRect[0],annotRect[1], annotRect[2]-annotRect[0], annotRect[3]-annotRect[1], IAppPDFActivity.userName, filePath, "",  annotBaseInfo,null, IAppPDFActivity.isSaveVector,null);
				}
			}
		} catch (Exception e) {
			return -1;
		}
		return result;
	}
		
	/**
	 * Does the same over all pages. The JSON is rebuilt for each annotation but has the same
	 * content each time, and no redraw is posted.
	 */
	public int insertVector(String sign , String filePath) {
		int result=0;
		try {
			int pageCount = muPdfDocument.getPageCount();
			for (int i = 0; i < pageCount; i++) {
				long pageHandle = getPageHandle(i);
				if (pageHandle!=0) {
					long []annotHandles = MuPdfDocument.getAnnotSignatures(pageHandle, sign);
					Log.d("Robin", "annotHandles:"+annotHandles.length);
					for (int j = 0; j < annotHandles.length; j++) {
						float []annotRect = MuPdfDocument.getAnnotRect(annotHandles[j]);
						Log.d("Robin", "annotRect:"+annotRect.toString());
						String annotBaseInfo = annotInfo2Json("Sign", IAppPDFActivity.userName, "", null);
						MuPdfDocument.insertVectorByPos(documentHandle,i, pageHandle,  annotRect[0],annotRect[1], annotRect[2]-annotRect[0], annotRect[3]-annotRect[1], IAppPDFActivity.userName, filePath, "",  annotBaseInfo,null, IAppPDFActivity.isSaveVector,null);
					}  
				}
			}
		} catch (Exception e) {
			return -1;
		}
		return result;
	}

	/**
	 * The JSON is built before the check, but a Convert2Signature type returns before inserting
	 * anything. Other types are inserted using the file's absolute path, and the page is redrawn.
	 */
	public void insertImageByPosWithType(int index,File path,float x, float y,float width ,float height,String annotationType){
		String annotBaseInfo = annotInfo2Json(annotationType, IAppPDFActivity.userName, path.getName(), null);
		if (annotationType.equals("Convert2Signature")) return;
		if (muPdfDocument!=null) {
			long pageHandle = getPageHandle(index);
			if (pageHandle!=0) {
				MuPdfDocument.insertImageByPos(documentHandle,index,pageHandle,x,y,width,height,path.getAbsolutePath(),path.getName(),IAppPDFActivity.userName,annotBaseInfo,null,null);
				refreshPage(index);
			}
		}
	}
	
	/**
	 * Covers each matching signature annotation on every page with the image stretched to fill its
	 * rectangle. separatePageNum only lands in the JSON keySN field. Pages without a handle are
	 * logged and skipped.
	 */
	public int insertImageInField(String path , String sign ,String separatePageNum) {
		int result=0;
		try {
			File img = new File(path);
			String annotBaseInfo = annotInfo2Json("Sign", IAppPDFActivity.userName, img.getName(), separatePageNum);
			int pageCount = this.muPdfDocument.getPageCount();
			for (int i = 0; i <pageCount; i++) {
				long pageHandle = getPageHandle(i);
				if (pageHandle!=0) {
					long []annotHandles = MuPdfDocument.getAnnotSignatures(pageHandle, sign);
					Log.d("Robin", "annotHandles:"+annotHandles.length);
					for (int j = 0; j < annotHandles.length; j++) {
						float []annotRect = MuPdfDocument.getAnnotRect(annotHandles[j]);
						Log.d("Robin", "annotRect:"+annotRect.toString());
						MuPdfDocument.insertImageByPos(documentHandle,i, pageHandle, annotRect[0], annotRect[1],annotRect[2]-annotRect[0] , annotRect[3]-annotRect[1], path, img.getName(), IAppPDFActivity.userName,annotBaseInfo,null,null);
					}  
				} else {
					Log.d("Robin", "insertImageInField pageHandle is null");
				}
			}
		} catch (Exception e) {
			return -1;
		}
		return result;
	}
	/**
	 * Single-page form of the boolean overload below; pageIndex is 1-based and is decremented
	 * before use. With isConvert2Signature the native signature-conversion call is used, otherwise
	 * a plain image insert, and the JSON type follows the same choice.
	 */
	public int insertImageByFieldInPage(String path , String sign,boolean isConvert2Signature,int pageIndex) {
		int result=0;
		try {
			File img = new File(path);
			String annotInfo = "";
			if (!isConvert2Signature) {
				annotInfo = annotInfo2Json("Sign", IAppPDFActivity.userName, img.getName(), null);
			}else {
				annotInfo = annotInfo2Json("Convert2Signature", IAppPDFActivity.userName, img.getName(), null);
			}
			pageIndex=pageIndex-1;
			long pageHandle = getPageHandle(pageIndex);
			if (pageHandle!=0) {
				long []annotHandles = MuPdfDocument.getAnnotSignatures(pageHandle, sign);
				Log.d("Robin", "annotHandles:"+annotHandles.length);
				for (int j = 0; j < annotHandles.length; j++) {
					float []annotRect = MuPdfDocument.getAnnotRect(annotHandles[j]);
					Log.d("Robin", "annotRect:"+annotRect.toString());
					if (!isConvert2Signature) {
						MuPdfDocument.insertImageByPos(documentHandle,pageIndex, pageHandle, annotRect[0], annotRect[1],annotRect[2]-annotRect[0] , annotRect[3]-annotRect[1], path, img.getName(), IAppPDFActivity.userName,annotInfo,null,null);
					}else {
						MuPdfDocument.insertImageToSignature(documentHandle,pageIndex, pageHandle, annotRect[0], annotRect[1],annotRect[2]-annotRect[0] , annotRect[3]-annotRect[1], path, "Convert2Signature", img.getName(), IAppPDFActivity.userName, annotInfo);
					}
				}  
			} else {
				return -1;
			}
			
		} catch (Exception e) {
			e.printStackTrace();
			return -1;
		}
		return result;
	}
	/**
	 * All-pages form. Returns 0 even when no matching annotation exists anywhere.
	 */
	public int insertImageInField(String path , String sign,boolean isConvert2Signature) {
		int result=0;
		try {
			File img = new File(path);
			String annotInfo = "";
			if (!isConvert2Signature) {
				annotInfo = annotInfo2Json("Sign", IAppPDFActivity.userName, img.getName(), null);
			}else {
				annotInfo = annotInfo2Json("Convert2Signature", IAppPDFActivity.userName, img.getName(), null);
			}
			
			int pageCount = this.muPdfDocument.getPageCount();
			for (int i = 0; i <pageCount; i++) {
				long pageHandle = getPageHandle(i);
				if (pageHandle!=0) {
					long []annotHandles = MuPdfDocument.getAnnotSignatures(pageHandle, sign);
					Log.d("Robin", "annotHandles:"+annotHandles.length);
					for (int j = 0; j < annotHandles.length; j++) {
						float []annotRect = MuPdfDocument.getAnnotRect(annotHandles[j]);
						Log.d("Robin", "annotRect:"+annotRect.toString());
						if (!isConvert2Signature) {
							MuPdfDocument.insertImageByPos(documentHandle,i, pageHandle, annotRect[0], annotRect[1],annotRect[2]-annotRect[0] , annotRect[3]-annotRect[1], path, img.getName(), IAppPDFActivity.userName,annotInfo,null,null);
						}else {
							MuPdfDocument.insertImageToSignature(documentHandle,i, pageHandle, annotRect[0], annotRect[1],annotRect[2]-annotRect[0] , annotRect[3]-annotRect[1], path, "Convert2Signature", img.getName(), IAppPDFActivity.userName, annotInfo);
						}
					}  
				} else {
					Log.d("Robin", "insertImageInField pageHandle is null");
				}
			}
		} catch (Exception e) {
			return -1;
		}
		return result;
	}
	
	public boolean getSignFlag(){
		return MuPdfDocument.getSignFlag(documentHandle);
	}
	
	/**
	 * Builds a Widget JSON carrying keySN and separately encodes the text SignatureKeySN:<keySN>;
	 * as UTF-8, using a Base64 table whose padding character is last; keySN 123 encodes
	 * SignatureKeySN:123;. Returns 0 even when there is no document or page handle, since only an
	 * exception yields -1.
	 */
	public int insertSignatureSM2(String path,int pageIndex,float x, float y,float width ,float height ,String containerName,String subFilter,byte[] certContext,int certContextLength,String certMsg,String keySN) {
		try {
			File img = new File(path);
			String annotBaseInfo = annotInfo2Json("Widget", IAppPDFActivity.userName, img.getName(), keySN);
			
			KGBase64 base64Base64 = new KGBase64();
			base64Base64.setBase64Table("ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/=");
			
			if (muPdfDocument!=null) {
				long pageHandle = getPageHandle(pageIndex);
				if (pageHandle!=0) {
					MuPdfDocument.insertSignature(documentHandle,pageIndex, pageHandle, x, y, width, height, path, img.getName(), IAppPDFActivity.userName, annotBaseInfo, containerName, subFilter, certContext, certContextLength, certMsg, base64Base64.encode("SignatureKeySN:" + keySN + ";" ,"UTF-8"));
				}
			}
		} catch (Exception e) {
			return -1;
		}
		return 0;
	}
	
	/**
	 * Places one signature over every signature annotation matching fieldName on every page, each
	 * sized to its annotation rectangle. The certificate data and the encoded key text are the
	 * same for every one.
	 */
	public int insertSignatureSM2(String path,String fieldName,String containerName,String subFilter,byte[] certContext,int certContextLength,String certMsg,String keySN) {
		try {
			File img = new File(path);
			String annotBaseInfo = annotInfo2Json("Widget", IAppPDFActivity.userName, img.getName(), keySN);
			int pageCount = this.muPdfDocument.getPageCount();
			
			KGBase64 base64Base64 = new KGBase64();
			base64Base64.setBase64Table("ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/=");
			
			Log.d("Robin", "pageCount:"+pageCount);
			for (int i = 0; i <pageCount; i++) {
				long pageHandle = getPageHandle(i);
				if (pageHandle!=0) {
					long []annotHandles = MuPdfDocument.getAnnotSignatures(pageHandle, fieldName);
					for (int j = 0; j < annotHandles.length; j++) {
						float []annotRect = MuPdfDocument.getAnnotRect(annotHandles[j]);
						Log.d("Robin", "annotRect:"+annotRect.toString());
						MuPdfDocument.insertSignature(documentHandle,i, pageHandle, annotRect[0], annotRect[1],annotRect[2]-annotRect[0] , annotRect[3]-annotRect[1], path, img.getName(), IAppPDFActivity.userName,annotBaseInfo,containerName,subFilter,certContext,certContextLength,certMsg,base64Base64.encode("SignatureKeySN:" + keySN + ";" ,"UTF-8"));
					} 
				} else {
					Log.d("Robin", "insertSignatureSM2 pageHandle is null");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			return -1;
		}
		return 0;
	}
	
	/**
	 * Delegates to insertSignatureSM2 with an empty certMsg.
	 */
	public int insertSignature(String path,String fieldName,String containerName,String subFilter,byte[] certContext,int certContextLength,String keySN) {
		return insertSignatureSM2(path,fieldName,containerName, subFilter, certContext, certContextLength,"", keySN);
	}
	
	/**
	 * Starts at 1 and queries each page in turn, stopping at the first page that answers 0. The
	 * return is that 0 or, if no page answered 0, the answer from the last page with a handle, or
	 * 1 when no page had a handle. existFieldInDocument treats any value other than 1 or -1 as
	 * found.
	 */
	public long hasField(String fileName) {
		int pageCount = this.muPdfDocument.getPageCount();
		long hasField=1;
		for (int i = 0; i <pageCount; i++) {
			long pageHandle = getPageHandle(i);
			if (pageHandle!=0) {
				hasField = MuPdfDocument.hasField(pageHandle, fileName);
				Log.d("Robin", "hasField:"+hasField);
				if (hasField==0) {
					break;
				}
			}  
		}
		return hasField;
	}
	
	public long hasFieldInDocument(String fieldName) {
		long hasField = MuPdfDocument.hasFieldInDocument(documentHandle, fieldName);
		Log.d("Robin", "hasField:"+hasField);
		return hasField;
	}
	
	public synchronized float [] getFieldRect(long fieldHandle) {
		try {
			return MuPdfDocument.getFieldRect(fieldHandle);
		} catch (Exception e) {
			return null;
		}
	}
	
	/**
	 * The native long result is narrowed to int by a cast; -1 comes only from an exception.
	 */
	public synchronized int saveDocument() {
		try {
			long result=MuPdfDocument.save(documentHandle);
			return (int)result;
		} catch (Exception e) {
			return -1;
		}
	}
	
	/**
	 * Returns 0 whenever the native call does not throw.
	 */
	public synchronized int updateVector(String filepath,String style,int page,long handle) {
		try {
			MuPdfDocument.updateVector(documentHandle,handle, page, style, filepath);
			return 0;
		} catch (Exception e) {
			return -1;
		}
		
	}
	
	public synchronized int saveAsDocument(String filePath) {
		try {
			MuPdfDocument.saveAs(documentHandle, filePath);
			return 0;
		} catch (Exception e) {
			return -1;
		}
	}
	
	/**
	 * Removes annotations of the given subtype across the document through the native deleteImage
	 * call, then redraws everything.
	 */
	public synchronized int deleteAnnotWithSubType(String subType){
		try {
			MuPdfDocument.deleteImage(documentHandle,subType);
			EventPool.newEventReset((AbstractViewController) viewerController.getDocumentController(), null, true).process().release();
			return 0;
		} catch (Exception e) {
			return -1;
		}
		
	}
	
	public synchronized int deleteSignature(long annotHandle){
		try {
			MuPdfDocument.deleteSignature(documentHandle, annotHandle);
			EventPool.newEventReset((AbstractViewController) viewerController.getDocumentController(), null, true).process().release();
			return 0;
		} catch (Exception e) {
			return -1;
		}
		
	}
	
	/**
	 * For Stamp, deletes the author's Postil annotations first and then the Stamps; for any other
	 * subtype, only that subtype. deleteAnnotWithAuthorNew below has the same body.
	 */
	public int deleteAnnotWithAuthor(String subType,String author){
		try {	
			if (subType.equals("Stamp")) {
				MuPdfDocument.deleteAnnotWithAuthor(documentHandle,"Postil", author);
			}
			MuPdfDocument.deleteAnnotWithAuthor(documentHandle,subType, author);
			EventPool.newEventReset((AbstractViewController) viewerController.getDocumentController(), null, true).process().release();
			return 0;
		} catch (Exception e) {
			return -1;
		}
		
	}
	
	public int deleteAnnotWithAuthorNew(String subType,String author){
		try {	
			if (subType.equals("Stamp")) {
				MuPdfDocument.deleteAnnotWithAuthor(documentHandle,"Postil", author);
			}
			MuPdfDocument.deleteAnnotWithAuthor(documentHandle,subType, author);
			EventPool.newEventReset((AbstractViewController) viewerController.getDocumentController(), null, true).process().release();
			return 0;
		} catch (Exception e) {
			return -1;
		}
		
	}

	
	/**
	 * Returns 0 even when no document is loaded and nothing was deleted. The identifier is read
	 * before the native delete so it can be passed to onDeleteAnnot afterwards.
	 */
	public synchronized int deleteOneSignature(long annotHandle){
		try {
			Log.d("Robin", "muPdfDocument:"+muPdfDocument);
			if (muPdfDocument!=null) {
				String identify = null;
				if (activity.synchronizationOptionListener!=null) {
					identify = getAnnotId(annotHandle);
				}
				Log.d("Robin", "annotHandle:"+annotHandle);
				MuPdfDocument.deleteOneImage(annotHandle);
				if (activity.synchronizationOptionListener!=null) {
					activity.synchronizationOptionListener.onDeleteAnnot(identify);
				}
			}
			Log.d("Robin", "deleteOneImage:"+annotHandle);
			return 0;
		} catch (Exception e) {
			return -1;
		}
		
	}
	
	/**
	 * Deletes every Postil, Stamp and Text annotation. No redraw is posted, so callers refresh
	 * themselves.
	 */
	public synchronized int deleteAllSignature(){
		try {
			MuPdfDocument.deleteImage(documentHandle,"Postil");
			MuPdfDocument.deleteImage(documentHandle,"Stamp");
			MuPdfDocument.deleteImage(documentHandle,"Text");
			return 0;
		} catch (Exception e) {
			return -1;
		}	
	}
	
	/**
	 * 文件流转化
	 */
	protected static byte[] getByte(String path){
		// Reads the whole file into memory in 4 KB chunks. Returns null when the file cannot be
		// opened or read, after closing whatever had been opened.
		FileInputStream fis = null;
		ByteArrayOutputStream baos = null;
		byte[] byteArray = null;
		try {
			fis = new FileInputStream(path);
			baos = new ByteArrayOutputStream(4096);
			 byte[] buffer = new byte[4096];
		        int len;
		        while ((len = fis.read(buffer)) != -1) {
		            baos.write(buffer, 0, len);
		      }
		       fis.close();
		       baos.close();
		       byteArray = baos.toByteArray();
		       Log.i("byteArray",byteArray+"");
		} catch (Exception e) { 
            e.printStackTrace();   
            if (fis != null) {   
                try {   
                    fis.close();   
                } catch (IOException e1) {   
                    e1.printStackTrace();   
                }   
            }   
            if (baos != null) {   
                try {   
                    baos.close();   
                } catch (IOException e1) {   
                    e1.printStackTrace();   
                }   
            }   
        }   
		return byteArray;
	}
	
	/**
	 * Applies the same charset round trip as insertAnnotByPosBat, writes the field and redraws
	 * page index. setFieldContent below does the write without a redraw.
	 */
	public void setFieldEditContent(long fielHandle,String content,int index) {
		try {
			String result= new String(content.getBytes(),"UTF-8");
			MuPdfDocument.setFieldEditContent(documentHandle, fielHandle, result,index);
			EventPool.newEventReset((AbstractViewController) viewerController.getDocumentController(), null, true).processPage(index).release();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}
	
	public void setFieldContent(long fielHandle,String content) {
		try {
			String result= new String(content.getBytes(),"UTF-8");
			MuPdfDocument.setFieldContent(documentHandle, fielHandle, result);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}
	

	/**
	 * Inserts a blank page at index in the native document.
	 */
	public void addBlankPage(int index) {
		MuPdfDocument.insertBlankPage(documentHandle, index);
	}
	
	/**
	 * Sizes the buffer to the file length, reads it and encodes with Base64.DEFAULT, which wraps
	 * output lines at 76 characters.
	 */
	public String encodeBase64File(String path) throws Exception {
		File file = new File(path);
		FileInputStream inputFile = new FileInputStream(file);
		byte[] buffer = new byte[(int)file.length()];
		inputFile.read(buffer);
		inputFile.close();
		return Base64.encodeToString(buffer, Base64.DEFAULT); 
	}
	
	/**
	 * Decodes with Base64.DEFAULT and replaces any existing file at targetPath with the bytes.
	 */
	public void decoderBase64File(String base64Code,String targetPath) throws Exception {
		byte[] buffer = Base64.decode(base64Code, Base64.DEFAULT);
        FileOutputStream out = new FileOutputStream(targetPath);
        BufferedOutputStream Bos = new BufferedOutputStream(out);
        Bos.write(buffer);
        Bos.flush();
        Bos.close();
        out.flush();
        out.close();
	}
	
	
	/**
	 * Builds the JSON stored with each annotation: type, author and filename always, and keySN
	 * only when non-null. For example, ("Stamp", "u", "a.png", null) gives
	 * {"type":"Stamp","author":"u","filename":"a.png"}. The author slot holds whatever the caller
	 * passes as title. A JSONException yields the empty string.
	 */
	public String annotInfo2Json(String type,String title,String filename,String keySN) {
		JSONObject jsonObject =new JSONObject();
		String result = "";
		try {
			jsonObject.put("type", type);
			jsonObject.put("author", title);
			jsonObject.put("filename", filename);
			if (keySN != null){
				jsonObject.put("keySN", keySN);
			}
			result = jsonObject.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * Inverse of annotInfo2Json: slots 0 to 3 hold type, author, filename and keySN, each null
	 * when its key is absent. Malformed JSON leaves all four null.
	 */
	public String[] parseAnnotInfo2String(String jsonStr) {
		String []values = new String[4];
		try {
			JSONObject jsonObject = new JSONObject(jsonStr);
			if (jsonObject.has("type")) {
				values[0] =jsonObject.getString("type");
			}
			if (jsonObject.has("author")) {
				values[1] =jsonObject.getString("author");
			}
			if (jsonObject.has("filename")) {
				values[2] =jsonObject.getString("filename");
			}
			if (jsonObject.has("keySN")) {
				values[3] =jsonObject.getString("keySN");
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return values;
	}
	
	public void encryptionDocument(String userPassword) {
		MuPdfDocument.encryptionDocument(documentHandle, userPassword);
	}
	
	/**
	 * Attachments are added as a byte buffer plus a name; deleteAttachment takes an index, and
	 * getAttachments returns the list as the native layer reports it.
	 */
	public void addAttachment(byte[] buffer,String fileName) {
		MuPdfDocument.addAttachment(documentHandle,buffer, fileName);
	}
	
	public void deleteAttachment(int index) {
		MuPdfDocument.deleteAttachment(documentHandle,index);
		
	}
	
	public List<Attachment>  getAttachments(){
		
		return MuPdfDocument.getAttachments(documentHandle);
	}
	
	/**
	 * Inserts a Line annotation with the given box and redraws the page on success. The result is
	 * -1 without a document or page handle.
	 */
	public int insertLineByPos(int pageIndex,float x, float y,float width ,float height ,String docPassWord) {
		int result = -1;
		try {
			String annotBaseInfo = annotInfo2Json("Line", docPassWord, "", null);
			if (muPdfDocument!=null) {
				long pageHandle = getPageHandle(pageIndex);
				if (pageHandle!=0) {
					MuPdfDocument.insertLineByPos(documentHandle,pageIndex, pageHandle, x, y, width, height, docPassWord, annotBaseInfo, null);
					EventPool.newEventReset((AbstractViewController) viewerController.getDocumentController(), null, true).processPage(pageIndex).release();
					result = 0;
				}
			}
		} catch (Exception e) {
			result = -1;
		}
		return result;
	}


	/**
	 * Returns second itself when first is null, so the first call in insertQuadpoints keeps the
	 * quad without copying. Later calls allocate first.length + second.length floats, for example
	 * 8 + 8 = 16.
	 */
	private float[] concatFloatArrays(float[] first, float[] second) {
		if (first==null)return second;
		float[] destArray = new float[first.length + second.length];
		for (int i=0; i<first.length; i++){
			destArray[i] = first[i];
		}
		for(int i=first.length; i<(first.length+second.length); i++){
			destArray[i] = second[i-first.length];
		}
		return destArray;
	}


	/**
	 * Turns each selected text box into one quad of 8 floats (four corner points), appends them
	 * all into one array and inserts a single Highlight that carries every quad. An empty texts
	 * list passes null quad points to the native call.
	 */
	public int insertQuadpoints(int pageIndex,String docPassWord,List<PageText> texts) {
		int result = -1;
		try {
			String annotBaseInfo = annotInfo2Json("Highlight", docPassWord, "", null);

			if (this.muPdfDocument != null) {
				long pageHandle = getPageHandle(pageIndex);
				if (pageHandle != 0) {
					int rotate = getPageRotate(pageIndex);
					float actWidth = getPageBounds(pageIndex).width();
					float actHeight = getPageBounds(pageIndex).height();
					float[] quadPoints = null;
					for (int i =0; i<texts.size(); i++) {
						float l = texts.get(i).getLeft();
						float r = texts.get(i).getRight();
						float t = texts.get(i).getTop();
						float b = texts.get(i).getBottom();
						float[] quad = new float[8];
						// For rotation 0, y is flipped against the page height: height 842, top
						// 100 and bottom 112 give t 742 and b 730. At 90, x and y swap; at 180, x
						// is mirrored against the width; at 270, both are swapped and mirrored.
						// Any other rotation leaves the quad all zeros.
						if (rotate == 0) {
							t =  actHeight - texts.get(i).getTop();
							b = actHeight - texts.get(i).getBottom();
							quad[0] = l;
							quad[1] = t;
							quad[2] = r;
							quad[3] = t;
							quad[4] = l;
							quad[5] = b;
							quad[6] = r;
							quad[7] = b;
						}else if (rotate == 90) {
							quad[0] = t;
							quad[1] = l;
							quad[2] = t;
							quad[3] = r;
							quad[4] = b;
							quad[5] = l;
							quad[6] = b;
							quad[7] = r;
						}else if (rotate == 180) {
							l = actWidth-l;
							r = actWidth-r;
							quad[0] = l;
							quad[1] = t;
							quad[2] = r;
							quad[3] = t;
							quad[4] = l;
							quad[5] = b;
							quad[6] = r;
							quad[7] = b;
						}else if (rotate == 270) {
							quad[0] = actHeight - t;
							quad[1] = actWidth - l;
							quad[2] = actHeight - t;
							quad[3] = actWidth - r;
							quad[4] = actHeight - b;
							quad[5] = actWidth - l;
							quad[6] = actHeight - b;
							quad[7] = actWidth - r;

						}
						quadPoints = concatFloatArrays(quadPoints, quad);

					}
					// The highlight colour comes from the text-selection colour setting, scaled to
					// 0..1 per channel, so a channel value of 128 becomes about 0.502.
					int color=  AppSettings.current().getSelectTextColor();
					float r = Color.red(color)/255F;
					float g = Color.green(color)/255F;
					float b = Color.blue(color)/255F;

					MuPdfDocument.insertQuadpoints(documentHandle,pageIndex, pageHandle, docPassWord, annotBaseInfo, null,null,quadPoints,r,g,b);
					EventPool.newEventReset((AbstractViewController) viewerController.getDocumentController(), null, true).processPage(pageIndex).release();
					result = 0;
				}
			}
		} catch (Exception e) {
			result = -1;
		}
		return result;
	}

	/**
	 * Inserts a Square annotation, following the same flow as insertLineByPos.
	 */
	public int insertRectByPos(int pageIndex,float x, float y,float width ,float height ,String docPassWord) {
		int result = -1;
		try {
			String annotBaseInfo = annotInfo2Json("Square", docPassWord, "", null);
			if (muPdfDocument!=null) {
				long pageHandle = getPageHandle(pageIndex);
				if (pageHandle!=0) {
					MuPdfDocument.insertRectByPos(documentHandle,pageIndex, pageHandle, x, y, width, height, docPassWord, annotBaseInfo, null);
					EventPool.newEventReset((AbstractViewController) viewerController.getDocumentController(), null, true).processPage(pageIndex).release();
					result = 0;
				}

			}
		} catch (Exception e) {
			result = -1;
		}
		return result;
	}



	/**
	 * Writes a canonical text form of a PDF object into the digest rather than its stored bytes,
	 * so the hash depends on structure and values. level picks a row in the spacing tables
	 * (callers here pass 2) and isInFSTree controls whether indirect references are hashed.
	 * Containers recurse with the same level and flag.
	 */
	private void hashPdfObject(PdfObject pdfObject,
									   int level,
									   boolean isInFSTree,
									   KGMessageDigest messageDigest) throws IOException {
		String subStr = "";
		int absLevel = Math.abs(level);
		// Records whether the previous item was written, starting from the per-level entry in
		// spaceAfterFlags. It drives the CRLF between dictionary entries at level 0 and the space
		// before array elements.
		boolean isLastObjAppended = spaceAfterFlags[absLevel];
		switch (pdfObject.type())
		{
			// Each key is hashed as a name, then its value, between << and >>. At level 0, a CRLF
			// follows every entry except the first, because the flag only becomes true after the
			// first entry.
			case PdfObject.DICTIONARY:
				//字典
				PdfDictionary dictionary = (PdfDictionary) pdfObject;
				subStr = "<<";
				messageDigest.update(subStr.getBytes(""));
				for(Map.Entry<PdfName, PdfObject> entry : dictionary.getKeyValSet()){
					hashPdfObject(entry.getKey(), level, isInFSTree, messageDigest);
					PdfObject value = entry.getValue();
					if(needsSpaceTable[absLevel][typeIndexMap[value.type()]])
					{
						messageDigest.update(new byte[] {});
					}
					hashPdfObject(value, level, isInFSTree, messageDigest);

					if (isLastObjAppended && absLevel == 0)
					{
						subStr = "\r\n";
						messageDigest.update(subStr.getBytes(""));
					}
					isLastObjAppended = true;
				}
				subStr = ">>";
				messageDigest.update(subStr.getBytes(""));
				break;
			// A space precedes an element when the table allows it for that element's type and the
			// previous element left the flag set. keepSpaceTable decides the flag for the next
			// element.
			case PdfObject.ARRAY:
				//数组
				PdfArray array = (PdfArray) pdfObject;
				subStr = "[";
				messageDigest.update(subStr.getBytes(""));
				ArrayList<PdfObject> arrList = array.getArrayList();
				for(PdfObject obj : arrList){
					if(needsSpaceTable[absLevel][typeIndexMap[obj.type()]] && isLastObjAppended)
					{
						subStr = " ";
						messageDigest.update(subStr.getBytes(""));
					}
					isLastObjAppended = keepSpaceTable[absLevel][typeIndexMap[obj.type()]];
					hashPdfObject(obj, level, isInFSTree, messageDigest);
				}
				subStr = "]";
				messageDigest.update(subStr.getBytes(""));
				break;
			// Names get a leading slash unless isStringUTF reports true. Each #xx escape is
			// replaced by the byte it encodes, so /A#42 and /AB hash the same, except #20, which
			// adds nothing.
			case PdfObject.NAME:
				//名称对象
				PdfName pdfName = (PdfName) pdfObject;
				String str;
				if(!pdfName.isStringUTF())
				{
					Log.d("", "org string = "+pdfName.toString());
					str = "/" + pdfName.toString();
				}else
				{
					str = pdfName.toString();
				}
				Log.d("", "name = "+str);
				subStr = str;
				int index = subStr.indexOf('#');
				while (index != -1)
				{
					messageDigest.update(subStr.substring(0, index).getBytes("ISO-8859-1"));
					// '#' 后的两位十六进制
					String digit = subStr.substring(index + 1, index + 3);

					if(digit.equalsIgnoreCase(""))
					{
						messageDigest.update(new byte[] {});
					}else if(digit.equals("20"))
					{
						messageDigest.update(new byte[] {});
					}else
					{
						messageDigest.update(Hex.decode(digit));
					}

					subStr = subStr.substring(index + 3);
					index = subStr.indexOf('#');
				}
				messageDigest.update(subStr.getBytes("ISO-8859-1"));
				break;
			// Empty strings hash as <>, hex-written strings as < plus upper-case hex plus >, and
			// literal strings character by character in ISO-8859-1. Characters in the first case
			// group below are dropped, while backslash is still written.
			case PdfObject.STRING:
				PdfString pdfString = (PdfString) pdfObject;
				byte []bytes = pdfString.getBytes();
				if(bytes.length <= 0)
				{
					subStr = "<>";
					messageDigest.update(subStr.getBytes(""));
				}else if(pdfString.isHexWriting())
				{
					byte []hex = Hex.encode(bytes);
					String dStr = "<" + new String(hex).toUpperCase() + ">";
					messageDigest.update(dStr.getBytes("ISO-8859-1"));
				}
				else
				{
					String str1 = pdfString.toString();
					messageDigest.update(new byte[] {});
					for(int i = 0; i < str1.length(); i++)
					{
						char c = str1.charAt(i);
						switch (c)
						{
							case '\b':
							case '\t':
							case '\n':
							case '\f':
							case '\r':
							case '(':
							case ')':
								// 这些字符只写入转义部分
								messageDigest.update(new byte[] {});
								continue;
							case '\\':
								messageDigest.update(new byte[] {});
								break;
							default:
								break;
						}

						char [] chars = new char[1];
						chars[0] = c;
						String ttr = new String(chars);
						messageDigest.update(ttr.getBytes("ISO-8859-1"));

					}

					messageDigest.update(new byte[] {});
				}
				break;
			// Decimals lose trailing zeros but keep one digit after the point, so 1.500 becomes
			// 1.5 and 2.000 becomes 2.0. Numbers without a point are written from intValue, for
			// example 7.
			case PdfObject.NUMBER:
				PdfNumber number = (PdfNumber) pdfObject;
				String abc =  number.toString();
				int pos = abc.indexOf('.');
				if(pos != -1)
				{
					// 去掉小数末尾的0
					int ultimo = abc.length() - 1;
					int penuldimo = pos + 1;
					while (ultimo > penuldimo)
					{
						char c = abc.charAt(ultimo);
						if (c != '0')
							break;
						--ultimo;
					}
					subStr = abc.substring(0, ultimo + 1);
				}else
				{
					subStr = String.valueOf(number.intValue());
				}
				messageDigest.update(subStr.getBytes(""));

				break;
			case PdfObject.BOOLEAN:
				PdfBoolean aBoolean = (PdfBoolean) pdfObject;
				subStr = aBoolean.booleanValue() ? "true" : "false";
				messageDigest.update(subStr.getBytes(""));
				break;
			// References are hashed only when isInFSTree is set. hashPageContent always passes
			// false, so object numbers never affect the page hash.
			case PdfObject.INDIRECT:
				if(isInFSTree)
				{
					PdfIndirectReference indRef = (PdfIndirectReference) pdfObject;
					String objectNumberAndGeneration = indRef.toString();
					messageDigest.update(objectNumberAndGeneration.getBytes(""));
				}
				break;
			case PdfObject.NULL:
				subStr = "null";
				messageDigest.update(subStr.getBytes(""));
				break;
			// A stream hashes as its dictionary, copied into a plain PdfDictionary so the
			// dictionary branch applies, then stream CRLF, the raw stream bytes, and CRLF
			// endstream.
			case PdfObject.STREAM:
				PdfStream stream = (PdfStream) pdfObject;
				PdfDictionary newDictionary = new PdfDictionary();
				newDictionary.merge(stream);
				hashPdfObject(newDictionary, level, isInFSTree, messageDigest);
				subStr = "stream\r\n";
				messageDigest.update(subStr.getBytes(""));
				messageDigest.update(stream.getBytes());
				subStr = "\r\nendstream";
				messageDigest.update(subStr.getBytes(""));
				break;
			default:
				break;
		}

	}

	/**
	 * Feeds one page into the given digest in three parts. First come the content stream bytes, or
	 * each part of a content array. Next come all annotations except those of the seal subtype,
	 * walked from last to first, which keeps seal annotations themselves out of the hash. Last
	 * come the page's resource objects. Returns the Base64 of the digest, or null if any step
	 * throws.
	 */
	private String hashPageContent(long pageHandle, KGMessageDigest messageDigest) {
		try {
			Log.d("", "hashPageByIndex start");
			PdfObject pdfObject = MuPdfDocument.getPageObjectContents(pageHandle);
			if (pdfObject != null) {
				if (pdfObject.isStream()) {
					messageDigest.update(pdfObject.getBytes());
				} else if (pdfObject.isArray()) {
					PdfArray pdfArray = (PdfArray) pdfObject;
					for (int index = 0; index < pdfArray.size(); index++) {
						PdfObject obj = pdfArray.getPdfObject(index);
						messageDigest.update(obj.getBytes());
					}
				}
			}
			long []annotHandles = MuPdfDocument.getAllAnnotations(pageHandle);
			for(int i = annotHandles.length -1 ;i >= 0 ;i--)
			{
				String aType = MuPdfDocument.getAnnotSubType(annotHandles[i]);
				Log.d("", "annot index = "+i+", annotSubType = "+aType);
				if(aType.equals("GoldGrid:AddSeal"))
				{
					// 跳过
				}else
				{
					PdfObject annotObj = MuPdfDocument.getAnnotObjectContents(annotHandles[i]);
					// 这个注释的所有对象都加入
					int status = 2;
					hashPdfObject(annotObj, status, false, messageDigest);
				}
			}

			// Resource containers are expanded one level: array elements or dictionary values are
			// each hashed at level 2, while dictionary keys are not hashed.
			ArrayList<PdfObject>  objects = MuPdfDocument.getResObjectContents(pageHandle);
			for(int n = 0; n <objects.size(); n ++)
			{
				PdfObject pdfObject1 = objects.get(n);
				Log.d("", "pdf object type = " + pdfObject1.type());
				if (pdfObject1.isArray())
				{
					PdfArray pdfArray = (PdfArray) pdfObject1;
					for (int i = 0; i < pdfArray.size(); i++)
					{
						PdfObject o = pdfArray.getPdfObject(i);
						int status = 2;
						hashPdfObject(o, status, false, messageDigest);
					}
				}
				else if (pdfObject1.isDictionary())
				{
					PdfDictionary pdfdic = (PdfDictionary) pdfObject1;
					for (PdfName key : pdfdic.getKeys())
					{
						PdfObject o = pdfdic.get(key);
						int status = 2;
						hashPdfObject(o, status, false, messageDigest);
					}
				}
			}
		}catch (Exception e)
		{
			Log.d("", "has exception");
			e.printStackTrace();
			return null;
		}
		Log.d("", "hashPageByIndex end");
		KGBase64 base64 = new KGBase64();
		base64.setBase64Table("");
		return base64.encode(messageDigest.digest());
	}

	/**
	 * For each page in order, appends the page id, a $, that page's content hash and CRLF to a
	 * buffer, giving for example id1$h1\r\nid2$h2\r\n. The whole buffer is then digested with the
	 * same digest object the page hashes used. Page ids may be created and written into the
	 * document as a side effect.
	 */
	private byte[] computeDocumentDigest()
	{
		ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
		try
		{
			//1. 计算文档的hash
			KGMessageDigest messageDigest_final = new KGMessageDigest();

			for (int p = 0; p < muPdfDocument.getPageCount(); p++)
			{
				//2. 获取当前页
				Log.d("", "page index: " + p);

				// A page without a handle throws, so the caller gets null rather than a hash built
				// from fewer pages.
				long pageffset = getPageHandle(p);
				if(pageffset == 0)
				{
					Log.d("", "page hanlde is null");
					throw new Exception("seal failed because page handle is null");
				}
				// 页面的pageID
				String pageID = getOrCreatePageId(pageffset);
				Log.d("", "pageId = " + pageID);
				byteArrayOutputStream.write(pageID.getBytes());

				String hash1 = hashPageContent(pageffset, messageDigest_final);
				Log.d("", "hash1 = " + hash1);
				byteArrayOutputStream.write(("$" + hash1 + "\r\n").getBytes(""));
			}

			messageDigest_final.update(byteArrayOutputStream.toByteArray());
			return messageDigest_final.digest();
		}catch (Exception e)
		{
			e.printStackTrace();
		}
		return null;
	}

	public String base64(byte[] bytes)
	{
		KGBase64 base64 = new KGBase64();
		base64.setBase64Table("");
		return base64.encode(bytes);
	}

	public byte[] debase64(String base64Str)
	{
		KGBase64 base64 = new KGBase64();
		base64.setBase64Table("");
		return base64.decode(base64Str);
	}

	/**
	 * Returns null when the digest could not be computed or is empty; otherwise returns its Base64
	 * text.
	 */
	public String getHash() throws IOException {
		byte[] digest = computeDocumentDigest();

		if(digest != null && digest.length > 0)
		{
			return base64(digest);
		}
		return null;
	}

	/**
	 * Reads the id stored for the page. If there is none, it derives one from a digest of the
	 * page's object number, Base64-encodes it and writes it back into the document, so later calls
	 * and the seal info see the same id. Returns null for handle 0 or on any exception.
	 */
	private String getOrCreatePageId(long pageffset)
	{
		if(pageffset == 0)
		{
			return null;
		}

		String pageId = MuPdfDocument.getPageId(pageffset);
		try {
			if(TextUtils.isEmpty(pageId))
			{
				// 通过obj值生成
				String objNum = MuPdfDocument.getPageObjectNum(pageffset);
				MessageDigest messageDigest = MessageDigest.getInstance("");
				messageDigest.update(objNum.getBytes());
				byte [] digest = messageDigest.digest();
				pageId = base64(digest);
				MuPdfDocument.setPageId(documentHandle,pageffset, pageId);
			}

			return pageId;
		}catch (Exception e)
		{
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * Recomputes the document hash and checks whether that text appears anywhere in the seal's
	 * decoded base info. A match means the hashed content is the same as when the hash was stored.
	 * The result is written to the seal, and the listener receives the parsed base info only on
	 * success.
	 */
	public void verifyKGSignature(int pageIndex, long annotHandle){
		try {
			// 验证整个文档的hash
			String digest = getHash();
			Log.d("", "hash = "+digest);
			KGBase64 base64Base64 = new KGBase64();
			base64Base64.setBase64Table(base64TableWithLeadingPad);

			// Base info is stored Base64-encoded with the table that puts the padding character
			// first and decodes to UTF-16LE text, matching buildBaseInfo.
			byte[] decode =  MuPdfDocument.getAnnotBaseInfo(annotHandle);
			byte[] baseinfo = base64Base64.decode(decode);
			String base = new String(baseinfo,"UTF-16LE");
			Log.d("", "baseinfo = "+base);
			boolean verifyResult;
			if (base.contains(digest)) {//匹配成功,说明文档没有被修改
				verifyResult = true;
			}else {
				verifyResult = false;
			}

			long pageHandle = getPageHandle(pageIndex);
			MuPdfDocument.setKGSignatureState(documentHandle,pageHandle,annotHandle,verifyResult);
			String batchID = MuPdfDocument.getAnnotBatchID(annotHandle);
			// When the seal belongs to a batch, the same result is copied to every other seal of
			// that batch, found by scanning the seal annotations of every page.
			if (!TextUtils.isEmpty(batchID))
			{
				// 如果有批量盖章,则设置所有此批次的盖章印章验证结果一致
				for(int i = 0; i < muPdfDocument.getPageCount(); i++)
				{
					Log.d("", "pageno:" + i);
					long pageHandle1 = getPageHandle(i);
					long []annotHandles = MuPdfDocument.getAllAnnotationsBySubType(pageHandle1, "GoldGrid:AddSeal");
					for(int n = 0 ;n < annotHandles.length; n ++)
					{
						String id = MuPdfDocument.getAnnotBatchID(annotHandles[n]);
						Log.d("", "verifyKGSignature id = " + id);
						if(!TextUtils.isEmpty(id) && id.equals(batchID) && annotHandle != annotHandles[n])
						{
							MuPdfDocument.setKGSignatureState(documentHandle,pageHandle1, annotHandles[n], verifyResult);
						}
					}
				}
			}
			if (activity.verifyKGSignatureCompleteListener != null){
				activity.verifyKGSignatureCompleteListener.onResult(verifyResult, verifyResult?parseKeyValueLines(base):null);
			}
			// Only a failed check redraws: the whole document for a batch, because other pages'
			// seals changed state, or just pageIndex otherwise.
			if (!verifyResult)
			{
				if(!TextUtils.isEmpty(batchID))
				{
					EventPool.newEventReset((AbstractViewController) viewerController.getDocumentController(), null, true).process().release();
				}else
				{
					EventPool.newEventReset((AbstractViewController) viewerController.getDocumentController(), null, true).processPage(pageIndex).release();
				}
			}
		}catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Only seal annotations carry the key serial. The base info is decoded as in verifyKGSignature
	 * and the value of its KeySerial line is returned, or null when that line is absent or
	 * decoding fails.
	 */
	public String getKeySN(long annotHandle){
		String type  = MuPdfDocument.getAnnotSubType(annotHandle);
		if (!"GoldGrid:AddSeal".equals(type)){
			return null;
		}
		try
		{
			KGBase64 base64Base64 = new KGBase64();
			base64Base64.setBase64Table("=ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/");
			byte[] decode =  MuPdfDocument.getAnnotBaseInfo(annotHandle);
			byte[] baseinfo = base64Base64.decode(decode);
			String baseInfo = new String(baseinfo,"UTF-16LE");

			Map<String,String> resultStr = parseKeyValueLines(baseInfo);

			if(resultStr.containsKey("KeySerial"))
			{
				return resultStr.get("KeySerial");
			}
		}catch (Exception e)
		{
			e.printStackTrace();
			return null;
		}

		return null;
	}

	/**
	 * Splits on CRLF and cuts each line at its first =, so KeySerial=ab=c gives key KeySerial and
	 * value ab=c. Lines without = are dropped, and a repeated key keeps its last value.
	 */
	private Map<String,String> parseKeyValueLines(String builder)
	{
		Map<String,String> map = new HashMap<String, String>();
		String []lines = builder.split("\r\n");
		for(String l : lines)
		{
			int index = l.indexOf("=");
			if(index != -1)
			{
				map.put(l.substring(0, index), l.substring(index + 1));
			}
		}
		return map;
	}

	/**
	 * Inverse of parseKeyValueLines: each entry becomes key=value plus CRLF, in the iteration
	 * order of the map passed in. The text is encoded as UTF-16LE and then Base64 with the
	 * leading-pad table. Returns null on an encoding error.
	 */
	private String buildBaseInfo ( Map<String,String> baseInfo)
	{
		KGBase64 base64Base64 = new KGBase64();
		base64Base64.setBase64Table(base64TableWithLeadingPad);
		try
		{
			StringBuilder baseinfo = new StringBuilder();
			for(String key : baseInfo.keySet())
			{
				baseinfo.append(key + "=" + baseInfo.get(key));
				baseinfo.append("\r\n");
			}
			String baseInfo1 = base64Base64.encode(baseinfo.toString().getBytes("UTF-16LE"));
			Log.d("", "baseInfo1: " + baseInfo1);
			return baseInfo1;
		}catch (IOException e)
		{
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Returns the encrypted seal-info list and, as a side effect, empties the activity's list. A
	 * second call without new seals therefore yields a Signature element with no items.
	 */
	public String getSealInfo(){
		return encryptSealInfo();
	}

	/**
	 * RC4-encrypts the XML bytes with the key bytes set up here, then Base64-encodes the result
	 * with a table that ends in @*- instead of +/=. RC4 is a stream cipher, so the encrypted bytes
	 * have the same length as the XML.
	 */
	private String encryptSealInfo()
	{
		byte[] passd_bytes = "".getBytes();
		byte[] info_bytes = buildSealInfoXml().getBytes();
		RC4Engine rc4 = new RC4Engine();
		rc4.init(true, new KeyParameter(passd_bytes));
		byte[] dest_bytes = new byte[info_bytes.length];
		rc4.processBytes(info_bytes, 0, info_bytes.length, dest_bytes, 0);
		rc4.reset();

		KGBase64 base64Base64 = new KGBase64();
		base64Base64.setBase64Table("ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789@*-");
		String info = base64Base64.encode(dest_bytes);

		activity.getSealInfos().clear();
		return info;
	}


	/**
	 * Serializes each seal info as an Item under a Signature root. page, left, top, right, bottom
	 * and BatchID are always written; height and width only when non-zero. PageID with the fixed
	 * proVersion and SealSource appears only when page ids were recorded, and BaseInfo, icon2018,
	 * certContext and certSignMsg only when set. Since saveSealInfo fills the optional parts only
	 * for the first seal of a batch, later seals of that batch give position-only items.
	 */
	private String buildSealInfoXml() {

		ByteArrayOutputStream bos = new ByteArrayOutputStream();

		XmlSerializer s = Xml.newSerializer();
		try {
			s.setOutput(bos, "UTF-8");
			s.startDocument(null, Boolean.valueOf(true));
			s.startTag(null, "Signature");
			Log.d("", "startTag:Signature");
			Log.d("", "sealInfos size "+activity.getSealInfos().size());
			for (int i = 0; i < activity.getSealInfos().size(); i++)
			{
				s.startTag(null, "Item");
				KGSealInfo kgSealInfo = activity.getSealInfos().get(i);
				{
					s.startTag(null, "page");
					s.text(String.valueOf(kgSealInfo.getPageno()));
					s.endTag(null, "page");
				}

				{
					s.startTag(null, "left");
					s.text(String.valueOf(kgSealInfo.getLeft()));
					Log.d("","createInfoXml left = " + kgSealInfo.getLeft());
					s.endTag(null, "left");
				}

				{
					s.startTag(null, "top");
					s.text(String.valueOf(kgSealInfo.getTop()));
					Log.d("","createInfoXml top = " + kgSealInfo.getTop());
					s.endTag(null, "top");
				}

				{
					s.startTag(null, "right");
					s.text(String.valueOf(kgSealInfo.getRight()));
					Log.d("","createInfoXml right = " + kgSealInfo.getRight());
					s.endTag(null, "right");
				}

				{
					s.startTag(null, "bottom");
					s.text(String.valueOf(kgSealInfo.getBottom()));
					Log.d("","createInfoXml bottom = " + kgSealInfo.getBottom());
					s.endTag(null, "bottom");
				}

				{
					s.startTag(null, "BatchID");
					s.text(kgSealInfo.getBatchID());
					s.endTag(null, "BatchID");
				}

				if(kgSealInfo != null && kgSealInfo.getHeight() != 0)
				{
					s.startTag(null, "height");
					s.text(String.valueOf(kgSealInfo.getHeight()));
					s.endTag(null, "height");
				}
				if(kgSealInfo != null && kgSealInfo.getWidth() != 0)
				{
					s.startTag(null, "width");
					s.text(String.valueOf(kgSealInfo.getWidth()));
					s.endTag(null, "width");
				}

				if(kgSealInfo != null && kgSealInfo.getPageID() != null)
				{
					s.startTag(null, "PageID");
					s.text(kgSealInfo.getPageID());
					s.endTag(null, "PageID");

					s.startTag(null, "proVersion");
					s.text("10");
					s.endTag(null, "proVersion");

					s.startTag(null, "SealSource");
					s.text("2");
					s.endTag(null, "SealSource");
				}

				if(kgSealInfo != null && kgSealInfo.getBaseInfo() != null)
				{
					s.startTag(null, "BaseInfo");
					s.text(kgSealInfo.getBaseInfo());
					s.endTag(null, "BaseInfo");
				}

				if(kgSealInfo != null && kgSealInfo.getIcon() != null)
				{
					s.startTag(null, "icon2018");
					s.text(kgSealInfo.getIcon());
					s.endTag(null, "icon2018");
				}

				if(kgSealInfo != null && kgSealInfo.getCertContext() != null)
				{
					s.startTag(null, "certContext");
					Log.d("","certContext");
					s.text(kgSealInfo.getCertContext());
					s.endTag(null, "certContext");
				}

				if(kgSealInfo != null && kgSealInfo.getCertMsg() != null)
				{
					s.startTag(null, "certSignMsg");
					Log.d("","certSignMsg");
					s.text(kgSealInfo.getCertMsg());
					s.endTag(null, "certSignMsg");
				}
				s.endTag(null, "Item");
			}

			Log.d("", "endTag:Signature");
			s.endTag(null, "Signature");
			s.endDocument();
			s.flush();
			// A copy of the XML is written to info.xml under FILEDIR_PATH before it is returned.
			// Any exception while building returns null.
			writeFile(bos.toString(), FILEDIR_PATH+"/info.xml");
			return bos.toString();
		} catch (Exception e) {
			Log.e("", "error occurred while creating xml file : " + e.toString());
			return null;
		}

	}

	/**
	 * Replaces the file at pathfile with str in the platform default charset, copying 8 KB at a
	 * time. Errors are printed and otherwise ignored.
	 */
	private void writeFile(String str,String pathfile)  {
		try {
			File file = new File(pathfile);
			if (file.exists()) {
				file.delete();
			}
			file.createNewFile();
			ByteArrayInputStream bis = new ByteArrayInputStream(str.getBytes());
			FileOutputStream fos = new FileOutputStream(file);
			int count;
			byte[] buffer = new byte[8192];
			while ((count = bis.read(buffer, 0, buffer.length)) != -1) {
				fos.write(buffer, 0, count);
			}
			fos.close();
			bis.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Joins every page's id with a ^ after each one, giving a^b^ for two pages, and creates
	 * missing ids along the way. Returns null when no document is loaded.
	 */
	private String collectPageIds() {
		if (muPdfDocument != null) {
			StringBuilder stringBuilder = new StringBuilder();
			int pageCount = muPdfDocument.getPageCount();
			for(int i = 0; i < pageCount; i++) {
				MuPdfPage page=(MuPdfPage) muPdfDocument.getPage(i);
				synchronized (page) {
					long pageHandle = page.getPageHandle();
					String pageID = getOrCreatePageId(pageHandle);
					stringBuilder.append(pageID);
					stringBuilder.append("^");
				}
			}
			return stringBuilder.toString();
		}else {
			return null;
		}


	}

	/**
	 * Records one seal on the activity with its rectangle and a 1-based page number, so index 2 is
	 * stored as page 3. Callers in this class pass their pwd or docPwd argument as batchID. If an
	 * entry with the same non-empty batch id already exists, the new entry holds only position and
	 * batch id. Otherwise it also gets width and height truncated to int, the base info, all page
	 * ids, the certificate data and the image.
	 */
	private void saveSealInfo(int index,float x, float y,float width ,float height, String pathstamp,byte []certContext,byte[]certContextMsg,String baseinfo,String batchID) {
		Log.d("", "setSealInfo pageNo = "+index);
		Log.d("", "setSealInfo  x = "+x+""+y+""+width+""+height);
		//新建signatureInfo
		KGSealInfo signatureInfo = new KGSealInfo();
		signatureInfo.setLeft(x);
		signatureInfo.setTop(y);
		signatureInfo.setRight(x+width);
		signatureInfo.setBottom(y+height);
		signatureInfo.setPageno(index+1);
		signatureInfo.setBatchID(batchID);
		boolean isExist = false;
		for (int i1 = 0; i1 < activity.getSealInfos().size(); i1++) {
			if (!TextUtils.isEmpty(batchID)&&batchID.equals(activity.getSealInfos().get(i1).getBatchID())) {
				isExist=true;
				break;
			}
		}
		if (!isExist) {
			signatureInfo.setWidth((int)width);
			signatureInfo.setHeight((int)height);
			signatureInfo.setBaseInfo(baseinfo);
			signatureInfo.setPageID(collectPageIds());

			KGBase64 base64Base64 = new KGBase64();
			if (certContext != null)
			{
				String certContext64 = base64Base64.encode(certContext);
				signatureInfo.setCertContext(certContext64);
			}

			if (certContextMsg != null)
			{
				String certContextMsg64 = base64Base64.encode(certContextMsg);
				signatureInfo.setCertMsg(certContextMsg64);
			}

			// The certificates above use a fresh KGBase64 with no table set, while the icon is
			// encoded only after switching to the @*- table.
			byte[] imageData = BitmapUtil.bitampToByteArray(BitmapUtil.loadBitmapFromSDCard(pathstamp));
			base64Base64.setBase64Table("ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789@*-");
			String iconBase64 = base64Base64.encode(imageData);
			signatureInfo.setIcon(iconBase64);
		}
		activity.setSealInfo(signatureInfo);
		Log.d("", "create info success:"+activity.getSealInfos().size());
	}

	/**
	 * startIndex and endIndex are 1-based and inclusive, so 2 and 4 process indexes 1, 2 and 3.
	 * Each keyword hit on those pages gets a seal centred on it and a seal-info entry whose y is
	 * measured from the bottom. With page height 842, top 100 and seal height 80 that y is 662.
	 * Pages without a handle are logged and skipped.
	 */
	public int insertKGSignatureByTextBat(
			//盖章-章图片全局路径
			String path,
			//版式关键字
			String keyWord,
			//页码开始页码  页码从1开始 如1开始,则为第一页
			int startIndex,
			//页码结束页码
			int endIndex,
			//印章宽高
			float actWidth, float actHeight,
			//用户信息
			String userName,
			//印章信息
			Map<String,String> baseInfo,
			//签章证书信息
			byte[] certInfo,
			byte[] certMsg,
			String docPwd){
		try {
			File img = new File(path);

			String baseinfo = buildBaseInfo(baseInfo);
			String annotBaseInfo = annotInfo2Json("GoldGrid:AddSeal", userName, img.getName(), null);
			if (muPdfDocument!=null) {
					for(int pageIndex = startIndex - 1; pageIndex < endIndex; pageIndex++)
					{
						MuPdfPage mupdfPage = (MuPdfPage) muPdfDocument.getPage(pageIndex);
						RectF pageSize = getPageBounds(pageIndex);
						synchronized (mupdfPage) {
							long pageHandle = mupdfPage.getPageHandle();

							if (pageHandle != 0) {
								List<RectF> textRectF = mupdfPage.searchText1(keyWord);

								if (textRectF != null && !textRectF.isEmpty()) {
										for (int j = 0; j < textRectF.size(); j++) {
											float centerX = (textRectF.get(j).left + textRectF.get(j).right) / 2;
											float centerY = (textRectF.get(j).top + textRectF.get(j).bottom) / 2;
											// A hit centred at x 120 with seal width 80 gives left
											// 80. At centre 30, half the width (40) exceeds the
											// centre, so left is clamped to 0.
											float left = actWidth / 2 <= centerX ? centerX - actWidth / 2 : 0;
											float top = actHeight / 2 <= centerY ? centerY - actHeight / 2 : 0;
											Log.d("","insertKGSignatureByTextBat::x = " + left + "" + top + ", centerX = " + centerX + ", centerY = " + centerY);
											MuPdfDocument.insertKGSignatureByPos(documentHandle, pageIndex, pageHandle,left , top,
													actWidth, actHeight, path, img.getName(), userName, annotBaseInfo, baseinfo, certInfo, certMsg, docPwd);

											// 保存印章数据
											saveSealInfo(pageIndex, left, pageSize.height()-top-actHeight, actWidth, actHeight, path, certInfo, certMsg, baseinfo, docPwd);
										}

								}
							}else
							{
								Log.d("", "insertKGSignatureByTextBat pageHandle is null");
							}
						}

					}
			}else {
				return -1;
			}
		} catch (Exception e) {
			return -1;
		}
		return 0;
	}
	/**提供范围盖章*/
	public int insertKGSignatureByPosBatNew(
			//盖章路径
            String path,
            //开始页码
            int startIndex,
            //结束页码
            int endIndex,
            //范围盖章位置
            RectF rectF,
            //用户信息
            String userName,
            //盖章信息
            Map<String,String> baseInfo,
            //签章证书信息
            byte[] certInfo,
            byte[] certMsg,
            String pwd){
		// Stamps the same rectangle on every page from startIndex to endIndex (1-based,
		// inclusive). Page handles are gathered into pageobj and a single native call inserts all
		// seals. Seal infos are saved per page before that call, so they stay on the activity even
		// if it throws.
		Log.d("","insertKGSignatureByPosBatNew");
		try{
			File img = new File(path);

			String baseinfo = buildBaseInfo(baseInfo);

			String annotBaseInfo = annotInfo2Json("GoldGrid:AddSeal", userName, img.getName(), null);

			if(muPdfDocument != null)
			{
				// For pages 3 to 5 the array has 3 slots, and index 2 (page 3) maps to slot 2 + 1
				// - 3 = 0.
				long []pageobj = new long[endIndex - startIndex  + 1];
				for(int index = startIndex - 1; index < endIndex; index ++)
				{
					Log.d("","insertKGSignatureByPosBatNew:: index = " + index);
					pageobj[index + 1 - startIndex] = getPageHandle(index);
					RectF pageSize = getPageBounds(index);
					saveSealInfo(index, rectF.left, pageSize.height()-rectF.top-rectF.height(), rectF.width(), rectF.height(), path, certInfo, certMsg, baseinfo, pwd);
				}


				MuPdfDocument.insertKGSignatureByPosBatNew(documentHandle,startIndex, endIndex, pageobj, rectF.left, rectF.top, rectF.width(), rectF.height(),
                        path, img.getName(), userName, annotBaseInfo, baseinfo, certInfo, certMsg, pwd);
			}else
			{
				return -1;
			}
		}catch (Exception e)
		{
			e.printStackTrace();
			return -1;
		}
		return 0;
	}

	/*开放多页盖骑缝章*/
	public int insertKGSignatureByPosBat(
			//盖章路径
			String path,
			//开始页码
			int startIndex,
			//结束页码
			int endIndex,
			//范围盖章位置
			RectF[] rectF,
			//用户信息
			String userName,
			//盖章信息
			Map<String,String> baseInfo,
			//签章证书信息
			byte[] certInfo,
			byte[] certMsg,
            String pwd){
		// Uses one rectangle per page, rectF[i] for page startIndex + i, so rectF needs at least
		// endIndex - startIndex + 1 entries. Pages with handle 0 keep 0 in every array slot and
		// get no seal info, but the native batch call still covers the whole range.
		try {
			File img = new File(path);

			String baseinfo = buildBaseInfo(baseInfo);
			String annotBaseInfo = annotInfo2Json("GoldGrid:AddSeal", userName, img.getName(), null);
			if (muPdfDocument!=null) {
				long []pageobj = new long[endIndex-startIndex+1];
				float []xs = new float[endIndex - startIndex + 1];
				float []ys = new float[endIndex - startIndex + 1];
				float []widths = new float[endIndex - startIndex + 1];
				float []heights = new float[endIndex - startIndex + 1];
				for (int pageIndex = startIndex - 1; pageIndex < endIndex; pageIndex++) {
					long pageHandle = getPageHandle(pageIndex);
					Log.d("","insertKGSignatureByPosBat::pageHandle = " + pageHandle);
					if(pageHandle != 0)
					{
						RectF rectF1 = rectF[pageIndex + 1 - startIndex];
						xs[pageIndex + 1 - startIndex] = rectF1.left;
						ys[pageIndex + 1 - startIndex] = rectF1.top;
						widths[pageIndex + 1 - startIndex] = rectF1.width();
						heights[pageIndex + 1 - startIndex] = rectF1.height();
						pageobj[pageIndex + 1 - startIndex] = pageHandle;

						// 保存印章数据
						RectF pageSize = getPageBounds(pageIndex);
						saveSealInfo(pageIndex, rectF1.left, pageSize.height()-rectF1.top-rectF1.height(), rectF1.width(), rectF1.height(), path, certInfo, certMsg, baseinfo, pwd);
					}
				}

				MuPdfDocument.insertKGSignatureByPosBat(documentHandle,startIndex, endIndex, pageobj, xs, ys, widths, heights, path, img.getName(), userName, annotBaseInfo,baseinfo, certInfo, certMsg, pwd);
			}else {
				return -1;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return -1;
		}
		return 0;
	}
	/**开放单页盖章*/
	public int insertKGSignatureByPos(
			//盖章路径
			String path,
			//页码
			int pageIndex,
			//印章坐标
			float x,float y,float width, float height,
			//用户信息
			String userName,
			//盖章信息
			Map<String,String> baseInfo,
			//签章证书信息
			byte[] certInfo,
			byte[] certMsg,
            String pwd){
        // The seal info is saved only after the native insert succeeded, with y converted from the
        // bottom as in the batch methods. No page redraw is posted.
        try {
            File img = new File(path);

            String baseinfo = buildBaseInfo(baseInfo);
            String annotBaseInfo = annotInfo2Json("GoldGrid:AddSeal", userName, img.getName(), null);
            if (muPdfDocument!=null) {
                long pageHandle = getPageHandle(pageIndex);
                if (pageHandle!=0) {
                    MuPdfDocument.insertKGSignatureByPos(documentHandle,pageIndex, pageHandle, x, y, width, height,
                            path, img.getName(), userName, annotBaseInfo, baseinfo, certInfo, certMsg, pwd);
                }else {
                    return -1;
                }
            }else {
                return -1;
            }

            // 保存印章数据
            RectF pageSize = getPageBounds(pageIndex);
            saveSealInfo(pageIndex, x, pageSize.height()-y-height, width, height, path, certInfo, certMsg, baseinfo, pwd);

        } catch (Exception e) {
            return -1;
        }
        return 0;
    }
    /** 判断要清楚的印章是不是最后一次签章*/
    public boolean isLastKGSignature(long annotHandle)
    {
        // Compares object numbers: the seal is last unless another seal on some page has a larger
        // one. A seal with object 12 is not last when a seal with object 15 exists. Pages without
        // a handle are skipped.
        int annotObjNum = MuPdfDocument.getAnnotObjNum(annotHandle);
        // 遍历所有页面的印章,如果发现有一个签章的Obj比当前的大，那么就不是最后
        for(int i = 0; i < muPdfDocument.getPageCount(); i++)
        {
            long pageHandle = getPageHandle(i);
            if(pageHandle != 0)
            {
                long []annotHandles = MuPdfDocument.getAllAnnotationsBySubType(pageHandle, "GoldGrid:AddSeal");
                for(int j =0; j < annotHandles.length; j++)
                {
                    if(annotHandle != annotHandles[j])
                    {
                        int obj = MuPdfDocument.getAnnotObjNum(annotHandles[j]);
                        Log.d("","obj num = " + obj);
                        if(annotObjNum < obj)
                        {
                        	return false;
                        }
                    }
                }
            }
        }

        return true;
    }
	
	/**
	 * On every page, deletes each seal whose seal source is non-empty and whose KeySerial equals
	 * keyserialStr. Returns false only for a null key; otherwise it returns true whether or not
	 * anything was removed.
	 */
	public boolean deleteKGSignature(String keyserialStr){
		if(keyserialStr == null)
		{
			return false;
		}

		// 遍历所有的页面发现所有的有KeySerial关键字的印章
		for(int i = 0; i < muPdfDocument.getPageCount(); i++)
		{
			long pageHandle = getPageHandle(i);
			if(pageHandle != 0)
			{
				long []annotHandles = MuPdfDocument.getAllAnnotationsBySubType(pageHandle,"GoldGrid:AddSeal");
				for(int j =0; j < annotHandles.length; j++)
				{
					String keySN = getKeySN(annotHandles[j]);

					// 如果上传了此印章的source,则更新了印章数据.
					if(!TextUtils.isEmpty(MuPdfDocument.getSealSource(annotHandles[j])))
					{
						if(keyserialStr.equals(keySN))
						{
							deleteOneSignature(annotHandles[j]);
						}
					}
				}
			}
		}
		return true;
	}
	
	/**
	 * When the seal belongs to a batch, every seal of that batch on any page with a non-empty
	 * source and a matching KeySerial is deleted; otherwise only this seal is considered. The
	 * return reflects only the last deletion attempted, and is false when none was attempted.
	 */
	public boolean deleteKGSignature(long annotHandle, String keyserialStr){
		if(keyserialStr == null)
		{
			return false;
		}
		int result = -1;
		// 获取批次ID
		String batchID = MuPdfDocument.getAnnotBatchID(annotHandle);
		Log.d("","batchId = " + batchID);
		if(!TextUtils.isEmpty(batchID))
		{
			// 遍历所有的页面发现所有的有KeySerial关键字的印章
			for(int i = 0; i < muPdfDocument.getPageCount(); i++)
			{
				long pageHandle = getPageHandle(i);
				if(pageHandle != 0)
				{
					long []annotHandles = MuPdfDocument.getAllAnnotationsBySubType(pageHandle,"GoldGrid:AddSeal");
					for(int j =0; j < annotHandles.length; j++)
					{
						String id = MuPdfDocument.getAnnotBatchID(annotHandles[j]);
						Log.d("", "" + id);
						if(!TextUtils.isEmpty(id))
						{
							if(id.equals(batchID))
							{
								String keySN = getKeySN(annotHandles[j]);
								// 如果上传了此印章的source,则更新了印章数据.
								if(!TextUtils.isEmpty(MuPdfDocument.getSealSource(annotHandles[j])))
								{
									if(keyserialStr.equals(keySN))
									{
										result = deleteOneSignature(annotHandles[j]);
									}
								}
							}
						}
					}
				}
			}
		}else
		{
			String keySN = getKeySN(annotHandle);
			// 如果上传了此印章的source,则更新了印章数据.
			if(!TextUtils.isEmpty(MuPdfDocument.getSealSource(annotHandle)))
			{
				if(keyserialStr.equals(keySN))
				{
					result = deleteOneSignature(annotHandle);
				}
			}
		}

		return result==0?true:false;
	}

	/**
	 * Treats 1 and -1 as not found and every other value, including the 0 that hasField stops on,
	 * as found.
	 */
	public boolean existFieldInDocument( long fieldFindResult){
		if (fieldFindResult!=1&&fieldFindResult!=-1) {
			return true;
		}else{
			return false;
		}
	}
	
	/**
	 * Exposes the leading-pad alphabet used for seal base info so callers can encode and decode it
	 * the same way as this class.
	 */
	public String getKGBase64() {
		return  base64TableWithLeadingPad;
	}


	private static final String unusedEmptyString = "";
	private static final String unusedEmptyString2 = "";
	//带有前置填充符的base64表
	private static final String base64TableWithLeadingPad = "=" + unusedEmptyString + unusedEmptyString2 + "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";
	/**
	 * Alphabet with the padding character last, the same text as the literal table in
	 * insertSignatureSM2.
	 */
	private static final String base64Table = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/=";
	/**
	 * Alphabet ending in @*-, the same text as the literal tables used for the encrypted seal info
	 * and the seal icons.
	 */
	private static final String base64SealTable = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789@*-";

	/**
	 * Starting value of the "previous item written" flag for levels 0, 1 and 2, indexed by the
	 * absolute level passed to hashPdfObject.
	 */
	private static final boolean [] spaceAfterFlags = new boolean[]{false, true, false};
	private static final int [] typeIndexMap = new int[]{};
	/**
	 * Rows are levels 0 to 2 and columns are object-type slots found through typeIndexMap. An
	 * entry decides whether an object in that slot is preceded by a separator at that level.
	 */
	private static final boolean [][] needsSpaceTable = new boolean[][]{
			{ true,  true,  true,  true,  true,  true,  true,  true,  true,  true},
			{ true,  true,  true, false, false,  true,  true,  true,  true,  true},
			{ true,  true,  true, false, false,  true, false, false, false,  true}
	};
	/**
	 * Same layout as needsSpaceTable. An entry decides whether, after an array element in that
	 * slot, the next element may be preceded by a space.
	 */
	private static final boolean [][] keepSpaceTable = new boolean[][]{
			{ true,  true,  true,  true,  true,  true,  true,  true,  true,  true},
			{ true,  true,  true, false,  true,  true,  true,  true,  true,  true},
			{ true,  true,  true, false,  true,  true, false, false, false,  true}
	};

}
