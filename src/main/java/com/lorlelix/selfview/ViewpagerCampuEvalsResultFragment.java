/*
 * Shows one of two pages of campus evaluation results: page 0 lists results that carry a message
 * and page 1 lists results without one. newInstance puts the two lists and an image loader
 * straight into fields. onCreate fills in empty lists and a fallback loader when these are
 * missing, and builds the thumbnail options. onCreateView then picks a layout and adapter by
 * position. Each row shows a good or bad status icon, the name and a thumbnail loaded through the
 * image loader; a static listener fades in the thumbnail the first time each URI loads.
 */
package com.lorlelix.selfview;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.lorlelix.selfview.dao.DaoCampusEvalResult;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public final class ViewpagerCampuEvalsResultFragment extends Fragment {

	/**
	 * Bundle key for the page position. onSaveInstanceState writes it and onCreate reads it back
	 * after the fragment is recreated.
	 */
	private static final String KEY_CONTENT = "TestFragment:Content";

	private int position = 0;
	Context context;
	/**
	 * List the adapters read from. Each adapter constructor overwrites it, so rows come from the
	 * list given to the adapter this fragment built most recently.
	 */
	ArrayList<DaoCampusEvalResult> m_CampusEvalResults;

	ArrayList<DaoCampusEvalResult> arlistRatedwithMsg;
	ArrayList<DaoCampusEvalResult> arlistRatedwithoutMsg;

	ImageLoader imageLoader;
	DisplayImageOptions options;

	/**
	 * Fields are set directly, not through arguments. When the system recreates the fragment, only
	 * position comes back (from saved state), and onCreate replaces the missing lists with empty
	 * ones.
	 */
	public static ViewpagerCampuEvalsResultFragment newInstance(int position, ArrayList<DaoCampusEvalResult> arlistRatedwithMsg, ArrayList<DaoCampusEvalResult> arlistRatedwithoutMsg, ImageLoader imgLoader) {
		ViewpagerCampuEvalsResultFragment fragment = new ViewpagerCampuEvalsResultFragment();
		fragment.position = position;
		fragment.arlistRatedwithMsg = arlistRatedwithMsg;
		fragment.arlistRatedwithoutMsg = arlistRatedwithoutMsg;
		fragment.imageLoader = imgLoader;
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if ((savedInstanceState != null) && savedInstanceState.containsKey(KEY_CONTENT)) {
			position = savedInstanceState.getInt(KEY_CONTENT, 0);
		}
		// Empty lists keep getCount at 0 when the fragment was created without newInstance, so no
		// row is ever requested.
		if (arlistRatedwithMsg == null) {
			arlistRatedwithMsg = new ArrayList<DaoCampusEvalResult>();
		}
		if (arlistRatedwithoutMsg == null) {
			arlistRatedwithoutMsg = new ArrayList<DaoCampusEvalResult>();
		}
		// Falls back to the library's shared singleton when no loader was passed in.
		if (imageLoader == null) {
			imageLoader = ImageLoader.getInstance();
		}
		
		// While loading, thumbnails show a stub. An empty URI shows a face image and a failed load
		// shows an error icon. Images are cached in memory and on disk and drawn with corners
		// rounded by 5 pixels.
		options = new DisplayImageOptions.Builder().showStubImage(R.drawable.loading150).showImageForEmptyUri(R.drawable.face).showImageOnFail(R.drawable.ic_error).cacheInMemory()
				.cacheOnDisc().displayer(new RoundedBitmapDisplayer(5)).build();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = null;
		// Any position other than 0 or 1 leaves view null, so that page has no UI.
		switch (position) {
		case 0:
			view = inflater.inflate(R.layout.list_ratedwithmessage, container, false);
			ListView listRatedWithMessage = (ListView) view.findViewById(R.id.listRatedWithMessage);
			listRatedWithMessage.setAdapter(new MyListAdapter(getActivity(), arlistRatedwithMsg));

			break;
		case 1:
			view = inflater.inflate(R.layout.list_ratedwithoutmessage, container, false);
			ListView listRatedWithoutMessage = (ListView) view.findViewById(R.id.listRatedWithoutMessage);
			listRatedWithoutMessage.setAdapter(new MyListAdapter2(getActivity(), arlistRatedwithoutMsg));
			break;
		}

		return view;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt(KEY_CONTENT, position);
	}

	public class MyListAdapter extends BaseAdapter {
		private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
		LayoutInflater inflater;
		Context context;

		public MyListAdapter(Context context, ArrayList<DaoCampusEvalResult> m_CampusEvalResults) {
			inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			this.context = context;
			ViewpagerCampuEvalsResultFragment.this.m_CampusEvalResults = m_CampusEvalResults;
		}

		@Override
		public int getCount() {
			return m_CampusEvalResults.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the result's name, not the result object.
			return m_CampusEvalResults.get(position).getName();
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.listitem_ratedwithmsg, parent, false);
			}

			ImageView imgStatus = (ImageView) convertView.findViewById(R.id.imgStatus);
			ImageView imgThumbnail = (ImageView) convertView.findViewById(R.id.imgThumbnail);
			TextView txtName = (TextView) convertView.findViewById(R.id.txtName);
			TextView txtComment = (TextView) convertView.findViewById(R.id.txtComment);

			// Status "1" gives the good icon and any other value gives the bad icon. getStatus
			// must not return null here.
			if (m_CampusEvalResults.get(position).getStatus().equals("1")) {
				imgStatus.setImageResource(R.drawable.ic_good);
			} else {
				imgStatus.setImageResource(R.drawable.ic_bad);
			}

			txtName.setText(m_CampusEvalResults.get(position).getName());
			txtComment.setText(m_CampusEvalResults.get(position).getComment());

			// Runs on every bind, including recycled rows, so the thumbnail follows this
			// position's URL and not the row's previous one.
			imageLoader.displayImage(m_CampusEvalResults.get(position).getImage_url(), imgThumbnail, options, animateFirstListener);

			return convertView;
		}
	}

	/**
	 * Works like MyListAdapter but inflates the row layout that has no comment text.
	 */
	public class MyListAdapter2 extends BaseAdapter {
		private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
		LayoutInflater inflater;
		Context context;

		public MyListAdapter2(Context context, ArrayList<DaoCampusEvalResult> m_CampusEvalResults) {
			this.context = context;
			inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			ViewpagerCampuEvalsResultFragment.this.m_CampusEvalResults = m_CampusEvalResults;
		}

		@Override
		public int getCount() {
			return m_CampusEvalResults.size();
		}

		@Override
		public Object getItem(int position) {
			return m_CampusEvalResults.get(position).getName();
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.listitem_ratedwithoutmsg, parent, false);
			}

			ImageView imgStatus = (ImageView) convertView.findViewById(R.id.imgStatus);
			ImageView imgThumbnail = (ImageView) convertView.findViewById(R.id.imgThumbnail);
			TextView txtName = (TextView) convertView.findViewById(R.id.txtName);

			if (m_CampusEvalResults.get(position).getStatus().equals("1")) {
				imgStatus.setImageResource(R.drawable.ic_good);
			} else {
				imgStatus.setImageResource(R.drawable.ic_bad);
			}

			txtName.setText(m_CampusEvalResults.get(position).getName());

			imageLoader.displayImage(m_CampusEvalResults.get(position).getImage_url(), imgThumbnail, options, animateFirstListener);

			return convertView;
		}
	}

	/**
	 * Fades a thumbnail in over 500 ms, but only the first time its URI finishes loading.
	 */
	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		/**
		 * Static, so every adapter and every fragment in the process share it. URIs are added and
		 * never removed, so a URI seen once never fades again.
		 */
		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			// A null bitmap gets no animation and is not recorded.
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}

}
