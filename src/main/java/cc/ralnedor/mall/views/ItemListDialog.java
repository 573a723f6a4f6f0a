/*
 * Shows a plain list dialog whose rows and tap handling both come from an ItemListener. The items
 * are fetched from the listener once, in the constructor. Taps and notifySelected both report the
 * row index together with the dialog to the same listener callback.
 */
package cc.ralnedor.mall.views;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cc.ralnedor.mall.R;

import java.util.List;

public class ItemListDialog extends Dialog
{
	private Context context;
	private ListView listView;
	private List<String> items;
	private ItemListener listener;

	public ItemListDialog(Context context, ItemListener listener)
	{
		super(context);
		this.context = context;
		// The item list reference is taken from the listener once here, and the adapter reads this
		// same reference for counts and labels.
		this.items = listener.getItems();
		this.listener = listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.dialog_list);
		listView = (ListView) findViewById(R.id.dialog_listview);
		listView.setBackgroundColor(Color.WHITE);
		listView.setAdapter(new ItemAdapter());
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3)
			{
				// Selecting a row does not dismiss the dialog; the listener receives the dialog so
				// it can close it.
				listener.onItemSelected(ItemListDialog.this, position);
			}
		});
	}

	public void notifySelected(int index)
	{
		// This fires the same callback as a tap, but without one, so the index must be valid for
		// whatever the listener does with it.
		listener.onItemSelected(this, index);
	}

	private class ItemAdapter extends BaseAdapter
	{
		@Override
		public int getCount()
		{
			return items.size();
		}

		@Override
		public Object getItem(int arg0)
		{
			return items.get(arg0);
		}

		@Override
		public long getItemId(int arg0)
		{
			return arg0;
		}

		@Override
		public View getView(final int userIndex, View convertView, ViewGroup arg2)
		{
			ViewHolder vh;
			// Rows are recycled. A new view and holder are created only when convertView is null;
			// otherwise the holder stored in the tag is reused and only the text changes.
			if (convertView == null)
			{
				vh = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.dialog_list_item, null);
				vh.label = (TextView) convertView.findViewById(R.id.dialog_list_item_text);
				vh.label.setGravity(Gravity.CENTER);
				convertView.setTag(vh);
			}
			else
			{
				vh = (ViewHolder) convertView.getTag();
			}
			String label = items.get(userIndex);
			vh.label.setText(label);
			return convertView;
		}
	}

	static class ViewHolder
	{
		public TextView label;
	}

	public interface ItemListener
	{
		public void onItemSelected(Dialog dialog, int position);

		public List<String> getItems();
	}
}
