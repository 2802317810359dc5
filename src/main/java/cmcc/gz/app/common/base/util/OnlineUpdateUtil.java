/*
 * Checks a server for a newer app build, asks the user whether to update, downloads the package on
 * a background thread and hands it to the system installer. startUpdate sends the app code,
 * current version and beta flag, and the reply goes to downTypeManage, which shows an optional or
 * a compulsory prompt. Confirming leads to getReturnMethod, which may warn about mobile data
 * before calling download. download shows either a status-bar notification or a progress dialog,
 * starts downloadtask, and uihandler turns the task's messages into progress updates, install
 * prompts or error toasts. The download URL, the forced flag and the display mode live in fields
 * shared by these steps, so the steps must run in this order.
 */
package cmcc.gz.app.common.base.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.RemoteViews;
import android.widget.Toast;

import cmcc.gz.app.common.base.bean.RequestBean;
import cmcc.gz.app.common.base.task.BaseTask;

import java.io.File;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

public class OnlineUpdateUtil {

	private Activity m_act_parent;
	private downloadtask m_dl_task = null;
	private int m_int_updatetype;   //1表示手动,0 表示自动
	private String m_FileUrl;
	private ProgressDialog m_pd_progressDialog;
	
	//自定义下载用的
	private Handler m_hd_handler = new uihandler() ;
	private ProgressDialog pBar;
	
	//增加状态栏
	private final int notificationID = 1;
	private NotificationManager notificationManager;//状态栏通知
	private Notification notification;
	private RemoteViews remoteViews;
	
	/**
	 * Holds the server's isForcedUpdate value ("0" or "1"). It stays null until a check succeeds,
	 * and while it is null getReturnMethod returns without doing anything.
	 */
	private String l_isForcedUpdate;
	private String UPDATENONCOMPULSORY="0";//非强制更新 ,是否更新
	private String UPDATECOMPULSORY="1";//强制更新
	/**
	 * These four resource ids are supplied by the six-argument startUpdate and are used only when
	 * the notification display is chosen.
	 */
	private int l_updateic;//更新图标
	private int l_progressIv;//图标
	private int l_progressTv;//文字
	private int l_progressBar;//进度条
	/**
	 * Set by initNotification and never cleared, so from then on every handler message for this
	 * instance goes to the notification branch instead of pBar.
	 */
	private boolean l_notificationflag = false;
	
	public OnlineUpdateUtil(Activity a_act_parent, int a_int_updatetype)
	{
		m_act_parent = a_act_parent;
		m_int_updatetype = a_int_updatetype;		
	}
	
	/**
	 * Builds and shows the horizontal dialog used when the notification display is not chosen. It
	 * cannot be closed with the back key, and only a non-compulsory update gets a cancel button,
	 * which stops the transfer through exitUpdate.
	 */
	private void initProgressBar(){
		String l_hint = PropertyUtil.getPropertyValue(BaseConstants.PROPERTIES_FILE_UI_NAME,"base_update_text_hint","提示");
		String l_loading = PropertyUtil.getPropertyValue(BaseConstants.PROPERTIES_FILE_UI_NAME,"base_update_text_loading","更新文件下载中，请等待...");
		
		pBar=new ProgressDialog(m_act_parent);
	    pBar.setTitle(l_hint);
	    pBar.setMessage(l_loading);
	    pBar.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
	    pBar.setIndeterminate(false);
	    pBar.setCancelable(false);
	    //可以取消
	    //强制更新后的下载进度 不能取消
	    if(UPDATENONCOMPULSORY.equals(l_isForcedUpdate)){
		    pBar.setButton("取消",new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {					
					exitUpdate();
				}
		    });
	    }
	    pBar.show();
	  
	}
	
	/**
	 * Prepares the status-bar notification but does not post it; it first appears when uihandler
	 * receives a progress message. It needs remoteViews to be non-null, which download checks
	 * before calling this.
	 */
	private void initNotification() {
		l_notificationflag = true;
		notificationManager = (NotificationManager) m_act_parent.getSystemService(Context.NOTIFICATION_SERVICE);
		notification = new Notification();
		notification.icon = l_updateic;
		//drawable --转--> bitmap
		Bitmap bitmap = drawableToBitmap(m_act_parent.getResources().getDrawable(l_updateic));
		remoteViews.setImageViewBitmap(l_progressIv, bitmap);
		// 点击状态栏的通知时，回到发起更新的界面
		Intent intent = new Intent(m_act_parent, m_act_parent.getClass());
		// Tapping the notification reopens the activity class that started the update. Request
		// code 0 with FLAG_UPDATE_CURRENT reuses any matching pending intent and refreshes its
		// extras.
		PendingIntent contentIntent = PendingIntent.getActivity(m_act_parent, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		notification.contentIntent = contentIntent;
	}
	
	/**
	 * Draws the drawable into a new bitmap at its intrinsic size. It uses ARGB_8888 when the
	 * drawable may be transparent and the smaller RGB_565 when it is opaque. Bitmap.createBitmap
	 * rejects a zero or negative size, so a drawable with no intrinsic size cannot be converted.
	 */
	public static Bitmap drawableToBitmap(Drawable drawable) {
		Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
		drawable.draw(canvas);
		return bitmap;
	}
	
	/**
	 * Stores the notification layout and its view ids, then runs the normal check. The
	 * one-argument overload leaves remoteViews null, which later forces the progress-dialog
	 * display.
	 */
	public boolean startUpdate(String AppCurVersion ,RemoteViews a_remoteViews,int a_updateic ,int a_progressIV ,int a_progressTv,int a_progressBar)
	{
		remoteViews = a_remoteViews;
		l_updateic = a_updateic;
		l_progressIv = a_progressIV;
		l_progressTv = a_progressTv;
		l_progressBar = a_progressBar;
		return startUpdate(AppCurVersion);
	}
	//开始检查更新，网络不可用时返回false
	public boolean startUpdate(String AppCurVersion)
	{
		if(!AndroidUtils.networkStatusOK())
		{
			Toast.makeText(m_act_parent,PropertyUtil.getPropertyValue(BaseConstants.PROPERTIES_FILE_UI_NAME,"base_update_text_toastnonetwork","网络异常，请检查网络!"), Toast.LENGTH_SHORT).show();
			return false;
		}
		
		//下载参数
		RequestBean requestBean = new RequestBean();
		requestBean.setReqUrl(AndroidUtils.getAppFileUpdateUrl());
		Map l_params = new HashMap();
		l_params.put("appCode", AndroidUtils.getAppCode());
		l_params.put("appCurVersionNum", AppCurVersion);
		l_params.put("appBetaFlag", AndroidUtils.getAppBetaFlag());
		requestBean.setReqParamMap(l_params);
		
		BaseTask baseTask = new BaseTask()
		{
			@Override
			protected void onPostExecute(Map result)
			{
				super.onPostExecute(result);	
				
				// For a manual check (type 1), the wait dialog shown in onPreExecute is closed
				// here before the result is read. Automatic checks never show that dialog.
				if(1 == m_int_updatetype)
				{
					m_pd_progressDialog.dismiss();
				}
				
				try 
				{
					// The outer success flag reports on the request itself. Its responseData is a
					// second map with its own success, msg and responseData entries, which
					// downTypeManage handles. A missing flag throws on unboxing and ends in the
					// catch branch's toast.
					Boolean success = (Boolean) result.get("success");
					if(success)
					{
						Map data = (Map)result.get("responseData");
						downTypeManage(data);					
					}
					else
					{
						String msg = (String) result.get("msg");
						Toast.makeText(m_act_parent,msg,Toast.LENGTH_SHORT).show();
					}
				
				} catch (Exception e) {
					Toast.makeText(m_act_parent,"发生错误:"+e.getMessage(), Toast.LENGTH_SHORT).show();
					e.printStackTrace();
				}				
			}
			@Override
			protected void onPreExecute()
			{
				super.onPreExecute();
				
				//弹出窗口
				if(1 == m_int_updatetype)
				{
					m_pd_progressDialog = new ProgressDialog(m_act_parent);
					m_pd_progressDialog.setTitle("请等待");
					m_pd_progressDialog.setMessage("正在加载，请稍后...");
					m_pd_progressDialog.show();                   
				}
			}
		};
			
		baseTask.execute(requestBean);  
		
		// True only means the request was started. Whether an update exists is decided later, in
		// onPostExecute.
		return true;
	}
	//更新方式处理
	private void downTypeManage(Map a_downloadmap) 
	{
		String l_msg = null;
		Boolean success = (Boolean) a_downloadmap.get("success");
		// Server refusals and empty data are shown to the user only for manual checks; automatic
		// checks stay silent.
		if(!success)
		{
			if(1 == m_int_updatetype)
			{
				String msg = (String) a_downloadmap.get("msg");
				Toast.makeText(m_act_parent,msg,Toast.LENGTH_SHORT).show();
			}
			return;
		}
		
		Map data = (Map)a_downloadmap.get("responseData");
		
		if(data == null)
		{
			if(1 == m_int_updatetype)
			{
				String msg = (String) a_downloadmap.get("msg");
				Toast.makeText(m_act_parent,msg,Toast.LENGTH_SHORT).show();
			}
			return;
		}
		
		//根据返回结果

		/*isForcedUpdate: “0” 非强制更新 ,“1”为强制更新
		appurl: 表示从服务器获取将要下载的内容的URL
		externalVersion:表示从服务器获取将要下载的内容的版本号*/	
		
		Map<String,String> l_result = (Map<String,String>) data;
		// The inner responseData is read as string values: the download URL, the version to
		// display, the forced flag and the memo. m_FileUrl and l_isForcedUpdate are kept in fields
		// for getReturnMethod and download.
		m_FileUrl = l_result.get("appurl");
		String l_externalVersion = l_result.get("externalVersion");
		l_isForcedUpdate = l_result.get("isForcedUpdate");
		String l_memo = l_result.get("memo");

		String l_buttonOk = PropertyUtil.getPropertyValue(BaseConstants.PROPERTIES_FILE_UI_NAME,"base_update_text_buttonOk","确定");
		String l_buttonCancel = PropertyUtil.getPropertyValue(BaseConstants.PROPERTIES_FILE_UI_NAME,"base_update_text_buttonCancle","取消");
		PropertyUtil.getPropertyValue(BaseConstants.PROPERTIES_FILE_UI_NAME,"base_update_text_latestversion","您的软件已经是最新版本!");
		String l_curversion = PropertyUtil.getPropertyValue(BaseConstants.PROPERTIES_FILE_UI_NAME,"base_update_text_DbVersion","当前版本:");
		String l_newversion = PropertyUtil.getPropertyValue(BaseConstants.PROPERTIES_FILE_UI_NAME,"base_update_text_newversion","最新版本:");
		String l_content = PropertyUtil.getPropertyValue(BaseConstants.PROPERTIES_FILE_UI_NAME,"base_update_text_content","更新内容:");
		String l_update = PropertyUtil.getPropertyValue(BaseConstants.PROPERTIES_FILE_UI_NAME,"base_update_text_update","在线更新");
		// Builds the prompt text: the current and new versions on one line, then the content label
		// and the memo on separate lines.
		l_msg = l_curversion + AndroidUtils.getAppCurVersion() +" , "+l_newversion+ l_externalVersion+"\n"+l_content+"\n"+l_memo+"\n";
		// Optional update: the negative button lets the user decline, and confirming goes to
		// getReturnMethod.
		if(UPDATENONCOMPULSORY.equals(l_isForcedUpdate))
		{
			l_msg =l_msg + PropertyUtil.getPropertyValue(BaseConstants.PROPERTIES_FILE_UI_NAME,"base_update_text_isupdate","是否更新？");
			AlertDialog.Builder builder = new AlertDialog.Builder(m_act_parent);
	    	builder.setIcon(android.R.drawable.ic_dialog_info);
	    	builder.setTitle(l_update);
	    	builder.setMessage(l_msg);
	    	builder.setPositiveButton(l_buttonOk, new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					dialog.dismiss();
					getReturnMethod();
				}
			});
	    	builder.setNegativeButton(l_buttonCancel, new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					dialog.dismiss();
				}
			});
	    	builder.show();	
		}
        else if(UPDATECOMPULSORY.equals(l_isForcedUpdate))
        {
        	// Compulsory update: the dialog offers only a confirm button, which leads to
        	// getReturnMethod.
        	l_msg = l_msg+"您当前的版本过低，必须升级后才能正常使用！";
        	AlertDialog.Builder builder = new AlertDialog.Builder(m_act_parent);
	    	builder.setIcon(android.R.drawable.ic_dialog_info);
	    	builder.setTitle(l_update);
	    	builder.setMessage(l_msg);
	    	builder.setPositiveButton(l_buttonOk, new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					dialog.dismiss();
					getReturnMethod();
				}
			});
	    	builder.show();	
        }
        else
        {
        	// Any other forced-flag value is only logged. No prompt is shown, and getReturnMethod
        	// would refuse this value as well.
        	Log.i("pmp", l_result+"");
        }
	}
	
	//返回操作
	public void getReturnMethod()
	{
		// Stops calls made before a successful check or with an unknown flag, because m_FileUrl
		// has a value only after downTypeManage stores it.
		if((!UPDATENONCOMPULSORY.equals(l_isForcedUpdate))&&( !UPDATECOMPULSORY.equals(l_isForcedUpdate)))
			return;
		
		if( ! m_FileUrl.startsWith("http://") && ! m_FileUrl.startsWith("https://") )
		{
			m_FileUrl = "http://"+m_FileUrl;
		}
		
		//非WIFI网络时提示会产生流量费用
		int NetWorkType = AndroidUtils.getNetWorkType();
		// Network type codes below AndroidUtils.NETWORKTYPE_WIFI get a data-charge confirmation
		// first; any other type starts the download at once.
		if(AndroidUtils.NETWORKTYPE_WIFI > NetWorkType){
			AlertDialog.Builder builder = new AlertDialog.Builder(m_act_parent);
	    	builder.setIcon(android.R.drawable.ic_dialog_info);
	    	builder.setTitle("提示");
	    	builder.setMessage("您当前使用非WIFI网络，下载更新会产生流量费用，确定要更新？");
	    	builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					dialog.dismiss();
					download(m_FileUrl);
				}
			});
	    	builder.setNegativeButton("否", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					dialog.dismiss();
				}
			});
	    	builder.show();
		}
    	else
    	{
    		download(m_FileUrl);
    	}
	}
	
	/**
	 * Asks the running FileUtil to stop. It does nothing if no download has been started.
	 */
	private void exitUpdate(){
		if(m_dl_task != null){
			m_dl_task.exit();
		}
	}
	//升级下载
	private boolean download(String a_appUrl)
	{   
		// The target directory is created if it is missing. If that fails, a toast is shown, false
		// is returned and nothing is downloaded.
		String l_sdcard = AndroidUtils.getRootDirPath();
		File l_dir = new File(l_sdcard);
		if(!l_dir.exists()) //判断更新文件存放的目录是否存在
		{
			boolean success = l_dir.mkdirs();
			if (!success)
			{
				Toast.makeText(m_act_parent, "创建新文件失败，不能下载更新", Toast.LENGTH_SHORT).show();
				return false;
			}
		}
		// Example: an automatic check (type 0) for an optional update with a layout supplied uses
		// the notification. A manual check, a compulsory update or a missing layout uses the
		// blocking dialog.
		if(m_int_updatetype == 0&& UPDATENONCOMPULSORY.equals(l_isForcedUpdate) && remoteViews != null)//没有通知栏视图时用进度条
		{
			initNotification();
		}
		else
		{
			initProgressBar();
		}
		
		// Kept in m_dl_task so the cancel button can reach it. It runs on a plain thread, so all
		// UI work is posted back through m_hd_handler.
		m_dl_task = new downloadtask(a_appUrl, l_dir);
		new Thread(m_dl_task).start();
		
		return true;
	}
	//下载任务线程
	private final class downloadtask implements Runnable {
		String l_path;
		File l_savedir;
		FileUtil fileutil;
		public downloadtask(String a_path, File a_savedir) {
			l_path = a_path;
			l_savedir = a_savedir;
			fileutil = new FileUtil(m_act_parent);
		}
		public void exit() {
			if (fileutil != null) {
				fileutil.exit();
			}
		}
		public void run() {  
			try 
			{  
				Map<String,Object> result = fileutil.downloadFile(new FileUtil.DownloadCallBack() {					
					@Override
					public void onDownloadSize(int a_size) {  
						// Each progress message carries the bytes received so far, the total from
						// fileutil.getFileSize() and the target file path. The handler uses these
						// to detect completion and to find the file to install.
						Message l_msg = new Message();
						l_msg.what = 1; 
						l_msg.getData().putInt("size",a_size);
						l_msg.getData().putInt("Max", fileutil.getFileSize());
						l_msg.getData().putString("SaveFile",fileutil.getSaveFile().toString());
						m_hd_handler.sendMessage(l_msg);
					}
				}, l_path, l_savedir , null);
				
				Boolean success = (Boolean)result.get("success");
				if(!success)
				{
					Message l_msg = new Message();
					l_msg.what = 2; 
					l_msg.getData().putString("msg",result.get("msg")+"");
					m_hd_handler.sendMessage(l_msg);
				}
			} 
			catch (Exception e)
			{
				e.printStackTrace();
				m_hd_handler.sendMessage(m_hd_handler.obtainMessage(-1));
			}  
		}
	}
	
	//UI更新消息
	private final class uihandler extends Handler
	{
		/**
		 * Runs on the handler's thread and updates whichever display download chose, using
		 * l_notificationflag to tell the two apart.
		 */
		public void handleMessage(Message msg) 
		{
			switch (msg.what)
			{				
				case 1:
					int size =  msg.getData().getInt("size");
					int Max =  msg.getData().getInt("Max");
					if(l_notificationflag)
					{
						// Example: a size of 512 with Max 2048 gives 25.00, shown as "已下载25.00%".
						float percentage = (size*100.0f)/(Max*1.0f);
						DecimalFormat format = new DecimalFormat("0.00");
						String progress = format.format(percentage);
						remoteViews.setTextViewText(l_progressTv, "已下载"+progress+"%");
				    	//下载完成取消通知栏 	    	
				    	if(size == Max){
				    		notificationManager.cancel(notificationID);
				    		final String setupPath = msg.getData().getString("SaveFile");
				        	AlertDialog.Builder builder = new AlertDialog.Builder(m_act_parent);
				        	builder.setIcon(android.R.drawable.ic_dialog_info);
				        	builder.setTitle("提示");
				        	builder.setMessage("文件已下载完毕，是否需要安装？");
				        	builder.setPositiveButton("是", new DialogInterface.OnClickListener(){
				        		@Override
								public void onClick(DialogInterface dialog, int which)
								{
									dialog.dismiss();
									setupApp(setupPath);
								}
							});
				        	builder.setNegativeButton("否", new DialogInterface.OnClickListener(){
				        		@Override
								public void onClick(DialogInterface dialog, int which)
								{
									dialog.dismiss();
								}
							});
				        	builder.show();
				    	}else{
				    		// The notification's bar uses a 0–100 scale with the percentage
				    		// truncated, so 99.6 shows as 99. The notification is posted again on
				    		// every progress message.
				    		remoteViews.setProgressBar(l_progressBar, 100, (int)percentage, false);
							notification.contentView = remoteViews;
							notificationManager.notify(notificationID, notification);
				    	}
					}
					else
					{
						// The dialog uses raw byte counts, so its max is set again on each
						// message. On completion the installer is launched before the dialog is
						// closed.
						pBar.setMax(Max);
						pBar.setProgress(size);
						if(size == Max)
						{  
							setupApp(msg.getData().getString("SaveFile"));
							pBar.dismiss();
						}						
					}
					break;
					
				// Failure and exception messages both close whichever display is active before
				// showing a toast.
				case 2:
					if(l_notificationflag)
					{
						notificationManager.cancel(notificationID);
					}
					else
					{
						pBar.dismiss();
					}
					Toast.makeText(m_act_parent, msg.getData().getString("msg"), Toast.LENGTH_SHORT).show();
					break;
				
				case -1:
					if(l_notificationflag)
					{
						notificationManager.cancel(notificationID);
					}
					else
					{
						pBar.dismiss();
					}
					Toast.makeText(m_act_parent, "异常溢出，请联系管理人员", Toast.LENGTH_SHORT).show();
					break;
			}
		}
	}
	
	
	/**
	 * Opens the downloaded file with ACTION_VIEW and the APK MIME type, leaving installation to
	 * the system package installer.
	 */
	private void setupApp(String fileName) {  
        Intent intent = new Intent(Intent.ACTION_VIEW); 
        intent.setDataAndType(Uri.fromFile(new File(fileName)), "application/vnd.android.package-archive");
        m_act_parent.startActivity(intent);
    }
}
