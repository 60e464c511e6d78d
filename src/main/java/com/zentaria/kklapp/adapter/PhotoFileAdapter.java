/*
 * Binds ImageBucket objects to folder cells, reusing rows through a ViewHolder in the tag. The
 * click listener is set again on every bind so it carries the cell's current position, which is
 * how the next screen learns which folder was picked.
 */
package com.zentaria.kklapp.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zentaria.kklapp.R;
import com.zentaria.kklapp.activity.AlbumActivity;
import com.zentaria.utils.ImageBucket;
import com.zentaria.utils.ImageLoader;

import java.util.List;

/**
 * Folder grid of the picker. Each cell shows the folder's first picture, its name and its picture
 * count. A tap opens AlbumActivity on that folder (flag "folder", int position) and closes the
 * folder list, so the album's ok button returns straight to the host screen.
 */
public class PhotoFileAdapter extends BaseAdapter {
	/**
	 * Used both to inflate cells and to start the next screen; when it is an Activity, it is also
	 * finished after the tap.
	 */
	private Context mContext;
	private LayoutInflater mLayoutInflater;
	private List<ImageBucket> contentList;
	private ImageLoader imageLoader;

	public PhotoFileAdapter(Context context, List<ImageBucket> contentList) {
		mContext = context;
		mLayoutInflater = LayoutInflater.from(mContext);
		this.contentList = contentList;
		imageLoader = ImageLoader.getInstance();
	}

	@Override
	public int getCount() {
		return contentList == null ? 0 : contentList.size();
	}

	@Override
	public Object getItem(int position) {
		return contentList == null ? null : contentList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// Inflated against the grid without attaching, so the grid's cell layout params apply.
			convertView = mLayoutInflater.inflate(R.layout.plugin_camera_select_folder, parent, false);
			holder = new ViewHolder();
			holder.image = convertView.findViewById(R.id.file_image);
			holder.name = convertView.findViewById(R.id.file_name);
			holder.count = convertView.findViewById(R.id.file_count);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ImageBucket bucket = contentList.get(position);
		// AlbumHelper makes a folder only for a picture, so every folder has a first one.
		holder.image.setImageBitmap(imageLoader.getThumbnail(bucket.imageList.get(0).imagePath));
		holder.name.setText(bucket.bucketName);
		// Passed as text because setText with an int would treat the count as a string resource
		// id.
		holder.count.setText(String.valueOf(bucket.imageList.size()));
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, AlbumActivity.class);
				intent.putExtra("flag", "folder");
				// The index into contentList, passed as an int extra.
				intent.putExtra("position", position);
				mContext.startActivity(intent);
				// The folder list is not tracked in PublicWay, so it closes itself here.
				if (mContext instanceof Activity) {
					((Activity) mContext).finish();
				}
			}
		});
		return convertView;
	}

	class ViewHolder {
		ImageView image;
		TextView name;
		TextView count;
	}
}
