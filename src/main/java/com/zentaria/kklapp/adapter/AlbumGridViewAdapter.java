/*
 * Grid adapter for picking pictures. Each cell's toggle and check mark are set from its item on
 * every getView, and a tap reports the toggle, position, new state and check mark to the listener,
 * which decides what selection means. The adapter never writes ImageItem.isSelected itself, so the
 * listener must update it, or the next rebind shows the old state.
 */
package com.zentaria.kklapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ToggleButton;

import com.zentaria.kklapp.R;
import com.zentaria.kklapp.model.ImageItem;
import com.zentaria.utils.ImageLoader;

import java.util.ArrayList;

/**
 * Album grid. Each cell is a thumbnail covered by a ToggleButton, plus a check mark Button that is
 * shown for selected pictures. The check state is drawn from ImageItem.isSelected, and a tap is
 * handed to the OnItemClickListener with the toggle's new state.
 */
public class AlbumGridViewAdapter extends BaseAdapter {
	private LayoutInflater mLayoutInflater;
	private ArrayList<ImageItem> dataList;
	private ImageLoader imageLoader;
	private OnItemClickListener mOnItemClickListener;

	public AlbumGridViewAdapter(Context context, ArrayList<ImageItem> dataList, ArrayList<ImageItem> selectedDataList) {
		mLayoutInflater = LayoutInflater.from(context);
		this.dataList = dataList;
		imageLoader = ImageLoader.getInstance();
	}

	@Override
	public int getCount() {
		// A null list shows no cells, so getView is never called for it.
		return dataList == null ? 0 : dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataList == null ? null : dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			// Inflated against parent without attaching, so the grid's layout params apply to the
			// cell.
			convertView = mLayoutInflater.inflate(R.layout.plugin_camera_select_imageview, parent, false);
			holder = new ViewHolder();
			holder.imageView = convertView.findViewById(R.id.image_view);
			holder.toggleButton = convertView.findViewById(R.id.toggle_button);
			holder.choosetoggle = convertView.findViewById(R.id.choosedbt);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ImageItem item = dataList.get(position);
		// The thumbnail is fetched from the shared ImageLoader on every bind, recycled cells
		// included.
		holder.imageView.setImageBitmap(imageLoader.getThumbnail(item.imagePath));
		// Rows are recycled, so the check state always comes from the item.
		holder.toggleButton.setChecked(item.isSelected);
		holder.choosetoggle.setVisibility(item.isSelected ? View.VISIBLE : View.GONE);
		// A new listener on each bind captures this position and holder, so a recycled cell
		// reports its current position.
		holder.toggleButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The ToggleButton has already flipped its state when this runs.
				if (mOnItemClickListener != null) {
					// choosetoggle is handed over so the listener can show or hide the check mark
					// without a rebind.
					mOnItemClickListener.onItemClick(holder.toggleButton, position, holder.toggleButton.isChecked(),
							holder.choosetoggle);
				}
			}
		});
		return convertView;
	}

	public void setOnItemClickListener(OnItemClickListener l) {
		mOnItemClickListener = l;
	}

	public interface OnItemClickListener {
		void onItemClick(ToggleButton view, int position, boolean isChecked, Button chooseBt);
	}

	/**
	 * Kept in the row's tag so findViewById runs once per inflated cell.
	 */
	class ViewHolder {
		ImageView imageView;
		ToggleButton toggleButton;
		Button choosetoggle;
	}
}
