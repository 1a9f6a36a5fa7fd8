package com.almetix.iapppdf.ui.viewer;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;
import com.almetix.iapppdf.company.common.AlmetixConstant;
import com.almetix.iapppdf.company.imagecontrol.PDFEditManager;
import com.almetix.iapppdf.company.signature.DigSignCallBack;
import com.almetix.iapppdf.core.DecodeServiceBase;
import com.almetix.iapppdf.droids.mupdf.codec.MuPdfDocument;
import com.almetix.iapppdf.emdev.ui.AbstractActionActivity;
import com.almetix.iapppdf.ui.viewer.views.MyRectView;
import com.almetix.iappsignature.PFXUtil;
import com.almetix.iappsignature.SignatureTask;
import com.almetix.pdfservice.Annotation;
import com.almetix.pdfservice.KGSignature;
import com.almetix.signature.commen.FileUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class IAppPDFActivity extends AbstractActionActivity<IAppPDFActivity, ViewerActivityController> implements
		AlmetixConstant {

	static ActivityHandler2 handler2;
	public static int offset;

	private Context context;

	protected String keySN;
	
	public int insertPageNo;			    // 当前插入点位页
	public PDFEditManager pdfEditManager;
	ActivityHandler handler = new ActivityHandler(this);
	private boolean readOnly = false;
	
	MyRectView rectView2 = null;

	public interface OnSignatureListener{
		void onDelete(boolean isDeleteSuccess, int code);
		
       void onClickDelBtn(String keyId, long signatureHandle);
	}
	private OnSignatureListener signatureListener;

	private String cachedText;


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
		
		if(Build.VERSION.SDK_INT<19){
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

				byte[] imgData = SignatureTask.getInstance().getLMSignData("test".getBytes(), password, keyId);
        		if(imgData != null) {
        			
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

					byte[] imgData = SignatureTask.getInstance()
							                .getLMSignData("test".getBytes(), password, keyId);
					if(imgData != null) {
						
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
		
		long annot = pdfEditManager.getAnnotHandle(Integer.parseInt(annotation.getPageNo()), 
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
		
		long annot = pdfEditManager.getAnnotHandle(Integer.parseInt(annotation.getPageNo()),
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

}
