/*
 * Uploads a file to an HTTP server in 512 KB pieces, each wrapped in a log-report request that
 * carries account and client details, and records an access statistic for each outcome. The async
 * entry points queue work on the shared thread pool. uploadFile reads and sends pieces in order,
 * stopping at the first failed piece or when the network type changes. Each piece goes to the main
 * server first, then to the backup server. Two static fields are shared by every upload: proxyMode
 * remembers which connection path first succeeded, and HttpRetCode keeps the last HTTP result for
 * failure reports.
 */
package com.tencent.wns.service.upload;

import android.text.TextUtils;

import com.tencent.base.data.Convert;
import com.tencent.base.os.Device;
import com.tencent.base.os.Http;
import com.tencent.base.os.WnsThreadPool;
import com.tencent.base.os.info.NetworkDash;
import com.tencent.base.os.info.NetworkType;
import com.tencent.base.util.DataUtils;
import com.tencent.wns.access.AccessCollector;
import com.tencent.wns.access.Statistic;
import com.tencent.wns.account.TicketDB;
import com.tencent.wns.data.protocol.LogReportRequest;
import com.tencent.wns.debug.WnsLog;
import com.tencent.wns.debug.WnsTracer;
import com.tencent.wns.jce.QMF_LOG.LogInfo;
import com.tencent.wns.jce.QMF_LOG.WnsCmdReportLog;
import com.tencent.wns.service.WnsGlobal;
import com.tencent.wns.util.WupTool;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * 上传
 */
public class WnsUploader {

	private static final String TAG = "WnsUploader";

	/**
	 * 524,288 bytes per piece. A 1,200,000-byte file is sent as pieces of 524,288, 524,288 and
	 * 151,424 bytes, at offsets 0, 524,288 and 1,048,576.
	 */
	private static final int PIECE_SIZE = 512 * 1024;	// 512KB
	/**
	 * Starts at NeverTry. The first successful request in doAutoWapSend sets it to Direct or
	 * ViaProxy, and no shown code changes it after that, so later requests use only that path.
	 */
	private volatile static Http.HttpProxyMode proxyMode = Http.HttpProxyMode.NeverTry;
	private static final int HttpRetCode_NO_FILE = -1;
	private static final int HttpRetCode_SUCC = 0;
	/**
	 * Holds the code of the most recent Http.doRequest. If a piece fails before any request is
	 * sent, the failure report carries the code left by an earlier request.
	 */
	private static int HttpRetCode = HttpRetCode_SUCC;
	

	/**
	 * Builds one statistic record with the uin at key 9 and the result at key 11, then forces
	 * delivery and flushes at once. uploadFile calls this once per piece, so an n-piece upload
	 * produces up to n records.
	 */
	public static void reportFileUpload(long uin, int result) {
		
		{
	        Statistic report = AccessCollector.getInstance().create();
	        report.setValue(9,    uin);                //uin
	        report.setValue(10,  "feedback.uploadfile");  //名称
	        report.setValue(12,  1);
	        report.setValue(11,  result);				//返回码
	        report.setValue(17,  "");
	        report.setValue(13,  0);
	        report.setValue(14,  0);
	        report.setValue(15,  "N/A");
	        report.setValue(16,  "0");
	        report.setValue(18,  0);
	        AccessCollector.getInstance().collect(report);
	        
	        
	        AccessCollector.getInstance().forceDeliver();
	        AccessCollector.getInstance().flush();
		}
		
	}



	/**
	 * 异步分片上传文件，完成时回调。
	 * 
	 * @param uin  要上传的 uin
	 * @param svr 要上传的服务器
	 * @param file 要上传的文件
	 * @param title  题目
	 * @param content   描述
	 * @param category  tag 
	 * @param backupSvr 备用服务器
	 * @param callback 结果回调
	 * @return
	 */ 
	public static boolean uploadFileAsync(final long uin, final String svr, final File file, final String title, final String content, final String category, final String backupSvr,
			final UploadCallback callback) {


		// This check reports and notifies, then returns without queuing the upload task for a
		// bad file.
		if (file == null || !file.exists() || file.length() == 0) {
			reportFileUpload(uin, HttpRetCode_NO_FILE);
			if (callback != null) {
				callback.onComplete(false);
			}
			return false;
		}

		// uploadFile has already reported each piece, and this adds one more record for the
		// overall result.
		WnsThreadPool.getInstance().execute(new Runnable() {

			@Override
			public void run() {
				boolean bSuc = uploadFile(uin, svr, file, title, content, category, backupSvr, 0, "");

				if (bSuc) {
					reportFileUpload(uin, HttpRetCode_SUCC);
				} else {
					reportFileUpload(uin, HttpRetCode);
				}

				if (callback != null) {
					callback.onComplete(bSuc);
				}
			}

		});

		// True only means the task was queued; the actual result arrives through the callback.
		return true;
	}

	/**
	 * 异步发送文件
	 * @param uin 账号
	 * @param svr 上传路径
	 * @param backSvr 备用上传路径
	 * @param file 上传文件
	 * @return 提交是否
	 *
	 *
	 */
	public static boolean uploadFileAsync(final long uin, final String svr, final String backSvr, final File file, final long batchid, final String attach_info) {

		boolean ret = false;

		// This overload checks only for null before queuing. The other file checks run in
		// prepareUploadFile on the pool thread, and there is no callback, so a failure is only
		// logged.
		if (file == null) {
			WnsLog.e(TAG, "uploadFileAsync file object is null");

			return ret;
		}

		WnsThreadPool.getInstance().execute(new Runnable() {

			@Override
			public void run() {

				File uploadfile = prepareUploadFile(file);

				if (uploadfile == null) {
					WnsLog.e(TAG, "prepare upload file fault.");
					return;
				}

				// The original file's name is used for the title and category even when uploadfile
				// is the substituted error file.
				boolean bump = uploadFile(uin, svr, uploadfile, file.getName(), "", "uploadfile_" + file.getName(), backSvr, batchid, attach_info);

				if (!bump) {
					WnsLog.e(TAG, "uplaod file fault.");
				}

			}
		});

		ret = true;

		return ret;
	}
	
	/**
	 * 处理上传的文件
	 * @param file
	 * @return
	 *
	 */
	private static File prepareUploadFile(File file) {
		File uploadfile = null;
		
		// Checks run in a fixed order: exists, readable, empty regular file, size of at least
		// 10,485,760 bytes, then directory. A directory always produces a message (its listing),
		// so a directory itself is never uploaded.
		if (file != null) {
			File uploadfilepath = WnsTracer.getLogFilePath();
			
			String strerr = null;
			
			if (!file.exists()) {
				strerr = "wns tips : file ["+file.getPath()+"] not exists";
			} else if (!file.canRead()) {
				strerr = "wns tips : file ["+file.getPath()+"] can not access.";
			} else if (file.isFile() && file.length() == 0) {
				strerr = "wns tips : file ["+file.getPath()+"] length = 0";
			} else if (file.length() >= 10 * 1024 * 1024) {
				strerr = "wns tips : file ["+file.getPath()+"] length = "+file.length()+" > 10485760 , is too large.";
			} else if (file.isDirectory()) {
				// 打印目录的文件列表
				StringBuilder sb = new StringBuilder();
				sb.append("Directory : " + file.getPath() + "\nfile list:\n\n");
				
				for (File f : file.listFiles()) {
					sb.append((f.isDirectory() ? "D" : "F")+"\t"+(f.canRead()?"R":"-")+"\t"+f.length()+"\t\t"+f.getName()+"\n");
				}
				strerr = sb.toString();
			}
			
			// When any check fails, a fixed-name error file in the log directory, holding the
			// message, is sent in place of the caller's file, so the server still gets an
			// explanation.
			if (!TextUtils.isEmpty(strerr)) {
				WnsLog.e(TAG, "upload error.");
				uploadfile = new File(uploadfilepath, "uploadfile.err.txt");
				if (uploadfile.exists()) {
					uploadfile.delete();
				}
				WnsTracer.writeTagToFile(uploadfile, strerr);
			} else {
				uploadfile = file;
			}
		}
		return uploadfile;
	}

	public static boolean uploadFile(long lUin, String svr, File file, String sFeedbackTitle, String sFeedback, String sCatgory, String backSvr, long batchid, String attach_info) {
		boolean ret = false;

		if (file != null && file.exists() && file.length() != 0) {
            long totalSize = file.length();
            // A batchid of 0 is replaced by the current time in seconds, for example
            // 1,700,000,000,123 ms becomes 1,700,000,000. Every piece of this file then carries
            // the same id.
            if(0 == batchid)
                batchid = System.currentTimeMillis()/1000;
            WnsLog.w(TAG, "uploadFile svr = " + svr + ", batchid = " + batchid + ", attachinfo = " + attach_info);
			byte[] buffer = new byte[PIECE_SIZE];

			int read = 0;
			long offset = 0; // 偏移量
			NetworkType fromType;

			BufferedInputStream bis = null;

			try {
				bis = new BufferedInputStream(new FileInputStream(file));
				//
				fromType = Device.Network.getType();

				// A null type is mapped to NONE. If getType() later returns null, the comparison
				// in the loop no longer matches and the upload is cancelled.
				fromType = fromType == null ? NetworkType.NONE : fromType;

				// 分片上传，网络切换时中止
				while (-1 != (read = bis.read(buffer, 0, buffer.length))) {

					// Runs before each piece, including the first, so switching networks
					// mid-upload leaves the remaining pieces unsent and returns false.
					if (fromType != Device.Network.getType()) {
						WnsLog.w(TAG, "Network switching, cancel the file send ~_~!, [" + fromType + "->" + Device.Network.getType() + "]");
						ret = false;
						break;
					}

					// The copy is needed because buffer is reused and the last piece is usually
					// shorter than PIECE_SIZE.
					byte[] pack = new byte[read];
					System.arraycopy(buffer, 0, pack, 0, pack.length);

					ret = sendPassiveData(svr, backSvr, lUin, pack, pack.length, sFeedbackTitle, sFeedback, sCatgory, batchid, attach_info, totalSize, offset);
					
					if (ret) {
						reportFileUpload(lUin, HttpRetCode_SUCC);
					} else {
						reportFileUpload(lUin, HttpRetCode);
					}

					// offset advances only after a successful send. If the file became empty after
					// the earlier check, the loop never runs and ret stays false.
					if (!ret)
						break;
					else
						offset += read;
				}

			} catch (IOException ex) {
				// An IOException from opening or reading fails the whole upload. The stream is
				// closed in finally on every path.
				WnsTracer.autoTrace(8, TAG, "", ex);
				ret = false;
			} finally {
				DataUtils.closeDataObject(bis);
			}

		} else {
			// A missing or empty file is reported with -1 and returns false without any network
			// call.
			reportFileUpload(lUin, HttpRetCode_NO_FILE);
		}

		return ret;
	}

	/**
	 * Wraps one piece as the single LogInfo of a WnsCmdReportLog, adds client QUA, release, device
	 * UID, feedback text, total size and batch id, encodes it with WupTool, and builds the packet
	 * through LogReportRequest. Any exception gives false.
	 */
	private static boolean sendPassiveData(
	        String svr, String backSvr, final long lUin, byte[] logBinaryDetail, int length, String sFeedbackTitle,
			String sFeedback, String sCatgory, long batchid, String attach_info, long totalSize, long offset) {        
		boolean ret = false;

		try {
			WnsCmdReportLog reportlog = new WnsCmdReportLog();
	
	        reportlog.loglist = new ArrayList<>();
	
	        LogInfo item = new LogInfo();
	        item.time = 0L;
	        // The int casts here and for offset and total_size keep only the low 32 bits of the
	        // long values.
	        item.uin = (int) lUin;
	        item.hint1 = 0;
	        item.hint2 = 0;
	        item.loglevel = 0;
	        item.log_detail = "";
	        item.log_binary_detail = logBinaryDetail;
	        item.offset = (int) offset;
			
			reportlog.loglist.add(item);
			
			reportlog.qua = WnsGlobal.getClient().getQUA();
	
			reportlog.plat = 2;
			reportlog.version = (short) WnsGlobal.getClient().getRelease();
			
			// Always 1, since exactly one item is added.
			reportlog.size = reportlog.loglist.size();

			reportlog.UID = TicketDB.getDeviceUID(lUin);
			reportlog.sUID = Convert.bytesToASCIIString(reportlog.UID);

			reportlog.sFeedbackTitle = sFeedbackTitle;
			reportlog.sFeedback = sFeedback;
			reportlog.category = sCatgory;
	
			reportlog.total_size = (int)totalSize;
			reportlog.attach_info = attach_info;
			reportlog.batchid = batchid;
    							
			byte[] packetData = new LogReportRequest(lUin, WupTool.encodeWup(reportlog), true, false).executeRequest(0L, true);
			
			ret = doSend(svr, backSvr,  "POST", packetData);

		} catch (Exception e) {
			WnsTracer.autoTrace(8, TAG, "", e);
			ret = false;
		}

		return ret;
	}

	/**
	 * The backup server is tried only when the primary fails and backSvr is non-null. HttpRetCode
	 * then holds the backup's result.
	 */
	private static boolean doSend(String svr, String backSvr,String method,byte[] packetData) {
		 boolean ret = doAutoWapSend(svr, null, method, packetData);

         if(!ret && backSvr!=null)
        	 ret = doAutoWapSend(backSvr, null, method, packetData);

		return ret;
	}

    /**
     * Both timeouts are 60,000 ms. In NeverTry, a direct request is tried first, and on failure
     * the default proxy is tried only on a WAP network. If both fail, the mode stays NeverTry, so
     * the next call probes again.
     */
    private static boolean doAutoWapSend(String svr, String req, String method, byte[] data) {
        boolean ret = false;

        switch (proxyMode) {
            case NeverTry:
                HttpRetCode = Http.doRequest(svr, method, data, false, null, 60000, 60000, req);

                ret = Http.isSuccess(HttpRetCode);

                if (ret) {
                    proxyMode = Http.HttpProxyMode.Direct;
                } else {
                    if (NetworkDash.isWap()) {
                        HttpRetCode = Http.doRequest(svr, method, data, false, Http.HttpProxy.Default, 60000, 60000, req);
                        
                        ret = Http.isSuccess(HttpRetCode);
                        if (ret) {
                            proxyMode = Http.HttpProxyMode.ViaProxy;
                        }
                    }
                }
                break;

            case ViaProxy:
                HttpRetCode = Http.doRequest(svr, method, data, false, Http.HttpProxy.Default, 60000, 60000, req);
                
                ret = Http.isSuccess(HttpRetCode);
                break;

            case Direct:
                HttpRetCode = Http.doRequest(svr, method, data, false, null, 60000, 60000, req);
    	        
                ret = Http.isSuccess(HttpRetCode);
                break;

            default:
                break;
        }

        return ret;
    }

}
