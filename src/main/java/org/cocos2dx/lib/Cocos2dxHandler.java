/*
 * Turns Messages posted to this Android Handler into UI and platform actions for the game:
 * dialogs, an edit box, opening a URL or downloading and installing an APK, launching an installed
 * package, WeChat web-page sharing, and egame payment, login and exit flows. handleMessage
 * switches on msg.what, and each branch casts msg.obj to the payload type that branch expects, so
 * a sender must pair every code with the matching object. Results go back to native code through
 * static Cocos2dxHelper callbacks, usually from dialog or SDK listeners that fire later. The
 * activity is held weakly, and the download fields carry state from an APK request to its
 * completion broadcast.
 */
package org.cocos2dx.lib;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import cn.egame.terminal.paysdk.EgameExitListener;
import cn.egame.terminal.paysdk.EgamePay;
import cn.egame.terminal.paysdk.EgamePayListener;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import egame.terminal.usersdk.CallBackListener;
import egame.terminal.usersdk.EgameUser;

import java.io.File;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * Suppresses lint's minimum-API warnings for the whole class, so no call in it is flagged for
 * needing a newer platform level.
 */
@SuppressLint("NewApi")
public class Cocos2dxHandler extends Handler {
	// ===========================================================
	// Constants
	// ===========================================================

	public static final int HANDLER_SHOW_DIALOG = 1;
	/**
	 * These are the msg.what codes that handleMessage routes on; they are not consecutive and only
	 * need to be distinct and agree with what senders post.
	 */
	public static final int HANDLER_SHOW_EDITBOX_DIALOG = 2;
	public static final int HANDLER_SHOW_MESSAGEBOX = 3;
	public static final int HANDLER_OPEN_URL = 4;
	public static final int HANDLER_RUN_URL = 9;
	public static final int HANDLER_EGAMEPAY = 13;
	public static final int HANDLER_CHANNEL_INIT = 14;
	public static final int HANDLER_CHANNEL_LOGIN = 15;
	public static final int HANDLER_CHANNEL_LOGOUT = 16;

	public static final int HANDLER_SHARE_WECHAT = 12;
	public static final int HANDLER_WEIXINPAY = 11;

	// weixin
	public IWXAPI api;
	Map<String, String> resultunifiedorder;
	public String str_weixin_order_id;
	public String str_weixin_price;
	public String str_weixin_product_id;
	public String str_weixin_product_name;

	// egamepay
	private String str_egame_order_id = "";
	/**
	 * Holds the values of the most recent egame payment; each pay_egamepay call overwrites them,
	 * so the success listener's log shows whichever payment was started last.
	 */
	private String str_egame_product_id = "";
	private String str_egame_price = "";

	// ===========================================================
	// Fields
	// ===========================================================

	private WeakReference<Cocos2dxActivity> mActivity;
	/**
	 * downloadManager is assigned in open_url before enqueueing, and the completion receiver reads
	 * it to look up the finished file; downloadReceiver is non-null once a receiver has been
	 * registered.
	 */
	private DownloadManager downloadManager;
	private BroadcastReceiver downloadReceiver;

	// ===========================================================
	// Constructors
	// ===========================================================

	public Cocos2dxHandler(final Cocos2dxActivity pActivity) {
		// A weak reference keeps this handler from holding the activity alive; every
		// mActivity.get() below assumes the activity still exists.
		this.mActivity = new WeakReference<Cocos2dxActivity>(pActivity);

		// Created once here and reused by share_wechat for every share request.
		this.api = WXAPIFactory.createWXAPI(this.mActivity.get(), Cocos2dxActivity.WECHAT_APP_ID);
	}

	// ===========================================================
	// Methods for/from SuperClass/Interfaces
	// ===========================================================

	@Override
	public void handleMessage(final Message msg) {
		// Runs on the looper this handler was created on; a code with no case is ignored.
		switch (msg.what) {
		case HANDLER_SHOW_DIALOG:
			this.showDialog(msg);
			break;
		case HANDLER_SHOW_EDITBOX_DIALOG:
			this.showEditBoxDialog(msg);
			break;

		case HANDLER_SHOW_MESSAGEBOX:
			this.show_messagebox(msg);
			break;

		case HANDLER_OPEN_URL:
			this.open_url(msg);
			break;

		case HANDLER_RUN_URL:
			this.run_url(msg);
			break;

		case HANDLER_WEIXINPAY:
			this.pay_weixinpay(msg);
			break;

		case HANDLER_SHARE_WECHAT:
			this.share_wechat(msg);
			break;

		case HANDLER_EGAMEPAY:
			this.pay_egamepay(msg);
			break;
			
		case HANDLER_CHANNEL_INIT:
			this.channel_init(msg);
			break;
			
		case HANDLER_CHANNEL_LOGIN:
			this.channel_login(msg);
			break;
			
		case HANDLER_CHANNEL_LOGOUT:
			this.channel_logout(msg);
			break;

		}
	}

	// ===========================================================
	// Methods
	// ===========================================================

	private void pay_egamepay(final Message msg) {

		// msg.obj must be a HashMap holding order_id, product_id and price, otherwise the cast
		// throws; an absent key simply yields null.
		final HashMap<String,String> params = (HashMap<String,String>)msg.obj;

		 this.str_egame_order_id = params.get("order_id");
	     this.str_egame_product_id = params.get("product_id");
	     this.str_egame_price = params.get("price");
	     
	     Log.e("cocos2d","pay_egamepay-price:"+this.str_egame_price);

		// Only the price (as toolsPrice) and the order id (as cpParams) are passed to the SDK.
		HashMap<String, String> payParams = new HashMap<String, String>();
		payParams.put("toolsPrice", this.str_egame_price);
		payParams.put("cpParams", this.str_egame_order_id);

		// Success reports "success" to native code, while both failure and cancel report "fail",
		// so native code cannot tell them apart; the error code is only logged.
		EgamePay.pay(this.mActivity.get(), payParams, new EgamePayListener() {

			@Override
			public void paySuccess(Map<String, String> params) {
				// 支付成功
				Cocos2dxHelper.nativeegamepaycallback("success");
			    Log.e("cocos2d","pay_egamepay-price:"+Cocos2dxHandler.this.str_egame_price);
				
			}

			@Override
			public void payFailed(Map<String, String> params, int errorInt) {
				Cocos2dxHelper.nativeegamepaycallback("fail");
				Log.e("cocos2d","pay_egamepay-payFailed:"+"错误代码"+errorInt);
			}

			@Override
			public void payCancel(Map<String, String> params) {
				// 取消支付，或支付中断
				Cocos2dxHelper.nativeegamepaycallback("fail");
				Log.e("cocos2d","pay_egamepay-payCancel:");
			}
		});
	}
	
	
	private void channel_init(final Message msg){
		
	}
	
	private void channel_login(final Message msg){
		
		// EGAME_APP_ID must be a decimal integer string, or Integer.valueOf throws
		// NumberFormatException before login starts.
		int client_id = Integer.valueOf(Cocos2dxActivity.EGAME_APP_ID);
		
		Log.e("cocos2d","clientId:"+client_id);
		
		// Login status reaches native code as 0 with the code on success, 1 with an empty string
		// on failure, and 2 with an empty string on cancel.
		EgameUser.start(this.mActivity.get(),client_id, new CallBackListener() {
			
			@Override
			public void onSuccess(String code) {
				 
				  Log.e("cocos2d","code:"+code);
				
				Cocos2dxHelper.nativechannellogincallback(0,code);
			}
			
			
			@Override
			public void onFailed(int errorInt) {
				Log.e("cocos2d","error code:"+errorInt);
				
				Cocos2dxHelper.nativechannellogincallback(1,"");
			}
			
			@Override
			public void onCancel() {
				// 取消登录
				if (!EgameUser.getLoginWindowState()){
					Cocos2dxHelper.nativechannellogincallback(2,"");
				}
				else {
					Cocos2dxHelper.nativechannellogincallback(2,"");
				}
			}
			
		});
	}
	
	private void channel_logout(final Message msg){
		
		// Native code hears back only when the user confirms exiting (0, "success"); cancel sends
		// nothing.
		EgamePay.exit(mActivity.get(), new EgameExitListener() {
			
			@Override
			public void exit() {
				Cocos2dxHelper.nativechannellogoutcallback(0,"success");
			}
			
			@Override
			public void cancel() {
			}
		});
		
	}

	private void showDialog(final Message msg) {
		final Cocos2dxActivity theActivity = this.mActivity.get();
		// The positive button's handler is empty, so the dialog just dismisses and nothing is
		// reported to native code.
		final DialogMessage dialogMessage = (DialogMessage) msg.obj;
		final AlertDialog dlg = new AlertDialog.Builder(theActivity).setTitle(dialogMessage.title)
				.setMessage(dialogMessage.message)
				.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(final DialogInterface dialog, final int which) {
					}
				}).create();

		dlg.show();
	}

	private void show_messagebox(final Message msg) {
		final Cocos2dxActivity theActivity = this.mActivity.get();
		final DialogMessage dialogMessage = (DialogMessage) msg.obj;
		final AlertDialog dlg;

		// arg1 picks the layout: 0 shows one positive button that reports "ok", 1 adds a negative
		// button that reports "cancel", and any other value shows no dialog; setCancelable(false)
		// means the dialog can only close through a button, so a callback always fires.
		if (msg.arg1 == 0) {
			dlg = new AlertDialog.Builder(theActivity)
					.setTitle(dialogMessage.title)
					.setMessage(dialogMessage.message)
					.setCancelable(false)
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(final DialogInterface dialog, final int which) {
							Cocos2dxHelper.do_messagebox_callback("ok");
						}
					}).create();
			dlg.show();
		} else if (msg.arg1 == 1) {
			dlg = new AlertDialog.Builder(theActivity)
					.setTitle(dialogMessage.title)
					.setMessage(dialogMessage.message)
					.setCancelable(false)
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(final DialogInterface dialog, final int which) {
							Cocos2dxHelper.do_messagebox_callback("ok");
						}
					})
					.setNegativeButton("取消", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(final DialogInterface dialog, final int which) {
							Cocos2dxHelper.do_messagebox_callback("cancel");
						}
					}).create();
			dlg.show();
		}

	}

	private void open_url(final Message msg) {

		final String str_url = (String) msg.obj;

		// Only URLs ending in ".apk" (case-sensitive) are downloaded and installed; anything else
		// is handed to whatever app handles ACTION_VIEW for it.
		if (str_url.endsWith(".apk")) {
			// 接收下载完成事件
			final IntentFilter filter = new IntentFilter();
			filter.addAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
			final BroadcastReceiver receiver = new BroadcastReceiver() {
				@Override
				public void onReceive(final Context context, final Intent intent) {
					final String action = intent.getAction();

					if (action.equals(DownloadManager.ACTION_DOWNLOAD_COMPLETE)) {
						// If the extra is absent the id is -1, the query below finds no row, and
						// fileName stays empty.
						final long reference = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);

						String fileName = "";

						// query
						final DownloadManager.Query the_download_query = new DownloadManager.Query();
						the_download_query.setFilterById(reference);
						// Relies on downloadManager having been set by open_url before this
						// broadcast arrives.
						final Cursor the_download = Cocos2dxHandler.this.downloadManager.query(the_download_query);

						if (the_download.moveToFirst()) {
							final int fileNameIdx = the_download.getColumnIndex(DownloadManager.COLUMN_LOCAL_FILENAME);

							fileName = the_download.getString(fileNameIdx);
						}

						// The cursor is closed before the installer is launched, whether or not a
						// row was found.
						the_download.close();

						if (fileName != "") {
							final File handle_file = new File(fileName);
							final Uri uri = Uri.fromFile(handle_file);

							// run
							final Intent install = new Intent();
							install.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							install.setAction(Intent.ACTION_VIEW);
							// The package-archive MIME type makes the system route the file to the
							// package installer.
							install.setDataAndType(uri, "application/vnd.android.package-archive");
							Cocos2dxActivity.getContext().startActivity(install);
						}
					}
				}
			};
			// Only the first receiver gets registered; receivers built on later calls are dropped,
			// and the registered one handles completions for every later download.
			if (this.downloadReceiver == null) {
				this.downloadReceiver = receiver;
				this.mActivity.get().registerReceiver(receiver, filter);
			}

			// 设置
			final DownloadManager.Request request = new DownloadManager.Request(Uri.parse(str_url));
			// Mobile and Wi-Fi are both allowed, and the next line allows roaming too, so the
			// download is not held back by network type.
			request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE
					| DownloadManager.Request.NETWORK_WIFI);
			request.setAllowedOverRoaming(true);
			request.setTitle(Cocos2dxHelper.s_app_name);
			request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);

			// Makes sure the public Downloads directory exists before it is used as the
			// destination; the mkdir result is ignored.
			Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).mkdir();

			// The file is named after the package name, so every APK download targets the same
			// name in Downloads.
			request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS,
					Cocos2dxHelper.getCocos2dxPackageName());

			request.setVisibleInDownloadsUi(true);
			final MimeTypeMap mimeTypeMap = MimeTypeMap.getSingleton();
			// The MIME type comes from the URL's extension, e.g. a URL ending in ".apk" gives
			// extension "apk", which MimeTypeMap maps to the package-archive type.
			request.setMimeType(mimeTypeMap.getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(str_url)));

			// Fetched and stored before enqueue so the receiver can query it once the download
			// completes.
			this.downloadManager = (DownloadManager) Cocos2dxActivity.getContext().getSystemService(Context.DOWNLOAD_SERVICE);
			this.downloadManager.enqueue(request);
			Toast.makeText(Cocos2dxActivity.getContext(), "下载完成后将自动提示安装...", Toast.LENGTH_LONG).show();
		} else {
			final Intent intent = new Intent();
			intent.setAction(Intent.ACTION_VIEW);
			final Uri content_url = Uri.parse(str_url);
			intent.setData(content_url);
			final Cocos2dxActivity theActivity = this.mActivity.get();
			// startActivity throws ActivityNotFoundException when no installed app can view the
			// URI.
			theActivity.startActivity(intent);
		}

	}

	private void run_url(final Message msg) {
		final String str_url = (String) msg.obj;

		final PackageManager packageManager = this.mActivity.get().getPackageManager();
		// str_url is treated as a package name here; getLaunchIntentForPackage returns null for a
		// package that has no launcher activity or is not installed.
		final Intent intent = packageManager.getLaunchIntentForPackage(str_url);
		// no launch intent when the package is not installed
		if (intent != null) {
			this.mActivity.get().startActivity(intent);
		}
	}

	private void pay_weixinpay(final Message msg) {
		// Reports "fail" at once without contacting any payment service; the message content is
		// ignored.
		Cocos2dxHelper.nativeweixinpaycallback("fail");
	}

	private void share_wechat(Message msg) {

		// msg.obj must be a HashMap with title, message, icon, url and type entries.
		final HashMap<String,String> params = (HashMap<String,String>)msg.obj;


		final String str_title = params.get("title");
		final String str_message = params.get("message");
		final String str_icon = params.get("icon");
		final String str_url = params.get("url");
		final String str_type = params.get("type");

		Log.d("-----------", "--------------");
		Log.d("---title-------", str_title);
		Log.d("-----message-----", str_message);
		Log.d("------icon----", str_icon);
		Log.d("------url----", str_url);
		Log.d("------type----", str_type);

		final WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = str_url;
		final WXMediaMessage message = new WXMediaMessage(webpage);
		message.title = str_title;
		message.description = str_message;

		// icon is a path inside the app's assets; if opening or decoding fails, the exception is
		// printed and the share goes ahead without a thumbnail.
		try (final InputStream icon = this.mActivity.get().getAssets().open(str_icon)) {
			final Bitmap bmp = BitmapFactory.decodeStream(icon);
			message.thumbData = Util.bmpToByteArray(bmp, true);
		} catch (final Exception e) {
			e.printStackTrace();
		}

		final SendMessageToWX.Req req = new SendMessageToWX.Req();
		// The transaction id is "SESSION" followed by the current time in milliseconds, which
		// keeps successive requests distinct.
		req.transaction = "SESSION" + System.currentTimeMillis();
		req.message = message;
		
		// type "0" shares to a chat session, anything else to the timeline
		if ("0".equals(str_type)){
			req.scene = SendMessageToWX.Req.WXSceneSession;
		}
		else {
			req.scene = SendMessageToWX.Req.WXSceneTimeline;
		}
		// The result of the share is not reported back to native code here.
		this.api.sendReq(req);

	}

	private void showEditBoxDialog(final Message msg) {
		final EditBoxMessage editBoxMessage = (EditBoxMessage) msg.obj;
		// EditBoxMessage fields are passed positionally, so their order must match
		// Cocos2dxEditBoxDialog's constructor.
		new Cocos2dxEditBoxDialog(this.mActivity.get(), editBoxMessage.title, editBoxMessage.content,
				editBoxMessage.inputMode, editBoxMessage.inputFlag, editBoxMessage.returnType,
				editBoxMessage.maxLength).show();
	}

	// ===========================================================
	// Inner and Anonymous Classes
	// ===========================================================

	public static class DialogMessage {
		/**
		 * Payload for both HANDLER_SHOW_DIALOG and HANDLER_SHOW_MESSAGEBOX.
		 */
		public String title;
		public String message;

		public DialogMessage(final String pTitle, final String pMessage) {
			this.title = pTitle;
			this.message = pMessage;
		}
	}

	public static class EditBoxMessage {
		/**
		 * The constructor takes title before content, which is a different order from the field
		 * declarations, so callers must follow the parameter order.
		 */
		public int maxLength;
		public String content;
		public String title;
		public int inputMode;
		public int inputFlag;
		public int returnType;

		public EditBoxMessage(final String pTitle, final String pContent, final int pInputMode, final int pInputFlag,
				final int pReturnType, final int pMaxLength) {
			this.content = pContent;
			this.title = pTitle;
			this.inputMode = pInputMode;
			this.inputFlag = pInputFlag;
			this.returnType = pReturnType;
			this.maxLength = pMaxLength;
		}
	}
}
