/*
 * Hosts a web app in a WebView and serves the page's requests through a JavaScript object named
 * "client": picking and uploading photos, reporting the app version, exiting, and downloading
 * files. Bridge calls and camera upload results are turned into EventBus events, which
 * onEventMainThread handles on the main thread. Downloads and multi-image uploads report through
 * MyHandler messages instead. A photo goes from the choice dialog to the camera or the image
 * picker, back through onActivityResult, then to HttpBaseUtil, and the collected server replies
 * are passed to the page's takePicCallBack as one JSON string. A download first checks the remote
 * size, then reuses a matching local copy or downloads the file, and finally opens it or starts an
 * APK install.
 */
package com.calnolia.mobile.webprj;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.content.FileProvider;
import android.text.format.DateFormat;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.calnolia.mobile.webprj.app.AppContext;
import com.calnolia.mobile.webprj.bean.UploadFileInfo;
import com.calnolia.mobile.webprj.http.HttpBaseUtil;
import com.calnolia.mobile.webprj.http.HttpFileCallBack;
import com.calnolia.mobile.webprj.http.HttpUlCallBack;
import com.calnolia.mobile.webprj.imageselector.ISNav;
import com.calnolia.mobile.webprj.imageselector.config.ISListConfig;
import com.calnolia.mobile.webprj.utils.Common;
import com.calnolia.mobile.webprj.utils.EventMsg;
import com.calnolia.mobile.webprj.utils.EventType;
import com.calnolia.mobile.webprj.utils.EventUtil;
import com.calnolia.mobile.webprj.utils.FileUtils;
import com.calnolia.mobile.webprj.utils.LoadingDialog;
import com.calnolia.mobile.webprj.utils.LogUtil;
import com.calnolia.mobile.webprj.utils.ToastUtil;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class MainActivity extends BaseActivity {
	WebView mWebView;
	Context context;
	private TextView pick_photo;
	private TextView from_local;
	private TextView pick_cancel;
	String fileName;
	LoadingDialog loadDialog;
	HttpBaseUtil mBaseHttpUtil;
	/**
	 * Created with the activity on the main thread, so its messages are handled on the main
	 * thread, including those sent from the download worker thread and from HTTP callbacks.
	 */
	private MyHandler myHandler = new MyHandler();
	private static final String webUrl = "http://www.webprj.example:8001";
	private static final String uploadFileUrl = "http://www.webprj.example:8001/JscriptBin/webuploader/WebUploader.ashx";
	public static final int REQUEST_CODE_TAKE_PICTURE = 12;
	private static final int REQUEST_LOCAL_IMAGE = 2;
	boolean isCanGoBack = false;// 判断当前页面是否能返回
	/**
	 * True while the photo-source dialog is showing. It blocks a second dialog and is reset by the
	 * dialog's dismiss listener.
	 */
	private boolean isClickUpLoad = false;
	/**
	 * Replaced by the picker's result list in onActivityResult. Its size is the number of finished
	 * uploads that ends a gallery batch, and it is cleared once the batch is reported.
	 */
	private ArrayList<String> mSelectPath = new ArrayList<>();// 选择本地图片列表
	private static final int MULTI_UPLOAD_END = 0x101;
	/**
	 * Counts gallery uploads that have finished, whether they succeeded or not. When it reaches
	 * the number selected, the batch is ended.
	 */
	private int upImgThreadCount = 0;//上传图片线程数
	/**
	 * Counts only successful gallery uploads. If it equals the selection size at batch end, every
	 * image went up.
	 */
	private int upImgLoadedCount = 0;//上传成功图片数

	/**
	 * Holds the parsed server reply for each uploaded image. It is cleared whenever the photo
	 * dialog opens, so the page receives only the results of the current pick session.
	 */
	private List<UploadFileInfo> uploadFileInfos = new ArrayList<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		context = this;
		EventBus.getDefault().register(this);
		mBaseHttpUtil = new HttpBaseUtil();
		loadDialog = new LoadingDialog(context);
		mWebView = findViewById(R.id.web_view);
		WebSettings ws = mWebView.getSettings();
		mWebView.requestFocus();
		ws.setDomStorageEnabled(true);
		// Allows 8 MB of application cache (1024 * 1024 * 8 = 8,388,608 bytes), kept in the app's
		// cache directory.
		ws.setAppCacheMaxSize(1024 * 1024 * 8);
		String appCatchDir = context.getApplicationContext().getCacheDir().getAbsolutePath();
		ws.setAppCachePath(appCatchDir);
		ws.setAllowFileAccess(true);
		ws.setAppCacheEnabled(true);
		ws.setJavaScriptEnabled(true);
		ws.setUseWideViewPort(true); // 将图片调整到适合webView的大小
		ws.setSupportZoom(true); // 支持缩放
		ws.setLoadWithOverviewMode(true);
		//忽略字体大小变化
		ws.setTextSize(WebSettings.TextSize.NORMAL);

		// The page callbacks only log; loading errors fall through to the default handling.
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
				super.onReceivedError(webView, errorCode, description, failingUrl);
			}

			@Override
			public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
				super.onPageStarted(webView, s, bitmap);
				System.out.println("page started");
			}

			@Override
			public void onPageFinished(WebView webView, String s) {
				super.onPageFinished(webView, s);
				System.out.println("page finished");
			}
		});

		// Registered before the first loadUrl so that the start page can already reach the
		// "client" object.
		initJavaScriptClient();
		mWebView.loadUrl(webUrl);
	}

	/**
	 * 注册H5交互
	 */
	private void initJavaScriptClient() {
		// Each public @JavascriptInterface method here becomes callable from page script as
		// client.<name>(...).
		mWebView.addJavascriptInterface(new Object() {
			@JavascriptInterface
			public void takePictures() {
				// The dialog is not shown here. Posting an event hands the work to
				// onEventMainThread, which runs on the main thread.
				EventUtil.postEmptyEvent(EventType.SHOW_UPLOAD_POPUP);
			}

			@JavascriptInterface
			public void isClose(boolean b) {
				LogUtil.d("当前页面是否能返回:" + b);
				isCanGoBack = b;
			}

			@JavascriptInterface
			public String getAppVersion() {
				return getVersionName();
			}

			@JavascriptInterface
			public void exitMobileApp() {
				exitApp();
			}

			@JavascriptInterface
			public void downFile(String downFileUrl, String fileName) {
				// getName keeps only the last path segment, so "a/b/report.pdf" becomes
				// "report.pdf" and the name holds no directory parts. Empty, "." and ".." are
				// rejected because they name no file.
				fileName = new File(fileName).getName();
				if (fileName.isEmpty() || fileName.equals(".") || fileName.equals("..")) {
					ToastUtil.showToast(context, "文件地址错误！");
					return;
				}
				// Names longer than 30 characters are cut to their first 29 characters plus the
				// last extension. For example, the 40-character
				// "abcdefghijabcdefghijabcdefghijabcdef.pdf" becomes
				// "abcdefghijabcdefghijabcdefghi.pdf". A long name with no dot keeps just 29
				// characters, and a name made only of dots splits into an empty array and is
				// rejected.
				if (fileName.length() > 30) {
					String[] ss = fileName.split("\\.");
					if (ss.length == 0) {
						ToastUtil.showToast(context, "文件地址错误！");
						return;
					}

					String ext = ss.length > 1 ? "." + ss[ss.length -1] : "";
					MainActivity.this.downFileName = fileName.substring(0, 29) + ext;
				}else {
					MainActivity.this.downFileName = fileName;
				}

				// Both fields are set before checkLoadFile, because its worker thread reads them.
				MainActivity.this.downFileUrl = downFileUrl;
				checkLoadFile();
			}

		}, "client");
	}

	/**
	 * 得到当前app版本号
	 * @return 版本名，获取失败时为空字符串
	 */
	private String getVersionName() {
		String version = "";
		try {
			PackageManager packageManager = getPackageManager();
			PackageInfo packInfo = packageManager.getPackageInfo(getPackageName(),0);
			version = packInfo.versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return version;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first event of a held back key is handled. The page's callBack() decides what
		// happens: a returned value containing "index" means the home page, where a second press
		// within 2000 ms exits.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			mWebView.evaluateJavascript("javascript:callBack()", new ValueCallback<String>() {
				@Override
				public void onReceiveValue(String s) {
					if (s != null && s.contains("index")) {
						LogUtil.d("返回JS交互返回值:" + s);
						// Example: presses at 10,000 ms and 11,500 ms are 1,500 ms apart, so the
						// second one exits. Presses 2,500 ms apart only show the hint again and
						// restart the window.
						if ((System.currentTimeMillis() - exitTime) > 2000) {
							ToastUtil.showToast(context, "再按一次退出程序");
							exitTime = System.currentTimeMillis();
						} else {
							exitApp();
						}
					}
				}
			});
			// super is not called for this back press, so the activity's default back handling is
			// skipped. Leaving the page or the app is left to the script and to the callback
			// above.
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Time of the last hint press in milliseconds. Because it starts at 0, the first press always
	 * shows the hint.
	 */
	private long exitTime = 0;

	/**
	 * finish is requested first. clearCache(true) also removes the WebView's disk cache files.
	 */
	private void exitApp() {
		finish();
		//清除WebView缓存
		if (null != mWebView) {
			mWebView.clearCache(true);
		}
	}

	/**
	 * 初始化弹框
	 */
	private void showPhotoSwitchDialog() {
		if (isClickUpLoad) return;

		uploadFileInfos.clear();

		isClickUpLoad = true;
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		View view = getLayoutInflater().inflate(R.layout.dialog_takepic, null);
		builder.setView(view);
		// builder.show creates and shows the dialog. The views are then looked up in the inflated
		// layout, and each button dismisses the dialog, which resets isClickUpLoad.
		final Dialog dialog = builder.show();
		pick_photo = view.findViewById(R.id.pic_photo);
		from_local = view.findViewById(R.id.from_local);
		pick_cancel = view.findViewById(R.id.pic_cancel);

		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialogInterface) {
				isClickUpLoad = false;
			}
		});

		//拍照
		pick_photo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				takePicture();
				dialog.dismiss();

			}
		});

		//相册选取图片
		from_local.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				takeLocalPicture();
				dialog.dismiss();
			}
		});

		//取消
		pick_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}

	/**
	 * 调启系统拍照控件
	 */
	protected void takePicture() {
		Intent intent = new Intent();
		intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		// The timestamped name is kept in a field because the camera returns no path.
		// uploadPicture() rebuilds the file path from this name after the result arrives.
		fileName = DateFormat.format("yyyyMMdd_hhmmss", Calendar.getInstance(Locale.CHINA)) + ".jpg";
		//判断存储文件夹是否存在，不存在则创建
		if (!FileUtils.isFolderExist(FileUtils.getFolderName(AppContext.SAVEPATH_DOWNFILE))) {
			FileUtils.makeFolders(AppContext.SAVEPATH_DOWNFILE);
		}

		File file = new File(AppContext.SAVEPATH_DOWNFILE + fileName);
		if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
		} else {
			//适配android N
			Uri contentUri = FileProvider.getUriForFile(context, getFileProviderName(context), file);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, contentUri);
		}
		startActivityForResult(intent, REQUEST_CODE_TAKE_PICTURE);
	}

	/**
	 * 获取FileProvider路径
	 *
	 * @param context 上下文
	 * @return FileProvider的authority
	 */
	public static String getFileProviderName(Context context) {
		// The authority is the package name plus ".provider". getUriForFile fails if no provider
		// with this authority is declared.
		return context.getPackageName() + ".provider";
	}

	/**
	 * 调启手机相册图片
	 */
	protected void takeLocalPicture() {

		// Allows multi-select of up to 9 images in 3 columns with the camera tile hidden. The
		// selected paths come back in onActivityResult under the "result" extra.
		ISListConfig config = new ISListConfig.Builder().showColumn(3)
				.multiSelect(true)// 是否多选
				.rememberSelected(false)// 是否记住上次选中记录
				.btnBgColor(Color.parseColor("#00aa00"))// 设置按钮背景颜色
				.btnTextColor(Color.WHITE)// 设置按钮文字颜色
				.statusBarColor(Color.parseColor("#1D607E")).backResId(R.drawable.icon_arrow_back_white)
				.title(getResources().getString(R.string.app_name)).titleColor(Color.WHITE)// 设置标题栏文字颜色
				.titleBgColor(Color.parseColor("#1D607E")).needCamera(false)// 是否需要显示相机
				.maxNum(9)// 最大图片选择数量。
				.build();
		ISNav.getInstance().toListActivity(this, config, REQUEST_LOCAL_IMAGE);
	}

	/**
	 * EventBus calls this on the main thread for every EventMsg posted, so UI work coming from
	 * bridge and HTTP callbacks lands here.
	 */
	public void onEventMainThread(EventMsg msg) {
		EventType msgType = msg.getMsgType();
		// Every event first closes the loading dialog; SHOW_LOAD_DIALOG then reopens it with new
		// text.
		hidLoading();
		switch (msgType) {
			case SHOW_LOAD_DIALOG:
				showLoading("加载中...");
				break;
			case HIDE_LOAD_DIALOG:
				hidLoading();
				break;
			case SHOW_TOAST:
				ToastUtil.showToast(context, (String)msg.getData());
				break;
			case SHOW_UPLOAD_POPUP:
				showPhotoSwitchDialog();
				break;
			case UPLOAD_FINISH: //上传完JS回调
				// Camera uploads end here: the reply is appended to uploadFileInfos and the whole
				// list is sent to the page. toJSONString is applied twice. The first call builds
				// the list's JSON, and the second wraps that text as a quoted, escaped JavaScript
				// string, so takePicCallBack receives a string such as "[{...}]" rather than an
				// array.
				String data = (String) msg.getData();
				ToastUtil.showToast(context, "附件上传成功!");
				uploadFileInfos.add(JSON.parseObject(data, UploadFileInfo.class));
				String response = JSON.toJSONString(uploadFileInfos);
				LogUtil.d("上传附件信息:" + response);
				mWebView.evaluateJavascript("javascript:takePicCallBack(" + JSON.toJSONString(response) +")", null);
				break;
			default:
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The camera result carries no data; the picture sits at the path set in takePicture.
		if (requestCode == REQUEST_CODE_TAKE_PICTURE) {// 拍照回调
			if (resultCode == RESULT_OK) {
				uploadPicture();
			}
		} else if (requestCode == REQUEST_LOCAL_IMAGE) {// 相册回调
			if (resultCode == RESULT_OK) {
				LogUtil.d("====onActivityResult===RESULT_OK========");
				// data is read only on RESULT_OK. Each selected path starts its own upload, and
				// the counters track when all of them have completed.
				mSelectPath = data.getStringArrayListExtra("result");
				for (String path : mSelectPath) {
					LogUtil.d("====上传图片===" + path + "========");
					uploadPicture(path);
				}
			}
		}
	}

	/**
	 * 上传拍照图片
	 */
	private void uploadPicture() {
		showLoading("正在上传照片...");
		// Rebuilt from the name set in takePicture, so the path matches the camera output.
		String filePath = AppContext.SAVEPATH_DOWNFILE + fileName;
		LogUtil.d("uploadFileUrl - " + uploadFileUrl);

		// Uploads under the form field "file". Results are posted as events rather than handled
		// here.
		mBaseHttpUtil.doUploadFile(uploadFileUrl, "file", new File(filePath), new HttpUlCallBack() {
			@Override
			public void onSuccess(String path) {
				EventUtil.postDataEvent(EventType.UPLOAD_FINISH, path);
			}

			@Override
			public void onFailure() {
				EventUtil.postDataEvent(EventType.SHOW_TOAST, "图片上传失败");
			}

			@Override
			public void upProgress(long progress, long total, float per, long speed) {
			}
		});
	}

	/**
	 * 上传 相册 图片
	 */
	private void uploadPicture(String path) {
		LogUtil.e("开始 从相册 上传 图片");
		showLoading("正在上传照片...");
		LogUtil.d("uploadFileUrl - " + uploadFileUrl);

		// Uploads under the form field "file1"; completion is tracked by the shared counters.
		mBaseHttpUtil.doUploadFile(uploadFileUrl, "file1", new File(path), new HttpUlCallBack() {
			@Override
			public void onSuccess(String result) {
				uploadFileInfos.add(JSON.parseObject(result, UploadFileInfo.class));
				// Example with 3 images selected: each finished upload raises upImgThreadCount,
				// and after the third one MULTI_UPLOAD_END is sent. The message is delayed by 1500
				// ms if the last upload succeeded and sent at once if it failed. upImgLoadedCount
				// then shows how many of the 3 succeeded.
				++upImgThreadCount;//线程数+1
				++upImgLoadedCount;//已加载数+1
				LogUtil.i("upImgLoadedCount == " + upImgLoadedCount + ";mSelectPath.size() == " + mSelectPath.size());
				if (upImgThreadCount != mSelectPath.size()) {
					return;
				}
				myHandler.sendEmptyMessageDelayed(MULTI_UPLOAD_END, 1500);
			}

			@Override
			public void onFailure() {
				++upImgThreadCount;
				if (upImgThreadCount != mSelectPath.size()) {
					return;
				}
				myHandler.sendEmptyMessage(MULTI_UPLOAD_END);
			}

			@Override
			public void upProgress(long progress, long total, float per, long speed) {
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Balances the register call in onCreate; without it the bus would keep a reference to the
		// destroyed activity and keep delivering events to it.
		EventBus.getDefault().unregister(this);
	}
	/**
	 * As an inner class it holds the activity and reaches its fields and methods directly. Its
	 * codes share msg.what with MULTI_UPLOAD_END (0x101 = 257), which does not clash with 2, 4, 5
	 * or 6.
	 */
	@SuppressLint("HandlerLeak")
	private class MyHandler extends Handler {
		/**
		 * 开始下载
		 */
		private static final int MESSAGE_START_DOWN = 4;

		private static final int MESSAGE_ERROR = 2;
		private static final int MESSAGE_DOWN_FINISH = 5;

		/**
		 * 下载进度
		 */
		private static final int MESSAGE_DOWNLOAD_PROGRESS = 6;

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case MESSAGE_START_DOWN:
					downLoadFile();
					break;
				case MESSAGE_DOWN_FINISH:
					// obj carries the local path of a file that is ready to open.
					String filePath = msg.obj.toString();
					openFile(filePath);
					break;
				case MESSAGE_ERROR:
					hidLoading();
					String error = msg.obj.toString();
					ToastUtil.showToast(context, error);
					break;
				case MESSAGE_DOWNLOAD_PROGRESS:
					// obj is an Integer percentage from downLoadFile. Each message re-shows the
					// dialog with the new number, and 100 closes it.
					int ratio = (int) msg.obj;
					showLoading("(" + ratio + "%)" + "下载中...");
					if (ratio == 100) {
						hidLoading();
					}
					break;
				case MULTI_UPLOAD_END:
					// HIDE_LOAD_DIALOG is sent through the bus, so the dialog is closed in
					// onEventMainThread.
					EventUtil.postEmptyEvent(EventType.HIDE_LOAD_DIALOG);

					// The success toast appears only when every selected image uploaded. Either
					// way, the page gets whatever replies were collected.
					if (upImgLoadedCount == mSelectPath.size()) {
						ToastUtil.showToast(context, "上传成功");
					} else {
						ToastUtil.showToast(context, "上传失败");
					}
					String response = JSON.toJSONString(uploadFileInfos);
					LogUtil.d("上传附件信息:" + response);
					mWebView.evaluateJavascript("javascript:takePicCallBack(" + JSON.toJSONString(response) +")", null);

					// Reset so that the next gallery batch counts from zero.
					upImgThreadCount = 0;
					upImgLoadedCount = 0;
					mSelectPath.clear();
					break;
				default:
					break;
			}

		}
	}

	/**
	 * 检查远程文件，决定直接打开还是下载
	 */
	public void checkLoadFile() {
		LogUtil.e("附件地址:" + downFileUrl);
		// The size lookup runs on a new thread. Its outcome is posted to myHandler, which runs the
		// next step on the main thread.
		new Thread(new Runnable() {

			@Override
			public void run() {
				long fileLength = FileUtils.getNetFileSize(downFileUrl);
				LogUtil.e("文件大小:" + fileLength);

				// A size of -1 is treated as "remote file missing".
				if (fileLength != -1) {
					String filePath = AppContext.SAVEPATH_DOWNFILE + downFileName;
					// 文件已经存在则不需要重新下载
					if (!downFileName.endsWith(".apk") && FileUtils.isFileExist(filePath)) {
						long localFileLength = new File(filePath).length();
						if (localFileLength == fileLength) {
							Message.obtain(myHandler, MyHandler.MESSAGE_DOWN_FINISH, filePath).sendToTarget();
						} else {
							Message.obtain(myHandler, MyHandler.MESSAGE_START_DOWN).sendToTarget();
						}
					} else {
						Message.obtain(myHandler, MyHandler.MESSAGE_START_DOWN).sendToTarget();
					}
				} else {
					Message.obtain(myHandler, MyHandler.MESSAGE_ERROR, "文件不存在").sendToTarget();
				}
			}
		}).start();
	}

	/**
	 * Set by the page's downFile call. Read by the worker thread in checkLoadFile and by
	 * downLoadFile.
	 */
	String downFileName;
	String downFileUrl = "";

	private void downLoadFile() {
		mBaseHttpUtil.doDownloadFile(AppContext.SAVEPATH_DOWNFILE, downFileName, downFileUrl, new HttpFileCallBack() {
			@Override
			public void inProgress(long progress, long total, float per, long speed) {
				// per is a fraction from 0 to 1; the int cast truncates, so 0.456 becomes 45.
				Message.obtain(myHandler, MyHandler.MESSAGE_DOWNLOAD_PROGRESS, (int) (per * 100)).sendToTarget();
			}

			@Override
			public void onSuccess(File file) {
				hidLoading();
				Message.obtain(myHandler, MyHandler.MESSAGE_DOWN_FINISH, file.getPath()).sendToTarget();
			}

			@Override
			public void onError(Exception e) {
				hidLoading();
				Message.obtain(myHandler, MyHandler.MESSAGE_ERROR, "文件下载失败").sendToTarget();
			}
		});
	}

	private void showLoading(String title) {
		// The dialog is recreated if missing. Calling setMsg before show lets one dialog be reused
		// with changing text, as download progress does.
		if (loadDialog == null) {
			loadDialog = new LoadingDialog(context);
		}
		loadDialog.setMsg(title);
		loadDialog.show();
	}

	private void hidLoading() {
		if (loadDialog != null) {
			loadDialog.close();
		}
	}
	/**
	 * 打开文件
	 */
	private void openFile(String path) {
		// APK files go to the installer; other files go to a viewer chosen by MIME type.
		if (path.endsWith(".apk")) {
			installApk(path);
		} else {
			try {
				Intent intent = new Intent();
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.setAction(Intent.ACTION_VIEW);
				String type = Common.getMIMEType(path);
				LogUtil.e("文件路径:" + path);
				File file = new File(path);
				if (file.exists()) {
					Uri data = null;
					//适配android N
					if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
						data = Uri.fromFile(file);
					} else {
						data = FileProvider.getUriForFile(this, getFileProviderName(this), file);
						intent.putExtra(MediaStore.EXTRA_OUTPUT, data);

						intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
					}
					LogUtil.e("文件地址:" + data.getPath());
					intent.setDataAndType(data, type);

					if (!type.equals("*/*")) {
						startActivity(intent);
					} else {
						ToastUtil.showToast(context, "无法打开,找不到相应的程序!");
					}

				} else {
					ToastUtil.showToast(context, "无法打开,找不到相应的程序!");
				}

			} catch (Exception e) {
				// Any failure here, such as no activity to handle the intent, ends in the same
				// toast.
				e.printStackTrace();
				ToastUtil.showToast(context, "无法打开,找不到相应的程序!");
			}
		}
	}

	/**
	 * 打开导入apk安装程序
	 */
	private void installApk(String path) {
		File file = new File(path);
		// A missing file ends the call silently, without a toast.
		if (!file.exists())
			return;

		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		Uri data = null;
		if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
			data = Uri.fromFile(file);
		} else {
			data = FileProvider.getUriForFile(this, getFileProviderName(this), file);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, data);

			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		}

		// This MIME type routes the intent to the package installer.
		intent.setDataAndType(data, "application/vnd.android.package-archive");
		startActivity(intent);
	}
}
