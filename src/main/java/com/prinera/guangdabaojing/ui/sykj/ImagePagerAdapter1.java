/*
 * Shows one ImageView page per image URL in a ViewPager and fills the pages with bitmaps
 * downloaded off the UI thread. setImageUrls resizes the holder list to the URL array's length and
 * then starts a new GetImageTask. That task's doInBackground fetches the URLs one after another,
 * and its onPostExecute runs on the UI thread, putting each non-null bitmap into the holder at the
 * same index. getView returns the holder's own ImageView and ignores convertView, so each page
 * keeps a fixed view that the download task writes into.
 */
package com.prinera.guangdabaojing.ui.sykj;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jakewharton.salvage.RecyclingPagerAdapter;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class ImagePagerAdapter1 extends RecyclingPagerAdapter {
	private Context m_Ctx = null;
	/**
	 * One holder per page, in the same order as the URL array and the downloaded bitmap array.
	 */
	private List<ViewHolder> m_HolderList = new ArrayList<ViewHolder>();
	private GetImageTask m_GetImageTask = new GetImageTask();

	public ImagePagerAdapter1(Context ctx) {
		m_Ctx = ctx;
	}

	/**
	 * A null array does nothing. When the length matches the current page count, the method
	 * returns early without downloading only if the check loop runs to the end with no break.
	 */
	public void setImageUrls(String[] Urls) {
		if (Urls != null) {
			int i;

			if (Urls.length == m_HolderList.size()) {
				for (i = 0; i < Urls.length; i++) {
					if (m_HolderList.get(i).Url != Urls[i]) {
						break;
					}
					if (m_HolderList.get(i) == null) {
						break;
					}
					if (Urls[i] == null) {
						break;
					}
					if (!m_HolderList.get(i).Url.equals(Urls[i])) {
						break;
					}
				}

				if (i == Urls.length) {
					return;
				}
			}

			// Holders are added for a longer URL array and dropped for a shorter one, so there
			// is one page per URL.
			while (Urls.length < m_HolderList.size()) {
				// Each removal notifies the pager. For example, 5 holders and 3 URLs means two
				// removals.
				m_HolderList.remove(m_HolderList.size() - 1);
				notifyDataSetChanged();
			}
			if (Urls.length > m_HolderList.size()) {
				i = 0;
				// j is the number of missing pages. For example, 2 holders and 5 URLs gives 3 new
				// ImageViews.
				int j = Urls.length - m_HolderList.size();
				for (; i < j; i++) {
					ViewHolder v = new ViewHolder();
					v.iv = new ImageView(m_Ctx);
					m_HolderList.add(v);
				}
			}

			AsyncTaskArg Arg = new AsyncTaskArg();
			Arg.Urls = Urls;
			// an AsyncTask can only be executed once
			m_GetImageTask = new GetImageTask();
			m_GetImageTask.execute(Arg);
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup container) {
		// A position past the end gives null. convertView is ignored because each page owns its
		// ImageView.
		return m_HolderList.size() > position ? m_HolderList.get(position).iv
				: null;
	}

	@Override
	public int getCount() {
		return m_HolderList.size();
	}

	class AsyncTaskArg {
		public String[] Urls;
		public int Index;
	}

	class AsyncTaskResult {
		public Bitmap[] Bitmaps;
	}

	class GetImageTask extends AsyncTask<AsyncTaskArg, Void, AsyncTaskResult> {

		@Override
		protected AsyncTaskResult doInBackground(AsyncTaskArg... params) {
			AsyncTaskResult result = null;
			if (params != null && params.length > 0) {
				AsyncTaskArg Arg = params[0];
				if (Arg.Urls != null && Arg.Urls.length > 0) {
					result = new AsyncTaskResult();
					result.Bitmaps = new Bitmap[Arg.Urls.length];
					for (int i = 0; i < Arg.Urls.length; i++) {
						result.Bitmaps[i] = loadImageFromNetwork(Arg.Urls[i]);
					}
				}
			}
			return result;
		}

		@Override
		protected void onPostExecute(AsyncTaskResult result) {
			if (result != null) {
				int j = 0;
				// The list may have changed size since the task started, so j is the smaller of
				// the two counts. For example, 5 bitmaps and 3 holders gives j = 3.
				if (result.Bitmaps.length > m_HolderList.size()) {
					j = m_HolderList.size();
				} else {
					j = result.Bitmaps.length;
				}
				for (int i = 0; i < j; i++) {
					if (m_HolderList.get(i).iv != null) {
						// A null bitmap (failed download) leaves the page's current image
						// unchanged.
						if (result.Bitmaps[i] != null) {
							m_HolderList.get(i).iv
									.setImageBitmap(result.Bitmaps[i]);
						}
					}
				}
				ImagePagerAdapter1.this.notifyDataSetChanged();
				super.onPostExecute(result);
			}
		}

		/**
		 * Returns null on any failure (bad URL, connection error, undecodable data).
		 */
		private Bitmap loadImageFromNetwork(String imageUrl) {
			Bitmap bitmap = null;
			try {
				URL url = new URL(imageUrl);
				HttpURLConnection con = (HttpURLConnection) url.openConnection();
				con.setDoInput(true);
				con.connect();
				InputStream inputStream = con.getInputStream();

				bitmap = BitmapFactory.decodeStream(inputStream);
				inputStream.close();
				con.disconnect();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return bitmap;
		}
	}

	class ViewHolder {
		ImageView iv = null;
		String Url = null;
	}
}
