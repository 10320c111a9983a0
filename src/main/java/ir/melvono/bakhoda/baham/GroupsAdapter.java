/*
 * Feeds a sticky-header grid from a list of MyActivity records, giving each date its own header.
 * Header ids are hash codes of the date string, and header views show that date. Item rows show
 * the record's text and rating, and get a background colour and side alignment from its type. Both
 * kinds of view reuse recycled views through holders stored in their tags. The constructor also
 * builds a Volley ImageLoader over the queue MainNetwork returns, backed by a small in-memory
 * bitmap cache.
 */
package ir.melvono.bakhoda.baham;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.util.LruCache;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersSimpleAdapter;

import ir.melvono.bakhoda.R;
import ir.melvono.bakhoda.baham.classes.MyActivity;
import ir.melvono.bakhoda.baham.network.MainNetwork;

import java.util.List;

/**
 * T is cast to MyActivity wherever an item is read, so every list element must be a MyActivity or
 * binding throws ClassCastException.
 */
public class GroupsAdapter<T> extends BaseAdapter implements
		StickyGridHeadersSimpleAdapter {

	protected class HeaderViewHolder {
		public TextView txtTitle;
	}

	protected class ViewHolder {
		public TextView txt_title;
		public RatingBar My_Rating;
		public RelativeLayout My_Rel;
	}

	protected static final String TAG = GroupsAdapter.class.getSimpleName();

	protected List<T> mItems;
	protected int mHeaderResId;
	protected int mItemResId;
	protected LayoutInflater mInflater;
	Context mcontext;
	 RequestQueue mRequestQueue;
	 ImageLoader mImageLoader ;
	public GroupsAdapter(Context context, List<T> items, int headerResId, int itemResId) {
		init(context, items, headerResId, itemResId);
		mcontext=context;
		// Every adapter uses the app's one request queue.
		mRequestQueue= MainNetwork.Get_Queue(context);
		mImageLoader=new ImageLoader(mRequestQueue, new ImageLoader.ImageCache() {
		    // LruCache counts each entry as one unless sizeOf is overridden, so this holds at most
		    // 40 bitmaps keyed by URL and evicts the least recently used.
		    protected final LruCache<String, Bitmap> mCache = new LruCache<String, Bitmap>(40);
			@Override
			public void putBitmap(String url, Bitmap bitmap) {
				mCache.put(url, bitmap);
			}
			
			@Override
			public Bitmap getBitmap(String url) {
			    return mCache.get(url);
			}
		});
	}
	

	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	@Override
	public int getCount() {
		return mItems.size();
	}

	@Override
	public long getHeaderId(int position) {
		// Items with equal date strings get equal ids and so share one header; the grid groups
		// only consecutive positions, so the list must be ordered by date.
		return ((MyActivity)mItems.get(position)).getDate().hashCode();
	}

	@Override
	public View getHeaderView(int position, View convertView, ViewGroup parent) {
		HeaderViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(mHeaderResId, parent, false);
			holder = new HeaderViewHolder();
			holder.txtTitle = (TextView) convertView.findViewById(R.id.txt_groupname);
			convertView.setTag(holder);
		} else {
			holder = (HeaderViewHolder) convertView.getTag();
		}

		holder.txtTitle.setText(((MyActivity)mItems.get(position)).getDate());
		return convertView;
	}

	@Override
	public T getItem(int position) {
		return mItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are just positions, so they are not stable when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(mItemResId, parent, false);
			holder = new ViewHolder();
			
			holder.txt_title = (TextView) convertView.findViewById(R.id.txt_title);
			holder.My_Rating = (RatingBar) convertView.findViewById(R.id.rating_Bar);
			holder.My_Rel = (RelativeLayout) convertView.findViewById(R.id.rel_myback);
			

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		 holder.txt_title.setText(((MyActivity)mItems.get(position)).getText());
		 holder.My_Rating.setRating(((MyActivity)mItems.get(position)).getRate());
		 // Type 2 rows are coloured red and pinned to the left; type 1 rows are green and pinned
		 // to the right.
		 switch (((MyActivity)mItems.get(position)).getType()) {
		case 2:
			holder.My_Rel.setBackgroundColor(mcontext.getResources().getColor(R.color.my_red));
			RelativeLayout.LayoutParams params=(RelativeLayout.LayoutParams)holder.My_Rel.getLayoutParams();
			// clear the rule left over from a recycled row of the other type
			params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
			params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			// Setting the mutated params back makes the view request a new layout, so the
			// alignment change takes effect.
			holder.My_Rel.setLayoutParams(params);
			break;
			
			case 1:
				holder.My_Rel.setBackgroundColor(mcontext.getResources().getColor(R.color.my_green));
				RelativeLayout.LayoutParams params2=(RelativeLayout.LayoutParams)holder.My_Rel.getLayoutParams();
				// clear the rule left over from a recycled row of the other type
				params2.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
				params2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				holder.My_Rel.setLayoutParams(params2);
				break;
		default:
			break;
		}
		

		return convertView;
	}

	/**
	 * Called from the constructor before the context and image loader are set. It keeps the
	 * caller's list reference itself, so later changes to that list show after
	 * notifyDataSetChanged.
	 */
	protected void init(Context context, List<T> items, int headerResId,
			int itemResId) {
		mItems = items;
		mHeaderResId = headerResId;
		mItemResId = itemResId;
		mInflater = LayoutInflater.from(context);
	}
}
