package cn.trinea.android.demo.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.trinea.android.common.util.ListUtils;

import com.jakewharton.salvage.RecyclingPagerAdapter;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

/**
 * Pages of a pager whose real items come from a list of image URLs; each URL is fetched in the
 * background and the bitmap is cached per item index.
 */
public class ImagePagerAdapter extends RecyclingPagerAdapter {

    private Context context;
    private List<String> imageUrlList;

    /**
     * The list length, taken again by each getCount, so getPosition wraps by the current length.
     */
    private int size;
    private boolean isInfiniteLoop;
    
    private ViewHolder m_viewHolder;
    /**
     * Both arrays are indexed by the real item position and always have the same length, because
     * getCount creates them together.
     */
    private ViewHolder[] m_viewHolderList = null; // 这个数组保存holder
    private Bitmap[] m_BmpList = null; // 这个数组保存图片

    public ImagePagerAdapter(Context context, List<String> imageUrlList) {
        this.context = context;
        this.imageUrlList = imageUrlList;
        this.size = ListUtils.getSize(imageUrlList);
        isInfiniteLoop = false;
    }

    /**
     * getCount also sizes the cache arrays. It must run before getView, which indexes them with no
     * bounds check of its own.
     */
    @Override
    public int getCount() {
    	// 第一次加载或列表长度变化时重建数组
    	if (m_viewHolderList == null || m_viewHolderList.length !=  ListUtils.getSize(imageUrlList))
    	{
    		// Recreating the arrays drops every cached bitmap and holder, so a length change
    		// causes a full reload.
    		m_viewHolderList = new ViewHolder[ListUtils.getSize(imageUrlList)];
            m_BmpList = new Bitmap[ListUtils.getSize(imageUrlList)];
    	}
    	
        // Infinite loop; an empty list has no pages to loop over
        size = ListUtils.getSize(imageUrlList);
        return isInfiniteLoop && size > 0 ? Integer.MAX_VALUE : size;
    }

    /**
     * get real position
     */
    private int getPosition(int position) {
        // With the infinite loop, pager positions run up to Integer.MAX_VALUE and wrap onto the
        // list. For example, with 5 images, position 12 shows item 2.
        return isInfiniteLoop ? position % size : position;
    }
    

	// 这个函数就是生成每一个控件，并提供给PageView
	public View getView(int position, View view, ViewGroup container) {
		System.out.println("getView -------- " + position);
		// From here on, position is the real list index, which is what both arrays and the list
		// expect.
		position = getPosition(position);
		if (view == null)
		{
			ViewHolder holder = new ViewHolder();
			view = holder.imageView = new ImageView(context);
			view.setTag(holder);

			// Recorded so that onPostExecute can find this view when the download for this index
			// finishes.
			m_viewHolderList[position] = holder; // 以方便图片设置进来后更新
			
			AsyncTaskArg Arg = new AsyncTaskArg();
            Arg.Index = position;
            Arg.url   = imageUrlList.get(position);
            // A download starts every time a new view is created for this index, even if the
            // bitmap is already cached.
            new GetImageTask().execute(Arg);
            
            
            // 看看这一张已经加载了没有
            if (m_BmpList[position] != null)
            {
                // If an earlier download already finished, show its result now rather than waiting
                // for the new task.
                holder.imageView.setImageBitmap(m_BmpList[position]);
            }

		} else {
			ViewHolder holder = (ViewHolder) view.getTag();
			// A recycled view now shows this index: it leaves its old index, is registered for
			// this one and shows this index's image, fetched when not yet cached.
			for (int i = 0; i < m_viewHolderList.length; i++) {
				if (m_viewHolderList[i] == holder) {
					m_viewHolderList[i] = null;
				}
			}
			m_viewHolderList[position] = holder;
			holder.imageView.setImageBitmap(m_BmpList[position]);
			if (m_BmpList[position] == null) {
				AsyncTaskArg Arg = new AsyncTaskArg();
				Arg.Index = position;
				Arg.url   = imageUrlList.get(position);
				new GetImageTask().execute(Arg);
			}
		}

		return view;
	}

	private static class ViewHolder {
	    Bitmap bmp = null;
		ImageView imageView = null;
	}
	
	class AsyncTaskResult
	{
		public int Index;
		public Bitmap bitmap;
	}
	
	class AsyncTaskArg
	{
		public int Index;
		public String url;
	}
	
	/**
	 * Downloads one image off the UI thread. Only Args[0] is used.
	 */
	class GetImageTask extends AsyncTask<AsyncTaskArg, Void, AsyncTaskResult>
	{
		 /** The system calls this to perform work in a worker thread and
	      * delivers it the parameters given to AsyncTask.execute() */
	     protected AsyncTaskResult doInBackground(AsyncTaskArg... Args) 
	     {
	    	 // Stays null when loading throws. onPostExecute then does nothing, and the slot keeps
	    	 // whatever it held before.
	    	 AsyncTaskResult result = null;
	    	 try
	    	 {
	    		 Bitmap bmp = loadImageFromNetwork(Args[0].url);
	    		 result = new AsyncTaskResult();
	    		 result.Index = Args[0].Index;
	    		 result.bitmap = bmp;
	    	 }
	    	 catch(IOException e)
	    	 {
	    		e.printStackTrace();
	    		System.out.println("AsyncTask : error :" + e.toString());
	    	 }
	    	 return result;
	     }

	     /** The system calls this to perform work in the UI thread and delivers
	      * the result from doInBackground() */
	     protected void onPostExecute(AsyncTaskResult result) 
	     {
	    	
	    	// This runs on the UI thread, so the views and the cache arrays are only written from
	    	// that thread.
	    	if (result != null)
	    	{
		    	if (m_viewHolderList[result.Index] != null)
		    	{
		        	m_viewHolderList[result.Index].imageView.setImageBitmap(result.bitmap);
		    	}		    	
		    	// Cached even when the decoded bitmap is null, so a later getView can show nothing
		    	// for this index.
		    	m_BmpList[result.Index] = result.bitmap;		    	
	    	}
	     }
	     
	     private Bitmap loadImageFromNetwork(String imageUrl) throws IOException {

	        	URL url = new URL(imageUrl);
	        	HttpURLConnection con = (HttpURLConnection) url.openConnection();

	        	// 设置允许输入
	        	con.setDoInput(true);
	        	con.connect();

	        	// 得到输入流
	        	InputStream inputStream = con.getInputStream();
	        	// decodeStream returns null, rather than throwing, when the bytes are not a
	        	// decodable image.
	        	Bitmap bmp=BitmapFactory.decodeStream(inputStream);
	        	inputStream.close();
	        	con.disconnect();
	        	
	        	return bmp;
	     }
	}
	

    public boolean isInfiniteLoop() {
        return isInfiniteLoop;
    }

    /**
     * Returns this so the call can be chained after the constructor. It must be set before the
     * pager first asks getCount.
     */
    public ImagePagerAdapter setInfiniteLoop(boolean isInfiniteLoop) {
        this.isInfiniteLoop = isInfiniteLoop;
        return this;
    }

}
