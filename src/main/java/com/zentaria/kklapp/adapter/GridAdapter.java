/*
 * Drives a photo-picking grid from the static Bimp.tempSelectBitmap list, with one cell per chosen
 * picture. A trailing add-picture cell follows until photoNum pictures are chosen. The adapter
 * holds no list of its own, so the owner changes Bimp.tempSelectBitmap and then refreshes the
 * view. Each picture cell can also show an upload-state label, which stays hidden unless
 * setShowStatus(true) is called.
 */
package com.zentaria.kklapp.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zentaria.kklapp.R;
import com.zentaria.utils.Bimp;
import com.zentaria.utils.ViewHolderUtil;

public class GridAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private Context context;
	private boolean shape;
	/**
	 * Only the setter and getter use this value; getView does not read it.
	 */
	private int selectedPosition = -1;

	private int photoNum = 1;

	private boolean isShowStatus = false;

	public boolean isShape() {
		return shape;
	}

	public void setShape(boolean shape) {
		this.shape = shape;
	}

	public void setShowStatus(boolean isShow) {
		isShowStatus = isShow;
	}

	public void setPhotoNum(int num) {
		photoNum = num;
	}

	/**
	 * photoNum is the maximum number of photos the grid offers. setPhotoNum changes it later.
	 */
	public GridAdapter(Context context, int photoNum) {
		this.context = context;
		this.photoNum = photoNum;
		inflater = LayoutInflater.from(context);
	}

	public void update() {
	}

	@Override
	public int getCount() {
		// With photoNum 3, two pictures give 3 cells (two pictures plus the add cell), and three
		// pictures also give 3 cells, with no add cell.
		if (Bimp.tempSelectBitmap.size() == photoNum) {
			return photoNum;
		} else {
			return (Bimp.tempSelectBitmap.size() + 1);
		}
	}

	@Override
	public Object getItem(int position) {

		if (Bimp.tempSelectBitmap.size() == photoNum) {
			return photoNum;
		} else {
			return position;
		}
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void setSelectedPosition(int position) {
		selectedPosition = position;
	}

	public int getSelectedPosition() {
		return selectedPosition;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {

			convertView = inflater.inflate(R.layout.item_published_grida, null);
		}
		TextView item_grida_image_statue = (TextView) ViewHolderUtil.getViewFromHolder(convertView, R.id.item_grida_image_statue);
		ImageView item_grida_image_unchoose = (ImageView) ViewHolderUtil.getViewFromHolder(convertView, R.id.item_grida_image_unchoose);
		ImageView item_grida_image = (ImageView) ViewHolderUtil.getViewFromHolder(convertView, R.id.item_grida_image);
		/**
		 * 是否是最后一个
		 */
		if (position == Bimp.tempSelectBitmap.size()) {
			// This cell sits just past the last picture and acts as the add button, so it shows
			// the add_picture image and hides the picture and its label.
			item_grida_image_unchoose.setVisibility(View.VISIBLE);
			item_grida_image.setVisibility(View.GONE);
			item_grida_image_statue.setVisibility(View.GONE);// 状态
			item_grida_image_unchoose.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.add_picture));

			if (position == photoNum) {
				item_grida_image_unchoose.setVisibility(View.GONE);
			}
		} else {
			/**
			 * 是否选择位置
			 */
			item_grida_image.setVisibility(View.VISIBLE);
			// Every other position indexes straight into the picture list, so position must stay
			// below its size.
			item_grida_image.setImageBitmap(Bimp.tempSelectBitmap.get(position).getBitmap());

			// The label text and colour follow isUpload: 已上传 when uploaded and 未上传 otherwise.
			if (Bimp.tempSelectBitmap.get(position).isUpload) {
				item_grida_image_statue.setVisibility(View.VISIBLE);
				item_grida_image_statue.setText("已上传");
				item_grida_image_statue.setTextColor(Color.parseColor("#E80201"));
			} else {
				item_grida_image_statue.setVisibility(View.VISIBLE);
				item_grida_image_statue.setTextColor(Color.parseColor("#009944"));
				item_grida_image_statue.setText("未上传");
			}

			// The upload label is filled in first and then hidden unless setShowStatus(true) was called.
			if (isShowStatus) {
				item_grida_image_statue.setVisibility(View.VISIBLE);
			} else {
				item_grida_image_statue.setVisibility(View.GONE);
			}

			// Picture cells hide the add image, which a recycled add cell may have left visible.
			item_grida_image_unchoose.setVisibility(View.GONE);
		}
		return convertView;
	}

}
