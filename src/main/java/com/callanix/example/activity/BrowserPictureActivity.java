/*
 * Picker for the alarm background. A QGallery pages through the built-in PICTURES, and two images
 * from NUMBERS show the current position and the total. On confirm, the selected drawable's raw
 * bytes are copied into a new file under the app's files directory, and its absolute path is
 * returned as the "path" extra with RESULT_OK. Back, or a failed copy, finishes without RESULT_OK.
 */
package com.callanix.example.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageView;

import com.renrito.simpleclock.R;
import com.callanix.example.util.LogPrint;
import com.callanix.example.util.ScreenUtil;
import com.callanix.example.view.QGallery;
import com.callanix.example.view.QPicImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 浏览并选择背景图片；确定时把当前图片存为应用目录下的文件，路径在 "path" 中返回
 */
public class BrowserPictureActivity extends BaseActivity implements View.OnClickListener {
	// 自带的背景图片
	private static final int[] PICTURES = { R.drawable.main_background_zero, R.drawable.main_background_one,
			R.drawable.main_background_two, R.drawable.main_background_three, R.drawable.main_background_five,
			R.drawable.main_background_six, R.drawable.main_background_eight, R.drawable.main_background_ten,
			R.drawable.main_background_twelve };
	// 数字图片
	private static final int[] NUMBERS = { R.drawable.icon_num_1, R.drawable.icon_num_2, R.drawable.icon_num_3,
			R.drawable.icon_num_4, R.drawable.icon_num_5, R.drawable.icon_num_6, R.drawable.icon_num_7,
			R.drawable.icon_num_8, R.drawable.icon_num_9 };

	private Button backBtn;
	private Button okBtn;
	private QGallery gallery;
	private ImageView indexIv;
	private ImageView totalIv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_browser_picture_layout);
	}

	@Override
	protected void initViews() {
		super.initViews();
		backBtn = (Button) findViewById(R.id.back_btn);
		okBtn = (Button) findViewById(R.id.ok_btn);
		gallery = (QGallery) findViewById(R.id.gallery);
		indexIv = (ImageView) findViewById(R.id.index_iv);
		totalIv = (ImageView) findViewById(R.id.total_iv);

		// The screen width and height reach the gallery before any picture view is created.
		gallery.setScreenSize(ScreenUtil.getScreenSize(this, ScreenUtil.WIDTH_TYPE),
				ScreenUtil.getScreenSize(this, ScreenUtil.HEIGHT_TYPE));
		gallery.setAdapter(new BaseAdapter() {
			@Override
			public int getCount() {
				return PICTURES.length;
			}

			@Override
			public Object getItem(int position) {
				return PICTURES[position];
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// convertView is not reused, so each call builds a new picture view and loads the
				// drawable again.
				QPicImageView view = new QPicImageView(BrowserPictureActivity.this);
				view.setLayoutParams(new Gallery.LayoutParams(Gallery.LayoutParams.MATCH_PARENT,
						Gallery.LayoutParams.MATCH_PARENT));
				view.setImage(PICTURES[position]);
				return view;
			}
		});
		// Each position indexes NUMBERS directly: the index starts at NUMBERS[0] and the total
		// uses NUMBERS[PICTURES.length - 1]. NUMBERS therefore needs at least as many entries as
		// PICTURES, and there are nine of each here.
		totalIv.setImageResource(NUMBERS[PICTURES.length - 1]);
		indexIv.setImageResource(NUMBERS[0]);
	}

	@Override
	protected void initListeners() {
		super.initListeners();
		backBtn.setOnClickListener(this);
		okBtn.setOnClickListener(this);
		gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Keeps the index image in step with the picture the gallery settles on.
				indexIv.setImageResource(NUMBERS[position]);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.ok_btn) {
			// The selected picture is copied to a file rather than returned as a resource id,
			// because the caller decodes bgPath with BitmapFactory.decodeFile.
			String path = savePicture(PICTURES[gallery.getSelectedItemPosition()]);
			if (path != null) {
				setResult(RESULT_OK, new Intent().putExtra("path", path));
			}
		}
		// Both buttons end the screen; only a successful OK sets a result.
		finish();
	}

	/* 把图片复制到应用目录，返回文件路径 */
	private String savePicture(int resId) {
		// The timestamp gives each save its own file name, so repeated picks do not overwrite one
		// another.
		File file = new File(getFilesDir(), "background_" + System.currentTimeMillis() + ".png");
		// try-with-resources closes both streams even when the copy throws.
		try (InputStream in = getResources().openRawResource(resId);
				OutputStream out = new FileOutputStream(file)) {
			byte[] buffer = new byte[8192];
			int len;
			// read returns -1 at end of stream, and the loop stops on any value of 0 or less.
			while ((len = in.read(buffer)) > 0) {
				out.write(buffer, 0, len);
			}
			return file.getAbsolutePath();
		} catch (Exception e) {
			LogPrint.debug("===BrowserPictureActivity：：：" + e);
			return null;
		}
	}
}
