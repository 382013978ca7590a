/*
 * Serves list rows from a list of DataHolder objects; a holder creates a view for its row once and
 * later rebinds a recycled one. Every position passes through getRealPosition, so in loop mode a
 * count of Integer.MAX_VALUE wraps back onto the real holders. View types come from the holders,
 * but a holder that keeps its own view gets the ignore type, so the list does not recycle that
 * view. Every change to the list calls notifyDataSetChanged.
 */
package cn.lmbang.ui.adapterview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Adapter over DataHolders: each holder creates and rebinds its own row view. In loop mode the
 * rows repeat endlessly and positions map back through getRealPosition.
 */
public class GenericAdapter extends BaseAdapter {
	protected Context mContext;
	private final List<DataHolder> mHolders = new ArrayList<DataHolder>();
	/**
	 * Holder types must lie from 0 to this value minus one; any other type gets the ignore type in
	 * getItemViewType.
	 */
	private final int mViewTypeCount;
	private boolean mLoopView = false;
	// The holder class and type each view was made for, so a view is only rebound by a holder of
	// the same kind.
	private final Map<View, String> mViewKinds = new WeakHashMap<View, String>();

	public GenericAdapter(Context context) {
		this(context, 1);
	}

	public GenericAdapter(Context context, int viewTypeCount) {
		mContext = context;
		mViewTypeCount = viewTypeCount;
	}

	public void addDataHolder(DataHolder holder) {
		mHolders.add(holder);
		notifyDataSetChanged();
	}

	public void addDataHolder(int index, DataHolder holder) {
		mHolders.add(index, holder);
		notifyDataSetChanged();
	}

	public void addDataHolders(List<DataHolder> holders) {
		mHolders.addAll(holders);
		notifyDataSetChanged();
	}

	public void removeDataHolder(int position) {
		mHolders.remove(position);
		notifyDataSetChanged();
	}

	public void removeDataHolder(DataHolder holder) {
		mHolders.remove(holder);
		notifyDataSetChanged();
	}

	public void clearDataHolders() {
		mHolders.clear();
		notifyDataSetChanged();
	}

	public DataHolder queryDataHolder(int position) {
		return mHolders.get(getRealPosition(position));
	}

	public void setLoopView(boolean loop) {
		mLoopView = loop;
		notifyDataSetChanged();
	}

	public int getRealPosition(int position) {
		// With 4 holders in loop mode, position 10 maps to 10 % 4 = 2. Outside loop mode, or with
		// no holders, the position is used as it is.
		return mLoopView && !mHolders.isEmpty() ? position % mHolders.size() : position;
	}

	/** A position near the middle of the looped range that shows the first row. */
	public int getMiddleFirstPosition() {
		int size = mHolders.size();
		if (!mLoopView || size == 0) {
			return 0;
		}
		// Integer.MAX_VALUE / 2 is 1073741823. With 10 holders, 1073741823 % 10 = 3, so the result
		// is 1073741820, which maps to row 0 and leaves about a billion positions on each side.
		int middle = Integer.MAX_VALUE / 2;
		return middle - middle % size;
	}

	@Override
	public int getCount() {
		if (mLoopView && !mHolders.isEmpty()) {
			return Integer.MAX_VALUE;
		}
		return mHolders.size();
	}

	@Override
	public Object getItem(int position) {
		return queryDataHolder(position).getData();
	}

	@Override
	public long getItemId(int position) {
		// Returns the raw position, so in loop mode repeated rows get different ids.
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return mViewTypeCount;
	}

	@Override
	public int getItemViewType(int position) {
		DataHolder holder = queryDataHolder(position);
		int type = holder.getType();
		// Kept views and out-of-range types are left out of recycling, so the list does not hand
		// them to another row as convertView.
		if (holder.getNoClear() || type < 0 || type >= mViewTypeCount) {
			return AdapterView.ITEM_VIEW_TYPE_IGNORE;
		}
		return type;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		DataHolder holder = queryDataHolder(position);
		Object data = holder.getData();
		if (holder.getNoClear()) {
			// The first call only creates the view, so onCreateView must bind the data itself;
			// onUpdateView runs only on later calls.
			if (holder.mKeptView == null) {
				holder.mKeptView = holder.onCreateView(mContext, position, data);
			} else {
				holder.onUpdateView(mContext, position, holder.mKeptView, data);
			}
			return holder.mKeptView;
		}
		// A recycled view is rebound only when it was made by the same holder class for the same
		// type. Otherwise a new view is created and its kind recorded, because holders of
		// different classes can share a view type number.
		String kind = holder.getClass().getName() + "#" + holder.getType();
		if (convertView == null || !kind.equals(mViewKinds.get(convertView))) {
			convertView = holder.onCreateView(mContext, position, data);
			mViewKinds.put(convertView, kind);
		} else {
			holder.onUpdateView(mContext, position, convertView, data);
		}
		return convertView;
	}
}
