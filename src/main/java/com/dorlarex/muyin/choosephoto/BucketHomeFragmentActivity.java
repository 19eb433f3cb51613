/*
 * Lists the device's pictures, or videos when a subclass's isVideo returns true, as a grid of
 * square cells and returns the path of the one chosen. onResume either loads at once or asks for
 * the read permission, and onRequestPermissionsResult loads once it is granted. load queries the
 * MediaStore on a worker thread, then replaces items on the UI thread. MediaAdapter draws from
 * items and selected, and onItemClick and onClick read them. Pictures go through ImageLoader,
 * while video frames are decoded on thumbnailExecutor and kept in the thumbnails cache.
 */
package com.dorlarex.muyin.choosephoto;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.util.LruCache;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.dorlarex.muyin.R;
import com.dorlarex.muyin.utils.ScreenUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Picture chooser (Activity_Myfcai and Activity_Certificate, request 11): the device's pictures
 * from the MediaStore, newest first, in a grid; one is chosen and 完成 returns RESULT_OK with its
 * file path in extra "VideoUrl". BucketVideoHomeFragmentActivity does the same for videos.
 */
public class BucketHomeFragmentActivity extends FragmentActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	private static final String TAG = "MediaChooser";
	private static final int REQUEST_PERMISSION = 1;
	private static final int COLUMNS = 3;

	private ImageView backArrow, cameraImage;
	private TextView titleText, doneText, textView1;
	private GridView gridView;

	private final List<MediaItem> items = new ArrayList<MediaItem>();
	/**
	 * Index into items of the chosen cell, or -1 for none; reset on every load because positions
	 * change with the new list.
	 */
	private int selected = -1;
	private MediaAdapter adapter;
	/**
	 * Width of one column in px, also used as the cell height so that cells are square.
	 */
	private int cellSize;
	/**
	 * The permission is requested at most once per activity instance, so a refusal is not followed
	 * by a new prompt on every onResume.
	 */
	private boolean permissionAsked;
	private boolean loaded;
	private DisplayImageOptions imageOptions;
	/** Video thumbnails, made on a worker thread. */
	private ExecutorService thumbnailExecutor;
	/**
	 * Keyed by MediaStore id and sized in bytes through sizeOf, so the least recently used frames
	 * are dropped once the cached bitmaps exceed 4 MiB.
	 */
	private LruCache<Long, Bitmap> thumbnails;

	/** True for the video chooser. */
	protected boolean isVideo() {
		return false;
	}

	protected int getLayoutId() {
		return R.layout.activity_home_media_chooser;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getLayoutId());
		backArrow = (ImageView) findViewById(R.id.backArrowImageViewFromMediaChooserHeaderView);
		cameraImage = (ImageView) findViewById(R.id.cameraImageViewFromMediaChooserHeaderBar);
		titleText = (TextView) findViewById(R.id.titleTextViewFromMediaChooserHeaderBar);
		doneText = (TextView) findViewById(R.id.doneTextViewViewFromMediaChooserHeaderView);
		textView1 = (TextView) findViewById(R.id.textView1);
		gridView = (GridView) findViewById(R.id.gridViewFromMediaChooser);

		titleText.setText(isVideo() ? "选择视频" : "选择图片");
		// The callers offer the camera themselves.
		cameraImage.setVisibility(View.GONE);
		backArrow.setOnClickListener(this);
		doneText.setOnClickListener(this);
		updateDone();

		// The grid's padding and spacing are 2dp.
		int spacing = Math.round(2 * getResources().getDisplayMetrics().density);
		// Three columns share the width left after four 2dp gaps: on a 1080 px screen at density
		// 3, spacing is 6 and cellSize = (1080 - 24) / 3 = 352.
		cellSize = (ScreenUtils.getInstance(this).getScreenWidth() - (COLUMNS + 1) * spacing)
				/ COLUMNS;
		imageOptions = new DisplayImageOptions.Builder().cacheInMemory(true)
				.considerExifParams(true).imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		thumbnails = new LruCache<Long, Bitmap>(4 * 1024 * 1024) {
			@Override
			protected int sizeOf(Long key, Bitmap value) {
				return value.getByteCount();
			}
		};
		// At most two video frames are decoded at once; further cells wait in the queue.
		thumbnailExecutor = Executors.newFixedThreadPool(2);
		adapter = new MediaAdapter();
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A later resume keeps the current list and choice instead of querying again.
		if (loaded) {
			return;
		}
		if (hasPermission()) {
			load();
		} else if (!permissionAsked && Build.VERSION.SDK_INT >= 23) {
			permissionAsked = true;
			requestPermissions(new String[] { readPermission() }, REQUEST_PERMISSION);
		}
	}

	@Override
	protected void onDestroy() {
		// Drops queued thumbnail tasks and interrupts running ones once the activity is gone.
		thumbnailExecutor.shutdownNow();
		super.onDestroy();
	}

	private String readPermission() {
		// From API 33 reading media needs a permission per media type instead of external storage
		// access.
		if (Build.VERSION.SDK_INT >= 33) {
			return isVideo() ? Manifest.permission.READ_MEDIA_VIDEO
					: Manifest.permission.READ_MEDIA_IMAGES;
		}
		return Manifest.permission.READ_EXTERNAL_STORAGE;
	}

	private boolean hasPermission() {
		return Build.VERSION.SDK_INT < 23
				|| checkSelfPermission(readPermission()) == PackageManager.PERMISSION_GRANTED;
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions,
			int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (requestCode != REQUEST_PERMISSION) {
			return;
		}
		if (hasPermission()) {
			load();
		} else {
			textView1.setVisibility(View.VISIBLE);
			textView1.setText(isVideo() ? "没有读取视频的权限" : "没有读取图片的权限");
		}
	}

	/**
	 * Reads the MediaStore on a worker thread and shows the result.
	 */
	private void load() {
		// Set before the thread starts, so a resume during the query does not start a second one.
		loaded = true;
		textView1.setVisibility(View.VISIBLE);
		textView1.setText(isVideo() ? "正在读取视频…" : "正在读取图片…");
		final ContentResolver resolver = getContentResolver();
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Runs off the main thread because walking the cursor and checking each file can
				// take long on a large library.
				final List<MediaItem> found = query(resolver);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// The activity may have been closed while the query ran; its result is
						// then dropped.
						if (isFinishing()) {
							return;
						}
						items.clear();
						items.addAll(found);
						// Old positions mean nothing in the new list, so the choice is cleared and
						// 完成 disabled.
						selected = -1;
						adapter.notifyDataSetChanged();
						updateDone();
						if (items.isEmpty()) {
							textView1.setVisibility(View.VISIBLE);
							textView1.setText(isVideo() ? "没有找到视频" : "没有找到图片");
						} else {
							textView1.setVisibility(View.GONE);
						}
					}
				});
			}
		}, "MediaChooser").start();
	}

	/**
	 * The pictures (or videos) whose file is still there, newest first.
	 */
	@SuppressWarnings("deprecation")
	private List<MediaItem> query(ContentResolver resolver) {
		List<MediaItem> found = new ArrayList<MediaItem>();
		Uri uri = isVideo() ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI
				: MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
		String[] columns = { MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DATA };
		Cursor cursor = null;
		try {
			cursor = resolver.query(uri, columns, null, null,
					MediaStore.MediaColumns.DATE_ADDED + " DESC");
			// A null cursor gives an empty list, which load reports as nothing found.
			if (cursor == null) {
				return found;
			}
			int idColumn = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns._ID);
			int dataColumn = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA);
			while (cursor.moveToNext()) {
				String path = cursor.getString(dataColumn);
				// Rows with no path, or whose file has been deleted, are skipped, so 完成 only
				// returns paths that existed at query time.
				if (!TextUtils.isEmpty(path) && new File(path).exists()) {
					found.add(new MediaItem(cursor.getLong(idColumn), path));
				}
			}
		} catch (Exception e) {
			// A failure keeps the rows collected before it, and they are still shown.
			Log.e(TAG, "query", e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return found;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// One file only: a second tap on the chosen one takes the choice back.
		selected = selected == position ? -1 : position;
		adapter.notifyDataSetChanged();
		updateDone();
	}

	private void updateDone() {
		boolean chosen = selected >= 0 && selected < items.size();
		doneText.setEnabled(chosen);
		// Without a choice 完成 is disabled and dimmed to half opacity.
		doneText.setAlpha(chosen ? 1f : 0.5f);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backArrowImageViewFromMediaChooserHeaderView:
			setResult(RESULT_CANCELED);
			finish();
			break;
		case R.id.doneTextViewViewFromMediaChooserHeaderView:
			// Checked again here rather than relying on the disabled state alone.
			if (selected >= 0 && selected < items.size()) {
				Intent intent = new Intent();
				// Pictures and videos both come back under this one key, which the callers read.
				intent.putExtra("VideoUrl", items.get(selected).path);
				setResult(RESULT_OK, intent);
				finish();
			}
			break;
		default:
			break;
		}
	}

	private void showVideoThumbnail(final ImageView imageView, final MediaItem item) {
		Bitmap cached = thumbnails.get(item.id);
		// Tagging the view with the current path lets a decode for a cell's earlier video see that
		// the cell has moved on.
		imageView.setTag(item.path);
		if (cached != null) {
			imageView.setImageBitmap(cached);
			return;
		}
		// Cleared so a recycled cell does not show the previous video's frame while this one
		// decodes.
		imageView.setImageDrawable(null);
		thumbnailExecutor.execute(new Runnable() {
			@Override
			@SuppressWarnings("deprecation")
			public void run() {
				final Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(item.path,
						MediaStore.Video.Thumbnails.MINI_KIND);
				// With no frame the cell stays blank and is not cached, so the next bind of this
				// cell tries again.
				if (bitmap == null) {
					return;
				}
				thumbnails.put(item.id, bitmap);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// The cell may show another video by now.
						if (item.path.equals(imageView.getTag())) {
							imageView.setImageBitmap(bitmap);
						}
					}
				});
			}
		});
	}

	/**
	 * A picture or video of the MediaStore.
	 */
	static class MediaItem {
		final long id;
		final String path;

		MediaItem(long id, String path) {
			this.id = id;
			this.path = path;
		}
	}

	/**
	 * Square cells (layout view_grid_item_media_chooser) with a tick on the chosen one.
	 */
	private class MediaAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return items.get(position).id;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(parent.getContext()).inflate(
						R.layout.view_grid_item_media_chooser, parent, false);
				// Width comes from the column and the height is cellSize, which keeps the cell
				// square.
				convertView.setLayoutParams(new AbsListView.LayoutParams(
						AbsListView.LayoutParams.MATCH_PARENT, cellSize));
				holder = new ViewHolder();
				holder.image = (ImageView) convertView
						.findViewById(R.id.imageViewFromMediaChooserGridItemRowView);
				holder.check = (TextView) convertView
						.findViewById(R.id.checkTextViewFromMediaChooserGridItemRowView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			MediaItem item = items.get(position);
			if (isVideo()) {
				showVideoThumbnail(holder.image, item);
			} else {
				ImageLoader.getInstance().displayImage("file://" + item.path, holder.image,
						imageOptions);
			}
			// Set on every bind, since a recycled cell keeps the tick of the item it showed
			// before.
			holder.check.setVisibility(position == selected ? View.VISIBLE : View.GONE);
			return convertView;
		}
	}

	static class ViewHolder {
		ImageView image;
		TextView check;
	}
}
