/*
 * Lets the user pick device images, grouped by folder, and returns the chosen paths in the
 * "result" string-list extra with RESULT_OK, or RESULT_CANCELED on back. onCreate reads the
 * ISListConfig extra, queries the media store into folders, and fills the grid from the first
 * folder; the spinner swaps the grid's list. Selection lives in the shared static
 * Constant.imageList, so the grid checks, the preview pager and the confirm button all read one
 * list, and every change goes through onImageSelected or onImageUnselected. With needCamera,
 * images holds a path-less placeholder at index 0, so grid positions run one ahead of preview
 * pages.
 */
package com.calnolia.mobile.webprj.imageselector;

import android.content.Intent;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.calnolia.mobile.webprj.MainActivity;
import com.calnolia.mobile.webprj.R;
import com.calnolia.mobile.webprj.app.AppContext;
import com.calnolia.mobile.webprj.imageselector.adapter.PreviewAdapter;
import com.calnolia.mobile.webprj.imageselector.bean.Folder;
import com.calnolia.mobile.webprj.imageselector.bean.Image;
import com.calnolia.mobile.webprj.imageselector.common.Callback;
import com.calnolia.mobile.webprj.imageselector.common.Constant;
import com.calnolia.mobile.webprj.imageselector.common.OnFolderChangeListener;
import com.calnolia.mobile.webprj.imageselector.common.OnItemCheckListener;
import com.calnolia.mobile.webprj.imageselector.config.ISListConfig;
import com.calnolia.mobile.webprj.utils.FileUtils;
import com.calnolia.mobile.webprj.utils.ToastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 图片列表页: 按文件夹显示手机图片, 多选/单选/拍照, 点击图片预览
 */
public class ISListActivity extends AppCompatActivity implements Callback {
	/**
	 * Request code that onActivityResult matches to tell a camera answer apart.
	 */
	private static final int REQUEST_CAMERA = 5;
	private ISListConfig config;
	private TextView tvTitle;
	private Button btnConfirm;
	private ViewPager viewPager;
	/**
	 * Index 0 is always the all-images folder; the rest follow, one per directory.
	 */
	private final List<Folder> folders = new ArrayList<>();
	/**
	 * Rebuilt on each folder change; the grid adapter and each preview adapter read this same
	 * list.
	 */
	private final List<Image> images = new ArrayList<>();// needCamera时第0项为拍照
	private final ImageAdapter adapter = new ImageAdapter();
	/**
	 * Target of the pending capture, kept so onActivityResult can return its path.
	 */
	private File cameraFile;

	private final OnFolderChangeListener folderListener = new OnFolderChangeListener() {
		@Override
		public void onChange(int position, Folder folder) {
			// Clearing first makes a repeated change for the same folder replace the list instead
			// of doubling it.
			images.clear();
			if (config.needCamera) {
				images.add(new Image(null));
			}
			images.addAll(folder.images);
			adapter.notifyDataSetChanged();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.image_selector_activity_list);
		// The config extra is required; ISNav.toListActivity puts it under this key.
		config = (ISListConfig) getIntent().getSerializableExtra("config");
		// Without rememberSelected, picks left in the shared list by an earlier selector are
		// dropped, so the count starts at zero.
		if (!config.rememberSelected) {
			Constant.imageList.clear();
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			getWindow().setStatusBarColor(config.statusBarColor);
		}
		findViewById(R.id.rlTitleBar).setBackgroundColor(config.titleBgColor);
		tvTitle = findViewById(R.id.tvTitle);
		tvTitle.setText(config.title);
		tvTitle.setTextColor(config.titleColor);
		ImageView ivBack = findViewById(R.id.ivBack);
		ivBack.setImageResource(config.backResId);
		ivBack.setOnClickListener(v -> onBackPressed());
		btnConfirm = findViewById(R.id.btnConfirm);
		btnConfirm.setBackgroundColor(config.btnBgColor);
		btnConfirm.setTextColor(config.btnTextColor);
		btnConfirm.setVisibility(config.multiSelect ? View.VISIBLE : View.GONE);
		// A copy is returned, so later changes to the shared list do not alter the result.
		btnConfirm.setOnClickListener(v -> returnPaths(new ArrayList<>(Constant.imageList)));
		viewPager = findViewById(R.id.viewPager);
		// Swiping in the preview updates the title counter and check mark for the new page.
		viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				previewChanged(position);
			}
		});

		GridView gvImage = findViewById(R.id.gvImage);
		gvImage.setNumColumns(config.showColumn);
		gvImage.setAdapter(adapter);
		// The camera cell opens the camera; in single-select a tap returns that path at once; in
		// multi-select it opens the preview, shifted past the camera cell, so grid position 3
		// becomes page 2.
		gvImage.setOnItemClickListener((parent, view, position, id) -> {
			if (config.needCamera && position == 0) {
				takePhoto();
			} else if (!config.multiSelect) {
				onSingleImageSelected(images.get(position).path);
			} else {
				showPreview(config.needCamera ? position - 1 : position);
			}
		});

		// Folders must be loaded before the spinner names and the first folder are read below.
		loadFolders();
		Spinner spFolder = findViewById(R.id.spFolder);
		List<String> names = new ArrayList<>();
		for (Folder folder : folders) {
			names.add(folder.name);
		}
		spFolder.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, names));
		spFolder.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				folderListener.onChange(position, folders.get(position));
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		// folders.get(0) exists even with no images, since loadFolders always adds the all-images
		// folder first.
		folderListener.onChange(0, folders.get(0));
		// Sets the button's initial count text.
		updateConfirm();
	}

	/**
	 * 读取手机图片, 新的在前: 第一个文件夹为所有图片, 其后为各个文件夹
	 */
	private void loadFolders() {
		// Added first, so it is index 0 and the spinner's default.
		Folder all = new Folder("所有图片");
		folders.add(all);
		// LinkedHashMap keeps directories in first-seen order; with the newest-first query, the
		// directory of the newest image comes first.
		Map<String, Folder> byDir = new LinkedHashMap<>();
		// Only the file path column is read; DATE_ADDED DESC also puts each folder's images newest
		// first.
		Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[]{MediaStore.Images.Media.DATA}, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
		// A null cursor leaves only the empty all-images folder.
		if (cursor != null) {
			while (cursor.moveToNext()) {
				Image image = new Image(cursor.getString(0));
				// Example: /sdcard/DCIM/a/x.jpg groups under /sdcard/DCIM/a and is shown as "a".
				String dir = FileUtils.getFolderName(image.path);
				Folder folder = byDir.get(dir);
				if (folder == null) {
					folder = new Folder(new File(dir).getName());
					byDir.put(dir, folder);
				}
				folder.images.add(image);
				all.images.add(image);
			}
			cursor.close();
		}
		folders.addAll(byDir.values());
	}

	/**
	 * 选中或取消一张图片, 超出最大数量时提示
	 * @return 1 选中状态已改变, 0 未改变
	 */
	private int toggle(Image image) {
		// A chosen path is always unselected, even at the limit; only new picks are refused. With
		// maxNum 2 and two chosen, a third tap shows the toast and returns 0.
		if (Constant.imageList.contains(image.path)) {
			onImageUnselected(image.path);
		} else if (Constant.imageList.size() >= config.maxNum) {
			ToastUtil.showToast(this, "最多选择" + config.maxNum + "张图片");
			return 0;
		} else {
			onImageSelected(image.path);
		}
		return 1;
	}

	/**
	 * Rewrites the count, e.g. "确定(1/9)", and redraws the grid so every check icon follows the
	 * shared list.
	 */
	private void updateConfirm() {
		btnConfirm.setText("确定(" + Constant.imageList.size() + "/" + config.maxNum + ")");
		adapter.notifyDataSetChanged();
	}

	/**
	 * position is a preview page; with needCamera it maps to images index position+1, and
	 * unableCount 1 drops the camera cell from the total.
	 */
	private void previewChanged(int position) {
		Image image = images.get(config.needCamera ? position + 1 : position);
		onPreviewChanged(position, config.needCamera ? 1 : 0, Constant.imageList.contains(image.path));
	}

	/**
	 * The caller has already shifted position past the camera cell. A check in the preview goes
	 * through toggle, so the grid and button change as well.
	 */
	private void showPreview(int position) {
		PreviewAdapter previewAdapter = new PreviewAdapter(this, images, config);
		previewAdapter.setListener(new OnItemCheckListener() {
			@Override
			public void onImageClick(int position, Image image) {
				hidePreview();
			}

			@Override
			public int onCheckedClick(int position, Image image) {
				// The result is passed back so the preview can tell whether the check actually
				// changed.
				int res = toggle(image);
				previewChanged(position);
				return res;
			}
		});
		viewPager.setAdapter(previewAdapter);
		viewPager.setCurrentItem(position);
		viewPager.setVisibility(View.VISIBLE);
		// Sets the title for the opening page without waiting for a page-change event.
		previewChanged(position);
	}

	private void hidePreview() {
		viewPager.setVisibility(View.GONE);
		// Restores the configured title that the preview counter replaced.
		tvTitle.setText(config.title);
	}

	@Override
	public void onBackPressed() {
		// Back closes an open preview first; only a second back cancels and finishes.
		if (viewPager.getVisibility() == View.VISIBLE) {
			hidePreview();
		} else {
			setResult(RESULT_CANCELED);
			finish();
		}
	}

	private void takePhoto() {
		// The current time gives a unique name; makeFolders creates the download directory if it
		// is missing.
		cameraFile = new File(AppContext.SAVEPATH_DOWNFILE, "IMG_" + System.currentTimeMillis() + ".jpg");
		FileUtils.makeFolders(cameraFile.getPath());
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// The camera writes through a content URI from this app's FileProvider, and the write
		// grant lets it use that URI.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, MainActivity.getFileProviderName(this), cameraFile));
		intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
		startActivityForResult(intent, REQUEST_CAMERA);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed shots return nothing and keep the selector open.
		if (requestCode == REQUEST_CAMERA && resultCode == RESULT_OK) {
			onCameraShot(cameraFile);
		}
	}

	/**
	 * Every exit with a pick goes through here, so callers always read the "result" list.
	 */
	private void returnPaths(ArrayList<String> paths) {
		setResult(RESULT_OK, new Intent().putStringArrayListExtra("result", paths));
		finish();
	}

	@Override
	public void onImageSelected(String image) {
		Constant.imageList.add(image);
		updateConfirm();
	}

	@Override
	public void onImageUnselected(String image) {
		Constant.imageList.remove(image);
		updateConfirm();
	}

	@Override
	public void onCameraShot(File image) {
		// A photo returns only its own path and ignores any grid selection.
		ArrayList<String> paths = new ArrayList<>();
		paths.add(image.getAbsolutePath());
		returnPaths(paths);
	}

	@Override
	public void onSingleImageSelected(String image) {
		ArrayList<String> paths = new ArrayList<>();
		paths.add(image);
		returnPaths(paths);
	}

	@Override
	public void onPreviewChanged(int position, int unableCount, boolean selected) {
		// Example: page 0, with needCamera and 4 entries in images, reads "1/3", plus " ✓" if that
		// image is chosen.
		tvTitle.setText((position + 1) + "/" + (images.size() - unableCount) + (selected ? " ✓" : ""));
	}

	/**
	 * Check states come from the shared selection, so notifyDataSetChanged is enough to redraw
	 * them.
	 */
	private class ImageAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return images.size();
		}

		@Override
		public Image getItem(int position) {
			return images.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled views are reused, so each view state set below is set again on every call.
			View view = convertView != null ? convertView
					: getLayoutInflater().inflate(R.layout.image_selector_item_img_sel, parent, false);
			ImageView ivImage = view.findViewById(R.id.ivImage);
			ImageView ivCheck = view.findViewById(R.id.ivCheck);
			final Image image = getItem(position);
			// The camera placeholder has no path, so it returns before any loading or check setup.
			if (config.needCamera && position == 0) {
				ivImage.setImageResource(android.R.drawable.ic_menu_camera);
				ivCheck.setVisibility(View.GONE);
				return view;
			}
			ISNav.getInstance().displayImage(ISListActivity.this, image.path, ivImage);
			ivCheck.setVisibility(config.multiSelect ? View.VISIBLE : View.GONE);
			ivCheck.setImageResource(Constant.imageList.contains(image.path) ? R.drawable.ic_checked : R.drawable.ic_uncheck);
			// The toggle result is ignored here; updateConfirm already redraws the grid.
			ivCheck.setOnClickListener(v -> toggle(image));
			return view;
		}
	}
}
